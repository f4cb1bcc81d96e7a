/*
 * Holds the application's interface texts as public static String fields that are filled once,
 * from a properties bundle, when the class is first used. The static block picks the bundle name
 * from the configured language, adding a suffix only when it equals one of two language constants.
 * It then lets NLS assign each field the value of the key with the same name. getString looks up a
 * key given as a string through ResourceBundle, reads the configured language again on every call,
 * and returns the key wrapped in exclamation marks when the bundle or the key cannot be found. The
 * private constructor leaves static access as the only use.
 */
package fr.lorlerex.nemo.util;

import fr.lorlerex.nemo.Nemo;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.osgi.util.NLS;

/**
 * Classe utilitaire pour gerer les labels de l'interface en plusieurs langues.
 * 
 */
public class Messages {

	/** nom du bundle */
	private static final String BUNDLE_NAME = "fr.lorlerex.nemo.util.messages"; //$NON-NLS-1$

	/** titre boite dialogue application */
	public static String application_directoryTitle;
	/**
	 * No Java code assigns this field or the others below. NLS writes into each one the value of
	 * the properties key spelled exactly like the field name. Renaming a field without renaming
	 * its key in every language file leaves that field without its text.
	 */
	public static String application_fileTitle;
	public static String application_modelTitle;
	public static String success;
	/**
	 * Properties keys are case-sensitive, so this field reads the key error and the field ERROR
	 * further down reads a separate key ERROR. Each language file needs both keys, and they can
	 * hold different texts.
	 */
	public static String error;
	/** titre menu */
	public static String menu_model;
	/**
	 * Menu labels are read only once, when the class initialises. Nothing in this class assigns
	 * the fields again, so a change to the configured language afterwards leaves them in the
	 * language loaded at startup.
	 */
	public static String menu_couplingTable;
	public static String menu_options;
	public static String menu_help;
	public static String menu_quit;
	/** titre onglet */
	public static String onglet_file;
	/**
	 * Each tab title needs its key in the bundle file chosen at startup. For a field with no key,
	 * NLS stores a missing-message text naming the field instead of leaving it null, so the gap
	 * shows up on screen.
	 */
	public static String onglet_cruise;
	public static String onglet_station;
	public static String onglet_data;
	public static String onglet_convert;
	/** label onglet erreur */
	public static String onglet_file_error;
	/**
	 * The file, cruise, station and data tabs each have an _error key here and a _valid key below.
	 * The convert tab listed above has neither, so only those four tabs get the pair.
	 */
	public static String onglet_cruise_error;
	public static String onglet_station_error;
	public static String onglet_data_error;
	/** label onglet valide */
	public static String onglet_file_valid;
	public static String onglet_cruise_valid;
	public static String onglet_station_valid;
	public static String onglet_data_valid;
	/**
	 * NLS matches fields to keys by name, not by their order in the class. success_etape loads the
	 * same way wherever it is declared, and moving fields between groups has no effect on loading.
	 */
	public static String success_etape;
	
	/** bouton */
	public static String button_browse;
	/**
	 * Adding a button label means declaring a public static String here and adding the same key to
	 * the base file and to each language file. A key that exists only in a file, with no field,
	 * can still be read through getString.
	 */
	public static String button_reload;
	public static String button_validateStep;
	public static String button_validateAllSteps;
	public static String button_serverIni;
	public static String button_xmlIni;
	public static String button_reset;
	/**
	 * These fields must stay public, static and non-final. NLS only writes to fields with those
	 * modifiers, and other classes read them directly because the class offers no getters for
	 * them.
	 */
	public static String button_set;
	public static String button_convert;
	public static String button_restore;
	
	/** label vue */
	public static String typeFile_profile;
	/**
	 * There are three typeFile keys and five variant keys. Nothing in this class links them to one
	 * another or to any other value: each one is only a text looked up by its name.
	 */
	public static String typeFile_timeseries; 
	public static String typeFile_trajectory;
	public static String variant_physicochemical;
	public static String variant_biological;
	public static String variant_flowcytometry;
	public static String variant_microlitter;
	public static String variant_microlitter_in_sediment;
	
	/**
	 * The view_file fields form one block of keys with a shared prefix. The prefix is only part of
	 * each key's name and has no meaning for NLS, which treats every key separately.
	 */
	public static String view_file_inputTitle;
	public static String view_file_outputTitle;
	public static String view_file_fileType;
	public static String view_file_variant;
	public static String view_file_processCruise;
	public static String view_file_cruiseFile;
	public static String view_file_cruiseDir;
	public static String view_file_processCollection;	
	public static String view_file_collectionCas1;
	public static String view_file_collectionCasN;
	public static String view_file_multiStations;
	public static String view_file_separator;
	/**
	 * Each separator option has its own key, so a translation can change the label of one option
	 * without touching the others.
	 */
	public static String view_file_sepTab;
	public static String view_file_sepSemi;
	public static String view_file_sepComma;
	public static String view_file_sepSpace;
	public static String view_file_sepOther;
	public static String view_convert_monoFichier;
	public static String view_convert_monoStation;
	public static String view_convert_sort;

	/**
	 * Every summary label is a separate key. A language file that defines only some of them mixes
	 * translated texts with missing-message texts in the same summary.
	 */
	public static String view_convert_summary_title;
	public static String view_convert_summary_dataTypeLabel;
	public static String view_convert_summary_inputFileLabel;
	public static String view_convert_summary_modelFileLabel;
	public static String view_convert_summary_modelFileNotSaved;
	public static String view_convert_summary_inputDirectoryLabel;
	public static String view_convert_summary_outputFormatLabel;
	public static String view_convert_summary_createCDISummaryInfo;
	public static String view_convert_summary_updateCouplingTableInfo;

