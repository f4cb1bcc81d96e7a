/*
 * Remote contract with one call: fetch a survey's metadata by its reference.
 */
package fr.lorlerex.nautilus.metadata;

public interface NautilusSurveyWS extends java.rmi.Remote {

    /**
     * Web Service Nautilus
     * 
     */
    public fr.lorlerex.nautilus.metadata.WSSurvey getSurvey(java.lang.String surveyRef) throws java.rmi.RemoteException;
}
