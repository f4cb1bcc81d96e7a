package fr.lorlerex.nemo.ui;

import fr.lorlerex.nemo.util.Messages;
import fr.lorlerex.nemo.util.Preformat;

import java.io.IOException;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

/**
 * Composite d'accueil.<br>
 * Il permet de choisir le fichier ou le repertoire racine desn donnees a convertir.<br>
 * Par evenement, il affiche le contenu du ou des fichiers dans l'editeur associe a
 * l'onglet qui lui est associe.<br>
 * Il propose aussi les choix du type de fichier d'entree (profils verticaux, suie temporelle,
 * mesures en mouvement).<br>
 * Il permet de choisir un separateur s'il y en a un.<br>
 * Il propose le choix du format de sortie.<br>
 * Il propose les conversions speciales prises en compte par l'outil.<br>
 * Il permet de forcer ou pas, cceux-ci vis-a-vis du contenu des fichiers.<br>
 * Il choisir le nombre de stations par fichiers en et out.<br>
 */
public class ViewFile extends ViewPart  {

	public static final String ID = "fr.lorlerex.nemo.ui.ViewFile";

	/** Step validation */
	public static int etape = 0;

	/** Onglet selectionne */
	public static int affiche = 0;

	/** Top of all composites */
	public static Composite top = null;

	/** Cadre supportant les elements d'edition */
	public static TabFolder tabFolder = null;

	/** Cadre supportant les composites des onglet, pour redimensionner les onglets */
	private Composite composite1 = null;  //  @jve:decl-index=0:visual-constraint="76,1"
	protected Composite composite2 = null;  //  @jve:decl-index=0:visual-constraint="216,64"
	private Composite composite3 = null;  //  @jve:decl-index=0:visual-constraint="241,143"
	public static Composite composite4 = null;  //  @jve:decl-index=0:visual-constraint="195,173"
	private Composite composite11 = null;  //  @jve:decl-index=0:visual-constraint="174,12"
	private Composite composite12 = null;  //  @jve:decl-index=0:visual-constraint="269,100"
	private static Composite compositeSeparateur = null;  //  @jve:decl-index=0:visual-constraint="254,62"
	private Composite compositeChoixFichier = null;  //  @jve:decl-index=0:visual-constraint="60,375"

	/** Type of entry file */
	public static Button radProfilVertical;  //  @jve:decl-index=0:visual-constraint="228,274"
	public static Button radSerieTempo;
	public static Button radTrajectoire;  //  @jve:decl-index=0:visual-constraint="156,589"

	/** Medatlas choice */
	public static Button radMedatlas;//  @jve:decl-index=0:

	/** ODV choice */
	public static Button radODV;//  @jve:decl-index=0:

	/** Number of ODV files : one by station or one by campagne */
	public static Button radMonoFichier;//  @jve:decl-index=0:
	public static Button radMonoStation = null;//  @jve:decl-index=0:

	/** File, folder or collection choice */
	public static Button radioFichier = null;//  @jve:decl-index=0:
	public static Button radioDossier = null;//  @jve:decl-index=0:

	/** Separator choice */
	public static Button chkSeparateur = null;//  @jve:decl-index=0:
	public static Button chkForcerTri = null;//  @jve:decl-index=0:
	public static boolean blnForcerTri;//  @jve:decl-index=0:

	/** Separator choice : tab, ';', ',', 'space' or somtething else */
	public static Button radioTabulation;
	public static Button radioPointVirgule;//  @jve:decl-index=0:
	public static Button radioVirgule;//  @jve:decl-index=0:
	public static Button radioEspace;//  @jve:decl-index=0:
	public static Button radioSeparateurAutre = null;//  @jve:decl-index=0:

	public static Button btnTestWS = null;//  @jve:decl-index=0:
	public static Text textSeparateur = null;
	public static Label labelCampagne;
	public static Label labelCollection;

	/** Choix du type d'acces au fichier, depuis type OP ou depuis campagnes collectionnees */
	public static Button radioCollectCas1 = null;
	public static Button radioCollectCasN = null;
	/**
	 * Set only by the browse handler; isCollection reads them.
	 */
	public static boolean collectionCas1;
	public static boolean collectionCasN;
	private Button buttonParcourir = null;

