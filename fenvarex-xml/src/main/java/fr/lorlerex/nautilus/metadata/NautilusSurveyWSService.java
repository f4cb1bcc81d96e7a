/*
 * Client-side service contract that hands out proxies for the remote survey call, either at the
 * configured address or at a given URL.
 */
package fr.lorlerex.nautilus.metadata;

public interface NautilusSurveyWSService extends javax.xml.rpc.Service {

/**
 * Web Service Nautilus
 */
    public String getNAUTILUSAddress();

    public fr.lorlerex.nautilus.metadata.NautilusSurveyWS getNAUTILUS() throws javax.xml.rpc.ServiceException;

    public fr.lorlerex.nautilus.metadata.NautilusSurveyWS getNAUTILUS(java.net.URL portAddress) throws javax.xml.rpc.ServiceException;
}
