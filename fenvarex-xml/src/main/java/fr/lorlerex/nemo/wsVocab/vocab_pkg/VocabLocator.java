package fr.lorlerex.nemo.wsVocab.vocab_pkg;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.Remote;
import java.util.HashSet;
import java.util.Iterator;

import javax.xml.namespace.QName;
import javax.xml.rpc.ServiceException;

import org.apache.axis.AxisFault;
import org.apache.axis.EngineConfiguration;
import org.apache.axis.client.Service;
import org.apache.axis.client.Stub;

/**
 * Serves only the vocabPort port. Address and WSDD name are per-locator fields, so setters affect
 * only stubs created afterwards.
 */
public class VocabLocator extends Service implements Vocab {

    /**
     * Invokes the no parameter superclass constructor
     *
     */
    public VocabLocator() {
    }

    /**
     * Invokes the <em>org.apache.axis.client.Service</em> superclass parameterized constructor
     *
     */
    public VocabLocator(EngineConfiguration config) {
        super(config);
    }

    /**
     * Invokes the <em>org.apache.axis.client.Service</em> superclass parameterized constructor
     *
     */
    public VocabLocator(String wsdlLoc, QName sName) throws ServiceException {
        super(wsdlLoc, sName);
    }

    // The Web Service Address for the <em>vocabPort</em> element. Default value is "http://vocab.ndg.nerc.ac.uk/axis2/services/vocab"
    private String vocabPort_address = "http://vocab.ndg.nerc.ac.uk/axis2/services/vocab";

    /**
     * <p>
     * @return java.lang.String
     */
    public String getvocabPortAddress() {
        return vocabPort_address;
    }


    // The WSDD service name defaults to the port name. Default value is "vocabPort"
    private String vocabPortWSDDServiceName = "vocabPort";

    /**
     * Get the name used for the <parameter name=""> tag<br>
     * in the wsdd <service> element<br>
     * associated with the vocabPort port element.
     * <p>
     * @return String
     */
    public String getvocabPortWSDDServiceName() {
        return vocabPortWSDDServiceName;
    }

    /**
     * Set the WSDD service name used for the <parameter name="SERVICE-NAME"> tag<br>
     * in the wsdd <service> element<br>
     * associated with the vocabPort port element.
     *
     * @param name The WSDD name associated with <em>vocabPort</em>
     */
    public void setvocabPortWSDDServiceName(String name) {
        // Applied only to stubs created after this call; existing stubs keep their port name.
        vocabPortWSDDServiceName = name;
    }

    /**
     * Get a new instance of the object which implements the {@link VocabPortType} interface
     * for the requested <em>vocabPort</em>
     * <p>
     * @return An object which implements the {@link VocabPortType} interface
     * @exception javax.xml.rpc.ServiceException Thrown if an error occurs creating the returning port
     */
    public VocabPortType getvocabPort() throws ServiceException {
        // The address is parsed on every call, so a bad address set earlier fails only here, as a
        // ServiceException.
        URL endpoint;
        try {
            endpoint = new URL(vocabPort_address);
        } catch (MalformedURLException e) {
            throw new ServiceException(e);
        }
        return getvocabPort(endpoint);
    }


    /**
     * Get a new instance of the object which implements the {@link VocabPortType} interface
     * for the requested <em>vocabPort</em>
     * <p>
     * @param portAddress specifies the address of endpoint for the port
     * @return An object which implements the {@link VocabPortType} interface, or null if the stub cannot be created
     * @exception javax.xml.rpc.ServiceException Thrown if an error occurs creating the returning port
     */
    public VocabPortType getvocabPort(URL portAddress) throws ServiceException {
        try {
           VocabSoapBindingStub _stub = new VocabSoapBindingStub(portAddress, this);
            _stub.setPortName(getvocabPortWSDDServiceName());
            return _stub;
        } catch (AxisFault e) {
            return null;
        }
    }

    /**
     * This method allows the default value for the WebServiceAddress associated with
     * the vocabPort endpoint to be set.
     * <p>
     * @param address new default end point address for vocabPort
     */
    public void setvocabPortEndpointAddress(String address) {
        // Not validated here; getvocabPort() and getPort(Class) parse it later.
        vocabPort_address = address;
    }

    /**
     * Get the implmentation for the specfied port type
     * derived from the service Interface and <em>serviceEndpointInterface</em>.
     * <p>
     * @param serviceEndpointInterface is the Java interface for the requested port type
     * @return java.rmi.Remote
     *
     */
    public Remote getPort(Class serviceEndpointInterface) throws ServiceException {
        try {
            // Accepts VocabPortType or any subtype. A null interface makes this throw, and the
            // catch wraps that in ServiceException as well.
            if (VocabPortType.class.isAssignableFrom(serviceEndpointInterface)) {
                VocabSoapBindingStub _stub = new VocabSoapBindingStub(new URL(vocabPort_address), this);
                _stub.setPortName(getvocabPortWSDDServiceName());
                return _stub;
            }
        } catch (Throwable t) {
            // Unlike getvocabPort(URL), failures here are thrown, not turned into null.
            throw new ServiceException(t);
        }
        throw new ServiceException("There is no stub implementation for the interface:  " + (serviceEndpointInterface == null ? "null" : serviceEndpointInterface.getName()));
    }

    /**
     * Get the implmentation for the specfied port type
     * derived from the service Interface and <em>portName</em>.
     * <p>
     * @param portName Qualified name representing the WSDL <em>port</em> element we want to retrieve
     * @param serviceEndpointInterface is the Java interface for the requested port type
     * @return java.rmi.Remote
     *
     */
    public Remote getPort(QName portName, Class serviceEndpointInterface) throws ServiceException {
        // Without a port name, the stub is chosen by interface alone.
        if (portName == null) {
            return getPort(serviceEndpointInterface);
        }
        String inputPortName = portName.getLocalPart();
        // Only the local part is compared, so the namespace of portName is ignored.
        if ("vocabPort".equals(inputPortName)) {
            return getvocabPort();
        } else {
            // Other names are not checked against getPorts(). The stub is built by interface and
            // then renamed to the given QName.
            Remote _stub = getPort(serviceEndpointInterface);
            ((Stub) _stub).setPortName(portName);
            return _stub;
        }
    }


    public QName getServiceName() {
        return new QName("urn:vocab/defs", "vocab");
    }

    private HashSet ports = null;

    public Iterator getPorts() {
        // Built on first call and reused afterwards; it only ever holds vocabPort.
        if (ports == null) {
            ports = new HashSet();
            ports.add(new QName("urn:vocab/defs", "vocabPort"));
        }
        return ports.iterator();

    }


    /**
    * Set the endpoint address for the specified port name
    *
    * Setting an address for a port other than vocabPort causes a ServiceException
    */
    public void setEndpointAddress(String portName, String address) throws ServiceException {
        // Exact, case-sensitive match. A null name takes the exception path.
        if ("vocabPort".equals(portName)) {
            setvocabPortEndpointAddress(address);
        } else {       // Unknown Port Name
            throw new ServiceException(" Cannot set Endpoint Address for Unknown Port" + portName);
        }
    }


    /**
    * Set the endpoint address for the specified port name
    *
    * Setting an address for a port other than vocabPort causes a ServiceException
    */
    public void setEndpointAddress(QName portName, String address) throws ServiceException {
        // Only the local part is used, and a null QName throws NullPointerException here.
        setEndpointAddress(portName.getLocalPart(), address);
    }
}