    /** column table meta-données */
    public static String table_label_meta;
    /**
     * table_label_code and table_label_codeName further down are unrelated keys. A shared
     * beginning of a name links nothing, because lookup compares whole names only.
     */
    public static String table_label_is_string;
    public static String table_label_code;
    public static String table_label_userlabel;
    public static String table_label_long_name;
    public static String table_label_standard_name;
    public static String table_label_testIn;
    public static String table_label_testOut;
    public static String table_label_unit;
    public static String table_label_valueIn;
    public static String table_label_valueOut;
    public static String table_label_testFlag;
    public static String table_label_startFlag;
    public static String table_label_endFlag;
    public static String table_label_columnFlag;
    public static String table_label_number;
    public static String table_label_sensor;
    public static String table_label_qc;
    public static String table_label_intrument;
    public static String table_label_fallRate;
    /**
     * This field is declared among the table labels but is read from its own key, like every other
     * field. Being in the same group does not make it share a value with them.
     */
    public static String table_checkColumn_tooltip;
    
    /** label table unite P061*/
	public static String unitTable_label_unit;
	/**
	 * The three unit table labels are each looked up on their own. Renaming one of them needs the
	 * same change in every language file that the static block can select.
	 */
	public static String unitTable_label_unitAbbr;
	public static String unitTable_label_unitKey;
	
    /** menu contextuel de la table de la vue de fichier*/
    public static String menu_label_set_start_end;
    /**
     * Context-menu labels are shared global state. Since the fields are public and non-final, code
     * anywhere that assigns one changes the text for every reader until the application restarts.
     */
    public static String menu_label_set_column;
    public static String menu_label_autofillNextColumn;
    public static String menu_label_updateTest;
    public static String menu_label_addParameter;
    public static String menu_label_autofillParameters;
    public static String menu_label_selectP061Unit;
    public static String menu_label_selectFormat;
    public static String menu_label_selectConversion;
    public static String menu_label_selectInput;
    public static String menu_label_selectOutput;
    public static String menu_label_selectLongName;
    public static String menu_label_selectStandardName;
    public static String menu_label_upType;
    public static String menu_label_downType;
    public static String menu_label_removeType;
    public static String menu_label_removeParam;
    public static String menu_label_setFlag;
    public static String menu_label_autofillNextFlag;
    public static String menu_label_deleteFlag;
    public static String menu_label_addFlag;
    public static String menu_label_removeFlag;
    public static String menu_label_list;
    public static String menu_label_instrumentList;
    public static String menu_label_deleteinstrument;
    
    /**
     * Like the other fields, these two are filled only when the class initialises. Reading them
     * from another class always triggers that initialisation first, so they are never seen unset.
     */
    public static String menu_label_addEdmerp;
    public static String menu_label_removeEdmerp;

    /** boite de dialogue*/
    public static String spinnerDialog_message;
    
    /** libellé page*/
	public static String label_manual_01;
	/**
	 * The numbered suffixes such as _01 and _02 are part of the key names themselves. Nothing
	 * derives or counts them, so label_auto_02 is looked up exactly as written.
	 */
	public static String label_noValue_01;
	public static String label_auto_01;
	public static String label_auto_02;
	public static String label_position;
	public static String label_format;
	public static String label_conversion;
	public static String label_formule;
	public static String label_line;
	public static String label_start;
	public static String label_end;
	public static String label_column;
	public static String label_variable;
	public static String label_variable_comment;
	public static String label_test;
	public static String label_file;
	public static String label_string;
	public static String label_defaultValue;
	
	/** message de confirmation*/
	public static String confirm_saveModel;
    /**
     * This confirmation text comes from the bundle chosen at class initialisation. It keeps that
     * language even if the configuration switches language while the application runs.
     */
    public static String confirm_quit;
	public static String confirm_eraseFile;
	public static String confirm_useDir;
	
	/** éditeur formulaire vue fichier */
	public static String edit_file_title;
	/**
	 * The editor labels for the file view follow the same one-field, one-key rule. A key left out
	 * of one language file affects only that language, because the static block loads a single
	 * file chosen by the configured language.
	 */
	public static String edit_file_enteteFichier_title;
	public static String edit_file_enteteFichier;
	public static String edit_file_enteteStation_title;
	public static String edit_file_enteteStation;
	public static String edit_file_enteteStation_radNumber;
	public static String edit_file_enteteStation_setter;
	public static String edit_file_enteteStation_radIndicator;
	public static String edit_file_enteteStation_indicator;
	public static String edit_file_enteteStation_linesBeforeData;
	public static String edit_file_enteteStation_separator;
	public static String edit_file_columnTitlesSection;
	public static String edit_file_columnTitlesSection_title;
	public static String edit_file_columnTitlesSection_desc;
	public static String edit_file_columnTitlesSectionOnOff;
	public static String edit_file_p09CodeSection;
	public static String edit_file_p01CodeSection;
	public static String edit_file_finStation_title;
	public static String edit_file_finStation;
	public static String edit_file_indicFinDonnees_title;
	public static String edit_file_indicFinDonnees;	
	
