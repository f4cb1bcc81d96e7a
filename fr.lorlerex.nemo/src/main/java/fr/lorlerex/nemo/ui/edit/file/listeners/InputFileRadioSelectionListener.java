package fr.lorlerex.nemo.ui.edit.file.listeners;

import fr.lorlerex.nemo.ui.RulesManager;
import fr.lorlerex.nemo.ui.edit.file.EditFileForm;
import fr.lorlerex.nemo.util.Global;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Listener for the process type radio buttons: cruise file, cruise directory
 * and collections.
 */
public class InputFileRadioSelectionListener implements SelectionListener {

    /** The edit file form. */
    private final EditFileForm myEditFileForm;

    /**
     * Instantiates a new input file radio selection listener.
     * 
     * @param editFileForm
     *            the edit file form
     */
    public InputFileRadioSelectionListener(EditFileForm editFileForm) {
        myEditFileForm = editFileForm;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse
     * .swt.events.SelectionEvent)
     */
    @Override
    public void widgetDefaultSelected(SelectionEvent e) {
        // Default selection is treated like a plain selection.
        widgetSelected(e);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt
     * .events .SelectionEvent)
     */
    @Override
    public void widgetSelected(SelectionEvent e) {
        // Falls back to CRUISE_FILE when the source matches none of the four radios.
        Global.E_ProcessType processType = Global.E_ProcessType.CRUISE_FILE;
        if (e.getSource().equals(myEditFileForm.getRadioFichier())) {
            processType = Global.E_ProcessType.CRUISE_FILE;
        } else if (e.getSource().equals(myEditFileForm.getRadioDossier())) {
            processType = Global.E_ProcessType.CRUISE_DIR;
        } else if (e.getSource().equals(
                myEditFileForm.getRadioCollectNotGroupedByCruise())) {
            processType = Global.E_ProcessType.COLLECTION_FILES;
        } else if (e.getSource().equals(
                myEditFileForm.getRadioCollectGroupedByCruise())) {
            processType = Global.E_ProcessType.COLLECTION_DIR;
        }
        // Do the changes of UI depending on process type
        RulesManager.getInstance().updateFromIHM(processType);
        // Do the changes of buttons
        selectTypeProcess(e.getSource());
    }

    /**
     * Select type process.
     * 
     * @param source
     *            the source
     */
    protected void selectTypeProcess(Object source) {
        // The two collection radios and the two cruise radios are kept mutually exclusive by hand
        // here. Choosing one side clears both radios on the other side.
        if (source.equals(myEditFileForm.getRadioCollectNotGroupedByCruise())
                || source.equals(myEditFileForm
                        .getRadioCollectGroupedByCruise())) {
            myEditFileForm.getRadioDossier().setSelection(false);
            myEditFileForm.getRadioFichier().setSelection(false);
            // The multi-stations checkbox is offered only for collection processes.
            myEditFileForm.getChkMultiStations().setEnabled(true);
        } else {
            myEditFileForm.getRadioCollectNotGroupedByCruise().setSelection(
                    false);
            myEditFileForm.getRadioCollectGroupedByCruise().setSelection(false);
            // Unchecked before it is disabled, so a cruise process never keeps it checked. A
            // programmatic setSelection sends no SWT event, so the multistations listener does not
            // run for this change.
            myEditFileForm.getChkMultiStations().setSelection(false);
            myEditFileForm.getChkMultiStations().setEnabled(false);
        }
    }
}
