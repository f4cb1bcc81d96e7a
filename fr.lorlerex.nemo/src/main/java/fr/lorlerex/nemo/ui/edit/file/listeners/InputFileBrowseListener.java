package fr.lorlerex.nemo.ui.edit.file.listeners;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.ui.RulesManager;
import fr.lorlerex.nemo.ui.Utils;
import fr.lorlerex.nemo.ui.edit.file.EditFileForm;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * Listener for the 'Browse' button.
 */
public class InputFileBrowseListener extends AbstractInputFileReadListener {

    /**
     * Instantiates a new input file browse listener.
     * 
     * @param editFileForm
     *            the edit file form
     */
    public InputFileBrowseListener(EditFileForm editFileForm) {
        super(editFileForm);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * fr.lorlerex.nemo.ui.edit.file.listeners.AbstractInputFileReadListener#reinit
     * ()
     */
    @Override
    protected void reinit() {
        // Clears everything on the edit file form except the process choice, then the model, so a
        // newly browsed input starts from an empty state.
        Nemo.getInstance().getViewMain().getEditFileForm().reinitAllButProcess();
        // Reset the model
        Nemo.getInstance().resetModel();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * fr.lorlerex.nemo.ui.edit.file.listeners.AbstractInputFileReadListener#openCruiseFile
     * ()
     */
    @Override
    protected boolean openCruiseFile() {
        FileDialog dialog = getFileDialog();
        // open() returns null on cancel. readCruiseFile then changes nothing, and widgetSelected
        // restores the origin paths.
        myEditFileForm.nomFichier = dialog.open();
        // raz is true here: a fresh browse, unlike the reload listener which passes false.
        return readCruiseFile(true);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * fr.lorlerex.nemo.ui.edit.file.listeners.AbstractInputFileReadListener#openCruiseDirectory
     * ()
     */
    @Override
    protected boolean openCruiseDirectory() {
        DirectoryDialog dialog = getDirectoryDialog();
        // A null result on cancel leaves the read untouched, as for the file dialog.
        myEditFileForm.nomRepertoire = dialog.open();
        return readCruiseDirectory(true);

    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * fr.lorlerex.nemo.ui.edit.file.listeners.AbstractInputFileReadListener#openCollectionGroupedByCruise
     * ()
     */
    @Override
    protected boolean openCollectionGroupedByCruise() {
        DirectoryDialog dialog = getDirectoryDialog();
        myEditFileForm.nomRepertoire = dialog.open();
        return readCollectionGroupedByCruise(true);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * fr.lorlerex.nemo.ui.edit.file.listeners.AbstractInputFileReadListener#openCollectionNotGroupedByCruise
     * ()
     */
    @Override
    protected boolean openCollectionNotGroupedByCruise() {
        DirectoryDialog dialog = getDirectoryDialog();
        myEditFileForm.nomRepertoire = dialog.open();
        return readCollectionNotGroupedByCruise(true);
    }

    /**
     * Gets the file dialog.
     * 
     * @return the file dialog
     */
    private FileDialog getFileDialog() {
        Shell shell = Utils.getMainShell();
        // Application-modal, so other windows of the application are blocked until the dialog
        // closes.
        FileDialog dialog = new FileDialog(shell, SWT.APPLICATION_MODAL | SWT.OPEN);
        // Both dialogs open in the cruises directory from the configuration.
        dialog.setFilterPath(Nemo.getInstance().getConfig()
                .getCruisesDirectory());
        return dialog;

    }

    /**
     * Gets the directory dialog.
     * 
     * @return the directory dialog
     */
    private DirectoryDialog getDirectoryDialog() {
        Shell shell = Utils.getMainShell();
        DirectoryDialog dialog = new DirectoryDialog(shell, SWT.APPLICATION_MODAL | SWT.OPEN);
        dialog.setFilterPath(Nemo.getInstance().getConfig()
                .getCruisesDirectory());
        return dialog;

    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * fr.lorlerex.nemo.ui.edit.file.listeners.AbstractInputFileReadListener#updateDisplay
     * ()
     */
    @Override
    protected void updateDisplay() {
        // used to put back the path if file selection failed
        myEditFileForm.nomRepertoireOrigin = myEditFileForm.nomRepertoire;
        // The origin paths are updated only after a successful choice. widgetSelected copies them
        // back when a later choice fails.
        myEditFileForm.nomFichierOrigin = myEditFileForm.nomFichier;

        // update UI
        RulesManager.getInstance().updateFromBrowse();
        // Update the summary page ('resume' en francais)
        Nemo.getInstance().getViewMain().getEditConversionForm()
                .fillSummary();
    }
}