	/**
	 * The endstation group keys and the idc keys are independent entries. Their order here has no
	 * effect on what NLS assigns.
	 */
	public static String edit_file_endstation_group1;
	public static String edit_file_endstation_group2;
	public static String edit_file_idcEOF;
	public static String edit_file_idcEmptyLine;
	public static String edit_file_idcBeginLineChange;
	public static String edit_file_idcColumnCellChange;
	public static String edit_file_idcNextStation;
	public static String edit_file_idcNextStationRegexp;
	public static String edit_file_idcManual;
		
	public static String edit_file_sectionRuptureDonnees_end_with;	
	public static String edit_file_termination_start;
	public static String edit_file_beginLineChange;
	public static String edit_file_columnCellChange;
	
	/** éditeur formulaire vue campagne */
	public static String edit_cruise_title;
	/**
	 * The cruise editor texts come from the same single bundle as the file editor texts, so one
	 * language file has to cover every editor section.
	 */
	public static String edit_cruise_sectionReference;	
	public static String edit_cruise_sectionReference_lib;
	public static String edit_cruise_cruiseRef;	
	public static String edit_cruise_cruiseLocalCsrId;
	public static String edit_cruise_cruiseLocalCsrId_unableToCheck;
	public static String edit_cruise_cruiseLocalCsrId_unableToCheckMissingCSREdmoId;
	public static String edit_cruise_cruiseLocalCsrId_doesNotExist;
	public static String edit_cruise_cruiseBshCsrId_doesNotExist;
	public static String edit_cruise_cruiseBshCsrReference;
	public static String edit_cruise_uniqueCSR;
	public static String edit_cruise_cruiseName;
	public static String edit_cruise_ship;
	public static String edit_cruise_sectionLocation;
	public static String edit_cruise_sectionLocation_lib;
	public static String edit_cruise_startDate;
	public static String edit_cruise_endDate;
	public static String edit_cruise_region;
	public static String edit_cruise_sectionDataSource;
	public static String edit_cruise_sectionDataSource_lib;
	public static String edit_cruise_country;
	public static String edit_cruise_lab;
	public static String edit_cruise_chief;
	public static String edit_cruise_edmerp;
	public static String edit_cruise_sectionArchiving;
	public static String edit_cruise_sectionArchiving_lib;
	public static String edit_cruise_dataCenter;
	public static String edit_cruise_confident;
	public static String edit_cruise_sectionDataTypes;
	public static String edit_cruise_sectionDataTypes_lib;
	public static String edit_cruise_sectionComments;
	public static String edit_cruise_sectionComments_lib;
	public static String edit_cruise_openXML;
	
	/** éditeur formulaire vue stations */
	public static String edit_station_title;
	/**
	 * The plain key and its _traj counterpart are two distinct keys. Nothing in this class picks
	 * between them.
	 */
	public static String edit_station_sectionReference_lib;
	public static String edit_station_sectionReference_lib_traj;
	public static String edit_station_refIncrement;
	public static String edit_station_useInLocalCdiId;
	public static String edit_station_sectionDataType_lib;
	public static String edit_station_sectionDataType_withManualInput_lib;
	public static String edit_station_sectionHistory_lib;
	public static String edit_station_sectionComment_lib;
	public static String edit_station_sectionSurface_lib;
	public static String edit_station_sectionTime_lib;
	public static String edit_station_sectionDate_lib;
	public static String edit_station_sectionLat_lib;
	public static String edit_station_sectionLon_lib;
	public static String edit_station_sectionDepth_lib;
	public static String edit_station_sectionSensorDepth_lib;
	public static String edit_station_sectionMagn_lib;
	public static String edit_station_sectionSampling_lib;
	public static String edit_station_sectionQCflags_lib;
	public static String edit_station_sectionQCflags_problem;

	/** éditeur formulaire vue données */
	public static String edit_data_title;
	/**
	 * The parameter list keys that contain vocabulary codes, such as P091 or P011viaP021, are
	 * matched by exact name, including the case of every letter.
	 */
	public static String edit_data_parametersList;
	public static String edit_data_parameterListP091;
	public static String edit_data_parameterListP011viaP091;
	public static String edit_data_parameterListP011viaP021;
	public static String edit_data_parameterListAutoFill;
	public static String edit_data_mesureType_label;
	public static String edit_data_verticalParameters_label;
	public static String edit_data_verticalParameters_depthBSSurf;
	public static String edit_data_verticalParameters_depthBSBed;
	public static String edit_data_verticalParameters_pressure;
	public static String edit_data_verticalParameters_heightASLvl;
	public static String edit_data_verticalParameters_info_chooseDepthBSBed;
	public static String edit_data_verticalParameters_info_chooseDepthBSurfOrPressure;
	public static String edit_data_verticalParameters_info_chooseHeightASLvl;
	public static String edit_data_belowSeaSurface;
	public static String edit_data_belowSeaBed;
	public static String edit_data_aboveSeaLevel;
	public static String edit_data_P091;
	public static String edit_data_P021;
	public static String edit_data_P011;
	public static String edit_data_P061;
	public static String edit_data_L22;
	public static String edit_data_L33;
	public static String edit_data_P07;
	public static String edit_data_error_dataListUnknown;
	public static String edit_data_dataListDialogBox_title;
	public static String edit_data_dataListDialogBox_text;
	public static String edit_data_parameterIsText;
	public static String edit_data_parameterIsNumeric;
	public static String edit_data_fallrate_grouplabel;
	public static String edit_data_fallrate_selectButtonLabel;
	public static String edit_data_fallrate_resetButtonLabel;	
	
