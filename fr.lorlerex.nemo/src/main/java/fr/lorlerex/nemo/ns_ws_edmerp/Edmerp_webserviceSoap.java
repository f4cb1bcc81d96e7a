/*
 * Remote operations of the EDMERP SOAP service, each returning its whole response as one string;
 * get_list_collator takes coll_no and get_detail takes org_id.
 */
package fr.lorlerex.nemo.ns_ws_edmerp;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface Edmerp_webserviceSoap extends Remote {
    public java.lang.String get_list() throws RemoteException;
    public java.lang.String get_list_collator(int coll_no) throws RemoteException;
    public java.lang.String get_detail(int org_id) throws RemoteException;
    public java.lang.String get_simple_list() throws RemoteException;
}
