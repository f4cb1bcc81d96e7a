/*
 * Builds and drives the SWT/JFace editor that describes how an input data file is laid out and
 * what output it should produce. createLeftForm puts a read-only text viewer for the file beside a
 * scrolled form of input choices (process type, separator, file type, data variant) and output
 * choices (format, mono/multi mode, sort). createEditionForm adds five layout sections and the
 * validation buttons. fillFromModel copies the current MediaModel and conversion model into these
 * widgets and into the RulesManager singleton. initFromNewModel goes the other way and builds a
 * fresh MediaModel from the widgets. Both directions need the widgets and the sections to exist
 * first.
 */
package fr.lorlerex.nemo.ui.edit.file;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.input.MediaModel;
import fr.lorlerex.nemo.ui.RulesManager;
import fr.lorlerex.nemo.ui.Utils;
import fr.lorlerex.nemo.ui.edit.EditForm;
import fr.lorlerex.nemo.ui.edit.file.listeners.FileTypeSelectionListener;
import fr.lorlerex.nemo.ui.edit.file.listeners.InputFileBrowseListener;
import fr.lorlerex.nemo.ui.edit.file.listeners.InputFileCheckMultistationsListener;
import fr.lorlerex.nemo.ui.edit.file.listeners.InputFileRadioSelectionListener;
import fr.lorlerex.nemo.ui.edit.file.listeners.InputFileRealoadListener;
import fr.lorlerex.nemo.ui.edit.file.listeners.OutputFormatRadioSelectionListener;
import fr.lorlerex.nemo.ui.edit.file.listeners.variants.VariantBiologicalListener;
import fr.lorlerex.nemo.ui.edit.file.listeners.variants.VariantFlowcytometrylListener;
import fr.lorlerex.nemo.ui.edit.file.listeners.variants.VariantMicrolitterInSedimentListener;
import fr.lorlerex.nemo.ui.edit.file.listeners.variants.VariantMicrolitterListener;
import fr.lorlerex.nemo.ui.edit.file.listeners.variants.VariantPhysicochemicalListener;
import fr.lorlerex.nemo.ui.view.ViewLog;
import fr.lorlerex.nemo.ui.view.ViewMain;
import fr.lorlerex.nemo.util.Conversion;
import fr.lorlerex.nemo.util.Global;
import fr.lorlerex.nemo.util.Global.E_EndData;
import fr.lorlerex.nemo.util.Global.E_InputType;
import fr.lorlerex.nemo.util.Global.E_TypeConversion;
import fr.lorlerex.nemo.util.Intern;
import fr.lorlerex.nemo.util.Messages;
import fr.lorlerex.sismer_tools.resources.ODVConstants.E_Variant;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.text.BadLocationException;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.IRegion;
import org.eclipse.jface.text.TextSelection;
import org.eclipse.jface.text.source.AnnotationRulerColumn;
import org.eclipse.jface.text.source.CompositeRuler;
import org.eclipse.jface.text.source.LineNumberRulerColumn;
import org.eclipse.jface.text.source.OverviewRuler;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;

/**
 * <p>
 * Classe de gestion de l'editeur de fichier
 * 
 */
public class EditFileForm extends EditForm {

	/** Nom du fichier assigne a l'entree */
	public String nomFichier;
	/** Nom du repertoire de campagne assigne a l'entree */
	public String nomRepertoire;
	/** Nom du repertoire de campagne origine */
	public String nomRepertoireOrigin;
	/** Nom du fichier origine */
	public String nomFichierOrigin;

	/**
	 * Number of header lines at the top of the file; initSections creates it with a default of
	 * "0".
	 */
	public FileSection sectionFileHeader;

	/**
	 * Station header section, holding either a line count or a start pattern plus a count of lines
	 * before the data.
	 */
	public FileStationHeader sectionStationHeader;

	/**
	 * Number of lines that close each station, default "0".
	 */
	public FileSection sectionEndOfStation;

	/**
	 * Section that picks how the end of a station's data is detected; initFromNewModel turns its
	 * mode into an end-data pattern.
	 */
	public FileEndData sectionDataTerminator;

	/**
	 * Column-title, P09-code and P01-code line settings, usable only while a field separator is
	 * set.
	 */
	public FileDataColumnTitlesSection sectionDataColumnTitles;

	/**
	 * Read-only viewer that shows the loaded file; the selection helpers below read offsets from
	 * it.
	 */
	protected SourceViewer fileSourceViewer;

	/** RadioButton definissant le type de traitement a traiter, radioButton d'un fichier de mesure */
	protected Button radioFichier = null;

	/** RadioButton definissant le type de traitement a traiter, radioButton d'un dossier de mesure */
	protected Button radioDossier = null;

	/** RadioButton de choix du radiobutton de collection a traiter */
	protected Button radioCollectGroupedByCruise = null;

	/**
	 * Collection radio for files not grouped by cruise; it pairs with radioCollectGroupedByCruise
	 * inside the collection group.
	 */
	protected Button radioCollectNotGroupedByCruise = null;

	/** Case a cocher plusieurs stations concatenees dans un fichier */
	protected Button chkMultiStations;

	/** Bouton actualiser */
	protected Button reloadButton = null;

	/** Bouton radio type de fichier profil vertical */
	private Button radProfilVertical;

	/** Bouton radio type de fichier serie temporelle */
	private Button radSerieTempo;

	/** Bouton radio type de fichier trajectoire */
	private Button radTrajectoire;

	/** Bouton radio type de donnee physico-chimiques */
	private Button radPhysicochemical;

	/** Bouton radio type de donnee biological */
	private Button radBiological;

	/** Bouton radio type de donnee flowcytometry */
	private Button radFlowcytometry;

	/** Bouton radio type de donnee microlitter */
	private Button radMicrolitter;

	/** Bouton radio type de donnee microlitter dans les sediments */
	private Button radMicrolitterInSediment;

	/** Sortie du traitement au format Medatlas */
	private Button radMedatlas;

	/** Sortie du traitement au format ODV */
	private Button radODV;

	/** Sortie du traitement au format netCDF */
	private Button radNetCDF;

	/** Sortie du traitement au format ODV en mode Mono-fichier */
	private Button radODVMonoFichier;

	/** Sortie du traitement au format ODV en mode Mono-station */
	private Button radODVMonoStation;

	/** Case a cocher forcer le tri par date croissante */
	private Button chkForcerTri = null;

	/** Bouton radio de choix du separateur : tabulation */
	private Button radioTabulation;

	/** Bouton radio de choix du separateur : ; */
	private Button radioPointVirgule;

	/** Bouton radio de choix du separateur : , */
	private Button radioVirgule;

	/** Bouton radio de choix du separateur : Espace */
	private Button radioEspace;

	/** Bouton radio de choix du separateur : autre */
	private Button radioSeparateurAutre = null;

	/** Le separateur utilise : */
	private Text textSeparateur = null;

	/** Separateur champ CSV */
	private Button chkSeparateur = null;

	/**
	 * Group holding the mono-station and multi-station radios, shown only while ODV or NetCDF is
	 * selected.
	 */
	protected Group grpODV;

	/**
	 * Holds the separator radios and the custom separator text; it is visible only while
	 * chkSeparateur is checked.
	 */
	protected Composite compositeSeparateur;

	/**
	 * Set through setFileLoaded; afficheEdition fills and shows the edition form only when it is
	 * true.
	 */
	protected boolean fileLoaded;

	/**
	 * Runs the file step and every following step in one click; it stays disabled until
	 * actualiseEdition sees a non-empty model name.
	 */
	private Button buttonValidateAll;

	/**
	 * Installs the file-specific validator in the inherited myValidator field, before any form is
	 * built.
	 */
	public EditFileForm() {
		myValidator = new FileFormValidator();
	}

	/**
	 * Initialisation de l'IHM
	 */
	public void init() {
		// Resets the loaded flags and clears the viewer text. enableSeparatorChoice only acts
		// while the separator box is checked, so here it re-enables the separator widgets in that
		// case only.
		fileLoaded = false;
		setLoaded(false);
		this.fileSourceViewer.getDocument().set("");
		this.enableSeparatorChoice(true);
		RulesManager.getInstance().resetFileForm();
	}

