package fr.lorlerex.nemo.ws;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

import org.apache.log4j.Logger;

/**
 * Every getter follows the same pattern. It looks up the pooled "SISMER" DataSource through JNDI,
 * runs one fixed query, copies the rows into beans in query order and returns them as an array.
 * Any exception, including a failed lookup, is logged and turned into a null return. So null means
 * failure, while a zero-length array means the query found no rows.
 */
public class NemoWSImpl implements java.lang.Cloneable, NemoWS {

	// Project Logger -------------
	protected static Logger _logger = null;
	static {
		// Runs once when the class loads, so the getters find a logger without any explicit setup.
		if (_logger == null) {
			_logger = Logger.getLogger(NemoWSImpl.class);
		}//fi
	}

	/**
	 * Default Constructor
	 */
	public NemoWSImpl() {
		super();
	}

    /**
     *  Clone this object, using the standard JavaLanguage clone mechanism (shallow copy).
     *
     *  @return     A copy of 'this'.
     */
    public Object clone() throws CloneNotSupportedException {
        // The class has no instance fields, so this shallow copy carries no state; the logger is
        // static and shared.
        NemoWSImpl copy = null;
        copy = (NemoWSImpl) super.clone();
        return copy;
    }

    /**
     *  Release the Logger
     */
    public static void releaseLogger() {
        // Every getter calls getLogger() without a null check, so after this call they throw
        // before reaching the database. Call setLogger to use them again.
        setLogger(null);
    }

    /**
     *   Get the Logger.
     *   @return    A Log4j Logger, null if it hasn't been initialized.
     */
    public static Logger getLogger() {
        return _logger;
    }

    /**
     *  Set the Logger to use.
     *  @param a_Logger   A Log4j instance.
     */
    public static void setLogger(Logger a_Logger) {
        if(_logger == a_Logger) return;

        _logger = a_Logger;
    }

    /**
     * Removes every 'l' character from a C format
     * @param a_CFormat
     * @return the format without 'l'
     */
    public String convertCFormat(String a_CFormat) {
        StringBuffer tmpBuff = new StringBuffer();
        char lastChar;
        for(int i = 0 ; i < a_CFormat.length() ; i++) {
            if((lastChar = a_CFormat.charAt(i)) != 'l')
                tmpBuff.append(lastChar);
        }

        return tmpBuff.toString();
    }

	/**
	 * Return the countries list of NEMO
	 * @return WSCountry[]
	 */
	public WSCountry[] getCountries(){
		Connection conn = null;
		Statement stmt = null;
		ResultSet result = null;

		// This runs outside the try block, so a null logger propagates to the caller instead of
		// producing a null result.
		if (NemoWSImpl.getLogger().isDebugEnabled()) NemoWSImpl.getLogger().debug("NemoWSImpl.getCountries()");
		try{

			 // Obtain a context for access to the J2EE stuff...
			Context initCtx = new InitialContext ();

			// Look up the JNDI "environment naming context", where all names
			// are scoped to the current web application...
			Context envCtx = (Context) initCtx.lookup ("java:comp/env");

			// Get a single database connection (from the pool) for our exclusive use

			DataSource ds = (DataSource) envCtx.lookup ("SISMER");
			// Taken from the pool. The finally block must close it on every path, or the pooled
			// connection is never returned.
			conn = ds.getConnection ();

			// Column 1 is the country code and column 2 the English name; the getString indexes
			// below depend on this select order. Rows come sorted by name.
			String statement ="select PAY.PAY_CPAYS, PAY.PAY_NOMPAY_E from PAY" +
			" order by PAY.PAY_NOMPAY_E";

			stmt = conn.createStatement();
			result = stmt.executeQuery(statement);

			Vector<WSCountry> countries = new Vector<WSCountry>();

			while (result.next()) {
				WSCountry country = new WSCountry();
				country.setCode(result.getString(1));
				country.setName(result.getString(2));

				countries.add(country);
			}//wend

			// Presized to the exact count, so toArray fills and returns this same array; an empty
			// table gives length zero.
			WSCountry[] countryArray = new WSCountry[countries.size()];
			return countries.toArray(countryArray);
		}catch (Exception e){
			NemoWSImpl.getLogger().error("Erreur de recuperation des Pays: " + e);
		return null;
		}finally{

			// Closed in reverse order of opening, each in its own try. A failing close of the
			// result set or statement still lets the connection be released.
			if (result != null) {
				try {
					result.close();
				} catch (Exception ex) {
				}
			}//fi

			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception ex) {
				}
			}//fi

