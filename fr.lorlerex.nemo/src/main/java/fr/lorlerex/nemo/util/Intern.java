/*
 * Holds the externalised texts and settings, such as directory and file names, list identifiers,
 * proxy labels, parameter codes, error texts and default format versions, as public static
 * strings. When the class is loaded, its static block hands the class to NLS, which fills each
 * field from the bundle entry whose key equals the field name. Code then reads the fields
 * directly. getString serves keys that are only known at run time through a plain ResourceBundle
 * lookup on the same bundle. Because the block runs during class initialisation, the fields are
 * set before any other class can read them.
 */
package fr.lorlerex.nemo.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.osgi.util.NLS;

/**
 * Each public static String field below is matched to a bundle key by its exact name, so renaming
 * a field without renaming its key leaves that field without the intended text. A field needs to
 * be public, static and non-final for NLS to assign it.
 */
public class Intern extends NLS {

	/**
	 * Dotted base name shared by the NLS initialisation and getString; it resolves to an intern
	 * properties file in this package on the classpath, with locale-suffixed variants picked by
	 * the lookup.
	 */
	private static final String BUNDLE_NAME = "fr.lorlerex.nemo.util.intern"; //$NON-NLS-1$

	// General :
	public static String application_title;
	public static String dir_resources;
	public static String dir_vocabLists;
	public static String dir_CsrLists;
	public static String fileName_configIni;
	public static String fileName_coupling;

	// Begining Ini file
	public static String id_nemo;
	public static String id_lists;
	public static String id_maps;
	public static String id_edmo;
	public static String id_edmerp;
	public static String nbnemolists;
	public static String id_csr;

	// Nemo lists
	public static String list_ship;
	public static String list_dataCenter;
	public static String list_countries;
	public static String list_regionsRectangles;
	public static String list_regionsPolygones;
	public static String list_ROSCOPparameters;
	public static String list_instruments;
	public static String list_methodCDI;
	public static String list_typePlatform;
	public static String list_accesDonnees;
	public static String list_flagsSDN;
	public static String list_P091;
	public static String list_P011;
	public static String list_P021;
	public static String list_P061;
	public static String list_P07;
	public static String list_L22;
	public static String list_L33;

	public static String list_nemo_parameters;
	public static String list_nemo_survey;
	public static String list_edmo;
	public static String list_edmerp;
	public static String list_csr;

	// Translation
	public static String lang_fr;
	public static String lang_en;
	public static String usermanual_file;

	// Settings proxy
	public static String settings_proxy;
	public static String proxy_use;
	public static String proxy_use_set;
	public static String proxy_adr;
	public static String proxy_adr_set;
	public static String proxy_port;
	public static String proxy_port_set;
	public static String proxy_login;
	public static String proxy_login_set;
	public static String proxy_pass;
	public static String proxy_pass_set;

	// INI FILE
	public static String ini_name;
	public static String ini_start;
	public static String ini_proxy_adr;
	public static String ini_proxy_port;
	public static String ini_proxy_login;
	public static String ini_proxy_pass;

	// XML
	public static String xml_tag_start;
	public static String xml_tag_end;
	public static String xml_tag_close;

	// Mapping
	public static String mapping_subject;
	public static String mapping_objet;
	public static String mapping_unit;
	public static String mapping_instrument;
	public static String mapping_fallrate;
	public static String file_mapping;
	public static String file_mapping_sdn;
	public static String file_mapping_subject;

	// Standard Parameters
	public static String CJDY;
	public static String DTUT;
	public static String paramPRES;
	public static String paramDEPH;
	public static String paramDPSF;
	public static String paramPSAL;
	public static String paramTEMP;
	public static String paramPREX;
	public static String paramMPMN;
	public static String paramAHGT;
	public static String unknown;

	// ERROR Messages (all to be translated or documented)
	public static String CDIResumeWriter_notSpecified;
	public static String CDIResumeWriter_separateur;
	public static String CruiseShemaFactory;
	public static String CruiseShemaLocationISO19139;
	public static String CruiseXSLISO19139;
	public static String CruiseShemaLocationISO19115;
	public static String CruiseXSLISO19115;
	public static String ModelXSL;
	public static String CruiseDateFormat;
	public static String errorParseChar;
	public static String errorParseSign;
	public static String errorParseCoordN;
	public static String errorParseCoordW;
	public static String errorParseDegres;
	public static String errorParseMinutes;
	public static String errorParseSeconds;

	// Nemo Variables
	public static String S_DCHIST;
	public static String S_COMMENT;
	public static String S_SURFACE;
	public static String S_OFFSETTU;
	public static String S_TIME;
	public static String S_DATE;
	public static String S_LAT;
	public static String S_LON;
	public static String S_DEPTH;
	public static String S_ELAT;
	public static String S_ELON;
	public static String S_EDEPTH;
	public static String S_SENSORDEPTH;
	public static String S_MAGNETIC;
	public static String S_SAMPLINGRATE;
	public static String S_EDATE;
	public static String S_ETIME;
	public static String S_STATIONNUMBER;
	public static String S_DATATYPE;
	public static String S_QCFLAG;

	// Origine des noms de variables NVS
	public static String DATETIME;
	public static String ENDDATETIME;
	public static String DURATION;
	public static String DISTANCETOBOTTOM;
	public static String TEXT;
	public static String INDEXED_TEXT;

	// Versions de format par défaut
	public static String defaultODVFormatVersion;
	public static String defaultNetCDFFormatVersion;
	public static String defaultMedatlasFormatVersion;
	public static String defaultBodvFormatVersion;
	public static String defaultModvFormatVersion;
	public static String defaultSodvFormatVersion;
	
	// ligne de regroupement des entêtes de colonnes
	public static String separatorForColumnTitleLineNb;
	public static String separatorForColumnTitleRendering;
	
	// Information utilisée dans l'IHM de Nemo. Si l'option est cochée, les
	// informations saisies dans l'onglet "Station" (sauf le Station Number)
	// seront utilisées pour construire l'ID local du DataSet.
	public static String USE_STATION_CODE_IN_LOCAL_CDI_ID_CHECKBOX;
	public static String authorizedAccesDonneesList;

	/**
	 * Only static members are used, so instances are never needed; the private constructor stops
	 * other classes from creating one.
	 */
	private Intern() {

	}

	static {
		// initialize message
		NLS.initializeMessages(BUNDLE_NAME, Intern.class);
	}

	// ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~

	public static String getString(String key) throws MissingResourceException {
		// Looked up with the default locale on every call. ResourceBundle caches loaded bundles,
		// so repeated calls do not reread the file. A missing bundle or key raises
		// MissingResourceException rather than returning null, so callers of this method see the
		// failure at the call.
		ResourceBundle resource = ResourceBundle.getBundle(BUNDLE_NAME);
		return resource.getString(key);
	}

}
