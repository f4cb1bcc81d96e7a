/*
 * Handles SWT selection events by recording the above-sea-level measure type in the RulesManager
 * singleton and then invalidating the current step of the main view's edit data form. A default
 * selection is handled like a plain selection.
 */
package fr.lorlerex.nemo.ui.edit.data.listeners;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.ui.RulesManager;
import fr.lorlerex.nemo.util.Global;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

public class MesureTypeAboveSeaLevelSelectionListener implements SelectionListener {

	public MesureTypeAboveSeaLevelSelectionListener() {
		super();
	}

	@Override
	public void widgetDefaultSelected(SelectionEvent event) {
		widgetSelected(event);
	}

	@Override
	public void widgetSelected(SelectionEvent event) {
		// Save value in RulesManager
		RulesManager.getInstance().updateFromIHM(Global.E_MesureType.ASLVL);
		// Invalidate the current step
		Nemo.getInstance().getViewMain().getEditDataForm().invalidEtape();
	}
}
