package fr.lorlerex.nemo.ui;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.input.parameters.VerticalParametersList;
import fr.lorlerex.nemo.ui.edit.cruise.EditCruiseForm;
import fr.lorlerex.nemo.ui.edit.data.EditDataForm;
import fr.lorlerex.nemo.ui.edit.data.GroupVerticalParameters;
import fr.lorlerex.nemo.ui.edit.data.TypeFallRate;
import fr.lorlerex.nemo.ui.edit.file.EditFileForm;
import fr.lorlerex.nemo.ui.edit.station.EditStationForm;
import fr.lorlerex.nemo.ui.view.ViewLog;
import fr.lorlerex.nemo.util.Conversion;
import fr.lorlerex.nemo.util.Global.DataListTypeEnum;
import fr.lorlerex.nemo.util.Global.E_InputType;
import fr.lorlerex.nemo.util.Global.E_MesureType;
import fr.lorlerex.nemo.util.Global.E_ProcessType;
import fr.lorlerex.nemo.util.Global.E_TypeConversion;
import fr.lorlerex.nemo.util.Intern;
import fr.lorlerex.nemo.util.Messages;
import fr.lorlerex.sismer_tools.resources.ODVConstants.E_Variant;

import org.eclipse.jface.dialogs.MessageDialog;

/**
 * Class centralisant les différentes interdictions / autorisations de tous les paramétres de l'IHM de NEMO
 * Responsable de la cohérence de l'IHM 
 * (n'interdit pas que l'on puisse ne pas renseigner un champ mais coche / décoche les paramètres souvent utilisés)
 */
public class RulesManager {
	
	// Version du modèle d'import
	private String modelVersion;

	EditFileForm myEditFileForm;
	EditDataForm myEditDataForm;
	EditCruiseForm myEditCruiseForm;
	EditStationForm myEditStationForm;
	
	/** Mode de traitement type fichier campagne */
	private E_ProcessType myProcessType;

	
	/** variables du traitement en cours */
	private E_TypeConversion myConversionType;	
	private E_InputType myFileType;
	private E_Variant myInputVariant;
	private DataListTypeEnum myDataListType;
	private E_MesureType myMesureType; // type de mesure (sous la surface, au-dessus du fond, au-dessus du niveau de la mer)
	
	/** Paramétres verticaux */
	private VerticalParametersList myVerticalParametersList;

	/** autorisations Conversion type */
	private boolean cruiseEnabled;	
	private boolean medatlasEnabled;     		
	private boolean odvMonostationEnabled;	
	private boolean odvMultistationEnabled;    
	private boolean netCDFMonostationEnabled;  
	private boolean netCDFMultistationEnabled;
	
	/** autorisations dans le formulaire DATA **/
	private boolean m_aboveSeaLevel_Enabled = false;
	private boolean p_depthBSSurf_enabled;
	private boolean p_depthBSBed_enabled;
	private boolean p_pressure_enabled;
	private boolean p_heightASLvl_enabled;
	
	/** Separateur CSV pour le conteneur de variables */
	private String separator = null;

	/** Défaut autorisation */
	public static boolean  DEFAULT_CRUISE_ENABLED = true;	
	/**
	 * These defaults are public and mutable. Changing them changes what every reset, including
	 * reinitRules, restores.
	 */
	public static boolean  DEFAULT_MEDATLAS_ENABLED = true;     		
	public static boolean  DEFAULT_ODVMONOSTATION_ENABLED = true;	
	public static boolean  DEFAULT_ODVMULTISTATION_ENABLED = true;    
	public static boolean  DEFAULT_NETCDFMONOSTATION_ENABLED = true;  
	public static boolean  DEFAULT_NETCDFMULTISTATION_ENABLED = true;
	public static boolean  DEFAULT_DATALIST_P011viaP021_ENABLED = false;
	public static boolean  DEFAULT_DATALIST_P91_ENABLED = false;
	
	/** Defaut des variables reglant l'autorisation */
	public static E_ProcessType DEFAULT_PROCESSTYPE = E_ProcessType.CRUISE_FILE;
	public static E_TypeConversion DEFAULT_CONVERSIONTYPE = E_TypeConversion.UNKNOWN;
	public static E_InputType DEFAULT_FILETYPE = E_InputType.UNKNOWN;
	public static E_Variant DEFAULT_VARIANT = E_Variant.UNKNOWN;
	public static DataListTypeEnum DEFAULT_DATALIST = DataListTypeEnum.UNKNOWN;
	public static E_MesureType DEFAULT_MESURETYPE = E_MesureType.BSSURF;

	private String messageLog = "";
	
    /**
     * This is the single shared instance, created lazily on first call to getInstance.
     */
    private static RulesManager instance = null;
    
    public static RulesManager getInstance() {
        if (instance == null) {
            instance = new RulesManager();
        }
        return instance;
    }             

    /**
     * The forms are looked up only outside batch mode. In batch mode the form fields stay null,
     * and any method that touches myEditFileForm or myEditDataForm must not be called.
     * setDefaultValues itself touches no form, so construction succeeds in both modes.
     */
    private RulesManager(){
		if (!Nemo.getInstance().isBatchMode()) {
			myEditFileForm = Nemo.getInstance().getViewMain().getEditFileForm();
			myEditDataForm = Nemo.getInstance().getViewMain().getEditDataForm();
			myEditCruiseForm = Nemo.getInstance().getViewMain().getEditCruiseForm();
			myEditStationForm = Nemo.getInstance().getViewMain().getEditStationForm();
		}	
		setDefaultValues();
    } 
   
	public void init() {
		setDefaultValues();
	}
         
