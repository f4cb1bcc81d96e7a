package fr.lorlerex.nemo.ui.edit.file.listeners;

import fr.lorlerex.nemo.ui.edit.file.EditFileForm;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * The listener interface for receiving inputFileCheckMultistations events.
 * Enables or disables the file header section.
 */
public class InputFileCheckMultistationsListener implements SelectionListener {

    /** The edit file form. */
    private final EditFileForm myEditFileForm;

    /**
     * Instantiates a new input file check multistations listener.
     * 
     * @param editFileForm
     *            the edit file form
     */
    public InputFileCheckMultistationsListener(EditFileForm editFileForm) {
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
        // The file header section is enabled only while the multi-station checkbox is checked.
        if (myEditFileForm.isMultiStationFileChecked()) {
            myEditFileForm.getSectionFileHeader().setEnabled(true);
        } else {
            myEditFileForm.getSectionFileHeader().setEnabled(false);
        }
        // Lays the section out again after its enabled state changes.
        myEditFileForm.getSectionFileHeader().getSection().layout();
    }
}
