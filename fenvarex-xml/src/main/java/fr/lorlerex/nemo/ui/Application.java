/*
 * Starts the application: it creates the SWT display, loads the configuration, and runs the
 * workbench with ApplicationWorkbenchAdvisor until it closes. A restart request becomes
 * EXIT_RESTART; any other return code becomes EXIT_OK.
 */
package fr.lorlerex.nemo.ui;

import org.eclipse.core.runtime.IPlatformRunnable;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * Code base of Eclipse application
 *
 */
public class Application implements IPlatformRunnable {

	public static PlatformUI platformUI;

	/**
	 * Shared with Drawing, which creates its section fonts on it, so it must be set before any
	 * form is drawn.
	 */
	public static Display display;

	public Application() {

	}

	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.IPlatformRunnable#run(java.lang.Object)
	 */
	public Object run(Object args) throws Exception {
		display = PlatformUI.createDisplay();
		try {
			Utils.initConfig();
			int returnCode = PlatformUI.createAndRunWorkbench(display,
					new ApplicationWorkbenchAdvisor());
			if (returnCode == PlatformUI.RETURN_RESTART) {
				return IPlatformRunnable.EXIT_RESTART;
			}
			return IPlatformRunnable.EXIT_OK;
		}
		finally {
			// Sits in finally, so the display is released even when configuration loading or the
			// workbench throws.
			display.dispose();
		}
	}
}
