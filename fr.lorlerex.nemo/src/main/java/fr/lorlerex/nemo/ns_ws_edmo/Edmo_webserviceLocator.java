/*
 * Axis service locator for the EDMO service, exposing a single SOAP 1.2 port. It keeps an endpoint
 * address and a port name in fields. getedmo_webserviceSoap12 parses that address into a URL and
 * builds an Edmo_webserviceSoap12Stub bound to this locator. The generic getPort and
 * setEndpointAddress methods of the JAX-RPC Service contract route to these same members. Changing
 * the address affects only stubs created afterwards, because each stub keeps the URL it was built
 * with.
 */
package fr.lorlerex.nemo.ns_ws_edmo;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;

import org.apache.axis.EngineConfiguration;

public class Edmo_webserviceLocator extends org.apache.axis.client.Service implements Edmo_webservice {

    /**
     * Package-visible so the SOAP 1.2 stub qualifies operations and parameters with the same
     * namespace.
     */
    static final String NS = "http://seadatanet.maris2.nl/webservices/edmo/";

    public Edmo_webserviceLocator() {
    }

    public Edmo_webserviceLocator(EngineConfiguration config) {
        super(config);
    }

    public Edmo_webserviceLocator(String wsdlLoc, QName sName) throws ServiceException {
        // The Axis Service loads the WSDL at wsdlLoc for the service named sName.
        super(wsdlLoc, sName);
    }

    /**
     * Read each time a stub is built; NemoLists sets it from the configuration.
     */
    private java.lang.String edmo_webserviceSoap12_address = "http://localhost/ws_edmo/ws_edmo.asmx";

    public java.lang.String getedmo_webserviceSoap12Address() {
        return edmo_webserviceSoap12_address;
    }

    /**
     * Given as port name to every stub this locator creates.
     */
    private java.lang.String edmo_webserviceSoap12WSDDServiceName = "EdmoSoap12";

    public java.lang.String getedmo_webserviceSoap12WSDDServiceName() {
        return edmo_webserviceSoap12WSDDServiceName;
    }

    public void setedmo_webserviceSoap12WSDDServiceName(java.lang.String name) {
        edmo_webserviceSoap12WSDDServiceName = name;
    }

    public fr.lorlerex.nemo.ns_ws_edmo.Edmo_webserviceSoap getedmo_webserviceSoap12() throws ServiceException {
        java.net.URL endpoint;
        try {
            // A malformed address string surfaces as a ServiceException wrapping the
            // MalformedURLException.
            endpoint = new java.net.URL(edmo_webserviceSoap12_address);
        }
        catch (java.net.MalformedURLException e) {
            throw new ServiceException(e);
        }
        return getedmo_webserviceSoap12(endpoint);
    }

    /**
     * Returns null rather than throwing when the stub cannot be constructed.
     */
    public fr.lorlerex.nemo.ns_ws_edmo.Edmo_webserviceSoap getedmo_webserviceSoap12(java.net.URL portAddress) throws ServiceException {
        try {
            fr.lorlerex.nemo.ns_ws_edmo.Edmo_webserviceSoap12Stub _stub = new fr.lorlerex.nemo.ns_ws_edmo.Edmo_webserviceSoap12Stub(portAddress, this);
            // The stub gets the current port name as a plain string.
            _stub.setPortName(getedmo_webserviceSoap12WSDDServiceName());
            return _stub;
        }
        catch (org.apache.axis.AxisFault e) {
            // Callers of the no-argument getter and of getPort can therefore receive null as well.
            return null;
        }
    }

    public void setedmo_webserviceSoap12EndpointAddress(java.lang.String address) {
        edmo_webserviceSoap12_address = address;
    }

    /**
     * For the given interface, get the stub implementation.
     * If this service has no port for the given interface,
     * then ServiceException is thrown.
     */
    public java.rmi.Remote getPort(Class serviceEndpointInterface) throws ServiceException {
        // Accepts Edmo_webserviceSoap and any interface extending it. A null or other interface
        // falls through to the exception, whose message shows "null" for a null argument.
        if (serviceEndpointInterface != null && fr.lorlerex.nemo.ns_ws_edmo.Edmo_webserviceSoap.class.isAssignableFrom(serviceEndpointInterface)) {
            return getedmo_webserviceSoap12();
        }
        throw new ServiceException("There is no stub implementation for the interface:  " + (serviceEndpointInterface == null ? "null" : serviceEndpointInterface.getName()));
    }

    public java.rmi.Remote getPort(javax.xml.namespace.QName portName, Class serviceEndpointInterface) throws ServiceException {
        java.rmi.Remote _stub = getPort(serviceEndpointInterface);
        // A non-null port name replaces the one given to the stub when it was built.
        if (portName != null) {
            ((org.apache.axis.client.Stub) _stub).setPortName(portName);
        }
        return _stub;
    }

    public javax.xml.namespace.QName getServiceName() {
        return new javax.xml.namespace.QName(NS, "Edmo");
    }

    public java.util.Iterator getPorts() {
        // The single port listed here is the same local name accepted by setEndpointAddress.
        return java.util.Collections.singleton(new javax.xml.namespace.QName(NS, "EdmoSoap12")).iterator();
    }

    /**
    * Set the endpoint address for the specified port name.
    */
    public void setEndpointAddress(java.lang.String portName, java.lang.String address) throws ServiceException {
        // Both the Java-style and the WSDL port names select the same address; any other name
        // throws.
        if ("edmo_webserviceSoap12".equals(portName) || "EdmoSoap12".equals(portName)) {
            setedmo_webserviceSoap12EndpointAddress(address);
        }
        else { // Unknown Port Name
            throw new ServiceException(" Cannot set Endpoint Address for Unknown Port" + portName);
        }
    }

    public void setEndpointAddress(javax.xml.namespace.QName portName, java.lang.String address) throws ServiceException {
        // Only the local part of the QName is compared, so its namespace is ignored.
        setEndpointAddress(portName.getLocalPart(), address);
    }
}
