/*
 * JAX-RPC service view of the EDMERP SOAP endpoint: it exposes the configured endpoint address and
 * returns the SOAP port, bound either to that address or to a given URL.
 */
package fr.lorlerex.nemo.ns_ws_edmerp;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface Edmerp_webservice extends Service {
    public java.lang.String getedmerp_webserviceSoapAddress();

    public fr.lorlerex.nemo.ns_ws_edmerp.Edmerp_webserviceSoap getedmerp_webserviceSoap() throws ServiceException;

    public fr.lorlerex.nemo.ns_ws_edmerp.Edmerp_webserviceSoap getedmerp_webserviceSoap(URL portAddress) throws ServiceException;
}