	/**
	 * Reinitialise les autorisations/interdictions à leur valeurs initiales
	 */
	private void setDefaultValues() {
		messageLog = "";
		
		myProcessType = DEFAULT_PROCESSTYPE;
		myFileType = DEFAULT_FILETYPE;
		
		medatlasEnabled = DEFAULT_MEDATLAS_ENABLED;     		
		odvMonostationEnabled = DEFAULT_ODVMONOSTATION_ENABLED;	
		odvMultistationEnabled = DEFAULT_ODVMULTISTATION_ENABLED;    
		netCDFMonostationEnabled = DEFAULT_NETCDFMONOSTATION_ENABLED;  
		netCDFMultistationEnabled = DEFAULT_NETCDFMULTISTATION_ENABLED;
		
		myConversionType = getDefaultConversionTypeWithRules();
		cruiseEnabled = DEFAULT_CRUISE_ENABLED;
				
		myDataListType = DEFAULT_DATALIST;  // UNKNOWN = impossible a choisir

		m_aboveSeaLevel_Enabled = !isConversionToMedatlas();
	    
		myVerticalParametersList = new VerticalParametersList();
		
		myMesureType = DEFAULT_MESURETYPE;
		rule_mesureType();
        
	}
	
	public void reinitVerticalParams() {
		myVerticalParametersList.setP_depthBSBed("");
		myVerticalParametersList.setP_depthBSSurf("");
		myVerticalParametersList.setP_pressure("");
	}
	
	public void resetFileForm() {
		setDefaultValues();
		// setDefaultValues resets the rule state first. The conversion is recomputed after the
		// form re-enables its conversion types, so that the selection matches the enabled choices.
		myEditFileForm.resetDefaultSelectionSeparator();		
		myEditFileForm.resetDefaultSelectionFileType();
		myEditFileForm.resetDefaultSelectionVariant();

		myEditFileForm.resetDefaultEnableConversionTypes();
		myConversionType = getDefaultConversionTypeWithRules();
		myEditFileForm.selectConversion(myConversionType);
		
		myEditFileForm.resetFileDataColumnTitles(false); // désautorise l'onglet
	}

	
	public void resetDataForm(){
		// The data list is pushed to the form before the vertical combos and table are cleared.
		myEditDataForm.selectDataList(myDataListType);
		
		m_aboveSeaLevel_Enabled = !isMedatlasEnabled(); // true si mode ODV ou NetCDF ou cruise
		myMesureType = DEFAULT_MESURETYPE;
		myEditDataForm.selectMesureType(myMesureType);
		rule_mesureType();
		
		// retire les certains combo de l'onglet data
		Nemo.getInstance().getViewMain().getEditDataForm().reinitParameters();
		Nemo.getInstance().getViewMain().getEditDataForm().reinitTableData();
		Nemo.getInstance().getViewMain().getEditDataForm().getMyGroupeVerticalParameters().removeAllToAllCombos();
		
	}
	
	/**
	 * This runs the process rule so that a collection process has already cleared medatlasEnabled.
	 * A configured MEDATLAS default then falls back to UNKNOWN. Other defaults are returned
	 * unchanged, even if their own flag is off. As a side effect, this changes the enable flags.
	 */
	private E_TypeConversion getDefaultConversionTypeWithRules(){
		E_TypeConversion defConversionType = Nemo.getInstance().getConfig().getDefaultConversionType();
		
		E_TypeConversion calc = E_TypeConversion.UNKNOWN;

		rule_process(false);
		rule_fileType(false);
		
		if(defConversionType == E_TypeConversion.MEDATLAS && isMedatlasEnabled() == false){
			calc = E_TypeConversion.UNKNOWN;
		} else {
			calc = defConversionType;
		}			
				
		return calc;
	}
	
    /**
     * This keeps the given conversion unless its enable flag is off. In that case it returns
     * UNKNOWN and appends one line to the log.
     */
    private E_TypeConversion getCurrentConversionTypeWithRules(E_TypeConversion conv){
    	E_TypeConversion applicableConv = conv;
    	
    	if ((odvMonostationEnabled  == false && conv == E_TypeConversion.ODV_MONOSTATION) ||  
    		(odvMultistationEnabled  == false && conv == E_TypeConversion.ODV_MULTISTATIONS) ||
    		(medatlasEnabled  == false && conv == E_TypeConversion.MEDATLAS) ||
    		(netCDFMonostationEnabled  == false && conv  == E_TypeConversion.NETCDF_MONOSTATION) ||
    		(netCDFMultistationEnabled  == false && conv == E_TypeConversion.NETCDF_MULTISTATIONS) ) {
    		applicableConv = E_TypeConversion.UNKNOWN;
    		
    		messageLog += Messages.edit_file_info_conversionNotApplicable + "\r\n";    			

    	}
    	return applicableConv;
    }
    
