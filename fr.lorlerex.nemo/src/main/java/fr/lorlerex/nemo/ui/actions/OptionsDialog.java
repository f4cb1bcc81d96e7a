/*
 * Modal settings dialog that edits the shared application Configuration through a scrolled form of
 * four expandable sections: general, web services and proxy, CDI, and flags. The caller must run
 * init() before the dialog area is built, because init captures the starting language and proxy
 * and loads the EDMO and flag choices that the form reads. Building the area fills the vocabulary
 * combos first; then remplissageOptions copies Configuration values into the widgets. EDMO
 * identifiers and flag tables are held in pending objects that separate viewers edit. On Validate,
 * checkConfig gates the save, checkRestart compares the widgets with the captured values, and
 * saveConfig writes everything back and persists the Configuration.
 */
package fr.lorlerex.nemo.ui.actions;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.config.Configuration;
import fr.lorlerex.nemo.config.FlagTable;
import fr.lorlerex.nemo.config.Proxy;
import fr.lorlerex.nemo.domain.CruiseDomain;
import fr.lorlerex.nemo.domain.InputDomain;
import fr.lorlerex.nemo.domain.StationDomain;
import fr.lorlerex.nemo.input.parameters.addedParameters.AP_CJDY;
import fr.lorlerex.nemo.input.parameters.addedParameters.AP_DTUT;
import fr.lorlerex.nemo.input.parameters.addedParameters.AddedParam;
import fr.lorlerex.nemo.ui.ApplicationActionBarAdvisor;
import fr.lorlerex.nemo.ui.Utils;
import fr.lorlerex.nemo.ui.edit.ComboViewerFilter;
import fr.lorlerex.nemo.ui.view.ViewLog;
import fr.lorlerex.nemo.util.Conversion;
import fr.lorlerex.nemo.util.Global;
import fr.lorlerex.nemo.util.Intern;
import fr.lorlerex.nemo.util.Messages;
import fr.lorlerex.sismer_tools.externalresources.ExternalResourcesManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

import sdn.vocabulary.interfaces.IElement;
import sdn.vocabulary.interfaces.VocabularyException;

/**
 * Options parameters.
 * 
 */
public class OptionsDialog extends TitleAreaDialog {

    /**
     * The widget references declared static here are shared by every instance, and each call to
     * createDialogArea overwrites them. Methods such as remplissageOptions, checkConfig and
     * redLabels therefore act on whichever widgets were created last.
     */
    private static CCombo comboLangue;
    private static CCombo comboMethodeCdi;
    private static CCombo comboTypePlateForme;
    private static CCombo comboAccesDonnees = null;
    /**
     * Its input is a TreeMap from data-centre key to label, so each element it shows is a
     * Map.Entry. The label provider, the comparator and saveConfig all cast the elements to
     * Map.Entry<String, String>.
     */
    private static ComboViewer dataCenterComboViewer;

    // EDMO
    Button buttonEdmoChoiceIdEdmoRespCdi;
    Button buttonEdmoSetInModelIdEdmoRespCdi;
    /**
     * The choice buttons are told apart by widget identity in EdmoChoiceListener. Each one that is
     * created must therefore be registered with edmoChoiceListener.
     */
    Button buttonEdmoChoiceIdEdmoRespCsr;
    Button buttonEdmoSetInModelIdEdmoRespCsr;
    Button buttonEdmoChoiceIdCodeEdmoDonnees;
    Button buttonEdmoChoiceIdEdmoRespDonnees;
    Button buttonEdmoChoiceIdEdmoDistDonnees;
    /**
     * Holds the last EDMO chooser opened from this dialog; every click on a choice button replaces
     * it.
     */
    private EdmoViewer edmoViewer;
    private EdmoChoiceListener edmoChoiceListener;
    /**
     * Pending EDMO identifiers shown in the EDMO labels. checkConfig and redLabels read them, and
     * they reach Configuration only in saveConfig. A value of 0 counts as not chosen.
     */
    private EdmoChoices tmpEdmoChoices;
    
    // Conversion
    private Button radMedatlas;
    private Button radNetCDF;
    private Button radODV;
    private Button radODVMonoFichier;
    private Button radODVMonoStation;
    /**
     * Holds the mono-station and mono-file radios, which act as sub-types for both ODV and NetCDF.
     * Because they have their own parent, they exclude each other but not the format radios.
     */
    private Group grpODV;
    
    // Flags
    private Button editFlags;
    private FlagsViewer flagsViewer;
    private EditFlagsListener editFlagsListener;
    /**
     * Pending flag tables and defaults. initFlagsTmpChoices seeds them from Configuration,
     * updateFlags replaces them, and saveConfig copies them into Configuration.
     */
    private FlagsChoices tmpFlagsChoices;

    // Proxy
    public static Button useProxy;
    private Label labelAdrProxy;
    private Label labelPortProxy;
    private Label labelLoginProxy;
    private Label labelPassProxy;
    /**
     * Declared public static, so these proxy widgets can be reached from outside this class.
     * Inside it, checkConfig, checkRestart and redLabels read them directly.
     */
    public static Text textAdrProxy;
    public static Text textPortProxy;
    public static Text textLoginProxy;
    public static Text textPassProxy;

    private static Label labelNemo;
    private static Label labelNautilus;
    private static Label labelCampagne;
    private static Label lblCDI;
    private static Label labelIdEdmoRespCdi;
    private static Label labelIdEdmoRespCsr;
    private static Label labelIdEdmoRespDonnees;
    private static Label labelCodeEdmoDonnees;
    private static Label labelSetInModelIdEdmoRespCdi;
    private static Label labelSetInModelIdEdmoRespCsr;
    private static Label labelIdEdmoDistDonnees;
    private static Label labelUrlCdi;
    private static Label labelMethodeCdi;
    private static Label labelWSVocab;
    private static Label labelFichierMapping;
    private static Label lblOdvFormatVersion;
    private static Label lblNetCDFFormatVersion;
    private static Label lblMedatlasFormatVersion;
    private static Label lblBodvFormatVersion;
    private static Label lblModvFormatVersion;
    private static Label lblSodvFormatVersion;
    private static Label labelWSEdmo;
    private static Label labelWSEdmerp;
    private static Label lblTypePlateForme;
    private static Label lblAccesDonnees = null;

    private static Button checkCDI;
    private static Button checkMapping;
    private static Button radDateISO;
    private static Button radDateJulian;

    private static Text textAreaNemo;
    private static Text textAreaNautilus;
    /**
     * Unlike the other text fields these two are package-private, so classes in this package can
     * read the chosen model and cruise directories.
     */
    static Text textDossierModele;
    static Text textDossierCampagne;
    private static Text textUrlCdi;
    private static Text textFichierMapping;
    private static Text textOdvFormatVersion;
    private static Text textNetCDFFormatVersion;
    private static Text textMedatlasFormatVersion;
    private static Text textBodvFormatVersion;
    private static Text textModvFormatVersion;
    private static Text textSodvFormatVersion;
    private static Text textWSEdmo = null;
    private static Text textWSEdmerp = null;

    /**
     * Language and proxy captured by init() before any editing. checkRestart compares the widgets
     * against these to decide what changed.
     */
    private String configLangage;
    private Proxy configProxy;

    public OptionsDialog(Shell parentShell) {
        super(parentShell);
        // Application-modal, resizable and maximisable, with a close box in the title bar.
        setShellStyle(SWT.CLOSE | SWT.MAX | SWT.RESIZE | SWT.BORDER
                | SWT.APPLICATION_MODAL);

        // With blocking off, open() returns as soon as the shell is shown. Results are therefore
        // handled in okPressed and cancelPressed, not by the caller reading a return code.
        setBlockOnOpen(false);
    }

    @Override
    public void create() {
        // The title and message can only be set once super.create() has built the title area.
        super.create();
        setTitle(Messages.settings_title);
        setMessage(Messages.settings_description, IMessageProvider.INFORMATION);
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);

