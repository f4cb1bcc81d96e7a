/*
 * run creates a bordered shell on Application.display and stores it in the static shell field. It
 * then synchronously adds a 200 by 20 pixel indeterminate progress bar and packs the shell,
 * without opening it.
 */
package fr.lorlerex.nemo.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

public class Progress implements Runnable {

	public static Shell shell = null;
	
	public Progress() {
		super();
	}

	public void run() {
		
		shell = new Shell(Application.display, SWT.BORDER);
		
		shell.getDisplay().syncExec(new Runnable() {
			public void run() {
				ProgressBar progressBar = new ProgressBar(shell, SWT.SMOOTH | SWT.HORIZONTAL | SWT.INDETERMINATE);
				progressBar.setSize(200, 20);
				shell.pack();
			}
			});
	}
	
}