    /* 
     * Remet toutes les règles par défaut et reconstruit les réglementations actives
     */
    private void reinitRules(){
    	messageLog = "";
    	cruiseEnabled = DEFAULT_CRUISE_ENABLED;
    	medatlasEnabled = DEFAULT_MEDATLAS_ENABLED;     		
    	odvMonostationEnabled = DEFAULT_ODVMONOSTATION_ENABLED;	
    	odvMultistationEnabled = DEFAULT_ODVMULTISTATION_ENABLED;    
    	netCDFMonostationEnabled = DEFAULT_NETCDFMONOSTATION_ENABLED;  
    	netCDFMultistationEnabled = DEFAULT_NETCDFMULTISTATION_ENABLED;    	
    }
	
	
	/**
	 * Surcharge pour changement du mode de traitement emanant
	 * @param processType
	 */
	public void updateFromIHM(E_ProcessType processType){		
		// resetFileForm calls setDefaultValues, which puts myProcessType back to its default. That
		// is why the new process type is assigned only after it, just before the rules are rerun.
		resetFileForm();
		myEditFileForm.reinitAllButProcess();
		
		myProcessType = processType;
		reinitRules();		
		rule_process(true);
		rule_fileType(true);		
		
		myConversionType = getDefaultConversionTypeWithRules();
		// rule_conversionType may replace UNKNOWN with ODV_MULTISTATIONS for some variants. The
		// form selection below therefore has to follow it.
		rule_conversionType(true);	
		
		myEditFileForm.updateEnableConversionTypes();
		myEditFileForm.selectConversion(myConversionType);
		Nemo.getInstance().getViewMain().enableCruiseTab(isCruiseEnabled());
		ViewLog.styledTextLogErreurs.setText(messageLog);
	}
	
	
	/**
	 * Surcharge pour changement de la case Separator
	 */
	public void updateFromIHMSeparatorChecked(){		
		
		// The cached separator is updated only when the box is checked, or from the model through
		// updateFromModel_separator.
		if(myEditFileForm.isSeparatorChecked()){
			myEditFileForm.sectionDataColumnTitles.setEnabled(true);		
			separator = myEditFileForm.getSeparateur();
			myEditFileForm.sectionStationHeader.getUseSeparatorInStationHeader().setEnabled(true);
		} else {
			// The station-header option is unticked before it is disabled, so that a hidden
			// selection cannot stay active.
			myEditFileForm.sectionStationHeader.getUseSeparatorInStationHeader().setSelection(false);
			myEditFileForm.sectionStationHeader.getUseSeparatorInStationHeader().setEnabled(false);
			myEditFileForm.sectionDataColumnTitles.setEnabled(false);
		}
		updateFromIHMColumnTitlesInInputFile(); // ajout/retrait des titres dans la table data
		Nemo.getInstance().getViewMain().getEditDataForm().setMustReinitInputData(true);
	}
	
	
	/**
	 * Surcharge pour changement de la taille du vecteur de titre
	 */
	public void updateFromIHMColumnTitlesInInputFile(){		
		myEditFileForm.resetFileDataColumnTitles(myEditFileForm.isSeparatorChecked());
		Nemo.getInstance().getViewMain().getEditDataForm().setMustReinitInputData(true);
	}
	
	
	/**
	 * Set the code and the label of a fallrate when changed in IHM. It sets them to the model.
	 * @param typeFallrate  the new type of fallrate choosen.
	 */
	public void updateFromIHM(TypeFallRate typeFallrate) {
		Nemo.getInstance().getViewMain().getEditDataForm().setFallrateCode(typeFallrate.getKey());
		Nemo.getInstance().getViewMain().getEditDataForm().setFallrateLabel(typeFallrate.getTerm());
	}
	