	/**
	 * The dialog fields come in _title and _text pairs, each pair a separate key. Translating only
	 * one half of a pair leaves the other half in whatever form the selected file holds.
	 */
	public static String edit_data_selectLongNameDialog_title;
	public static String edit_data_selectLongNameDialog_text;
	public static String edit_data_selectConversionDialog_title;
	public static String edit_data_selectConversionDialog_text;
	public static String edit_data_selectInputDialog_title;
	public static String edit_data_selectInputDialog_text;
	public static String edit_data_selectOutputDialog_title;
	public static String edit_data_selectOutputDialog_text;	

	/** éditeur formulaire vue conversion */
	public static String edit_convert_title;
	/**
	 * The endODV, endNETCDF and endMED keys keep their upper-case letters. A key written in lower
	 * case in a properties file would not match these fields.
	 */
	public static String edit_convert_endODV;
	public static String edit_convert_endNETCDF;
	public static String edit_convert_endMED;
	public static String edit_convert_outputFilename;
	public static String edit_convert_outputDir;
	public static String edit_convert_sortStations;
	public static String edit_convert_batchInfoTitle;
	public static String edit_convert_cruiseLocalCsrId_unableToCreateMissingCSREdmoId;
	
	/**
	 * Although these fields carry the edit_file prefix, they are declared after the convert group.
	 * This has no effect, since loading goes by name only.
	 */
	public static String edit_file_info_medatlasForbiddenBecauseCollection;
	public static String edit_file_info_conversionNotApplicable;	
	public static String edit_file_info_P011viaP021_disabled;
	public static String edit_file_info_AboveSeaLevel_disabled;
	public static String edit_file_info_P091disabled;
	public static String edit_file_info_allowedOutputFormatsForBioCytoMicro;
	
	/** message d'erreur en couplage*/
	public static String error_preformat_impossible;
	/**
	 * Progress and success texts sit beside the error texts under one heading, but each still
	 * loads from its own key.
	 */
	public static String success_file_preformat;
	public static String progress_file_preformat;
	public static String progress_file_preformat_analyse;
	public static String progress_file_preformat_write;
	public static String error_missing_cruise_reference;
	public static String error_notValid;
	public static String error_file_preformat;
	public static String error_file_selectFile;
	public static String error_file_selectDir;
	public static String error_file_idcEmpty;
	public static String error_file_idcStartStationEmpty;
	public static String error_file_idcBeginLineChangeEmpty;
	public static String error_file_idcColumnCellChangeEmpty;
	public static String error_file_convertFormatUnknown;
	public static String error_file_inputTypeUnknown;
	public static String error_file_inputVariantUnknown;
	public static String error_cruise_openXml;
	public static String error_cruise_invalidXML;

	/**
	 * The data errors are separate keys. error_data_firstParam_depthBSSurf and
	 * error_data_firstParam_depthBSSurfOrPres are different names, so neither one is a fallback
	 * for the other.
	 */
	public static String error_data_removePRES;
	public static String error_data_firstParam_depthBSBed;
	public static String error_data_firstParam_depthBSSurfOrPres;
	public static String error_data_firstParam_depthBSSurf;
	public static String error_data_firstParam_nonUnique;	
  public static String error_data_missingDepthForTrajectory;
	public static String error_convert_invalideSteps;
	public static String error_convert_sdnmapping_paramcode;
	public static String error_convert_sdnmapping_paramunit;
	public static String error_convert_cancel;
	public static String error_convert_position;
	public static String error_convert_outputDir;
	public static String error_convert_outputFile;
	public static String error_convert_stationsDoubles;
	
	/**
	 * error_fileName_message and error_lineNumber_message are plain texts here; this class puts no
	 * values into them.
	 */
	public static String error_convert_stationHeader;
	public static String error_unknown_format;
	public static String error_fileName_message;
	public static String error_lineNumber_message;
	public static String error_batch_edmo;
	
	/** Paramètres - types de plateforme */
	public static String settings_typePlateForme;
	
	/** Paramètres - accès aux données */
	public static String settings_accesDonnees;
	
	/** Paramètres - version des formats de sortie */
	public static String settings_odvVersion;
	/**
	 * There is one settings key per output format version label, six in all including
	 * settings_odvVersion above. Each format has its own key rather than one shared text.
	 */
	public static String settings_netcdfVersion;
	public static String settings_medatlasVersion;
	public static String settings_bodvVersion;
	public static String settings_modvVersion;
	public static String settings_sodvVersion;
	
	/** erreur de réseau*/
	public static String error_updateSurvey_url;
	/**
	 * The network error texts are read like the other fields, so they show in the startup language
	 * even when the failure happens much later.
	 */
	public static String error_updateSurvey_distant;
	public static String error_updateSurvey_service;
	
	/** boite d'ouverture du modèle */
	public static String menu_openModel;
	/**
	 * The open-model texts include a menu label, a dialog text, a success text, an error text and
	 * warnings. They are all independent keys under one heading.
	 */
	public static String error_openModel;
	public static String dialog_openModel;
	public static String success_openModel;
	public static String warning_unvalid_openModel;
	public static String warning_addedParameters_update_deprecated;
	
	/** Action open survey */
    public static String action_openSurveyDesc;
    
