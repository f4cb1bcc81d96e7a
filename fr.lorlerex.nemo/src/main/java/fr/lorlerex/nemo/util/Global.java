/*
 * Shared constants for the tool: encodings, separators, reference-list names, batch option keys
 * and the enums that select a processing or output mode. Formatter reads YES and NO in
 * formatBoolean, DATETIME_CHOICE_ISO in formatParameter and E_TypeConversion in
 * formatStationNumber. Because fields of an interface are implicitly public static final, classes
 * can use them through the interface name or by implementing it.
 */
package fr.lorlerex.nemo.util;

public interface Global {

	/*
	 * Logger names
	 */
	String LOGGER_NAME_GUI = "nemoGui";
	String LOGGER_NAME_BATCH = "nemoBatch";

	/*
	 * Nemo encodings
	 */
	String NEMO_ENCODING = "ISO-8859-15";
	/**
	 * The ODV, MEDATLAS and NetCDF encodings alias NEMO_ENCODING, so changing that one value moves
	 * all three, while the EDMO, EDMERP, CDI summary, curve and script encodings stay on UTF-8.
	 */
	String NEMO_ODV_ENCODING = NEMO_ENCODING;
	String NEMO_MEDATLAS_ENCODING = NEMO_ENCODING;
	String NEMO_NETCDF_ENCODING = NEMO_ENCODING;
	String NEMO_EDMO_ENCODING = "UTF-8";
	String NEMO_EDMERP_ENCODING = "UTF-8";
	String NEMO_CDISUM_ENCODING = "UTF-8";
	String NEMO_CURVE_ENCODING = "UTF-8";
	String NEMO_SCRIPT_ENCODING = "UTF-8";

	/*
	 * Section for metadata definition
	 */
	int SIZE_SECTION = 270;

	/*
	 * SDN words
	 */
	String SDN = "SDN";

	/*
	 * Single Item
	 */
	String ZERO = "0";
	String DEFAULT_FLAG = "9";
	String WORSE_FLAG = "Z";

	/*
	 * Return + RNC
	 */
	String RN = "\r\n";
	/**
	 * Read from the system property once, when the interface is initialised, so it follows the
	 * running platform, unlike RN, which is always carriage return plus line feed.
	 */
	String LINE_SEPARATOR = System.getProperty("line.separator");

	/*
	 * Regex
	 */
	String STR_CONVERT = "x";
	String UNDERSCORE = "_";
	String SLASH = "/";
	String SEP = " - ";
	String DBL_PT = ":";
	String POINT = ".";
	String POURCENT = "%";
	String ET_CO = "&";
	String QUOTE = "\"";
	/**
	 * NO and NORD hold the same "N", so a string comparison cannot tell a boolean answer from the
	 * north hemisphere letter.
	 */
	String NO = "N";
	String YES = "Y";
	String PLUS = "+";
	String MOINS = "-";
	String STAR = "*";
	String NORD = "N";
	String SUD = "S";
	String EST = "E";
	String OUEST = "O";
	String OUEST_EN = "W";
	String POURCENT_S = POURCENT + "s";
	String EXT_XML = ".xml";
	String EXT_TXT = ".txt";
	String EXT_NC = ".nc";
	String EXT_CSV = ".csv";
	String SVN_DIR = ".svn";
	String EXT_BAT = ".bat";
	String EXT_SH = ".sh";
	String TAB = "\t";
	String SEMICOLON = ";";
	String COMMA = ",";
	String SPACE = " ";
	String EMPTY_STRING = "";
	String ANY_STRING = ".*";
	/**
	 * Same text that Java prints for a NaN number, which is the marker Formatter replaces with
	 * spaces.
	 */
	String NO_VALUE = "NaN";

	/*
	 * Referentials names
	 */
	String WSSURVEY = "WSSURVEY";
	String IDEDMO = "IDEDMO";
	String PARAMETER = "PARAMETER";
	String DATATYPE = "DATATYPE";
	String SHIP = "SHIP";
	String DATACENTRE = "DATACENTRE";
	String REGION = "REGION";
	String SUBPARAMETER = "subParameter";
	String VIA = "VIA";

	/*
	 * Process
	 */
	static enum E_Availability {
		publicly, limited, confidential;
		/**
		 * Maps each constant to one letter: publicly to "P", limited to "L", confidential to "C";
		 * the empty default is returned only for a constant without a case.
		 */
		public String getCode() {
			String code = "";
			switch (this) {
			case publicly:
				code = "P";
				break;
			case limited:
				code = "L";
				break;
			case confidential:
				code = "C";
				break;
			}
			return code;
		}
	}

	static enum E_ProcessType {
		CRUISE_FILE, CRUISE_DIR, COLLECTION_DIR, COLLECTION_FILES
	}

	static enum E_EndData {
		EOF, EMPTY_LINE, BEGIN_LINE_CHANGES, NEXT_START_WITH, END_WITH, COLUMNCHANGE
	}

	static enum E_InputType {
		PROFILE, TIMESERIES, TRAJECTORY, UNKNOWN
	}

	static enum E_MesureType {
		BSSURF, BSBED, ASLVL, UNKNOWN
	}


	/**
	 * Formatter.formatStationNumber zero-pads to 5 characters for MEDATLAS ("42" becomes "00042"),
	 * cuts at 55 characters for the four ODV and NetCDF values, and leaves UNKNOWN unchanged.
	 */
	static enum E_TypeConversion {
		MEDATLAS, ODV_MULTISTATIONS, ODV_MONOSTATION, UNKNOWN, NETCDF_MONOSTATION, NETCDF_MULTISTATIONS
	};

	/*
	 * Batch Options
	 */
	String BATCH_NAME = "nemo_batch";
	String optNoSplash = "nosplash";

	String optBatch = "batch";
	String optInputFile = "i";
	String optOutputFile = "o";
	String optModelFile = "m";
	String optConv = "c"; // "MEDATLAS", "ODV_MULTISTATIONS", "ODV_MONOSTATION"
							// (cf. E_TypeConversion)
	String optOdvMono = "mono";
	String optOdvMulti = "multi";
	// tri datasets mode NetCDF/ODV
	String optSortDatas = "sort";

	// options of netcdf schema
	String optDatasetRef = "datasetRef";
	String optCruiseName = "cruiseName";
	String optCruiseComment = "cruiseComment";
	String optLocalCsrIdentifier = "localCsrIdentifier";
	String optBshCsrReference = "bshCsrReference";
	String optShipCode = "shipCode";

	// option to generate Cdi Summary netcdf file
	String optCdiSummary = "cdiSummary";

	// option to update NetCDF completion table
	String optCouplingTableUpdate = "couplingTableUpdate";
	String optCouplingTablePrefix = "couplingTablePrefix";

	// Gestion des nomenclatures NVS
	String optUpdateVocabs = "updateVocabs";

	/**
	 * A format equal to this value makes Formatter.formatParameter return the value text
	 * untouched, the same as an empty format.
	 */
	String DATETIME_CHOICE_ISO = "ISO8601";
	String DATETIME_CHOICE_JULIAN = "JULIAN DAY";

	/*
	 * EDMERP
	 */
	// Longueur max. d'une chaîne de l'EDMERP
	int MAX_EDMERP_STRING_SIZE = 28;

	/*
	 * Shared
	 */
	enum DataListTypeEnum {
		P011_VIA_P091, P091, P011_VIA_P021, UNKNOWN
	}
}