	/**
	 * Retourne si un separateur CSV est renseigné
	 * @return VRAI si le separateur n'est ni null ni vide
	 */
	public boolean isSeparatorChecked(){
		if(separator != null && separator.isEmpty() == false){
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Retourne la chaine de charactére contenue dans la combo associée à la CheckBox Separator
	 * @return le caractére representant le separateur
	 */
	public String getSeparator(){
		// The pipe is a regex metacharacter, so it is returned escaped and matches literally when
		// passed to a regex API such as String.split. Every other separator is returned unchanged.
		// This throws if separator is null, so callers should test isSeparatorChecked first.
		if(separator.equals("|")){
			return "\\|";
		}
		return separator;
	}
	
	
	/**
	 * Surcharge pour changement du type de fichier emanant
	 * @param fileType
	 */
	public void updateFromIHM(E_InputType fileType){
		
		medatlasEnabled = DEFAULT_MEDATLAS_ENABLED;     		
		odvMonostationEnabled = DEFAULT_ODVMONOSTATION_ENABLED;	
		odvMultistationEnabled = DEFAULT_ODVMULTISTATION_ENABLED;    
		netCDFMonostationEnabled = DEFAULT_NETCDFMONOSTATION_ENABLED;  
		netCDFMultistationEnabled = DEFAULT_NETCDFMULTISTATION_ENABLED;
		
		myFileType = fileType;			
		reinitRules();
		rule_process(true);
		rule_fileType(true);
		// The variant rule runs after the process rule. Both only clear flags, so together they
		// keep the most restrictive set. The current conversion survives if it is still allowed.
		rule_variant(true);

		myConversionType = getCurrentConversionTypeWithRules(myConversionType);
		rule_conversionType(true);
		myEditFileForm.updateEnableConversionTypes();
		myEditFileForm.selectConversion(myConversionType);
		Nemo.getInstance().getViewMain().enableCruiseTab(isCruiseEnabled());
		ViewLog.styledTextLogErreurs.setText(messageLog);
		// The vertical parameter flags depend on the file type, so they are recomputed after it
		// changes.
		rule_mesureType();
	}

	public void updateFromModel(E_InputType fileType){
		medatlasEnabled = DEFAULT_MEDATLAS_ENABLED;     		
		odvMonostationEnabled = DEFAULT_ODVMONOSTATION_ENABLED;	
		odvMultistationEnabled = DEFAULT_ODVMULTISTATION_ENABLED;    
		netCDFMonostationEnabled = DEFAULT_NETCDFMONOSTATION_ENABLED;  
		netCDFMultistationEnabled = DEFAULT_NETCDFMULTISTATION_ENABLED;
		
		myFileType = fileType;			
		reinitRules();
		// reinitRules clears the flags set by the process and variant rules, so they are
		// reapplied here together with rule_fileType.
		rule_process(true);
		rule_variant(true);
		rule_fileType(true);
		myEditFileForm.selectTypeFile(myFileType);
		
		myConversionType = getCurrentConversionTypeWithRules(myConversionType);
		rule_conversionType(true);
		myEditFileForm.updateEnableConversionTypes();
		myEditFileForm.selectConversion(myConversionType);
		Nemo.getInstance().getViewMain().enableCruiseTab(isCruiseEnabled());
		ViewLog.styledTextLogErreurs.setText(messageLog);
	}
	
	/**
	 * Set the input variant from the model and select it in the form.
	 * @param inputVariant
	 */
	public void updateFromModel(E_Variant inputVariant){
		myInputVariant = inputVariant;
		myEditFileForm.selectVariant(inputVariant);
	}
	
	/**
	 * Surcharge pour changement de la variant emanant
	 */
	public void updateFromIHM(E_Variant newVariant){
		// If the current variant was never set (null), it is neither UNKNOWN nor equal to the new
		// one, so the confirmation dialog is shown. Choosing the same variant returns before the
		// log view is refreshed.
		boolean confirm = true;
		
		if (myInputVariant == E_Variant.UNKNOWN) {
			confirm = true;
		} else if (myInputVariant == newVariant) {
			// aucun changement
			return;
		} else {
			confirm = MessageDialog.openConfirm(null,
				Messages.edit_data_dataListDialogBox_title, Messages.edit_data_dataListDialogBox_text);
		}
		
		if (confirm) {

			myInputVariant = newVariant;			
			
			// Only PHYSICOCHEMICAL and FLOWCYTO allow a file type choice. Any other variant clears
			// the file type back to UNKNOWN.
			if(newVariant == E_Variant.PHYSICOCHEMICAL || newVariant == E_Variant.FLOWCYTO) {
				Nemo.getInstance().getViewMain().getEditFileForm().enableFileTypeChoice(true);
			} else {
				Nemo.getInstance().getViewMain().getEditFileForm().deselectAndDisableSelectionFileType();
				myFileType = DEFAULT_FILETYPE;
			}
	
			// Biology, cytometry and microlitter variants force the data list to P011_VIA_P021,
			// the only list compatible with the ODV output they are restricted to.
			if(this.isBioCytoMicroVariant()){
				myDataListType = DataListTypeEnum.P011_VIA_P021;	
			}
			reinitRules();
			rule_process(true);
			rule_fileType(true);
			rule_variant(true);
			myConversionType = getCurrentConversionTypeWithRules(myConversionType);
			rule_conversionType(true);
			
			myEditFileForm.updateEnableConversionTypes();
			myEditFileForm.selectConversion(myConversionType);
			
			// indique que les données doivent être reinitialisées
			Nemo.getInstance().getViewMain().getEditDataForm().setMustBeReinit(true);
			Nemo.getInstance().getViewMain().getEditDataForm().setMustFillFromModel(false);
			Utils.invalidEtapes(); // indique que les infos à l'ecran ont changés

		} else {		
			// On cancel, the form is put back to the previous variant so the screen matches the
			// stored state.
			myEditFileForm.selectVariant(myInputVariant);
		}
		ViewLog.styledTextLogErreurs.setText(messageLog);
	}
	
	/**
	 * Set the fall rate from the model to the interface
	 * @param typeFallRate
	 */
	public void updateFromModel(TypeFallRate typeFallRate) {
		if (typeFallRate != null) {
			if (isFallrateEnabled()) {
				Nemo.getInstance().getViewMain().getEditDataForm().setFallrateCode(typeFallRate.getKey());
				Nemo.getInstance().getViewMain().getEditDataForm().setFallrateLabel(typeFallRate.getTerm());
			}
		}	
	}

	/**
	 * The fall rate applies only when a vertical reference is set, the file is a profile and the
	 * measure is below the surface.
	 */
	public boolean isFallrateEnabled() {
		if (myVerticalParametersList.isVerticalReferenceSet() && getInstance().isProfile() 
				&& myMesureType == E_MesureType.BSSURF) {
			return true;
		} else {
			return false;
		}
		
	}
	
	/**
	 * Surcharge pour changement de la conversion emanant
	 */
	public void updateFromIHM(E_TypeConversion convType){
		boolean confirm = true;
		boolean mustReinitDataForm = false;
		boolean mustChangeDatalist = false;
		// The previous conversion is kept so the form can be restored if the user cancels.
		E_TypeConversion tmp = myConversionType;
		// Switching within one family (ODV mono/multi, NetCDF mono/multi) skips the rules and
		// dialogs entirely.
		if (myConversionType != convType) {
			
			if (isConversionFormatChanged(myConversionType, convType)) {				

				if (myDataListType == DataListTypeEnum.UNKNOWN) {
					
					mustChangeDatalist = true;
					
				} 
				// P011_VIA_P021 is not offered in Medatlas and P091 is not offered in NetCDF, so
				// these switches, once confirmed, reset the data list to UNKNOWN and flag the data
				// form for reinitialisation. After the first reset, the second test cannot match.
				if (myDataListType == DataListTypeEnum.P011_VIA_P021 && convType == E_TypeConversion.MEDATLAS) {
					confirm = MessageDialog.openConfirm(null,Messages.edit_data_dataListDialogBox_title, Messages.edit_data_dataListDialogBox_text);	
					if (confirm) {
						myDataListType = DEFAULT_DATALIST;
						mustReinitDataForm = true;
					}
				}
				if (myDataListType == DataListTypeEnum.P091 && ((convType == E_TypeConversion.NETCDF_MONOSTATION || convType == E_TypeConversion.NETCDF_MULTISTATIONS))) {
					confirm = MessageDialog.openConfirm(null,Messages.edit_data_dataListDialogBox_title, Messages.edit_data_dataListDialogBox_text);	
					if (confirm) {
						myDataListType = DEFAULT_DATALIST;
						mustReinitDataForm = true;
					}
				}

				if(confirm) {
					reinitRules();
					rule_process(true);
					rule_fileType(true);
					myConversionType = convType;
					rule_conversionType(true);
					Nemo.getInstance().getViewMain().enableCruiseTab(isCruiseEnabled());
					m_aboveSeaLevel_Enabled = !isConversionToMedatlas();
					Nemo.getInstance().getViewMain().getEditDataForm().enableAboveSeaLevel(m_aboveSeaLevel_Enabled);		
					
					// indique que les données doivent être reinitialisées
					if (mustReinitDataForm || mustChangeDatalist) {
						Nemo.getInstance().getViewMain().getEditDataForm().setMustBeReinit(true);
						Nemo.getInstance().getViewMain().getEditDataForm().setMustFillFromModel(false);
					}
					ViewLog.styledTextLogErreurs.setText(messageLog);
				}	
				else {
					myEditFileForm.selectConversion(tmp);
				}
			} else {
				// même famille de format : pas de changement de règles
				myConversionType = convType;
			}
		}
		
	}


    /**
	 * @param oldConv 
	 * @param newConv 
	 * @return true si les formats de conversion sont différents avec condition sur code data list
	 */
	private boolean isConversionFormatChanged(E_TypeConversion oldConv, E_TypeConversion newConv) {			
		
		switch (oldConv) {
		case MEDATLAS:
			return (newConv != E_TypeConversion.MEDATLAS) ? true : false;
			
		case ODV_MONOSTATION:
		case ODV_MULTISTATIONS :
			return (newConv != E_TypeConversion.ODV_MONOSTATION && newConv != E_TypeConversion.ODV_MULTISTATIONS) ? true : false;
			
		case NETCDF_MONOSTATION:
		case NETCDF_MULTISTATIONS :
			return (newConv != E_TypeConversion.NETCDF_MONOSTATION && newConv != E_TypeConversion.NETCDF_MULTISTATIONS) ? true : false;
			
		default :
			return true;
		}
	}


	/**
	 * Surcharge permettant un retour au modéle dont les valeurs sont autorisées 
	 */
	public void updateFromModel(E_TypeConversion convType){
		// The model value is passed through getCurrentConversionTypeWithRules. A conversion
		// forbidden by the process or variant therefore comes back as UNKNOWN instead of being
		// applied.
		reinitRules();
		rule_process(false);
		rule_variant(false);
		rule_fileType(false);
		myConversionType = getCurrentConversionTypeWithRules(convType);
		rule_conversionType(true);
		myEditFileForm.updateEnableConversionTypes();
		myEditFileForm.selectConversion(myConversionType);
		Nemo.getInstance().getViewMain().enableCruiseTab(isCruiseEnabled());
		ViewLog.styledTextLogErreurs.setText(messageLog);
	}    

	/**
	 * Surcharge permettant un retour au modéle pour une reconstruction l'IHM	
	 */
	public void updateFromModel(VerticalParametersList verticalParametersList){		
		myVerticalParametersList = verticalParametersList;		
	}
	
    public VerticalParametersList getMyVerticalParametersList(){
    	return myVerticalParametersList;
    }

	/**
	 * Surcharge permettant de mettre à jour l'ecran apres des browse de path directory/file en plus de la liste de cruises
	 */
	public void updateFromBrowse(){
		
		 E_ProcessType currentProcess = myProcessType;
		 
		// The log already on screen is kept and new rule messages are appended to it. The process
		// type is preserved, and the file type goes back to UNKNOWN.
		messageLog = ViewLog.styledTextLogErreurs.getText() + "\r\n";
		myProcessType = currentProcess;
		myFileType = DEFAULT_FILETYPE;
		
		rule_process(true);
		rule_fileType(true);
		
		myEditFileForm.razText();
		
		myEditFileForm.resetDefaultSelectionSeparator();
		
		myEditFileForm.selectTypeFile(myFileType);
		myEditFileForm.resetDefaultSelectionFileType();
		
		myConversionType = getDefaultConversionTypeWithRules();
		rule_conversionType(true);
		
		myEditFileForm.updateEnableConversionTypes();
		myEditFileForm.selectConversion(myConversionType);
		Nemo.getInstance().getViewMain().enableCruiseTab(isCruiseEnabled());
		
		myDataListType = DEFAULT_DATALIST;  // UNKNOWN = impossible a choisir
		// indique que les données doivent être reinitialisées
		Nemo.getInstance().getViewMain().getEditDataForm().setMustReinitInputData(true);
	

		ViewLog.styledTextLogErreurs.setText(messageLog);	    
	    
		}
	
	/**
	 * Surcharge pour changement de la data list
	 * @param dataListType
	 */
	public void updateFromIHM(DataListTypeEnum dataListType){
		boolean confirm = true;
		
		if (dataListType == myDataListType) {
			// aucun changement
			return;
		} else {
			// A confirmation is asked only when the data table already holds types. An empty table
			// switches silently.
			if (Nemo.getInstance().getViewMain().getEditDataForm().getMyTableData().getTypes().size() > 0) {
				confirm = MessageDialog.openConfirm(null,Messages.edit_data_dataListDialogBox_title, Messages.edit_data_dataListDialogBox_text);	
			}	
			if (confirm) {			
				//changement de datalist
				myDataListType = dataListType;
				// The table is cleared before fillTypes so that the types offered come from the
				// new data list. On cancel, the combo is reset to the old list.
				Nemo.getInstance().getViewMain().getEditDataForm().reinitTableData();				
				Nemo.getInstance().getViewMain().getEditDataForm().getMyGroupeVerticalParameters().removeAllToAllCombos();	
				Nemo.getInstance().getViewMain().getEditDataForm().resetFallRate();
				
				Nemo.getInstance().getViewMain().getEditDataForm().getMyTableData().fillTypes();
				
				Nemo.getInstance().getViewMain().getEditDataForm().selectDataList(myDataListType);
				Nemo.getInstance().getViewMain().getEditDataForm().invalidEtape();
			}
			else {
				Nemo.getInstance().getViewMain().getEditDataForm().selectDataList(myDataListType); 
			}
		}
	}

	/**
	 * Surcharge pour ajouter des propagations à l'occasion d'un affichage initial de l'ecran depuis le modéle de données 	
	 */
	public void updateFromModel(DataListTypeEnum dataListType){		 
		myDataListType = dataListType;				
		ViewLog.styledTextLogErreurs.setText(messageLog);
	}
	
	/**
	 * @param mesureType 
	 */
	public void updateFromIHM(E_MesureType mesureType) {
		myMesureType = mesureType;
		rule_mesureType();
		
		GroupVerticalParameters verticGroup = Nemo.getInstance().getViewMain().getEditDataForm().getMyGroupeVerticalParameters();
		verticGroup.enable_pDepthBSBed(isP_depthBSBed_enabled());
		verticGroup.enable_pDepthBSSurf(isP_depthBSSurf_enabled());
		verticGroup.enable_pPressure(isP_pressure_enabled());
		verticGroup.enable_pHeightASLvl(isP_heightASLvl_enabled());

		// Fallrate - Set the combo enable 
		myEditDataForm.setFallrateGroupEnabled(isFallrateEnabled());
	}
	
	/**
	 * @param mesureType
	 */
	public void updateFromModel(E_MesureType mesureType) {
		// UNKNOWN is mapped to the default BSSURF for the rules. The form receives the value as
		// passed.
		if (mesureType == E_MesureType.UNKNOWN) {
			myMesureType = DEFAULT_MESURETYPE;
		} else {
			myMesureType = mesureType;
		}
		
		rule_mesureType();
		GroupVerticalParameters verticGroup = Nemo.getInstance().getViewMain().getEditDataForm().getMyGroupeVerticalParameters();
		verticGroup.enable_pDepthBSBed(isP_depthBSBed_enabled());
		verticGroup.enable_pDepthBSSurf(isP_depthBSSurf_enabled());
		verticGroup.enable_pPressure(isP_pressure_enabled());
		verticGroup.enable_pHeightASLvl(isP_heightASLvl_enabled());
		
		Nemo.getInstance().getViewMain().getEditDataForm().selectMesureType(mesureType);
	}
	
	
	/**
	 * regles liées au type de mesure
	 */
	private void rule_mesureType() {
		// All flags are cleared first, so a flag stays on only if the current state enables it
		// again below.
		setP_depthBSBed_enabled(false);
		setP_depthBSSurf_enabled(false);
		setP_pressure_enabled(false);
		setP_heightASLvl_enabled(false);
		setM_aboveSeaLevel_enabled(false);
		
		
		// Only PHYSICOCHEMICAL and FLOWCYTO carry a vertical coordinate. Every other variant
		// leaves all four vertical parameters disabled.
		boolean isVariantWithZ = (myInputVariant == E_Variant.PHYSICOCHEMICAL || myInputVariant == E_Variant.FLOWCYTO);
		
		boolean p_depthBSBed = (isVariantWithZ && (isProfile() || isTrajectory()) && myMesureType == E_MesureType.BSBED);
		boolean p_depthBSSurf = false;
		if (isVariantWithZ) {
			// For example, PHYSICOCHEMICAL, PROFILE and BSSURF enable depth below surface and
			// pressure. TIMESERIES with BSSURF enables depth below surface only for an ODV or
			// NetCDF conversion, not for Medatlas.
			p_depthBSSurf = (isProfile() && myMesureType == E_MesureType.BSSURF) || 
				((isTimeSeries() || isTrajectory()) && (isConversionToODV() || isConversionToNetCDF()) && myMesureType == E_MesureType.BSSURF);
		} else {
			p_depthBSSurf = false;
		}
		boolean p_pressure = isVariantWithZ && isProfile() && myMesureType == E_MesureType.BSSURF;
		boolean p_heightASLvl = false;
		if (isVariantWithZ) {
			p_heightASLvl = !isConversionToMedatlas() && (isProfile() || isTrajectory()) && myMesureType == E_MesureType.ASLVL;
		} else {
			p_heightASLvl = false;
		}
		
		setP_depthBSBed_enabled(p_depthBSBed);
		setP_depthBSSurf_enabled(p_depthBSSurf);
		setP_pressure_enabled(p_pressure);
		setP_heightASLvl_enabled(p_heightASLvl);
		// Above sea level depends only on the conversion: it is off for Medatlas and on otherwise.
		setM_aboveSeaLevel_enabled(!isConversionToMedatlas());
		
	}

	/**
	 * Indique si la variante est biologie, cytometrie, microlitter ou microlitter in sediment
	 */
	private boolean isBioCytoMicroVariant() {
		
		if (myInputVariant == E_Variant.BIOLOGICAL  || myInputVariant == E_Variant.FLOWCYTO
				|| myInputVariant == E_Variant.MICROLITTER || myInputVariant == E_Variant.MICROLITTERINSEDIMENTS) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * regles liées à la variant
	 */
	private void rule_variant(boolean addToLog){
		// biologie, cytometrie, microlitter et microlitter in sediment
		// => conversions Medatlas et NetCDF interdites

	    if(isBioCytoMicroVariant()){
			// The variant rule only clears flags and never sets them back to true. Reset them with
			// reinitRules before calling it again.
			medatlasEnabled = false; // pas de conversion Medatlas possible
			
			netCDFMonostationEnabled = false;  // pas de conversion NetCDF possible
			netCDFMultistationEnabled = false; // pas de conversion NetCDF possible
	    	if (addToLog) {
	    		messageLog += Messages.edit_file_info_allowedOutputFormatsForBioCytoMicro + "\r\n";
	    	}
		}
	    // The file type choice is enabled or disabled on every call, whatever addToLog says.
	    myEditFileForm.enableFileTypeChoice(myInputVariant == E_Variant.FLOWCYTO || myInputVariant == E_Variant.PHYSICOCHEMICAL);
	}
	
	/**
	 * regles liées au type de process
	 */
	private void rule_process(boolean addToLog){
		// COLLECTION_DIR and COLLECTION_FILES both forbid Medatlas. The log line is added only
		// when addToLog is true.
		if(isProcessCollection()){
			medatlasEnabled = false;
			if (addToLog) {
	    		messageLog += Messages.edit_file_info_medatlasForbiddenBecauseCollection + "\r\n";
			}

		}
	}
	
	/**
	 * regles liées au type de fichier (aucune pour l'instant)
	 */
	private void rule_fileType(boolean addToLog){
	}
	
	/**
	 * regles liées aux types de conversion
	 */
	private void rule_conversionType(boolean addToLog){		
		
		// This resets above sea level and the cruise tab to enabled. Only Medatlas turns above sea
		// level off again.
		m_aboveSeaLevel_Enabled = true; // autorisé par défaut, interdit en conversion Medatlas
		cruiseEnabled = true;

		if ( 	myConversionType == E_TypeConversion.ODV_MONOSTATION 
			|| 	myConversionType == E_TypeConversion.ODV_MULTISTATIONS) {
			// aucune restriction en ODV
	 	} else if(myConversionType == E_TypeConversion.MEDATLAS){
	 		m_aboveSeaLevel_Enabled = false;
	 		if (addToLog) {
	 			// These messages match isP01viaP02Enabled, which returns false in Medatlas.
	 			messageLog += Messages.edit_file_info_P011viaP021_disabled + "\r\n";
	 			messageLog += Messages.edit_file_info_AboveSeaLevel_disabled + "\r\n";
	 		}
	 		
		} else if (myConversionType == E_TypeConversion.NETCDF_MONOSTATION 
				|| myConversionType == E_TypeConversion.NETCDF_MULTISTATIONS) {
			if (addToLog) {
				// This message matches isP09Enabled, which returns false in NetCDF.
				messageLog += Messages.edit_file_info_P091disabled + "\r\n";
  		}
		} else if (myConversionType == E_TypeConversion.UNKNOWN && myInputVariant != null) {
			if ( 	myInputVariant == E_Variant.BIOLOGICAL 
				|| 	myInputVariant == E_Variant.FLOWCYTO 
				|| 	myInputVariant == E_Variant.MICROLITTER 
				||  myInputVariant == E_Variant.MICROLITTERINSEDIMENTS) {
				// rule_variant forbids Medatlas and NetCDF for these variants, so an undecided
				// conversion defaults to ODV multi-stations. This can change myConversionType, so
				// callers select the form conversion afterwards.
				myConversionType = E_TypeConversion.ODV_MULTISTATIONS;			
			}
		}
	} 
	
	
	/**
	 * Indique si l'option P09 doit étre proposée
	 * Selon dans le cadre d'une variante Physico-Chimie => P09 exclue | autorisée
	 * Selon dans une conversion NetCDF => P09 exclue | autorisée
	 * @return Si P09 est proposée ou non
	 */
	public boolean isP09Enabled(){
		// P091 is offered only for the physico-chemical variant and only when the output is not
		// NetCDF.
		if(!isConversionToNetCDF() && myInputVariant == E_Variant.PHYSICOCHEMICAL){
			return true;
		}
		return false;
	}

	
	/**
	 * Indique si l'option P01 via P09 doit étre proposée
	 * Cette option n'est proposée que dans le cadre d'une variante Physico-Chimie pour rappel
	 * @return Si l'option P01 via P09 est proposée 
	 */
	public boolean isP01viaP09Enabled(){
		if(myInputVariant == E_Variant.PHYSICOCHEMICAL){
			return true;
		}
		return false;
	}
	
	/**
	 * Indique si l'option P01 via P02 doit étre proposée
	 * Cette option n'est proposée que dans l'enssemble des cas excepté une conversion en Medatlas
	 * @return Si l'option P01 via P02 est proposée 
	 */
	public boolean isP01viaP02Enabled(){
		if(!isConversionToMedatlas()){
			return true;
		}
		return false;
	}
	
	
	public boolean isCruiseInADirectory(){
		// COLLECTION_FILES also counts as a directory here, although it is not a cruise directory.
		if(myProcessType == E_ProcessType.COLLECTION_DIR 
				|| myProcessType == E_ProcessType.CRUISE_DIR 
				|| myProcessType == E_ProcessType.COLLECTION_FILES){
			return true;
		}
		return false;
	}
	
	public boolean isProcessCollectionDir(){
		if(myProcessType == E_ProcessType.COLLECTION_DIR){
			return true;
		}
		return false;
	}
	
	public boolean isProcessCollectionFiles(){
		if(myProcessType == E_ProcessType.COLLECTION_FILES){
			return true;
		}
		return false;
	}
	
	public boolean isProcessCollection(){
		if(myProcessType == E_ProcessType.COLLECTION_DIR 
				|| myProcessType == E_ProcessType.COLLECTION_FILES){
			return true;
		}
		return false;
	}	
	
	public boolean isConversionToODV() {
		if(myConversionType == E_TypeConversion.ODV_MONOSTATION 
				|| myConversionType == E_TypeConversion.ODV_MULTISTATIONS) {
			return true;
		}
		return false;
	}

	public boolean isConversionToNetCDF() {
		if(myConversionType == E_TypeConversion.NETCDF_MONOSTATION 
				|| myConversionType == E_TypeConversion.NETCDF_MULTISTATIONS) {
			return true;
		}
		return false;
	}

	public boolean isDataListTypeP011viaP021(){
		if(myDataListType == DataListTypeEnum.P011_VIA_P021){
			return true;
		}
		return false;
	}
	
	public boolean isDataListTypeP091(){
		if(myDataListType == DataListTypeEnum.P091){
			return true;
		}
		return false;
	}

	public boolean isDataListTypeP011viaP091(){
		if(myDataListType == DataListTypeEnum.P011_VIA_P091){
			return true;
		}
		return false;
	}
	
	public E_ProcessType getMyProcessType() {
		return myProcessType;
	}

	public boolean isProcessCruiseFile(){
		if(myProcessType == E_ProcessType.CRUISE_FILE){
			return true;
		}
		return false;
	}
	
	public boolean isProcessCruiseDir(){
		if(myProcessType == E_ProcessType.CRUISE_DIR){
			return true;
		}
		return false;
	}
	
	public E_InputType getMyFileType() {
		return myFileType;
	}
	
	public boolean isTrajectory(){
		if(myFileType == E_InputType.TRAJECTORY){
			return true;
		}
		return false;
	}

	public boolean isProfile(){
		if(myFileType == E_InputType.PROFILE){
			return true;
		}
		return false;
	}
	
	public boolean isTimeSeries(){
		if(myFileType == E_InputType.TIMESERIES){
			return true;
		}
		return false;
	}
	
	
	public E_Variant getMyInputVariant() {
		return myInputVariant;
	}

	/**
	 * @return global.Conversion correspond au ConverTyep
	 */
	public Conversion getConversion() {		
		// UNKNOWN, or any value without a case, returns null, so callers must handle a missing
		// conversion.
		switch (myConversionType) {
		case MEDATLAS:
			return Conversion.MEDATLAS;

		case ODV_MONOSTATION :
			return Conversion.ODV;
			
		case ODV_MULTISTATIONS :
			return Conversion.ODV;
			
		case NETCDF_MONOSTATION:
			return Conversion.NETCDF;
			
		case NETCDF_MULTISTATIONS :
			return Conversion.NETCDF;

		default :
			return null;
		}
	}	
	
	/**
	 * @return Vrai si conversion en ODV mono station
	 */
	public boolean isConversionToODVMonoStation(){
		if(myConversionType == E_TypeConversion.ODV_MONOSTATION){
			return true;
		}
		return false;
	}
	
	/**
	 * @return Vrai si conversion en ODV multi stations
	 */
	public boolean isConversionToODVMultiStation(){
		if(myConversionType == E_TypeConversion.ODV_MULTISTATIONS){
			return true;
		}
		return false;
	}
	
	public boolean isConversionToNetCDFMonoStation(){
		if(myConversionType == E_TypeConversion.NETCDF_MONOSTATION){
			return true;
		}
		return false;
	}
	
	public boolean isConversionToNetCDFMultiStation(){
		if(myConversionType == E_TypeConversion.NETCDF_MULTISTATIONS){
			return true;
		}
		return false;
	}
	
	public boolean isConversionToMedatlas(){
		if(myConversionType == E_TypeConversion.MEDATLAS){
			return true;
		}
		return false;
	}
	
	   public E_TypeConversion getMyConversionType() {
			return myConversionType;
		}
	
	
    public boolean isMedatlasEnabled() {
		return medatlasEnabled;
	}
   
	public boolean isNetCDFMonostationEnabled(){
		return netCDFMonostationEnabled;
	}    
		
	public boolean isNetCDFMultistationEnabled(){
			return netCDFMultistationEnabled;
	}	 
    
	public boolean isOdvMonostationEnabled() {
		return odvMonostationEnabled;
	}
	
	public boolean isOdvMultistationEnabled() {
		return odvMultistationEnabled;
	}
	
	public boolean isCruiseEnabled(){
		return cruiseEnabled;
	}

	
	
	public DataListTypeEnum getMyDataListType() {
		return myDataListType;
	}
	
	public String getMyDataListTypeString() {
		
		// P011_VIA_P091 is joined with spaces and P011_VIA_P021 with underscores. Any other value,
		// UNKNOWN included, gives the UNKNOWN constant's name.
		switch (myDataListType) {
		case P011_VIA_P091 :
			return Intern.list_P011 + " " + "VIA" + " " + Intern.list_P091;
		case P091 :
			return Intern.list_P091;
		case P011_VIA_P021 :
			return Intern.list_P011 + "_" + "VIA" + "_" + Intern.list_P021;	
		default :
			return DataListTypeEnum.UNKNOWN.toString();
		}
	}
	
	public boolean isM_aboveSeaLevel_enabled() {
		return m_aboveSeaLevel_Enabled;
	}

	public void setM_aboveSeaLevel_enabled(boolean m_aboveSeaLevel_enabled) {
		m_aboveSeaLevel_Enabled = m_aboveSeaLevel_enabled;
	}

	public boolean isP_depthBSBed_enabled() {
		return p_depthBSBed_enabled;
	}

	public void setP_depthBSBed_enabled(boolean bed_enabled) {
		p_depthBSBed_enabled = bed_enabled;
	}

	public boolean isP_depthBSSurf_enabled() {
		return p_depthBSSurf_enabled;
	}

	public void setP_depthBSSurf_enabled(boolean surf_enabled) {
		p_depthBSSurf_enabled = surf_enabled;
	}

	public boolean isP_pressure_enabled() {
		return p_pressure_enabled;
	}
	
	public void setP_pressure_enabled(boolean p_pressure_enabled) {
		this.p_pressure_enabled = p_pressure_enabled;
	}

	public boolean isP_heightASLvl_enabled() {
		return p_heightASLvl_enabled;
	}

	public void setP_heightASLvl_enabled(boolean p_heightASLvl_enabled) {
		this.p_heightASLvl_enabled = p_heightASLvl_enabled;
	}

	public E_MesureType getMyMesureType() {
		return myMesureType;
	}

	public String getMessageLog() {
		return messageLog;
	}

	/**
	 * The line break is put before the new part, whereas the rule messages put it after.
	 */
	public void addMessageLog(String messageLogPart) {
		messageLog += "\r\n" + messageLogPart;
		
	}

	public boolean isUsingTableForCsvData(){
		// This reads the separator straight from the file form, not the cached separator field. An
		// empty separator disables table use even when the option is ticked.
		if (Nemo.getInstance().getViewMain().getEditFileForm().getSeparateur().isEmpty() == false
				&& Nemo.getInstance().getViewMain().getEditFileForm().useTableForCsvData() == true){
			return true;
		}	
		return false;
	}

	public boolean isUsingCSVSeparatorForStationHeader(){
		if (Nemo.getInstance().getViewMain().getEditFileForm().getSeparateur().isEmpty() == false
				&& Nemo.getInstance().getViewMain().getEditFileForm().isUseSeparatorInStationHeader() == true){
			return true;
		}	
		return false;
	}

	public String getModelVersion() {
		return modelVersion;
	}

	public void setModelVersion(String modelVersion) {
		this.modelVersion = modelVersion;
	}

	/**
	 * Set the separator from the model to the form
	 * @param separator
	 */
	public void updateFromModel_separator(String separator) {
		this.separator = separator;		
		// The station-header option can be used only when the model gives a non-null, non-empty
		// separator.
		Nemo.getInstance().getViewMain().getEditFileForm().getSectionStationHeader().getUseSeparatorInStationHeader().setEnabled(separator != null && !separator.equals(""));
	}
}
