package fr.lorlerex.nemo.ws;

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
 * Axis client locator for the one "NEMO" port. Stubs are built against NEMO_address, which
 * setNEMOEndpointAddress or setEndpointAddress can replace per instance.
 */
public class NemoWSServiceLocator extends Service implements NemoWSService {

	public NemoWSServiceLocator() {
	}

	public NemoWSServiceLocator(EngineConfiguration config) {
		super(config);
	}

	public NemoWSServiceLocator(String wsdlLoc, QName sName) throws ServiceException {
		super(wsdlLoc, sName);
	}

	// Use to get a proxy class for NEMO
	private String NEMO_address = "http://nemo.example:8081/nemo/services/NEMO";

	public String getNEMOAddress() {
		return NEMO_address;
	}

	// The WSDD service name defaults to the port name.
	private String NEMOWSDDServiceName = "NEMO";

	public String getNEMOWSDDServiceName() {
		return NEMOWSDDServiceName;
	}

	public void setNEMOWSDDServiceName(String name) {
		NEMOWSDDServiceName = name;
	}

	public NemoWS getNEMO() throws ServiceException {
		URL endpoint;
		try {
			// Parsed on every call, so an invalid address stored earlier surfaces only here,
			// wrapped in a ServiceException.
			endpoint = new URL(NEMO_address);
		} catch (MalformedURLException e) {
			throw new ServiceException(e);
		}
		return getNEMO(endpoint);
	}

	public NemoWS getNEMO(URL portAddress) throws ServiceException {
		try {
			NEMOSoapBindingStub _stub = new NEMOSoapBindingStub(portAddress, this);
			_stub.setPortName(getNEMOWSDDServiceName());
			return _stub;
		}
		catch (AxisFault fault) {
			// A stub creation failure is reported as a ServiceException carrying the cause.
			throw new ServiceException(fault);
		}
	}

	public void setNEMOEndpointAddress(String address) {
		NEMO_address = address;
	}

	/**
	 * For the given interface, get the stub implementation.
	 * If this service has no port for the given interface,
	 * then ServiceException is thrown.
	 */
	public Remote getPort(Class serviceEndpointInterface) throws ServiceException {
		try {
			// Accepts NemoWS or any subinterface of it; other interfaces fall through to the
			// exception below.
			if (NemoWS.class.isAssignableFrom(serviceEndpointInterface)) {
				NEMOSoapBindingStub _stub = new NEMOSoapBindingStub(
						new URL(NEMO_address), this);
				_stub.setPortName(getNEMOWSDDServiceName());
				return _stub;
			}
		}
		catch (java.lang.Throwable t) {
			throw new ServiceException(t);
		}
		throw new ServiceException("There is no stub implementation for the interface:  " + (serviceEndpointInterface == null ? "null" : serviceEndpointInterface.getName()));
	}

	/**
	 * For the given interface, get the stub implementation.
	 * If this service has no port for the given interface,
	 * then ServiceException is thrown.
	 */
	public Remote getPort(QName portName, Class serviceEndpointInterface) throws ServiceException {
		if (portName == null) {
			return getPort(serviceEndpointInterface);
		}
		String inputPortName = portName.getLocalPart();
		// Only the local part is compared, so the namespace of portName is ignored. Any other name
		// gets the NemoWS stub renamed to the given QName.
		if ("NEMO".equals(inputPortName)) {
			return getNEMO();
		}
		else  {
			Remote _stub = getPort(serviceEndpointInterface);
			((Stub) _stub).setPortName(portName);
			return _stub;
		}
	}

	public QName getServiceName() {
		return new QName("nemo", "NemoWSService");
	}

	private HashSet ports = null;

	public Iterator getPorts() {
		// Built lazily on the first call and reused afterwards; the set only ever holds the
		// ("nemo", "NEMO") port.
		if (ports == null) {
			ports = new HashSet();
			ports.add(new QName("nemo", "NEMO"));
		}
		return ports.iterator();
	}

	/**
	 * Set the endpoint address for the specified port name.
	 */
	public void setEndpointAddress(String portName, String address) throws ServiceException {
		// The port name must equal "NEMO" exactly, case included.
		if ("NEMO".equals(portName)) {
			setNEMOEndpointAddress(address);
		}
		else { // Unknown Port Name
			throw new ServiceException(" Cannot set Endpoint Address for Unknown Port" + portName);
		}
	}

	/**
	 * Set the endpoint address for the specified port name.
	 */
	public void setEndpointAddress(QName portName, String address) throws ServiceException {
		// The namespace is ignored, and a null portName throws before reaching the string
		// overload.
		setEndpointAddress(portName.getLocalPart(), address);
	}

}
