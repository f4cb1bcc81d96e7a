/*
 * Axis client service that builds Edmerp_webserviceSoap stubs bound to an endpoint address held in
 * a mutable field. Callers get a port through getedmerp_webserviceSoap or the generic getPort
 * methods. Each call creates a new stub, whose port name comes from the WSDD service name field.
 * The endpoint setters change the address string read when later stubs are built; a stub already
 * returned keeps the URL it was given when it was constructed.
 */
package fr.lorlerex.nemo.ns_ws_edmerp;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;

import org.apache.axis.EngineConfiguration;

public class Edmerp_webserviceLocator extends org.apache.axis.client.Service implements Edmerp_webservice {

    public Edmerp_webserviceLocator() {
    }


    public Edmerp_webserviceLocator(EngineConfiguration config) {
        super(config);
    }

    public Edmerp_webserviceLocator(String wsdlLoc, QName sName) throws ServiceException {
        super(wsdlLoc, sName);
    }
    
 /**
  * Endpoint address, read each time a stub is built, so a value set through the setters applies to
  * every stub created afterwards.
  */
 private java.lang.String edmerp_webserviceSoap_address = "https://edmerp.seadatanet.org/ws_edmerp/edmerp.asmx";
    public java.lang.String getedmerp_webserviceSoapAddress() {
        return edmerp_webserviceSoap_address;
    }

    /**
     * Port name given to each stub built here; setEndpointAddress also accepts its current value
     * as a port name.
     */
    private java.lang.String edmerp_webserviceSoapWSDDServiceName = "EdmerpSoap";

    public java.lang.String getedmerp_webserviceSoapWSDDServiceName() {
        return edmerp_webserviceSoapWSDDServiceName;
    }

    public void setedmerp_webserviceSoapWSDDServiceName(java.lang.String name) {
        edmerp_webserviceSoapWSDDServiceName = name;
    }

    public fr.lorlerex.nemo.ns_ws_edmerp.Edmerp_webserviceSoap getedmerp_webserviceSoap() throws ServiceException {
       java.net.URL endpoint;
        try {
            endpoint = new java.net.URL(edmerp_webserviceSoap_address);
        }
        catch (java.net.MalformedURLException e) {
            // A malformed address string reaches the caller as a ServiceException wrapping the
            // MalformedURLException.
            throw new ServiceException(e);
        }
        return getedmerp_webserviceSoap(endpoint);
    }

    public fr.lorlerex.nemo.ns_ws_edmerp.Edmerp_webserviceSoap getedmerp_webserviceSoap(java.net.URL portAddress) throws ServiceException {
        try {
            fr.lorlerex.nemo.ns_ws_edmerp.Edmerp_webserviceSoapStub _stub = new fr.lorlerex.nemo.ns_ws_edmerp.Edmerp_webserviceSoapStub(portAddress, this);
            _stub.setPortName(getedmerp_webserviceSoapWSDDServiceName());
            return _stub;
        }
        catch (org.apache.axis.AxisFault e) {
            // An AxisFault while building the stub yields null instead of an exception, so a null
            // result means construction failed.
            return null;
        }
    }

    public void setedmerp_webserviceSoapEndpointAddress(java.lang.String address) {
        edmerp_webserviceSoap_address = address;
    }

   /**
     * For the given interface, get the stub implementation.
     * If this service has no port for the given interface,
     * then ServiceException is thrown.
     */
    public java.rmi.Remote getPort(Class serviceEndpointInterface) throws ServiceException {
        try {
            // Accepts the SOAP interface or any subtype of it, and binds the stub to the current
            // address string.
            if (fr.lorlerex.nemo.ns_ws_edmerp.Edmerp_webserviceSoap.class.isAssignableFrom(serviceEndpointInterface)) {
                fr.lorlerex.nemo.ns_ws_edmerp.Edmerp_webserviceSoapStub _stub = new fr.lorlerex.nemo.ns_ws_edmerp.Edmerp_webserviceSoapStub(new java.net.URL(edmerp_webserviceSoap_address), this);
                _stub.setPortName(getedmerp_webserviceSoapWSDDServiceName());
                return _stub;
            }
        }
        catch (Throwable t) {
            // Any failure here, including a malformed address, is wrapped in a ServiceException.
            throw new ServiceException(t);
        }
        // Reached when the requested interface is neither the SOAP interface nor a subtype of it.
        throw new ServiceException("There is no stub implementation for the interface:  " + (serviceEndpointInterface == null ? "null" : serviceEndpointInterface.getName()));
    }

    /**
     * For the given interface, get the stub implementation.
     * If this service has no port for the given interface,
     * then ServiceException is thrown.
     */
    public java.rmi.Remote getPort(javax.xml.namespace.QName portName, Class serviceEndpointInterface) throws ServiceException {
        // Without a port name, the stub is chosen by the interface alone.
        if (portName == null) {
            return getPort(serviceEndpointInterface);
        }
        java.lang.String inputPortName = portName.getLocalPart();
        // Only the local part is compared, so the namespace of portName plays no part in this
        // choice.
        if ("edmerp_webserviceSoap".equals(inputPortName)) {
            return getedmerp_webserviceSoap();
        }
        else  {
            // For any other local name, the stub is found by interface and then given the full
            // requested QName as its port name, replacing the WSDD name set in getPort.
            java.rmi.Remote _stub = getPort(serviceEndpointInterface);
            ((org.apache.axis.client.Stub) _stub).setPortName(portName);
            return _stub;
        }
    }

    public javax.xml.namespace.QName getServiceName() {
        // Builds a new QName on each call, in the same namespace as the single port listed by
        // getPorts.
        return new javax.xml.namespace.QName("http://seadatanet.maris2.nl/webservices/edmerp/", "Edmerp");
    }

    private java.util.HashSet ports = null;

    /**
     * Fills the set on the first call with the one EdmerpSoap port, and later calls reuse it.
     */
    public java.util.Iterator getPorts() {
        if (ports == null) {
            ports = new java.util.HashSet();
            ports.add(new javax.xml.namespace.QName("http://seadatanet.maris2.nl/webservices/edmerp/", "EdmerpSoap"));
        }
        return ports.iterator();
    }

    /**
    * Set the endpoint address for the specified port name.
    */
    public void setEndpointAddress(java.lang.String portName, java.lang.String address) throws ServiceException {
        
// Only these port names are accepted; any other name, including null, throws.
if ("edmerp_webserviceSoap".equals(portName) || "EdmerpSoap".equals(portName)
        || (portName != null && portName.equals(getedmerp_webserviceSoapWSDDServiceName()))) {
            setedmerp_webserviceSoapEndpointAddress(address);
        }
        else 
{ // Unknown Port Name
            throw new ServiceException(" Cannot set Endpoint Address for Unknown Port" + portName);
        }
    }

    /**
    * Set the endpoint address for the specified port name.
    */
    public void setEndpointAddress(javax.xml.namespace.QName portName, java.lang.String address) throws ServiceException {
        // Delegates with the local part only, so a null QName raises a NullPointerException rather
        // than a ServiceException.
        setEndpointAddress(portName.getLocalPart(), address);
    }

}
