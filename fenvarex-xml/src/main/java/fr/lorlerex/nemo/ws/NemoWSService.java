/*
 * Client service contract yielding NemoWS proxies for the configured NEMO address or a
 * caller-supplied URL.
 */
package fr.lorlerex.nemo.ws;

import java.net.URL;

import javax.xml.rpc.Service;
import javax.xml.rpc.ServiceException;

public interface NemoWSService extends Service {

	public String getNEMOAddress();

	public NemoWS getNEMO() throws ServiceException;

	public NemoWS getNEMO(URL portAddress) throws ServiceException;

}