    /** boite de dialogue Paramètres */
    public static String menu_settings;
    /**
     * The settings dialog texts include settings_lang_FR and settings_lang_EN. These are only
     * labels and play no part in the language choice made in the static block, which compares the
     * configured value with two language constants.
     */
    public static String settings_title;
    public static String settings_description;
    public static String settings_general;
    public static String settings_dir;
    public static String error_settings_dir;
    public static String settings_lang;
    public static String settings_lang_FR;
    public static String settings_lang_EN;
    public static String button_cancel;
    public static String button_validate;  
    public static String button_edit_flags;  
    public static String settings_proxy;
    public static String settings_proxy_adr;
    public static String settings_proxy_port;
    public static String settings_proxy_login;
    public static String settings_proxy_pass;
    public static String warning_settings_title;
    public static String warning_settings;
    public static String error_settings_proxy_title;
    public static String error_settings_proxy;
    public static String settings_dir_model;
    public static String settings_dir_data;
    public static String settings_datacenter;
    public static String settings_EDMOauthor;
    public static String settings_EDMOCSRauthor;
    
    /**
     * The settings_EDMO fields differ only in their suffix case. settings_EDMOori and
     * settings_EDMOcustodian must match keys with exactly that mix of upper and lower case.
     */
    public static String settings_dataDist_web;
    public static String settings_dataDist_met;
    public static String settings_EDMOori;
    public static String settings_EDMOcustodian;
    public static String settings_EDMOdist;
    
    public static String menu_label_search;
    
    public static String settings_web_vocab;
    public static String settings_mapping_fileName;
    public static String settings_flags;    
    // - table qualité 
	public static String table_label_label;
	public static String table_label_local;
	public static String table_label_seadatanet;
	public static String menu_label_add;
	public static String menu_label_remove;
	public static String menu_label_default;
	public static String menu_label_new;
	public static String error_table_code;
	public static String menu_label_load;
	
    /**
     * settings_cdi_check and settings_mapping_check are different keys from settings_cdi and
     * settings_mapping below, even though their names begin the same way.
     */
    public static String settings_cdi_check;
    public static String settings_mapping_check;
    public static String settings_web;
    public static String settings_EDMO;
    public static String settings_EDMO_choice_button;
    public static String settings_EDMO_search_label;
    
    public static String settings_cdi;
    public static String settings_mapping;
    public static String settings_dateODV;
    
    /**
     * Settings error texts are loaded eagerly with every other field, so they are ready even if an
     * error happens right after startup.
     */
    public static String error_settings_cdi;
    public static String error_settings_mapping;
    public static String error_settings_config;
    public static String settings_web_nemo;
    public static String settings_web_nautilus;
    public static String settings_web_edmo;
    public static String settings_web_edmerp;
    public static String error_missing;
    // - erreur automatique dans le fichier de config
    public static String error_settings_outputFormat;
    public static String error_table;
    
    public static String settings_defaultOutputFormat;
    public static String settings_flagDefault;
    // - popup tableau qualité
    public static String settings_flags_title;
    // - colonne edmoId
    public static String settings_edmoCol_code;
    /**
     * The four EDMO column headers are separate keys, so a language file can rename any column
     * header on its own.
     */
    public static String settings_edmoCol_name;
    public static String settings_edmoCol_country;
    public static String settings_edmoCol_exist;
    
    /** action batchBuilder */
    public static String batchBuilder_action;
    
    /** boite de dialogue éditer la ligne de coammnde */
    public static String batchBuilder_title;
    /**
     * The batch builder dialog texts share the batchBuilder prefix. Only exact names matter, so
     * batchBuilder_file_inputFile and batchBuilder_dir_inputDir are unrelated entries.
     */
    public static String batchBuilder_message;
    public static String batchBuilder_text;
    public static String batchBuilder_fileTab;
    public static String batchBuilder_directoryTab;
    public static String batchBuilder_inputOutput;
    public static String batchBuilder_file_inputFile;
    public static String batchBuilder_file_modelFile;
    public static String batchBuilder_file_outputFile;
    public static String batchBuilder_conversion;
    public static String batchBuilder_conversionType;
    public static String batchBuilder_conversion_medatlas;
    public static String batchBuilder_conversion_odv;
    public static String batchBuilder_conversion_netcdf;
    public static String batchBuilder_conversionOption;
    public static String batchBuilder_conversion_mono;
    public static String batchBuilder_conversion_multi;
    public static String batchBuilder_other;
    public static String batchBuilder_file_datasetRef;
    public static String batchBuilder_file_cruiseName;
    public static String batchBuilder_file_cruiseComment;
    public static String batchBuilder_file_localCsrIdentifier;
    public static String batchBuilder_file_bshCsrReference;
    public static String batchBuilder_sort;
    public static String batchBuilder_file_cdiSummary;
    public static String batchBuilder_couplingUpdate;
    public static String batchBuilder_couplingTablePrefix;
    public static String batchBuilder_file_shipCode;
    public static String batchBuilder_dir_inputDir;
    public static String batchBuilder_dir_modelDir;
    public static String batchBuilder_dir_outputDir;
    public static String batchBuilder_dir_csvFile;
    public static String batchBuilder_dir_cdiSummary;
    public static String batchBuilder_commandLine;
    public static String batchBuilder_button_reset;
    public static String batchBuilder_button_save;
    public static String batchBuilder_button_run;
    public static String batchBuilder_error_empty_filed;
    // - boite de dialogue SHELL
    public static String batchBuilder_logdialog_shelltitle;
    /**
     * The log dialog keys have their own shelltitle, title, message and close entries, four texts
     * that are looked up separately.
     */
    public static String batchBuilder_logdialog_title;
    public static String batchBuilder_logdialog_message;
    public static String batchBuilder_logdialog_close;
  
