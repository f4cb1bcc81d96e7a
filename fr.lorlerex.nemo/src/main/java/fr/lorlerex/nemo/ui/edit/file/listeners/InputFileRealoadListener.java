package fr.lorlerex.nemo.ui.edit.file.listeners;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.ui.edit.file.EditFileForm;
import fr.lorlerex.nemo.ui.view.ViewLog;

/**
 * The listener interface for receiving inputFileReaload events.
 * 
 */
public class InputFileRealoadListener extends AbstractInputFileReadListener {

    /**
     * Instantiates a new input file reaload listener.
     * 
     * @param editFileForm
     *            the edit file form
     */
    public InputFileRealoadListener(EditFileForm editFileForm) {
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
        // Unlike the browse listener, this reinit keeps the model and the form's input choices. It
        // returns the view to display and step 0 and redisplays the edit form.
        Nemo.getInstance().getViewMain().setAffiche(0);
        Nemo.getInstance().getViewMain().setEtape(0);
        Nemo.getInstance().getViewMain().getEditFileForm()
                .afficheEdition();

        // Flags the data form to reload its input data, then clears its table and parameters.
        Nemo.getInstance().getViewMain().getEditDataForm()
                .setMustReinitInputData(true);
        Nemo.getInstance().getViewMain().getEditDataForm()
                .reinitTableData();
        Nemo.getInstance().getViewMain().getEditDataForm()
                .reinitParameters();
        // Clears the error log so only messages from this reload remain.
        ViewLog.styledTextLogErreurs.setText("");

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
        // Rereads the current nomFichier without a dialog and with raz false. If it is null,
        // nothing is reread.
        return readCruiseFile(false);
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
        return readCruiseDirectory(false);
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
        return readCollectionGroupedByCruise(false);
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
        return readCollectionNotGroupedByCruise(false);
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
        // Unlike the browse listener, no updateFromBrowse call follows here. Only the origin paths
        // and the summary are refreshed.
        myEditFileForm.nomFichierOrigin = myEditFileForm.nomFichier;
        // Update the summary page ('resume' en francais)
        Nemo.getInstance().getViewMain().getEditConversionForm()
                .fillSummary();

    }
}
