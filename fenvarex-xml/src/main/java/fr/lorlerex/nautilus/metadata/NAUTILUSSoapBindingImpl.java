/*
 * Server-side binding for getSurvey that answers every survey reference with null.
 */
package fr.lorlerex.nautilus.metadata;

public class NAUTILUSSoapBindingImpl implements fr.lorlerex.nautilus.metadata.NautilusSurveyWS{

    public WSSurvey getSurvey(String surveyRef) throws java.rmi.RemoteException {
        return null;
    }

}
