/*
 * Implements every NemoWS lookup by returning null rather than an array, even though each method
 * declares RemoteException.
 */
package fr.lorlerex.nemo.ws;

import java.rmi.RemoteException;

public class NEMOSoapBindingImpl implements NemoWS {
    /**
     *
     * @return WSCountry[]
     * @throws RemoteException
     */
    public WSCountry[] getCountries() throws java.rmi.RemoteException {
    	// Callers get null, not an empty array, so reading its length or iterating it throws
    	// NullPointerException.
    	return null;
    }

    public WSDataCentre[] getDataCentres() throws java.rmi.RemoteException {
    	return null;
    }

    public WSDataType[] getDataTypes() throws java.rmi.RemoteException {
    	return null;
    }

    public WSRegion[] getRegions() throws java.rmi.RemoteException {
    	return null;
    }

    public WSShip[] getShips() throws java.rmi.RemoteException {
    	return null;
    }

    public WSSurveyDescription[] getSurveyList() throws java.rmi.RemoteException {
    	return null;
    }
    /**
     * Return the general measurement parameters list of NEMO
     * @return WSParameter[]
     * @throws RemoteException
     */
    public WSParameter[] getParameters() throws RemoteException{
    	// NemoWSImpl, by contrast, fills this list from the PARAMETRE table; here the result is
    	// null.
    	return null;

    }
}
