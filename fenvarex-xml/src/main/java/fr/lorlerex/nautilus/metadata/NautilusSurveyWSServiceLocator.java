/*
 * Creates client proxies for the remote survey call. The endpoint address and port name are held
 * in instance fields, and each proxy takes their values when it is created. Changing the address
 * through setNAUTILUSEndpointAddress or setEndpointAddress therefore affects only proxies created
 * afterwards. Ports are resolved by interface type or by the local part of a port name, and
 * NAUTILUS is the only port known.
 */
package fr.lorlerex.nautilus.metadata;

public class NautilusSurveyWSServiceLocator extends org.apache.axis.client.Service implements fr.lorlerex.nautilus.metadata.NautilusSurveyWSService {

    public NautilusSurveyWSServiceLocator() {
    }


    public NautilusSurveyWSServiceLocator(org.apache.axis.EngineConfiguration config) {
        super(config);
    }

    public NautilusSurveyWSServiceLocator(String wsdlLoc, javax.xml.namespace.QName sName) throws javax.xml.rpc.ServiceException {
        super(wsdlLoc, sName);
    }

    // Use to get a proxy class for NAUTILUS
    private String NAUTILUS_address = "http://metadata-server.example:8081/nautilus/services/NAUTILUS";

    public String getNAUTILUSAddress() {
        return NAUTILUS_address;
    }

    // The WSDD service name defaults to the port name.
    private String NAUTILUSWSDDServiceName = "NAUTILUS";

    public String getNAUTILUSWSDDServiceName() {
        return NAUTILUSWSDDServiceName;
    }

    public void setNAUTILUSWSDDServiceName(String name) {
        NAUTILUSWSDDServiceName = name;
    }

    /**
     * Parses the current address on every call; a malformed address is wrapped in a
     * ServiceException.
     */
    public fr.lorlerex.nautilus.metadata.NautilusSurveyWS getNAUTILUS() throws javax.xml.rpc.ServiceException {
       java.net.URL endpoint;
        try {
            endpoint = new java.net.URL(NAUTILUS_address);
        }
        catch (java.net.MalformedURLException e) {
            throw new javax.xml.rpc.ServiceException(e);
        }
        return getNAUTILUS(endpoint);
    }

    /**
     * Returns null instead of throwing when the stub cannot be built for the given URL.
     */
    public fr.lorlerex.nautilus.metadata.NautilusSurveyWS getNAUTILUS(java.net.URL portAddress) throws javax.xml.rpc.ServiceException {
        try {
            fr.lorlerex.nautilus.metadata.NAUTILUSSoapBindingStub _stub = new fr.lorlerex.nautilus.metadata.NAUTILUSSoapBindingStub(portAddress, this);
            _stub.setPortName(getNAUTILUSWSDDServiceName());
            return _stub;
        }
        catch (org.apache.axis.AxisFault e) {
            return null;
        }
    }

    public void setNAUTILUSEndpointAddress(String address) {
        NAUTILUS_address = address;
    }


    /**
     * For the given interface, get the stub implementation.
     * If this service has no port for the given interface,
     * then ServiceException is thrown.
     */
    public java.rmi.Remote getPort(Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException {
        try {
            // Accepts the survey interface or any subtype of it, and any other class falls through
            // to the exception below. A failure while building the stub, such as a malformed
            // address or a null class, is wrapped in a ServiceException.
            if (fr.lorlerex.nautilus.metadata.NautilusSurveyWS.class.isAssignableFrom(serviceEndpointInterface)) {
                fr.lorlerex.nautilus.metadata.NAUTILUSSoapBindingStub _stub = new fr.lorlerex.nautilus.metadata.NAUTILUSSoapBindingStub(new java.net.URL(NAUTILUS_address), this);
                _stub.setPortName(getNAUTILUSWSDDServiceName());
                return _stub;
            }
        }
        catch (Throwable t) {
            throw new javax.xml.rpc.ServiceException(t);
        }
        throw new javax.xml.rpc.ServiceException("There is no stub implementation for the interface:  " + (serviceEndpointInterface == null ? "null" : serviceEndpointInterface.getName()));
    }

    /**
     * For the given interface, get the stub implementation.
     * If this service has no port for the given interface,
     * then ServiceException is thrown.
     */
    public java.rmi.Remote getPort(javax.xml.namespace.QName portName, Class serviceEndpointInterface) throws javax.xml.rpc.ServiceException {
        // With no port name, the lookup is by interface only. A local part of NAUTILUS returns the
        // configured proxy whatever class is passed, and any other name looks up by interface and
        // relabels the stub with that port name.
        if (portName == null) {
            return getPort(serviceEndpointInterface);
        }
        String inputPortName = portName.getLocalPart();
        if ("NAUTILUS".equals(inputPortName)) {
            return getNAUTILUS();
        }
        else  {
            java.rmi.Remote _stub = getPort(serviceEndpointInterface);
            ((org.apache.axis.client.Stub) _stub).setPortName(portName);
            return _stub;
        }
    }

    public javax.xml.namespace.QName getServiceName() {
        return new javax.xml.namespace.QName("nautilus", "NautilusSurveyWSService");
    }

    private java.util.HashSet ports = null;

    /**
     * Builds the one-entry port set on the first call and reuses it afterwards.
     */
    public java.util.Iterator getPorts() {
        if (ports == null) {
            ports = new java.util.HashSet();
            ports.add(new javax.xml.namespace.QName("nautilus", "NAUTILUS"));
        }
        return ports.iterator();
    }

    /**
    * Set the endpoint address for the specified port name.
    */
    public void setEndpointAddress(String portName, String address) throws javax.xml.rpc.ServiceException {
        // Only the port NAUTILUS can be configured; any other name raises a ServiceException.
        if ("NAUTILUS".equals(portName)) {
            setNAUTILUSEndpointAddress(address);
        }
        else { // Unknown Port Name
            throw new javax.xml.rpc.ServiceException(" Cannot set Endpoint Address for Unknown Port" + portName);
        }
    }

    /**
    * Set the endpoint address for the specified port name.
    */
    public void setEndpointAddress(javax.xml.namespace.QName portName, String address) throws javax.xml.rpc.ServiceException {
        // Only the local part is compared, so the namespace of the port name is ignored.
        setEndpointAddress(portName.getLocalPart(), address);
    }

}
