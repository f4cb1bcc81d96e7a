/*
 * Client proxy for the EDMERP service. Each public method hands its operation name and optional
 * integer argument to one private helper. The helper describes the operation for Axis and
 * configures a Call from the endpoint, port name and timeout cached in the Stub base class. It
 * then invokes the Call and converts the reply to a String. A RemoteException returned by invoke
 * is rethrown, and a failure to create the Call becomes an AxisFault.
 */
package fr.lorlerex.nemo.ns_ws_edmerp;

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
 * Axis client stub of the EDMERP service: SOAP 1.1, document/literal wrapped, operations of the
 * namespace below, each answering one xsd:string in the element [operation]Result.
 */
public class Edmerp_webserviceSoapStub extends org.apache.axis.client.Stub implements Edmerp_webserviceSoap {

    private static final String NS = "http://seadatanet.maris2.nl/webservices/edmerp/";

    public Edmerp_webserviceSoapStub(java.net.URL endpointURL, javax.xml.rpc.Service service) throws AxisFault {
        // A null service is replaced by a fresh Axis Service, so the stub can be used without a
        // locator.
        super.service = service == null ? new org.apache.axis.client.Service() : service;
        super.cachedEndpoint = endpointURL;
    }

    public java.lang.String get_list() throws RemoteException {
        // With no parameter name, the operation is described without parameters and invoked with
        // an empty argument array.
        return call("get_list", null, null);
    }

    public java.lang.String get_list_collator(int coll_no) throws RemoteException {
        // The int is boxed because call uses a null Integer to mean no argument.
        return call("get_list_collator", "coll_no", Integer.valueOf(coll_no));
    }

    public java.lang.String get_detail(int org_id) throws RemoteException {
        return call("get_detail", "org_id", Integer.valueOf(org_id));
    }

    public java.lang.String get_simple_list() throws RemoteException {
        return call("get_simple_list", null, null);
    }

    /**
     * Calls one operation, with at most one xsd:int parameter (paramName null: none).
     */
    private java.lang.String call(String operation, String paramName, Integer param) throws RemoteException {
        OperationDesc oper = new OperationDesc();
        oper.setName(operation);
        if (paramName != null) {
            oper.addParameter(new ParameterDesc(new QName(NS, paramName), ParameterDesc.IN,
                    new QName("http://www.w3.org/2001/XMLSchema", "int"), int.class, false, false));
        }
        oper.setReturnType(new QName("http://www.w3.org/2001/XMLSchema", "string"));
        oper.setReturnClass(java.lang.String.class);
        // The reply is read from the element named after the operation; for example, get_detail is
        // read from get_detailResult in NS.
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
            // The SOAPAction header is the namespace followed by the operation name, for example
            // NS + "get_list".
            _call.setSOAPActionURI(NS + operation);
            _call.setEncodingStyle(null);
            // No xsi:type attributes and no multi-reference serialization are sent, matching
            // literal use.
            _call.setProperty(Call.SEND_TYPE_ATTR, Boolean.FALSE);
            _call.setProperty(AxisEngine.PROP_DOMULTIREFS, Boolean.FALSE);
            _call.setSOAPVersion(SOAPConstants.SOAP11_CONSTANTS);
            _call.setOperationName(new QName(NS, operation));
            // Headers and attachments set on the stub are applied before the call; reply
            // attachments are collected afterwards.
            setRequestHeaders(_call);
            setAttachments(_call);
            Object _resp = _call.invoke(param == null ? new Object[0] : new Object[] {param});
            if (_resp instanceof RemoteException) {
                throw (RemoteException) _resp;
            }
            extractAttachments(_call);
            // JavaUtils.convert coerces whatever Axis deserialized into a String.
            return (java.lang.String) JavaUtils.convert(_resp, java.lang.String.class);
        } catch (javax.xml.rpc.ServiceException e) {
            throw new AxisFault("Failure trying to get the Call object", e);
        }
    }
}
