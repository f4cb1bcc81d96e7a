/*
 * Builds a command line for a batch conversion, either of one file or of a whole directory, and
 * lets the user save it as a script or run it. init() copies the current editor and domain state
 * into a FileCommandBatchModel and a DirectoryCommandBatchModel; create() then builds two tabs of
 * widgets and writes the model values into them. Each widget edit writes back into its model, the
 * dialog observes both models, and each model notification rebuilds the read-only command text for
 * the selected tab. validate() checks the required fields of that tab and, through
 * setErrorMessage, enables or disables the run button. init() has to run before create(), because
 * the widget refresh reads both models.
 */
package fr.lorlerex.nemo.ui.actions;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.command_batch_builder.BatchBuilderLogDialog;
import fr.lorlerex.nemo.command_batch_builder.FileCommandBatchModel;
import fr.lorlerex.nemo.command_batch_builder.directory.DirectoryCommandBatchModel;
import fr.lorlerex.nemo.output.cdi_summary.CDIResumeWriter;
import fr.lorlerex.nemo.ui.RulesManager;
import fr.lorlerex.nemo.ui.Utils;
import fr.lorlerex.nemo.ui.edit.file.EditFileForm;
import fr.lorlerex.nemo.util.Conversion;
import fr.lorlerex.nemo.util.Global;
import fr.lorlerex.nemo.util.Messages;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Observable;
import java.util.Observer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.RollingFileAppender;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog building batch command lines for a file or a directory conversion.
 */
public class BatchBuilderDialog extends TitleAreaDialog implements Observer {
    /**
     * Which tab the command is built for: FILE for the first tab, DIRECTORY for the second. The
     * tab selection listener switches it, and buildCommand and validate branch on it.
     */
    public enum CommandMode {
        FILE, DIRECTORY;
    }

    /**
     * True when the os.name property, lower-cased, starts with "win" (for example "Windows 11"
     * becomes "windows 11"). It selects cmd or sh, the script extension and the script header.
     */
    private final boolean isWindows;
    /**
     * Parent of the platform instance location, since the path ends in "/..". It is the working
     * directory of the run process and the cd target written into saved scripts.
     */
    private final String nemoBatchDirectoryPath;
    /**
     * Absolute path of the batch log: the file name of the "nemoBATCHFile" rolling appender,
     * appended to the batch directory. runBatch shows this file when it exists after a run.
     */
    private final String logFileName;
    /**
     * First non-null message passed to setMessage, kept so that a later null message can restore
     * it. It stays null until such a message arrives.
     */
    private String message = null;
    /**
     * Message type stored together with message.
     */
    private int messageType;

    /**
     * Backing data for the file tab; each file widget writes into it, and the dialog observes it.
     */
    private FileCommandBatchModel fileModel;
    /**
     * Backing data for the directory tab, filled and observed like fileModel.
     */
    private DirectoryCommandBatchModel dirModel;
    /**
     * Current tab mode; it is null until init() runs.
     */
    private CommandMode commandMode;

    // GUI components
    private TabFolder tabFolder;

    private Text fileInputText;
    private Text fileModelText;
    private Text fileOutputText;
    private Button fileConvMedButton;
    private Button fileConvOdvButton;
    private Button fileConvNetcdfButton;
    private Button fileConvMonoButton;
    private Button fileConvMultiButton;
    private Text fileDatasetRefText;
    private Text fileCruiseNameText;
    private Text fileCruiseCommentText;
    private Text fileLocalCsrIdentifierText;
    private Text fileBshCsrReferenceText;
    private Text fileCdiSummaryText;
    private Text fileCouplingTablePrefixText;
    private Text fileShipCodeText;
    private Button fileSortButton;
    private Button fileCouplingTableUpdateButton;

    /**
     * Read-only command preview, rebuilt on each model notification; its text is exactly what gets
     * saved or run.
     */
    private StyledText commandText;

    private Text dirInputText;
    private Text dirXMLModelText;
    private Text dirOutputText;
    private Text dirCSVText;
    /**
     * Set when the last CSV load threw an IOException; validate rejects the directory tab while it
     * is true.
     */
    private boolean csvLoadFailed = false;
    private Button dirConvMedButton;
    private Button dirConvOdvButton;
    private Button dirConvNetcdfButton;
    private Button dirConvMonoButton;
    private Button dirConvMultiButton;
    private Button dirSortButton;
    private Button dirCouplingTableUpdateButton;
    private Text dirCdiSummaryText;
    private Text dirCouplingTablePrefixText;

    public BatchBuilderDialog(final Shell parentShell) {
        super(parentShell);
        setShellStyle(SWT.APPLICATION_MODAL | SWT.BORDER | SWT.MAX | SWT.CLOSE | SWT.RESIZE);
        // With blocking off, open() returns at once instead of running an event loop until the
        // dialog closes.
        setBlockOnOpen(false);
        final String osName = System.getProperty("os.name");
        isWindows = osName.toLowerCase().startsWith("win");
        nemoBatchDirectoryPath = Platform.getLocation().toString() + File.separator + "..";
        final LoggerContext context = (LoggerContext) LogManager.getContext(false);
        // The logging configuration must hold an appender named "nemoBATCHFile" of type
        // RollingFileAppender. A missing appender gives null and the next line throws; an appender
        // of another type fails the cast.
        final RollingFileAppender rfa = (RollingFileAppender) context.getConfiguration().getAppender("nemoBATCHFile");
        // The appender's file name is appended after a separator: for logs/batch.log the result is
        // <instance location>/../logs/batch.log.
        logFileName = nemoBatchDirectoryPath + File.separator + rfa.getFileName();
    }

    /**
     * super.create() builds the dialog area and the button bar, so every widget and the run button
     * exist before updateIHM copies the model values into them. init() must already have set up
     * both models, or updateIHM fails on a null model.
     */
    @Override
    public void create() {
        super.create();
        setTitle(Messages.batchBuilder_title);
        setMessage(Messages.batchBuilder_message, IMessageProvider.INFORMATION);
        updateIHM();
    }

    /**
     * Gives the shell a starting size and the window title; the title-area heading and message are
     * set separately in create().
     */
    @Override
    protected void configureShell(final Shell newShell) {
        super.configureShell(newShell);
        newShell.setSize(810, 860);
        newShell.setText(Messages.batchBuilder_text);
    }

    /**
     * Asks the shell for its preferred size with a width hint of 450 pixels, a height computed
     * from the content, and the cached layout ignored (changed = true).
     */
    @Override
    protected Point getInitialSize() {
        return getShell().computeSize(450, SWT.DEFAULT, true);
    }

