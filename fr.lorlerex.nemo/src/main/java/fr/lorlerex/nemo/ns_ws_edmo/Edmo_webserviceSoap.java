/*
 * Remote interface for the SOAP operations of the EDMO web service. Each operation takes plain
 * strings and returns a single String, and a call or transport failure surfaces as a
 * RemoteException.
 */
package fr.lorlerex.nemo.ns_ws_edmo;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface Edmo_webserviceSoap extends Remote {
    public String ws_edmo_get_list() throws RemoteException;

    public String ws_edmo_get_detail(String ws_edmo_code) throws RemoteException;

    public String ws_edmo_name_to_code(String ws_edmo_name) throws RemoteException;

    public String ws_edmo_active_countries() throws RemoteException;

    public String ws_edmo_active_characters() throws RemoteException;

    /**
     * Takes nine separate string criteria in this fixed order, so callers must pass them
     * positionally.
     */
    public String ws_edmo_get_query(String ws_edmo_inst_name, String ws_edmo_char_name, String ws_edmo_char_code, String ws_edmo_char_value, String ws_edmo_char_uom, String ws_edmo_inst_country, String ws_edmo_obs_assoc,
            String ws_edmo_data_prov, String ws_edmo_comp_code) throws RemoteException;
}
