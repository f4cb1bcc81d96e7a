/*
 * Shared string constants: zero and flag values, separators and special characters, dimension
 * names for profiles, time series and trajectories, and attribute names. Classes that implement
 * this interface can use them without qualification.
 */
package fr.lorlerex.nemo.util;

public interface Global {

	
	/**
	 * OBJET : définition des constantes
	 */
	
    // Formatage de chaines de données
    public final static String ZERO = "0";
    public final static String DEFAULT_FLAG = "9";
    public final static String WORSE_FLAG = "Z";
 
    /**
     * Séparateur
     */
    public final static String RN = "\r\n";
    public final static String STR_CONVERT = "x";
    public final static String UNDERSCORE = "_";
   // Dimension profil
    public final static String PROFILE = "profile";
    // Dimension temps
	public final static String TIMESERIES = "timeSeries";
    // Dimension trajet
	public final static String TRAJECTORY = "trajectory";
	
    // Caractères particuliers
    public final static String TAB = "\t";
    public final static String SEMICOLON = ";";
    public final static String COMMA = ",";	
    public final static String SPACE = " ";
    public final static String EMPTY_STRING = "";
	
	// Noms des attributs
	
	public final static String WSSURVEY = "WSSURVEY";
	/**
	 * In these upper-case attribute names, each constant's value is the same as its name.
	 */
	public final static String IDEDMO = "IDEDMO";
	public final static String PARAMETER = "PARAMETER";
	public final static String DATATYPE = "DATATYPE";
	public final static String SHIP = "SHIP";
	public final static String DATACENTRE = "DATACENTRE";
	public final static String REGION = "REGION";
	
    /**
     * These attribute names are in camel case and, unlike those above, differ from the names of
     * their constants.
     */
    public static final String DATETIME = "dateTime";
    public static final String ENDDATETIME = "endDateTime";
    public static final String DURATION = "duration";
    public static final String DISTANCETOBOTTOM = "distanceToBottom";

}