    /**
     * Replaces both models with fresh instances and fills them from the application's current
     * state. The file model is filled only when the open cruise is a single file, and the
     * directory model only when RulesManager reports a cruise in a directory. Each value is copied
     * only when it is non-null; otherwise the model keeps its own default. The dialog registers as
     * observer at the end, after all setters have run, so none of these setters rebuilds the
     * command text.
     */
    public void init() {
        fileModel = new FileCommandBatchModel();
        dirModel = new DirectoryCommandBatchModel();
        commandMode = CommandMode.FILE;
        // Requires the main view and its edit form to exist; the form supplies the original file
        // and directory names and the forced-sort flag.
        final EditFileForm editFileForm = Nemo.getInstance().getViewMain().getEditFileForm();
        final RulesManager rm = RulesManager.getInstance();
        if (editFileForm.isCruiseIsAFile()) {
            // file name
            if (editFileForm.nomFichierOrigin != null) {
                fileModel.setFileNameIn(editFileForm.nomFichierOrigin);
            }
            //model path
            if (Nemo.getInstance().getCurrentOpenModelPath() != null) {
                fileModel.setXMLModelName(Nemo.getInstance().getCurrentOpenModelPath());
            }
            // output file name
            if (Nemo.getInstance().getDomain().getMedia().getOutputFileName() != null) {
                fileModel.setFileNameOut(Nemo.getInstance().getDomain().getMedia().getOutputFileName());
            }
            // conversion type
            if (rm.getConversion() != null) {
                fileModel.setConvType(rm.getConversion());
            }
            // Multi mode is chosen when the rules ask for ODV or NetCDF multi-station output; any
            // other case sets mono.
            if (rm.isConversionToODVMultiStation() || rm.isConversionToNetCDFMultiStation()) {
                fileModel.setMulti(true);
            } else {
                fileModel.setMulti(false);
            }
            // dataset Ref
            if (Nemo.getInstance().getDomain().getCruise().getModel().getReference() != null) {
                fileModel.setDatasetRef(Nemo.getInstance().getDomain().getCruise().getModel().getReference());
            }
            // Cruise Name
            if (Nemo.getInstance().getDomain().getCruise().getModel().getName() != null) {
                fileModel.setCruiseName(Nemo.getInstance().getDomain().getCruise().getModel().getName());
            }
            // Cruise Comment
            if (Nemo.getInstance().getDomain().getCruise().getModel().getComment() != null) {
                // Carriage returns and line feeds are removed, so a comment "a\r\nb" becomes "ab"
                // and stays on one line of the command and of the single-line text field.
                final String REMOVE_CR_LF_PATTERN = "[\r\n]";
                final String cleanComment = Nemo.getInstance().getDomain().getCruise().getModel().getComment().replaceAll(REMOVE_CR_LF_PATTERN, "");
                fileModel.setCruiseComment(cleanComment);
            }
            // Local Csr Identifier
            if (Nemo.getInstance().getDomain().getCruise().getModel().getLocalCsrIdentifier() != null) {
                fileModel.setLocalCsrIdentifier(Nemo.getInstance().getDomain().getCruise().getModel().getLocalCsrIdentifier());
            }
            // Bsh Csr Reference
            if (Nemo.getInstance().getDomain().getCruise().getModel().getBshCsrReference() != null) {
                fileModel.setBshCsrReference(Nemo.getInstance().getDomain().getCruise().getModel().getBshCsrReference());
            }
            // sort
            if (editFileForm.isSortForced()) {
                fileModel.setSort(true);
            } else {
                fileModel.setSort(false);
            }
            // Cdi summary
            if (Nemo.getInstance().getConfig().isWriteCdi() && CDIResumeWriter.getInstance().getNomFichierSortie() != null) {
                // The CDI summary name is taken only when the configuration writes CDI output and
                // the writer already has an output file name.
                fileModel.setCdiSummary(CDIResumeWriter.getInstance().getNomFichierSortie());
            }
            // coupling table
            if (Nemo.getInstance().getConfig().isWriteMapping()) {
                // Coupling table update follows the mapping setting. When mapping is off, the
                // prefix is cleared to an empty string rather than left at its earlier value.
                fileModel.setCouplingTableUpdate(true);
                if (Nemo.getInstance().getDomain().getConversion().getCouplingTablePrefix() != null) {
                    fileModel.setCouplingTablePrefix(Nemo.getInstance().getDomain().getConversion().getCouplingTablePrefix());
                }
            } else {
                fileModel.setCouplingTableUpdate(false);
                fileModel.setCouplingTablePrefix("");
            }

            // Ship Code
            if (Nemo.getInstance().getDomain().getCruise().getModel().getShipCode() != null) {
                fileModel.setShipCode(Nemo.getInstance().getDomain().getCruise().getModel().getShipCode());
            }

        }
        // This block is independent of the file branch, so both models are filled in one call when
        // both conditions hold. The directory model gets only the input directory, conversion,
        // sort and coupling settings; its model directory, output directory, CSV and CDI summary
        // keep the model's defaults.
        if (rm.isCruiseInADirectory()) {
            // directory name in
            if (editFileForm.nomRepertoireOrigin != null) {
                dirModel.setDirNameIn(editFileForm.nomRepertoireOrigin);
            }
            // conversion type
            if (rm.getConversion() != null) {
                dirModel.setConvType(rm.getConversion());
            }
            if (rm.isConversionToODVMultiStation() || rm.isConversionToNetCDFMultiStation()) {
                dirModel.setMulti(true);
            } else {
                dirModel.setMulti(false);
            }
            // sort
            if (editFileForm.isSortForced()) {
                dirModel.setSort(true);
            } else {
                dirModel.setSort(false);
            }
            // coupling table
            if (Nemo.getInstance().getConfig().isWriteMapping()) {
                dirModel.setCouplingTableUpdate(true);
                if (Nemo.getInstance().getDomain().getConversion().getCouplingTablePrefix() != null) {
                    dirModel.setCouplingTablePrefix(Nemo.getInstance().getDomain().getConversion().getCouplingTablePrefix());
                }
            } else {
                dirModel.setCouplingTableUpdate(false);
                dirModel.setCouplingTablePrefix("");
            }
        }
        // Registering last means the copies above do not trigger update(). The command text is
        // built later, once widget edits start calling the setters.
        fileModel.addObserver(this);
        dirModel.addObserver(this);
    }

