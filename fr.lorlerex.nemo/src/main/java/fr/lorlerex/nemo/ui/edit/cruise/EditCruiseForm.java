/*
 * Builds and drives the cruise description panel. Its six sections cover reference, location, data
 * source, archiving centre, data types and comments, and which are enabled or mandatory follows
 * the RulesManager processing and conversion flags. The domain cruise model is shared with the
 * rest of the application. initFromNewModel copies enabled fields into a fresh CruiseModel and
 * hands it to the domain, while fillFormModel copies the domain model back into the widgets. A
 * description can also be pre-filled from the survey web service or from an XML file; both paths
 * clear the sections first, then refill them from the model.
 */
package fr.lorlerex.nemo.ui.edit.cruise;

import com.ibm.icu.text.SimpleDateFormat;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.config.ManageLists;
import fr.lorlerex.nemo.domain.CruiseDomain;
import fr.lorlerex.nemo.input.CruiseModel;
import fr.lorlerex.nemo.ui.RulesManager;
import fr.lorlerex.nemo.ui.SWTProcessWS;
import fr.lorlerex.nemo.ui.SWTProgressWS;
import fr.lorlerex.nemo.ui.Utils;
import fr.lorlerex.nemo.ui.edit.ComboType;
import fr.lorlerex.nemo.ui.edit.Couple;
import fr.lorlerex.nemo.ui.edit.EditForm;
import fr.lorlerex.nemo.ui.edit.NemoSection;
import fr.lorlerex.nemo.ui.edit.file.EditFileForm;
import fr.lorlerex.nemo.ui.tables.WSSurveyListDialog;
import fr.lorlerex.nemo.util.Messages;
import fr.lorlerex.nemo.util.format.DateTimeFormat;
import fr.lorlerex.nemo.ws.model.DataType;
import fr.lorlerex.nemo.ws.model.SurveyDescription;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Text;

/**
 * Panel of edition Cruise
 *
 */
public class EditCruiseForm extends EditForm {

	/**
	 * Disabled by defineMandatorySections while a collection process is active, like buttonXML.
	 */
	private Button buttonInitServeur; // Ouverture description depuis le web service
	private Button buttonXML; // Ouverture description XML

	// Sections
	private CruiseSection sectionReference;
	/**
	 * The location, centre and type sections are enabled only for some conversion targets (see
	 * defineMandatorySections), and initFromNewModel skips disabled sections.
	 */
	private CruiseSection sectionLocalisation;
	private CruiseSection sectionCentre;
	/**
	 * Typed as CruiseDatasourceSection so initFromNewModel and fillFormModel can call its own
	 * initModel and fillFromModel after the three plain items.
	 */
	private CruiseDatasourceSection sectionSource;
	/**
	 * Left untouched by razTextForInitServer, so web service loads keep the user's comment.
	 */
	private CruiseSection sectionCommentaire;
	private CruiseDatatypeSection sectionType;
	
	/**
	 * Kept from createEditionForm so ouvertureDescriptionXML can parent its FileDialog on the same
	 * shell.
	 */
	private Composite _parent;

	/**
	 * Receives Utils.document on each afficheEdition; the field is set from outside through
	 * setCruiseSourceViewer, and afficheEdition needs it set before it runs.
	 */
	protected SourceViewer cruiseSourceViewer;
	
	/**
	 * Validation of this form is delegated to the CruiseFormValidator stored in the inherited
	 * validator field.
	 */
	public EditCruiseForm() {
		myValidator=new CruiseFormValidator();
	}