	/** List of files and folders containing data */
	public static List listeData;//  @jve:decl-index=0:

	/** Cadre supportant les editeurs de donnees brutes */
	public static StyledText styledTextCampagne;
	public static StyledText textAreaDescription;
	public static StyledText styledTextStation;
	public static StyledText styledTextData;

	/** Other stuff */
	public static TabItem tabItem;
	public static TabItem tabItem1;
	public static TabItem tabItem2;
	public static TabItem tabItem3;
	public static TabItem tabItem4;
	public static TabItem tabItem9;
	public static Composite compositeConversion = null;//  @jve:decl-index=0:visual-constraint="174,568"
	public static Group groupTempo;

	/** Date and time fields for station number */
	public static Group grpFichier = null;//  @jve:decl-index=0:visual-constraint="200,204"
	public static Text textTempoDateRef = null;
	private Label labelDateRef = null;
	private Label labelHeureRef = null;
	public static Text textTempoHeureRef = null;
	public static Combo comboTempoDate = null;//  @jve:decl-index=0:visual-constraint="443,200"
	public static Combo comboTempoHeure = null;//  @jve:decl-index=0:visual-constraint="530,199"
	public static String nomFichier;
	public static String nomRepertoire;
	/** Read data */
	public static Composite compositeData;

	/**
	 * True once a dialog returns a path and false when it is cancelled.
	 */
	public static boolean fileLoaded = false;//  @jve:decl-index=0:

	/** Station list */
	public static Table tableData;//  @jve:decl-index=0:visual-constraint="488,426"

	/** Taille du panneau des donnees */
	public static int tailleCompositeData = 0;

	/** Atlas folders */
	public static boolean dossierCampagne = false;//  @jve:decl-index=0:
	private static Group grpSeparateur;
	private static Group grpODV;
	public static boolean writeResume;

	/**
	 * This is a callback that will allow us to create the viewer and initialize
	 *  
	 */
	public void createPartControl(Composite parent) {
		// Everything below is static and outlives the view instance. The validation flags, the
		// model and the step are reset so that a re-created view does not inherit the previous
		// state.
		top = new Composite(parent, SWT.NONE);
		top.setLayout(new FillLayout());

		// Validations 
		EditDesc.validee = false;
		EditDesc.loaded = false;
		EditSurvey.validee = false;
		EditSurvey.loaded = false;
		EditStation.validee = false;
		EditStation.loaded = false;
		EditData.validee = false;
		EditData.loaded = false;

		// Model init with default values
		Utils.initConfig();
		DataModel.ouverture = false;
		ViewFile.etape = 0;
		DataModel.reset = false;
		// Built last, after the config and the flags are reset.
		createTabFolder();
	}

	public void setFocus() {
	}

