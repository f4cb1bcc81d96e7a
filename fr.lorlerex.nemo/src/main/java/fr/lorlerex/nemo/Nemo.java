package fr.lorlerex.nemo;

import com.fenvarex.xml.XMLBootstrapParser;

import fr.lorlerex.nemo.config.Configuration;
import fr.lorlerex.nemo.config.ManageLists;
import fr.lorlerex.nemo.config.NemoExternalResourcesManager;
import fr.lorlerex.nemo.config.NemoLists;
import fr.lorlerex.nemo.config.UpdateStatusList;
import fr.lorlerex.nemo.domain.InputDomain;
import fr.lorlerex.nemo.input.CruiseModel;
import fr.lorlerex.nemo.input.InputModel;
import fr.lorlerex.nemo.input.PropertyModel;
import fr.lorlerex.nemo.input.parameters.addedParameters.AP_DEPH;
import fr.lorlerex.nemo.input.parameters.addedParameters.AP_HEIGHT;
import fr.lorlerex.nemo.input.parameters.addedParameters.AddedParam;
import fr.lorlerex.nemo.input.parameters.addedParameters.AddedParamDepth;
import fr.lorlerex.nemo.input.parameters.addedParameters.AddedParamHeight;
import fr.lorlerex.nemo.input.parameters.addedParameters.AddedParamManager;
import fr.lorlerex.nemo.input.parameters.addedParameters.DynamicAddedParamBean;
import fr.lorlerex.nemo.ui.ApplicationWorkbenchWindowAdvisor;
import fr.lorlerex.nemo.ui.RulesManager;
import fr.lorlerex.nemo.ui.view.ViewMain;
import fr.lorlerex.nemo.util.Conversion;
import fr.lorlerex.nemo.util.Global;
import fr.lorlerex.nemo.util.Intern;
import fr.lorlerex.nemo.util.Messages;
import fr.lorlerex.nemo.util.Utils;
import fr.lorlerex.nemo.ws.NemoService;
import fr.lorlerex.seadatanet.cfpoint.util.ParameterNames;
import fr.lorlerex.seadatanet.cfpoint.util.ParameterValues;
import fr.lorlerex.sismer_tools.externalresources.ExternalResourcesManager;
import fr.lorlerex.sismer_tools.resources.ODVConstants;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.logging.log4j.Logger;

import sdn.vocabulary.interfaces.VocabularyException;

/**
 * Model Nemo (singleton)
 */
public class Nemo {
	
	/** singleton instance */
	private static Nemo instance = null;
	
	/** logger */
	private static Logger logger = null;

	/** available configuration */
	private Configuration config;

	/** Input domain (media + cruise + station + data + conversion) */
	private InputDomain domain;

	/** Name of the model used to feed the GUI */
	private String nomModele;

	/** path name of the current open model */
	private String currentOpenModelPath;

	/** main window */
	private ViewMain myViewMain;
	
	/** batch mode */
	private boolean batchMode;
	
	/** addedParams beans map*/
	private LinkedHashMap<String, DynamicAddedParamBean> addedParams;
	
	/**
	 *  log current input file being parsed for error messages
	 */
	private String log_currentInputFile;
	
	/**
	 *  log current input line being parsed for error messages
	 */
	private String log_currentInputLine;
	
	/**
	 *  Access to instance
	 * 
	 *  @return singleton instance 
	 */
	public static Nemo getInstance() {		
		// The instance is created on the first call and reused until resetInstance.
		if (Nemo.instance == null)
			Nemo.instance = new Nemo();
		
		return Nemo.instance;
	}
	
	/**
	 * Reset the singleton
	 */
	public void resetInstance(){
		// The next getInstance builds a new instance, which reloads the configuration and added
		// parameters. References already held still point to the old one.
		Nemo.instance = null;
	}

	/**
	 * Private constructor
	 */
	private Nemo() {
		this.config = new Configuration();
		
		try {
			// If the file is not found, addedParams is left empty and the lookup methods below
			// find nothing.
			addedParams = AddedParamManager.loadConfiguration();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			addedParams = new LinkedHashMap<String, DynamicAddedParamBean>();
		}

		this.domain = new InputDomain();
		this.nomModele = "";
	}