    /** User manual*/
    public static String usermanual_action;
    
    /**
     * The table_ fields for the reference tables are one key each. table_label_filter is a
     * distinct key from CouplingTableLabel_filter further down.
     */
    public static String table_edmo;
    public static String table_dataTypes;
    public static String table_parameters;
    public static String table_subparameters;
    public static String table_ships;
    public static String table_datacenter;
    public static String table_region;
    public static String table_survey;
    public static String table_label_filter;
    
    /** tabelau bouton select*/
    public static String button_select;
    
    /** erreur chargement table*/
    public static String error_table_dataTypes;
    /**
     * Only the data types and parameters tables have a load-error key here. The other tables in
     * the group above have no such field.
     */
    public static String error_table_parameters;
    
    /** nom dans le tableau des paramètres*/
    public static String table_label_codeName;
    
    /**
     * This success text is declared far from action_openSurveyDesc, which shares part of its name.
     * The two stay independent keys.
     */
    public static String success_openSurveyDesc;
    
    /** tableau des régions */
    public static String table_label_refName;
	
    /** tableau des campagnes */
    public static String survey_reference;
    /**
     * survey_reference and survey_name are column labels loaded like the rest. Their values are
     * fixed once the class has initialised.
     */
    public static String survey_name;
    
    /** tableau connect vers les sites web */
    public static String connect_nemo;
    /**
     * The connect fields are separate keys from the settings_web fields with matching suffixes, so
     * their texts can differ.
     */
    public static String connect_vocab;
    public static String connect_edmo;
    public static String connect_edmerp;
    
    /** fenetre de mise a jour manuelle */
	public static String update_shellTitle;
	/**
	 * The update window texts have one key per list or item to update, so adding an item to that
	 * window needs a new field and key pair.
	 */
	public static String update_barTitle;
	public static String update_title;
	public static String update_info;
	public static String update_nemolists;
	public static String update_data;
	public static String update_param;
	public static String update_survey;
	public static String update_vocablists;
	public static String update_edmo;
	public static String update_vocabmaps;
	
    /** dialog mise a jour de la base des fichiers CDI */
	public static String retrieved;
	/**
	 * retrieved and version are lower-case keys. The status words that follow are upper-case keys,
	 * and case has to match exactly in every language file.
	 */
	public static String version;
	/**
	 * UPDATED, CHECKED, FAILED, INTERRUPTED, ERROR and WARNING form six upper-case keys. ERROR and
	 * WARNING do not share values with the lower-case error field or any warning_ field.
	 */
	public static String UPDATED;
	public static String CHECKED;
	public static String FAILED;
	public static String INTERRUPTED;
	public static String ERROR;
	public static String WARNING;
	
    /** Dialog mise a jour de la base des fichiers mapping */
	public static String ImportMappingAction_1;
	/**
	 * The numeric suffixes such as _1 and _5 belong to the key names and are not indexes. Only the
	 * listed numbers exist as fields.
	 */
	public static String ImportMappingAction_5;
	public static String ExportMappingAction_1;
	public static String ExportMappingAction_5;
	public static String EditMappingAction_1;
	
    /** boite de dialogue d'export des prefixes */
 	public static String InputPrefixDossier_idTitle;
 	/**
 	 * The leading space on these two declarations does not matter; both are ordinary public static
 	 * fields loaded by name.
 	 */
 	public static String InputPrefixDossier_idMessage;

	/** table de couplage */
	public static String CouplingTable_launch;
	/**
	 * The coupling table fields are grouped by the parts of their names: Ajout, Table, Label,
	 * Action, Import and Export. Each one still maps to exactly one key.
	 */
	public static String CouplingTable_error;
	public static String CouplingTable_warning;
	public static String CouplingTable_info;
	public static String CouplingTable_confirm;
	public static String CouplingTableAjout_localcdiid;
	public static String CouplingTableAjout_modus;
	public static String CouplingTableAjout_format;
	public static String CouplingTableAjout_filename;
	public static String CouplingTableAjout_1;
	public static String CouplingTableRefresh_1;
	public static String CouplingTableRefresh_2;
	public static String CouplingTableRefresh_3;
	public static String CouplingTableTable_localcdiid;
	public static String CouplingTableTable_modus;
	public static String CouplingTableTable_format;
	public static String CouplingTableTable_filename;
	public static String CouplingTableTable_date;
	public static String CouplingTableLabel_modus;
	public static String CouplingTableLabel_modus1;
	public static String CouplingTableLabel_modus3;
	public static String CouplingTableLabel_filename;
	public static String CouplingTableLabel_LocalCdiId;
	public static String CouplingTableLabel_format;
	public static String CouplingTableLabel_filter;
	public static String CouplingTableAction_cancel;
	public static String CouplingTableAction_save;
	public static String CouplingTableAction_exit;
	public static String CouplingTableAction_refresh;
	public static String CouplingTableAction_newrecord;
	public static String CouplingTableAction_delete;
	public static String CouplingTableImport_1;
	public static String CouplingTableImport_2;
	public static String CouplingTableImport_3;
	public static String CouplingTableImport_4;
	public static String CouplingTableImport_5;
	public static String CouplingTableImport_6;
	public static String CouplingTableImport_7;
	public static String CouplingTableImport_8;
	public static String CouplingTableExport_1;
	public static String CouplingTableExport_2;
	public static String CouplingTableExit_confirm;
	public static String askDataType_Title;
	