	/**
	 * Methode de reinitialisation de tout sauf de la barre d'etat
	 */
	public void reinitAllButProcess() {
		// Clearing fileLoaded through the setter also disables the reload button. The display and
		// step counters go back to 0 before the file, data and log views are emptied.
		setFileLoaded(false);
		reinitTextArea();
		Nemo.getInstance().getViewMain().setAffiche(0);
		Utils.razGlobal();
		Nemo.getInstance().getViewMain().setEtape(0);
		Nemo.getInstance().getViewMain().getEditFileForm().afficheEdition();
		Nemo.getInstance().getViewMain().getEditDataForm().reinitInputDataTable();
		Nemo.getInstance().getViewMain().getEditDataForm().reinitTableData();
		Nemo.getInstance().getViewMain().getEditDataForm().reinitParameters();
		ViewLog.styledTextLogErreurs.setText("");
	}

	/**
	 * Applies the RulesManager default flags. The shared mono/multi radios are enabled when either
	 * ODV or NetCDF allows that mode; for example, if only NetCDF multi-station is on,
	 * radODVMonoFichier is enabled.
	 */
	public void resetDefaultEnableConversionTypes() {
		RulesManager.getInstance();
		radMedatlas.setEnabled(RulesManager.DEFAULT_MEDATLAS_ENABLED);
		radODV.setEnabled(RulesManager.DEFAULT_ODVMONOSTATION_ENABLED || RulesManager.DEFAULT_ODVMULTISTATION_ENABLED);
		radNetCDF.setEnabled(RulesManager.DEFAULT_NETCDFMONOSTATION_ENABLED
				|| RulesManager.DEFAULT_NETCDFMULTISTATION_ENABLED);
		radODVMonoFichier.setEnabled(RulesManager.DEFAULT_ODVMULTISTATION_ENABLED
				|| RulesManager.DEFAULT_NETCDFMULTISTATION_ENABLED);
		radODVMonoStation.setEnabled(RulesManager.DEFAULT_ODVMONOSTATION_ENABLED
				|| RulesManager.DEFAULT_NETCDFMONOSTATION_ENABLED);
	}

	/**
	 * Same mapping as resetDefaultEnableConversionTypes, but it reads the live rules instead of
	 * the defaults, so it should run after any rule change that affects the output formats.
	 */
	public void updateEnableConversionTypes() {
		RulesManager rulesMgr = RulesManager.getInstance();
		radMedatlas.setEnabled(rulesMgr.isMedatlasEnabled());
		radODV.setEnabled(rulesMgr.isOdvMonostationEnabled() || rulesMgr.isOdvMultistationEnabled());
		radNetCDF.setEnabled(rulesMgr.isNetCDFMonostationEnabled() || rulesMgr.isNetCDFMultistationEnabled());
		radODVMonoFichier.setEnabled(rulesMgr.isOdvMultistationEnabled() || rulesMgr.isNetCDFMultistationEnabled());
		radODVMonoStation.setEnabled(rulesMgr.isOdvMonostationEnabled() || rulesMgr.isNetCDFMonostationEnabled());
	}

	/**
	 * Enables the column-title section and its CSV table according to the separator flag. It then
	 * unchecks and disables all three line setters (titles, P09, P01), so these must be set again
	 * afterwards.
	 */
	public void resetFileDataColumnTitles(boolean separatorChecked) {
		// Titres de colonnes
		sectionDataColumnTitles.setEnabled(separatorChecked);
		sectionDataColumnTitles.setTableEnabledForCsv(separatorChecked);
		sectionDataColumnTitles.setColTitlesInInputFile(false);
		sectionDataColumnTitles.enableColumnTitlesSetter(false);
		sectionDataColumnTitles.setP09CodeInInputFile(false);
		sectionDataColumnTitles.enableP09CodeSetter(false);
		sectionDataColumnTitles.setP01CodeInInputFile(false);
		sectionDataColumnTitles.enableP01CodeSetter(false);
	}

	/**
	 * Clears all five output radios first, because they sit in two separate groups and SWT only
	 * makes radios exclusive inside one parent. Then it selects the format and, for ODV or NetCDF,
	 * the shared mono or multi radio. For example, NETCDF_MULTISTATIONS selects radNetCDF and
	 * radODVMonoFichier. Any other value leaves everything cleared and grpODV hidden.
	 */
	public void selectConversion(Global.E_TypeConversion conversionType) {
		this.radMedatlas.setSelection(false);
		this.radODV.setSelection(false);
		this.radNetCDF.setSelection(false);
		this.radODVMonoFichier.setSelection(false);
		this.radODVMonoStation.setSelection(false);
		if (conversionType == E_TypeConversion.MEDATLAS) {
			this.radMedatlas.setSelection(true);
		} else if (conversionType == E_TypeConversion.ODV_MONOSTATION) {
			this.radODV.setSelection(true);
			this.radODVMonoStation.setSelection(true);
		} else if (conversionType == E_TypeConversion.ODV_MULTISTATIONS) {
			this.radODV.setSelection(true);
			this.radODVMonoFichier.setSelection(true);
		} else if (conversionType == E_TypeConversion.NETCDF_MONOSTATION) {
			this.radNetCDF.setSelection(true);
			this.radODVMonoStation.setSelection(true);
		} else if (conversionType == E_TypeConversion.NETCDF_MULTISTATIONS) {
			this.radNetCDF.setSelection(true);
			this.radODVMonoFichier.setSelection(true);
		}
		this.afficheGrpODV();
	}

	/**
	 * The cruise and collection radios live in different groups, so SWT does not make them
	 * exclusive; all four are set here explicitly, and only the one that matches
	 * DEFAULT_PROCESSTYPE ends up selected.
	 */
	public void resetDefaultSelectionProcess() {
		RulesManager.getInstance();
		this.radioFichier.setSelection(RulesManager.DEFAULT_PROCESSTYPE == Global.E_ProcessType.CRUISE_FILE);
		this.radioDossier.setSelection(RulesManager.DEFAULT_PROCESSTYPE == Global.E_ProcessType.CRUISE_DIR);
		this.radioCollectGroupedByCruise.setSelection(RulesManager.DEFAULT_PROCESSTYPE == Global.E_ProcessType.COLLECTION_DIR);
		this.radioCollectNotGroupedByCruise.setSelection(RulesManager.DEFAULT_PROCESSTYPE == Global.E_ProcessType.COLLECTION_FILES);
	}

	/**
	 * Leaves tabulation selected but the separator box unchecked. As a result getSeparateur
	 * returns "" while getSeparatorAsChar still returns a tab. The last call then hides the radio
	 * panel.
	 */
	public void resetDefaultSelectionSeparator() {
		this.chkSeparateur.setEnabled(true);
		this.radioTabulation.setEnabled(true);
		this.radioPointVirgule.setEnabled(true);
		this.radioVirgule.setEnabled(true);
		this.radioEspace.setEnabled(true);
		this.radioSeparateurAutre.setEnabled(true);
		this.textSeparateur.setEnabled(true);
		this.chkSeparateur.setSelection(false);
		this.radioTabulation.setSelection(true);
		this.radioPointVirgule.setSelection(false);
		this.radioVirgule.setSelection(false);
		this.radioEspace.setSelection(false);
		this.radioSeparateurAutre.setSelection(false);
		this.textSeparateur.setText("");
		this.setSeparatorVisible();
	}

	/**
	 * Enables the three file-type radios and selects only the one that matches DEFAULT_FILETYPE.
	 */
	public void resetDefaultSelectionFileType() {
		this.enableFileTypeChoice(true);
		this.radSerieTempo.setSelection(RulesManager.DEFAULT_FILETYPE == E_InputType.TIMESERIES);
		this.radTrajectoire.setSelection(RulesManager.DEFAULT_FILETYPE == E_InputType.TRAJECTORY);
		this.radProfilVertical.setSelection(RulesManager.DEFAULT_FILETYPE == E_InputType.PROFILE);
	}

	/**
	 * Clears all file-type radios before disabling them, so no stale choice stays visible on a
	 * disabled control.
	 */
	public void deselectAndDisableSelectionFileType() {
		this.radSerieTempo.setSelection(false);
		this.radTrajectoire.setSelection(false);
		this.radProfilVertical.setSelection(false);
		this.enableFileTypeChoice(false);
	}