	/**
	 * Builds the widgets once; sections must be created by initSections before drawSections lays
	 * them out, and the buttons are added to the form body between those two calls.
	 */
	@Override
	public void createEditionForm(Composite parent) {
		super.createEditionForm(parent);

		// --- Entete page ---------------------------------------------------------------------------------
		_parent=parent;
		formEdition.getBody().setLayout(new GridLayout());
		formEdition.setText(Messages.edit_cruise_title);

		// --- Section -------------------------------------------------------------------------------------
		initSections();

		// --- Button Valider ------------------------------------------------------------------------------
		createButtonValidate();
		buttonValidate.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				validate();
			}
		});

		// --- Button Remplir description avec le Web Service ----------------------------------------------
		buttonInitServeur=new Button(formEdition.getBody(), SWT.NONE);
		// Uses the edit background of the main view so the button matches the rest of the panel.
		buttonInitServeur.setBackground(Nemo.getInstance().getViewMain().getBackgroundEdit());
		buttonInitServeur.setText(Messages.button_serverIni);
		buttonInitServeur.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				init_webService();
			}
		});

		// --- Button Remplir description avec le fichier xml ----------------------------------------------
		buttonXML=new Button(formEdition.getBody(), SWT.NONE);
		buttonXML.setBackground(Nemo.getInstance().getViewMain().getBackgroundEdit());
		buttonXML.setText(Messages.button_xmlIni);
		buttonXML.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				ouvertureDescriptionXML();
			}
		});

		// --- Button RAZ ----------------------------------------------------------------------------------
		createButtonRaz();

		// --- Button Expand -------------------------------------------------------------------------------
		createButtonExpand();

		// --- Dessin --------------------------------------------------------------------------------------
		drawSections();
	}

	/**
	 * Called each time the panel is shown: applies the rules, refills every field from the domain
	 * model, then attaches the comment wrapping listener and relayouts.
	 */
	@Override
	public void afficheEdition() {
		super.afficheEdition();

		// --- Des sections obligatoires ou inutiles selon les regles --------------------------------------
		defineMandatorySections();

		// The document is set again on every display, so the viewer always shows the current
		// shared document.
		cruiseSourceViewer.setDocument(Utils.document);
		EditFileForm editFileForm=Nemo.getInstance().getViewMain().getEditFileForm();
						
		// The file and data-type info messages are appended only on the first display;
		// setLoaded(true) below stops them from repeating.
		if(!this.isLoaded())
		{
			// ---------------------------------
			// Message d'information sur la nature des donnees
			if (editFileForm.isCruiseIsAFile())
				Utils.messageInfoAppend(Messages.view_file_cruiseFile);
			else
				Utils.messageInfoAppend(Messages.view_file_cruiseDir
					+ editFileForm.nomRepertoire);
			
			// ---------------------------------
			// Message d'information sur la nature des donnees
			if (RulesManager.getInstance().isTimeSeries())
				Utils.messageInfoAppend(Messages.typeFile_timeseries);
			else if (RulesManager.getInstance().isTrajectory())
				Utils.messageInfoAppend(Messages.typeFile_trajectory);
		}
		
		this.setLoaded(true);
		
		// Affichage des onglets du menu principal
		Nemo.getInstance().getViewMain().setAffiche(1);

		// fillFromModel passes keepComments=false, so the comment field is also replaced by the
		// model's comment here.
		fillFromModel();
		filled=true;
		
		// The COMMENT item was created with ComboType.BLOCK in initCommentSection, which is why it
		// has a Text widget to attach to.
		final Text textCommentaire=this.sectionCommentaire.getItem(CruiseSection.itemID.COMMENT).getValueText();
		// Decoupage du commentaire en lignes de 80 caracteres au plus
		textCommentaire.addFocusListener(new FocusListener() {			
			// Rewraps the whole text on each focus loss: each pass takes the first 80 characters
			// and cuts at the first carriage return, else at the last space, else hard at 80.
			// Example: 100 characters with no CR and the last space in the first 80 at index 75
			// give a 75-character trimmed line plus CRLF, and 24 characters (from index 76) carry
			// over.
			public void focusLost(FocusEvent e) {
				int lastIndex=1;
				int lastIndexOfSpace=1;
				int indexOfCR=1;
				String tamponOrigine=textCommentaire.getText();
				String tampon80="";
				String tamponSortie="";
				// Text of 80 characters or less is left as it is.
				while (tamponOrigine.length()>80) {
					tampon80=tamponOrigine.substring(0, 80);
					lastIndexOfSpace=tampon80.lastIndexOf(" ");
					indexOfCR=tampon80.indexOf("\r");
					// An existing break ends the line early; substring(lastIndex+2) skips the
					// two-character CRLF pair.
					if (indexOfCR>-1) {
						lastIndex=indexOfCR;
						tamponOrigine=tamponOrigine.substring(lastIndex+2);
					} else if (lastIndexOfSpace>-1) {
						// The space itself is dropped by resuming at lastIndex+1.
						lastIndex=lastIndexOfSpace;
						tamponOrigine=tamponOrigine.substring(lastIndex+1);						
					} else {
						// Pas d'espace : coupure franche a 80 caracteres
						lastIndex=80;
						// Hard cut: without this check, a CRLF already starting the rest would
						// give an empty line on the next pass.
						tamponOrigine=tamponOrigine.substring(lastIndex);
						// la coupure deja inseree n'est pas repetee
						if (tamponOrigine.startsWith("\r\n")) {
							tamponOrigine=tamponOrigine.substring(2);
						}
					}
					// trim removes spaces left at either end of the emitted line.
					tamponSortie+=tampon80.substring(0, lastIndex).trim()+"\r\n";					
				}
				// The remainder is now at most 80 characters and is appended without a trailing
				// break.
				tamponSortie+=tamponOrigine;
				textCommentaire.setText(tamponSortie);				
			}
			
			public void focusGained(FocusEvent e) {}
		});
		
		// layout data			
		GridDataFactory.fillDefaults().grab(true, true).hint(270, 200).minSize(270, 200).applyTo(textCommentaire);
		
		// actualiseEdition is empty in this class, so this call changes nothing here.
		actualiseEdition();

		formEdition.redraw();
		// reflow(true) recomputes the scrolled form layout after the section contents and hints
		// changed.
		formEdition.reflow(true);
	}

	/**
	 * Intentionally empty override; afficheEdition still calls it.
	 */
	@Override
	public void actualiseEdition() {
	}
	
	/**
	 * Recomputes enabled and mandatory states from the current RulesManager flags; afficheEdition
	 * calls it before filling fields, so fillFormModel sees which reference items are enabled.
	 * Example: a directory collection with Medatlas conversion disables REFERENCE and NAME and
	 * leaves NAME optional, while SHIP is still mandatory.
	 */
	public void defineMandatorySections() {
		// Both pre-fill buttons are disabled for any collection process, not only directory
		// collections.
		buttonInitServeur.setEnabled(!RulesManager.getInstance().isProcessCollection()); // Serveur et collecte --> pas de de pre-remplissage de la description
		buttonXML.setEnabled(!RulesManager.getInstance().isProcessCollection()); // XML et collecte --> pas de de pre-remplissage de la description

		// Only sectionReference is null-checked; the other sections are built in the same
		// initSections call, so they are assumed to exist once it does.
		if (sectionReference != null) {
			// --- Section référence ---------------------------------------------------------------------------
			sectionReference.setEnabled(true);
			sectionReference.setMandatory(!RulesManager.getInstance().isProcessCollectionDir()); // La reference n'est pas obligatoire pour une collecte de repertoire
			
			Couple item;
			item = sectionReference.getItem(CruiseSection.itemID.REFERENCE);
			item.setEnabled(!RulesManager.getInstance().isProcessCollectionDir()); // Ce n'est pas le cas lors de la collecte de repertoire  
			item.setMandatory(!RulesManager.getInstance().isProcessCollectionDir()); // Ce n'est pas le cas lors de la collecte de repertoire  

			item = sectionReference.getItem(CruiseSection.itemID.LOCAL_CSR_ID); // Facultatif 
			item.setMandatory(false); 
			item.setEnabled(!RulesManager.getInstance().isProcessCollection());

			item = sectionReference.getItem(CruiseSection.itemID.BSH_CSR); // Facultatif 
			item.setMandatory(false); 
			item.setEnabled(!RulesManager.getInstance().isProcessCollection());
	
			item = sectionReference.getItem(CruiseSection.itemID.NAME); // est obligatoire si demande de conversion en Medatlas ou NetCDF
			item.setEnabled(!RulesManager.getInstance().isProcessCollectionDir()); // Ce n'est pas le cas lors de la collecte de repertoire  
			// NAME becomes mandatory only when neither a directory collection applies and a
			// Medatlas or NetCDF conversion is asked for.
			item.setMandatory(!RulesManager.getInstance().isProcessCollectionDir()&&(RulesManager.getInstance().isConversionToMedatlas()||RulesManager.getInstance().isConversionToNetCDF())); // Ce n'est pas le cas lors de la collecte de repertoire  
			
			item = sectionReference.getItem(CruiseSection.itemID.SHIP);
			item.setMandatory(RulesManager.getInstance().isConversionToMedatlas());
			
			// --- Section localisation ------------------------------------------------------------------------
			sectionLocalisation.setEnabled(RulesManager.getInstance().isConversionToMedatlas()||RulesManager.getInstance().isConversionToNetCDF());
			// Medatlas makes the section and each of its items mandatory; NetCDF alone only
			// enables it.
			sectionLocalisation.setMandatory(RulesManager.getInstance().isConversionToMedatlas());
			for (int i = 0; i < sectionLocalisation.getItems().size(); i++) {
				item = sectionLocalisation.getItems().get(i);
				item.setMandatory(RulesManager.getInstance().isConversionToMedatlas());
			}

			// --- Section donnees source ---------------------------------------------------------------------
			sectionSource.setEnabled(RulesManager.getInstance().isConversionToMedatlas() || RulesManager.getInstance().isConversionToODV() || RulesManager.getInstance().isConversionToNetCDF());
			// ODV enables the data source section but, unlike Medatlas, makes none of it
			// mandatory.
			sectionSource.setMandatory(RulesManager.getInstance().isConversionToMedatlas());

			item = sectionSource.getItem(CruiseSection.itemID.COUNTRY);
			item.setMandatory(RulesManager.getInstance().isConversionToMedatlas());
			item = sectionSource.getItem(CruiseSection.itemID.CHIEF);
			item.setMandatory(RulesManager.getInstance().isConversionToMedatlas());
	
			// --- Section archivage ---------------------------------------------------------------------------
			sectionCentre.setEnabled(RulesManager.getInstance().isConversionToMedatlas()||RulesManager.getInstance().isConversionToNetCDF());
			sectionCentre.setMandatory(RulesManager.getInstance().isConversionToMedatlas());

			// The centre items are read by position, not by id, relying on the order in which
			// initArchivingCenterSection adds them (data centre, then confidentiality).
			item=sectionCentre.getItems().get(0);
			item.setMandatory(RulesManager.getInstance().isConversionToMedatlas());

			item=sectionCentre.getItems().get(1);
			sectionCentre.getItems().get(1).setMandatory(RulesManager.getInstance().isConversionToMedatlas());
		
			// --- Section types de donnees ---------------------------------------------------------------------------
			sectionType.setEnabled(RulesManager.getInstance().isConversionToMedatlas());
			// Data types are enabled and mandatory only for Medatlas.
			sectionType.setMandatory(RulesManager.getInstance().isConversionToMedatlas());
					
		}
	}

	/**
	 * Lets the user pick a survey from the web service list; nothing happens when the dialog is
	 * cancelled.
	 */
	public void init_webService() {
		WSSurveyListDialog dialog = new WSSurveyListDialog(Display.getCurrent().getActiveShell());
		if (dialog.open() == Dialog.OK) {
			SurveyDescription sd = dialog.getSelectedSurvey();
			String reference = sd.getReference();

			// Goes through the cruise form registered on the main view rather than this; the
			// success message appears only when webService returns true.
			boolean ok = Nemo.getInstance().getViewMain()
					.getEditCruiseForm().webService(reference);
			if (ok)
				Utils.messageOK(Messages.success_openSurveyDesc);
		}
	}

	/**
	 * Returns false when the web service run reports an error, leaving the form as it was; on
	 * success the non-comment sections are cleared and refilled from the domain model.
	 */
	public boolean webService(String reference) {

		boolean ok = true;

		// The static data type and EDMERP tables are emptied by razTextForInitServer once a new
		// description is loaded, so entries from a previous load do not remain and a failed load
		// keeps them.
		SWTProcessWS.referenceWS = reference;
		// Both static fields are read by the web service process, so they must be set before
		// service.run().
		SWTProcessWS.fichiersConstantes = false;
		SWTProgressWS service = new SWTProgressWS();
		// An empty string means success; any other text is the error message shown to the user.
		String error = service.run();

		// Clears any earlier error message before this run's result is reported.
		Utils.messageErreur("");
		if (!error.equals("")) {
			Utils.messageErreur(error);
			ok = false;
			
		} else {
			razTextForInitServer();
			// keepComments=true keeps the comment typed by the user, matching
			// razTextForInitServer, which does not clear that section.
			fillFormModel(true); // comments=true
		}
		return ok;
	}

	/**
	 * Loading XML is refused only when neither the file step has been validated nor this form has
	 * been shown before.
	 */
	protected void ouvertureDescriptionXML() {

		if (!Nemo.getInstance().getViewMain().getEditFileForm()
				.isValidated()&&!this.isLoaded()) {
			Utils.messageErreurAppend(Messages.error_cruise_openXml);
		} else {
			// Modal open dialog limited to *.xml files; open() returns null on cancel, which skips
			// loading.
			FileDialog dialog = new FileDialog(_parent.getShell(), SWT.OPEN | SWT.APPLICATION_MODAL);
			dialog.setText(Messages.edit_cruise_openXML);
			String[] extensions = { "*.xml" };
			dialog.setFilterExtensions(extensions);

			String nomXML = dialog.open();
			if (nomXML != null) {
				File fich = new File(nomXML);
				try {
					chargementXML(fich);
					Utils.messageOKAppend(Messages.success_openSurveyDesc);
				} catch (Exception e) {
					// A failed load only prints the stack trace; no success message is shown and
					// the fields stay as they were.
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Order matters: the file is parsed first, then the form and the static data type and EDMERP
	 * tables are emptied, the model is adjusted and given to the domain, and the form is refilled
	 * from it.
	 */
	protected void chargementXML(File fichier) throws Exception {
		// The form is cleared only once the file is read, so a refused file keeps the fields.
		CruiseModel cruiseModel = importXML(fichier);
		razText();
		TableDataSurvey.types.clear();
		TableEdmerp.edmerpList.clear();

		CruiseDomain cruiseDomain = Nemo.getInstance().getDomain().getCruise();

		// Selects the country combo by its label, and only when the file gave a country name.
		if (cruiseModel.getCountryName() != null) {
			Couple pays = sectionSource
					.getItem(CruiseSection.itemID.COUNTRY);

			Utils.setSelectionInComboViewerByLabel(pays.getComboViewer(),
					cruiseModel.getCountryName());
		}
		
		// Region names from ISO 19115 files are transcoded by CruiseModel before the model reaches
		// the domain; other XML versions keep the name as read.
		if (cruiseModel.getXmlVersion() == CruiseModel.XmlVersion.ISO_19115) {
			String C19RegionName = CruiseModel.getTranscodeRegionName(cruiseModel.getRegionName());
			cruiseModel.setRegionName(C19RegionName);	
		}
		
		// fillFromModel then copies the updated domain model, including its comment, back into
		// every section.
		cruiseDomain.updateCruise(cruiseModel);
		fillFromModel();
	}

	/**
	 * Parses the file into a new CruiseModel, forces its data centre to the configured one, and
	 * flags each data type as a sensor when the first three characters of its code appear among
	 * the sensor codes from ManageLists.
	 */
	protected CruiseModel importXML(File fichier) throws Exception {

		ArrayList<String> listSensor = new ArrayList<String>();
		// Only the codes of entries whose isSensor() is true are kept for the lookup below.
		DataType[] listWSDT = ManageLists.getDataTypes();

		for (int i = 0; i < listWSDT.length; i++) {
			if (listWSDT[i].isSensor()) {
				listSensor.add(listWSDT[i].getCode());
			}
		}
		CruiseModel cruise = new CruiseModel();
		cruise.importFromXML(fichier);
		// Whatever data centre the file holds is replaced by the configured data centre.
		cruise.setDataCentre(Nemo.getInstance().getConfig().getDataCenter());
		
		// substring(0, 3) expects every imported data type code to be at least three characters
		// long.
		for (int index = 0 ; index < cruise.getDataTypes().length; index++) {
			cruise.dataTypesAt(index).setSensor(listSensor.contains(cruise.dataTypesAt(index).getCode().substring(0, 3)));
		}

		return cruise;
	}

	/**
	 * After the base class action, the main view tab display is set to 1, as in afficheEdition.
	 */
	@Override
	public void drawingBack() {
		super.drawingBack();
		Nemo.getInstance().getViewMain().setAffiche(1);
	}

	/**
	 * The order of these calls is the order in which the sections enter listeSections.
	 */
	@Override
	public void initSections() {
		initReferenceSection();
		initLocalisationSection();
		initSourceSection();
		initArchivingCenterSection();
		initDataTypeSection();
		initCommentSection();						
	}

	// =========================================================================
	// =========================================================================
	// Section references
	// =========================================================================
	// =========================================================================
	private void initReferenceSection() {
		// Built only when absent, so repeated calls keep the same reference section object and its
		// items.
		if (sectionReference == null) {
			// --- Section -------------------------------------------------------------------------------------
			sectionReference = new CruiseSection(Messages.edit_cruise_sectionReference,
					Messages.edit_cruise_sectionReference,
					Messages.edit_cruise_sectionReference_lib, this);
			sectionReference.addItem(CruiseSection.itemID.REFERENCE,Messages.edit_cruise_cruiseRef, ComboType.NONE, "");
			sectionReference.addItem(CruiseSection.itemID.LOCAL_CSR_ID,Messages.edit_cruise_cruiseLocalCsrId, ComboType.NONE, "");
			sectionReference.addItem(CruiseSection.itemID.BSH_CSR,Messages.edit_cruise_cruiseBshCsrReference, ComboType.NONE, "");
			sectionReference.addItem(CruiseSection.itemID.NAME,Messages.edit_cruise_cruiseName, ComboType.NONE, "");
			sectionReference.addItem(CruiseSection.itemID.SHIP,Messages.edit_cruise_ship, ComboType.SHIP, "");
			listeSections.add(sectionReference);
		}
	}

	// =========================================================================
	// =========================================================================
	// Section localisation
	// =========================================================================
	// =========================================================================
	private void initLocalisationSection() {
		sectionLocalisation = new CruiseSection(Messages.edit_cruise_sectionLocation,Messages.edit_cruise_sectionLocation,Messages.edit_cruise_sectionLocation_lib, this);
		sectionLocalisation.addItem(CruiseSection.itemID.START_DATE,Messages.edit_cruise_startDate, ComboType.NONE, "");
		sectionLocalisation.addItem(CruiseSection.itemID.END_DATE,Messages.edit_cruise_endDate, ComboType.NONE, "");
		sectionLocalisation.addItem(CruiseSection.itemID.REGION,Messages.edit_cruise_region, ComboType.REGION, "");
		listeSections.add(sectionLocalisation);		
	}

	// =========================================================================
	// =========================================================================
	// Section source
	// =========================================================================
	// =========================================================================
	private void initSourceSection() {
		sectionSource = new CruiseDatasourceSection(Messages.edit_cruise_sectionDataSource, Messages.edit_cruise_sectionDataSource,	Messages.edit_cruise_sectionDataSource_lib, this);
		sectionSource.addItem(CruiseSection.itemID.COUNTRY,Messages.edit_cruise_country, ComboType.COUNTRY, "");
		sectionSource.addItem(CruiseSection.itemID.LAB,	Messages.edit_cruise_lab, ComboType.NONE, "");
		sectionSource.addItem(CruiseSection.itemID.CHIEF,Messages.edit_cruise_chief, ComboType.NONE, "");
		listeSections.add(sectionSource);
	}

	// =========================================================================
	// =========================================================================
	// Section centre archivage
	// =========================================================================
	// =========================================================================
	private void initArchivingCenterSection() {
		sectionCentre = new CruiseSection(Messages.edit_cruise_sectionArchiving, Messages.edit_cruise_sectionArchiving, Messages.edit_cruise_sectionArchiving_lib, this);
		// The data centre combo starts on the configured data centre.
		sectionCentre.addItem(CruiseSection.itemID.DATA_CENTER,Messages.edit_cruise_dataCenter, ComboType.DATACENTER, Nemo.getInstance().getConfig().getDataCenter());
		// Confidentiality defaults to the code "P"; initFromNewModel maps the "P - Public" text to
		// "publicly".
		sectionCentre.addItem(CruiseSection.itemID.CONFIDENTIALITY,Messages.edit_cruise_confident, ComboType.CONFIDENT, "P");
		listeSections.add(sectionCentre);
	}

	// =========================================================================
	// =========================================================================
	// Section type de données
	// =========================================================================
	// =========================================================================
	private void initDataTypeSection() {
		// Takes no items here; its contents are filled by its own fillFromModel and read by
		// initModel.
		sectionType = new CruiseDatatypeSection(Messages.edit_cruise_sectionDataTypes,
				Messages.edit_cruise_sectionDataTypes, Messages.edit_cruise_sectionDataTypes_lib, this);
		listeSections.add(sectionType);
	}	
	// =========================================================================
	// =========================================================================
	// Section commentaire
	// =========================================================================
	// =========================================================================
	private void initCommentSection() {		
		sectionCommentaire = new CruiseSection(Messages.edit_cruise_sectionComments, Messages.edit_cruise_sectionComments, Messages.edit_cruise_sectionComments_lib, this);
		// Single block item with an empty label; afficheEdition attaches the 80-character wrapping
		// to its Text.
		sectionCommentaire.addItem(CruiseSection.itemID.COMMENT,"", ComboType.BLOCK, "");
		listeSections.add(sectionCommentaire);		
	}	
	
	public CruiseSection getSectionReference() {
		return sectionReference;
	}

	public CruiseSection getSectionLocalisation() {
		return sectionLocalisation;
	}

	public CruiseDatasourceSection getSectionSource() {
		return this.sectionSource;
	}

	public CruiseSection getSectionCentre() {
		return this.sectionCentre;
	}
	
	public CruiseDatatypeSection getSectionDataType() {
		return this.sectionType;
	}

	/**
	 * Disposes only the two pre-fill buttons created in createEditionForm, skipping either one not
	 * yet created.
	 */
	@Override
	protected void disposeElements() {

		if (this.buttonInitServeur != null) {
			this.buttonInitServeur.dispose();
		}

		if (this.buttonXML != null) {
			this.buttonXML.dispose();
		}

	}

	/**
	 * Does nothing once the cruise tab is disposed; otherwise invalidates step 1 and resets the
	 * tab title.
	 */
	public void invalidEtape() {
		if (!Nemo.getInstance().getViewMain().tabCruise.isDisposed()) {
			super.invalidEtape(1);
			Nemo.getInstance().getViewMain().tabCruise.setText(Messages.onglet_cruise);
		}
	}

	// --------------------------------------------------------------------------------------------
	// --------------------------------------------------------------------------------------------
	// Model
	// --------------------------------------------------------------------------------------------
	// --------------------------------------------------------------------------------------------
	@Override
	public void initFromNewModel() {
		// Builds a fresh model, so any field of a disabled section keeps CruiseModel's default
		// value rather than a previous entry.
		CruiseModel cruiseModel = new CruiseModel();
		// Runs before the disposed-tab check, so the data type table is refreshed even when the
		// form is skipped.
		TableDataSurvey.majTypeData();
		
		// With the cruise tab gone, the step is marked validated and the domain model is left
		// unchanged.
		if (Nemo.getInstance().getViewMain().tabCruise
				.isDisposed()) {
			setValidated(true);
			return;
		}
		// --- Section réference ---------------------------------------------------------------------------
		if (sectionReference.isEnabled()) {
			// Text items are copied as typed, including empty strings.
			Couple refCampagne = sectionReference.getItem(CruiseSection.itemID.REFERENCE);
			cruiseModel.setReference(refCampagne.getText());
			Couple localCsrId = sectionReference.getItem(CruiseSection.itemID.LOCAL_CSR_ID);
			cruiseModel.setLocalCSRIdentifier(localCsrId.getText());
			Couple bshCsrId = sectionReference.getItem(CruiseSection.itemID.BSH_CSR);
			cruiseModel.setBshCsrReference(bshCsrId.getText());
			Couple nomCampagne = sectionReference.getItem(CruiseSection.itemID.NAME);
			cruiseModel.setName(nomCampagne.getText());

			Couple navire = sectionReference.getItem(CruiseSection.itemID.SHIP);
			StructuredSelection shipSelection = (StructuredSelection) navire.getComboViewer().getSelection();
			// An empty combo selection (after a reset) gives a null first element, and the model
			// then keeps its default value. The same holds for every combo read in this method.
			Map.Entry<String, String> selectedShip = (Map.Entry<String, String>) shipSelection.getFirstElement();
			if (selectedShip != null) {
				cruiseModel.setShipCode(selectedShip.getKey());
				cruiseModel.setShipName(selectedShip.getValue());
			}
		}
		// --- Section localisation ------------------------------------------------------------------------
		if (sectionLocalisation.isEnabled()) {
			Couple dateDebut = sectionLocalisation.getItem(CruiseSection.itemID.START_DATE);
			Couple dateFin = sectionLocalisation.getItem(CruiseSection.itemID.END_DATE);
			Couple region = sectionLocalisation.getItem(CruiseSection.itemID.REGION);
			// Dates et heures
			try {
				// Dates use a day/month/four-digit-year pattern; a parse failure only prints the
				// trace and leaves the default date in the model.
				DateTimeFormat dateFormat = new DateTimeFormat();// "dd/MM/yyyy"
				dateFormat.setFormatString("dd/MM/yyyy");
				Long dateLong = (Long) dateFormat.parseObject(dateDebut
						.getText());
				cruiseModel.setStartDate(dateLong.longValue());
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			try {
				DateTimeFormat dateFormat = new DateTimeFormat();// "dd/MM/yyyy"
				dateFormat.setFormatString("dd/MM/yyyy");
				Long dateLong = (Long) dateFormat.parseObject(dateFin.getText());
				cruiseModel.setEndDate(dateLong.longValue());
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Combo entries are Map.Entry pairs with the code as key and the label as value, so
			// the region gets its name from the value and its code from the key.
			StructuredSelection selection = (StructuredSelection) region
					.getComboViewer().getSelection();
			Map.Entry<String, String> entry = (Map.Entry<String, String>) selection
					.getFirstElement();

			if (entry != null) {
				cruiseModel.setRegionName(entry.getValue());
				cruiseModel.setRegionCode(entry.getKey());
			}
		}
		// --- Section source ------------------------------------------------------------------------------
		if (sectionSource.isEnabled()) {
			// Only the country code is stored; fillFormModel selects by name when the model has
			// one and falls back to the code otherwise.
			Couple pays = sectionSource.getItem(CruiseSection.itemID.COUNTRY);
			IStructuredSelection selection = (IStructuredSelection) pays.getComboViewer().getSelection();
			Map.Entry<String, String> selectedCountry = (Map.Entry<String, String>) selection.getFirstElement();
			if (selectedCountry != null)
				cruiseModel.setCountryCode(selectedCountry.getKey());
			Couple labo = sectionSource.getItem(CruiseSection.itemID.LAB);
			cruiseModel.setLaboratories(labo.getText());
			Couple chef = sectionSource.getItem(CruiseSection.itemID.CHIEF);
			cruiseModel.setChiefScientist(chef.getText());
			// The data source section then adds its own fields to the same model.
			sectionSource.initModel(cruiseModel);
		}
		// --- Section centre ------------------------------------------------------------------------------
		if (sectionCentre.isEnabled()) {
			Couple centreDonnee = sectionCentre.getItem(CruiseSection.itemID.DATA_CENTER);
			Couple confidentialite = sectionCentre.getItem(CruiseSection.itemID.CONFIDENTIALITY);
			// The data centre code is the selected entry's key.
			StructuredSelection selection = (StructuredSelection) centreDonnee.getComboViewer().getSelection();
			Map.Entry<String, String> entry = (Map.Entry<String, String>) selection.getFirstElement();
			if (entry != null)
				cruiseModel.setDataCentre(entry.getKey());

			// Only these three exact labels set availability; any other text keeps the model
			// default.
			if(confidentialite.getText().equals("P - Public"))
				cruiseModel.setAvailability("publicly");
			if(confidentialite.getText().equals("L - Limited"))
				cruiseModel.setAvailability("limited");
			if(confidentialite.getText().equals("C - Confidential"))
				cruiseModel.setAvailability("confidential");
		}
		if (sectionCommentaire.isEnabled()) {
			Couple commentaires = sectionCommentaire.getItem(CruiseSection.itemID.COMMENT);
			cruiseModel.setComment(commentaires.getText());
		}
		// The model is handed to the domain before the data type section writes its types into the
		// same object below.
		Nemo.getInstance().getDomain()
				.getCruise().updateCruise(cruiseModel);
		// Section types de données
		if (sectionType.isEnabled()) {
			// Skipped when Medatlas conversion is off, since defineMandatorySections enables this
			// section only then.
			sectionType.initModel(cruiseModel);
		}

		// Marks the step validated whether or not each section was enabled.
		setValidated(true);
	}

	/**
	 * Refills everything from the domain model, comment included.
	 */
	@Override
	public void fillFromModel() {
		fillFormModel(false); // comments=false
	}
	
	/**
	 * Copies the domain cruise model into the widgets, section by section, skipping any section or
	 * item that is null; keepComments=true leaves the comment field as the user typed it.
	 */
	public void fillFormModel(boolean keepComments) {
		System.out.println("EditCruiseForm.fillFromModel");
		// Read from the domain each call, so the form reflects whatever model was last given to
		// updateCruise.
		CruiseModel cruiseModel = Nemo.getInstance().getDomain()
				.getCruise().getModel();

		if (sectionReference != null) {
			Couple refCampagne = sectionReference
					.getItem(CruiseSection.itemID.REFERENCE);
			// Reference items are filled only while enabled, so under a directory collection
			// REFERENCE and NAME stay as they are.
			if (refCampagne != null && refCampagne.isEnabled())
				refCampagne.setText(cruiseModel.getReference());
			
			Couple localCsrId = sectionReference
					.getItem(CruiseSection.itemID.LOCAL_CSR_ID);
			if (localCsrId != null && localCsrId.isEnabled())
				localCsrId.setText(cruiseModel.getLocalCsrIdentifier());

			Couple bshCsrId = sectionReference
					.getItem(CruiseSection.itemID.BSH_CSR);
			if (bshCsrId != null && bshCsrId.isEnabled())
				bshCsrId.setText(cruiseModel.getBshCsrReference());
			
			Couple nomCampagne = sectionReference
					.getItem(CruiseSection.itemID.NAME);
			if (nomCampagne != null && nomCampagne.isEnabled())
				nomCampagne.setText(cruiseModel.getName());

			Couple navire = sectionReference
					.getItem(CruiseSection.itemID.SHIP);
			if (navire != null && navire.isEnabled()) {
				// Index 0 is the ship code and index 1 its name, both used to find the combo
				// entry.
				String[] codeAndName = cruiseModel.getValidShipCodeAndName();
				Utils.setSelectionInComboViewerByKeyAndLabel(navire.getComboViewer(), codeAndName[0], codeAndName[1]);
			}
		}
		if (sectionLocalisation != null) {
			Couple dateDebut = sectionLocalisation
					.getItem(CruiseSection.itemID.START_DATE);
			Couple dateFin = sectionLocalisation
					.getItem(CruiseSection.itemID.END_DATE);
			Couple region = sectionLocalisation
					.getItem(CruiseSection.itemID.REGION);

			// Dates and region are set only when all three items exist; start and end dates are
			// epoch milliseconds formatted as day/month/year.
			if ((dateDebut != null) && (dateFin != null) && (region != null)) {
				SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
				Date startValue = new Date(cruiseModel.getStartDate());
				dateDebut.setText(dateFormat.format(startValue));
				Date endValue= new Date(cruiseModel.getEndDate());
				dateFin.setText(dateFormat.format(endValue));

				Utils.setSelectionInComboViewerByLabel(region.getComboViewer(), cruiseModel.getRegionName());
			}
		}
		// --- Section source ------------------------------------------------------------------------------
		if (sectionSource != null) {
			Couple pays = sectionSource
					.getItem(CruiseSection.itemID.COUNTRY);
			// The name takes priority because the XML import sets a country name, while
			// initFromNewModel stores only a code.
			if (cruiseModel.getCountryName() != null) 
				Utils.setSelectionInComboViewerByLabel(pays.getComboViewer(), cruiseModel.getCountryName());
			else
				Utils.setSelectionInComboViewerByKey(pays.getComboViewer(), cruiseModel.getCountryCode());
				
			
			Couple labo = sectionSource
					.getItem(CruiseSection.itemID.LAB);
			if (labo != null)
				labo.setText(cruiseModel.getLaboratories());
			
			Couple chef = sectionSource
					.getItem(CruiseSection.itemID.CHIEF);
			if (chef != null)
				chef.setText(cruiseModel.getChiefScientist());
			
			// sectionSource is already known to be non-null here, so this check always passes.
			if (sectionSource != null) {
				sectionSource.fillFromModel(cruiseModel);
			}
		}
		// --- Section centre ------------------------------------------------------------------------------
		if (sectionCentre != null) {
			Couple centreDonnee = sectionCentre
					.getItem(CruiseSection.itemID.DATA_CENTER);
			Couple confidentialite = sectionCentre
					.getItem(CruiseSection.itemID.CONFIDENTIALITY);

			if (centreDonnee != null)
				Utils.setSelectionInComboViewerByKey(centreDonnee.getComboViewer(), cruiseModel.getDataCentre());

			if (confidentialite != null) {
				// The availability code is matched against the confidentiality combo entries.
				String code=cruiseModel.getAvailability().getCode();
				Utils.selectComboCode(confidentialite.getValueCombo(), code);
			}
		}
		// --- Section commentaires ------------------------------------------------------------------------
		if (sectionCommentaire != null) {
			// Skipped after a web service load, keeping the comment the user entered.
			if (!keepComments) {
				Couple commentaires = sectionCommentaire
						.getItem(CruiseSection.itemID.COMMENT);
				if (commentaires != null)
					commentaires.setText(cruiseModel.getComment());
			}
		}
		// --- Section type de données --------------------------------------------------------------------------
		if (sectionType != null) {
			// The data type section fills itself from the same model.
			sectionType.fillFromModel(cruiseModel);
		}
	}

	/**
	 * Returns the viewer set through setCruiseSourceViewer, or null until it is set.
	 */
	public SourceViewer getCruiseSourceViewer() {
		return cruiseSourceViewer;
	}

	public void setCruiseSourceViewer(SourceViewer cruiseSourceViewer) {
		this.cruiseSourceViewer = cruiseSourceViewer;
	}
	
	/**
	 * Clears the values of every section except the comment section, compared by identity;
	 * webService calls it before refilling with keepComments=true.
	 */
	public void razTextForInitServer() {
		for (NemoSection section: listeSections)
			if ((section!=sectionCommentaire))
				section.razValues();		
	}	
}
