/*
 * Workbench action for the Quit menu entry. The constructor registers it as a selection listener
 * and dispose unregisters it, while selection changes are ignored. run hands the actual exit over
 * to the action stored in ApplicationActionBarAdvisor.exitActionQuit. The three public static
 * fields belong to the class, so every instance shares them and any class can write them.
 */
package fr.lorlerex.nemo.ui.actions;

import fr.lorlerex.nemo.ui.ApplicationActionBarAdvisor;
import fr.lorlerex.nemo.ui.Utils;
import fr.lorlerex.nemo.util.Messages;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;

public class ExitAction extends Action implements ISelectionListener, ActionFactory.IWorkbenchAction {
	private final IWorkbenchWindow window;

	public static final String ID = "fr.lorlerex.nemo.ui.ExitAction";
	public static Shell shelloptions;
	public static String nomModele;
	public static String nomFichierModele;

	public ExitAction(final IWorkbenchWindow window) {
		this.window = window;
		setId(ID);
		setText(Messages.menu_quit);
		window.getSelectionService().addSelectionListener(this);
	}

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
		Shell s = Utils.getMainShell();
		MessageBox mb = new MessageBox(s, SWT.ICON_QUESTION | SWT.YES | SWT.NO);
		mb.setMessage(Messages.confirm_quit);
		// The exit is delegated to the static exitActionQuit of ApplicationActionBarAdvisor, so
		// that field must already be set when this action runs.
		ApplicationActionBarAdvisor.exitActionQuit.run();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.ISelectionListener#selectionChanged(org.eclipse.ui.IWorkbenchPart, org.eclipse.jface.viewers.ISelection)
	 */
	public void selectionChanged(final IWorkbenchPart part, final ISelection incoming) { }

}
