package fr.lorlerex.nemo.ui;

import fr.lorlerex.nemo.config.Configuration;
import fr.lorlerex.nemo.config.NemoLists;
import fr.lorlerex.nemo.domain.DataType;
import fr.lorlerex.nemo.domain.Station;
import fr.lorlerex.nemo.domain.Survey;
import fr.lorlerex.nemo.input.SurveyMedia;
import fr.lorlerex.nemo.output.CDIResumeWriter;
import fr.lorlerex.nemo.output.ProgressNotification;
import fr.lorlerex.nemo.util.Conversion;
import fr.lorlerex.nemo.util.Formatter;
import fr.lorlerex.nemo.util.Messages;
import fr.lorlerex.nemo.ws.WSDataType;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.ListDialog;
import org.eclipse.ui.forms.widgets.ScrolledForm;

/**
 * Step 4 of the editing sequence: builds the conversion page, asks for output targets, runs the
 * conversion and reports the result. All state is static, so only one conversion page exists at a
 * time. SWT widgets may only be touched from the display thread, so run() is usable only when
 * called on that thread.
 */
public class EditConversion extends Thread {

	public static ScrolledForm formEdition;
	public static Button buttonConversion;
	public static boolean loaded = false;
	public static String nomFichierSortie;
	public static String nomDossierSortie;
	public static String nomHorsPrefix;
	public static Shell shell;
	
	public static ProgressNotification notifier;

	private static String _dataSetRef;
	
	// Dealing with errors
	protected static String _erreurFichier;
	protected static int _erreurLigne;
	protected static String _erreurChaine;

	protected static int _totalLigne;
	