	public void restoreDefaultConfig(){
		// Defaults are written to the saved configuration immediately, not only in memory.
		this.config.restoreDefault();
		this.config.save();
	}
	
	/**
	 * Reset the actual model
	 */
	public void resetModel() {
		this.nomModele = "";
		
		// Re init InputDomain
		InputModel model = new InputModel();
		// A blank InputModel clears every part of the domain.
		this.domain.update(model);
	}

	/**
	 * Open an existing model
	 * 
	 * @param pathModel
	 *            path name of the model to open
	 * @throws FileNotFoundException
	 */
	public List<String> openModel(String pathModel)
			throws FileNotFoundException, TransformerException {
		List<String> messages = new ArrayList<String>();
		
		// Keeps only the file name, so "/data/m.xml" gives "m.xml". It is set before parsing.
		this.nomModele = new File(pathModel).getName();
		InputModel model = new InputModel();
		
		XMLBootstrapParser parser = new XMLBootstrapParser(model);
		FileInputStream stream = new FileInputStream(pathModel);
		try {
			parser.parse(stream, false);
		} finally {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// Convert old format to new one
		boolean isBeforeP011 = false;
		// An empty version marks a model in the old format. The file is read again through the
		// XSL, and the transformer's SAX output feeds a fresh parser and model. isBeforeP011
		// records this so that completeDataList picks P091.
		if ("".equals(model.getVersion())) { // No version: old model
			isBeforeP011 = true;
			// use XSL to convert old model
			model = new InputModel();
			parser = new XMLBootstrapParser(model);

			// transform using XSL
			StreamSource xmlSource = new StreamSource(new File(pathModel));
			StreamSource xslSource = new StreamSource(new File(Intern.dir_resources + File.separator + Intern.ModelXSL));
			Result result = new SAXResult(parser);
			TransformerFactory factory = TransformerFactory.newInstance();
			Transformer transformer = factory.newTransformer(xslSource);
	        transformer.transform(xmlSource, result);
		}

		// Convert old format (before 1.5.1) to new one
		if (Utils.compareVersion(model.getVersion(), "1.5.1") == -1) {
			String regionName = model.getCruiseModel().getRegionName();
			String C19RegionName = "";
			try{
				C19RegionName = CruiseModel.getTranscodeRegionName(regionName);
			}catch(VocabularyException e){
				//Nothing to do. CRUISE REGION vocab C19 value is deleted.
			}
			model.getCruiseModel().setRegionName(C19RegionName);
		}
		
		// Convert medatlas + vertical profile : not managed now
		if (Utils.compareVersion(model.getVersion(), "1.6.0") == -1 &&
				model.getConversionModel().getOutputFormat() == Global.E_TypeConversion.MEDATLAS &&
				model.getMediaModel().getInputType() == Global.E_InputType.PROFILE) {
			logger.warn(Messages.warning_model_old);
			model.setIsValid(false);
		}
		
		// Check if trajectory and station number property fixed
		if ( (model.getMediaModel().getInputType() == Global.E_InputType.TRAJECTORY) && (!model.getStationModel().getReferenceProperty().isUserProvided())) {
			messages.add(Messages.warning_model_stationNumberFixedForTrajectory);
			model.getStationModel().getReferenceProperty().setUserProvided(true);
			model.getStationModel().getReferenceProperty().setUserValue("1");
		}
		
		// check if no Variant : set to Physicochemical for compatibility
		if (model.getMediaModel().getVariant() == ODVConstants.E_Variant.UNKNOWN) {
			model.getMediaModel().setVariant(ODVConstants.E_Variant.PHYSICOCHEMICAL);
		}

		// check if Use StationCode in LocalCDIId is present
		if (model.getStationModel().getProperty(Intern.USE_STATION_CODE_IN_LOCAL_CDI_ID_CHECKBOX) == null) {
			PropertyModel propertyModelUseStationCodeInLocalCdiId = new PropertyModel();
			propertyModelUseStationCodeInLocalCdiId.setProperty(Intern.USE_STATION_CODE_IN_LOCAL_CDI_ID_CHECKBOX);
			propertyModelUseStationCodeInLocalCdiId.fillUserValue(Boolean.TRUE.toString());
			model.getStationModel().addProperty(propertyModelUseStationCodeInLocalCdiId);
		}
		
		// Check for data list type
		// Handle old models compatibility with P091 default parameter selection 
		completeDataList(model, isBeforeP011);

		this.domain.update(model);
		// Set model version after domain.update
		RulesManager.getInstance().setModelVersion(model.getVersion());

		if (!model.isValid())
			messages.add(Messages.warning_unvalid_openModel);

		return messages;
	}

	/**
	 * Complete datalist field if empty
	 * @param model
	 * @param isBeforeP011
	 */
	private void completeDataList(InputModel model, boolean isBeforeP011) {
		// Only an UNKNOWN list type is changed. An old model gets P091. Otherwise the first
		// parameter decides between P011_VIA_P091 and P091. With no parameters the type stays
		// UNKNOWN.
		Global.DataListTypeEnum dataList = model.getDataModel().getDataListType(); 
		if (dataList == Global.DataListTypeEnum.UNKNOWN) {
			if (isBeforeP011) {
				dataList = Global.DataListTypeEnum.P091;
			}
			else if (model.getDataModel().getParameterModels().length != 0) {
				if (model.getDataModel().getParameterModels()[0].getParameter().isP011())
					dataList = Global.DataListTypeEnum.P011_VIA_P091;
				else
					dataList = Global.DataListTypeEnum.P091;
			}
		}
		model.getDataModel().setDataListType(dataList);
	}
	
	/**
	 * Save the actual model
	 * 
	 * @param a_Stream
	 *            write stream <code>FileOutputStream</code>
	 */
	public void saveModel(FileOutputStream a_Stream) {
		// The validated flag comes from the main view, so setViewMain must have been called before
		// saving.
		InputModel inputModel = new InputModel(
			domain.getMedia().getModel(),
			domain.getCruise().getModel(),
			domain.getStation().getModel(),
			domain.getData().getModel(),
			domain.getConversion().getModel(),
			getInstance().getViewMain().getEditDataForm().isValidated());	
		try {
			inputModel.writeXMLOn(a_Stream);
		} finally {
			try {
				a_Stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
	}

	/**
	 * Access to nemo configuration
	 * 
	 * @return Nemo configurations
	 */
	public Configuration getConfig() {
		return this.config;
	}

	/**
	 * Update the Nemo configuration
	 * 
	 * @param config
	 *            Nemo new configuration
	 */
	public void setConfig(Configuration config) {
		this.config = config;
	}

	/**
	 * Access to current Input domain
	 * 
	 * @return current Input Domain
	 */
	public InputDomain getDomain() {
		return this.domain;
	}

	/**
	 * Update the Input domain
	 * 
	 * @param domain
	 *            Input domain
	 */
	public void setDomain(InputDomain domain) {
		this.domain = domain;
	}

	/**
	 * Access to the name of the current model
	 * 
	 * @return name of the current model
	 */
	public String getNomModele() {
		return this.nomModele;
	}

	/**
	 * Set the name of the model
	 * 
	 * @param nomModel
	 *            name of the model
	 */
	public void setNomModele(String nomModel) {
		this.nomModele = nomModel;
	}

	/**
	 * Refresh the title of the Window "Nemo"
	 */
	public void refreshNomNemo(){
		// The title shows either the directory or the file, depending on the cruise mode. The
		// model name is appended only when it is not empty. This needs myViewMain to be set.
		String modelName = Nemo.getInstance().getNomModele();
		if (RulesManager.getInstance().isCruiseInADirectory()){
			File fich = new File(myViewMain.getEditFileForm().nomRepertoire);
			if (!"".equals(modelName)){
				ApplicationWorkbenchWindowAdvisor.configurer_titre.setTitle(Messages.application_directoryTitle + fich.getAbsolutePath() + Messages.application_modelTitle + modelName + " ]");
			}
			else{
				ApplicationWorkbenchWindowAdvisor.configurer_titre.setTitle(Messages.application_directoryTitle + fich.getAbsolutePath() + " ]");
			}
		}
		else{
			File fich = new File(myViewMain.getEditFileForm().nomFichier);
			if (!"".equals(modelName)){
				
				ApplicationWorkbenchWindowAdvisor.configurer_titre.setTitle(Messages.application_fileTitle + fich.getAbsolutePath() + Messages.application_modelTitle + modelName + " ]");
			}
			else{
				ApplicationWorkbenchWindowAdvisor.configurer_titre.setTitle(Messages.application_fileTitle + fich.getAbsolutePath() + " ]");
			}
		}
	}
	
	/**
	 * @return the currentOpenModelPath
	 */
	public String getCurrentOpenModelPath() {
		return currentOpenModelPath;
	}

	/**
	 * @param currentOpenModelPath the currentOpenModelPath to set
	 */
	public void setCurrentOpenModelPath(String currentOpenModelPath) {
		this.currentOpenModelPath = currentOpenModelPath;
	}
	
	/**
	 * Update the view
	 * 
	 * @param viewMain
	 */
	public void setViewMain(ViewMain viewMain){
		this.myViewMain = viewMain;
	}
	
	/**
	 * Access to the window "Main"
	 * 
	 * @return ViewMain
	 */
	public ViewMain getViewMain(){
		return this.myViewMain;
	}

	/**
	 * @return the batchMode
	 */
	public boolean isBatchMode() {
		return batchMode;
	}

	/**
	 * @param batchMode the batchMode to set
	 */
	public void setBatchMode(boolean batchMode) {
		this.batchMode = batchMode;
	}
	
	/**
	 * @return the log_currentInputFile
	 */
	public String getLog_currentInputFile() {
		return log_currentInputFile;
	}

	/**
	 * @param log_currentInputFile the log_currentInputFile to set
	 */
	public void setLog_currentInputFile(String log_currentInputFile) {
		this.log_currentInputFile = log_currentInputFile;
	}

	/**
	 * @return the log_currentInputLine
	 */
	public String getLog_currentInputLine() {
		return log_currentInputLine;
	}

	/**
	 * @param log_currentInputLine the log_currentInputLine to set
	 */
	public void setLog_currentInputLine(String log_currentInputLine) {
		this.log_currentInputLine = log_currentInputLine;
	}
	
	public String getErrorMessageWithFileAndLineNumber() {
		return Messages.error_fileName_message + ":" + " " + this.getLog_currentInputFile() + " " + Messages.error_lineNumber_message + ":" + " " + this.getLog_currentInputLine();
	}
	/**
	 * Return the current version of Nemo
	 * 
	 * @return the version read from the version file, or null
	 */
	public String getVersion(){
		// Reads only the first line of resources/version.txt, resolved against the working
		// directory. Returns null if the file is missing, empty or unreadable.
		String version = null;
		
		try {
			FileInputStream fstream;
			fstream = new FileInputStream("resources/version.txt");
			DataInputStream in = new DataInputStream(fstream);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			String strLine;
		    if ((strLine = br.readLine()) != null) {
		    	version = strLine;
		    //Detect the first letter present in the version
		    Pattern p = Pattern.compile("([a-zA-Z\\s])");
		    Matcher m = p.matcher(strLine);
		    if (m.find()) {
		    	version = strLine.substring(0, m.start());
		    }
		    }
		    in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return version;
	}
	
	/**
	 * Access to the Logger
	 * 
	 * @return the logger
	 */
	public Logger getLogger(){
		return logger;
	}
	
	public void setLogger(Logger logger){
		Nemo.logger = logger;
	}

	/**
	 * Returns "" on success, or the message of the first exception, also logged. Any failure
	 * stops the remaining updates, and the configuration is saved only after every list has been
	 * updated.
	 */
	public String callListsUpdates() {
		try {
	        ManageLists.resetUpdatedLists();
	        
	        Nemo.getInstance().getLogger().info(Messages.connect_nemo);
	        // The service and the Nemo update status are fetched first because the parameter and
	        // survey updates need both.
	        NemoService service = NemoLists.callNemoWS();
	        
	        UpdateStatusList updateNemo = (UpdateStatusList) ManageLists.getUpdate(Intern.id_nemo);
	        // update CSR List using ExternalResourcesManager
	        if (!ExternalResourcesManager.getInstance().getCsrListManager().isFileUpToDate())
	        	ExternalResourcesManager.getInstance().getCsrListManager().reload();
				
	        Nemo.getInstance().getLogger().info(Messages.connect_vocab);
	        Nemo.getInstance().getLogger().info(Messages.getString(Intern.id_lists));
	        NemoExternalResourcesManager.updateVocabLists(null);
	        ManageLists.updateDataTypes();
			
	        Nemo.getInstance().getLogger().info(Messages.connect_edmo);
	        NemoLists.updateEdmo(null);
			
	        Nemo.getInstance().getLogger().info(Messages.connect_edmerp);
	        NemoLists.updateEdmerp(null);
			
	        Nemo.getInstance().getLogger().info(Messages.update_param);
	        NemoLists.updateParameters(null, service, updateNemo);
			
	        Nemo.getInstance().getLogger().info(Messages.update_survey);
	        NemoLists.updateSurveys(null, service, updateNemo);
	        getInstance().getConfig().save();
	        getInstance().getLogger().info("updates ended");
		} catch(Exception e) {
			getInstance().getLogger().error(e.getMessage());
			return e.getMessage();
		}
		return "";
	}

	public static AddedParam getAddedParamByType (AddedParam.IdParameter type, Conversion conv) {
		Set<String> keys = getInstance().addedParams.keySet();
		// Scans in insertion order and returns the first bean of that type. Returns null if no
		// bean matches or the type has no AddedParam class.
		for (String key : keys) {
			DynamicAddedParamBean aParam = getInstance().addedParams.get(key);
			if (aParam.getType() == type) {
				return addedParamBeanToAddedParam(aParam, conv);
			}
		}
		return null;
	}

	public static AddedParam addedParamBeanToAddedParam(DynamicAddedParamBean aParam, Conversion conv) {
		AddedParam outParam = null;
		// Both depth types build an AddedParamDepth. The sensor height builds an AddedParamHeight,
		// and every other type gives null.
		switch (aParam.getType()) {
		case generic_depthBSSurf_FromPressure:
		case generic_depthBSSurf_FromSensor:
			outParam = new AddedParamDepth(aParam, conv);
			break;
		case generic_heightASLvl_FromSensor:
			outParam = new AddedParamHeight(aParam, conv);
			break;
		default:
			return null;
		}
		return outParam;
	}

	public static AddedParam getAddedParamByCode(String code, Conversion conv) {
		Set<String> keys = getInstance().addedParams.keySet();
		for (String key : keys) {
			DynamicAddedParamBean aParam = getInstance().addedParams.get(key);
			// Matching is exact and case-sensitive, and the first bean in insertion order wins.
			if (aParam.getCode().equals(code)) {
				return addedParamBeanToAddedParam(aParam, conv);
			}
		}
		return null;
	}

	public static String getZVarNameFromAddedParamCode(String code, Conversion conv) {
		AddedParam param = getAddedParamByCode(code, conv);
		if (param != null) {
			// Height is tested before depth. Returns null for an unknown code or for any other
			// AddedParam subtype.
			if (param instanceof AP_HEIGHT)
				return ParameterNames.HEIGHT;
			else if (param instanceof AP_DEPH)
				return ParameterNames.DEPTH;			
		}
		return null;
	}

	public static String getZVarValueFromAddedParamCode(String code, Conversion conv) {
		AddedParam param = getAddedParamByCode(code, conv);
		if (param != null) {
			// Uses the same order and null rule as getZVarNameFromAddedParamCode.
			if (param instanceof AP_HEIGHT)
				return ParameterValues.Z_HEIGHT;
			else if (param instanceof AP_DEPH)
				return ParameterValues.Z_DEPTH;			
		}
		return null;
	}
}
