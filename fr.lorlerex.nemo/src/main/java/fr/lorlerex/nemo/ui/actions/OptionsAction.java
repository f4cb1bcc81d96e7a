/*
 * Workbench action that opens a fresh OptionsDialog on the active shell each time it runs. It
 * registers as a selection listener on creation, removes itself in dispose, and ignores selection
 * changes.
 */
package fr.lorlerex.nemo.ui.actions;

import fr.lorlerex.nemo.util.Messages;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;

public class OptionsAction extends Action implements ISelectionListener, ActionFactory.IWorkbenchAction {

	/** La fenêtre. */
	private final IWorkbenchWindow window;

	/** identifiant. */
	private static final String ID = "fr.lorlerex.nemo.ui.OptionsAction"; //$NON-NLS-1$

	public OptionsAction(final IWorkbenchWindow window) {
		this.window = window;
		this.setId(OptionsAction.ID);
		this.setText(Messages.menu_settings);
		window.getSelectionService().addSelectionListener(this);
	}

	@Override
	public void dispose() {
		this.window.getSelectionService().removeSelectionListener(this);
	}

	@Override
	public void run() {
		// Display.getCurrent is non-null only on the UI thread, where the workbench runs actions.
		// init is called before open.
		OptionsDialog optionsDialog = new OptionsDialog(Display.getCurrent().getActiveShell());
		optionsDialog.init();
		optionsDialog.open();
	}

	@Override
	public void selectionChanged(final IWorkbenchPart part, final ISelection selection) {
	}

}