	/** Global variable used for displaying the list of sorted stations */
	protected static LinkedHashMap<String, Integer> _sortedStations = new LinkedHashMap<String, Integer>();
	private static String warningFile = "";
	private static String warningCampagne = "";
	private static String warningStation = "";
	private static String warningData = "";
	
	
	/**
	 * Delegates directly; run() adds no work of its own beyond building the page.
	 */
	public void run() {
		affichageEdition();
			
		}
		
	
		/**
		 * Conversion : Display of the edit # 4
		 */
		public static void affichageEdition() {
			
			ViewLog.aideConversion();
	
			formEdition = ViewEdit.formEdition;

			//----------------------------------------				
			// Init. fields
			//----------------------------------------

			nomFichierSortie = "";
			nomDossierSortie = "";
			
			//----------------------------------------				
			// Dsplay the Warning information
			//----------------------------------------

			StringBuffer msg = new StringBuffer();
			msg.append("\r\n");
			// The data warning is not shown here, but it still disables MEDATLAS below.
			msg.append(EditConversion.warningFile);
			msg.append(EditConversion.warningCampagne);
			msg.append(EditConversion.warningStation);
			Utils.messageErreur(msg.toString());
			
			//----------------------------------------				
			// Display MEDATLAS formatting button
			//----------------------------------------

			boolean medOK = true;
			// MEDATLAS output is allowed only when all four warnings are empty.
			if (!EditConversion.warningFile.equals("") ||
					!EditConversion.warningCampagne.equals("") ||
					!EditConversion.warningStation.equals("") ||
					!EditConversion.warningData.equals("")) {
				medOK = false;
			}
			
			ViewFile.enableMedatlas(medOK);
		
			//----------------------------------------				
			// Departure page
			//----------------------------------------
			
			formEdition.getBody().setLayout(new GridLayout());
			formEdition.setText(Messages.getString("EditConversion.1"));

			//----------------------------------------				
			// Display of the button
			//----------------------------------------
						
			initBoutons();
			
			//----------------------------------------				
			// Display of conversion buttons						
			//----------------------------------------
			
			loaded = true;

			// The button is created on the active shell and then moved into the form body. Each
			// call creates a new button and attaches a new listener to it.
			buttonConversion.setParent(EditConversion.formEdition.getBody());
			buttonConversion.setText(Messages.getString("EditConversion.2"));
			buttonConversion.addSelectionListener(new SelectionAdapter(){
				public void widgetSelected(SelectionEvent e) {
					
					try{
						
						// A missing setting throws, which lands in the generic catch below and
						// shows EditConversion.16.
						if (!checkConfig()){
							throw new Exception("CDI cancelled");
						}
						
						// Reset the cdi filename
						setDataSetRef("");

						
						// Reset the Logging panel
						Utils.messageErreur("");
						
						// Reset the odv reference hashtable
						DataModel.stationModel.resetRef();
						
						DataModel.stationModel.setLastRef(null);
						
						// Init parameter list for MEDATLAS or ODV parameters.
						if (ViewFile.radMedatlas.getSelection() ){
							// Must run before the conversion, which is started from inside the
							// output dialogs below.
							NemoLists.writeSdnParameters(Conversion.MEDATLAS);
						} else {
							NemoLists.writeSdnParameters(Conversion.ODV);
						}
						
						// Clear the list of sorted stations
						getSortedStations().clear();

						// Conversion starts only when all four earlier steps report success.
						if (EditDesc.okApresReset && EditSurvey.okApresReset &&
								EditStation.okApresReset && EditData.okApresReset){

							// Check if the output format is ODV
							if (ViewFile.radODV.getSelection()) {
								if (!askDataSetRef()){
									throw new Exception("Cancelled");
								}
							}
							
							// The CDI buffer is reset and its file chosen before the output
							// dialogs, because those dialogs run the conversion synchronously. The
							// summary is written afterwards.
							if (Utils.configuration.isWriteCdi()){
								
								// Reset the CDI  buffer 
								CDIResumeWriter.getInstance().reset();
								
								// Select output CDI file
								CDIResumeWriter.getInstance().choixFichierSortie();
							}		

							// Case with a collection of files: Ask for the current data type and the output folder
							if (ViewFile.isCollection()){
								// A collection always goes to a folder, with one data type applied
								// to the whole model.
								DataType dt = askDataType();
								DataModel.stationModel.getModel().setDataType(dt);
								choixDossierSortie();
							}
							else {
								// Case with a single file selected and output in a folder (ODV only): Ask for the output folder
								if (!ViewFile.isCollection() && ViewFile.radODV.getSelection() && ViewFile.radMonoStation.getSelection()){
									choixDossierSortie();
								}
								// Otherwise: Ask for the output file
								else{
									choixFichierSortie();
								}
							}

							// Print out the resulting CDI file
							if (Utils.configuration.isWriteCdi()  && !SurveyMedia.interrompu && !SWTProcess.interrompu){							
								// Skipped if either flag marks an interruption. An IOException is
								// reported in the log panel, and the conversion result is kept.
								try {
									CDIResumeWriter.getInstance().writeResume();
								} catch (IOException ex) {
									ex.printStackTrace();
									Utils.messageErreurAppend("\r\n" + ex.toString());
								}
							}
						}
						else {
							Utils.messageErreur(Messages.getString("EditConversion.15"));
						}
							
						
						
					} catch (Exception error){
						Utils.messageErreur(Messages.getString("EditConversion.16"));
					}
				}
			});
			
			// Marks this page as the current step; invalidEtape relies on the value 4.
			ViewFile.affiche = 4;
			formEdition.reflow(true);
			
		}

		//=======================================
		// Method initBoutons()
		//=======================================
		public static void initBoutons() {

			Shell activeShell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
			buttonConversion = new Button(activeShell, SWT.NONE); 
		}
		
		/**
		* Conversion : refresh display
		*/
		public static void razEdition() {
				// Moves the button off the form back to the active shell, so it no longer appears
				// in the page.
				Shell activeShell = PlatformUI.getWorkbench().getDisplay().getActiveShell();				
				buttonConversion.setParent(activeShell);
				
				formEdition.reflow(true);
				ViewEdit.formEdition.setText("");
		}