			if (conn != null) {
				try {
					conn.close();
				} catch (Exception ex) {
				}
			}//fi

		}//END TRY-CATCH-FINALLY
	}

    /**
     * Return the data centres list of NEMO
     * @return WSDataCentre[]
     */
    public WSDataCentre[] getDataCentres(){
    	Connection conn = null;
		Statement stmt = null;
		ResultSet result = null;

		if (NemoWSImpl.getLogger().isDebugEnabled()) NemoWSImpl.getLogger().debug("NemoWSImpl.getDataCentres()");
		try{

			 // Obtain a context for access to the J2EE stuff...
			Context initCtx = new InitialContext ();

			// Look up the JNDI "environment naming context", where all names
			// are scoped to the current web application...
			Context envCtx = (Context) initCtx.lookup ("java:comp/env");

			// Get a single database connection (from the pool) for our exclusive use

			DataSource ds = (DataSource) envCtx.lookup ("SISMER");
			conn = ds.getConnection ();

			// Inner join, so a centre whose CODE_PAYS has no row in PAY is left out. Rows are
			// sorted by country name, then by centre code within a country.
			String statement = "select c.CODE_CENTRE, c.NOM_CENTRE, p.PAY_NOMPAY from PAY p, CENTRE c " +
				"where  c.CODE_PAYS = p.PAY_CPAYS order by p.PAY_NOMPAY, c.CODE_CENTRE";

			stmt = conn.createStatement();
			result = stmt.executeQuery(statement);

			Vector<WSDataCentre> centres = new Vector<WSDataCentre>();

			while (result.next()) {
				WSDataCentre centre = new WSDataCentre();
				centre.setCode(result.getString(1));
				centre.setName(result.getString(2));
				centre.setCountryName(result.getString(3));

				centres.add(centre);
			}//wend

			WSDataCentre[] centreArray = new WSDataCentre[centres.size()];
			return centres.toArray(centreArray);
		}catch (Exception e){
			NemoWSImpl.getLogger().error("Erreur de recuperation d'un Centre de Donnees: " + e);
		return null;
		}finally{

			if (result != null) {
				try {
					result.close();
				} catch (Exception ex) {
				}
			}//fi

			if (stmt != null) {
				try {
					stmt.close();
				} catch (Exception ex) {
				}
			}//fi

			if (conn != null) {
				try {
					conn.close();
				} catch (Exception ex) {
				}
			}//fi

		}//END TRY-CATCH-FINALLY
    }

    /**
     * Return the data types list of NEMO
     * @return WSDataType[]
     */
    public WSDataType[] getDataTypes(){
    	Connection conn = null;
  		Statement stmt = null;
  		ResultSet result = null;

  		if (NemoWSImpl.getLogger().isDebugEnabled()) NemoWSImpl.getLogger().debug("NemoWSImpl.getDataTypes()");
  		try{

  			 // Obtain a context for access to the J2EE stuff...
  			Context initCtx = new InitialContext ();

  			// Look up the JNDI "environment naming context", where all names
  			// are scoped to the current web application...
  			Context envCtx = (Context) initCtx.lookup ("java:comp/env");

  			// Get a single database connection (from the pool) for our exclusive use

  			DataSource ds = (DataSource) envCtx.lookup ("SISMER");
  			conn = ds.getConnection ();

  			// The length filter keeps only three-character codes and also excludes null codes, so
  			// charAt(0) below always has a character.
  			String statement = "select PAR.PAR_CPAR, PAR.PAR_LIBEL_E, PAR.PAR_INSTRUMENT_E from PAR" +
        " where  length(PAR.PAR_CPAR) = 3 order by PAR.PAR_CPAR";

  			stmt = conn.createStatement();
  			result = stmt.executeQuery(statement);

  			Vector<WSDataType> types = new Vector<WSDataType>();

  			while (result.next()) {
  				WSDataType dataType = new WSDataType();
  				dataType.setCode(result.getString(1));
  				dataType.setLibelle(result.getString(2));
          String pInst = result.getString(3);
          // Sensor is true only when the instrument column is non-null and the code starts with
          // 'B', 'D' or 'H'. Any other first letter gives false even with an instrument.
          char c = dataType.getCode().charAt(0);
  				dataType.setSensor((pInst != null) && ((c == 'B')||(c == 'D')||(c == 'H')));

  				types.add(dataType);
  			}//wend

  			WSDataType[] typeArray = new WSDataType[types.size()];
  			return types.toArray(typeArray);
  		}catch (Exception e){
  			NemoWSImpl.getLogger().error("Erreur de recuperation des DataType: " + e);
  		return null;
  		}finally{

  			if (result != null) {
  				try {
  					result.close();
  				} catch (Exception ex) {
  				}
  			}//fi

  			if (stmt != null) {
  				try {
  					stmt.close();
  				} catch (Exception ex) {
  				}
  			}//fi

  			if (conn != null) {
  				try {
  					conn.close();
  				} catch (Exception ex) {
  				}
  			}//fi

  		}//END TRY-CATCH-FINALLY
    }

    /**
     * Return the general measurement parameters list of NEMO
     * @return WSParameter[]
     */
    public WSParameter[] getParameters(){
    	Connection conn = null;
  		Statement stmt = null;
  		ResultSet result = null;

  		if (NemoWSImpl.getLogger().isDebugEnabled()) NemoWSImpl.getLogger().debug("NemoWSImpl.getParameters()");
  		try{

  			 // Obtain a context for access to the J2EE stuff...
  			Context initCtx = new InitialContext ();

  			// Look up the JNDI "environment naming context", where all names
  			// are scoped to the current web application...
  			Context envCtx = (Context) initCtx.lookup ("java:comp/env");

  			// Get a single database connection (from the pool) for our exclusive use

  			DataSource ds = (DataSource) envCtx.lookup ("SISMER");
  			conn = ds.getConnection ();

  			// Five columns, read by position in this order: code, name, unit, edition format,
  			// default value.
  			String statement = "select p.CODE_PARAMETRE, p.NOM_PARAMETRE, p.UNITE_PARAMETRE, p.FORMAT_EDITION, p.VAL_DEFAUT from PARAMETRE" +
        " p order by p.CODE_PARAMETRE";

  			stmt = conn.createStatement();
  			result = stmt.executeQuery(statement);

  			Vector<WSParameter> parameters = new Vector<WSParameter>();

  			while (result.next()) {
  				WSParameter param = new WSParameter();
  				param.setCode(result.getString(1));
  				param.setName(result.getString(2));
          param.setUnit(result.getString(3));
          // Drops 'l' length modifiers from the stored C format, e.g. "%lf" becomes "%f". A NULL
          // FORMAT_EDITION gives a null format for that parameter only.
          String format = result.getString(4);
          param.setFormat(format == null ? null : convertCFormat(format));
          param.setDefaultValue(result.getString(5));

  				parameters.add(param);
  			}//wend

  			WSParameter[] parameterArray = new WSParameter[parameters.size()];
  			return parameters.toArray(parameterArray);
  		}catch (Exception e){
  			NemoWSImpl.getLogger().error("Erreur de recuperation des Parametres: " + e);
  		return null;
  		}finally{

  			if (result != null) {
  				try {
  					result.close();
  				} catch (Exception ex) {
  				}
  			}//fi

  			if (stmt != null) {
  				try {
  					stmt.close();
  				} catch (Exception ex) {
  				}
  			}//fi

  			if (conn != null) {
  				try {
  					conn.close();
  				} catch (Exception ex) {
  				}
  			}//fi

  		}//END TRY-CATCH-FINALLY
    }

    /**
     * Retourne la liste des regions NEMO
     * @return WSRegion[]
     */
    public WSRegion[] getRegions(){
    	Connection conn = null;
  		Statement stmt = null;
  		ResultSet result = null;

  		if (NemoWSImpl.getLogger().isDebugEnabled()) NemoWSImpl.getLogger().debug("NemoWSImpl.getRegions()");
  		try{

  			 // Obtain a context for access to the J2EE stuff...
  			Context initCtx = new InitialContext ();

  			// Look up the JNDI "environment naming context", where all names
  			// are scoped to the current web application...
  			Context envCtx = (Context) initCtx.lookup ("java:comp/env");

  			// Get a single database connection (from the pool) for our exclusive use

  			DataSource ds = (DataSource) envCtx.lookup ("SISMER");
  			conn = ds.getConnection ();

  			// Only rows where COD_NOLIST is 23 and COD_LANGUE is 'E' are returned. Null codes are
  			// excluded in SQL, so every region gets a non-null code.
  			String statement = "select COD.COD_CODE, COD.COD_LIBEL from COD" +
        " where COD.COD_NOLIST = 23 and COD.COD_LANGUE = 'E' and COD.COD_CODE is not null order by COD.COD_CODE";

  			stmt = conn.createStatement();
  			result = stmt.executeQuery(statement);

  			Vector<WSRegion> regions = new Vector<WSRegion>();

  			while (result.next()) {
  				WSRegion region = new WSRegion();
  				region.setCode(result.getString(1));
  				region.setName(result.getString(2));

  				regions.add(region);
  			}//wend

  			WSRegion[] regionArray = new WSRegion[regions.size()];
  			return regions.toArray(regionArray);
  		}catch (Exception e){
  			NemoWSImpl.getLogger().error("Erreur de recuperation des Regions: " + e);
  		return null;
  		}finally{

  			if (result != null) {
  				try {
  					result.close();
  				} catch (Exception ex) {
  				}
  			}//fi

  			if (stmt != null) {
  				try {
  					stmt.close();
  				} catch (Exception ex) {
  				}
  			}//fi

  			if (conn != null) {
  				try {
  					conn.close();
  				} catch (Exception ex) {
  				}
  			}//fi

  		}//END TRY-CATCH-FINALLY
    }

    /**
     * Return the ship list of NEMO
     * @return WSShip[]
     */
    public WSShip[] getShips(){
    	Connection conn = null;
  		Statement stmt = null;
  		ResultSet result = null;

  		if (NemoWSImpl.getLogger().isDebugEnabled()) NemoWSImpl.getLogger().debug("NemoWSImpl.getShips()");
  		try{

  			 // Obtain a context for access to the J2EE stuff...
  			Context initCtx = new InitialContext ();

  			// Look up the JNDI "environment naming context", where all names
  			// are scoped to the current web application...
  			Context envCtx = (Context) initCtx.lookup ("java:comp/env");

  			// Get a single database connection (from the pool) for our exclusive use

  			DataSource ds = (DataSource) envCtx.lookup ("SISMER");
  			conn = ds.getConnection ();

  			// Ships come ordered by CODE_NAVIRE, not by name.
  			String statement = "select n.CODE_NAVIRE, n.NOM_NAV from NAVIRE n order by n.CODE_NAVIRE";

  			stmt = conn.createStatement();
  			result = stmt.executeQuery(statement);

  			Vector<WSShip> ships = new Vector<WSShip>();

  			while (result.next()) {
  				WSShip ship = new WSShip();
  				ship.setCode(result.getString(1));
  				ship.setName(result.getString(2));

  				ships.add(ship);
  			}//wend

  			WSShip[] shipArray = new WSShip[ships.size()];
  			return ships.toArray(shipArray);
  		}catch (Exception e){
  			NemoWSImpl.getLogger().error("Erreur de recuperation de des Navires: " + e);
  		return null;
  		}finally{

  			if (result != null) {
  				try {
  					result.close();
  				} catch (Exception ex) {
  				}
  			}//fi

  			if (stmt != null) {
  				try {
  					stmt.close();
  				} catch (Exception ex) {
  				}
  			}//fi

  			if (conn != null) {
  				try {
  					conn.close();
  				} catch (Exception ex) {
  				}
  			}//fi

  		}//END TRY-CATCH-FINALLY
    }

    /**
     * Return the survey references and names list of NEMO
     * @return WSSurveyDescription[]
     */
    public WSSurveyDescription[] getSurveyList(){
    	Connection conn = null;
  		Statement stmt = null;
  		ResultSet result = null;

  		if (NemoWSImpl.getLogger().isDebugEnabled()) NemoWSImpl.getLogger().debug("NemoWSImpl.getSurveyList()");
  		try{
  System.out.println("AVANT REQ");
  			 // Obtain a context for access to the J2EE stuff...
  			Context initCtx = new InitialContext ();

  			// Look up the JNDI "environment naming context", where all names
  			// are scoped to the current web application...
  			Context envCtx = (Context) initCtx.lookup ("java:comp/env");

  			// Get a single database connection (from the pool) for our exclusive use

  			DataSource ds = (DataSource) envCtx.lookup ("SISMER");
  			conn = ds.getConnection ();

  			// Newest CAM_DATDEB comes first. Under SQL comparison rules, a row whose CAM_CAMTYP is
  			// NULL also fails the != test, so it is left out along with the 'PV' rows.
  			String statement = "select CAM_CRNO, CAM_CRNOM from CAM" +
  					" where CAM_CAMTYP != 'PV' order by CAM_DATDEB desc ";
        System.out.println("APRES REQ");
  			stmt = conn.createStatement();
  			result = stmt.executeQuery(statement);

  			Vector<WSSurveyDescription> surveys = new Vector<WSSurveyDescription>();

  			while (result.next()) {
  				WSSurveyDescription survey = new WSSurveyDescription();
  				survey.setReference(result.getString(1));
  				survey.setName(result.getString(2));

  				surveys.add(survey);
  			}//wend

  			WSSurveyDescription[] surveyArray = new WSSurveyDescription[surveys.size()];
  			return surveys.toArray(surveyArray);
  		}catch (Exception e){
  			NemoWSImpl.getLogger().error("Erreur de recuperation de la liste des Campagnes: " + e);
  		return null;
  		}finally{

  			if (result != null) {
  				try {
  					result.close();
  				} catch (Exception ex) {
  				}
  			}//fi

  			if (stmt != null) {
  				try {
  					stmt.close();
  				} catch (Exception ex) {
  				}
  			}//fi

  			if (conn != null) {
  				try {
  					conn.close();
  				} catch (Exception ex) {
  				}
  			}//fi

  		}//END TRY-CATCH-FINALLY
    }

}