	/**
	 * Create l'enszmble des panels avec des onglets
	 */
	private void createTabFolder() {
		tabFolder = new TabFolder(top, SWT.NONE);
		createComposite1();
		createComposite2();
		createComposite3();
		createComposite4();
		createComposite14();
		// Counters and the loaded flag are reset each time the tabs are rebuilt.
		FiltrageTableType.listeOuverte = 0;
		affiche = 0;
		fileLoaded = false;

		tabFolder.addSelectionListener(new SelectionAdapter() {
			/*
			 * (non-Javadoc)
			 * 
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			@Override
			public void widgetSelected(SelectionEvent e) {
				int tmp = tabFolder.getSelectionIndex();
				// The campaign tab (tabItem1) is disposed in collection mode, so every tab after
				// the first sits one index lower than its step number. Adding one maps it back:
				// with the campaign tab gone, the station tab is at index 1 but is validated as
				// step 2, as in single-file mode.
				if (isCollection() && tabFolder.getSelectionIndex() > 0) {
					tmp++;
				}
				Utils.validationEtape(tmp);
			}
		});

		// Creation order sets the tab indexes 0 to 4 that the listener above passes to
		// Utils.validationEtape.
		tabItem = new TabItem(tabFolder, SWT.NONE);
		tabItem.setText(Messages.getString("ViewFile.description"));
		tabItem.setControl(composite1);
		tabItem1 = new TabItem(tabFolder, SWT.NONE);
		tabItem1.setText(Messages.getString("ViewFile.campagne"));
		tabItem1.setControl(composite2);
		tabItem2 = new TabItem(tabFolder, SWT.NONE);
		tabItem2.setText(Messages.getString("ViewFile.station"));
		tabItem2.setControl(composite3);
		tabItem3 = new TabItem(tabFolder, SWT.NONE);
		tabItem3.setText(Messages.getString("ViewFile.donnees"));
		tabItem3.setControl(composite4);
		tabItem9 = new TabItem(tabFolder, SWT.NONE);
		tabItem9.setText(Messages.getString("ViewFile.conversion"));
		tabItem9.setControl(compositeConversion);

	}

	/**
	 * Create de la description brute du fichier entree
	 */
	private void createComposite1() {
		composite1 = new Composite(tabFolder, SWT.NONE);
		composite1.setLayout(new FillLayout(512));
		// FillLayout places children in creation order, so the raw description (composite12) comes
		// before the file choice panel (composite11).
		createComposite12();
		createComposite11();
	}

	/**
	 * Create de la campagne brute
	 */
	private void createComposite2() {
		// A fixed-width font keeps the columns of the raw file aligned.
		final Font font = new Font(Application.display, "Courier", 10, SWT.NORMAL);
		composite2 = new Composite(tabFolder, SWT.NONE);
		composite2.setLayout(new FillLayout());

		styledTextCampagne = new StyledText(composite2, SWT.V_SCROLL | SWT.HORIZONTAL | SWT.MULTI | SWT.READ_ONLY);
		styledTextCampagne.setFont(font);
		disposeFontWith(font, styledTextCampagne);
	}

	/**
	 * Create des stations brute
	 */
	private void createComposite3() {
		final Font font = new Font(Application.display, "Courier", 10, SWT.NORMAL);
		composite3 = new Composite(tabFolder, SWT.NONE);
		composite3.setLayout(new FillLayout());

		styledTextStation = new StyledText(composite3, SWT.V_SCROLL | SWT.HORIZONTAL | SWT.MULTI | SWT.READ_ONLY);
		styledTextStation.setFont(font);
		disposeFontWith(font, styledTextStation);
	}

	/**
	 * Create des donnees brute
	 */
	private void createComposite4() {
		final Font font = new Font(Application.display, "Courier", 10, SWT.NORMAL);
		composite4 = new Composite(tabFolder, SWT.NONE);
		composite4.setLayout(new FillLayout(512));

		styledTextData = new StyledText(composite4, SWT.V_SCROLL | SWT.HORIZONTAL | SWT.MULTI | SWT.READ_ONLY);
		styledTextData.setFont(font);
		disposeFontWith(font, styledTextData);
		// The data panel is added after the raw text, so it follows it inside composite4's fill
		// layout.
		createCompositeData(composite4);
	}

	/**
	 * Create de la partie de droite dans la definition de la source et des specificites
	 */
	private void createComposite11() {
		GridData gridData = new GridData();
		gridData.verticalSpan = 2;
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		composite11 = new Composite(composite1, SWT.NONE);
		composite11.setLayout(gridLayout);

		// Two columns: the campaign label and radios in the left column, the collection label and
		// radios in the right one. Widgets are added row by row to fill them.
		compositeChoixFichier = new Composite(composite11, SWT.NONE);
		//choix ensemble de fichier dans le repertoire campagne ou le repertoire unique
		GridLayoutFactory.fillDefaults().numColumns(2).applyTo(compositeChoixFichier);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(compositeChoixFichier);

		labelCampagne = new Label(compositeChoixFichier, SWT.NONE);
		labelCampagne.setText(Messages.getString("ViewFile.traiterCampagne") + "           ");

		labelCollection = new Label(compositeChoixFichier, SWT.NONE);
		labelCollection.setText(Messages.getString("ViewFile.traiterCollection"));

		radioFichier = new Button(compositeChoixFichier, SWT.RADIO);
		radioFichier.setSelection(true);
		radioFichier.setText(Messages.getString("ViewFile.fichierCampagne"));

		radioCollectCas1 = new Button(compositeChoixFichier, SWT.RADIO);
		radioCollectCas1.setText(Messages.getString("ViewFile.collectionCas1"));

		radioDossier = new Button(compositeChoixFichier, SWT.RADIO);
		radioDossier.setText(Messages.getString("ViewFile.dossierCampagne"));

		radioCollectCasN = new Button(compositeChoixFichier, SWT.RADIO);
		radioCollectCasN.setText(Messages.getString("ViewFile.collectionCasN"));

		radioFichier.addSelectionListener(new SelectionAdapter() {
			/*
			 * (non-Javadoc)
			 * 
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			@Override
			public void widgetSelected(@SuppressWarnings("unused")
			SelectionEvent e) {

			}
		});
		radioDossier.addSelectionListener(new SelectionAdapter() {
			/*
			 * (non-Javadoc)
			 * 
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			@Override
			public void widgetSelected(@SuppressWarnings("unused")
			SelectionEvent e) {

			}
		});

		radioCollectCas1.addSelectionListener(new SelectionAdapter() {
			/*
			 * (non-Javadoc)
			 * 
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			@Override
			public void widgetSelected(@SuppressWarnings("unused")
			SelectionEvent e) {

			}
		});
		radioCollectCasN.addSelectionListener(new SelectionAdapter() {
			/*
			 * (non-Javadoc)
			 * 
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			@Override
			public void widgetSelected(@SuppressWarnings("unused")
			SelectionEvent e) {

			}
		});

		// All file loading starts from this handler; the radio listeners above do nothing.
		buttonParcourir = new Button(composite11, SWT.NONE);
		buttonParcourir.setText(Messages.getString("ViewFile.parcourir"));

		buttonParcourir.addSelectionListener(new SelectionAdapter() {
			/*
			 * (non-Javadoc)
			 * 
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			@Override
			public void widgetSelected(@SuppressWarnings("unused")
			SelectionEvent e) {
				//Clear parameters 
				if (DataModel.inputModel != null) {
					// DataModel.reset runs only once an input model exists; Utils.razGlobal below
					// runs on every browse.
					DataModel.reset();
				}
				Utils.razGlobal();
				// Restore the output defaults before every browse: Medatlas and mono-station
				// selected, all choices enabled. The collection branches below disable Medatlas
				// and mono-fichier, and without this reset those choices would stay disabled after
				// switching back to a file or folder.
				Preformat.setPreformat(false);
				radMedatlas.setEnabled(true);
				radMedatlas.setSelection(true);
				radODV.setEnabled(true);
				radODV.setSelection(false);
				radMonoStation.setEnabled(true);
				radMonoStation.setSelection(true);
				radMonoFichier.setEnabled(true);
				radMonoFichier.setSelection(false);
				ViewFile.afficheGrpODV();
				// The four radios share compositeChoixFichier, so SWT keeps only one of them
				// selected and at most one of these blocks runs.
				if (radioFichier.getSelection()) {
					// A previous collection load may have disposed the campaign tab. It is
					// re-created at index 1 so the tab order, and the index-to-step mapping in the
					// tab folder listener, match the single-file layout again.
					if (tabItem1.isDisposed()) {
						tabItem1 = new TabItem(tabFolder, SWT.NONE, 1);
						tabItem1.setText(Messages.getString("ViewFile.campagne"));
						tabItem1.setControl(composite2);
					}
					dossierCampagne = false;
					collectionCas1 = false;
					collectionCasN = false;

					Shell shell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
					FileDialog dialog = new FileDialog(shell, SWT.OPEN | SWT.APPLICATION_MODAL);
					dialog.setFilterPath(Utils.configuration.getCruisesDirectory());
					// FileDialog.open returns null when the dialog is cancelled; the null test
					// below relies on this.
					ViewFile.nomFichier = dialog.open();

					// Null if nothing has been selected.
					if (ViewFile.nomFichier != null) {
						ViewFile.fileLoaded = true;
						// The folder is the prefix up to and including the last backslash. For
						// example, "C:\data\cruise.med" gives "C:\data\". With no backslash,
						// lastIndexOf returns -1, so the prefix is the empty string.
						ViewFile.nomRepertoire = ViewFile.nomFichier.substring(0, ViewFile.nomFichier
								.lastIndexOf('\\') + 1);

						try {
							//Display brut survey (mono fichier)
							Utils.insertTextFich(ViewFile.nomFichier, ViewFile.styledTextCampagne, true);
							ViewFile.textAreaDescription.setText(Utils.texteBrut);
							EditDesc.affichageEdition();
						} catch (IOException e1) {
							ViewLog.styledTextLogErreurs.setText(Messages.getString("Etape.120"));
							e1.printStackTrace();
						}
					} else {
						ViewFile.fileLoaded = false;
						ViewLog.styledTextLogErreurs.setText(Messages.getString("ViewFile.selectionnezFichier"));
					}
				}

				if (radioDossier.getSelection()) {
					// Same as the single-file branch: restore the campaign tab at index 1 if a
					// collection load removed it.
					if (tabItem1.isDisposed()) {
						tabItem1 = new TabItem(tabFolder, SWT.NONE, 1);
						tabItem1.setText(Messages.getString("ViewFile.campagne"));
						tabItem1.setControl(composite2);
					}
					dossierCampagne = true;
					collectionCas1 = false;
					collectionCasN = false;

					Shell shell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
					DirectoryDialog dialog = new DirectoryDialog(shell, SWT.OPEN | SWT.APPLICATION_MODAL);
					dialog.setFilterPath(Utils.configuration.getCruisesDirectory());
					ViewFile.nomRepertoire = dialog.open();

					// Null if nothing has been selected.
					if (ViewFile.nomRepertoire != null) {
						ViewFile.fileLoaded = true;
						boolean blnLimite = false;
						//Find files in folder (mono fichier)
						blnLimite = Utils.findFiles(ViewFile.nomRepertoire, true);
						// The description text and the editor refresh happen only when
						// Utils.findFiles returns true.
						if (blnLimite) {
							ViewFile.textAreaDescription.setText(Utils.texteBrut);
							EditDesc.affichageEdition();
						}
					} else {
						ViewFile.fileLoaded = false;
						ViewLog.styledTextLogErreurs.setText(Messages.getString("ViewFile.selectionnezDossier"));
					}
				}

				//Collection which has one MEDATLAS fichier for each station
				if (radioCollectCas1.getSelection()) {
					// Cas1 sets dossierCampagne to true, while CasN sets it to false. Each branch
					// writes all three flags, so after a browse at most one of collectionCas1 and
					// collectionCasN is true.
					dossierCampagne = true;
					collectionCas1 = true;
					collectionCasN = false;

					Shell shell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
					DirectoryDialog dialog = new DirectoryDialog(shell, SWT.OPEN | SWT.APPLICATION_MODAL);
					dialog.setFilterPath(Utils.configuration.getCruisesDirectory());
					ViewFile.nomRepertoire = dialog.open();

					// Null if nothing has been selected.
					if (ViewFile.nomRepertoire != null) {
						ViewFile.fileLoaded = true;
						boolean blnLimite = false;
						//Find files in folder of the station collection (mono fichier)
						blnLimite = Utils.findFilesCollectCas1(ViewFile.nomRepertoire, false);
						// The campaign tab is disposed and ODV forced only when the collection
						// search returns true. On false, the tabs and output choices keep the
						// defaults set at the top of this handler.
						if (blnLimite) {
							ViewFile.textAreaDescription.setText(Utils.texteBrut);
							EditDesc.affichageEdition();
							//Removes the ect. campagne tab
							ViewFile.tabItem1.dispose();
							//Select ODV export
							radMedatlas.setEnabled(false);
							radMedatlas.setSelection(false);
							radODV.setSelection(true);
							ViewFile.afficheGrpODV();
						}
					} else {
						ViewFile.fileLoaded = false;
						ViewLog.styledTextLogErreurs.setText(Messages.getString("ViewFile.selectionnezDossier"));
					}
					if (!ViewFile.tabItem1.isDisposed()) {
						collectionCas1 = false;
					}
				}

				//Collection which has one MEDATLAS with one more station
				if (radioCollectCasN.getSelection()) {
					dossierCampagne = false;
					collectionCas1 = false;
					collectionCasN = true;

					Shell shell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
					DirectoryDialog dialog = new DirectoryDialog(shell, SWT.OPEN | SWT.APPLICATION_MODAL);
					dialog.setFilterPath(Utils.configuration.getCruisesDirectory());
					ViewFile.nomRepertoire = dialog.open();

					// Null if nothing has been selected.
					if (ViewFile.nomRepertoire != null) {
						ViewFile.fileLoaded = true;
						boolean blnLimite = false;
						//Find files in folder of the station collection (mono fichier)
						blnLimite = Utils.findFiles(ViewFile.nomRepertoire, true);
						if (blnLimite) {
							ViewFile.textAreaDescription.setText(Utils.texteBrut);
							EditDesc.affichageEdition();
							//Removes the ect. campagne tab
							ViewFile.tabItem1.dispose();
							//Select ODV export
							radMedatlas.setEnabled(false);
							radMedatlas.setSelection(false);
							radODV.setSelection(true);
							//Limit ODV to mono fichier 
							radMonoFichier.setEnabled(false);
							ViewFile.afficheGrpODV();
						}
					} else {
						ViewFile.fileLoaded = false;
						ViewLog.styledTextLogErreurs.setText(Messages.getString("ViewFile.selectionnezDossier"));
					}
					if (!ViewFile.tabItem1.isDisposed()) {
						collectionCasN = false;
					}
				}
			}
		});

		// Created after the browse button, so these groups appear below it in composite11's
		// single-column grid.
		createGroupeSeparateur();
		createGroupeFichier();
		createGroupTempo();
	}

	/**
	 * Create de la description dans la definition de la source et des specificites
	 */
	private void createComposite12() {
		final Font font = new Font(Application.display, "Courier", 10, SWT.NORMAL);
		composite12 = new Composite(composite1, SWT.NONE);
		composite12.setLayout(new FillLayout());
		textAreaDescription = new StyledText(composite12, SWT.V_SCROLL | SWT.HORIZONTAL | SWT.MULTI | SWT.READ_ONLY);
		textAreaDescription.setFont(font);
		disposeFontWith(font, textAreaDescription);
	}

	/**
	 * Create du panneau de definition des conversions a mettre en oeuvre.
	 */
	private void createComposite14() {
		compositeConversion = new Composite(tabFolder, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		compositeConversion.setLayout(layout);

		// layout2 keeps GridLayout's default of one column, so the ODV choices stack vertically.
		GridLayout layout2 = new GridLayout();
		layout.numColumns = 2;

		/* Format de sortie */
		Group group = new Group(compositeConversion, SWT.NONE);
		group.setText(Messages.getString("ViewFile.choixFormatSortie")); //$NON-NLS-1$
		group.setLayout(layout);
		ViewFile.radMedatlas = new Button(group, SWT.RADIO);
		ViewFile.radMedatlas.setText("Medatlas"); //$NON-NLS-1$
		ViewFile.radMedatlas.setSelection(true);
		@SuppressWarnings("unused")
		Composite composite;
		// Empty filler for the second cell of the first row in the two-column group. It pushes
		// radODV and its detail group onto the next row together.
		composite = new Composite(group, SWT.NONE);
		ViewFile.radODV = new Button(group, SWT.RADIO);
		ViewFile.radODV.setText("ODV");//$NON-NLS-1$
		ViewFile.radODV.setSelection(false);

		//ODV : detail de la demande
		grpODV = new Group(group, SWT.NONE);
		grpODV.setLayout(layout2);

		// Called once grpODV and radODV both exist; radODV is unselected at this point, so the ODV
		// detail group starts hidden. Calling it earlier would hit a null grpODV.
		afficheGrpODV();
		radMonoStation = new Button(grpODV, SWT.RADIO);
		radMonoStation.setText(Messages.getString("ViewFile.monoStation")); //$NON-NLS-1$
		radMonoStation.setSelection(true);
		radMonoFichier = new Button(grpODV, SWT.RADIO);
		radMonoFichier.setText(Messages.getString("ViewFile.monoFichier")); //$NON-NLS-1$

		// Filler next to the format group, so the sort checkbox starts a new row of the two-column
		// grid.
		@SuppressWarnings("unused")
		Composite composite2 = new Composite(compositeConversion, SWT.NONE);

		//Choix du forcage du tri
		chkForcerTri = new Button(compositeConversion, SWT.CHECK);
		chkForcerTri.setText(Messages.getString("ViewFile.forcerTri")); //$NON-NLS-1$
		chkForcerTri.addSelectionListener(new SelectionAdapter() {
			/*
			 * (non-Javadoc)
			 * 
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			public void widgetSelected(@SuppressWarnings("unused")
			SelectionEvent g) {
				// blnForcerTri changes only through this listener. SWT sends no selection event
				// for setSelection called from code, so a programmatic change to the checkbox
				// leaves this flag as it was.
				ViewFile.blnForcerTri = ViewFile.chkForcerTri.getSelection();
			}
		});

		radMedatlas.addSelectionListener(new SelectionAdapter() {
			/*
			 * (non-Javadoc)
			 * 
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			public void widgetSelected(@SuppressWarnings("unused")
			SelectionEvent g) {
				ViewFile.afficheGrpODV();
			}
		});

		radODV.addSelectionListener(new SelectionAdapter() {
			/*
			 * (non-Javadoc)
			 * 
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			public void widgetSelected(@SuppressWarnings("unused")
			SelectionEvent g) {
				ViewFile.afficheGrpODV();
			}
		});

	}

	/**
	 * Create du group pour les dates relatives
	 */
	private void createGroupTempo() {
		final GridLayout gridLayout1 = new GridLayout();
		gridLayout1.numColumns = 2;

		groupTempo = new Group(composite11, SWT.NONE);
		groupTempo.setText(Messages.getString("ViewFile.dateHeureRelatives"));
		groupTempo.setLayout(gridLayout1);

		labelDateRef = new Label(groupTempo, SWT.NONE);
		labelDateRef.setText((Messages.getString("ViewFile.dateRef") + ": dd/MM/yyyy"));

		textTempoDateRef = new Text(groupTempo, SWT.BORDER);

		labelHeureRef = new Label(groupTempo, SWT.NONE);
		labelHeureRef.setText(Messages.getString("ViewFile.heureRef") + ": hh24:mm");

		textTempoHeureRef = new Text(groupTempo, SWT.BORDER);

		// The relative date and time group is created hidden and is never shown here.
		groupTempo.setVisible(false);
	}

	/**
	 * Create du group d'option pour le type de fichier OP 
	 */
	private void createGroupeFichier() {
		grpFichier = new Group(composite11, SWT.NONE);

		grpFichier.setText(Messages.getString("ViewFile.typeFichier")); //$NON-NLS-1$
		GridLayoutFactory.fillDefaults().applyTo(grpFichier);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(grpFichier);
		//groupe autour de profils verticaux, serie tempo et mesure en mouvement
		radProfilVertical = new Button(grpFichier, SWT.RADIO);
		radProfilVertical.setText(Messages.getString("ViewFile.profilVert")); //$NON-NLS-1$
		radSerieTempo = new Button(grpFichier, SWT.RADIO);
		radSerieTempo.setText(Messages.getString("ViewFile.serieTempo")); //$NON-NLS-1$
		radTrajectoire = new Button(grpFichier, SWT.RADIO);
		radTrajectoire.setText(Messages.getString("ViewFile.trajectoire")); //$NON-NLS-1$
		// Vertical profile is the default, and typeFichierEntree also falls back to it.
		radProfilVertical.setSelection(true);
	}

	private void createCompositeData(Composite compo) {
		compositeData = new Composite(compo, SWT.NONE);
		compositeData.setLayout(new FillLayout());
	}

	/**
	 * Create du group qui propose de saisir un separateur
	 */
	private void createGroupeSeparateur() {

		grpSeparateur = new Group(composite11, SWT.NONE);

		GridLayoutFactory.fillDefaults().applyTo(grpSeparateur);
		GridDataFactory.fillDefaults().grab(false, false).applyTo(grpSeparateur);

		chkSeparateur = new Button(grpSeparateur, SWT.CHECK);
		chkSeparateur.setText(Messages.getString("Preformat.3")); //$NON-NLS-1$

		compositeSeparateur = new Composite(grpSeparateur, SWT.NONE);

		GridLayoutFactory.fillDefaults().numColumns(3).applyTo(compositeSeparateur);
		GridDataFactory.fillDefaults().grab(false, false).applyTo(compositeSeparateur);

		radioTabulation = new Button(compositeSeparateur, SWT.RADIO);
		radioTabulation.setText(Messages.getString("Preformat.4")); //$NON-NLS-1$
		radioTabulation.setSelection(true);
		radioPointVirgule = new Button(compositeSeparateur, SWT.RADIO);
		radioPointVirgule.setText(Messages.getString("Preformat.5")); //$NON-NLS-1$
		radioVirgule = new Button(compositeSeparateur, SWT.RADIO);
		radioVirgule.setText(Messages.getString("Preformat.6")); //$NON-NLS-1$
		radioEspace = new Button(compositeSeparateur, SWT.RADIO);
		radioEspace.setText(Messages.getString("Preformat.7")); //$NON-NLS-1$
		radioSeparateurAutre = new Button(compositeSeparateur, SWT.RADIO);
		radioSeparateurAutre.setText(Messages.getString("Preformat.8")); //$NON-NLS-1$
		textSeparateur = new Text(compositeSeparateur, SWT.BORDER);
		// The separator choices stay hidden until the checkbox is ticked; tabulation is the
		// preselected separator.
		compositeSeparateur.setVisible(false);
		chkSeparateur.addSelectionListener(new SelectionAdapter() {
			/*
			 * (non-Javadoc)
			 * 
			 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
			 */
			public void widgetSelected(@SuppressWarnings("unused")
			SelectionEvent g) {
				ViewFile.setSeparatorVisible();
			}
		});
	}

	/**
	 * Public so that callers who change chkSeparateur from code can resync the separator choices,
	 * since setSelection fires no event.
	 */
	public static void setSeparatorVisible() {
		compositeSeparateur.setVisible(chkSeparateur.getSelection());
	}

	private static void disposeFontWith(final Font font, StyledText text) {
		text.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				font.dispose();
			}
		});
	}

	/**************************************************
	 * Enumeration du panneau de droite
	 **************************************************/

	public static boolean isCollection() {
		if (collectionCas1 || collectionCasN) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Any state other than time series or trajectory maps to "profile", including no radio
	 * selected at all.
	 */
	public static String typeFichierEntree() {
		if (radSerieTempo.getSelection()) {
			return "timeSeries"; //$NON-NLS-1$
		} else if (radTrajectoire.getSelection()) {
			return "trajectory"; //$NON-NLS-1$
		} else {
			return "profile"; //$NON-NLS-1$
		}
	}

	/**
	 * grpODV must already exist, so this can only be called after createComposite14 has run.
	 */
	public static void afficheGrpODV() {
		grpODV.setVisible(radODV.getSelection());
	}

	/**
	 * No effect in collection mode, so the ODV choice forced by a collection load is kept.
	 * Otherwise true selects Medatlas, and false disables and clears it and selects ODV.
	 */
	public static void enableMedatlas(boolean enable) {
		if (!isCollection()) {
			radMedatlas.setEnabled(enable);
			radMedatlas.setSelection(enable);
			radODV.setSelection(!enable);
			ViewFile.afficheGrpODV();
		}
	}

}
