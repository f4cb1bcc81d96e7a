/*
 * Client proxy for the EDMO service. Each public operation passes its operation name and
 * alternating parameter name and value strings to one private helper. The helper declares each
 * parameter for Axis, configures a Call from the endpoint, port name and timeout cached in the
 * Stub base class, and returns the reply converted to a String. Parameters are sent in the order
 * they are passed, so the argument order inside ws_edmo_get_query is the order on the wire. A
 * RemoteException returned by invoke is rethrown, and a failure to create the Call becomes an
 * AxisFault.
 */
package fr.lorlerex.nemo.ns_ws_edmo;

import java.rmi.RemoteException;

import javax.xml.namespace.QName;

import org.apache.axis.AxisEngine;
import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.constants.Style;
import org.apache.axis.constants.Use;
import org.apache.axis.description.OperationDesc;
import org.apache.axis.description.ParameterDesc;
import org.apache.axis.soap.SOAPConstants;
import org.apache.axis.utils.JavaUtils;

/**
 * Axis client stub of the EDMO service: SOAP 1.2, document/literal wrapped, operations of the
 * namespace Edmo_webserviceLocator.NS, xsd:string parameters named as in Edmo_webserviceSoap, each
 * answering one xsd:string in the element [operation]Result.
 */
public class Edmo_webserviceSoap12Stub extends org.apache.axis.client.Stub implements Edmo_webserviceSoap {

    private static final String NS = Edmo_webserviceLocator.NS;

    public Edmo_webserviceSoap12Stub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws AxisFault {
        // A null service is replaced by a fresh Axis Service. Edmo_webserviceLocator passes itself
        // here.
        super.service = service == null ? new org.apache.axis.client.Service() : service;
        super.cachedEndpoint = endpointURL;
    }

    public String ws_edmo_get_list() throws RemoteException {
        // No name and value pairs are passed, so the operation has no parameters and args is
        // empty.
        return call("ws_edmo_get_list");
    }

    public String ws_edmo_get_detail(String ws_edmo_code) throws RemoteException {
        return call("ws_edmo_get_detail", "ws_edmo_code", ws_edmo_code);
    }

    public String ws_edmo_name_to_code(String ws_edmo_name) throws RemoteException {
        return call("ws_edmo_name_to_code", "ws_edmo_name", ws_edmo_name);
    }

    public String ws_edmo_active_countries() throws RemoteException {
        return call("ws_edmo_active_countries");
    }

    public String ws_edmo_active_characters() throws RemoteException {
        return call("ws_edmo_active_characters");
    }

    public String ws_edmo_get_query(String ws_edmo_inst_name, String ws_edmo_char_name, String ws_edmo_char_code, String ws_edmo_char_value, String ws_edmo_char_uom, String ws_edmo_inst_country, String ws_edmo_obs_assoc,
            String ws_edmo_data_prov, String ws_edmo_comp_code) throws RemoteException {
        // Nine pairs, eighteen strings in all, become nine arguments in exactly this order.
        return call("ws_edmo_get_query", "ws_edmo_inst_name", ws_edmo_inst_name, "ws_edmo_char_name", ws_edmo_char_name,
                "ws_edmo_char_code", ws_edmo_char_code, "ws_edmo_char_value", ws_edmo_char_value, "ws_edmo_char_uom", ws_edmo_char_uom,
                "ws_edmo_inst_country", ws_edmo_inst_country, "ws_edmo_obs_assoc", ws_edmo_obs_assoc,
                "ws_edmo_data_prov", ws_edmo_data_prov, "ws_edmo_comp_code", ws_edmo_comp_code);
    }

    /**
     * Calls one operation; namesAndValues holds each parameter name followed by its value.
     */
    private String call(String operation, String... namesAndValues) throws RemoteException {
        OperationDesc oper = new OperationDesc();
        oper.setName(operation);
        // The pair count is half the array length; for example, ws_edmo_get_detail passes 2
        // strings, giving a single argument.
        Object[] args = new Object[namesAndValues.length / 2];
        for (int i = 0; i < args.length; i++) {
            // Names sit at even positions and values at the following odd positions, each declared
            // as xsd:string in NS.
            oper.addParameter(new ParameterDesc(new QName(NS, namesAndValues[2 * i]), ParameterDesc.IN,
                    new QName("http://www.w3.org/2001/XMLSchema", "string"), String.class, false, false));
            args[i] = namesAndValues[2 * i + 1];
        }
        oper.setReturnType(new QName("http://www.w3.org/2001/XMLSchema", "string"));
        oper.setReturnClass(String.class);
        // The reply element is the operation name plus "Result", for example
        // ws_edmo_get_listResult.
        oper.setReturnQName(new QName(NS, operation + "Result"));
        oper.setStyle(Style.WRAPPED);
        oper.setUse(Use.LITERAL);
        try {
            Call _call = _createCall();
            _call.setTargetEndpointAddress(cachedEndpoint);
            if (cachedPortName != null) {
                _call.setPortName(cachedPortName);
            }
            if (cachedTimeout != null) {
                _call.setTimeout(cachedTimeout);
            }
            _call.setOperation(oper);
            _call.setUseSOAPAction(true);
            // The SOAPAction is the namespace followed by the operation, for example NS +
            // "ws_edmo_get_detail".
            _call.setSOAPActionURI(NS + operation);
            _call.setEncodingStyle(null);
            // No xsi:type attributes and no multi-reference serialization are sent, as literal use
            // expects.
            _call.setProperty(Call.SEND_TYPE_ATTR, Boolean.FALSE);
            _call.setProperty(AxisEngine.PROP_DOMULTIREFS, Boolean.FALSE);
            // SOAP 1.2 envelope, whereas the EDMERP stub uses SOAP 1.1.
            _call.setSOAPVersion(SOAPConstants.SOAP12_CONSTANTS);
            _call.setOperationName(new QName(NS, operation));
            setRequestHeaders(_call);
            // Headers and attachments set on the stub go with the request; reply attachments are
            // collected after invoke.
            setAttachments(_call);
            Object _resp = _call.invoke(args);
            if (_resp instanceof RemoteException) {
                throw (RemoteException) _resp;
            }
            extractAttachments(_call);
            // JavaUtils.convert coerces the deserialized reply into a String.
            return (String) JavaUtils.convert(_resp, String.class);
        } catch (javax.xml.rpc.ServiceException e) {
            throw new AxisFault("Failure trying to get the Call object", e);
        }
    }
}
