/*
 * Menu action that opens the batch builder dialog. The constructor gives it its id and localized
 * label and registers it with the window's selection service; dispose must be called to unregister
 * it, and selection changes are received but ignored. Each run creates a new dialog over the
 * active shell, calls init on it and then opens it.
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

public class BatchBuilderAction extends Action implements ISelectionListener, ActionFactory.IWorkbenchAction {

	private final IWorkbenchWindow window;

	private static final String ID = "fr.lorlerex.nemo.ui.BatchHelperAction"; //$NON-NLS-1$


	/**
	 * The constructor.
	 * @param window : IWorkbenchWindow
	 */
	public BatchBuilderAction(final IWorkbenchWindow window) {
		this.window = window;
		setId(ID);
		setText(Messages.batchBuilder_action);
		// Registering here means the window's selection service keeps a reference to this action
		// until dispose removes it.
		window.getSelectionService().addSelectionListener(this);
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.actions.ActionFactory.IWorkbenchAction#dispose()
	 */
	@Override
	public void dispose() {
		window.getSelectionService().removeSelectionListener(this);
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.action.Action#run()
	 */
	@Override
	public void run() {
		BatchBuilderDialog batchBuilderDialog = new BatchBuilderDialog(Display.getCurrent().getActiveShell());
		batchBuilderDialog.init();
		batchBuilderDialog.open();
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.ISelectionListener#selectionChanged(org.eclipse.ui.IWorkbenchPart, org.eclipse.jface.viewers.ISelection)
	 */
	@Override
	public void selectionChanged(final IWorkbenchPart part, final ISelection incoming) {	}

}
