package fr.lorlerex.nemo.ui.edit.file.listeners;

import fr.lorlerex.nemo.ui.RulesManager;
import fr.lorlerex.nemo.ui.edit.file.EditFileForm;
import fr.lorlerex.nemo.util.Global;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Listener for the input file type radio buttons: profile, time series,
 * trajectory.
 */
public class FileTypeSelectionListener implements SelectionListener {

    /** The edit file form. */
    private final EditFileForm myEditFileForm;

    /**
     * Instantiates a new file type selection listener.
     * 
     * @param editFileForm
     *            the edit file form
     */
    public FileTypeSelectionListener(EditFileForm editFileForm) {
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
        // Default selection is handled exactly like a plain selection.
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
        // Falls back to PROFILE when the source is none of the three buttons, so updateFromIHM
        // always receives a type.
        Global.E_InputType currentFileType = Global.E_InputType.PROFILE;
        if (e.getSource().equals(myEditFileForm.getRadProfilVertical())) {
            currentFileType = Global.E_InputType.PROFILE;
        } else if (e.getSource().equals(myEditFileForm.getRadSerieTempo())) {
            currentFileType = Global.E_InputType.TIMESERIES;
        } else if (e.getSource().equals(myEditFileForm.getRadTrajectoire())) {
            currentFileType = Global.E_InputType.TRAJECTORY;
        }
        // SWT also sends selection events to the radio button being deselected, so this can run
        // once for each button involved in a switch.
        RulesManager.getInstance().updateFromIHM(currentFileType);
    }
}