    /**
     * Lays out a vertical sash: the tab folder with a scrollable file tab and a scrollable
     * directory tab on top, and the command preview below.
     */
    @Override
    protected Control createDialogArea(final Composite parent) {
        final SashForm sashForm = new SashForm(parent, SWT.VERTICAL);
        final GridLayout sashFormLayout = new GridLayout();
        sashForm.setLayout(sashFormLayout);
        GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
        sashForm.setLayoutData(gridData);

        tabFolder = new TabFolder(sashForm, SWT.BORDER);
        GridLayout gridLayout = new GridLayout();
        tabFolder.setLayout(gridLayout);
        tabFolder.setLayoutData(gridData);

        // ////// FILE ///////
        final TabItem section1 = new TabItem(tabFolder, SWT.NONE);
        section1.setText(Messages.batchBuilder_fileTab);
        final ScrolledComposite sc1 = new ScrolledComposite(tabFolder, SWT.V_SCROLL | SWT.H_SCROLL);
        gridLayout = new GridLayout();
        sc1.setLayout(gridLayout);
        sc1.setLayoutData(gridData);

        final Composite composite1 = new Composite(sc1, SWT.NONE);
        gridLayout = new GridLayout();
        composite1.setLayout(gridLayout);
        composite1.setLayoutData(gridData);
        // The inner composite becomes the scrolled content; its size is fixed by setMinSize once
        // all groups have been added.
        sc1.setContent(composite1);

        // input output groups
        createFileInputOutputComposite(composite1);

        // conversion type Group
        createFileConversionComposite(composite1);

        // other
        createFileOtherComposite(composite1);

        sc1.setExpandHorizontal(true);
        sc1.setExpandVertical(true);
        // The minimum size is the content's preferred size, computed after all three groups exist.
        // When the window is smaller, scroll bars appear instead of squeezed fields.
        sc1.setMinSize(sc1.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        section1.setControl(sc1);

        // ////// DIRECTORY ///////
        final TabItem section2 = new TabItem(tabFolder, SWT.NONE);
        section2.setText(Messages.batchBuilder_directoryTab);
        final ScrolledComposite sc2 = new ScrolledComposite(tabFolder, SWT.V_SCROLL | SWT.H_SCROLL);
        gridLayout = new GridLayout();
        sc2.setLayout(gridLayout);
        sc2.setLayoutData(gridData);

        final Composite composite2 = new Composite(sc2, SWT.NONE);
        gridLayout = new GridLayout();
        composite2.setLayout(gridLayout);
        composite2.setLayoutData(gridData);
        sc2.setContent(composite2);

        // input output groups
        createDirInputOutputComposite(composite2);

        // conversion type Group
        createDirConversionComposite(composite2);

        // other
        createDirOtherComposite(composite2);

        sc2.setExpandHorizontal(true);
        sc2.setExpandVertical(true);
        sc2.setMinSize(sc2.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        section2.setControl(sc2);

        // command part
        createCommandComposite(sashForm);

        // Of the sash height, 4 parts go to the tabs and 1 part to the command preview, that is
        // 80% and 20%.
        sashForm.setWeights(new int[] { 4, 1 });
        // Switching tabs changes commandMode, so both the command text and the validation must be
        // redone for the newly selected tab.
        tabFolder.addListener(SWT.Selection, (event) -> {
            final int tabItemIndex = tabFolder.getSelectionIndex(); // get selected index
            if (tabItemIndex == 0) { // file
                commandMode = CommandMode.FILE;
                // Wrapping is on for the file command and off for the directory command, which
                // then scrolls horizontally.
                commandText.setWordWrap(true);
                commandText.setAlwaysShowScrollBars(false);
                getButton(10).setVisible(true); // run button
            } else if (tabItemIndex == 1) {// directories
                commandMode = CommandMode.DIRECTORY;
                commandText.setWordWrap(false);
                commandText.setAlwaysShowScrollBars(false);
                // On the directory tab the run button is hidden, not only disabled, so a directory
                // command can only be saved from this dialog.
                getButton(10).setVisible(false); // run button
            }
            updateCommandText();
            validate();
        });
        return sashForm;
    }

    /**
     * create input output composite.
     * 
     * @param composite1
     */
    private void createFileInputOutputComposite(final Composite composite1) {
        // Three rows of text field plus browse button: input file, XML model file and output file.
        // Each field writes its model on every keystroke and revalidates, because validate
        // requires all three.
        Group group = new Group(composite1, SWT.NONE);
        group.setText(Messages.batchBuilder_inputOutput);
        GridLayoutFactory.fillDefaults().applyTo(group);
        GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        group.setLayoutData(gridData);

        // input file
        Group inputGroup = new Group(group, SWT.NONE);
        inputGroup.setText(Messages.batchBuilder_file_inputFile);
        GridLayoutFactory.fillDefaults().numColumns(2).equalWidth(false).applyTo(inputGroup);
        inputGroup.setLayoutData(gridData);

        fileInputText = new Text(inputGroup, SWT.BORDER);
        fileInputText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        fileInputText.addModifyListener((event) -> {
            fileModel.setFileNameIn(fileInputText.getText());
            validate();
        });
        final Button inputButton = new Button(inputGroup, SWT.PUSH);
        inputButton.setText(Messages.button_browse);
        inputButton.addListener(SWT.Selection, (event) -> {
            // Browsing starts in the configured cruises directory; a cancelled dialog returns null
            // and leaves both the field and the model unchanged.
            final FileDialog dialog = new FileDialog(Display.getCurrent().getActiveShell(), SWT.APPLICATION_MODAL | SWT.OPEN);
            dialog.setFilterPath(Nemo.getInstance().getConfig().getCruisesDirectory());
            final String fileName = dialog.open();
            if (fileName != null) {
                fileModel.setFileNameIn(fileName);
                // setText fires the modify listener above, which sets the model again and runs
                // validate.
                fileInputText.setText(fileName);
            }
        });

        // model file
        Group modelFileGroup = new Group(group, SWT.NONE);
        modelFileGroup.setText(Messages.batchBuilder_file_modelFile);
        GridLayoutFactory.fillDefaults().numColumns(2).equalWidth(false).applyTo(modelFileGroup);
        modelFileGroup.setLayoutData(gridData);

        fileModelText = new Text(modelFileGroup, SWT.BORDER);
        fileModelText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        fileModelText.addModifyListener((event) -> {
            fileModel.setXMLModelName(fileModelText.getText());
            validate();
        });

        final Button modelButton = new Button(modelFileGroup, SWT.PUSH);
        modelButton.setText(Messages.button_browse);
        modelButton.addListener(SWT.Selection, (event) -> {
            final FileDialog dialog = new FileDialog(Display.getCurrent().getActiveShell(), SWT.APPLICATION_MODAL | SWT.OPEN);
            dialog.setFilterPath(Nemo.getInstance().getConfig().getModelsDirectory() + File.separator);
            dialog.setText(Messages.dialog_openModel);
            // Only XML files are offered as models.
            final String[] extensions = { "*.xml" };
            dialog.setFilterExtensions(extensions);
            final String modelName = dialog.open();
            if (modelName != null) {
                fileModel.setXMLModelName(modelName);
                fileModelText.setText(modelName);
            }
        });

        // output file
        Group outputGroup = new Group(group, SWT.NONE);
        outputGroup.setText(Messages.batchBuilder_file_outputFile);
        GridLayoutFactory.fillDefaults().numColumns(2).equalWidth(false).applyTo(outputGroup);
        outputGroup.setLayoutData(gridData);

        fileOutputText = new Text(outputGroup, SWT.BORDER);
        fileOutputText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        fileOutputText.addModifyListener((event) -> {
            fileModel.setFileNameOut(fileOutputText.getText());
            validate();
        });

        final Button outputButton = new Button(outputGroup, SWT.PUSH);
        outputButton.setText(Messages.button_browse);
        outputButton.addListener(SWT.Selection, (event) -> {
            final FileDialog dialog = new FileDialog(Display.getCurrent().getActiveShell(), SWT.APPLICATION_MODAL | SWT.SAVE);
            dialog.setText(Messages.edit_convert_outputFilename);
            final String ext1 = ".txt", ext2 = ".nc", ext3 = ".*";
            final String[] extensions = new String[] { "*" + ext1, "*" + ext2, "*" + ext3 };
            dialog.setFilterExtensions(extensions);
            // The start folder is the parent of the edit form's current directory name, cut at its
            // last separator: "/data/cruises/c1" gives "/data/cruises". Without a directory name,
            // the cruises directory from the configuration is used.
            final String nomRepertoire = Nemo.getInstance().getViewMain().getEditFileForm().nomRepertoire;
            if ((nomRepertoire != null) && (!nomRepertoire.isEmpty())) {
                dialog.setFilterPath(nomRepertoire.substring(0, nomRepertoire.lastIndexOf(File.separator)));
            } else {
                dialog.setFilterPath(Nemo.getInstance().getConfig().getCruisesDirectory());
            }
            final String nomFichierSortie = dialog.open();
            if (nomFichierSortie != null) {
                fileModel.setFileNameOut(nomFichierSortie);
                fileOutputText.setText(nomFichierSortie);
            }
        });
    }

    /**
     * create file conversion composite.
     * 
     * @param composite1
     */
    private void createFileConversionComposite(final Composite composite1) {
        // Two side-by-side groups hold the conversion type radios and the mono/multi radios; each
        // radio writes one value into the file model when selected.
        Group group = new Group(composite1, SWT.NONE);
        group.setText(Messages.batchBuilder_conversion);
        GridLayoutFactory.fillDefaults().numColumns(2).applyTo(group);
        GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        group.setLayoutData(gridData);

        // convert type
        final Group convTypeGroup = new Group(group, SWT.NONE);
        convTypeGroup.setText(Messages.batchBuilder_conversionType);
        GridLayoutFactory.fillDefaults().applyTo(convTypeGroup);
        convTypeGroup.setLayoutData(gridData);

        fileConvMedButton = new Button(convTypeGroup, SWT.RADIO);
        fileConvMedButton.setText(Messages.batchBuilder_conversion_medatlas);
        fileConvMedButton.addListener(SWT.Selection, (event) -> fileModel.setConvType(Conversion.MEDATLAS));
        fileConvOdvButton = new Button(convTypeGroup, SWT.RADIO);
        fileConvOdvButton.setText(Messages.batchBuilder_conversion_odv);
        fileConvOdvButton.addListener(SWT.Selection, (event) -> fileModel.setConvType(Conversion.ODV));

        fileConvNetcdfButton = new Button(convTypeGroup, SWT.RADIO);
        fileConvNetcdfButton.setText(Messages.batchBuilder_conversion_netcdf);
        fileConvNetcdfButton.addListener(SWT.Selection, (event) -> fileModel.setConvType(Conversion.NETCDF));

        // convert option
        final Group convOptionGroup = new Group(group, SWT.NONE);
        convOptionGroup.setText(Messages.batchBuilder_conversionOption);
        GridLayoutFactory.fillDefaults().applyTo(convOptionGroup);
        convOptionGroup.setLayoutData(gridData);
        fileConvMonoButton = new Button(convOptionGroup, SWT.RADIO);
        fileConvMonoButton.setText(Messages.batchBuilder_conversion_mono);
        fileConvMonoButton.addListener(SWT.Selection, (event) -> fileModel.setMulti(false));

        fileConvMultiButton = new Button(convOptionGroup, SWT.RADIO);
        fileConvMultiButton.setText(Messages.batchBuilder_conversion_multi);
        fileConvMultiButton.addListener(SWT.Selection, (event) -> fileModel.setMulti(true));

        // An empty label adds a third row to the option group, matching the three radio buttons of
        // the type group.
        new Label(convOptionGroup, SWT.NONE);
    }

    /**
     * create file other composite.
     * 
     * @param composite1
     */
    private void createFileOtherComposite(final Composite composite1) {
        // Optional fields in a two-column label/field grid. Their listeners only update the model
        // and never call validate, because none of these fields is required.
        Group group = new Group(composite1, SWT.NONE);
        group.setText(Messages.batchBuilder_other);
        GridLayoutFactory.fillDefaults().numColumns(2).applyTo(group);
        GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        group.setLayoutData(gridData);

        // dataset Ref
        final Label datasetRefLabel = new Label(group, SWT.NONE);
        datasetRefLabel.setText(Messages.batchBuilder_file_datasetRef);
        fileDatasetRefText = new Text(group, SWT.BORDER);
        gridData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        fileDatasetRefText.setLayoutData(gridData);
        fileDatasetRefText.addModifyListener((event) -> fileModel.setDatasetRef(fileDatasetRefText.getText()));

        // cruise name
        final Label cruiseNameLabel = new Label(group, SWT.NONE);
        cruiseNameLabel.setText(Messages.batchBuilder_file_cruiseName);
        fileCruiseNameText = new Text(group, SWT.BORDER);
        fileCruiseNameText.setLayoutData(gridData);
        fileCruiseNameText.addModifyListener((event) -> fileModel.setCruiseName(fileCruiseNameText.getText()));

        // cruise comment
        final Label cruiseCommentLabel = new Label(group, SWT.NONE);
        cruiseCommentLabel.setText(Messages.batchBuilder_file_cruiseComment);
        fileCruiseCommentText = new Text(group, SWT.BORDER);
        fileCruiseCommentText.setLayoutData(gridData);
        fileCruiseCommentText.addModifyListener((event) -> fileModel.setCruiseComment(fileCruiseCommentText.getText()));

        // localCsrIdentifier
        final Label localCsrIdentifierLabel = new Label(group, SWT.NONE);
        localCsrIdentifierLabel.setText(Messages.batchBuilder_file_localCsrIdentifier);
        fileLocalCsrIdentifierText = new Text(group, SWT.BORDER);
        fileLocalCsrIdentifierText.setLayoutData(gridData);
        fileLocalCsrIdentifierText.addModifyListener((event) -> fileModel.setLocalCsrIdentifier(fileLocalCsrIdentifierText.getText()));

        // bshCsrReference
        final Label bshCsrReferenceLabel = new Label(group, SWT.NONE);
        bshCsrReferenceLabel.setText(Messages.batchBuilder_file_bshCsrReference);
        fileBshCsrReferenceText = new Text(group, SWT.BORDER);
        fileBshCsrReferenceText.setLayoutData(gridData);
        fileBshCsrReferenceText.addModifyListener((event) -> fileModel.setBshCsrReference(fileBshCsrReferenceText.getText()));

        // sort
        final Label fileSortLabel = new Label(group, SWT.NONE);
        fileSortLabel.setText(Messages.batchBuilder_sort);
        // A check box whose label sits in the left column; its selection is copied into the model
        // on each click.
        fileSortButton = new Button(group, SWT.CHECK);
        fileSortButton.addListener(SWT.Selection, (event) -> fileModel.setSort(fileSortButton.getSelection()));

        // cdi summary
        final Label cdiSummaryLabel = new Label(group, SWT.NONE);
        cdiSummaryLabel.setText(Messages.batchBuilder_file_cdiSummary);
        // A nested two-column composite puts the text field and its browse button inside the
        // single right-hand cell of the grid.
        final Composite cdiSummaryCompsoite = new Composite(group, SWT.NONE);
        GridLayoutFactory.fillDefaults().numColumns(2).equalWidth(false).applyTo(cdiSummaryCompsoite);
        cdiSummaryCompsoite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
        fileCdiSummaryText = new Text(cdiSummaryCompsoite, SWT.BORDER);
        fileCdiSummaryText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        fileCdiSummaryText.addModifyListener((event) -> fileModel.setCdiSummary(fileCdiSummaryText.getText()));
        final Button cdiSummaryButton = new Button(cdiSummaryCompsoite, SWT.PUSH);
        cdiSummaryButton.setText(Messages.button_browse);
        // Picks the CDI summary as a .txt file through a save dialog that starts in the cruises
        // directory.
        cdiSummaryButton.addListener(SWT.Selection, (event) -> {
            final FileDialog dialog = new FileDialog(Display.getCurrent().getActiveShell(), SWT.APPLICATION_MODAL | SWT.SAVE);
            dialog.setText(Messages.CDIResumeWriter_choixFichier);
            dialog.setFilterPath(Nemo.getInstance().getConfig().getCruisesDirectory());
            final String[] extensions = { "*.txt" };
            dialog.setFilterExtensions(extensions);
            final String fileName = dialog.open();
            if (fileName != null) {
                fileModel.setCdiSummary(fileName);
                fileCdiSummaryText.setText(fileName);
            }
        });

        // coupling table
        final Label fileCouplingTableUpdateLabel = new Label(group, SWT.NONE);
        fileCouplingTableUpdateLabel.setText(Messages.batchBuilder_couplingUpdate);
        fileCouplingTableUpdateButton = new Button(group, SWT.CHECK);
        // The prefix field is enabled only while the update box is checked; unchecking keeps the
        // prefix text and its model value.
        fileCouplingTableUpdateButton.addListener(SWT.Selection, (event) -> {
            fileModel.setCouplingTableUpdate(fileCouplingTableUpdateButton.getSelection());
            fileCouplingTablePrefixText.setEnabled(fileCouplingTableUpdateButton.getSelection());
        });

        final Label couplingTablePrefixLabel = new Label(group, SWT.NONE);
        couplingTablePrefixLabel.setText(Messages.batchBuilder_couplingTablePrefix);
        fileCouplingTablePrefixText = new Text(group, SWT.BORDER);
        fileCouplingTablePrefixText.setLayoutData(gridData);
        fileCouplingTablePrefixText.addModifyListener((event) -> fileModel.setCouplingTablePrefix(fileCouplingTablePrefixText.getText()));

        // ship code
        final Label shipCodeLabel = new Label(group, SWT.NONE);
        shipCodeLabel.setText(Messages.batchBuilder_file_shipCode);
        fileShipCodeText = new Text(group, SWT.BORDER);
        fileShipCodeText.setLayoutData(gridData);
        fileShipCodeText.addModifyListener((event) -> fileModel.setShipCode(fileShipCodeText.getText()));


    }

    /**
     * create input output composite.
     * 
     * @param composite2
     */
    private void createDirInputOutputComposite(final Composite composite2) {
        // Directory tab inputs: input directory, XML model directory, output directory and a
        // read-only CSV file. validate requires all four, so each modify listener revalidates.
        Group group = new Group(composite2, SWT.NONE);
        group.setText(Messages.batchBuilder_inputOutput);
        GridLayoutFactory.fillDefaults().applyTo(group);
        GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        group.setLayoutData(gridData);

        // input directory
        Group inputGroup = new Group(group, SWT.NONE);
        inputGroup.setText(Messages.batchBuilder_dir_inputDir);
        GridLayoutFactory.fillDefaults().numColumns(2).equalWidth(false).applyTo(inputGroup);
        inputGroup.setLayoutData(gridData);

        dirInputText = new Text(inputGroup, SWT.BORDER);
        dirInputText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        dirInputText.addModifyListener((event) -> {
            dirModel.setDirNameIn(dirInputText.getText());
            validate();
        });
        final Button inputButton = new Button(inputGroup, SWT.PUSH);
        inputButton.setText(Messages.button_browse);
        // A directory browser that starts in the cruises directory; cancel returns null and
        // changes nothing.
        inputButton.addListener(SWT.Selection, (Event event) -> {
            final DirectoryDialog dialog = new DirectoryDialog(Display.getCurrent().getActiveShell(), SWT.APPLICATION_MODAL | SWT.OPEN);
            dialog.setFilterPath(Nemo.getInstance().getConfig().getCruisesDirectory());
            final String dirName = dialog.open();
            if (dirName != null) {
                dirModel.setDirNameIn(dirName);
                dirInputText.setText(dirName);
            }
        });


        // model xml directory
        Group modelDirGroup = new Group(group, SWT.NONE);
        modelDirGroup.setText(Messages.batchBuilder_dir_modelDir);
        GridLayoutFactory.fillDefaults().numColumns(2).equalWidth(false).applyTo(modelDirGroup);
        modelDirGroup.setLayoutData(gridData);

        dirXMLModelText = new Text(modelDirGroup, SWT.BORDER);
        dirXMLModelText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        dirXMLModelText.addModifyListener((event) -> {
            dirModel.setDirXMLModel(dirXMLModelText.getText());
            validate();
        });

        final Button modelButton = new Button(modelDirGroup, SWT.PUSH);
        modelButton.setText(Messages.button_browse);
        modelButton.addListener(SWT.Selection, (event) -> {
            final DirectoryDialog dialog = new DirectoryDialog(Display.getCurrent().getActiveShell(), SWT.APPLICATION_MODAL | SWT.OPEN);
            // The model-directory browser starts in the cruises directory, unlike the file tab's
            // model-file browser, which starts in the models directory.
            dialog.setFilterPath(Nemo.getInstance().getConfig().getCruisesDirectory());
            final String dirName = dialog.open();
            if (dirName != null) {
                dirModel.setDirXMLModel(dirName);
                dirXMLModelText.setText(dirName);
            }
        });

        // output directory
        Group outputDirGroup = new Group(group, SWT.NONE);
        outputDirGroup.setText(Messages.batchBuilder_dir_outputDir);
        GridLayoutFactory.fillDefaults().numColumns(2).equalWidth(false).applyTo(outputDirGroup);
        outputDirGroup.setLayoutData(gridData);

        dirOutputText = new Text(outputDirGroup, SWT.BORDER);
        dirOutputText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        dirOutputText.addModifyListener((event) -> {
            dirModel.setDirNameOut(dirOutputText.getText());
            validate();
        });

        final Button outputButton = new Button(outputDirGroup, SWT.PUSH);
        outputButton.setText(Messages.button_browse);
        // Same start-folder rule as the file tab's output browser: the parent of the edit form's
        // directory name, otherwise the cruises directory.
        outputButton.addListener(SWT.Selection, event -> {
            final DirectoryDialog dialog = new DirectoryDialog(Display.getCurrent().getActiveShell(), SWT.APPLICATION_MODAL | SWT.SAVE);
            final String nomRepertoire = Nemo.getInstance().getViewMain().getEditFileForm().nomRepertoire;
            if ((nomRepertoire != null) && (!nomRepertoire.isEmpty())) {
                dialog.setFilterPath(nomRepertoire.substring(0, nomRepertoire.lastIndexOf(File.separator)));
            } else {
                dialog.setFilterPath(Nemo.getInstance().getConfig().getCruisesDirectory());
            }
            final String nomDirSortie = dialog.open();
            if (nomDirSortie != null) {
                dirModel.setDirNameOut(nomDirSortie);
                dirOutputText.setText(nomDirSortie);
            }
        });

        // csv file model
        Group csvFileGroup = new Group(group, SWT.NONE);
        csvFileGroup.setText(Messages.batchBuilder_dir_csvFile);
        GridLayoutFactory.fillDefaults().numColumns(2).equalWidth(false).applyTo(csvFileGroup);
        csvFileGroup.setLayoutData(gridData);

        // The CSV field is read-only, so its text changes only through browse or updateIHM. Each
        // non-empty value loads the CSV model. An IOException is printed and blocks
        // validation.
        dirCSVText = new Text(csvFileGroup, SWT.BORDER | SWT.READ_ONLY);
        dirCSVText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        dirCSVText.addModifyListener((event) -> {
            dirModel.setCSVName(dirCSVText.getText());
            // The flag is cleared before each attempt, so picking a new file or clearing the field
            // drops an earlier failure.
            csvLoadFailed = false;
            if ((dirCSVText.getText() != null) && (!dirCSVText.getText().isEmpty())) {
                try {
                    dirModel.readAndLoadCSVModel();
                } catch (final IOException e) {
                    e.printStackTrace();
                    csvLoadFailed = true;
                }
            }
            validate();
        });

        final Button csvButton = new Button(csvFileGroup, SWT.PUSH);
        csvButton.setText(Messages.button_browse);
        csvButton.addListener(SWT.Selection, (event) -> {
            final FileDialog dialog = new FileDialog(Display.getCurrent().getActiveShell(), SWT.APPLICATION_MODAL | SWT.OPEN);
            // CSV files are looked up in the models directory.
            dialog.setFilterPath(Nemo.getInstance().getConfig().getModelsDirectory() + File.separator);
            dialog.setText(Messages.dialog_openModel);
            final String[] extensions = { "*.csv" };
            dialog.setFilterExtensions(extensions);
            final String csvName = dialog.open();
            if (csvName != null) {
                dirModel.setCSVName(csvName);
                // setText fires the modify listener, which stores the name, loads the CSV, sets
                // csvLoadFailed and revalidates.
                dirCSVText.setText(csvName);
                try {
                    dirModel.readAndLoadCSVModel();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * create conversion composite.
     * 
     * @param composite2
     */
    private void createDirConversionComposite(final Composite composite2) {
        // Mirror of the file tab's conversion groups, writing into the directory model instead.
        Group group = new Group(composite2, SWT.NONE);
        group.setText(Messages.batchBuilder_conversion);
        GridLayoutFactory.fillDefaults().numColumns(2).applyTo(group);
        GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        group.setLayoutData(gridData);

        // convert type
        final Group convTypeGroup = new Group(group, SWT.NONE);
        convTypeGroup.setText(Messages.batchBuilder_conversionType);
        GridLayoutFactory.fillDefaults().applyTo(convTypeGroup);
        convTypeGroup.setLayoutData(gridData);

        dirConvMedButton = new Button(convTypeGroup, SWT.RADIO);
        dirConvMedButton.setText(Messages.batchBuilder_conversion_medatlas);
        dirConvMedButton.addListener(SWT.Selection, (event) -> dirModel.setConvType(Conversion.MEDATLAS));
        dirConvOdvButton = new Button(convTypeGroup, SWT.RADIO);
        dirConvOdvButton.setText(Messages.batchBuilder_conversion_odv);
        dirConvOdvButton.addListener(SWT.Selection, (event) -> dirModel.setConvType(Conversion.ODV));

        dirConvNetcdfButton = new Button(convTypeGroup, SWT.RADIO);
        dirConvNetcdfButton.setText(Messages.batchBuilder_conversion_netcdf);
        dirConvNetcdfButton.addListener(SWT.Selection, (event) -> dirModel.setConvType(Conversion.NETCDF));

        // convert option
        final Group convOptionGroup = new Group(group, SWT.NONE);
        convOptionGroup.setText(Messages.batchBuilder_conversionOption);
        GridLayoutFactory.fillDefaults().applyTo(convOptionGroup);
        convOptionGroup.setLayoutData(gridData);
        dirConvMonoButton = new Button(convOptionGroup, SWT.RADIO);
        dirConvMonoButton.setText(Messages.batchBuilder_conversion_mono);
        dirConvMonoButton.addListener(SWT.Selection, (event) -> dirModel.setMulti(false));

        dirConvMultiButton = new Button(convOptionGroup, SWT.RADIO);
        dirConvMultiButton.setText(Messages.batchBuilder_conversion_multi);
        dirConvMultiButton.addListener(SWT.Selection, (event) -> dirModel.setMulti(true));

        // Blank third row, as in the file tab.
        new Label(convOptionGroup, SWT.NONE);
    }

    /**
     * create other composite.
     * 
     * @param composite2
     */
    private void createDirOtherComposite(final Composite composite2) {
        // Optional directory settings: sort flag, CDI summary directory and coupling table.
        // validate checks none of them.
        Group group = new Group(composite2, SWT.NONE);
        group.setText(Messages.batchBuilder_other);
        GridLayoutFactory.fillDefaults().numColumns(2).applyTo(group);
        GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, false);
        group.setLayoutData(gridData);
        // sort
        final Label dirSortLabel = new Label(group, SWT.NONE);
        dirSortLabel.setText(Messages.batchBuilder_sort);
        dirSortButton = new Button(group, SWT.CHECK);
        dirSortButton.addListener(SWT.Selection, (event) -> dirModel.setSort(dirSortButton.getSelection()));

        // cdi summary
        final Label cdiSummaryLabel = new Label(group, SWT.NONE);
        cdiSummaryLabel.setText(Messages.batchBuilder_dir_cdiSummary);

        final Composite cdiSummaryCompsoite = new Composite(group, SWT.NONE);
        GridLayoutFactory.fillDefaults().numColumns(2).equalWidth(false).applyTo(cdiSummaryCompsoite);
        cdiSummaryCompsoite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
        dirCdiSummaryText = new Text(cdiSummaryCompsoite, SWT.BORDER);
        dirCdiSummaryText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        dirCdiSummaryText.addModifyListener((event) -> dirModel.setDirCdiSummary(dirCdiSummaryText.getText()));
        final Button cdiSummaryButton = new Button(cdiSummaryCompsoite, SWT.PUSH);
        cdiSummaryButton.setText(Messages.button_browse);
        // On the directory tab the CDI summary is a directory, so it is chosen with a directory
        // dialog rather than a file dialog.
        cdiSummaryButton.addListener(SWT.Selection, (event) -> {
            final DirectoryDialog dialog = new DirectoryDialog(Display.getCurrent().getActiveShell(), SWT.APPLICATION_MODAL | SWT.OPEN);
            dialog.setFilterPath(Nemo.getInstance().getConfig().getCruisesDirectory());
            final String dirName = dialog.open();
            if (dirName != null) {
                dirModel.setDirCdiSummary(dirName);
                dirCdiSummaryText.setText(dirName);
            }
        });

        // coupling table
        final Label dirCouplingTableUpdateLabel = new Label(group, SWT.NONE);
        dirCouplingTableUpdateLabel.setText(Messages.batchBuilder_couplingUpdate);
        dirCouplingTableUpdateButton = new Button(group, SWT.CHECK);
        // Checking the box enables the prefix field; unchecking disables it but keeps its text.
        dirCouplingTableUpdateButton.addListener(SWT.Selection, (event) -> {
            dirModel.setCouplingTableUpdate(dirCouplingTableUpdateButton.getSelection());
            dirCouplingTablePrefixText.setEnabled(dirCouplingTableUpdateButton.getSelection());
        });

        final Label couplingTablePrefixLabel = new Label(group, SWT.NONE);
        couplingTablePrefixLabel.setText(Messages.batchBuilder_couplingTablePrefix);
        dirCouplingTablePrefixText = new Text(group, SWT.BORDER);
        dirCouplingTablePrefixText.setLayoutData(gridData);
        dirCouplingTablePrefixText.addModifyListener((event) -> dirModel.setCouplingTablePrefix(dirCouplingTablePrefixText.getText()));
    }

    /**
     * create command composite.
     * 
     * @param composite
     */
    private void createCommandComposite(final Composite composite) {
        // Bottom pane of the sash, holding the read-only command preview.
        final Composite cmdComposite = new Composite(composite, SWT.NONE);
        cmdComposite.setLayout(new GridLayout());
        cmdComposite.setLayoutData(new GridData(SWT.FILL, SWT.END, true, true));

        Group group = new Group(cmdComposite, SWT.NONE);
        group.setText(Messages.batchBuilder_commandLine);
        group.setLayout(new GridLayout());
        GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
        group.setLayoutData(gridData);
        // Read-only, so the user can select and copy the command, but it changes only through
        // updateCommandText.
        commandText = new StyledText(group, SWT.BORDER | SWT.MULTI | SWT.READ_ONLY | SWT.V_SCROLL | SWT.H_SCROLL);
        commandText.setLayoutData(gridData);
        commandText.setWordWrap(true);
        commandText.setAlwaysShowScrollBars(false);
    }

    /**
     * Adds the reset, save, run and cancel buttons. The run button starts disabled and is enabled
     * only by setErrorMessage(null), which validate calls once the required fields of the current
     * tab are filled.
     */
    @Override
    protected void createButtonsForButtonBar(final Composite parent) {
        // button ids: 8 = reset, 11 = save, 10 = run
        Button resetButton = createButton(parent, 8, Messages.batchBuilder_button_reset, false);
        Button saveCommandInFile = createButton(parent, 11, Messages.batchBuilder_button_save, false);
        Button runBatch = createButton(parent, 10, Messages.batchBuilder_button_run, false);
        createButton(parent, IDialogConstants.CANCEL_ID, Messages.button_cancel, false);

        // Both models return to their defaults, then updateIHM writes those defaults into every
        // widget; the resulting modify events rebuild the command and revalidate.
        resetButton.addListener(SWT.Selection, (event) -> {
            fileModel.init();
            dirModel.init();
            updateIHM();
        });

        // An IOException from writing is shown in an error dialog, and its stack trace is printed.
        saveCommandInFile.addListener(SWT.Selection, (event) -> {
            try {
                saveCommandInFile();
            } catch (final IOException e) {
                e.printStackTrace();
                MessageDialog.openError(getShell(), Messages.error, e.getLocalizedMessage());
            }
        });
        runBatch.setEnabled(false);
        runBatch.addListener(SWT.Selection, (event) -> runBatch());
    }

    /**
     * Asks for a target file and writes the script header followed by the current command text,
     * encoded as UTF-8. The dialog offers .bat on Windows and .sh elsewhere, plus .txt.
     */
    private void saveCommandInFile() throws IOException {
        final FileDialog dialog = new FileDialog(Display.getCurrent().getActiveShell(), SWT.APPLICATION_MODAL | SWT.SAVE);
        dialog.setFilterPath(Nemo.getInstance().getConfig().getCruisesDirectory());
        final String osExt = (isWindows) ? ".bat" : ".sh";
        final String[] extensions = new String[] { "*" + osExt, "*.txt" };
        dialog.setFilterExtensions(extensions);
        final String commandFileName = dialog.open();
        boolean save = false;
        if (commandFileName != null) {// pas annule
            final File fich = new File(commandFileName);
            // An existing file needs confirmation. Answering No opens the file dialog again
            // through a recursive call; this call then ends with save still false, so only the
            // inner call can write.
            if (fich.exists()) {
                final MessageBox mb = new MessageBox(Utils.getMainShell(), SWT.ICON_WARNING | SWT.APPLICATION_MODAL | SWT.YES | SWT.NO);
                mb.setMessage(Messages.confirm_eraseFile);
                final int reponse = mb.open();
                if (reponse == SWT.NO) {
                    saveCommandInFile();
                } else {
                    save = true;
                }
            } else {
                save = true;
            }
            if (save) {
                final File output = new File(commandFileName);
                // try-with-resources closes the writer and the stream even when a write throws,
                // and the exception then reaches the save listener. FileOutputStream replaces any
                // earlier content of the file.
                try (final OutputStream outputStream = new FileOutputStream(output);
                        final OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream, "UTF-8")) {
                    // The header comes first, so the command runs from the batch directory. On
                    // Windows the console is first switched to code page 65001 (UTF-8); elsewhere
                    // a sh shebang line comes first.
                    outputStreamWriter.write(buildCommandHeader());
                    outputStreamWriter.write(commandText.getText());
                }
            }
        }
    }

    /**
     * Runs the previewed command through the platform shell in the batch directory and waits for
     * it on the calling thread, so the dialog does not respond until the process ends. Afterwards
     * the batch log is shown if it exists; otherwise a plain success or error message depends on
     * the exit code.
     */
    protected void runBatch() {
        final String commandString = commandText.getText();
        final ProcessBuilder builder = constructBatchProcessBuilder(commandString);
        // The child writes straight to this application's own standard output and error, so no
        // pipe has to be drained to keep it from blocking.
        builder.redirectOutput(ProcessBuilder.Redirect.INHERIT);
        builder.redirectError(ProcessBuilder.Redirect.INHERIT);
        try {
            final Process process = builder.start();

            final int exitCode = process.waitFor();
            assert exitCode == 0;
            final File logFile = new File(logFileName);
            if (logFile.exists()) {
                final BatchBuilderLogDialog dialog = new BatchBuilderLogDialog(Display.getCurrent().getActiveShell(), exitCode, logFileName);
                dialog.open();
            } else {
                // Without a log file, exit code 0 means success and any other value means an
                // error.
                if (exitCode == 0) {
                    MessageDialog.openInformation(Display.getCurrent().getActiveShell(), Messages.success, Messages.success);
                } else {
                    MessageDialog.openError(Display.getCurrent().getActiveShell(), Messages.error, Messages.error);
                }
            }
        } catch (final IOException e) {
            // Failures to start the process or to wait for it are only printed to standard error;
            // no dialog is shown for them.
            e.printStackTrace();
        } catch (final InterruptedException e) {
            e.printStackTrace();
        }
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.dialogs.Dialog#cancelPressed()
     */
    @Override
    protected void cancelPressed() {
        // Closes the dialog directly; unlike the default JFace cancel handling, no return code is
        // set first.
        this.close();
    }

    /**
     * update IHM.
     */
    protected void updateIHM() {
        // file input
        fileInputText.setText(fileModel.getFileNameIn());
        // Copies every model value into its widget. SWT's Text.setText rejects null, so each
        // string getter used here must return a non-null value. Each setText fires its modify
        // listener, which writes the same value back and, for required fields, revalidates. Check
        // and radio selections set here fire no selection events, so their models are not written
        // again.
        fileOutputText.setText(fileModel.getFileNameOut());
        fileModelText.setText(fileModel.getXMLModelName());
        fileConvMedButton.setSelection(fileModel.getConvType() == Conversion.MEDATLAS);
        fileConvOdvButton.setSelection(fileModel.getConvType() == Conversion.ODV);
        fileConvNetcdfButton.setSelection(fileModel.getConvType() == Conversion.NETCDF);
        // Mono and multi are always opposites, so exactly one of the two radios is selected.
        fileConvMonoButton.setSelection(!fileModel.isMulti());
        fileConvMultiButton.setSelection(fileModel.isMulti());
        fileDatasetRefText.setText(fileModel.getDatasetRef());
        fileCruiseNameText.setText(fileModel.getCruiseName());
        fileCruiseCommentText.setText(fileModel.getCruiseComment());
        fileLocalCsrIdentifierText.setText(fileModel.getLocalCsrIdentifier());
        fileBshCsrReferenceText.setText(fileModel.getBshCsrReference());
        fileSortButton.setSelection(fileModel.isSort());
        fileCdiSummaryText.setText(fileModel.getCdiSummary());
        fileCouplingTableUpdateButton.setSelection(fileModel.isCouplingTableUpdate());
        // The prefix field's enabled state follows the check box, as in the check box listener.
        fileCouplingTablePrefixText.setEnabled(fileModel.isCouplingTableUpdate());
        fileCouplingTablePrefixText.setText(fileModel.getCouplingTablePrefix());
        fileShipCodeText.setText(fileModel.getShipCode());

        //directory input
        dirInputText.setText(dirModel.getDirNameIn());
        dirXMLModelText.setText(dirModel.getDirXMLModel());
        dirOutputText.setText(dirModel.getDirNameOut());
        dirCSVText.setText(dirModel.getCSVName());
        dirConvMedButton.setSelection(dirModel.getConvType() == Conversion.MEDATLAS);
        dirConvOdvButton.setSelection(dirModel.getConvType() == Conversion.ODV);
        dirConvNetcdfButton.setSelection(dirModel.getConvType() == Conversion.NETCDF);
        dirConvMonoButton.setSelection(!dirModel.isMulti());
        dirConvMultiButton.setSelection(dirModel.isMulti());
        dirSortButton.setSelection(dirModel.isSort());
        dirCdiSummaryText.setText(dirModel.getDirCdiSummary());
        dirCouplingTableUpdateButton.setSelection(dirModel.isCouplingTableUpdate());
        dirCouplingTablePrefixText.setEnabled(dirModel.isCouplingTableUpdate());
        dirCouplingTablePrefixText.setText(dirModel.getCouplingTablePrefix());
    }

    /**
     * Build command line.
     * 
     * @return command
     */
    private String buildCommand() {
        // Delegates to the model of the current mode; with no mode set, it returns an empty
        // string.
        final StringBuilder command = new StringBuilder();
        if (commandMode == CommandMode.FILE) {
            command.append(fileModel.buildCommand());
        } else if (commandMode == CommandMode.DIRECTORY) {
            command.append(dirModel.buildCommand());
        }
        return command.toString();
    }


    /**
     * Build command line header.
     * 
     * @return command header
     */
    private String buildCommandHeader() {
        // Script header: a shebang and a blank line for sh, or a switch to code page 65001 for
        // cmd, followed by a cd into the batch directory. Example on Linux with the instance
        // location /home/u/ws: "#!/bin/sh", an empty line, then "cd /home/u/ws/..".
        final StringBuilder commandHeader = new StringBuilder();
        if (!isWindows) {
            commandHeader.append("#!/bin/sh" + Global.LINE_SEPARATOR + Global.LINE_SEPARATOR);
        } else {
            commandHeader.append("chcp 65001" + Global.LINE_SEPARATOR);
        }
        // Quoted only when it holds a space, so other paths keep the plain "cd <path>" line.
        commandHeader.append("cd " + (nemoBatchDirectoryPath.contains(" ") ? "\"" + nemoBatchDirectoryPath + "\"" : nemoBatchDirectoryPath) + Global.LINE_SEPARATOR);
        return commandHeader.toString();
    }

    /**
     * update command text.
     */
    private void updateCommandText() {
        // Replaces the whole preview with the command for the current mode.
        commandText.setText(buildCommand());
    }

    /**
     * Observer callback for both models. It ignores which model changed and rebuilds from
     * commandMode, so a change to the hidden tab's model just redraws the visible tab's command.
     */
    @Override
    public void update(final Observable o, final Object arg) {
        updateCommandText();
    }

    /**
     * builder batch process builder.
     * 
     * @param command
     * @return process builder
     */
    private ProcessBuilder constructBatchProcessBuilder(final String command) {
        // Builds "cmd /c <command>" on Windows and "sh -c <command>" elsewhere. The whole command
        // text is one argument, so the shell parses the quotes and separators in it.
        String shell;
        String option;
        if (isWindows) {
            shell = "cmd";
            option = "/c";
        } else {
            shell = "sh";
            option = "-c";
        }
        ProcessBuilder builder = new ProcessBuilder(shell, option, command);
        // This is the same directory the saved header changes into, so a run and a saved script
        // start from the same place.
        builder = builder.directory(new File(nemoBatchDirectoryPath));
        return builder;
    }

    /**
     * Validate input fields.
     */
    private void validate() {
        // Checks the current tab's required fields in order and reports only the first empty one;
        // once all pass, setErrorMessage(null) clears the error and enables run. File example:
        // input and model are set and output is empty, so the message names the output file.
        if (commandMode == CommandMode.FILE) {
            if (fileInputText.getText().isEmpty()) {
                setErrorMessage(Messages.batchBuilder_error_empty_filed + Messages.batchBuilder_file_inputFile);
            } else if (fileModelText.getText().isEmpty()) {
                setErrorMessage(Messages.batchBuilder_error_empty_filed + Messages.batchBuilder_file_modelFile);
            } else if (fileOutputText.getText().isEmpty()) {
                setErrorMessage(Messages.batchBuilder_error_empty_filed + Messages.batchBuilder_file_outputFile);
            } else {
                setErrorMessage(null);
            }
        } else if (commandMode == CommandMode.DIRECTORY) {
            // The directory tab needs four non-empty fields; a failed CSV load is reported only
            // after all four are filled.
            if (dirInputText.getText().isEmpty()) {
                setErrorMessage(Messages.batchBuilder_error_empty_filed + Messages.batchBuilder_dir_inputDir);
            } else if (dirXMLModelText.getText().isEmpty()) {
                setErrorMessage(Messages.batchBuilder_error_empty_filed + Messages.batchBuilder_dir_modelDir);
            } else if (dirOutputText.getText().isEmpty()) {
                setErrorMessage(Messages.batchBuilder_error_empty_filed + Messages.batchBuilder_dir_outputDir);
            } else if (dirCSVText.getText().isEmpty()) {
                setErrorMessage(Messages.batchBuilder_error_empty_filed + Messages.batchBuilder_dir_csvFile);
            } else if (csvLoadFailed) {
                setErrorMessage(Messages.error + " : " + Messages.batchBuilder_dir_csvFile);
            } else {
                setErrorMessage(null);
            }
        }
    }

    /**
     * Every change of the error message also drives the run button, which is enabled exactly when
     * the message is null.
     */
    @Override
    public void setErrorMessage(final String newErrorMessage) {
        // run button
        Button btn = this.getButton(10);
        // getButton returns null until the button bar exists, so earlier calls only update the
        // message.
        if (btn != null) {
            btn.setEnabled(newErrorMessage == null);
        }
        super.setErrorMessage(newErrorMessage);
    }

    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.dialogs.TitleAreaDialog#setMessage(java.lang.String, int)
     */
    @Override
    public void setMessage(final String newMessage, final int type) {
        // Keeps the first non-null message and its type. A later null message falls back to that
        // stored pair, so clearing the message brings back the dialog's initial information text
        // instead of an empty area.
        if (message == null) {
            message = newMessage;
            messageType = type;
        }
        String resMessage = newMessage;
        int resMessageType = type;
        // Example: create() stores batchBuilder_message with INFORMATION; a later setMessage(null,
        // NONE) shows that text and type again.
        if (newMessage == null && message != null) {
            resMessage = message;
            resMessageType = messageType;

        }
        // Non-null messages pass through unchanged, with the type given by the caller.
        super.setMessage(resMessage, resMessageType);
    }

}
