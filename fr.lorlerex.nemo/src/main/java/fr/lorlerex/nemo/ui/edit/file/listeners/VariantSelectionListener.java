package fr.lorlerex.nemo.ui.edit.file.listeners;

import fr.lorlerex.nemo.ui.edit.file.EditFileForm;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * The listener interface for receiving variantSelection events.
 * 
 */
public class VariantSelectionListener implements SelectionListener {

    /** The my edit file form. */
    protected final EditFileForm myEditFileForm;

    /**
     * Instantiates a new variant selection listener.
     * 
     * @param editFileForm
     *            the edit file form
     */
    public VariantSelectionListener(EditFileForm editFileForm) {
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
        // Default selection goes through widgetSelected like a plain selection.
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

    }
}