        newShell.setSize(810, 860);
        // The shell text is a fixed string, while the title area uses the translated Messages
        // texts.
        newShell.setText("settings");
    }

    /**
     * Must run before the dialog area is created. createDialogArea passes tmpEdmoChoices straight
     * to updateEdmo, which dereferences it, and checkRestart later relies on configLangage and
     * configProxy set here.
     */
    public void init() {
        Configuration config = Nemo.getInstance().getConfig();
        // Sauvegarde de la langue de démarrage de l'application
        configLangage = config.getLang();

        // Sauvegarde du proxy de l'application
        configProxy = config.getProxy();

        // Init des valeurs d'EDMO
        loadEdmoConfig();
        
        // Init des choix de flags temporaires
        initFlagsTmpChoices();
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        
        // The toolkit builds a scrolled form, so the expanded sections can grow past the dialog
        // height and scroll.
        FormToolkit toolkitOption = new FormToolkit(parent.getDisplay());
        toolkitOption.setBackground(parent.getBackground());
        final ScrolledForm formOption = toolkitOption.createScrolledForm(parent);
        formOption.setBackgroundMode(SWT.INHERIT_NONE);
        formOption.setBackground(parent.getBackground());
        
        formOption.setLayout(new GridLayout());
        formOption.getBody().setLayout(new GridLayout());
        GridData data = new GridData();
        data.grabExcessVerticalSpace = true;
        data.grabExcessHorizontalSpace = true;
        data.verticalAlignment = SWT.TOP;
        formOption.getBody().setLayoutData(data);
        formOption.setLayoutData(data);
        // Both listeners must exist before createSection runs, because the EDMO and flag buttons
        // register them while being built. SWT rejects a null listener with an
        // IllegalArgumentException.
        edmoChoiceListener = new EdmoChoiceListener();
        editFlagsListener = new EditFlagsListener();
        
        // The general and flags sections start open. The web and CDI sections start closed because
        // EXPANDED is not in their style.
        createSection(toolkitOption, formOption, Messages.settings_general, ExpandableComposite.EXPANDED);        
        createSection(toolkitOption, formOption, Messages.settings_web, ExpandableComposite.COMPACT);
        createSection(toolkitOption, formOption, Messages.settings_cdi, ExpandableComposite.COMPACT);
        createSection(toolkitOption, formOption, Messages.settings_flags, ExpandableComposite.EXPANDED);        

        // Order matters here. The labels take the EDMO choices loaded by init, the combos are
        // filled from the vocabularies, and only then can remplissageOptions select the configured
        // codes among their items.
        updateEdmo(tmpEdmoChoices);
        try {
            alimenteCombos();
        } catch (VocabularyException e) {
            Nemo.getInstance().getLogger().error(e.getMessage());
        }
        remplissageOptions();

        return formOption;
    }

    private void createSection(FormToolkit toolkitOption, final ScrolledForm formOption, String title, int expandStyle) {        
        // Every section is a tree-node expandable section. Only those given
        // ExpandableComposite.EXPANDED start open.
        Section section = toolkitOption.createSection(formOption.getBody(), ExpandableComposite.TREE_NODE | expandStyle);
        section.addExpansionListener(new ExpansionAdapter() {
            @Override
            public void expansionStateChanged(ExpansionEvent e) {
                // Reflowing recomputes the scrolled form, so opening or closing a section resizes
                // the scroll area.
                formOption.reflow(true);
            }
        });
        section.setText(title);
        Composite sectionClient = toolkitOption.createComposite(section);
        sectionClient.setLayout(new GridLayout());
        // The content is chosen by comparing the title with the message strings, so each section
        // title must be a distinct Messages value. An unmatched title yields an empty section.
        if (title.equals(Messages.settings_general)) {
            createCompoHaut(sectionClient);
            createGroupEdmo(sectionClient);
            createCompoBas(sectionClient);
            createGroupOutputFormat(sectionClient);
        } else if (title.equals(Messages.settings_web)) {
            createGroupWS(sectionClient);
        } else if (title.equals(Messages.settings_cdi)) {
            createGroupCDI(sectionClient);
        } else if (title.equals(Messages.settings_flags)) {
            createGroupFlag(sectionClient);
        }
        section.setClient(sectionClient);
        section.pack();

    }

    /**
     * Two equal-width columns: language and data centre on the left, model and cruise directories
     * on the right. The 600-pixel width hint matches the other top-level blocks of the form.
     */
    private void createCompoHaut(Composite parent) {
        Composite compo = new Composite(parent, SWT.NONE);
        compo.setFont(Utils.font08);
        GridLayoutFactory.fillDefaults().numColumns(2).equalWidth(true)
                .applyTo(compo);
        GridDataFactory.fillDefaults().grab(false, true).hint(600, SWT.DEFAULT)
                .applyTo(compo);

        createCompoLCD(compo);
        createGroupDossier(compo);
    }

    private void createCompoLCD(Composite parent) {
        Composite compo01 = new Composite(parent, SWT.NONE);
        compo01.setFont(Utils.font08);
        GridLayoutFactory.fillDefaults().applyTo(compo01);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(compo01);

        createGroupLangue(compo01);
        createGroupCentreDonnees(compo01);
    }

    private void createGroupLangue(Composite parent) {
        Group group = new Group(parent, SWT.NONE);
        group.setFont(Utils.font08);
        group.setText(Messages.settings_lang);
        GridLayoutFactory.fillDefaults().margins(4, 4).applyTo(group);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(group);

        comboLangue = new CCombo(group, SWT.READ_ONLY);
        comboLangue.setFont(Utils.font08);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(comboLangue);
        comboLangue.add(Messages.settings_lang_FR);
        comboLangue.add(Messages.settings_lang_EN);
        // Index 0 is French and index 1 is English; remplissageOptions selects by these indexes.
        comboLangue.select(0);
        // empeche la molette de la souris de changer la selection du combo
        comboLangue.addListener(SWT.MouseWheel, new Listener() {
            public void handleEvent(Event event) {
                event.doit = false;
            }
        });

        group.pack();

    }

    private void createGroupCentreDonnees(Composite parent) {
        Group group = new Group(parent, SWT.NONE);
        group.setFont(Utils.font08);
        group.setText(Messages.settings_datacenter);
        GridLayoutFactory.fillDefaults().margins(4, 4).applyTo(group);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(group);

        // Datacenters combo
        dataCenterComboViewer = new ComboViewer(group, SWT.BORDER);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(dataCenterComboViewer.getControl());
        dataCenterComboViewer.setLabelProvider(new LabelProvider() {
            @Override
            public String getText(Object element) {
                // Shows 'key - label', or just the non-empty part. Example: key 'A1' with label
                // 'Lab' gives 'A1 - Lab', an empty key gives 'Lab', an empty label gives 'A1', and
                // both empty give ''.
                Map.Entry<String, String> entry = (Map.Entry<String, String>) element;
                if (element != null) {
                    if (!entry.getKey().isEmpty() && !entry.getValue().isEmpty()) {
                        return entry.getKey() + " - " + entry.getValue();
                    } else {
                        if (entry.getKey().isEmpty()) {
                            return entry.getValue();
                        } else if (entry.getValue().isEmpty()) {
                            return entry.getKey();
                        }
                    }
                }
                return "";
            }
        });
        dataCenterComboViewer.setContentProvider(new IStructuredContentProvider() {
            @Override
            public Object[] getElements(final Object inputElement) {
                // Each call copies the map's entries into a new list. The viewer receives
                // Map.Entry objects in the map's order, and the comparator then re-sorts them.
                Collection<?> col = null;
                if (inputElement instanceof Map<?, ?>) {
                    col = new ArrayList<>((                            
                            (Map<String, String>) inputElement).entrySet());
                }
                return col.toArray();
            }
            
            @Override
            public void dispose() {
            }

            @Override
            public void inputChanged(final Viewer viewer,
                    final Object arg1, final Object arg2) {
            }
            
        });
        // Entries are filtered by ComboViewerFilter using the CONTAINS match type. The combo is
        // created with SWT.BORDER and without READ_ONLY, so text can be typed into it.
        dataCenterComboViewer.addFilter(new ComboViewerFilter(dataCenterComboViewer, ComboViewerFilter.MatchTypeEnum.CONTAINS));
        // empeche la molette de la souris de changer la selection du combo
        dataCenterComboViewer.getCombo().addListener(SWT.MouseWheel, new Listener() {
            public void handleEvent(Event event) {
                event.doit = false;
            }
        });

    }

    private void createGroupDossier(Composite parent) {
        Group group = new Group(parent, SWT.NONE);
        group.setFont(Utils.font08);
        GridLayoutFactory.fillDefaults().margins(4, 4).applyTo(group);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(group);
        group.setText(Messages.settings_dir);

        // Modèles
        Group group01 = new Group(group, SWT.NONE);
        group01.setFont(Utils.font08);
        GridLayoutFactory.fillDefaults().numColumns(2).applyTo(group01);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(group01);
        group01.setText(Messages.settings_dir_model);
        group01.pack();

        // Champ de saisie texte
        textDossierModele = new Text(group01, SWT.BORDER);
        textDossierModele.setFont(Utils.font08);
        GridDataFactory.fillDefaults().grab(true, false)
                .applyTo(textDossierModele);

        // Bouton Parcourir
        final Button buttonParcourirModele = new Button(group01, SWT.NONE);
        buttonParcourirModele.setFont(Utils.font08);
        buttonParcourirModele.setText(Messages.button_browse);
        buttonParcourirModele.pack();
        buttonParcourirModele.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                Shell shell = Utils.getMainShell();
                // The directory chooser is parented on the main application shell, not on this
                // dialog's shell.
                DirectoryDialog dialog = new DirectoryDialog(shell, SWT.OPEN
                        | SWT.APPLICATION_MODAL);
                // open() returns null when the user cancels. The field then keeps its text, and an
                // error message replaces the whole content of the error log view, because setText
                // is used rather than an append.
                String nomRepertoire = dialog.open();
                if (nomRepertoire != null) {
                    textDossierModele.setText(nomRepertoire);
                } else {
                    ViewLog.styledTextLogErreurs
                            .setText(Messages.error_settings_dir);
                }
            }
        });

        // Campagne
        Group group02 = new Group(group, SWT.NONE);
        group02.setFont(Utils.font08);
        GridLayoutFactory.fillDefaults().numColumns(2).applyTo(group02);
        GridDataFactory.fillDefaults().grab(true, true).applyTo(group02);
        group02.setText(Messages.settings_dir_data);
        group02.pack();

        // Champ de saisie
        textDossierCampagne = new Text(group02, SWT.BORDER);
        textDossierCampagne.setFont(Utils.font08);
        GridDataFactory.fillDefaults().grab(true, false)
                .applyTo(textDossierCampagne);

        // Bouton Parcourir
        final Button buttonParcourirCampagne = new Button(group02, SWT.NONE);
        buttonParcourirCampagne.setFont(Utils.font08);
        buttonParcourirCampagne.setText(Messages.button_browse);
        buttonParcourirCampagne.pack();
        buttonParcourirCampagne.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                Shell shell = Utils.getMainShell();
                DirectoryDialog dialog = new DirectoryDialog(shell, SWT.OPEN
                        | SWT.APPLICATION_MODAL);
                // Same behaviour as the model directory browser: a cancelled choice leaves the
                // field as it is and overwrites the error log text.
                String nomRepertoire = dialog.open();
                if (nomRepertoire != null) {
                    textDossierCampagne.setText(nomRepertoire);
                } else {
                    ViewLog.styledTextLogErreurs
                            .setText(Messages.error_settings_dir);
                }
            }
        });

    }

    /**
     * A two-column grid of label and text pairs for the four web service URLs, followed by the
     * proxy block inside the same outer group.
     */
    private void createGroupWS(Composite parent) {
        final Group compo01 = new Group(parent, SWT.NONE);
        compo01.setFont(Utils.font08);
        GridLayoutFactory.fillDefaults().margins(4, 4).applyTo(compo01);
        GridDataFactory.fillDefaults().grab(false, true).hint(600, SWT.DEFAULT)
                .applyTo(compo01);

        Composite compo = new Composite(compo01, SWT.NONE);
        compo.setFont(Utils.font08);
        GridLayoutFactory.fillDefaults().numColumns(2).applyTo(compo);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(compo);

        // Nemo WebService
        labelNemo = new Label(compo, SWT.NONE);
        labelNemo.setFont(Utils.font08);
        labelNemo.setText(Messages.settings_web_nemo);
        labelNemo.pack();
        textAreaNemo = new Text(compo, SWT.BORDER);
        textAreaNemo.setFont(Utils.font08);
        GridDataFactory.fillDefaults().grab(true, false)
                .applyTo(textAreaNemo);

        // Nautilus WebService
        labelNautilus = new Label(compo, SWT.NONE);
        labelNautilus.setFont(Utils.font08);
        labelNautilus.setText(Messages.settings_web_nautilus);
        labelNautilus.pack();
        textAreaNautilus = new Text(compo, SWT.BORDER);
        textAreaNautilus.setFont(Utils.font08);
        GridDataFactory.fillDefaults().grab(true, false)
                .applyTo(textAreaNautilus);
        
        // EDMO WebService
        labelWSEdmo = new Label(compo, SWT.NONE);
        labelWSEdmo.setFont(Utils.font08);
        labelWSEdmo.setText(Messages.settings_web_edmo);
        textWSEdmo = new Text(compo, SWT.BORDER);
        textWSEdmo.setFont(Utils.font08);
        GridDataFactory.fillDefaults().grab(true, false)
                .applyTo(textWSEdmo); 
        
        // EDMERP WebService
        labelWSEdmerp = new Label(compo, SWT.NONE);
        labelWSEdmerp.setFont(Utils.font08);
        labelWSEdmerp.setText(Messages.settings_web_edmerp);
        textWSEdmerp = new Text(compo, SWT.BORDER);
        textWSEdmerp.setFont(Utils.font08);
        GridDataFactory.fillDefaults().grab(true, false)
                .applyTo(textWSEdmerp);       

        // ProxyGroup
        createProxyGroup(compo01);
    }

    /**
     * The proxy block has a checkbox that drives enableProxy, then two five-column rows. Each row
     * holds a label, a text, a spacer label, a label and a text: address and port first, then
     * login and password.
     */
    private void createProxyGroup(Composite parent) {
        Composite compo01 = new Composite(parent, SWT.NONE);
        compo01.setFont(Utils.font08);
        GridLayoutFactory.fillDefaults().numColumns(1).applyTo(compo01);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(compo01);

        // Labels
        Label label = new Label(compo01, SWT.NONE);
        label.setFont(Utils.font08);
        // An empty label with a 10 by 4 hint, used as a small vertical gap above the checkbox.
        GridDataFactory.swtDefaults().grab(false, false).hint(10, 4)
                .applyTo(label);
        useProxy = new Button(compo01, SWT.CHECK);
        useProxy.setFont(Utils.font08);
        useProxy.setText(Messages.settings_proxy);
        useProxy.addSelectionListener(new SelectionListener() {

            public void widgetDefaultSelected(SelectionEvent e) {
            }

            public void widgetSelected(SelectionEvent e) {
                // The fields are enabled as the box changes. Values in disabled fields are kept,
                // and checkRestart still reads them.
                enableProxy(useProxy.getSelection());
            }
        });

        Composite compo02 = new Composite(compo01, SWT.NONE);
        compo02.setFont(Utils.font08);
        GridLayoutFactory.fillDefaults().numColumns(5).applyTo(compo02);

        labelAdrProxy = new Label(compo02, SWT.NONE);
        labelAdrProxy.setFont(Utils.font08);
        labelAdrProxy.setText(Messages.settings_proxy_adr);
        GridDataFactory.fillDefaults().grab(true, false).minSize(100, 12)
                .applyTo(labelAdrProxy);
        textAdrProxy = new Text(compo02, SWT.BORDER);
        textAdrProxy.setFont(Utils.font08);
        GridDataFactory.fillDefaults().grab(true, false).hint(170, 12)
                .applyTo(textAdrProxy);

        //espace entre le champ adr et port
        label = new Label(compo02, SWT.NONE);
        label.setFont(Utils.font08);
        GridDataFactory.fillDefaults().grab(true, false).minSize(10, 12)
                .applyTo(label);

        labelPortProxy = new Label(compo02, SWT.NONE);
        labelPortProxy.setFont(Utils.font08);
        labelPortProxy.setText(Messages.settings_proxy_port);
        GridDataFactory.fillDefaults().grab(true, false).minSize(70, 12)
                .applyTo(labelPortProxy);
        textPortProxy = new Text(compo02, SWT.BORDER);
        textPortProxy.setFont(Utils.font08);
        GridDataFactory.fillDefaults().grab(true, false).hint(170, 12)
                .applyTo(textPortProxy);

        compo02 = new Composite(compo01, SWT.NONE);
        GridLayoutFactory.fillDefaults().numColumns(5).applyTo(compo02);

        labelLoginProxy = new Label(compo02, SWT.NONE);
        labelLoginProxy.setFont(Utils.font08);
        labelLoginProxy.setText(Messages.settings_proxy_login);
        GridDataFactory.fillDefaults().grab(true, false).minSize(100, 12)
                .applyTo(labelLoginProxy);
        textLoginProxy = new Text(compo02, SWT.BORDER);
        textLoginProxy.setFont(Utils.font08);
        GridDataFactory.fillDefaults().grab(true, false).hint(170, 12)
                .applyTo(textLoginProxy);

        //espace entre le champ login et mot de passe
        label = new Label(compo02, SWT.NONE);
        label.setFont(Utils.font08);
        GridDataFactory.fillDefaults().grab(true, false).minSize(10, 12)
                .applyTo(label);

        labelPassProxy = new Label(compo02, SWT.NONE);
        labelPassProxy.setFont(Utils.font08);
        labelPassProxy.setText(Messages.settings_proxy_pass);
        GridDataFactory.fillDefaults().grab(true, false).minSize(70, 12)
                .applyTo(labelPassProxy);
        // SWT.PASSWORD masks the typed characters, and SWT.SINGLE keeps the field to one line.
        textPassProxy = new Text(compo02, SWT.BORDER | SWT.PASSWORD | SWT.SINGLE);
        textPassProxy.setFont(Utils.font08);
        GridDataFactory.fillDefaults().grab(true, false).hint(170, 12)
                .applyTo(textPassProxy);

    }

    /**
     * Two rows, each a choice button followed by its label; updateEdmo writes the label text. Of
     * these two, only the CDI author identifier is required by checkConfig.
     */
    private void createGroupEdmo(Composite parent) {

        Group groupEdmoRespCDI = new Group(parent, SWT.NONE);
        groupEdmoRespCDI.setFont(Utils.font08);
        groupEdmoRespCDI.setText(Messages.settings_EDMO);
        GridLayoutFactory.fillDefaults().margins(4, 4).numColumns(2).applyTo(groupEdmoRespCDI);
        GridDataFactory.fillDefaults().grab(false, true).hint(600, SWT.DEFAULT)
                .applyTo(groupEdmoRespCDI);

        buttonEdmoChoiceIdEdmoRespCdi = new Button(groupEdmoRespCDI, SWT.PUSH);
        buttonEdmoChoiceIdEdmoRespCdi.setText(Messages.settings_EDMO_choice_button);
        buttonEdmoChoiceIdEdmoRespCdi.addListener(SWT.Selection, edmoChoiceListener);
        labelIdEdmoRespCdi = new Label(groupEdmoRespCDI, SWT.NONE);
        labelIdEdmoRespCdi.setFont(Utils.font08);

        buttonEdmoChoiceIdEdmoRespCsr = new Button(groupEdmoRespCDI, SWT.PUSH);
        buttonEdmoChoiceIdEdmoRespCsr.setText(Messages.settings_EDMO_choice_button);
        buttonEdmoChoiceIdEdmoRespCsr.addListener(SWT.Selection, edmoChoiceListener);
        labelIdEdmoRespCsr = new Label(groupEdmoRespCDI, SWT.NONE);
        labelIdEdmoRespCsr.setFont(Utils.font08);
        
    }

    /**
     * Lays out every control that CDICheckMask enables or disables: the CDI checkbox, three EDMO
     * choice rows, the URL, three vocabulary combos and six format version fields.
     */
    private void createGroupCDI(Composite parent) {
        // main container
        Composite compo = new Composite(parent, SWT.NONE);
        compo.setFont(Utils.font08);
        GridLayoutFactory.fillDefaults().margins(0, 0).numColumns(2).applyTo(compo);
        GridDataFactory.fillDefaults().grab(false, true).hint(600, SWT.DEFAULT)
                .applyTo(compo);

        // CDI check mask
        lblCDI = new Label(compo, SWT.NONE);
        lblCDI.setFont(Utils.font08);
        lblCDI.setText(Messages.settings_cdi_check);
        checkCDI = new Button(compo, SWT.CHECK);
        checkCDI.setFont(Utils.font08);
        checkCDI.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent e) {
            }
            public void widgetSelected(SelectionEvent e) {
                // Enables the CDI controls as the box is ticked. The CDI fields are mandatory in
                // checkConfig only while it is ticked.
                CDICheckMask(checkCDI.getSelection());
            }
        });

        // EDMO id champ code de l'organisme d'origine des donnees
        buttonEdmoChoiceIdCodeEdmoDonnees = new Button(compo, SWT.PUSH);
        buttonEdmoChoiceIdCodeEdmoDonnees.setText(Messages.settings_EDMO_choice_button);
        buttonEdmoChoiceIdCodeEdmoDonnees.addListener(SWT.Selection, edmoChoiceListener);
        buttonEdmoChoiceIdCodeEdmoDonnees.pack();
        labelCodeEdmoDonnees = new Label(compo, SWT.NONE);
        labelCodeEdmoDonnees.setFont(Utils.font08);
        labelCodeEdmoDonnees.pack();

        // EDMO id champ responsable des donnees
        buttonEdmoChoiceIdEdmoRespDonnees = new Button(compo, SWT.PUSH);
        buttonEdmoChoiceIdEdmoRespDonnees.setText(Messages.settings_EDMO_choice_button);
        buttonEdmoChoiceIdEdmoRespDonnees.addListener(SWT.Selection, edmoChoiceListener);
        buttonEdmoChoiceIdEdmoRespDonnees.pack();
        labelIdEdmoRespDonnees = new Label(compo, SWT.NONE);
        labelIdEdmoRespDonnees.setFont(Utils.font08);
        labelIdEdmoRespDonnees.pack();

        // EDMO id champ distributeur des donnees
        buttonEdmoChoiceIdEdmoDistDonnees = new Button(compo, SWT.PUSH);
        buttonEdmoChoiceIdEdmoDistDonnees.setText(Messages.settings_EDMO_choice_button);
        buttonEdmoChoiceIdEdmoDistDonnees.addListener(SWT.Selection, edmoChoiceListener);
        buttonEdmoChoiceIdEdmoDistDonnees.pack();
        labelIdEdmoDistDonnees = new Label(compo, SWT.NONE);
        labelIdEdmoDistDonnees.setFont(Utils.font08);
        labelIdEdmoDistDonnees.pack();

        // CDI web champ
        labelUrlCdi = new Label(compo, SWT.NONE);
        labelUrlCdi.setFont(Utils.font08);
        labelUrlCdi.setText(Messages.settings_dataDist_web);
        labelUrlCdi.pack();
        textUrlCdi = new Text(compo, SWT.BORDER);
        textUrlCdi.setFont(Utils.font08);
        GridDataFactory.fillDefaults().grab(true, false)
                .applyTo(textUrlCdi);

        // CDI methode d'acces combo
        labelMethodeCdi = new Label(compo, SWT.NONE);
        labelMethodeCdi.setFont(Utils.font08);
        labelMethodeCdi.setText(Messages.settings_dataDist_met);
        labelMethodeCdi.pack();
        // Read-only, so its text is either empty or one of the 'key - label' items added by
        // alimenteCombos.
        comboMethodeCdi = new CCombo(compo, SWT.READ_ONLY | SWT.BORDER);
        comboMethodeCdi.setFont(Utils.font08);
        GridDataFactory.fillDefaults().grab(true, false)
                .applyTo(comboMethodeCdi);
                
                
        // empeche la molette de la souris de changer la selection du combo
        comboMethodeCdi.addListener(SWT.MouseWheel, new Listener() {
            public void handleEvent(Event event) {
                event.doit = false;
            }
        });

        // combo type de plateforme
        lblTypePlateForme = new Label(compo, SWT.NONE);
        lblTypePlateForme.setFont(Utils.font08);
        lblTypePlateForme.setText(Messages.settings_typePlateForme);
        comboTypePlateForme = new CCombo(compo, SWT.READ_ONLY | SWT.BORDER);
        comboTypePlateForme.setFont(Utils.font08);
        GridDataFactory.fillDefaults().grab(false, false)
                .applyTo(comboTypePlateForme);
        // empeche la molette de la souris de changer la selection du combo
        comboTypePlateForme.addListener(SWT.MouseWheel, new Listener() {
            public void handleEvent(Event event) {
                event.doit = false;
            }
        });

        // combo code d'acces aux donnees
        lblAccesDonnees = new Label(compo, SWT.NONE);
        lblAccesDonnees.setFont(Utils.font08);
        lblAccesDonnees.setText(Messages.settings_accesDonnees);
        comboAccesDonnees = new CCombo(compo, SWT.READ_ONLY | SWT.BORDER);
        comboAccesDonnees.setFont(Utils.font08);
        GridDataFactory.fillDefaults().grab(false, false)
                .applyTo(comboAccesDonnees);
        // empeche la molette de la souris de changer la selection du combo
        comboAccesDonnees.addListener(SWT.MouseWheel, new Listener() {
            public void handleEvent(Event event) {
                event.doit = false;
            }
        });

        // ODV Format Version
        lblOdvFormatVersion = new Label(compo, SWT.NONE);
        lblOdvFormatVersion.setFont(Utils.font08);
        lblOdvFormatVersion.setText(Messages.settings_odvVersion);
        lblOdvFormatVersion.pack();
        // Filled from Configuration in remplissageOptions. checkConfig requires each of the six
        // versions to be non-blank when CDI is ticked, so an empty stored version blocks Validate.
        textOdvFormatVersion = new Text(compo, SWT.BORDER);
        textOdvFormatVersion.setFont(Utils.font08);
        GridDataFactory.fillDefaults().grab(true, false)
                .applyTo(textOdvFormatVersion);
        
        // MEDATLAS Format Version
        lblMedatlasFormatVersion = new Label(compo, SWT.NONE);
        lblMedatlasFormatVersion.setFont(Utils.font08);
        lblMedatlasFormatVersion.setText(Messages.settings_medatlasVersion);
        lblMedatlasFormatVersion.pack();
        textMedatlasFormatVersion = new Text(compo, SWT.BORDER);
        textMedatlasFormatVersion.setFont(Utils.font08);
        GridDataFactory.fillDefaults().grab(true, false)
                .applyTo(textMedatlasFormatVersion);
        
        // NETCDF Format Version
        lblNetCDFFormatVersion = new Label(compo, SWT.NONE);
        lblNetCDFFormatVersion.setFont(Utils.font08);
        lblNetCDFFormatVersion.setText(Messages.settings_netcdfVersion);
        lblNetCDFFormatVersion.pack();
        textNetCDFFormatVersion = new Text(compo, SWT.BORDER);
        textNetCDFFormatVersion.setFont(Utils.font08);
        GridDataFactory.fillDefaults().grab(true, false)
                .applyTo(textNetCDFFormatVersion);

        // BODV Format Version
        lblBodvFormatVersion = new Label(compo, SWT.NONE);
        lblBodvFormatVersion.setFont(Utils.font08);
        lblBodvFormatVersion.setText(Messages.settings_bodvVersion);
        lblBodvFormatVersion.pack();
        textBodvFormatVersion = new Text(compo, SWT.BORDER);
        textBodvFormatVersion.setFont(Utils.font08);
        GridDataFactory.fillDefaults().grab(true, false)
                .applyTo(textBodvFormatVersion);

        // MODV Format Version
        lblModvFormatVersion = new Label(compo, SWT.NONE);
        lblModvFormatVersion.setFont(Utils.font08);
        lblModvFormatVersion.setText(Messages.settings_modvVersion);
        lblModvFormatVersion.pack();
        textModvFormatVersion = new Text(compo, SWT.BORDER);
        textModvFormatVersion.setFont(Utils.font08);
        GridDataFactory.fillDefaults().grab(true, false)
                .applyTo(textModvFormatVersion);

        // SODV Format Version
        lblSodvFormatVersion = new Label(compo, SWT.NONE);
        lblSodvFormatVersion.setFont(Utils.font08);
        lblSodvFormatVersion.setText(Messages.settings_sodvVersion);
        lblSodvFormatVersion.pack();
        textSodvFormatVersion = new Text(compo, SWT.BORDER);
        textSodvFormatVersion.setFont(Utils.font08);
        GridDataFactory.fillDefaults().grab(true, false)
                .applyTo(textSodvFormatVersion);

    }

    /**
     * The second row of the general section: the mapping file group and the ODV date format group
     * side by side.
     */
    private void createCompoBas(Composite parent) {
        Composite compo = new Composite(parent, SWT.NONE);
        compo.setFont(Utils.font08);
        GridLayoutFactory.fillDefaults().numColumns(2).applyTo(compo);
        GridDataFactory.fillDefaults().grab(false, true).hint(600, SWT.DEFAULT)
                .applyTo(compo);

        createGroupMapping(compo);
        createGroupDateODV(compo);
    }

    private void createGroupOutputFormat(Composite parent) {
        Group group = new Group(parent, SWT.NONE);
        group.setFont(Utils.font08);
        group.setText(Messages.settings_defaultOutputFormat);
        // Three equal columns, of which only two are used: the format radios and the sub-type
        // radios.
        GridLayoutFactory.fillDefaults().numColumns(3).equalWidth(true).margins(4, 4).applyTo(group);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(group);

        GridData medOrOdvgridData = new GridData();
        medOrOdvgridData.grabExcessHorizontalSpace = true;
        medOrOdvgridData.horizontalAlignment = SWT.FILL;
        
        GridLayout medOrOdvLayout = new GridLayout();
        medOrOdvLayout.numColumns = 1;
        medOrOdvLayout.marginHeight = 0;

        // The three format radios share this parent, which makes them mutually exclusive when the
        // user clicks them.
        Group medOrOdvGroup = new Group(group, SWT.NONE);
        medOrOdvGroup.setLayout(medOrOdvLayout);
        medOrOdvGroup.setLayoutData(medOrOdvgridData);
            
        radMedatlas = new Button(medOrOdvGroup, SWT.RADIO);
        radMedatlas.setText(Conversion.MEDATLAS.getName());
        radMedatlas.setSelection(false);
        addRadConvertListener(radMedatlas);

        radODV = new Button(medOrOdvGroup, SWT.RADIO);
        radODV.setText(Conversion.ODV.getName());
        radODV.setSelection(false);
        addRadConvertListener(radODV);
        
        radNetCDF = new Button(medOrOdvGroup, SWT.RADIO);
        radNetCDF.setText(Conversion.NETCDF.getName());
        radNetCDF.setSelection(false);
        addRadConvertListener(radNetCDF);

        GridData odvTypegridData = new GridData();
        odvTypegridData.grabExcessHorizontalSpace = true;
        odvTypegridData.horizontalAlignment = SWT.FILL;
        
        GridLayout odvTypeLayout = new GridLayout();
        odvTypeLayout.numColumns = 1;
        odvTypeLayout.marginHeight = 0;

        grpODV = new Group(group, SWT.NONE);
        grpODV.setLayout(odvTypeLayout);
        grpODV.setLayoutData(odvTypegridData);

        radODVMonoStation = new Button(grpODV, SWT.RADIO);
        radODVMonoStation.setText(Messages.view_convert_monoStation);
        radODVMonoStation.setSelection(false);
        addRadConvertListener(radODVMonoStation);

        radODVMonoFichier = new Button(grpODV, SWT.RADIO);
        radODVMonoFichier.setText(Messages.view_convert_monoFichier);
        addRadConvertListener(radODVMonoFichier);

        // No radio is selected yet, so this hides grpODV until remplissageOptions restores the
        // stored format.
        afficheGrpODV();
    }

    private void createGroupMapping(Composite parent) {
        Group group = new Group(parent, SWT.NONE);
        group.setFont(Utils.font08);
        group.setText(Messages.settings_mapping);
        GridLayoutFactory.fillDefaults().margins(4, 4).applyTo(group);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(group);

        // mapping checkbox
        checkMapping = new Button(group, SWT.CHECK);
        checkMapping.setFont(Utils.font08);
        checkMapping.setText(Messages.settings_mapping_check);
        checkMapping.addSelectionListener(new SelectionListener() {
            public void widgetDefaultSelected(SelectionEvent e) {
            }
            public void widgetSelected(SelectionEvent e) {
                // The tick takes effect at once, including on the application's mapping menus;
                // cancelPressed resets them from the saved configuration.
                mappingCheckMask(checkMapping.getSelection());
            }
        });

        // Mapping file name
        Composite compo01 = new Composite(group, SWT.NONE);
        compo01.setFont(Utils.font08);
        GridLayoutFactory.fillDefaults().numColumns(2).applyTo(compo01);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(compo01);

        labelFichierMapping = new Label(compo01, SWT.NONE);
        labelFichierMapping.setFont(Utils.font08);
        labelFichierMapping.setText(Messages.settings_mapping_fileName);
        labelFichierMapping.pack();

        textFichierMapping = new Text(compo01, SWT.BORDER);
        textFichierMapping.setFont(Utils.font08);

        GridDataFactory.fillDefaults().grab(true, false).hint(50, 12)
                .applyTo(textFichierMapping);
    }

    private void createGroupDateODV(Composite parent) {
        Group group = new Group(parent, SWT.NONE);
        group.setFont(Utils.font08);
        group.setText(Messages.settings_dateODV);
        GridLayoutFactory.fillDefaults().margins(4, 4).applyTo(group);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(group);

        // date ISO
        final AddedParam dateISO = new AP_DTUT();
        radDateISO = new Button(group, SWT.RADIO);
        radDateISO.setFont(Utils.font08);
        radDateISO.setText(dateISO.getFullName() + " [" + dateISO.getUnit() + "]");
        radDateISO.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {
                // Both radios share one group, so SWT already makes them exclusive on click. These
                // listeners also force the other radio into the opposite state.
                radDateJulian.setSelection(!radDateISO.getSelection());
            }
        });
        // date jour Julien
        final AddedParam dateJulian = new AP_CJDY();
        radDateJulian = new Button(group, SWT.RADIO);
        radDateJulian.setFont(Utils.font08);
        radDateJulian.setText(dateJulian.getFullName() + " [" + dateJulian.getUnit() + "]");
        radDateJulian.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                radDateISO.setSelection(!radDateJulian.getSelection());
            }
        });

    }

    private void createGroupFlag(Composite parent) {
        Composite compo = new Composite(parent, SWT.NONE);
        compo.setFont(Utils.font08);
        GridLayoutFactory.fillDefaults().numColumns(2).applyTo(compo);
        // The 90-pixel height hint reserves room for the section even though it holds a single
        // button.
        GridDataFactory.fillDefaults().grab(false, true).hint(600, 90)
                .applyTo(compo);

        editFlags = new Button(compo, SWT.PUSH);
        editFlags.setText(Messages.button_edit_flags);
        editFlags.addListener(SWT.Selection, editFlagsListener);
        editFlags.pack();
    }

    protected void createButtonsForButtonBar(Composite parent) {
        // init toutes les valeurs par defaut
        final Button buttonRestore = createButton(parent, SWT.PUSH,
                Messages.button_restore, true);
        createButton(parent, OK, Messages.button_validate, true);
        final Button buttonCancel = createButton(parent, CANCEL,
                Messages.button_cancel, false);
        buttonRestore.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {
                // The form is refilled from whatever the Configuration holds after
                // restoreDefaultConfig, and this also reloads the EDMO and flag choices. Cancel is
                // then disabled, leaving Validate and the window close box as the ways out.
                Nemo.getInstance().restoreDefaultConfig();
                remplissageOptions();
                buttonCancel.setEnabled(false);
            }
        });
    }

    /**
     * Nothing is saved unless checkConfig passes. On failure its error dialog has already been
     * shown, and the dialog stays open with the mandatory labels recoloured.
     */
    protected void okPressed() {
        // si champ sont valides
        if (checkConfig()) {
            // on verifie si on a besoin de redemarrer l'application
            boolean writeIni = checkRestart();
            saveConfig(writeIni);
            // After saving, the added-parameter model and the conversion summary are rebuilt, so
            // they reflect the new settings.
            Nemo.getInstance().getDomain().getData().getMyParameterManager().setAddedParameterModel();
            Nemo.getInstance().getViewMain().getEditConversionForm().fillSummary();
            close();
        } else {
            //on place en rouge les label bloquant
            redLabels();
        }
    }
    
    protected void cancelPressed() {
        
        // Drops the pending EDMO choices; nothing was written to Configuration, so the saved
        // values stay as they were. The mapping checkbox had already changed the application
        // menus, which is why they are reset below.
        tmpEdmoChoices = new EdmoChoices();
        // the mapping menus follow the saved configuration again
        mappingCheckMask(Nemo.getInstance().getConfig().isWriteMapping());
        
        close();
    }

    /**
     * JFace applies this size after configureShell, so the 810 x 860 set there is replaced. The
     * width comes from a 450-pixel hint and the height (SWT.DEFAULT) from the content.
     */
    protected Point getInitialSize() {
        return getShell().computeSize(450, SWT.DEFAULT, true);
    }

    /**
     * alimente les champs des combo des methodes CDI et autres ...
     * a partir des vocabulaires SDN
     */
    private void alimenteCombos() throws VocabularyException {
        // Every list comes from the SDN vocabulary manager. A failing list throws
        // VocabularyException out to createDialogArea, and the combos filled after it stay empty.
        Collection<IElement> recordsCollection;
        Collection<IElement> dataCenterCollection = ExternalResourcesManager.getInstance().getSdnVocabularyManager().getVocabList(Intern.list_dataCenter).getElements();
        // Process dataCenters
        TreeMap<String, String> dataCenterMap = new TreeMap<String, String>();
        for (IElement record : dataCenterCollection) {
            dataCenterMap.put(record.getKey(), record.getLabel());
        }
        dataCenterComboViewer.setInput(dataCenterMap);
        // The comparator re-sorts entries by key, ignoring case, unlike the case-sensitive TreeMap
        // order. Example: keys 'a' and 'B' sit in the map as 'B', 'a' but are shown as 'a', 'B'.
        dataCenterComboViewer.setComparator(new ViewerComparatorByKey());
        
        recordsCollection = ExternalResourcesManager.getInstance().getSdnVocabularyManager().getVocabList(Intern.list_methodCDI).getElements();
        // The TreeSet removes identical 'key - label' strings and sorts them as plain strings, so
        // each combo is ordered by key text first. The same variable is reused for the platform
        // and access lists.
        TreeSet<String> champsMethodesCdi = new TreeSet<String>();
        for (IElement record : recordsCollection) {
            String champCombo = record.getKey() + " - " + record.getLabel();
            champsMethodesCdi.add(champCombo);
        }
        for (String champ : champsMethodesCdi) {
            comboMethodeCdi.add(champ);
        }
        recordsCollection = ExternalResourcesManager.getInstance().getSdnVocabularyManager().getVocabList(Intern.list_typePlatform).getElements();
        champsMethodesCdi = new TreeSet<String>();
        for (IElement record : recordsCollection) {
            String champCombo = record.getKey() + " - " + record.getLabel();
            champsMethodesCdi.add(champCombo);
        }
        for (String champ : champsMethodesCdi) {
            comboTypePlateForme.add(champ);
        }
        // Only data-access records whose key matches one of the semicolon-separated authorised
        // codes, ignoring case, are offered. Example: with the list 'A;B', records keyed 'a', 'B'
        // and 'C' produce items for 'a' and 'B' only.
        String[] authorizedDataAccesCodes = Intern.authorizedAccesDonneesList.split(";");
        recordsCollection = ExternalResourcesManager.getInstance().getSdnVocabularyManager().getVocabList(Intern.list_accesDonnees).getElements();
        champsMethodesCdi = new TreeSet<String>();
        for (IElement record : recordsCollection) {

            for (int i = 0; i < authorizedDataAccesCodes.length; i++) {
                if (record.getKey().equalsIgnoreCase(authorizedDataAccesCodes[i])) {
                    String champCombo = record.getKey() + " - " + record.getLabel();
                    champsMethodesCdi.add(champCombo);
                }
            }
        }
        for (String champ : champsMethodesCdi) {
            comboAccesDonnees.add(champ);
        }

    }

    /**
     * renseigne les valeurs par defaut des champs des options
     * a partir de la configuration
     */
    protected void remplissageOptions() {
        // Copies every Configuration value into the widgets and also rebuilds the pending EDMO and
        // flag choices, so it serves both the first fill and Restore. It must run after
        // alimenteCombos, because the combo codes are selected among existing items.
        long start = System.currentTimeMillis();

        Configuration config = Nemo.getInstance().getConfig();

        // Dossiers Modèles et Campagne
        textDossierModele.setText(config.getModelsDirectory());
        textDossierCampagne.setText(config.getCruisesDirectory());

        // Langue
        // select the language combo option matching the configured locale
        if (config.getLocale().toString().equals(Intern.lang_fr)) {
            // Any locale other than the French one selects English at index 1.
            comboLangue.select(0);
        } else {
            comboLangue.select(1);
        }
        // Datacenters
        Utils.setSelectionInComboViewerByKey(dataCenterComboViewer, config.getDataCenter());

        // Nemo Web Service
        textAreaNemo.setText(config.getNemoWebServiceURL());
        // Nautilus Web Service
        textAreaNautilus.setText(config.getNautilusWebServiceURL());
        // EDMO Web Service
        textWSEdmo.setText(config.getEdmoURL());
        // EDMERP Web Service
        textWSEdmerp.setText(config.getEdmerpURL());
        
        // Proxy
        Proxy proxy = config.getProxy();

        // The widgets get their values first, and enableProxy then greys the fields when the proxy
        // is off. Disabled fields still show the stored values.
        useProxy.setSelection(proxy.isUse());
        textAdrProxy.setText(proxy.getAdress());
        textPortProxy.setText(String.valueOf(proxy.getPort()));
        textLoginProxy.setText(proxy.getLogin());
        textPassProxy.setText(proxy.getPassword());

        // enable disable the proxy if needed
        enableProxy(proxy.isUse());

        // check box CDI
        checkCDI.setSelection(config.isWriteCdi());
        // charge les choix EDMO de la configuration
        loadEdmoConfig();
        // rafraichir les button form EDMO
        updateEdmo(tmpEdmoChoices);
        // CDI web url champ
        textUrlCdi.setText(config.getCdiURL());
        // CDI methodes combo
        Utils.selectComboCode(comboMethodeCdi, config.getCdiMethod());
        // Acces aux donnees : code autorise, sinon le premier code autorise
        String[] authorizedDataAccesCodes = Intern.authorizedAccesDonneesList.split(";");
        // If the stored access code is not in the authorised list, the live Configuration is
        // changed to the first authorised code before selection, even if the dialog is later
        // cancelled. Example: list 'A;B' with stored 'C' sets 'A'; stored 'b' matches and is kept.
        boolean dataAccescodeFound = false;
        for (int i = 0; i < authorizedDataAccesCodes.length; i++) {
            if (config.getAccesDonnees().equalsIgnoreCase(authorizedDataAccesCodes[i])) {
                dataAccescodeFound = true;
            }
        }
        if (!dataAccescodeFound) {
            config.setAccesDonnees(authorizedDataAccesCodes[0]);
        }

        Utils.selectComboCode(comboAccesDonnees, config.getAccesDonnees());
        Utils.selectComboCode(comboTypePlateForme, config.getTypePlateForme());
        // desative les champs CDI si checkbox non checked
        CDICheckMask(config.isWriteCdi());
        
        // check boxe Mapping
        checkMapping.setSelection(config.isWriteMapping());
        // champ fichier Mapping
        textFichierMapping.setText(config.getFichierMapping());
        // desactive le champ d'affichage du fichier mapping
        mappingCheckMask(config.isWriteMapping());

        // options de la date de l'ODV
        radDateISO.setSelection(config.isDateISO());
        // The two date radios always end in opposite states, taken from the single isDateISO flag.
        radDateJulian.setSelection(!config.isDateISO());
        
        // Setting a radio from code does not clear its siblings in SWT, so all five are cleared
        // before the stored format selects its pair. NetCDF reuses the ODV sub-type radios; for
        // example, NETCDF_MONOSTATION selects NetCDF plus mono-station.
        radMedatlas.setSelection(false);    
        radODV.setSelection(false);    
        radNetCDF.setSelection(false);    
        radODVMonoStation.setSelection(false);    
        radODVMonoFichier.setSelection(false);    
        switch (config.getDefaultConversionType()) {
            case MEDATLAS:            
                radMedatlas.setSelection(true);
                break;
            case ODV_MULTISTATIONS:            
                radODV.setSelection(true);
                radODVMonoFichier.setSelection(true);
                break;
            case ODV_MONOSTATION:
                radODV.setSelection(true);
                radODVMonoStation.setSelection(true);
                break;
            case NETCDF_MONOSTATION:
                radNetCDF.setSelection(true);
                radODVMonoStation.setSelection(true);
                break;
            case NETCDF_MULTISTATIONS:
                radNetCDF.setSelection(true);
                radODVMonoFichier.setSelection(true);
                break;                
            // Any other conversion type leaves every format and sub-type radio cleared.
            default:
                break;
        }
        
        // ODV Format Version
        textOdvFormatVersion.setText(config.getODVFormatVersion());

        // MEDATLAS Format Version
        textMedatlasFormatVersion.setText(config.getMedatlasVersion());
        
        // NETCDF Format Version
        textNetCDFFormatVersion.setText(config.getNetCDFVersion());
        
        // BODV Format Version
        textBodvFormatVersion.setText(config.getBodvVersion());

        // MODV Format Version
        textModvFormatVersion.setText(config.getModvVersion());

        // SODV Format Version
        textSodvFormatVersion.setText(config.getSodvVersion());

        // Recomputes grpODV visibility for the format just restored, since setting radios from
        // code fires no selection listener.
        afficheGrpODV();
        // Clearing the flag viewer reference and reloading tmpFlagsChoices discards any flag edits
        // not yet saved.
        flagsViewer = null;
        
        initFlagsTmpChoices();

        // met en rouge les labels des champs obligatoires vides
        redLabels();

        long end = System.currentTimeMillis();

        System.out.println("Temps : remplissageOptions() = " + (end - start) + "ms");

    }

    public void updateEdmo(EdmoChoices tmpEdmoChoicesNew) {
        // Adopts the given choices as the pending ones and rewrites the five EDMO labels as
        // 'caption: id'; pack resizes each label to fit its new text. Example: an author id of 0
        // shows 'caption: 0', which checkConfig treats as missing.
        tmpEdmoChoices = tmpEdmoChoicesNew;
        labelIdEdmoRespCdi.setText(Messages.settings_EDMOauthor + ": " + tmpEdmoChoices.getIdEdmoRespCdi());
        labelIdEdmoRespCsr.setText(Messages.settings_EDMOCSRauthor + ": " + tmpEdmoChoices.getIdEdmoRespCsr());
        labelIdEdmoRespDonnees.setText(Messages.settings_EDMOcustodian + ": " + tmpEdmoChoices.getIdEdmoRespDonnees());
        labelCodeEdmoDonnees.setText(Messages.settings_EDMOori + ": " + tmpEdmoChoices.getCodeEdmoDonnees());
        labelIdEdmoDistDonnees.setText(Messages.settings_EDMOdist + ": " + tmpEdmoChoices.getIdEdmoDistDonnees());
        labelIdEdmoRespCdi.pack();
        labelIdEdmoRespCsr.pack();
        labelIdEdmoRespDonnees.pack();
        labelCodeEdmoDonnees.pack();
        labelIdEdmoDistDonnees.pack();
    }

    /**
     * Collects every missing mandatory value into one message, shows it in an error dialog, and
     * returns false when anything is missing. The CDI author EDMO id is always required, the proxy
     * address and port only when the proxy is used, the CDI block only when CDI is ticked, and the
     * mapping file only when mapping is ticked.
     */
    protected boolean checkConfig() {
        String errorMapping;
        boolean blnOK = true;
        StringBuffer message = new StringBuffer();
        StringBuffer messageCDI = new StringBuffer();
        message.append(checkEdmoMandatory(tmpEdmoChoices.getIdEdmoRespCdi(), Messages.settings_EDMOauthor, " - "));

        if (useProxy.getSelection()) {
            message.append(checkMandatory(textAdrProxy.getText(), Messages.settings_proxy_adr, " - "));
            message.append(checkMandatory(textPortProxy.getText(), Messages.settings_proxy_port, " - "));
        }

        // The general heading is added only when the author or proxy checks found something.
        // Example: proxy ticked with an empty address gives error_settings_config, then a line
        // break, ' - ' and the address caption.
        if (message.length() > 0) {
            message.insert(0, Messages.error_settings_config);
            blnOK = false;
        }

        if (checkCDI.getSelection()) {
            messageCDI.append(checkEdmoMandatory(tmpEdmoChoices.getCodeEdmoDonnees(), Messages.settings_EDMOori, " - "));
            messageCDI.append(checkEdmoMandatory(tmpEdmoChoices.getIdEdmoRespDonnees(), Messages.settings_EDMOcustodian, " - "));
            messageCDI.append(checkEdmoMandatory(tmpEdmoChoices.getIdEdmoDistDonnees(), Messages.settings_EDMOdist, " - "));
            messageCDI.append(checkMandatory(textUrlCdi.getText(), Messages.settings_dataDist_web, " - "));
            messageCDI.append(checkMandatory(comboMethodeCdi.getText(), Messages.settings_dataDist_met, " - "));
            messageCDI.append(checkMandatory(comboTypePlateForme.getText(), Messages.settings_typePlateForme, " - "));
            messageCDI.append(checkMandatory(textMedatlasFormatVersion.getText(), Messages.settings_medatlasVersion, " - "));
            messageCDI.append(checkMandatory(textOdvFormatVersion.getText(), Messages.settings_odvVersion, " - "));
            messageCDI.append(checkMandatory(textNetCDFFormatVersion.getText(), Messages.settings_netcdfVersion, " - "));
            messageCDI.append(checkMandatory(textBodvFormatVersion.getText(), Messages.settings_bodvVersion, " - "));
            messageCDI.append(checkMandatory(textModvFormatVersion.getText(), Messages.settings_modvVersion, " - "));
            messageCDI.append(checkMandatory(textSodvFormatVersion.getText(), Messages.settings_sodvVersion, " - "));

            // CDI problems get their own heading and are appended after the general ones.
            if (messageCDI.length() > 0) {
                //ecrire dans la fenetre d'avertissement sur les options les champs CDI manquants
                messageCDI.insert(0, Messages.error_settings_cdi);
                message.append(messageCDI);
                blnOK = false;
            }
        }

        if (checkMapping.getSelection()) {
            // A bare line break is the separator, so this entry appears as an empty line followed
            // by the mapping message, with no ' - ' prefix.
            errorMapping = checkMandatory(textFichierMapping.getText(), Messages.error_settings_mapping, "\r\n");
            if (errorMapping.length() > 0) {
                //ecrire dans la fenetre d'avertissement sur les options le fichier de mapping manquant
                message.append(errorMapping);
                blnOK = false;
            }
        }

        // Only null is rejected here, which getSelectedConversion returns when ODV or NetCDF is
        // chosen with no sub-type. Its UNKNOWN result, returned when no format radio is set,
        // passes this test.
        if (getSelectedConversion() == null) {
            message.append(Messages.error_settings_outputFormat);
            blnOK = false;
        }

        if (!blnOK) {

            /* recuperation du shell du dialogue afin que la fenetre d'erreur
             s'affiche sur la fenetre des options
             */
            try {
                String[] buttons = new String[1];
                buttons[0] = Messages.success;
                // The error dialog has a single button labelled Messages.success, and open()
                // blocks until it is dismissed.
                MessageDialog dialog = new MessageDialog(getShell(), Messages.error_missing, null, message.toString(), MessageDialog.ERROR, buttons, 0);
                // ouvre la MessageDialog
                dialog.open();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return blnOK;
    }

    /**
     * fonction de test de champ mandatory
     *
     * @param text champ de texte a tester
     * @param errorMsg text qui sera affiche en cas d erreur
     * @param sep symbole du separateur utilise pour indenter entre les champ
     * mandatory vides
     * @return l erreur sous forme de chaine
     */
    protected String checkMandatory(String text, String errorMsg, String sep) {
        StringBuffer message = new StringBuffer();
        // Text made only of whitespace counts as empty. Example: text '  ' with message 'Port' and
        // separator ' - ' returns '\r\n - Port', while any non-blank text returns ''.
        if (text.trim().equals("")) {

            message.append("\r\n");
            message.append(sep);
            message.append(errorMsg);
        }
        return message.toString();
    }
    
    /**
     * Same output shape as checkMandatory, but it tests an EDMO id, where 0 means not chosen.
     * Example: value 0 with ' - ' returns '\r\n - ' followed by the message; any other value,
     * negative ones included, returns ''.
     */
    protected String checkEdmoMandatory(int value, String errorMsg, String sep) {
        StringBuffer message = new StringBuffer();
        if (value == 0) {
            message.append("\r\n");
            message.append(sep);
            message.append(errorMsg);
        }
        return message.toString();
    }

    /**
     * Colouring tests only whether each value is empty or 0, whatever the CDI, proxy or mapping
     * checkboxes say. It runs after a failed validation and at the end of remplissageOptions.
     */
    protected void redLabels() {
        // place les labels des champs mandatory  en rouge
        redEdmoLabel(tmpEdmoChoices.getIdEdmoRespCdi(), labelIdEdmoRespCdi);
        redEdmoLabel(tmpEdmoChoices.getCodeEdmoDonnees(), labelCodeEdmoDonnees);
        redEdmoLabel(tmpEdmoChoices.getIdEdmoRespDonnees(), labelIdEdmoRespDonnees);
        redEdmoLabel(tmpEdmoChoices.getIdEdmoDistDonnees(), labelIdEdmoDistDonnees);
        //url CDI champ
        redLabel(textUrlCdi.getText(), labelUrlCdi);

        redLabel(textOdvFormatVersion.getText(), lblOdvFormatVersion);
        redLabel(textMedatlasFormatVersion.getText(), lblMedatlasFormatVersion);
        redLabel(textNetCDFFormatVersion.getText(), lblNetCDFFormatVersion);
        redLabel(textBodvFormatVersion.getText(), lblBodvFormatVersion);
        redLabel(textModvFormatVersion.getText(), lblModvFormatVersion);
        redLabel(textSodvFormatVersion.getText(), lblSodvFormatVersion);
        //Methode CDI
        redLabel(comboMethodeCdi.getText(), labelMethodeCdi);
        // Type de plateforme
        redLabel(comboTypePlateForme.getText(), lblTypePlateForme);
        // Mapping file name
        redLabel(textFichierMapping.getText(), labelFichierMapping);
        //adr proxy champ
        redLabel(textAdrProxy.getText(), labelAdrProxy);
        //port proxy champ
        redLabel(textPortProxy.getText(), labelPortProxy);
    }
    
    /**
     * Display.getCurrent() is non-null only on the UI thread, so this method and redLabel must be
     * called from it. A value of 0 gives red and anything else gives black.
     */
    protected void redEdmoLabel(int value, Label redLabel) {
        if (value == 0) {
            redLabel.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_RED));
        } else {
            redLabel.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLACK));
        }
    }
    
    /**
     * couleur label en rouge si champ mandatory vide sinon en noir
     *
     * @param text texte du champ a verifie
     * @param redLabel label du champ en question qui passera soit en rouge soit
     * en noir
     */
    protected void redLabel(String text, Label redLabel) {
        if (text.trim().equals("")) {
            redLabel.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_RED));
        } else {
            redLabel.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_BLACK));
        }
    }

    /**
     * verifie si le besoin de redemarrer l'application apres avoir
     * sauvegarde les options
     *
     * @return true si les parametres du proxy ont change
     */
    protected boolean checkRestart() {

        // A language change only adds a line to the warning, while proxy changes also set
        // writeIni. The combo text decides: English against a French start, or any other text
        // against an English start, counts as a change.
        boolean writeIni = false;
        StringBuffer message = new StringBuffer();

        //verification du changement de langue
        if (comboLangue.getText().equals(Messages.settings_lang_EN)) {
            if (configLangage.equals(Intern.lang_fr)) {
                message.append("\r\n - " + Messages.settings_lang);
            }
        } else {
            if (configLangage.equals(Intern.lang_en)) {
                message.append("\r\n - " + Messages.settings_lang);
            }
        }

        // verification du changement du proxy
        if (useProxy.getSelection() != configProxy.isUse()) {
            message.append("\r\n - " + Messages.settings_proxy);
            writeIni = true;
        } // si le proxy reste coche, verification de ses parametres
        else if (useProxy.getSelection()) {
            if (!textAdrProxy.getText().trim().equals(configProxy.getAdress().trim())) {
                message.append("\r\n - " + Messages.settings_proxy_adr);
                writeIni = true;
            }
            if (!textPortProxy.getText().trim().equals(configProxy.getPort().trim())) {
                message.append("\r\n - " + Messages.settings_proxy_port);
                writeIni = true;
            }
            if (textLoginProxy.getText() == null) {
                if (!configProxy.getLogin().equals("")) {
                    message.append("\r\n - " + Messages.settings_proxy_login);
                    writeIni = true;
                }
            } else {
                if (!textLoginProxy.getText().trim().equals(configProxy.getLogin().trim())) {
                    message.append("\r\n - " + Messages.settings_proxy_login);
                    writeIni = true;
                }
            }

            if (textPassProxy.getText() == null) {
                if (!configProxy.getPassword().equals("")) {
                    message.append("\r\n - " + Messages.settings_proxy_pass);
                    writeIni = true;
                }
            } else {
                if (!textPassProxy.getText().trim().equals(configProxy.getPassword().trim())) {
                    message.append("\r\n - " + Messages.settings_proxy_pass);
                    writeIni = true;
                }
            }
        }

        // The warning opens on the main shell, only when something changed, and lists every
        // changed item.
        if (message.length() > 0) {
            message.insert(0, Messages.warning_settings);
            MessageDialog dialog = new MessageDialog(Utils.getMainShell(), Messages.warning_settings_title, null, message.toString(), MessageDialog.WARNING, new String[]{Messages.success}, 0);
            // ouvre la MessageDialog
            dialog.open();
        }

        return writeIni;

    }

    /**
     * Copies every widget and pending choice into the shared Configuration, saves it, and resets
     * the stations of the current domain. writeIni is passed on to Proxy.update.
     */
    protected void saveConfig(boolean writeIni) {
        Configuration configuration = Nemo.getInstance().getConfig();
        // The contact is always cleared to an empty string on save.
        configuration.setContact("");
        configuration.setModelsDirectory(textDossierModele.getText());
        configuration.setCruisesDirectory(textDossierCampagne.getText());

        // The language is decided by the selected item's text: French, or else English.
        if (comboLangue.getItem(comboLangue.getSelectionIndex()).equals(Messages.settings_lang_FR)) {
            configuration.setLang(Intern.lang_fr);
        } else {
            configuration.setLang(Intern.lang_en);
        }

        // enregistre le datacenter sélectionné
        StructuredSelection selection = (StructuredSelection) dataCenterComboViewer.getSelection();
        // The first selected element is cast to an entry and its key is saved; with none selected,
        // no datacenter is saved.
        Map.Entry<String, String> selectedDatacenter = (Map.Entry<String, String>) selection.getFirstElement();
        configuration.setDataCenter(selectedDatacenter == null ? "" : selectedDatacenter.getKey());

        configuration.setNautilusWebServiceURL(textAreaNautilus.getText());
        configuration.setNemoWebServiceURL(textAreaNemo.getText());
        configuration.setEdmoURL(textWSEdmo.getText());
        configuration.setEdmerpURL(textWSEdmerp.getText());
        configuration.getProxy().update(writeIni);
        configuration.setWriteCdi(checkCDI.getSelection());
        // EDMO ids are stored as decimal strings. An unchosen id is stored as '0', which
        // loadEdmoConfig reads back as 0.
        configuration.setIdEdmoRespCdi(String.valueOf(tmpEdmoChoices.getIdEdmoRespCdi()));
        configuration.setIdEdmoRespCsr(String.valueOf(tmpEdmoChoices.getIdEdmoRespCsr()));
        configuration.setCodeEdmoDonnees(String.valueOf(tmpEdmoChoices.getCodeEdmoDonnees()));
        configuration.setIdEdmoRespDonnees(String.valueOf(tmpEdmoChoices.getIdEdmoRespDonnees()));
        configuration.setIdEdmoDistDonnees(String.valueOf(tmpEdmoChoices.getIdEdmoDistDonnees()));
        configuration.setCdiURL(textUrlCdi.getText());
        // Combo texts have the form 'key - label' built in alimenteCombos, and they pass through
        // extraitCode before being stored.
        configuration.setCdiMethod(fr.lorlerex.nemo.util.Utils.extraitCode(comboMethodeCdi.getText()));
        configuration.setAccesDonnees((fr.lorlerex.nemo.util.Utils.extraitCode(comboAccesDonnees.getText())));
        configuration.setTypePlateForme((fr.lorlerex.nemo.util.Utils.extraitCode(comboTypePlateForme.getText())));
        configuration.setMedatlasVersion(textMedatlasFormatVersion.getText());
        configuration.setOdvVersion(textOdvFormatVersion.getText());
        configuration.setNetCDFVersion(textNetCDFFormatVersion.getText());
        configuration.setBodvVersion(textBodvFormatVersion.getText());
        configuration.setModvVersion(textModvFormatVersion.getText());
        configuration.setSodvVersion(textSodvFormatVersion.getText());
        configuration.setWriteMapping(checkMapping.getSelection());
        configuration.setFichierMapping(textFichierMapping.getText());
        configuration.setDateISO(radDateISO.getSelection());
        configuration.setDefaultCode(tmpFlagsChoices.getDefaultFlagTable()); //valeur par defaut flag table
        // Each pending table goes through the FlagTable constructor, so Configuration receives new
        // FlagTable objects rather than the ones held by tmpFlagsChoices.
        ArrayList<FlagTable> flagTables = new ArrayList<FlagTable>();
        // Copy the flag tables
        for (int i = 0; i < tmpFlagsChoices.getFlagTables().size(); i++) {
            FlagTable flagTable = new FlagTable(tmpFlagsChoices.getFlagTables().get(i));
            flagTables.add(flagTable);
        }
        configuration.setFlagTables(flagTables);
        configuration.setDefaultFlag(tmpFlagsChoices.getDefaultFlag()); //valeur par defaut flag

        // When no format radio is set, getSelectedConversion gives UNKNOWN here, and that value is
        // stored as the default.
        configuration.setDefaultConversionType(getSelectedConversion());
        // save() runs before setConfig, which receives the same object obtained at the start of
        // this method.
        configuration.save();

        // sauvegarde la config
        Nemo.getInstance().setConfig(configuration);
        //reinitialise les stations
        InputDomain id = Nemo.getInstance().getDomain();
        // Stations are reset only when a domain, its cruise and its station all exist. The cruise
        // is only tested; the station is taken from the domain.
        if (id != null) {
            CruiseDomain cd = id.getCruise();
            if (cd != null) {
                StationDomain sd = id.getStation();
                if (sd != null) {
                    sd.resetStations();
                }
            }
        }
    }
    
    /**
     * Returns the pending EDMO object itself, the one updateEdmo last stored.
     */
    public EdmoChoices getTmpEdmoChoices() {
        return tmpEdmoChoices;
    }
    
    public FlagsChoices getTmpFlagsChoices() {
        return tmpFlagsChoices;
    }

    /**
     * Replaces the pending flag tables and defaults. Nothing reaches Configuration until
     * saveConfig on Validate, and Restore discards them through initFlagsTmpChoices.
     */
    public void updateFlags(ArrayList<FlagTable> flagTables, String defaultFlagTable, String defaultFlag) {
        tmpFlagsChoices.setFlagTables(flagTables);
        tmpFlagsChoices.setDefaultFlag(defaultFlag);
        tmpFlagsChoices.setDefaultFlagTable(defaultFlagTable);
    }

    /**
     * active ou desactive les controles de saisie du proxy
     *
     * @param enabled true pour activer les controles
     */
    protected void enableProxy(boolean enabled) {
        // Labels are disabled together with their fields, so each whole row greys out; the values
        // are left untouched.
        labelAdrProxy.setEnabled(enabled);
        textAdrProxy.setEnabled(enabled);
        labelPortProxy.setEnabled(enabled);
        textPortProxy.setEnabled(enabled);
        labelLoginProxy.setEnabled(enabled);
        textLoginProxy.setEnabled(enabled);
        labelPassProxy.setEnabled(enabled);
        textPassProxy.setEnabled(enabled);
    }

    /**
     * active ou desactive les controles de saisie pour la transcription CDI,
     * les champs de version de format restent toujours desactives
     *
     * @param status true pour activer les controles
     */
    protected void CDICheckMask(Boolean status) {
        // The label and the control of each CDI row follow status together. The CDI author and CSR
        // author EDMO rows in the general section are not affected.
        labelCodeEdmoDonnees.setEnabled(status);
        buttonEdmoChoiceIdCodeEdmoDonnees.setEnabled(status);
        labelIdEdmoRespDonnees.setEnabled(status);
        buttonEdmoChoiceIdEdmoRespDonnees.setEnabled(status);
        labelIdEdmoDistDonnees.setEnabled(status);
        buttonEdmoChoiceIdEdmoDistDonnees.setEnabled(status);
        labelUrlCdi.setEnabled(status);
        textUrlCdi.setEnabled(status);
        labelMethodeCdi.setEnabled(status);
        comboMethodeCdi.setEnabled(status);
        lblTypePlateForme.setEnabled(status);
        comboTypePlateForme.setEnabled(status);
        lblAccesDonnees.setEnabled(status);
        comboAccesDonnees.setEnabled(status);
        // ODV Format Version
        lblOdvFormatVersion.setEnabled(status);
        textOdvFormatVersion.setEnabled(false);
        // NETCDF Format Version
        lblNetCDFFormatVersion.setEnabled(status);
        textNetCDFFormatVersion.setEnabled(false); 
        // MEDATLAS Format Version
        lblMedatlasFormatVersion.setEnabled(status);
        textMedatlasFormatVersion.setEnabled(false);
        // BODV Format Version
        lblBodvFormatVersion.setEnabled(status);
        textBodvFormatVersion.setEnabled(false);
        // MODV Format Version
        lblModvFormatVersion.setEnabled(status);
        textModvFormatVersion.setEnabled(false);
        // SODV Format Version
        lblSodvFormatVersion.setEnabled(status);
        textSodvFormatVersion.setEnabled(false);
    }

    /**
     * fonction affichant ou non le groupe des options pour l'ODV
     */
    public void afficheGrpODV() {
        // Visible only while ODV or NetCDF is the selected format.
        grpODV.setVisible(radODV.getSelection() || radNetCDF.getSelection());
    }

    /**
     * listener d'evenent sur les radio boutton du format de sortie par defaut
     *
     * @param radio le bouton radio auquell doit etre associe le listener
     */
    private void addRadConvertListener(Button radio) {
        // SWT sends a selection event to a radio when it is selected and when it is deselected, so
        // the group visibility is recomputed whichever format radio changes.
        radio.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                afficheGrpODV();
            }
        });
    }

    /**
     * fonction renvoyant le format de la conversion par defaut
     *
     * @return le type de conversion selectionne, null si aucun sous-type
     * n'est choisi pour ODV ou NetCDF
     */
    public Global.E_TypeConversion getSelectedConversion() {
        // MedAtlas gives MEDATLAS. ODV or NetCDF combined with the mono-station or mono-file radio
        // gives the matching *_MONOSTATION or *_MULTISTATIONS value, and no format radio gives
        // UNKNOWN. The sub-type radios are read only under ODV or NetCDF, even though they keep
        // their state while grpODV is hidden.
        Global.E_TypeConversion selected = null;

        if (radMedatlas.getSelection()) {
            selected = Global.E_TypeConversion.MEDATLAS;
        } else if (radODV.getSelection()) {
            if (radODVMonoStation.getSelection()) {
                selected = Global.E_TypeConversion.ODV_MONOSTATION;
            } else if (radODVMonoFichier.getSelection()) {
                selected = Global.E_TypeConversion.ODV_MULTISTATIONS;
            }
        }        
        else if (radNetCDF.getSelection()) {
            if (radODVMonoStation.getSelection()) {
                selected = Global.E_TypeConversion.NETCDF_MONOSTATION;
            } else if (radODVMonoFichier.getSelection()) {
                selected = Global.E_TypeConversion.NETCDF_MULTISTATIONS;
            }
        }
        else {
            selected = Global.E_TypeConversion.UNKNOWN;
        }
        return selected;
    }

    /**
     * active ou desactive le controle pour le fichier de mapping
     * Menus associes au mapping de base
     *
     * @param enabled true pour activer les controles et menus
     */
    protected void mappingCheckMask(Boolean enabled) {
        // The three mapping actions are static members of ApplicationActionBarAdvisor, so this
        // changes the application menus at once, not just the dialog.
        labelFichierMapping.setEnabled(enabled);
        textFichierMapping.setEnabled(enabled);

        // menu mapping de base
        ApplicationActionBarAdvisor.mappingDatabaseEditAction.setEnabled(enabled);
        ApplicationActionBarAdvisor.mappingDatabaseExportAction.setEnabled(enabled);
        ApplicationActionBarAdvisor.mappingDatabaseImportAction.setEnabled(enabled);
    }

    /**
     * Shared by the five EDMO choice buttons. The source widget decides which EdmoChoices field
     * the new EdmoViewer edits, and the viewer receives this dialog. Events from any other widget
     * are ignored.
     */
    public class EdmoChoiceListener implements Listener {

        public void handleEvent(Event event) {
            if (event.widget == buttonEdmoChoiceIdEdmoRespCdi) {                
                edmoViewer = new EdmoViewer(OptionsDialog.this, EdmoChoices.CHOICE_IdEdmoRespCdi);
            }
            else if (event.widget == buttonEdmoChoiceIdEdmoRespCsr) {                
                edmoViewer = new EdmoViewer(OptionsDialog.this, EdmoChoices.CHOICE_IdEdmoRespCsr);
            }
            else if (event.widget == buttonEdmoChoiceIdCodeEdmoDonnees) {
                edmoViewer = new EdmoViewer(OptionsDialog.this, EdmoChoices.CHOICE_CodeEdmoDonnees);
            }
            else if (event.widget == buttonEdmoChoiceIdEdmoRespDonnees) {
                edmoViewer = new EdmoViewer(OptionsDialog.this, EdmoChoices.CHOICE_IdEdmoRespDonnees);
            }
            else if (event.widget == buttonEdmoChoiceIdEdmoDistDonnees) {
                edmoViewer = new EdmoViewer(OptionsDialog.this, EdmoChoices.CHOICE_IdEdmoDistDonnees);
            }
        }
    }

    /**
     * Opens a FlagsViewer on this dialog only for the edit button; remplissageOptions later drops
     * the reference.
     */
    public class EditFlagsListener implements Listener {
        public void handleEvent(Event event) {
            if (event.widget == editFlags) {
                // ouvre l'editeur des flags
                flagsViewer = new FlagsViewer(OptionsDialog.this);
            }
        }
    }

    /**
     * charge dans les variables tmpFlagsChoices les valeurs sauvegardees
     * dans le Configuration
     */
    private void initFlagsTmpChoices() {
        // Builds fresh pending flag choices. The tables come from Configuration in the order given
        // by FlagTable.getOrderedFlagTables, and the default flag and the default table code are
        // copied from it.
        Configuration config = Nemo.getInstance().getConfig();

        tmpFlagsChoices = new FlagsChoices();
        tmpFlagsChoices.setFlagTables(FlagTable.getOrderedFlagTables(Nemo.getInstance().getConfig().getFlagTables()));
        tmpFlagsChoices.setDefaultFlag(config.getDefaultFlag());
        tmpFlagsChoices.setDefaultFlagTable(config.getDefaultCode());
    }

    /**
     * charge dans tmpEdmoChoices les identifiants EDMO sauvegardes dans la
     * configuration
     */
    private void loadEdmoConfig() {

        //id du centre EDMO
        tmpEdmoChoices = new EdmoChoices();
        // Each call starts from a new EdmoChoices, so unsaved choices are discarded. Each stored
        // id is a decimal string, and an empty string leaves its field unset; only the CSR author
        // value is also checked for null. Example: '1234' sets 1234, and a non-numeric value
        // throws NumberFormatException out of init or remplissageOptions.
        String value = Nemo.getInstance().getConfig().getIdEdmoRespCdi();
        if (!value.isEmpty()) {
            tmpEdmoChoices.setIdEdmoRespCdi(Integer.valueOf(value));
        }
        value = Nemo.getInstance().getConfig().getIdEdmoRespCsr();
        if (value != null && !value.isEmpty()) {
            tmpEdmoChoices.setIdEdmoRespCsr(Integer.valueOf(value));
        }
        value = Nemo.getInstance().getConfig().getCodeEdmoDonnees();
        if (!value.isEmpty()) {
            tmpEdmoChoices.setCodeEdmoDonnees(Integer.valueOf(value));
        }
        value = Nemo.getInstance().getConfig().getIdEdmoRespDonnees();
        if (!value.isEmpty()) {
            tmpEdmoChoices.setIdEdmoRespDonnees(Integer.valueOf(value));
        }
        value = Nemo.getInstance().getConfig().getIdEdmoDistDonnees();
        if (!value.isEmpty()) {
            tmpEdmoChoices.setIdEdmoDistDonnees(Integer.valueOf(value));
        }
    }
    
    /**
     * Orders data-centre entries by key using compareToIgnoreCase, without looking at labels. Both
     * elements must be Map.Entry<String, String>.
     */
    class ViewerComparatorByKey extends ViewerComparator {
        @Override
        public int compare(Viewer viewer, Object elm1, Object elm2) {
            final Map.Entry<String, String> entry1 = (Map.Entry<String, String>) elm1;
            final Map.Entry<String, String> entry2 = (Map.Entry<String, String>) elm2;
            
            return entry1.getKey().compareToIgnoreCase(entry2.getKey());
        }
    }
}