		/*
		* Conversion : draw background in 'Project setting'
		*/
		public static void DrawingBack(){
			
			ScrolledForm form = ViewEdit.formEdition;
			
			ViewLog.aideConversion();
						
			// Display of the conversion button
			
			buttonConversion.setParent(form.getBody());
			form.setText(Messages.getString("EditConversion.12"));
			formEdition.reflow(true);
			ViewFile.affiche = 4;

		}
		
		
		/**
		 * Asks for the output file and, once accepted, runs the conversion and shows its result.
		 * On ODV output the dialog is prefilled with the survey reference, falling back to the
		 * survey name.
		 */
		public static void choixFichierSortie() {	
			
			nomFichierSortie = "";
			
			// Display of the file choice dialog box
			Shell newShell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
			FileDialog dialog = new FileDialog(newShell, SWT.APPLICATION_MODAL | SWT.SAVE);
			
			dialog.setText(Messages.getString("EditConversion.13"));
			
			if (ViewFile.radODV.getSelection()) {
				String [] extensions = { "*.txt" } ;
				dialog.setFilterExtensions(extensions);
				
				// Initialization of the file name with the survey name in ODV mode
				Survey survey = null;
				// singleSurvey takes precedence over dirSurvey here; askDataSetRef uses the
				// opposite order.
				if (DataModel.singleSurvey != null) {
					survey = DataModel.singleSurvey.getModel();
					
				}
				else if (DataModel.dirSurvey!=null){
					survey = DataModel.dirSurvey.getModel();
				}
				
				if(survey != null){
					String fileName = survey.getReference().trim();
					if (fileName.equals("")){
						fileName = survey.getName().trim();
					}
					fileName = Utils.validFileName(fileName);
					dialog.setFileName(fileName); 
				}
			}
			if (ViewFile.radioFichier.getSelection()){
				dialog.setFilterPath(ViewFile.nomFichier);
			}
			else{
				// Sink the input directory
				dialog.setFilterPath(ViewFile.nomRepertoire.substring(0, ViewFile.nomRepertoire.lastIndexOf('\\')));														
			}
			nomFichierSortie = dialog.open();
			
			// If something has been selected
			if (nomFichierSortie !=null) {
			 	
				// Extract the output directory.
				nomDossierSortie = Utils.extraitCheminFichier(nomFichierSortie);
				
				// Check that the output file isn't the same as the input one. 
				// In this condition, the conversion cannot be proceeded.
				if (ViewFile.radioFichier.getSelection()){
					if (nomFichierSortie.equals(ViewFile.nomFichier)){
						MessageBox mb = new MessageBox(PlatformUI.getWorkbench().getDisplay().getActiveShell(),SWT.APPLICATION_MODAL|SWT.ICON_ERROR|SWT.OK);
		        		mb.setMessage(Messages.getString("EditConversion.27"));
		        		mb.open();
		        		// Re-asks and returns, so the conversion never writes over its own input
		        		// file.
		        		choixFichierSortie();
		        		return;
					}
				}
				else {
					if (nomDossierSortie.equals(ViewFile.nomRepertoire)){
						MessageBox mb = new MessageBox(PlatformUI.getWorkbench().getDisplay().getActiveShell(),SWT.APPLICATION_MODAL|SWT.ICON_ERROR|SWT.OK);
		        		mb.setMessage(Messages.getString("EditConversion.26"));
		        		mb.open();
		        		choixFichierSortie();
		        		return;
					}
				}
				
				File fich;
												
				// If the output file already exists, a message asks for overwriting confirmation.
				fich = new File(nomFichierSortie);
				if (fich.exists()) {
	 				Shell confirmShell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
					MessageBox mb = new MessageBox(confirmShell,SWT.APPLICATION_MODAL|SWT.ICON_WARNING|SWT.YES|SWT.NO);
		        	mb.setMessage(Messages.getString("EditConversion.18"));
		        	int reponse = mb.open();
		        	
					// If the response is 'No' then it shows the output file dialog box again
		        	if (reponse == SWT.NO) {
						// Answering No re-opens the dialog, and nothing is written for this
						// choice.
						choixFichierSortie();
						return;
					}
					else {
						definePrefixDossier();
						// Otherwise, the conversion is done
						runSWTProgress();
					}
					
				// If the file doesn't already exist, the conversion is done
				} else {
					definePrefixDossier();
					runSWTProgress();
				}
				
				
				// Display the result of the conversion
				afficheResultat();	
			}
		}
		
		
		/**
		 * Folder variant of choixFichierSortie. nomFichierSortie is left empty so that
		 * definePrefixDossier runs in folder mode.
		 */
		public static void choixDossierSortie() {	
			
			nomFichierSortie = "";
			nomDossierSortie = "";
			
			// Display of the file choice dialog box
			Shell activeShell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
			DirectoryDialog dialog = new DirectoryDialog(activeShell, SWT.APPLICATION_MODAL | SWT.SAVE);
			
			dialog.setText(Messages.getString("EditConversion.25"));

			if (ViewFile.radioFichier.getSelection()){
				dialog.setFilterPath(ViewFile.nomRepertoire);
			}
			else{
				// Sink the input directory
				dialog.setFilterPath(ViewFile.nomRepertoire.substring(0, ViewFile.nomRepertoire.lastIndexOf('\\')));														
			}
			nomDossierSortie = dialog.open(); 
			
			// If something has been selected
			if (nomDossierSortie !=null) {
			 	
				// Check that the output directory isn't the same as the input directory. 
				// In this condition, the conversion cannot be proceeded.
				if (! ViewFile.radioFichier.getSelection() && 
						nomDossierSortie.equals(ViewFile.nomRepertoire)){
					MessageBox mb = new MessageBox(PlatformUI.getWorkbench().getDisplay().getActiveShell(),SWT.APPLICATION_MODAL|SWT.ICON_ERROR|SWT.OK);
	        		mb.setMessage(Messages.getString("EditConversion.26"));
	        		mb.open();
	        		choixDossierSortie();
	        		return;
				}
				
				
				File fich;
												
				// If the output directory already exists and is not empty, a message asks for overwriting confirmation.
				fich = new File(nomDossierSortie);
				
				// Confirmation is asked only for an existing, non-empty folder; an empty folder
				// proceeds silently.
				if (fich.exists() && fich.listFiles().length != 0) {
	 				Shell confirmShell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
					MessageBox mb = new MessageBox(confirmShell,SWT.APPLICATION_MODAL|SWT.ICON_WARNING|SWT.YES|SWT.NO);
		        	mb.setMessage(Messages.getString("EditConversion.24"));
		        	int reponse = mb.open();
		        	
					// If the response is 'No' then it shows the output directory dialog box again
		        	if (reponse == SWT.NO) {
						choixDossierSortie();
						return;
					}
					else {
						definePrefixDossier();
						// Otherwise, the conversion is done
						runSWTProgress();
					}
					
				// If the directory doesn't already exist, the conversion is done
				} else {
					definePrefixDossier();
					runSWTProgress();
					
				}
				// Display the result of the conversion
				afficheResultat();	
			}
		}

		
		