	/** etapes */	
	public static String Etape_24;
	/**
	 * The Etape fields run from Etape_24 to Etape_134 with gaps, plus suffixed forms such as
	 * Etape_98_2 and Etape_103a. Each one is read as its exact name, and an absent number has no
	 * field.
	 */
	public static String Etape_27;
	public static String Etape_28;
	public static String Etape_32;
	public static String Etape_32blank;
	public static String Etape_32nodatatype;
	public static String Etape_33;
	public static String Etape_34;
	public static String Etape_36;
	public static String Etape_37;
	public static String Etape_38;
	public static String Etape_39;
	public static String Etape_43;
	public static String Etape_44;
	public static String Etape_52;
	public static String Etape_52traj;
	public static String Etape_53;
	public static String Etape_55;
	public static String Etape_56;
	public static String Etape_58;
	public static String Etape_60;
	public static String Etape_61;
	public static String Etape_64;
	public static String Etape_67;
	public static String Etape_70;
	public static String Etape_77;
	public static String Etape_79;
	public static String Etape_81;
	public static String Etape_88;	
	public static String Etape_98;
	public static String Etape_98_2;
	public static String Etape_98_3;
	public static String Etape_99;
	public static String Etape_102;
	public static String Etape_103;
	public static String Etape_103a;
	public static String Etape_103b;
	public static String Etape_106;
	public static String Etape_106b;
	public static String Etape_108;
	public static String Etape_109;
	public static String Etape_110;
	public static String Etape_111;
	public static String Etape_112;
	public static String Etape_113;
	public static String Etape_114;
	public static String Etape_115;
	public static String Etape_116;
	public static String Etape_117;
	public static String Etape_118;
	public static String Etape_119;
	public static String Etape_121;
	public static String Etape_122;
	public static String Etape_124;
	public static String Etape_125;
	public static String Etape_126;
	public static String Etape_127;
	public static String Etape_128;
	public static String Etape_129;
	public static String Etape_130;
	public static String Etape_131;
	public static String Etape_132;
	public static String Etape_133;
	public static String Etape_134;
	
	/** SaveAction*/
	public static String SaveAction_1;
	/**
	 * SaveAction_2 is not among these fields, so a key with that name in a file is never placed in
	 * a field. getString can still return it.
	 */
	public static String SaveAction_3;
	public static String SaveAction_4;
	public static String SaveAction_5;
	public static String SaveAction_6;
	public static String SaveAction_7;
	
	/** ViewLog*/
	public static String ViewLog_2;
	/**
	 * ViewLog_70 and ViewLog_75 sit among single-digit keys. The numbers are only text in the
	 * names and imply no order or range.
	 */
	public static String ViewLog_3;
	public static String ViewLog_4;
	public static String ViewLog_5;
	public static String ViewLog_6;
	public static String ViewLog_70;
    public static String ViewLog_75;
	public static String ViewLog_8;
	
	/**
	 * The Utils fields are plain keys like the others. Their numbers are part of the name and are
	 * never computed.
	 */
	public static String Utils_4;
	public static String Utils_5;
	public static String Utils_6;
	public static String Utils_26;
	public static String Utils_27;
	public static String Utils_28;


	/**
	 * The Regexp fields hold message texts looked up by name. This class never uses them as
	 * patterns.
	 */
	public static String Regexp_3;
	public static String Regexp_4;
	public static String Regexp_5;
	public static String Regexp_6;
	public static String Regexp_8;
	public static String Regexp_10;
	public static String Regexp_12;
	public static String Regexp_15;
	public static String Regexp_19;
	public static String Regexp_20;
	public static String Regexp_21;
	public static String Regexp_22;

	/**
	 * SWTProcess_CDIresume is a named key alongside the numbered ones. Mixing numbered and named
	 * suffixes makes no difference to loading.
	 */
	public static String SWTProcess_1;
	public static String SWTProcess_2;
	public static String SWTProcess_3;
	public static String SWTProcess_4;
	public static String SWTProcess_5;
	public static String SWTProcess_CDIresume;

	/**
	 * These three CDIResumeWriter fields load from their own keys. The class attaches no other
	 * behaviour to them.
	 */
	public static String CDIResumeWriter_choixFichier;
	public static String CDIResumeWriter_idTitle;
	public static String CDIResumeWriter_configMessage;
	
	/**
	 * The StationModel, PropertyModel and ParameterModel fields follow the same numbered-key
	 * pattern. Each number is fixed in its name.
	 */
	public static String StationModel_1;
	public static String StationModel_2;
	public static String StationModel_3;
	
	public static String PropertyModel_1;
	public static String PropertyModel_2;
	public static String PropertyModel_3;
	public static String PropertyModel_4;
	
	/**
	 * A single field under this name only means the bundle needs one key with this exact name.
	 */
	public static String SingleFileSurvey_1;
	
	public static String ParameterModel_1;
	public static String ParameterModel_2;
	
	/** parseChar*/	
	public static String errorParseChar;

	
	/** FileModel édition du mapping*/
	public static String warning_model_old;
	/**
	 * Both model warnings load when the class initialises, so they keep the startup language even
	 * if shown after a later language change.
	 */
	public static String warning_model_stationNumberFixedForTrajectory;
	
