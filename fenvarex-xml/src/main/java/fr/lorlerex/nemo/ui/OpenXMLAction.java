/*
 * Workbench action whose run hands all the work to EditSurvey.ouvertureDescriptionXML. It adds
 * itself to the window's selection service when built and removes itself in dispose, so dispose
 * must run to stop receiving selection events, which selectionChanged ignores anyway.
 */
package fr.lorlerex.nemo.ui;

import fr.lorlerex.nemo.util.Messages;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;

public class OpenXMLAction extends Action implements ISelectionListener,
		IWorkbenchAction {
	
	private final IWorkbenchWindow window;
	public static final String ID = "fr.lorlerex.nemo.ui.OpenXMLAction";
	public static Shell shelloptions = null;
	public static String nomXML = null;
	public static String nomFichierXML = null;
	
	public OpenXMLAction (IWorkbenchWindow window) {
		this.window = window;
		setId(ID);
		setText(Messages.getString("OpenXMLAction.1"));
		window.getSelectionService ().addSelectionListener (this);
	}
	
	public void dispose () {
		window.getSelectionService().removeSelectionListener(this);
	}
	
	public void run () {
		EditSurvey.ouvertureDescriptionXML();
	}

	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
	}
}