		/**
		 * Both interruption flags are cleared before each run. Any exception sets
		 * SWTProcess.interrompu, so afficheResultat shows the error and no CDI summary is written.
		 */
		public static void runSWTProgress() {

			// init error message and global variables
			Utils.messageErreur("");
			
			SWTProcess.interrompu = false;
			SurveyMedia.interrompu = false;

			try {
				new SWTProgress().run();
			} catch (Exception e) {
				Utils.messageErreur(e.getMessage());
				SWTProcess.interrompu = true;
			}
		}
		
		public static void afficheResultat() {
			if (SurveyMedia.interrompu==true || 
					SWTProcess.interrompu) {
				Utils.messageErreurAppend(messageErreur());
			} else { 
				if (ViewFile.radODV.getSelection()) {
		    		Utils.messageOK(Messages.getString("EditConversion.9"));
		    	}
				else {
					Utils.messageOK(Messages.getString("EditConversion.10"));
				}
			}
			
			
			if (getSortedStations().size() > 0){
				// Example: stations A and B give "\n\n2 <text> A, B". The trailing ", " is cut at
				// the last comma.
				String sortedMessage = "\n\n" + getSortedStations().size() + " " + Messages.getString("EditConversion.28") + " ";
				for (Map.Entry<String, Integer> currentEntry : getSortedStations().entrySet()) {
					sortedMessage += currentEntry.getKey() + ", ";
				}
				int last = sortedMessage.lastIndexOf(",");
				if (last > 0){
					sortedMessage = sortedMessage.substring(0, last);
				}
				Utils.messageOKAppend(sortedMessage);
			}
		}

		
		