	/**
	 * parent must be a SashForm, because of the cast at the end. Its first child is the viewer's
	 * composite and its second is the scrolled parameter form, which the 35/65 weights size.
	 */
	public void createLeftForm(Composite parent) {
		Composite textFile = new Composite(parent, SWT.NONE);
		textFile.setLayout(new FillLayout());
		CompositeRuler lineNumRuler = new CompositeRuler();
		final LineNumberRulerColumn lineCol = new LineNumberRulerColumn();
		lineNumRuler.addDecorator(0, lineCol);
		// The overview ruler and the annotation column are both 10 pixels wide; the line-number
		// column is the ruler's first decorator.
		final OverviewRuler overviewRuler = new OverviewRuler(null, 10, null);
		fileSourceViewer = new SourceViewer(textFile, lineNumRuler, overviewRuler, true, SWT.V_SCROLL | SWT.H_SCROLL
				| SWT.MULTI | SWT.READ_ONLY);
		AnnotationRulerColumn col = new AnnotationRulerColumn(10);
		fileSourceViewer.addVerticalRulerColumn(col);
		// An empty Document is set at once, so later calls to getDocument().set(...) and the
		// selection helpers never see a null document.
		fileSourceViewer.setDocument(new Document(""));
		fileSourceViewer.getTextWidget().setFont(Utils.fontCourier);

		FormToolkit toolkitViewFile = new FormToolkit(parent.getDisplay());
		toolkitViewFile.setBackground(parent.getBackground());
		ScrolledForm formViewFile = toolkitViewFile.createScrolledForm(parent);
		formViewFile.setBackground(parent.getBackground());
		formViewFile.getBody().setLayout(new GridLayout());

		// Input parameters are built before output parameters, which sets their order in the form
		// body's single-column GridLayout.
		createGroupInputParameters(formViewFile.getBody());
		createGroupOutputParameters(formViewFile.getBody());

		((SashForm) parent).setWeights(new int[] { 35, 65 });
	}