	/** HttpConnect BODC check code list */
	public static String BODC_check_invalidDataTypeList;
	/**
	 * In the check group, key case follows each field exactly. BODC_check_datacenter_L30 reads a
	 * key with an upper-case L, the l30 fields read lower-case keys, and C77 and c77 differ in the
	 * same way.
	 */
	public static String BODC_check_param;	
	public static String BODC_check_param_p09;
	public static String BODC_check_param_p09_deprecated;
	public static String BODC_check_param_p01fromp09_deprecated;
	public static String BODC_check_param_p09_notExist;
	public static String BODC_check_param_p01fromp09_notExist;
	public static String BODC_check_param_p01;
	public static String BODC_check_param_p01_deprecated;
	public static String BODC_check_param_p01_notExist;
	public static String BODC_check_param_p02;
	public static String BODC_check_param_p02_deprecated;
	public static String BODC_check_param_p02_notExist;
	public static String BODC_check_unit_p06;
	public static String BODC_check_param_p06_deprecated;
	public static String BODC_check_param_p06_notExist;
	public static String BODC_check_param_p06_labelUpdate;
	public static String BODC_check_param_p06_p01fromp09;
	public static String BODC_check_instrument_l22;
	public static String BODC_check_intrument_l22_deprecated;
	public static String BODC_check_intrument_l22_notExist;
	public static String BODC_check_fallrate_l33;
	public static String BODC_check_fallrate_l33_deprecated;
	public static String BODC_check_fallrate_l33_notExist;	
	public static String BODC_check_ship_c17;
	public static String BODC_check_ship_c17_deprecated;
	public static String BODC_check_ship_c17_notExist;
	public static String BODC_check_region_c19;
	public static String BODC_check_region_c19_deprecated;
	public static String BODC_check_region_c19_notExist;
	public static String BODC_check_country_c18;
	public static String BODC_check_country_c18_deprecated;
	public static String BODC_check_countryNoLabel_c18_deprecated;
	public static String BODC_check_country_c18_notExist;
	public static String BODC_check_countryNoLabel_c18_notExist;
	public static String BODC_check_datacenter_L30;
	public static String BODC_check_datacenterNoLabel_l30_deprecated;
	public static String BODC_check_datacenter_l30_deprecated;
	public static String BODC_check_datacenterNoLabel_l30_notExist;
	public static String BODC_check_datacenter_l30_notExist;
	public static String BODC_check_datatype_C77;
	public static String BODC_check_datatype_c77_deprecated;
	public static String BODC_check_datatype_c77_notExist;
	
	/**
	 * These last three texts are loaded like the rest, during the same static initialisation that
	 * begins in the block below.
	 */
	public static String NemoVersionUpdateAvailable;
	public static String NemoVersionUnreachable;
	public static String JavaVersionHigherThanNine;	
	
	static {
		// init format des labels selon langue
		String langue = Nemo.getInstance().getConfig().getLang();		
		StringBuffer bundleName = new StringBuffer(BUNDLE_NAME);
		// Only the two supported languages get a suffix, giving for example
		// "fr.lorlerex.nemo.util.messages_fr". Any other value falls back to the unsuffixed base
		// bundle. getLang must not return null here: the equals call would throw and the class
		// would fail to initialise.
		if (langue.equals(Intern.lang_fr) || langue.equals(Intern.lang_en)) {
			bundleName.append("_");
			bundleName.append(langue);
		}
		// NLS loads the properties file for the built name and writes each key into the public
		// static field of the same name. It runs only from this block, so every field's language
		// is fixed at this point for the life of the class.
		NLS.initializeMessages(bundleName.toString(), Messages.class);
	}
	
	/** constructeur */
	private Messages() {}
	
	/** surcharge de la méthode getString pour passer la clé en paramètre
	 * @param key clé du message à traduire
	 * @return traduction du message.
	 * */
	public static String getString(String key) {	
		// The catch covers only MissingResourceException. That exception is thrown both when no
		// bundle with this name is found and when the bundle lacks the key. A null key makes
		// ResourceBundle.getString throw NullPointerException, and a null language fails on
		// equals; both reach the caller.
		try {
			// The language is read again on each call instead of being cached. If the configured
			// language changes after class initialisation, getString already uses the new language
			// while the static fields still hold the startup texts.
			String langue = Nemo.getInstance().getConfig().getLang();		
			StringBuffer bundleName = new StringBuffer(BUNDLE_NAME);
			// This is the same test as in the static block, so both lookups use one bundle name.
			// Changing one copy without the other would make the fields and getString read
			// different files.
			if (langue.equals(Intern.lang_fr) || langue.equals(Intern.lang_en)) {
				bundleName.append("_");
				bundleName.append(langue);
			}
			// ResourceBundle.getBundle also takes the JVM default locale into account. It may try
			// names more specific than the built one before falling back to it, and it caches
			// loaded bundles, so repeated calls do not read the file again.
			ResourceBundle resource = ResourceBundle.getBundle(bundleName.toString());
			// Keys here are the same strings as the field names. For example,
			// getString("menu_quit") looks up the key that also fills the field menu_quit. It can
			// also reach keys that have no field at all.
			return resource.getString(key);
		} catch (MissingResourceException e) {
			// '!' is a char, but adding it to the String key concatenates strings. A missing key
			// menu_quit therefore gives "!menu_quit!", a marked text shown to the user in place of
			// an exception.
			return '!' + key + '!';
		}
	}
	
}
