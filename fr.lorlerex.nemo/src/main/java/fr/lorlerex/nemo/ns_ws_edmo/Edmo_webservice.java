package fr.lorlerex.nemo.ns_ws_edmo;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

/**
 * Factory for the SOAP 1.2 port stub of the EDMO service; the URL overload targets another endpoint
 * than the default address.
 */
public interface Edmo_webservice extends Service {
    public java.lang.String getedmo_webserviceSoap12Address();

    public fr.lorlerex.nemo.ns_ws_edmo.Edmo_webserviceSoap getedmo_webserviceSoap12() throws ServiceException;

    public fr.lorlerex.nemo.ns_ws_edmo.Edmo_webserviceSoap getedmo_webserviceSoap12(URL portAddress) throws ServiceException;
}
