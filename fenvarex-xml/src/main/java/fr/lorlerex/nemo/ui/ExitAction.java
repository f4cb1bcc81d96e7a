/*
 * Defines the workbench exit action. The constructor registers it as a selection listener on the
 * window and dispose removes it again; selection changes themselves are ignored. run prepares a
 * yes/no question box on the active shell and then hands quitting to
 * ApplicationActionBarAdvisor.exitActionQuit.
 */
package fr.lorlerex.nemo.ui;

import fr.lorlerex.nemo.util.Messages;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;

public class ExitAction extends Action implements ISelectionListener, IWorkbenchAction
{
	/** The window we'll be adding the exit action to. */
	private final IWorkbenchWindow window;

	final public static String ID = "fr.lorlerex.nemo.ui.ExitAction"; //$NON-NLS-1$
	public static Shell shelloptions;
	public static String nomModele;
	public static String nomFichierModele;

	public ExitAction(IWorkbenchWindow window) {
		this.window = window;
		setId(ID);
		setText(Messages.getString("ExitAction.1"));
		// This registration is undone in dispose, which must be called so the window's selection
		// service drops this listener.
		window.getSelectionService().addSelectionListener(this);
	}

	public void dispose() {
		window.getSelectionService().removeSelectionListener(this);
	}

	public void selectionChanged(IWorkbenchPart part, ISelection incoming) {
	}

	@Override
	public void run() {
		final Shell s = PlatformUI.getWorkbench().getDisplay()
                .getActiveShell();
        final MessageBox mb = new MessageBox(s, SWT.ICON_QUESTION
                | SWT.YES | SWT.NO);
        mb.setMessage(Messages.getString("ExitAction.2"));
		// The actual quitting is delegated to exitActionQuit.
		ApplicationActionBarAdvisor.exitActionQuit.run();
	}
}