		public static String getErreurFichier() {
			return _erreurFichier;
		}

		
		public static void setErreurFichier(String fichier) {
			_erreurFichier = fichier;
		}
		
		
		public static int getErreurLigne() {
			return _erreurLigne;
		}
		
		
		public static void setErreurLigne(int ligne) {
			_erreurLigne = ligne;
		}
		
		
		public static void incrementErreurLigne() {
			_erreurLigne++;
		}
		
		
		public static String getErreurChaine() {
			return _erreurChaine;
		}
		
		
		public static void setErreurChaine(String chaine) {
			_erreurChaine = chaine;
		}
		
		
		/**
		 * Builds the error report from file, line and text. Returns "" when nothing is set. The
		 * header EditConversion.23 is prepended only when at least one part is present.
		 */
		public static String messageErreur() {
			String message = "";
			if (getErreurFichier() != null && ! getErreurFichier().trim().equals("")) {
				message += Messages.getString("EditConversion.20")+
					"\t : \t"+getErreurFichier()+"\r\n";
			}
			if (getErreurLigne()!=0) {
				// A nonzero error line within the station model's line count suppresses the whole
				// report, including the file and text parts.
				if (getErreurLigne() <= DataModel.stationModel.getNumberOfLines()){
					return "";
				}
				
				else{
					message += Messages.getString("EditConversion.21") +
					"\t : \t"+getErreurLigne()+"\r\n";

				}
			}
			if (getErreurChaine() != null && ! getErreurChaine().trim().equals("")) {
				message += Messages.getString("EditConversion.22")+
					"\t : \t"+getErreurChaine();				
			}
			
			if (!message.equals("")){
				message = "\r\n" +
					Messages.getString("EditConversion.23")+"\r\n" + message;
			}
			return message;
		}

		
		public static String getDataSetRef() {
			return _dataSetRef;
		}

		public static void setDataSetRef(String value) {
			_dataSetRef = value;
		}

		/**
		 * Prompts only when the reference is empty. Cancelling resets it to "" and returns false.
		 * The default is the survey reference, falling back to the name, with dirSurvey taking
		 * precedence.
		 */
		public static boolean askDataSetRef() {
			if (getDataSetRef().equals("")){
				String strDefault = "";
				if (DataModel.dirSurvey != null) {
					strDefault = DataModel.dirSurvey.getModel().getReference();
					if (strDefault.equals("")){
						strDefault = DataModel.dirSurvey.getModel().getName();
					}
				}
				else if (DataModel.singleSurvey != null){
					strDefault = DataModel.singleSurvey.getModel().getReference();
					if (strDefault.equals("")){
						strDefault = DataModel.singleSurvey.getModel().getName();
					}
				}
				
			    InputDialog inputDataSetRef = new InputDialog(
			    		PlatformUI.getWorkbench().getDisplay().getActiveShell(),
			    		Messages.getString("CDIResumeWriter.idTitle"), 
			    		Messages.getString("CDIResumeWriter.idMessage"), 
			    		strDefault,
			    		null);
			    inputDataSetRef.open();

			    if (inputDataSetRef.getReturnCode() != InputDialog.OK){
			    	_dataSetRef = "";
			    	return false;
			    }
			    _dataSetRef = inputDataSetRef.getValue();
			}
			return true;
		}