	@Override
	public void createEditionForm(Composite parent) {
		// The base class creates formEdition. initSections must run before the buttons and
		// drawSections, because both depend on listeSections being filled.
		super.createEditionForm(parent);

		formEdition.getBody().setLayout(new GridLayout());

		formEdition.setText(Messages.edit_file_title);

		initSections();

		// Button validate All
		this.buttonValidateAll = new Button(formEdition.getBody(), SWT.PUSH);
		this.buttonValidateAll.setBackground(Nemo.getInstance().getViewMain().getBackgroundEdit());
		this.buttonValidateAll.setText(Messages.button_validateAllSteps);
		this.buttonValidateAll.addSelectionListener(new SelectionAdapter() {
			/**
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			@Override
			public void widgetSelected(SelectionEvent e) {
				ViewMain theViewMain = Nemo.getInstance().getViewMain();

				// Validates the file step first. The later checks are separate ifs, not else-ifs,
				// so if a step's validation moves the step counter forward, the next block runs in
				// the same click.
				EditFileForm.this.validate();
				// When the cruise step is disabled its tab is missing, so every later tab index
				// shifts down by one. For example, step 3 selects tab 2 instead of 3.
				int offset = 0;
				if (!RulesManager.getInstance().isCruiseEnabled()) {
					offset--;
					// With no cruise step, the conversion form's cruise warning is cleared.
					Nemo.getInstance().getViewMain().getEditConversionForm().setWarningCampagne("");
				}
				if (theViewMain.getEtape() == 1) {
					theViewMain.selectTabByIndex(1);
					Utils.validationEtape(1);
					Nemo.getInstance().getViewMain().getEditCruiseForm().validate();
				}
				if (theViewMain.getEtape() == 2) {
					theViewMain.selectTabByIndex(2 + offset);
					Utils.validationEtape(2);
					Nemo.getInstance().getViewMain().getEditStationForm().validate();
				}
				if (theViewMain.getEtape() == 3) {
					theViewMain.selectTabByIndex(3 + offset);
					Utils.validationEtape(3);
					Nemo.getInstance().getViewMain().getEditDataForm().validate();
				}
				if (theViewMain.getEtape() == 4) {
					theViewMain.selectTabByIndex(4 + offset);
					Utils.validationEtape(4);
				}
			}
		});
		// Stays disabled here; actualiseEdition enables it once a model name exists.
		this.buttonValidateAll.setEnabled(false);

		// Button validate
		createButtonValidate();
		this.buttonValidate.addSelectionListener(new SelectionAdapter() {
			/**
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The single-step button validates only this file form, unlike buttonValidateAll.
				EditFileForm.this.validate();
			}
		});


		// Button raz
		this.createButtonRaz();

		// Button expand
		this.createButtonExpand();

		drawSections();
	}

	@Override
	public void afficheEdition() {
		// Does nothing until a file has been loaded. After that it reloads the widgets from the
		// current model without releasing it (raz false), marks the form as filled, then refreshes
		// the enabled states and the layout.
		if (this.fileLoaded) {
			super.afficheEdition();
			this.setLoaded(true);
			Nemo.getInstance().getViewMain().setAffiche(0);
			fillFromModel(false);
			this.filled = true;
			actualiseEdition();
			formEdition.redraw();
			formEdition.reflow(true);
			Nemo.getInstance().refreshNomNemo();
		}
	}

	@Override
	public void drawingBack() {
		// Runs the base redraw only when the form is marked loaded, then resets the display index
		// to 0.
		if (isLoaded()) {
			super.drawingBack();
			Nemo.getInstance().getViewMain().setAffiche(0);
			Nemo.getInstance().refreshNomNemo();
		}
	}

	@Override
	public void initSections() {
		// Builds the five sections in display order and appends each one to listeSections. The
		// second argument of addSetter is the initial value: "0" for the line counts, and "" for
		// the data terminator.
		sectionFileHeader = new FileSection(Messages.edit_file_enteteFichier_title,
				Messages.edit_file_enteteFichier_title, Messages.edit_file_enteteFichier, this);
		sectionFileHeader.addSetter(null, "0");
		this.listeSections.add(sectionFileHeader);

		sectionStationHeader = new FileStationHeader(Messages.edit_file_enteteStation_title,
				Messages.edit_file_enteteStation_title, Messages.edit_file_enteteStation, this);
		sectionStationHeader.addSetter(Messages.edit_file_enteteStation_setter, "0");
		this.listeSections.add(sectionStationHeader);

		sectionEndOfStation = new FileSection(Messages.edit_file_finStation_title, Messages.edit_file_finStation_title,
				Messages.edit_file_finStation, this);
		sectionEndOfStation.addSetter(null, "0");
		this.listeSections.add(sectionEndOfStation);

		sectionDataTerminator = new FileEndData(Messages.edit_file_indicFinDonnees_title,
				Messages.edit_file_indicFinDonnees_title, Messages.edit_file_indicFinDonnees, this);
		sectionDataTerminator.addSetter(Messages.edit_file_sectionRuptureDonnees_end_with, "");
		this.listeSections.add(sectionDataTerminator);

		sectionDataColumnTitles = new FileDataColumnTitlesSection(Messages.edit_file_columnTitlesSection_title,
				Messages.edit_file_columnTitlesSection_title, Messages.edit_file_columnTitlesSection_desc, this);
		sectionDataColumnTitles.addSetter(null, "0");
		this.listeSections.add(sectionDataColumnTitles);

		// Marks four sections mandatory once all five exist; the column-title section is not among
		// them.
		defineMandatorySections();
	}

	/**
	 * Dispose element widgets and associated data
	 */
	@Override
	protected void disposeElements() {
		// The validate-all button is created by this class, so it is disposed here in addition to
		// what the base class disposes.
		super.disposeElements();
		this.buttonValidateAll.dispose();
	}

	@Override
	public void actualiseEdition() {
		// The file header section is editable for a single cruise file, or when several stations
		// are concatenated in one file.
		sectionFileHeader.setEnabled(this.radioFichier.getSelection() || isMultiStationFileChecked());
		buttonValidateAll.setEnabled(!Nemo.getInstance().getNomModele().equals(""));
		// An empty separator string means no CSV separator is set, so the column-title section is
		// disabled.
		sectionDataColumnTitles.setEnabled(!Nemo.getInstance().getViewMain().getEditFileForm().getSeparateur().isEmpty());
	}

	/**
	 * Initialise le model contenant les valeurs des differents widgets
	 */
	public void fillFromModel() {
		// Fills the widgets from the existing model without releasing it.
		fillFromModel(false);
	}

	/**
	 * Initialise le model contenant les valeurs des différents widgets
	 * 
	 * @param raz
	 *            Faut il effacer le modele ?
	 */
	public void fillFromModel(Boolean raz) {
		// raz is unboxed, so it must not be null. When it is true, the domain is released before
		// the media model is read, so the widgets receive whatever state the release leaves.
		if (raz) {
			Nemo.getInstance().getDomain().release();
		}

		MediaModel mediaModel = Nemo.getInstance().getDomain().getMedia().getModel();

		// The separator is pushed both into the widgets and into RulesManager, so the rule-driven
		// enable states match what the model stores.
		this.setSeparateur(mediaModel.getSeparator());
		RulesManager.getInstance().updateFromModel_separator(mediaModel.getSeparator());

		this.chkMultiStations.setSelection(mediaModel.isMultiStations());
		RulesManager.getInstance().updateFromModel(mediaModel.getInputType());
		RulesManager.getInstance().updateFromModel(mediaModel.getVariant());

		// Uses the same condition as initFromNewModel: a cruise in a directory without
		// multi-station files has no file header, so the section is cleared rather than set.
		if (RulesManager.getInstance().isCruiseInADirectory() && !isMultiStationFileChecked()) {
			sectionFileHeader.razValues();
		} else {
			sectionFileHeader.setValue(String.valueOf(mediaModel.getFileHeader()));
		}

		sectionStationHeader.getUseSeparatorInStationHeader().setSelection(mediaModel.isUseSeparatorInStationHeader());
		// An empty pattern means the station header is a plain line count. Otherwise the pattern
		// is shown, and the same stored number is used as the line count before the data.
		if (mediaModel.getStationHeaderPattern().equals("")) {
			sectionStationHeader.selectNumber(true);
			sectionStationHeader.setValue(String.valueOf(mediaModel.getStationHeader()));
		} else {
			sectionStationHeader.selectNumber(false);
			sectionStationHeader.setIndicatorText(mediaModel.getStationHeaderPattern());
			sectionStationHeader.setNbLinesBeforeData(String.valueOf(mediaModel.getStationHeader()));
		}

		sectionDataColumnTitles.setTableEnabledForCsv(mediaModel.getUseTableForCsvData());

		// Titres de colonnes
		sectionDataColumnTitles.setColTitlesInInputFile(mediaModel.isColTitlesInInputFile());
		// The value comes from the model's concatenated line-number string; initFromNewModel
		// splits it again on Intern.separatorForColumnTitleLineNb.
		sectionDataColumnTitles.setValue(String.valueOf(mediaModel.getColTitlesInInputFilesLineNbConcatenated()));
		sectionDataColumnTitles.enableColumnTitlesSetter(mediaModel.isColTitlesInInputFile());

		// Codes P09
		sectionDataColumnTitles.setP09CodeInInputFile(mediaModel.isP09CodeInInputFile());
		sectionDataColumnTitles.setP09CodeValue(String.valueOf(mediaModel.getP09CodeInInputFilesLineNb()));
		sectionDataColumnTitles.enableP09CodeSetter(mediaModel.isP09CodeInInputFile());

		// Codes P01

		sectionDataColumnTitles.setP01CodeInInputFile(mediaModel.isP01CodeInInputFile());
		sectionDataColumnTitles.setP01CodeValue(String.valueOf(mediaModel.getP01CodeInInputFilesLineNb()));
		sectionDataColumnTitles.enableP01CodeSetter(mediaModel.isP01CodeInInputFile());

		sectionEndOfStation.setValue(String.valueOf(mediaModel.getEndStation()));
		sectionDataTerminator.setEndData(mediaModel.getEndData(), mediaModel.getEndDataPattern(),
				mediaModel.getEndDataPatternIsRegexp());

		// Without a model name, the output rules come from the configured default conversion type;
		// otherwise they come from the loaded conversion model's output format.
		if (Nemo.getInstance().getNomModele().equals("")) {
			RulesManager.getInstance().updateFromModel(Nemo.getInstance().getConfig().getDefaultConversionType());
		} else {
			RulesManager.getInstance().updateFromModel(
					Nemo.getInstance().getDomain().getConversion().getModel().getOutputFormat());
		}

		this.setSortForced(Nemo.getInstance().getDomain().getConversion().getModel().isSortStations());

		// Re-enables the separator widgets, which only takes effect while the separator box is
		// checked.
		this.enableSeparatorChoice(true);
	}

	public void invalidEtape() {
		// Invalidates step 0 and restores the plain file-tab label.
		super.invalidEtape(0);
		Nemo.getInstance().getViewMain().tabFile.setText(Messages.onglet_file);
	}

	/**
	 * Cree le groupe des paramètres de sortie
	 */
	private void createGroupOutputParameters(Composite parent) {

		// Création du groupe pour mettre le format Medatlas, ODV ou NC
		final GridLayout mainBoxLayout = new GridLayout();
		// Single-column outer group: the format/mode pair first, then the sort checkbox.
		mainBoxLayout.numColumns = 1;
		mainBoxLayout.marginHeight = 0;
		final GridData mainGridData = new GridData();
		mainGridData.horizontalAlignment = SWT.FILL;
		mainGridData.verticalAlignment = SWT.FILL;
		Group mainBoxGroup = new Group(parent, SWT.NONE);
		mainBoxGroup.setText(Messages.view_file_outputTitle);
		mainBoxGroup.setLayout(mainBoxLayout);
		mainBoxGroup.setLayoutData(mainGridData);

		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = SWT.FILL;

		GridLayout mainFormatLayout = new GridLayout();
		mainFormatLayout.numColumns = 2;
		mainFormatLayout.marginHeight = 0;
		// The two inner groups share equal column widths: formats on the left, mono/multi mode on
		// the right.
		mainFormatLayout.makeColumnsEqualWidth = true;
		Composite mainFormatGroup = new Composite(mainBoxGroup, SWT.NONE);
		mainFormatGroup.setLayout(mainFormatLayout);
		mainFormatGroup.setLayoutData(gridData);

		// Création du RadioListener pour le format du fichier de sortie
		OutputFormatRadioSelectionListener outputFormatRadioSelectionListener = new OutputFormatRadioSelectionListener(
				this);

		// GroupBox pour les singlets medatlas ou ODV ou NetCDF
		GridData medOrOdvgridData = new GridData();
		medOrOdvgridData.grabExcessHorizontalSpace = true;
		medOrOdvgridData.horizontalAlignment = SWT.FILL;

		GridLayout medOrOdvLayout = new GridLayout();
		medOrOdvLayout.numColumns = 1;
		medOrOdvLayout.marginHeight = 0;
		// Radios in medOrOdvGroup are exclusive only among themselves. The mode radios in grpODV
		// form a separate exclusive set.
		Group medOrOdvGroup = new Group(mainFormatGroup, SWT.NONE);
		medOrOdvGroup.setLayout(medOrOdvLayout);
		medOrOdvGroup.setLayoutData(medOrOdvgridData);

		// Création des radio bouton de choix du format de sortie MEDATLAS
		radMedatlas = new Button(medOrOdvGroup, SWT.RADIO);
		radMedatlas.setText(Conversion.MEDATLAS.getName());
		radMedatlas.setSelection(false);
		radMedatlas.addSelectionListener(outputFormatRadioSelectionListener);

		// Création des radio bouton de choix du format de sortie ODV
		radODV = new Button(medOrOdvGroup, SWT.RADIO);
		radODV.setText(Conversion.ODV.getName());
		radODV.setSelection(false);
		radODV.addSelectionListener(outputFormatRadioSelectionListener);

		// Création des radio bouton de choix du format de sortie NetCDF
		radNetCDF = new Button(medOrOdvGroup, SWT.RADIO);
		radNetCDF.setText(Conversion.NETCDF.getName());
		radNetCDF.setSelection(false);
		radNetCDF.addSelectionListener(outputFormatRadioSelectionListener);

		// GroupBox pour les radio bouton de type de sortie (Mono/Multi-fichier)
		GridData odvTypegridData = new GridData();
		odvTypegridData.grabExcessHorizontalSpace = true;
		odvTypegridData.horizontalAlignment = SWT.FILL;

		GridLayout odvTypeLayout = new GridLayout();
		odvTypeLayout.numColumns = 1;
		odvTypeLayout.marginHeight = 0;

		grpODV = new Group(mainFormatGroup, SWT.NONE);
		grpODV.setLayout(odvTypeLayout);
		grpODV.setLayoutData(odvTypegridData);

		// Création des radio bouton de choix du format de sortie ODV en mono station
		radODVMonoStation = new Button(grpODV, SWT.RADIO);
		radODVMonoStation.setText(Messages.view_convert_monoStation);
		radODVMonoStation.setSelection(false);
		radODVMonoStation.addSelectionListener(outputFormatRadioSelectionListener);

		// Création des radio bouton de choix du format de sortie ODV en multi-avec fichier
		radODVMonoFichier = new Button(grpODV, SWT.RADIO);
		radODVMonoFichier.setText(Messages.view_convert_monoFichier);
		radODVMonoFichier.setSelection(false);
		radODVMonoFichier.addSelectionListener(outputFormatRadioSelectionListener);

		// No format is selected at this point, so grpODV starts hidden.
		afficheGrpODV();

		// The checkbox's state is read by isSortForced and copied into the conversion model in
		// initFromNewModel.
		chkForcerTri = new Button(mainBoxGroup, SWT.CHECK);
		chkForcerTri.setFont(Utils.font08);
		chkForcerTri.setText(Messages.view_convert_sort);
	}

	/**
	 * Three-column container that places the separator, file-type and variant groups side by side.
	 */
	private Composite createSubGroupSeparatorAndFileType(Composite parent) {
		GridLayout mainBoxLayout = new GridLayout();
		mainBoxLayout.numColumns = 3;
		final GridData mainGridData = new GridData();
		mainGridData.horizontalAlignment = SWT.FILL;
		mainGridData.verticalAlignment = SWT.FILL;
		Composite box = new Composite(parent, SWT.NONE);
		box.setLayout(mainBoxLayout);
		box.setLayoutData(mainGridData);
		return box;
	}

	private void createSubGroupSeparator(Composite parent) {
		Group grpSeparateur = new Group(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().applyTo(grpSeparateur);
		GridDataFactory.fillDefaults().grab(false, false).applyTo(grpSeparateur);
		chkSeparateur = new Button(grpSeparateur, SWT.CHECK);
		chkSeparateur.setText(Messages.view_file_separator);
		// Each separator control routes through csvWidgetChanged, so any change also invalidates
		// the validated steps.
		chkSeparateur.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				csvWidgetChanged();
			}
		});
		compositeSeparateur = new Composite(grpSeparateur, SWT.NONE);
		GridLayoutFactory.fillDefaults().numColumns(3).applyTo(compositeSeparateur);
		GridDataFactory.fillDefaults().grab(false, false).applyTo(compositeSeparateur);
		// Création des boutons redio pour le choix du séparateur
		radioTabulation = new Button(compositeSeparateur, SWT.RADIO);
		radioTabulation.setText(Messages.view_file_sepTab);
		// Tabulation is the initial choice, which matches resetDefaultSelectionSeparator.
		radioTabulation.setSelection(true);
		radioTabulation.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				csvWidgetChanged();
			}
		});
		radioPointVirgule = new Button(compositeSeparateur, SWT.RADIO);
		radioPointVirgule.setText(Messages.view_file_sepSemi);
		radioPointVirgule.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				csvWidgetChanged();
			}
		});

		radioVirgule = new Button(compositeSeparateur, SWT.RADIO);
		radioVirgule.setText(Messages.view_file_sepComma);
		radioVirgule.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				csvWidgetChanged();
			}
		});

		radioEspace = new Button(compositeSeparateur, SWT.RADIO);
		radioEspace.setText(Messages.view_file_sepSpace);
		radioEspace.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				csvWidgetChanged();
			}
		});

		radioSeparateurAutre = new Button(compositeSeparateur, SWT.RADIO);
		radioSeparateurAutre.setText(Messages.view_file_sepOther);
		radioSeparateurAutre.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				csvWidgetChanged();
			}
		});

		// Zone de saisie en cas de séparateur autre
		textSeparateur = new Text(compositeSeparateur, SWT.BORDER);
		// Edits are ignored while the main view's file tab is still null, as when the text is
		// changed before the view is fully built.
		textSeparateur.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				if (Nemo.getInstance().getViewMain().tabFile != null) {
					csvWidgetChanged();
				}
			}
		});

		// Hidden at first because chkSeparateur starts unchecked; setSeparatorVisible keeps the
		// two in step.
		compositeSeparateur.setVisible(false);
	}

	/**
	 * Syncs the panel's visibility with the checkbox, invalidates every step, clears the error
	 * message, then lets RulesManager read the new checked state.
	 */
	public void csvWidgetChanged() {
		setSeparatorVisible();
		Utils.invalidEtapes();
		Utils.messageErreur("");
		RulesManager.getInstance().updateFromIHMSeparatorChecked();
	}

	private void createSubGroupFileType(Composite parent) {
		Group grpFichier = new Group(parent, SWT.NONE);
		grpFichier.setText(Messages.view_file_fileType);
		GridLayoutFactory.fillDefaults().applyTo(grpFichier);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(grpFichier);

		// One listener is shared by the three file-type radios.
		FileTypeSelectionListener fileTypeSelectionListener = new FileTypeSelectionListener(this);

		// Création radio bouton pour fichier profil vertical
		radProfilVertical = new Button(grpFichier, SWT.RADIO);
		radProfilVertical.setText(Messages.typeFile_profile);
		radProfilVertical.addSelectionListener(fileTypeSelectionListener);

		// Création radio bouton pour fichier série temporelle
		radSerieTempo = new Button(grpFichier, SWT.RADIO);
		radSerieTempo.setText(Messages.typeFile_timeseries);
		radSerieTempo.addSelectionListener(fileTypeSelectionListener);

		// Création radio bouton pour fichier trajectoire
		radTrajectoire = new Button(grpFichier, SWT.RADIO);
		radTrajectoire.setText(Messages.typeFile_trajectory);
		radTrajectoire.addSelectionListener(fileTypeSelectionListener);

		// Applies the default file type as soon as the radios exist.
		resetDefaultSelectionFileType();
	}

	private void createSubGroupDataType(Composite parent) {
		Group grpDatatype = new Group(parent, SWT.NONE);
		grpDatatype.setText(Messages.view_file_variant);
		GridLayoutFactory.fillDefaults().applyTo(grpDatatype);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(grpDatatype);

		// Création radio bouton pour Physico-chimie
		radPhysicochemical = new Button(grpDatatype, SWT.RADIO);
		radPhysicochemical.setText(Messages.variant_physicochemical);
		// Each variant radio has its own listener class, unlike the file-type radios.
		radPhysicochemical.addSelectionListener(new VariantPhysicochemicalListener(this));

		// Création radio bouton pour Biologique
		radBiological = new Button(grpDatatype, SWT.RADIO);
		radBiological.setText(Messages.variant_biological);
		radBiological.addSelectionListener(new VariantBiologicalListener(this));

		// Création radio bouton pour Flowcytometrie
		radFlowcytometry = new Button(grpDatatype, SWT.RADIO);
		radFlowcytometry.setText(Messages.variant_flowcytometry);
		radFlowcytometry.addSelectionListener(new VariantFlowcytometrylListener(this));

		// Création radio bouton pour Microlitter
		radMicrolitter = new Button(grpDatatype, SWT.RADIO);
		radMicrolitter.setText(Messages.variant_microlitter);
		radMicrolitter.addSelectionListener(new VariantMicrolitterListener(this));

		// Création radio bouton pour Microlitter in Sediment
		radMicrolitterInSediment = new Button(grpDatatype, SWT.RADIO);
		radMicrolitterInSediment.setText(Messages.variant_microlitter_in_sediment);
		radMicrolitterInSediment.addSelectionListener(new VariantMicrolitterInSedimentListener(this));

		// Sélection par défaut du DataType
		resetDefaultSelectionVariant();
	}

	/**
	 * Selects only the variant radio that equals DEFAULT_VARIANT; the enableFileTypeChoice call
	 * acts on the file-type radios.
	 */
	public void resetDefaultSelectionVariant() {
		this.enableFileTypeChoice(true);
		this.radPhysicochemical.setSelection(RulesManager.DEFAULT_VARIANT == E_Variant.PHYSICOCHEMICAL);
		this.radBiological.setSelection(RulesManager.DEFAULT_VARIANT == E_Variant.BIOLOGICAL);
		this.radFlowcytometry.setSelection(RulesManager.DEFAULT_VARIANT == E_Variant.FLOWCYTO);
		this.radMicrolitter.setSelection(RulesManager.DEFAULT_VARIANT == E_Variant.MICROLITTER);
		this.radMicrolitterInSediment.setSelection(RulesManager.DEFAULT_VARIANT == E_Variant.MICROLITTERINSEDIMENTS);
	}

	/**
	 * Cree le groupe des paramètres d'entrée
	 */
	private void createGroupInputParameters(Composite parent) {
		// Creation du RadioListener pour le type de traitement a traiter
		InputFileRadioSelectionListener inputFileRadioSelectionListener = new InputFileRadioSelectionListener(this);

		// 3 box composant le groupe de choix du traitement : le choix campagne, le choix collection (avec le
		// checkbox multi stations) et les boutons pour parcourir le systeme ou rafraichir.
		GridData subGridData = new GridData();
		subGridData.grabExcessHorizontalSpace = true;
		subGridData.horizontalAlignment = SWT.FILL;

		GridLayout sublayout = new GridLayout();
		sublayout.numColumns = 1;

		GridLayout mainBoxLayout = new GridLayout();
		mainBoxLayout.numColumns = 1;
		mainBoxLayout.marginHeight = 1;
		mainBoxLayout.verticalSpacing = 1;
		final GridData mainGridData = new GridData();
		mainGridData.horizontalAlignment = SWT.FILL;
		mainGridData.verticalAlignment = SWT.FILL;
		mainGridData.grabExcessHorizontalSpace = true;
		Group mainBoxGroup = new Group(parent, SWT.NONE);
		mainBoxGroup.setText(Messages.view_file_inputTitle);
		mainBoxGroup.setLayout(mainBoxLayout);
		mainBoxGroup.setLayoutData(mainGridData);

		GridData processGridData = new GridData();
		processGridData.minimumWidth = 0;
		processGridData.horizontalAlignment = SWT.FILL;
		processGridData.verticalAlignment = SWT.FILL;
		processGridData.grabExcessHorizontalSpace = true;

		GridLayout processLayout = new GridLayout();
		processLayout.numColumns = 3;
		processLayout.marginHeight = 1;
		Group processGroup = new Group(mainBoxGroup, SWT.NONE);
		processGroup.setLayout(processLayout);
		processGroup.setLayoutData(processGridData);

		Group inputFileCruiseGroup = new Group(processGroup, SWT.NONE);
		inputFileCruiseGroup.setText(Messages.view_file_processCruise);
		inputFileCruiseGroup.setLayout(sublayout);
		inputFileCruiseGroup.setLayoutData(subGridData);

		// Création des radio bouton pour le choix du type de traitement
		radioFichier = new Button(inputFileCruiseGroup, SWT.RADIO);
		// The cruise-file radio starts selected, before any default is applied.
		radioFichier.setSelection(true);
		radioFichier.setText(Messages.view_file_cruiseFile);
		radioFichier.addSelectionListener(inputFileRadioSelectionListener);
		radioDossier = new Button(inputFileCruiseGroup, SWT.RADIO);
		radioDossier.setText(Messages.view_file_cruiseDir);
		radioDossier.addSelectionListener(inputFileRadioSelectionListener);
		Button test = new Button(inputFileCruiseGroup, SWT.CHECK);
		test.setEnabled(false);
		test.setText(Messages.view_file_multiStations);
		test.setVisible(false);

		Group inputFileCollectionGroup = new Group(processGroup, SWT.NONE);
		inputFileCollectionGroup.setText(Messages.view_file_processCollection);
		inputFileCollectionGroup.setLayout(sublayout);
		inputFileCollectionGroup.setLayoutData(subGridData);

		radioCollectGroupedByCruise = new Button(inputFileCollectionGroup, SWT.RADIO);
		radioCollectGroupedByCruise.setText(Messages.view_file_collectionCas1);
		radioCollectGroupedByCruise.addSelectionListener(inputFileRadioSelectionListener);
		radioCollectNotGroupedByCruise = new Button(inputFileCollectionGroup, SWT.RADIO);
		radioCollectNotGroupedByCruise.setText(Messages.view_file_collectionCasN);
		radioCollectNotGroupedByCruise.addSelectionListener(inputFileRadioSelectionListener);

		// Création de la case plusieurs sations concatenees dans un fichier
		chkMultiStations = new Button(inputFileCollectionGroup, SWT.CHECK);
		// Starts disabled; isMultiStationFileChecked reads its checked state whatever its enabled
		// state.
		chkMultiStations.setEnabled(false);
		chkMultiStations.setText(Messages.view_file_multiStations);
		InputFileCheckMultistationsListener inputFileCheckMultistationsListener = new InputFileCheckMultistationsListener(
				this);
		chkMultiStations.addSelectionListener(inputFileCheckMultistationsListener);

		Composite buttonComposite = new Composite(processGroup, SWT.NONE);
		GridLayoutFactory.fillDefaults().applyTo(buttonComposite);

		// Création du bouton parcourir pour rechercher un fichier ou un dossier a traiter selon le choix fait par les
		// radio bouton
		Button buttonParcourir = new Button(buttonComposite, SWT.NONE);
		buttonParcourir.setText(Messages.button_browse);

		InputFileBrowseListener browseListener = new InputFileBrowseListener(this);
		buttonParcourir.addSelectionListener(browseListener);

		// Création du bouton actualiser
		this.reloadButton = new Button(buttonComposite, SWT.NONE);
		this.reloadButton.setText(Messages.button_reload);

		InputFileRealoadListener realoadListener = new InputFileRealoadListener(this);
		this.reloadButton.addSelectionListener(realoadListener);
		// Disabled until setFileLoaded(true) is called.
		this.reloadButton.setEnabled(false);

		// The separator, file-type and variant groups are added in this order to the three-column
		// container.
		Composite separatorAndFileType = createSubGroupSeparatorAndFileType(mainBoxGroup);

		createSubGroupSeparator(separatorAndFileType);

		createSubGroupFileType(separatorAndFileType);

		createSubGroupDataType(separatorAndFileType);
	}

	/**
	 * Reads every widget and rule into a new MediaModel, updates the conversion settings, and
	 * hands the model to the media last. The source path is nomFichier when the cruise-file radio
	 * is selected and nomRepertoire otherwise.
	 */
	public void initFromNewModel() {
		String nomFich;
		if (this.radioFichier.getSelection()) {
			nomFich = this.nomFichier;
		} else {
			nomFich = this.nomRepertoire;
		}

		MediaModel mediaModel = new MediaModel();

		mediaModel.setSourcePath(nomFich);
		mediaModel.setProcessType(RulesManager.getInstance().getMyProcessType());

		mediaModel.setSeparator(getSeparateur());
		mediaModel.setInputType(RulesManager.getInstance().getMyFileType());
		mediaModel.setVariant(RulesManager.getInstance().getMyInputVariant());

		mediaModel.setMultiStations(isMultiStationFileChecked());

		int fileHeader = 0;
		// The file header is kept only when the input is not a cruise directory, or when stations
		// are concatenated; otherwise it is stored as 0. The section value must then parse as an
		// int.
		if (!RulesManager.getInstance().isCruiseInADirectory() || mediaModel.isMultiStations()) {
			fileHeader = Integer.parseInt(getSectionFileHeader().getValue());
		}
		mediaModel.setFileHeader(fileHeader);
		mediaModel.setUseSeparatorInStationHeader(this.getSectionStationHeader().getUseSeparatorInStationHeader()
				.getSelection());

		// In pattern mode the line count comes from the lines-before-data field; in number mode it
		// comes from the section's main value.
		if (!this.getSectionStationHeader().isSelectNumber()) {
			mediaModel.setStationHeaderPattern(this.getSectionStationHeader().getIndicatorText());
			mediaModel.setStationHeader(this.getSectionStationHeader().getNbLinesBeforeData());
		} else {
			mediaModel.setStationHeader(this.getSectionStationHeader().getValue());
		}

		mediaModel.setUseTableForCsvData(this.getSectionDataColumnTitles().isTableEnabledForCsv());

		// Header column titles
		mediaModel.setColTitlesInInputFile(this.getSectionDataColumnTitles().isColTitlesInInputFile());
		// The value is split into a first line number and an optional last line number. A value
		// with no separator gives a single part, so only the first line is set. Exactly two parts
		// also set the last line.
		String[] splitSectionDataColumnTitles = this.getSectionDataColumnTitles().getValue()
				.split(Intern.separatorForColumnTitleLineNb);
		mediaModel.setColTitlesInInputFilesLineNb(Integer.parseInt(splitSectionDataColumnTitles[0]));
		if (splitSectionDataColumnTitles.length == 2) {
			mediaModel.setColTitlesInInputFilesLastLineNb(Integer.parseInt(splitSectionDataColumnTitles[1]));
		}

		// Header P09 Codes
		mediaModel.setP09CodeInInputFile(this.getSectionDataColumnTitles().isP09CodeInInputFile());
		// The P09 and P01 line numbers are parsed only when their boxes are checked; otherwise 0
		// is stored.
		if (this.getSectionDataColumnTitles().isP09CodeInInputFile()) {
			mediaModel.setP09CodeInInputFilesLineNb(Integer.parseInt(this.getSectionDataColumnTitles()
					.getP09CodeValue()));
		} else {
			mediaModel.setP09CodeInInputFilesLineNb(0);
		}

		// Header P01 Codes
		mediaModel.setP01CodeInInputFile(this.getSectionDataColumnTitles().isP01CodeInInputFile());
		if (this.getSectionDataColumnTitles().isP01CodeInInputFile()) {
			mediaModel.setP01CodeInInputFilesLineNb(Integer.parseInt(this.getSectionDataColumnTitles()
					.getP01CodeValue()));
		} else {
			mediaModel.setP01CodeInInputFilesLineNb(0);
		}

		mediaModel.setEndStation(this.getSectionEndOfStation().getValue());

		E_EndData end = this.sectionDataTerminator.getEndData();
		mediaModel.setEndData(end);
		// Each end-data mode stores a different pattern: the end text, the next station's start
		// indicator with its regexp flag, a run of 'x', or the column-change indicator.
		if (end == Global.E_EndData.END_WITH) {
			mediaModel.setEndDataPattern(this.sectionDataTerminator.getValue());
		} else if (end == Global.E_EndData.NEXT_START_WITH) {
			mediaModel.setEndDataPattern(this.sectionDataTerminator.getStartStationIndicator());
			mediaModel.setEndDataPatternIsRegexp(this.sectionDataTerminator.getStartStationIndicatorRegexpCheckbox());
		} else if (end == Global.E_EndData.BEGIN_LINE_CHANGES) {
			// Only the array length is used: the indicator must parse as an integer n, and the
			// pattern becomes n 'x' characters. For example, "3" gives "xxx".
			Character[] tmpChar = new Character[Integer.valueOf(this.sectionDataTerminator.getBeginLineChangeIndicator())];
			String tmpString = "";
			for (int i = 0; i < tmpChar.length; i++) {
				tmpString += 'x';
			}
			mediaModel.setEndDataPattern(tmpString);
			mediaModel.setEndDataPatternIsRegexp(false);
		} else if (end == Global.E_EndData.COLUMNCHANGE) {
			mediaModel.setEndDataPattern(this.sectionDataTerminator.getColumnChangeIndicator());
		}

		// The sort flag is written both to the conversion and to its model, and the rules'
		// conversion type becomes both the current conversion and the stored output format.
		Nemo.getInstance().getDomain().getConversion().setSortData(isSortForced());
		Nemo.getInstance().getDomain().getConversion().getModel().setSortStations(isSortForced());
		Nemo.getInstance().getDomain().getConversion()
				.setCurrentConversion(RulesManager.getInstance().getMyConversionType());
		Nemo.getInstance().getDomain().getConversion().getModel()
				.setOutputFormat(RulesManager.getInstance().getMyConversionType());

		Nemo.getInstance().getDomain().getMedia().updateMedia(mediaModel);
	}

	public void afficheGrpODV() {
		// The shared mono/multi group applies to ODV and NetCDF, but not to Medatlas.
		this.grpODV.setVisible(this.radODV.getSelection() || this.radNetCDF.getSelection());
	}

	public void enableSeparatorChoice(boolean enabled) {
		// Acts only while the separator box is checked; when it is unchecked the enabled states
		// are left as they are.
		if (this.chkSeparateur.getSelection()) {
			this.chkSeparateur.setEnabled(enabled);
			this.radioTabulation.setEnabled(enabled);
			this.radioPointVirgule.setEnabled(enabled);
			this.radioVirgule.setEnabled(enabled);
			this.radioEspace.setEnabled(enabled);
			this.radioSeparateurAutre.setEnabled(enabled);
			this.textSeparateur.setEnabled(enabled);
		}
	}

	public void enableFileTypeChoice(boolean enabled) {
		this.radProfilVertical.setEnabled(enabled);
		this.radSerieTempo.setEnabled(enabled);
		this.radTrajectoire.setEnabled(enabled);
	}

	/**
	 * Selection et déselection des UI pour le type du fichier d'entrée (profil vertical, série Tempo ou trajectoire)
	 * 
	 * @param typeFile
	 *            le type de fichier pour lequel il faut selectionner le radio bouton correspondant
	 */
	public void selectTypeFile(E_InputType typeFile) {
		// typeFile must not be null, since a switch on a null enum throws NullPointerException.
		// Any value not listed clears all three radios.
		switch (typeFile) {
		case PROFILE:
			this.radProfilVertical.setSelection(true);
			this.radSerieTempo.setSelection(false);
			this.radTrajectoire.setSelection(false);
			break;
		case TIMESERIES:
			this.radSerieTempo.setSelection(true);
			this.radProfilVertical.setSelection(false);
			this.radTrajectoire.setSelection(false);
			break;
		case TRAJECTORY:
			this.radProfilVertical.setSelection(false);
			this.radSerieTempo.setSelection(false);
			this.radTrajectoire.setSelection(true);
			break;
		default:
			this.radProfilVertical.setSelection(false);
			this.radSerieTempo.setSelection(false);
			this.radTrajectoire.setSelection(false);
			break;
		}
	}

	/**
	 * Selection et déselection des UI pour le type de données à traiter (PHYSICOCHEMISTRY, BIOLOGY, microlitter, etc...)
	 * 
	 * @param variant
	 *            le type de variant pour lequel il faut selectionner le radio bouton correspondant
	 */
	public void selectVariant(E_Variant variant) {
		// A null variant leaves the current radio selection unchanged.
		if (variant == null) {
			return;
		}
		switch (variant) {
		case PHYSICOCHEMICAL:
			this.radPhysicochemical.setSelection(true);
			this.radBiological.setSelection(false);
			this.radFlowcytometry.setSelection(false);
			this.radMicrolitter.setSelection(false);
			this.radMicrolitterInSediment.setSelection(false);
			break;
		case BIOLOGICAL:
			this.radPhysicochemical.setSelection(false);
			this.radBiological.setSelection(true);
			this.radFlowcytometry.setSelection(false);
			this.radMicrolitter.setSelection(false);
			this.radMicrolitterInSediment.setSelection(false);
			break;
		case FLOWCYTO:
			this.radPhysicochemical.setSelection(false);
			this.radBiological.setSelection(false);
			this.radFlowcytometry.setSelection(true);
			this.radMicrolitter.setSelection(false);
			this.radMicrolitterInSediment.setSelection(false);
			break;
		case MICROLITTER:
			this.radPhysicochemical.setSelection(false);
			this.radBiological.setSelection(false);
			this.radFlowcytometry.setSelection(false);
			this.radMicrolitter.setSelection(true);
			this.radMicrolitterInSediment.setSelection(false);
			break;
		case MICROLITTERINSEDIMENTS:
			this.radPhysicochemical.setSelection(false);
			this.radBiological.setSelection(false);
			this.radFlowcytometry.setSelection(false);
			this.radMicrolitter.setSelection(false);
			this.radMicrolitterInSediment.setSelection(true);
			break;
		default:
			this.radPhysicochemical.setSelection(false);
			this.radBiological.setSelection(false);
			this.radFlowcytometry.setSelection(false);
			this.radMicrolitter.setSelection(false);
			this.radMicrolitterInSediment.setSelection(false);
			break;
		}
	}

	/**
	 * Retourne la valeur du caractere separateur sous forme de caractere.
	 * 
	 * @return le caractere utilisé comme separateur<br />
	 */
	public char getSeparatorAsChar() {
		// Ignores the separator checkbox and returns a space when no radio is selected.
		char separator = ' ';
		if (radioTabulation.getSelection()) {
			separator = '\t';
		} else if (radioPointVirgule.getSelection()) {
			separator = ';';
		} else if (radioVirgule.getSelection()) {
			separator = ',';
		} else if (radioEspace.getSelection()) {
			separator = ' ';
		} else if (radioSeparateurAutre.getSelection()) {
			// Uses only the first character of the custom text, so "||" gives '|'. The text must
			// not be empty while this radio is selected, or the index is out of bounds.
			separator = getTextSeparateur().getText().toCharArray()[0];
		}

		return separator;
	}

	public String getSeparateur() {
		// Returns "" when the separator box is unchecked, whatever radio is selected. Callers
		// treat "" as no CSV separator.
		if (this.chkSeparateur.getSelection()) {
			if (this.radioTabulation.getSelection()) {
				return "\t";
			} else if (this.radioPointVirgule.getSelection()) {
				return ";";
			} else if (this.radioVirgule.getSelection()) {
				return ",";
			} else if (this.radioEspace.getSelection()) {
				return " ";
			} else if (this.radioSeparateurAutre.getSelection()) {
				return this.textSeparateur.getText();
			}
		}
		return "";
	}

	public void setSeparateur(String sep) {
		// sep must not be null. "" unchecks the box and leaves the radios alone. Any value that is
		// not tab, semicolon, comma or space selects the custom radio and puts the whole string
		// into the text field.
		if (sep.equals("")) {
			this.chkSeparateur.setSelection(false);
		} else {
			this.chkSeparateur.setSelection(true);
			if (sep.equals("\t")) {
				this.radioTabulation.setSelection(true);
				this.radioPointVirgule.setSelection(false);
				this.radioVirgule.setSelection(false);
				this.radioEspace.setSelection(false);
				this.radioSeparateurAutre.setSelection(false);
				this.textSeparateur.setText("");
			} else if (sep.equals(";")) {
				this.radioTabulation.setSelection(false);
				this.radioPointVirgule.setSelection(true);
				this.radioVirgule.setSelection(false);
				this.radioEspace.setSelection(false);
				this.radioSeparateurAutre.setSelection(false);
				this.textSeparateur.setText("");
			} else if (sep.equals(",")) {
				this.radioTabulation.setSelection(false);
				this.radioPointVirgule.setSelection(false);
				this.radioVirgule.setSelection(true);
				this.radioEspace.setSelection(false);
				this.radioSeparateurAutre.setSelection(false);
				this.textSeparateur.setText("");
			} else if (sep.equals(" ")) {
				this.radioTabulation.setSelection(false);
				this.radioPointVirgule.setSelection(false);
				this.radioVirgule.setSelection(false);
				this.radioEspace.setSelection(true);
				this.radioSeparateurAutre.setSelection(false);
				this.textSeparateur.setText("");
			} else {
				this.radioTabulation.setSelection(false);
				this.radioPointVirgule.setSelection(false);
				this.radioVirgule.setSelection(false);
				this.radioEspace.setSelection(false);
				this.radioSeparateurAutre.setSelection(true);
				this.textSeparateur.setText(sep);
			}
		}
		this.setSeparatorVisible();
	}

	/**
	 * Sets the separator as visible or not
	 */
	public void setSeparatorVisible() {
		// Keeps the radio panel visible exactly while the separator checkbox is checked.
		compositeSeparateur.setVisible(chkSeparateur.getSelection());
	}

	/**
	 * Returns the full text of the line containing the selection start, without its line
	 * delimiter, or null if the offset is outside the document.
	 */
	public String getCurrentSelectedLineText() {
		IRegion selectedRegion;
		String selectedText = null;
		try {
			selectedRegion = fileSourceViewer.getDocument().getLineInformationOfOffset(
					this.fileSourceViewer.getSelectedRange().x);
			selectedText = this.fileSourceViewer.getDocument().get(selectedRegion.getOffset(), selectedRegion.getLength());
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
		return selectedText;
	}

	public String getSelectedText() {
		// The viewer's selection is cast directly to TextSelection.
		TextSelection textSelection = (TextSelection) this.fileSourceViewer.getSelection();
		return textSelection.getText();
	}

	/**
	 * Returns the index of the selection start
	 * 
	 * @return index
	 */
	public int getSelectedTextStartPosition() {
		return this.fileSourceViewer.getSelectedRange().x;
	}

	/**
	 * Returns the selection start index in the current line
	 * 
	 * @return index
	 */
	public int getSelectedTextStartPositionInCurrentLine() {
		// Subtracts the start offset of the selection's line from the selection start. For
		// example, a line starting at 40 with the caret at 47 gives 7. If the line lookup fails,
		// the offset stays 0 and the absolute position is returned.
		int selectedLineOffset = 0;
		try {
			int selectedLineNB = this.fileSourceViewer.getDocument().getLineOfOffset(
					this.fileSourceViewer.getSelectedRange().x);
			selectedLineOffset = this.fileSourceViewer.getDocument().getLineOffset(selectedLineNB);
		} catch (BadLocationException e) {
			e.printStackTrace();
		}
		return this.fileSourceViewer.getTextWidget().getSelection().x - selectedLineOffset;
	}

	/**
	 * Returns the index of the selection end
	 * 
	 * @return index
	 */
	public int getSelectedTextEndPosition() {
		// The widget selection's y is the end offset of the selection.
		return this.fileSourceViewer.getTextWidget().getSelection().y;
	}

	/**
	 * Fait le ménage dans la zone de texte
	 */
	public void reinitTextArea() {
		this.fileSourceViewer.getDocument().set("");
	}

	/**
	 * @return the fileSourceViewer
	 */
	public SourceViewer getFileSourceViewer() {
		return fileSourceViewer;
	}

	public void addSpaceBeforeDataTerminator() {
		this.sectionDataTerminator.addSpaceBeforeDataTerminator();
	}

	public boolean isFileLoaded() {
		return fileLoaded;
	}

	public void setFileLoaded(boolean fileLoaded) {
		// The reload button is updated only when it exists and is not disposed, so this can be
		// called before the form is built or after it is torn down.
		this.fileLoaded = fileLoaded;
		if (this.reloadButton != null && !this.reloadButton.isDisposed()) {
			this.reloadButton.setEnabled(fileLoaded);
		}
	}

	public FileSection getSectionFileHeader() {
		return sectionFileHeader;
	}

	public FileStationHeader getSectionStationHeader() {
		return sectionStationHeader;
	}

	public FileSection getSectionEndOfStation() {
		return sectionEndOfStation;
	}

	public boolean isCollectionGroupedByCruise() {
		// Reads the widget's current state directly; the form keeps no cached copy.
		return radioCollectGroupedByCruise.getSelection();
	}

	public boolean isCollectionNotGroupedByCruise() {
		return radioCollectNotGroupedByCruise.getSelection();
	}

	public boolean isCruiseIsAFile() {
		return radioFichier.getSelection();
	}

	public boolean isCruiseIsADir() {
		return radioDossier.getSelection();
	}

	public Text getTextSeparateur() {
		return textSeparateur;
	}

	public boolean isSeparatorChecked() {
		return chkSeparateur.getSelection();
	}

	public boolean useTableForCsvData() {
		return sectionDataColumnTitles.isTableEnabledForCsv();
	}

	public boolean isUseSeparatorInStationHeader() {
		return sectionStationHeader.isUseSeparatorInStationHeader();
	}

	public FileEndData getSectionDataTerminator() {
		return sectionDataTerminator;
	}

	/**
	 * Renvoie true si le tri est forcé
	 * 
	 * @return boolean
	 */
	public boolean isSortForced() {
		// Reads the checkbox state that initFromNewModel copies into the conversion.
		return chkForcerTri.getSelection();
	}

	/**
	 * Initialise la case à cocher "Forcer le tri à la date"
	 * 
	 * @param selected
	 *            Indique si la case doit etre cochée
	 */
	public void setSortForced(boolean selected) {
		chkForcerTri.setSelection(selected);
	}

	public boolean isMultiStationFileChecked() {
		return chkMultiStations.getSelection();
	}

	public Button getRadioCollectGroupedByCruise() {
		return radioCollectGroupedByCruise;
	}

	public Button getRadioCollectNotGroupedByCruise() {
		return radioCollectNotGroupedByCruise;
	}

	public Button getRadioDossier() {
		return radioDossier;
	}

	public Button getRadioFichier() {
		return radioFichier;
	}

	public Button getChkMultiStations() {
		return chkMultiStations;
	}

	public Button getRadMedatlas() {
		return radMedatlas;
	}

	public Button getRadODV() {
		return radODV;
	}

	public Button getRadNetCDF() {
		return radNetCDF;
	}

	public Button getRadODVMonoFichier() {
		return radODVMonoFichier;
	}

	public Button getRadODVMonoStation() {
		return radODVMonoStation;
	}

	public Button getRadProfilVertical() {
		return radProfilVertical;
	}

	public Button getRadSerieTempo() {
		return radSerieTempo;
	}

	public Button getRadTrajectoire() {
		return radTrajectoire;
	}

	public String getNomFichier() {
		return nomFichier;
	}

	public void setNomFichier(String nomFichier) {
		this.nomFichier = nomFichier;
	}

	public String getNomRepertoire() {
		return nomRepertoire;
	}

	public void setNomRepertoire(String nomRepertoire) {
		this.nomRepertoire = nomRepertoire;
	}

	private void defineMandatorySections() {
		// Only the first section is null-checked, because initSections creates all of them before
		// calling this.
		if (sectionFileHeader != null) {
			sectionFileHeader.setMandatory(true);
			sectionStationHeader.setMandatory(true);
			sectionEndOfStation.setMandatory(true);
			sectionDataTerminator.setMandatory(true);
		}
	}

	public FileDataColumnTitlesSection getSectionDataColumnTitles() {
		return sectionDataColumnTitles;
	}

	public Button getRadPhysicochemical() {
		return radPhysicochemical;
	}

	public Button getRadBiological() {
		return radBiological;
	}

	public Button getRadFlowcytometry() {
		return radFlowcytometry;
	}

	public Button getRadMicrolitter() {
		return radMicrolitter;
	}

	public Button getRadMicrolitterInSediment() {
		return radMicrolitterInSediment;
	}
}
