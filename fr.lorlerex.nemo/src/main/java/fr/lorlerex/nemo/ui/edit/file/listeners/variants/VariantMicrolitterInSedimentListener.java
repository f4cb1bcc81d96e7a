package fr.lorlerex.nemo.ui.edit.file.listeners.variants;

import fr.lorlerex.nemo.ui.RulesManager;
import fr.lorlerex.nemo.ui.edit.file.EditFileForm;
import fr.lorlerex.nemo.ui.edit.file.listeners.VariantSelectionListener;
import fr.lorlerex.sismer_tools.resources.ODVConstants.E_Variant;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;

/**
 * Listener of the microlitter in sediment variant radio button.
 */
public class VariantMicrolitterInSedimentListener extends VariantSelectionListener {

    public VariantMicrolitterInSedimentListener(EditFileForm editFileForm) {
        super(editFileForm);
    }

    /**
     * SWT also notifies the radio button being deselected, so only the selected one changes the
     * variant.
     */
    @Override
    public void widgetSelected(SelectionEvent e) {
        if (((Button) e.getSource()).getSelection()) {
            RulesManager.getInstance().updateFromIHM(E_Variant.MICROLITTERINSEDIMENTS);
        }
    }
}
