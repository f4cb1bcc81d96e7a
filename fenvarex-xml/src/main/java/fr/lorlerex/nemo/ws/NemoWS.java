package fr.lorlerex.nemo.ws;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Interface d'acces aux services de lecture de donnees NEMO
 */
public interface NemoWS extends Remote {
    /**
     * Return the countries list of NEMO
     * @return WSCountry[]
     * @throws RemoteException
     */
	WSCountry[] getCountries() throws java.rmi.RemoteException;
    /**
     * Return the data centres list of NEMO
     * @return WSDataCentre[]
     * @throws RemoteException
     */
    WSDataCentre[] getDataCentres() throws java.rmi.RemoteException;

    /**
     * Return the data types list of NEMO
     * @return WSDataType[]
     * @throws RemoteException
     */
    WSDataType[] getDataTypes() throws java.rmi.RemoteException;

    /**
     * Return the region list of NEMO
     * @return WSRegion[]
     * @throws RemoteException
     */
    WSRegion[] getRegions() throws java.rmi.RemoteException;

    /**
     * Return the ship list of NEMO
     * @return WSShip[]
     * @throws RemoteException
     */
    WSShip[] getShips() throws java.rmi.RemoteException;

    /**
     * Retourne la liste des refernces et des noms des campagnes NEMO
     * @return WSSurveyDescription[]
     * @throws RemoteException
     */
    WSSurveyDescription[] getSurveyList() throws java.rmi.RemoteException;


    /**
     * Retourne la liste des parametres de mesure generaux NEMO
     * @return WSParameter[]
     * @throws RemoteException
     */
    WSParameter[] getParameters() throws RemoteException;


}