		/**
		 * Used to obtain the prefix of the output path, removed from the names written in the mapping file
		 */
		public static void definePrefixDossier() {
			
			//on ne declenche la demande du prefixe que si l'on veut ecrire le fichier de mapping (ce qui indique que l'on est bien sur l'export vers PDV04 OPENDAP)
			if (Configuration.getSingleton().isWriteMapping()){
				
				//on n'a le nom du fichier de sortie dans le cas un fichier unique est traite
				String cheminComplet;
				
				//on initialise un flag a false par defaut afin d'indiquer que l'on va differencier dans le traitement (nom de fichier ou nom de dossier)
				Boolean modeDossier = false;
				
				//si le nomFichierSortie est vide, alors on traite un dossier de sortie
				if(nomFichierSortie.isEmpty()){
					cheminComplet = nomDossierSortie;
					modeDossier = true;
				}else{
					cheminComplet = nomFichierSortie;
				}
				
				InputDialog inputPrefixDossier = new InputDialog(
			    		PlatformUI.getWorkbench().getDisplay().getActiveShell(),
			    		Messages.getString("InputPrefixDossier.idTitle"), 
			    		Messages.getString("InputPrefixDossier.idMessage"), 
			    		nomDossierSortie, null);
				
			    inputPrefixDossier.open();
			    
			    if (inputPrefixDossier.getReturnCode() == InputDialog.OK){
			    	if (!cheminComplet.contains(inputPrefixDossier.getValue())) {
			    		definePrefixDossier();
			    		return;
			    	}
			    	
			    	//si la string par defaut ne se termine pas par le separateur (qui a ete autocomplete) on enleve le separateur 
			    	if (inputPrefixDossier.getValue().endsWith(File.separator) || modeDossier){
			    		nomHorsPrefix = cheminComplet.replace(inputPrefixDossier.getValue(), "");
			    	}else{
			    		nomHorsPrefix = cheminComplet.replace(inputPrefixDossier.getValue()+File.separator, "");
			    	}
			    } else {
			    	nomHorsPrefix = cheminComplet;
			    }
			    
			  //si l'on a saisit un prefixe qui n'est pas inclu dans le chemin du dossier de sortie, on proposer de reaisir le bon prefixe
				if (!cheminComplet.endsWith(nomHorsPrefix)) {
					definePrefixDossier();
				}
			}
		}
		
	/**
	 * Shows the sensor data types and builds a DataType from the first selected item.
	 */
	public static DataType askDataType(){
		
		DataType dt = null;
		ListDialog ld = new ListDialog(shell);
		ld.setAddCancelButton(true); // Add a cancel button
		ld.setContentProvider(new ArrayContentProvider());
		ld.setLabelProvider(new LabelProvider());
		ld.setInput(Arrays.asList(NemoLists
				.getDataTypesIsSensor()));
		ld.setTitle(Messages.getString("askDataType.Title"));
		ld.open();
		
		WSDataType result = (WSDataType) ld.getResult()[0];
		dt = new DataType(result.getCode(), true, result.isSensor());
		return dt;
	}

	
	/**
	 * Builds the local CDI id as ref_station_datatype, then passes it through validFileName.
	 * Example: dataset ref DS, station 12, type code CTD gives DS_, then station 12 padded to 5
	 * characters, then _CTD. An empty ref drops the leading underscore.
	 */
	public static String getLocalCdiId(Station station, String surveyReference){
		
		String ref = "";
		String stationReference = station.getReference().trim();
		DataType datatype = station.getDataType();
		
		if (SWTProcess.getOdv()) {
			// In ODV mode, use the DataSet reference
			ref = getDataSetRef(); 
			
			// In ODV mode a station reference of 5 or more characters is kept unpadded. In the
			// other mode padZero is always applied.
			if (stationReference.length() < 5){
				stationReference = Formatter.getSingleton().padZero(stationReference, 5);
			}
		}
		else {
			// Otherwise use the Event Reference, padded to 13 characters,
			// and the Station Reference, padded to 5 characters
			ref = Formatter.getSingleton().padString(surveyReference, 13);
			stationReference = Formatter.getSingleton().padZero(stationReference, 5);
		}
		
		String temp = "";
		
		// Update the EventReference
		temp += ref; 
		if (!temp.equals("")){
			temp += "_";
		}
							
		// Add the corrected Station Reference
		temp += stationReference;
		
		// Add the reference to the DataType, if one is defined
		if (datatype != null && !(station.getDataType()).getCode().equals("") ){
			if (!temp.equals("")){
				temp += "_";
			}
			temp += (station.getDataType()).getCode();
		}
		
		return Utils.validFileName(temp);

	}
	
