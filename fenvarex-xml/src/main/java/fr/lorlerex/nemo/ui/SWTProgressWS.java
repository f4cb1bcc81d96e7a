/*
 * Runs SWTProcessWS under a modal, cancellable progress dialog on the active shell and reports the
 * outcome as a string: "-1" when the process completes, otherwise the message of the exception
 * that ended it.
 */
package fr.lorlerex.nemo.ui;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class SWTProgressWS extends ApplicationWindow
{
	public SWTProgressWS() {
		super(null);
	}

	public String run() {
		Shell shell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
		// Stays "-1" only if dialog.run returns normally; either catch replaces it with the
		// exception's message, which may be null.
		String interrompu = "-1";
		try {
			ProgressMonitorDialog dialog = new ProgressMonitorDialog(shell);
			SWTProcessWS process = new SWTProcessWS();
			
			// Execute the process
			dialog.run(true, true, process);
		}
		catch (InvocationTargetException e) {
			e.printStackTrace();
			interrompu = e.getMessage();
		}
		catch (InterruptedException e) {
			interrompu = e.getMessage();
		}

		return interrompu;
	}
	
}
