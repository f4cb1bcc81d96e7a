package fr.lorlerex.nemo.ui;

import fr.lorlerex.nemo.config.EdmoHandler;
import fr.lorlerex.nemo.config.Flag;
import fr.lorlerex.nemo.config.FlagTable;
import fr.lorlerex.nemo.config.NemoLists;
import fr.lorlerex.nemo.util.Messages;
import fr.lorlerex.nemo.wsVocab.vocab.CodeTableRecordType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Class OptionsAction.
 */
public class OptionsAction extends Action implements ISelectionListener,
		ActionFactory.IWorkbenchAction {
	
	/* window */
	/** The window. */
	private final IWorkbenchWindow window;
	
	/* Composite */
	/** The top. */
	public static Composite top;
	
	/** The compo haut. */
	public static Composite compoHaut;
	
	/** The compo lcd. */
	public static Composite compoLCD;
	
	/** The compo bouton. */
	public static Composite compoBouton;
	
	/** The compo ws. */
	public static Composite compoWS;
	
	/** The compo ws vocab1. */
	public static Composite compoWSVocab1;
	
	/** The compo ws vocab2. */
	public static Composite compoWSVocab2;
	
	/** The compo flag. */
	public static Composite compoFlag = null;
	
	/* Group */
	/** The group langue. */
	public static Group groupLangue;
	
	/** The group centre donnees. */
	public static Group groupCentreDonnees;
	
	/** The group ws. */
	public static Group groupWS;
	
	/** The group dossier. */
	public static Group groupDossier;
	
	/** The group dossier1. */
	public static Group groupDossier1;
	
	/** The group dossier2. */
	public static Group groupDossier2;
	
	/** The group cdi. */
	public static Group groupCDI;
	
	/** The group mapping. */
	public static Group groupMapping;
	
	/** The grp flag. */
	public static Group grpFlag = null;
	
	/* Combo */
	/** The combo langue. */
	public static Combo comboLangue;
	
	/** The combo Centre donnees. */
	public static Combo comboCentreDonnees;
	
	/** The combo Id edmo resp cdi. */
	public static Combo comboIdEdmoRespCdi;
	
	/** The combo Methode cdi. */
	public static Combo comboMethodeCdi;
	
	/** The combo Code edmo donnees. */
	public static Combo comboCodeEdmoDonnees;

	/** The combo Id edmo resp donnees. */
	public static Combo comboIdEdmoRespDonnees;

	/** The combo Id edmo dist donnees. */
	public static Combo comboIdEdmoDistDonnees;
	
	/** Type de plateforme. **/
	public static Combo comboTypePlateForme;
	
	/** The combo Acces donnees **/
	public static Combo comboAccesDonnees = null;
	
	/* Button */
	/** The button cancel. */
	public static Button buttonCancel;
	
	/** The button valider. */
	public static Button buttonValider;
	
	/** The button parcourir modele. */
	public static Button buttonParcourirModele;
	
	/** The button parcourir campagne. */
	public static Button buttonParcourirCampagne;
	
	/** The button arbo mapping. */
	public static Button buttonArboMapping = null;
	
	/* Label */
	
	/** The label nemo. */
	public static Label labelNemo;
	
	/** The label nautilus. */
	public static Label labelNautilus;
	
	/** The label campagne. */
	public static Label labelCampagne;

	/** The label cdi. */
	public static Label lblCDI;
	
	/** The label id edmo resp cdi. */
	public static Label labelIdEdmoRespCdi;
	
	/** The label url cdi. */
	public static Label labelUrlCdi;
	
	/** The label methode cdi. */
	public static Label labelMethodeCdi;
	
	/** The label code edmo donnees. */
	public static Label labelCodeEdmoDonnees;
	
	/** The label id edmo resp donnees. */
	public static Label labelIdEdmoRespDonnees;
	
	/** The label id edmo dist donnees. */
	public static Label labelIdEdmoDistDonnees;
	
	/** The label web service vocabulaire. */
	public static Label labelWSVocab;
	
	/** The label mapping. */
	public static Label labelMapping;
	
	/** The label fichier mapping. */
	public static Label labelFichierMapping;
	
	/** The label arbo mapping. */
	public static Label labelArboMapping;
	
	/** The Label type de plateforme. **/
	public static Label lblTypePlateForme;
	
	/** The label Acces donnees **/
	public static Label lblAccesDonnees = null;
	
	/* Check */
	/** The check cdi. */
	public static Button checkCDI;
	
	/** The check mapping. */
	public static Button checkMapping;

	/* Text */
	/** The text area nemo. */
	public static Text textAreaNemo;
	
	/** The text area nautilus. */
	public static Text textAreaNautilus;
	
	/** The text dossier modele. */
	public static Text textDossierModele;
	
	/** The text dossier campagne. */
	public static Text textDossierCampagne;
	
	/** The text url cdi. */
	public static Text textUrlCdi;
	
	/** The text vocab URL. */
	public static Text textVocabURL;
	
	/** The text fichier mapping. */
	public static Text textFichierMapping;
	
	/** The text arbo mapping. */
	public static Text textArboMapping = null;
	
	/* TabFlag */
	/** The tab flag table. */
	public static Table tabFlagTable;
	
	/** The tab flag. */
	public static Table tabFlag;

	/** The default code. */
	public static String _defaultCode = "";

	/** The flag table. */
	public static FlagTable _flagTable = new FlagTable();

	/** The flag tables. */
	public static ArrayList<FlagTable> _flagTables = new ArrayList<FlagTable>();

	/** The Constant ID. */
	public static final String ID = "fr.lorlerex.nemo.ui.OptionsAction";
	
	/** The shelloptions. */
	public static Shell shelloptions;
	
	/**
	 * Instantiates a new options action.
	 * 
	 * @param window the window
	 */
	public OptionsAction(IWorkbenchWindow window) {
		this.window = window;
		setId(ID);
		// The text to show in the menu bar
		setText(Messages.getString("OptionsAction.1"));
		// The listener registered here is removed in dispose, and the two calls must stay paired.
		window.getSelectionService().addSelectionListener(this);
	}

	/**
	 * Dispose.
	 */
	public void dispose() {
		window.getSelectionService().removeSelectionListener(this);
	}

	/**
	 * Run.
	 */
	public void run() {
		// Création de la fenêtre principale
		shelloptions = new Shell(Application.display, SWT.SYSTEM_MODAL
				| SWT.APPLICATION_MODAL | SWT.BORDER | SWT.TITLE);
		shelloptions.setSize(600, 750);
		shelloptions.setText(Messages.getString("OptionsAction.3"));
		shelloptions.setLayout(new GridLayout());
		// Cleared first so that reopening the dialog does not keep tables from an earlier opening.
		// The list is then rebuilt with one new FlagTable per configured table.
		_flagTables.clear();
		for (int i = 0; i < Utils.configuration.getFlagTables().size(); i++) {
			FlagTable flagTable = new FlagTable(Utils.configuration
					.getFlagTables().get(i));
			_flagTables.add(flagTable);
		}
				
		
		// remplissageOptions writes into the static widget fields, so the widgets must be built
		// before it runs. The shell is shown first, and the values are filled in afterwards.
		createPartControl(shelloptions);
		shelloptions.open();

		// remplissageOptions reads Utils.configuration, so it must follow Utils.initConfig.
		Utils.initConfig();
		remplissageOptions();
	}
	
	/**
	 * Remplissage des écrans d'options.
	 */
	public void remplissageOptions() {
		textDossierModele.setText(Utils.configuration.getModelsDirectory());
		textDossierCampagne.setText(Utils.configuration.getCruisesDirectory());
		// Only the exact locale "fr_FR" selects the first entry. Any other, including "fr_CA" or
		// "fr", selects the second. These indices must match the order of the entries added in
		// createComboLangue.
		if (Utils.configuration.getLocale().toString().equals("fr_FR")) {
			comboLangue.select(0);
		} else {
			comboLangue.select(1);
		}
		
		CodeTableRecordType[] centres = NemoLists.getVocabList("L300");
		
		TreeMap<String,String> treeCentre = new TreeMap<String,String>();
		for(CodeTableRecordType record : centres){
			// Copie de la liste dans un TreeMap afin de trier l'ensemble
			treeCentre.put(Utils.extraitCodeURN(record.getEntryKey()), record.getEntryTerm());
		}
		
		// The shared list is rebuilt from scratch on each opening, so it matches the combo entry
		// for entry.
		NemoLists.listeCentreDonnees = new ArrayList<String>();
		String temp = "";
		
		for(Map.Entry <String,String> currentEntry : treeCentre.entrySet()){
			temp = currentEntry.getKey() + " - " + currentEntry.getValue();
			NemoLists.listeCentreDonnees.add(temp);
			comboCentreDonnees.add(temp);
		}

		Utils.selectComboCode(comboCentreDonnees, Utils.configuration.getDataCenter());
		textAreaNemo.setText(Utils.configuration.getNemoWebServiceURL());
		textAreaNautilus.setText(Utils.configuration.getNautilusWebServiceURL());
		textVocabURL.setText(Utils.configuration.getVocabURL());
	
		HashMap<Integer, String> edmoHash = NemoLists.getEdmo();
		TreeMap<Integer, String> edmoTree = new TreeMap<Integer, String>();
		EdmoHandler.listeOrigine = new ArrayList<String>();
		// Copying into a TreeMap sorts the EDMO ids numerically, so 9 comes before 10, which
		// string sorting would not give.
		for (Map.Entry <Integer, String> currentEntry : edmoHash.entrySet()) {
			edmoTree.put(currentEntry.getKey(), currentEntry.getValue());
		}
		String strTemp="";
		// All four EDMO combos and EdmoHandler.listeOrigine receive the same entries in the same
		// order, formatted "id - name".
		for (Map.Entry <Integer, String> currentEntry : edmoTree.entrySet()) {
			strTemp=currentEntry.getKey() + " - " + currentEntry.getValue();
			EdmoHandler.listeOrigine.add(strTemp);
			comboIdEdmoRespCdi.add(strTemp);
			comboCodeEdmoDonnees.add(strTemp);
			comboIdEdmoRespDonnees.add(strTemp);
			comboIdEdmoDistDonnees.add(strTemp);
		}

		checkCDI.setSelection(Utils.configuration.isWriteCdi());
		
		Utils.selectComboCode(comboIdEdmoRespCdi, Utils.configuration.getIdEdmoRespCdi());
		Utils.selectComboCode(comboCodeEdmoDonnees, Utils.configuration.getCodeEdmoDonnees());
		Utils.selectComboCode(comboIdEdmoRespDonnees, Utils.configuration.getIdEdmoRespDonnees());
		Utils.selectComboCode(comboIdEdmoDistDonnees, Utils.configuration.getIdEdmoDistDonnees());
		textUrlCdi.setText(Utils.configuration.getCdiURL());
		
		CodeTableRecordType[] records = NemoLists.getVocabList("L071");
		TreeSet<String> champsMethodesCdi = new TreeSet<String>();
		for(CodeTableRecordType record : records){
			String champCombo = "";
			// The code is the last "/"-separated segment of the key, so "a/b/C" gives "C - term".
			// split drops trailing empty strings, so a key ending in "/" yields the segment before
			// it.
			String[] contenuCleDecoup = record.getEntryKey().split("/");
			champCombo += contenuCleDecoup[contenuCleDecoup.length-1];
			// Code puis entry term
			champCombo = champCombo + " - " + record.getEntryTerm();
			// The TreeSet sorts the entries and drops exact duplicates.
			champsMethodesCdi.add(champCombo);
		}
			
		// Remplissage des valeurs du combo comboMethodCdi
		for(String champ : champsMethodesCdi){
			comboMethodeCdi.add(champ);
		}
		Utils.selectComboCode(comboMethodeCdi, Utils.configuration.getCdiMethod());

		
		records = NemoLists.getVocabList("L061");
		champsMethodesCdi = new TreeSet<String>();
		for(CodeTableRecordType record : records){
			String champCombo = "";
			String[] contenuCleDecoup = record.getEntryKey().split("/");
			champCombo += contenuCleDecoup[contenuCleDecoup.length-1];
			// Code puis entry term
			champCombo = champCombo + " - " + record.getEntryTerm();
			champsMethodesCdi.add(champCombo);
		}
		
		// Remplissage des valeurs du combo comboTypePlateForme
		for(String champ : champsMethodesCdi){
			comboTypePlateForme.add(champ);
		}

		records = NemoLists.getVocabList("L081");
		champsMethodesCdi = new TreeSet<String>();
		for(CodeTableRecordType record : records){
			String champCombo = "";
			String[] contenuCleDecoup = record.getEntryKey().split("/");
			champCombo += contenuCleDecoup[contenuCleDecoup.length-1];
			// Code puis entry term
			champCombo = champCombo + " - " + record.getEntryTerm();
			champsMethodesCdi.add(champCombo);
		}
		
		// Remplissage des valeurs du combo comboAccesDonnees
		for(String champ : champsMethodesCdi){
			comboAccesDonnees.add(champ);
		}
		
		Utils.selectComboCode(comboAccesDonnees, Utils.configuration.getAccesDonnees());
		Utils.selectComboCode(comboTypePlateForme, Utils.configuration.getTypePlateForme());
		checkMapping.setSelection(Utils.configuration.isWriteMapping());
		textFichierMapping.setText(Utils.configuration.getFichierMapping());
		
		// Colours and enabled states are set only after all values are loaded, so they reflect the
		// saved configuration. The flag tables are filled last.
		redLabels();
		CDICheckMask(Utils.configuration.isWriteCdi());
		mappingCheckMask(Utils.configuration.isWriteMapping());
		fillFlagTable();
	}

	/**
	 * CDI check Mask activate or deactivate Cdi export components.
	 * 
	 * @param status
	 *            true or false
	 */
	protected void CDICheckMask(Boolean status) {
		// comboIdEdmoRespCdi and its label are left out, so they stay enabled; checkConfig
		// requires that combo whatever the CDI checkbox says. status is a Boolean and is unboxed
		// here, so null would throw.
		labelCodeEdmoDonnees.setEnabled(status);
		comboCodeEdmoDonnees.setEnabled(status);
		labelIdEdmoRespDonnees.setEnabled(status);
		comboIdEdmoRespDonnees.setEnabled(status);
		labelIdEdmoDistDonnees.setEnabled(status);
		comboIdEdmoDistDonnees.setEnabled(status);
		labelUrlCdi.setEnabled(status);
		textUrlCdi.setEnabled(status);
		labelMethodeCdi.setEnabled(status);
		comboMethodeCdi.setEnabled(status);
		lblTypePlateForme.setEnabled(status);
		comboTypePlateForme.setEnabled(status);
		lblAccesDonnees.setEnabled(status);
		comboAccesDonnees.setEnabled(status);
	}

	/**
	 * Mapping check Mask activate or deactivate mapping components.
	 * 
	 * @param enabled
	 *            true or false
	 */
	protected void mappingCheckMask(Boolean enabled) {
		labelFichierMapping.setEnabled(enabled);
		textFichierMapping.setEnabled(enabled);
		// The three mapping actions in the menu bar are switched at once, as the checkbox is
		// clicked, before the dialog is validated.
		ApplicationActionBarAdvisor.mappingDatabaseEditAction.setEnabled(enabled);
		ApplicationActionBarAdvisor.mappingDatabaseExportAction.setEnabled(enabled);
		ApplicationActionBarAdvisor.mappingDatabaseImportAction.setEnabled(enabled);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * org.eclipse.ui.ISelectionListener#selectionChanged(org.eclipse.ui.IWorkbenchPart
	 * , org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(IWorkbenchPart part, ISelection incoming) {
	}

	
	/**
	 * Creates the compo haut.
	 */
	private void createCompoHaut(){
		compoHaut = new Composite(top, SWT.NONE);
		GridLayoutFactory.fillDefaults().numColumns(2).applyTo(compoHaut);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(compoHaut);
		// compoHaut has two columns. The language and data-centre block goes on the left and the
		// folder group on the right, in this call order.
		createCompoLCD();
		createGroupDossier();
		
	}
	
	/**
	 * Creates the compo lcd.
	 */
	private void createCompoLCD(){
		compoLCD = new Composite(compoHaut, SWT.NONE);
		GridLayoutFactory.fillDefaults().applyTo(compoLCD);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(compoLCD);
		createGroupLangue();
		createGroupCentreDonnees();
	}
	
	/**
	 * Creates the group langue.
	 */
	private void createGroupLangue(){
		groupLangue = new Group(compoLCD, SWT.NONE);
		groupLangue.setText(Messages.getString("OptionsAction.10"));
		createComboLangue();
		GridLayoutFactory.fillDefaults().applyTo(groupLangue);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(groupLangue);
		groupLangue.pack();
	}

	/**
	 * Creates the combo langue.
	 */
	private void createComboLangue() {
		comboLangue = new Combo(groupLangue, SWT.READ_ONLY);
		comboLangue.add(Messages.getString("OptionsAction.11"));
		comboLangue.add(Messages.getString("OptionsAction.12"));
		comboLangue.select(0);
	}
	
	/**
	 * Creates the group centre donnees.
	 */
	private void createGroupCentreDonnees(){
		groupCentreDonnees = new Group(compoLCD, SWT.NONE);
		groupCentreDonnees.setText(Messages.getString("OptionsAction.20"));
		GridLayoutFactory.fillDefaults().applyTo(groupCentreDonnees);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(groupCentreDonnees);
		createComboCentreDonnees();
	}
	
	/**
	 * Creates the combo centre donnees.
	 */
	private void createComboCentreDonnees(){
		comboCentreDonnees = new Combo(groupCentreDonnees, SWT.READ_ONLY);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(comboCentreDonnees);
		comboCentreDonnees.pack();
		Utils.createSearchMenu(comboCentreDonnees, "DATACENTRE");
	}
	
	/**
	 * Creates the compo bouton.
	 */
	private void createCompoBouton() {
		compoBouton = new Composite(top, SWT.NONE);
		// Two columns put Valider and Cancel side by side.
		GridLayoutFactory.fillDefaults().numColumns(2).applyTo(compoBouton);
		GridDataFactory.fillDefaults().grab(true, false).align(SWT.CENTER, SWT.NONE).applyTo(compoBouton);
		
		buttonValider = new Button(compoBouton, SWT.NONE);
		buttonValider.setText(Messages.getString("OptionsAction.17"));
		buttonValider.pack();
		
		buttonCancel = new Button(compoBouton, SWT.NONE);
		buttonCancel.setText(Messages.getString("OptionsAction.16"));
		buttonCancel.pack();
		
		compoBouton.pack();
	}
	
	/**
	 * Creates the group dossier.
	 */
	private void createGroupDossier(){
		groupDossier = new Group(compoHaut, SWT.NONE);
		GridLayoutFactory.fillDefaults().applyTo(groupDossier);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(groupDossier);
		groupDossier.setText(Messages.getString("OptionsAction.5"));
		
		groupDossier1 = new Group(groupDossier, SWT.NONE);
		GridLayoutFactory.fillDefaults().numColumns(2).applyTo(groupDossier1);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(groupDossier1);
		groupDossier1.setText(Messages.getString("OptionsAction.18"));
		groupDossier1.pack();
		textDossierModele = new Text(groupDossier1, SWT.BORDER);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(textDossierModele);
		buttonParcourirModele = new Button(groupDossier1, SWT.NONE);
		buttonParcourirModele.setText(Messages.getString("OptionsAction.6"));
		buttonParcourirModele.pack();
		
		groupDossier2 = new Group(groupDossier, SWT.NONE);
		GridLayoutFactory.fillDefaults().numColumns(2).applyTo(groupDossier2);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(groupDossier2);
		groupDossier2.setText(Messages.getString("OptionsAction.19"));
		groupDossier2.pack();
		textDossierCampagne = new Text(groupDossier2, SWT.BORDER);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(textDossierCampagne);
		buttonParcourirCampagne = new Button(groupDossier2, SWT.NONE);
		buttonParcourirCampagne.setText(Messages.getString("OptionsAction.6"));
		buttonParcourirCampagne.pack();
		
		buttonParcourirModele.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				final Shell shell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
				final DirectoryDialog dialog =
					new DirectoryDialog(shell, SWT.APPLICATION_MODAL | SWT.OPEN);

				String nomRepertoire = dialog.open();
				
				// DirectoryDialog.open returns null on cancel. The field then keeps its value, and
				// the log view's text is replaced with a message.
				if (nomRepertoire != null) {
					textDossierModele.setText(nomRepertoire);
				} else {
					ViewLog.styledTextLogErreurs.setText(Messages
							.getString("OptionsAction.9"));
				}
			}
		});
		
		buttonParcourirCampagne.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				final Shell shell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
				final DirectoryDialog dialog =
					new DirectoryDialog(shell, SWT.APPLICATION_MODAL | SWT.OPEN);

				String nomRepertoire = dialog.open();

				if (nomRepertoire != null) {
					textDossierCampagne.setText(nomRepertoire);
				} else {
					ViewLog.styledTextLogErreurs.setText(Messages
							.getString("OptionsAction.9"));
				}
			}
		});
	}

	/**
	 * Creates the group ws.
	 */
	private void createGroupWS(){
		groupWS = new Group(top, SWT.NONE);
		groupWS.setText("Web Services");
		GridLayoutFactory.fillDefaults().applyTo(groupWS);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(groupWS);
	
		compoWS = new Composite(groupWS, SWT.NONE);
		GridLayoutFactory.fillDefaults().numColumns(2).applyTo(compoWS);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(compoWS);

		labelNemo = new Label(compoWS, SWT.NONE);
		labelNemo.setText("NEMO");
		labelNemo.pack();
		textAreaNemo = new Text(compoWS, SWT.BORDER);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(textAreaNemo);
		
		labelNautilus = new Label(compoWS, SWT.NONE);
		labelNautilus.setText("NAUTILUS");
		labelNautilus.pack();
		textAreaNautilus = new Text(compoWS, SWT.BORDER);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(textAreaNautilus);
		
		// WEB service Vocabulaire
		compoWSVocab1 = new Composite(groupWS, SWT.NONE);
		GridLayoutFactory.fillDefaults().numColumns(2).applyTo(compoWSVocab1);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(compoWSVocab1);
		labelWSVocab = new Label(compoWSVocab1, SWT.NONE);
		labelWSVocab.setText(Messages.getString("OptionsAction.28"));
		textVocabURL = new Text(compoWSVocab1, SWT.BORDER);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(textVocabURL);
	}
	
	/**
	 * Creates the group cdi.
	 */
	private void createGroupCDI(){
		// Identifiant de l'organisme dans EDMO émettant le CDI
		compoHaut = new Composite(top, SWT.NONE);
		GridLayoutFactory.fillDefaults().numColumns(2).applyTo(compoHaut);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(compoHaut);

		labelIdEdmoRespCdi = new Label(compoHaut, SWT.NONE);
		labelIdEdmoRespCdi.setText(Messages.getString("OptionsAction.21"));
		labelIdEdmoRespCdi.pack();
		comboIdEdmoRespCdi = new Combo(compoHaut, SWT.BORDER | SWT.READ_ONLY);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(comboIdEdmoRespCdi);
		
		// Informations en relation avec les données de ce CDI
		groupCDI = new Group(top, SWT.NONE);
		GridLayoutFactory.fillDefaults().numColumns(2).applyTo(groupCDI);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(groupCDI);
		
		lblCDI = new Label(groupCDI, SWT.NONE);
		lblCDI.setText(Messages.getString("OptionsAction.44"));
		
		checkCDI = new Button(groupCDI, SWT.CHECK);
		checkCDI.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				CDICheckMask(checkCDI.getSelection());
			}
		});
		
		// Identifiant de l'organisme dans EDMO émettant les données
		labelCodeEdmoDonnees = new Label(groupCDI, SWT.NONE);
		labelCodeEdmoDonnees.setText(Messages.getString("OptionsAction.24"));
		labelCodeEdmoDonnees.pack();
		comboCodeEdmoDonnees = new Combo(groupCDI, SWT.BORDER | SWT.READ_ONLY);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(comboCodeEdmoDonnees);

		// Identifiant dans EDMO du responsable des données
		labelIdEdmoRespDonnees = new Label(groupCDI, SWT.NONE);
		labelIdEdmoRespDonnees.setText(Messages.getString("OptionsAction.25"));
		labelIdEdmoRespDonnees.pack();
		comboIdEdmoRespDonnees = new Combo(groupCDI, SWT.BORDER | SWT.READ_ONLY);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(comboIdEdmoRespDonnees);

		// Identifiant dans EDMO du distributeur des données
		labelIdEdmoDistDonnees = new Label(groupCDI, SWT.NONE);
		labelIdEdmoDistDonnees.setText(Messages.getString("OptionsAction.26"));
		labelIdEdmoDistDonnees.pack();
		comboIdEdmoDistDonnees = new Combo(groupCDI, SWT.BORDER | SWT.READ_ONLY);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(comboIdEdmoDistDonnees);

		// Adresse du portail CDI
		labelUrlCdi = new Label(groupCDI, SWT.NONE);
		labelUrlCdi.setText(Messages.getString("OptionsAction.22"));
		labelUrlCdi.pack();
		textUrlCdi = new Text(groupCDI, SWT.BORDER);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(textUrlCdi);

		// Méthodes d'opération relatives à la campagne en cours
		labelMethodeCdi = new Label(groupCDI, SWT.NONE);
		labelMethodeCdi.setText(Messages.getString("OptionsAction.23"));
		labelMethodeCdi.pack();
		comboMethodeCdi = new Combo(groupCDI, SWT.BORDER | SWT.READ_ONLY);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(comboMethodeCdi);
		
		//Implémentation de menu pratique de recherche dans le Combo
		Utils.createSearchMenu(comboIdEdmoRespCdi, "IDEDMO");	
		Utils.createSearchMenu(comboCodeEdmoDonnees, "IDEDMO");
		Utils.createSearchMenu(comboIdEdmoRespDonnees, "IDEDMO");
		Utils.createSearchMenu(comboIdEdmoDistDonnees, "IDEDMO");
		
		// Type de la plateforme (liste L061)
		lblTypePlateForme = new Label(groupCDI, SWT.NONE);
		lblTypePlateForme.setText(Messages.getString("ViewFile.typePlateForme"));
		// Unlike the EDMO combos, this combo and comboAccesDonnees are not read-only, so any typed
		// text passes the non-blank check in checkConfig.
		comboTypePlateForme = new Combo(groupCDI, SWT.BORDER);
		GridDataFactory.fillDefaults().grab(false, false).applyTo(comboTypePlateForme);
		
		// Accès aux données (liste L081)
		lblAccesDonnees = new Label(groupCDI, SWT.NONE);
		lblAccesDonnees.setText(Messages.getString("ViewFile.accesDonnees"));
		comboAccesDonnees = new Combo(groupCDI, SWT.BORDER);
		GridDataFactory.fillDefaults().grab(false, false).applyTo(comboAccesDonnees);
		
	}

		
	/**
	 * Creates the group mapping.
	 */
	private void createGroupMapping(){
		groupMapping = new Group(top, SWT.NONE);
		GridLayoutFactory.fillDefaults().numColumns(2).applyTo(groupMapping);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(groupMapping);
		
		labelMapping = new Label(groupMapping, SWT.NONE);
		labelMapping.setText(Messages.getString("OptionsAction.45"));
		checkMapping = new Button(groupMapping, SWT.CHECK);
		checkMapping.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				mappingCheckMask(checkMapping.getSelection());
			}
		});
		
		// URL vers le fichier de mapping
		labelFichierMapping = new Label(groupMapping, SWT.NONE);
		labelFichierMapping.setText(Messages.getString("OptionsAction.31"));
		labelFichierMapping.pack();
		textFichierMapping = new Text(groupMapping, SWT.BORDER);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(textFichierMapping);
	}
	
	
	
	
	/**
	 * Creates the group flag.
	 */
	private void createGroupFlag(){
		grpFlag = new Group(top, SWT.NONE);
		grpFlag.setText(Messages.getString("OptionsAction.33"));
		GridLayoutFactory.fillDefaults().numColumns(2).applyTo(grpFlag);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(grpFlag);
		
		createTableFlagTable();
		createTableFlag();
	}
	
	/**
	 * Creates the table FlagTable.
	 */
	public void createTableFlagTable() {
		tabFlagTable = new Table(grpFlag, SWT.FULL_SELECTION
				| SWT.BORDER);
		tabFlagTable.setHeaderVisible(true);
		tabFlagTable.setLinesVisible(true);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(
				tabFlagTable);
		TableColumn tableColumn1 = new TableColumn(tabFlagTable, SWT.NONE);
		tableColumn1.setWidth(60);
		tableColumn1.setText(Messages.getString("OptionsAction.34"));
		TableColumn tableColumn2 = new TableColumn(tabFlagTable, SWT.NONE);
		tableColumn2.setWidth(200);
		tableColumn2.setText(Messages.getString("OptionsAction.35"));

		Menu menu = new Menu(tabFlagTable.getShell(), SWT.POP_UP);
		MenuItem itemAdd = new MenuItem(menu, SWT.NONE);
		itemAdd.setText(Messages.getString("OptionsAction.38"));
		MenuItem itemRemove = new MenuItem(menu, SWT.NONE);
		itemRemove.setText(Messages.getString("OptionsAction.39"));
		MenuItem itemDefault = new MenuItem(menu, SWT.NONE);
		itemDefault.setText(Messages.getString("OptionsAction.40"));
		tabFlagTable.setMenu(menu);

		// Editor tab
		/* Create a new editor on the table */
		final TableEditor editor = new TableEditor(tabFlagTable);
		editor.horizontalAlignment = SWT.LEFT;
		editor.grabHorizontal = true;
		final Table tab = tabFlagTable;
		/* Add a mouse listener */
		tabFlagTable.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent event) {
				// The flag list on the right follows the clicked row, looked up in _flagTables by
				// its first-column code. This runs for every mouse button, including right-click,
				// so the context menu acts on the table just loaded into _flagTable.
				if (tabFlagTable.getSelectionCount() == 0) {
					return;
				}
				_flagTable = FlagTable.getFlagTable(_flagTables, tabFlagTable
						.getSelection()[0].getText());
				_flagTable.fillTable(tabFlag);
				// event kind (left / right mouse)
				if (event.button == 3) {// right mouse
					return;
				}
				/* Select an editor for the table */
				// Get the control if exist
				Control old = editor.getEditor();
				// Only one cell editor exists at a time. The previous one is disposed before a new
				// cell is opened.
				if (old != null) {
					old.dispose();
				}

				/* Identify the selected row */
				Point pt = new Point(event.x, event.y);
				// Get the selected TableItem
				TableItem item = tabFlagTable.getItem(pt);
				if (item == null) {
					return;
				}

				/*
				 * The control that will be the editor must be a child of table
				 */
				int column = -1;
				// Get the number of column in table
				int n = tabFlagTable.getColumnCount();
				// The column is found by hit-testing each cell's bounds. A click outside every
				// cell leaves -1, and no editor opens.
				for (int i = 0; i < n; i++) {
					Rectangle rect = item.getBounds(i);
					if (rect.contains(pt)) {
						// This is the selected column
						column = i;
						break;
					}
				}
				if (column == -1) {
					return;
				}

				/*
				 * The SWT default (SWT.SINGLE) will not do. Here Text is
				 * appropriate.
				 */
				final int col = column;
				final Text text = new Text(tabFlagTable, SWT.NONE);
				text.setText(item.getText(column));
				text.setForeground(item.getForeground());
				text.selectAll();
				// Set focus on the TextArea
				text.setFocus();
				/*
				 * Get the minimiM width (editor will not have a width of 0)
				 */
				editor.minimumWidth = text.getBounds().width;
				/*
				 * Use the editor to define the size of the editor
				 */
				editor.setEditor(text, item, column);

				/* modify data in the table */
				final Text textFinal = text;
				// Each keystroke writes straight into _flagTable and the row: column 0 as the
				// code, column 1 as the label. There is no separate commit step. Rows are matched
				// to tables by code text, so renaming a code changes which table later clicks
				// find.
				text.addModifyListener(new ModifyListener() {
					public void modifyText(final ModifyEvent e) {
						/* Update the flag table when the user edits the cell */
						switch (col) {
						case 0:
							_flagTable.setCode(textFinal.getText());
							break;
						case 1:
							_flagTable.setLibelle(textFinal.getText());
							break;
						default:
							break;
						}
						item.setText(col, text.getText());
					}
				});
			}
		});
		
		itemDefault.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				setDefaultCode(tabFlagTable.getSelection()[0].getText());
				
				final Font normal = new Font(Application.display, "", 8,
						SWT.NORMAL);
				final Font bold = new Font(Application.display, "", 8,
						SWT.BOLD);
				tabFlagTable.addListener(SWT.Dispose, new Listener() {
					public void handleEvent(Event ev) {
						normal.dispose();
						bold.dispose();
					}
				});
				for(int i=0; i < tabFlagTable.getItemCount(); i++){
					// Rows are compared by the code in column 0. Any row sharing the default code
					// is shown bold, and the rest normal.
					if (tabFlagTable.getItem(i).getText(0).equals(getDefaultCode())) {
						tabFlagTable.getItem(i).setFont(bold);
					} else {
						tabFlagTable.getItem(i).setFont(normal);
					}
				}
			}
		});
		itemAdd.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				TableItem item = new TableItem(tabFlagTable, SWT.NULL);
				// A new row gets the same placeholder text in both columns, and a matching
				// FlagTable is appended to _flagTables.
				item.setText(0, Messages.getString("OptionsAction.41"));
				item.setText(1, Messages.getString("OptionsAction.41"));
				FlagTable temp = new FlagTable();
				temp.setCode(item.getText(0));
				temp.setLibelle(item.getText(1));
				getFlagTables().add(temp);
			}
		});
		itemRemove.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				// Removes whichever table mouseDown last loaded into _flagTable, then the selected
				// row. Both come from the same click.
				if (tabFlagTable.getSelectionIndex() < 0) {
					return;
				}
				getFlagTables().remove(_flagTable);
				tabFlagTable.remove(tabFlagTable.getSelectionIndex());
				tabFlag.clearAll();
			}
		});
		Utils.forceMenu(tabFlagTable, menu);
	}
	
	/**
	 * Creates the flag table.
	 */
	public void createTableFlag() {
		tabFlag = new Table(grpFlag, SWT.FULL_SELECTION | SWT.BORDER);
		tabFlag.setHeaderVisible(true);
		tabFlag.setLinesVisible(true);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(tabFlag);

		TableColumn flagColumn1 = new TableColumn(tabFlag, SWT.NONE);
		flagColumn1.setWidth(60);
		flagColumn1.setText(Messages.getString("OptionsAction.36"));
		TableColumn flagColumn2 = new TableColumn(tabFlag, SWT.NONE);
		flagColumn2.setWidth(210);
		flagColumn2.setText(Messages.getString("OptionsAction.37"));

		Menu menu = new Menu(tabFlag.getShell(), SWT.POP_UP);
		MenuItem itemAdd = new MenuItem(menu, SWT.NONE);
		itemAdd.setText(Messages.getString("OptionsAction.38"));
		MenuItem itemRemove = new MenuItem(menu, SWT.NONE);
		itemRemove.setText(Messages.getString("OptionsAction.39"));
		tabFlag.setMenu(menu);

		// Editor tab
		/* Create a new editor on the table */
		final TableEditor editor = new TableEditor(tabFlag);
		editor.horizontalAlignment = SWT.LEFT;
		editor.grabHorizontal = true;

		Table tab = tabFlag;
		/* Add a mouse listener */
		tabFlag.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent event) {
				// event kind (left / right mouse)
				if (event.button == 3) { // right mouse
					return;
				}
				/* Select an editor for the table */
				// Get the control if exist
				Control old = editor.getEditor();
				if (old != null) {
					old.dispose();
				}

				/* Identify the selected row */
				Point pt = new Point(event.x, event.y);
				// Get the selected TableItem
				TableItem item = tab.getItem(pt);
				if (item == null) {
					return;
				}

				/*
				 * The control that will be the editor must be a child of table
				 */
				int column = -1;
				// Get the number of column in table
				int n = tab.getColumnCount();
				for (int i = 0; i < n; i++) {
					Rectangle rect = item.getBounds(i);
					if (rect.contains(pt)) {
						// This is the selected column
						column = i;
						break;
					}
				}
				if (column == -1) {
					return;
				}

				// CodeFlag and NameFlag cell flow
				final int col = column;
				final Text text = new Text(tab, SWT.NONE);

				/* Editor flow */
				// Creat the comboFlag
				final CCombo combo = new CCombo(tab, SWT.READ_ONLY);

				// Insert labels and codes in comboFlag
				String[] flags = Flag.flagSDN();
				for (int i = 0; i < flags.length; i++) {
					combo.add(flags[i]);
				}
				// The drop-down shows at most 20 entries at once. For example, 35 flags show 20
				// with scrolling, while 5 flags show 5.
				if (flags.length > 20) {
					combo.setVisibleItemCount(20);
				} else {
					combo.setVisibleItemCount(flags.length);
				}

				// The row's own Flag, kept in its data, is captured once per click, so two rows
				// with the same local code stay apart. Edits in either column then update this
				// same Flag object, even while the code text changes during typing.
				final Flag flag = (Flag) item.getData();
				switch (column) {
				case 0:
					text.setForeground(item.getForeground());
					text.setText(item.getText(column));
					text.setForeground(item.getForeground());
					text.selectAll();
					text.setFocus();
					editor.minimumWidth = text.getBounds().width;
					editor.setEditor(text, item, column);
					combo.dispose();
					/* modify data in the table */
					final Text textFinal = text;
					text.addModifyListener(new ModifyListener() {
						public void modifyText(final ModifyEvent e) {
							/* Update the flag when the user edits the cell */
							flag.setLocal(textFinal.getText());
							item.setText(col, text.getText());
						}
					});
					break;
				case 1:
					combo.setForeground(item.getForeground());
					combo.setText(item.getText(column));
					combo.setForeground(item.getForeground());
					editor.minimumWidth = combo.getBounds().width;
					editor.setEditor(combo, item, column);
					text.dispose();
					/* modify data in the table */
					combo.addModifyListener(new ModifyListener() {
						public void modifyText(final ModifyEvent e) {
							/* Update the flag when the user edits the cell */
							flag.setSdn(combo.getText());
							item.setText(col, combo.getText());
						}
					});
					break;
				default:
				    return;
				}
				return;
			}

		});
		itemAdd.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				TableItem item = new TableItem(tab, SWT.NULL);
				item.setText(0, Messages.getString("OptionsAction.41"));
				item.setText(1, Messages.getString("OptionsAction.41"));
				Flag temp = new Flag(item.getText(0), item.getText(1));
				item.setData(temp);
				// The new flag goes into whichever table is currently loaded in _flagTable.
				_flagTable.getFlags().add(temp);
			}
		});
		itemRemove.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event e) {
				// The flag to drop is the selected row's own, kept in its data.
				_flagTable.getFlags()
						.remove(tab.getSelection()[0].getData());
				tab.remove(tab.getSelectionIndex());
			}
		});

		Utils.forceMenu(tabFlag, menu);
	}

	/**
	 * Creates - partie visible de la page.
	 * 
	 * @param parent the parent
	 */
	public void createPartControl(Composite parent) {
		top = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().applyTo(top);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(top);
		
		// Each group is appended to top's single-column grid, so call order is the vertical order
		// on screen. The buttons must exist before the listeners below are attached.
		createCompoHaut();
		createGroupWS();
		createGroupCDI();
		createGroupMapping();
		createGroupFlag();
		createCompoBouton();
		
		buttonCancel.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				mappingCheckMask(Utils.configuration.isWriteMapping());
				shelloptions.close();	
			}
		});
		
		buttonValider.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Nothing is saved while any required field is blank. On failure the labels are
				// recoloured and the dialog stays open.
				if (checkConfig()) {
					Utils.saveConfig();
					// The loaded input model, if any, is flagged as not converted once the new
					// settings are saved.
					if (DataModel.inputModel != null) {
						DataModel.inputModel.setConverted(false);
					}
					shelloptions.close();
				} else {
					redLabels();
				}
			}
		});
	}

	/**
	 * Check the configuration fields.
	 * 
	 * @return true, if successful
	 */
	protected boolean checkConfig() {
		boolean blnOK = true;
		StringBuffer message = new StringBuffer();
		StringBuffer messageCDI = new StringBuffer();
		
		// The EDMO id of the CDI issuer is always required, whatever the CDI checkbox says. Only
		// the fields checked below depend on the checkbox.
		message.append(checkCombo(comboIdEdmoRespCdi, "OptionsAction.21"));
		if (message.length() > 0) {
			// The heading goes in front only when at least one field failed. For example, an empty
			// issuer combo gives the heading, then "\r\n - ", then the text for OptionsAction.21.
			message.insert(0, Messages.getString("OptionsAction.checkConfig"));
			blnOK = false;
		}
		
		if (checkCDI.getSelection()) {
			messageCDI.append(checkCombo(comboCodeEdmoDonnees, "OptionsAction.24"));
			messageCDI.append(checkCombo(comboIdEdmoRespDonnees, "OptionsAction.25"));
			messageCDI.append(checkCombo(comboIdEdmoDistDonnees, "OptionsAction.26"));
			messageCDI.append(checkText(textUrlCdi, "OptionsAction.22", " - "));
			messageCDI.append(checkCombo(comboMethodeCdi, "OptionsAction.23"));
			// comboAccesDonnees is not checked here, so it may be left blank.
			messageCDI.append(checkCombo(comboTypePlateForme,"ViewFile.typePlateForme"));
			
			if (messageCDI.length() > 0) {
				messageCDI.insert(0,Messages.getString("OptionsAction.checkCDI"));
				message.append(messageCDI);
				blnOK = false;
			}
		}
		
		if (checkMapping.getSelection()) {
			//TODO: verifier l'URL
			String errorMapping = checkText(textFichierMapping,"OptionsAction.checkMapping", "\r\n");
			if (errorMapping.length() > 0) {
				message.append(errorMapping);
				blnOK = false;
			}
		}
		
		if (!blnOK) { // MessageBox message
			try {
				String[] buttons = new String[1];
				buttons[0] = "OK";
				MessageDialog dialog = new MessageDialog(
								PlatformUI.getWorkbench().getDisplay()
										.getActiveShell(), Messages
										.getString("CDIResumeWriter.configTitle"),
								null, message.toString(), MessageDialog.NONE,
								buttons, 0);
				dialog.open();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return blnOK;
	}

	/**
	 * Checks that the combo is not empty.
	 *
	 * @param combo the combo
	 * @param keyErrorMsg the key error msg
	 * @return the error message, empty if the combo is filled
	 */
	protected String checkCombo(Combo combo, String keyErrorMsg) {
		StringBuffer message = new StringBuffer();
		// Whitespace-only text counts as empty, so "  " fails the check.
		if (combo.getText().trim().equals("")) {
			message.append("\r\n");
			message.append(" - ");
			message.append(Messages.getString(keyErrorMsg));
		}
		return message.toString();
	}
	
	/**
	 * Checks that the text is not empty.
	 *
	 * @param text the text
	 * @param keyErrorMsg the key error msg
	 * @param sep the sep
	 * @return the error message, empty if the text is filled
	 */
	protected String checkText(Text text, String keyErrorMsg, String sep) {
		StringBuffer message = new StringBuffer();
		if (text.getText().trim().equals("")) {
			message.append("\r\n");
			message.append(sep);
			message.append(Messages.getString(keyErrorMsg));
		}
		return message.toString();
	}
	

	
	/**
	 * Red labels.
	 */
	protected void redLabels() {
		redComboLabel(comboIdEdmoRespCdi, labelIdEdmoRespCdi);
		redComboLabel(comboCodeEdmoDonnees, labelCodeEdmoDonnees);
		redComboLabel(comboIdEdmoRespDonnees, labelIdEdmoRespDonnees);
		redComboLabel(comboIdEdmoDistDonnees, labelIdEdmoDistDonnees);
		redTextLabel(textUrlCdi, labelUrlCdi);
		redComboLabel(comboTypePlateForme, lblTypePlateForme);
		// Labels turn red on blank fields whether or not their checkbox is ticked, so disabled CDI
		// or mapping fields can show red.
		redTextLabel(textFichierMapping, labelFichierMapping);
	}

	/**
	 * Red text label.
	 * 
	 * @param text
	 *            the text
	 * @param label
	 *            the label
	 */
	protected void redTextLabel(Text text, Label label) {
		if (text.getText().trim().equals("")) {
			// Display.getCurrent() is non-null only on the UI thread, so this must be called from
			// there.
			label.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_RED));
		} else {
			label.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLACK));
		}
	}

	/**
	 * Red combo label.
	 * 
	 * @param combo
	 *            the combo
	 * @param label
	 *            the label
	 */
	protected void redComboLabel(Combo combo, Label label) {
		if (combo.getText().trim().equals("")) {
			label.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_RED));
		} else {
			label.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLACK));
		}
	}

	/**
	 * Fill flags table.
	 */
	private void fillFlagTable() {
		ArrayList<FlagTable> flagTables = new ArrayList<FlagTable>();
		flagTables = FlagTable.getOrderedFlagTables(Utils.configuration
				.getFlagTables());

		// Rows come from the configuration in the order getOrderedFlagTables returns, while clicks
		// look tables up in _flagTables by code. The two lists are paired by code text only.
		for (int i = 0; i < flagTables.size(); i++) {
			TableItem item = new TableItem(tabFlagTable, SWT.NULL);
			item.setText(0, flagTables.get(i).getCode());
			item.setText(1, flagTables.get(i).getLibelle());
			if(flagTables.get(i).getCode().equals(Utils.configuration.getDefaultCode())) {
				setDefaultCode(flagTables.get(i).getCode());
				
				final Font font = new Font(Application.display, "", 8,
						SWT.BOLD);
				item.setFont(font);
				tabFlagTable.addListener(SWT.Dispose, new Listener() {
					public void handleEvent(Event ev) {
						font.dispose();
					}
				});
			}
		}
		// With at least one table, the first row is selected and its flags loaded, so the
		// right-hand table is not empty on opening. With none, _flagTable keeps its previous
		// value.
		if (flagTables.size() > 0) {
			tabFlagTable.setSelection(0);
			_flagTable = FlagTable.getFlagTable(_flagTables, tabFlagTable
					.getSelection()[0].getText());
			_flagTable.fillTable(tabFlag);
		}
	}

	/**
	 * Gets the flag tables.
	 * 
	 * @return the flag tables
	 */
	public static ArrayList<FlagTable> getFlagTables() {
		return _flagTables;
	}

	/**
	 * Sets the flag tables.
	 * 
	 * @param tables the new flag tables
	 */
	public static void setFlagTables(ArrayList<FlagTable> tables) {
		_flagTables = tables;
	}

	/**
	 * Gets the default code.
	 * 
	 * @return the default code
	 */
	public static String getDefaultCode() {
		return _defaultCode;
	}

	/**
	 * Sets the default code.
	 * 
	 * @param code the new default code
	 */
	public static void setDefaultCode(String code) {
		_defaultCode = code;
	}

}