	/**
	 * Collects every missing setting into one dialog, then opens the options action and returns
	 * false. The EDMO CDI responsible is always required; the other settings are required only
	 * when CDI output is enabled.
	 */
	public static boolean checkConfig() {
		
		boolean blnOK = true;
		
		String message = Messages.getString("CDIResumeWriter.configMessage");
		
	    if (Utils.configuration.getIdEdmoRespCdi().trim().equals("")){
	    	message += "\r\n - " + Messages.getString("OptionsAction.21");
	    	blnOK = false;
	    }
	    
	    if (Utils.configuration.isWriteCdi()){
	    	if (Utils.configuration.getCodeEdmoDonnees().trim().equals("")){
	    		message += "\r\n - " + Messages.getString("OptionsAction.24");
	    		blnOK = false;
	    	}

	    	if (Utils.configuration.getIdEdmoRespDonnees().trim().equals("")){
	    		message += "\r\n - " + Messages.getString("OptionsAction.25");
	    		blnOK = false;
	    	}

	    	if (Utils.configuration.getIdEdmoDistDonnees().trim().equals("")){
	    		message += "\r\n - " + Messages.getString("OptionsAction.26");
	    		blnOK = false;
	    	}

	    	if (Utils.configuration.getCdiURL().trim().equals("")){
	    		message += "\r\n - " + Messages.getString("OptionsAction.22");
	    		blnOK = false;
	    	}

	    	if (Utils.configuration.getCdiMethod().trim().equals("")){
	    		message += "\r\n - " + Messages.getString("OptionsAction.23");
	    		blnOK = false;
	    	}
	    }
	    
	    if (!blnOK){
	    	
	    	try {
	           String[] buttons = new String[1];
               buttons[0] = "OK";
	           MessageDialog dialog = new MessageDialog(PlatformUI.getWorkbench().getDisplay().getActiveShell(), Messages.getString("CDIResumeWriter.configTitle"), null, 
	        		   message, MessageDialog.NONE, buttons, 0);
	            dialog.open();
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    	
	    	ApplicationActionBarAdvisor.optionsAction.run();
	    	return false;
	    }

	    return true;
	}

		public static int getTotalLigne() {
			return _totalLigne;
		}

		public static void setTotalLigne(int ligne) {
			_totalLigne = ligne;
		}

		/**
		 * Returns the live map, not a copy; callers clear and fill it directly.
		 */
		public static LinkedHashMap<String, Integer> getSortedStations() {
			return _sortedStations;
		}

		public static void setSortedStations(LinkedHashMap<String, Integer> _sortedStations) {
			EditConversion._sortedStations = _sortedStations;
		}

		public static void setWarningCampagne(String warningCampagne) {
			EditConversion.warningCampagne = warningCampagne;
		}

		public static void setWarningStation(String warningStation) {
			EditConversion.warningStation = warningStation;
		}

		public static void setWarningData(String warningData) {
			EditConversion.warningData = warningData;
		}

		public static void setWarningFile(String warningFile) {
			EditConversion.warningFile = warningFile;
		}

		public static String getWarningCampagne() {
			return warningCampagne;
		}

		public static String getWarningData() {
			return warningData;
		}

		public static String getWarningFile() {
			return warningFile;
		}

		public static String getWarningStation() {
			return warningStation;
		}

		
		public static void disposeElements() {
			if (buttonConversion != null){
				buttonConversion.dispose();
			}
		}
		
		/**
		 * Disposes the elements from this Section if it is not used anymore
		 */
		public static void invalidEtape() {
			
			// If the guardian indicates that the elements were not disposed yet
			if (ViewFile.affiche != 4 && loaded){
				loaded = false;
				disposeElements();
			}
		}
}
