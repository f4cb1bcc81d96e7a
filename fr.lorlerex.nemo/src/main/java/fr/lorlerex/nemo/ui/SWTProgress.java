package fr.lorlerex.nemo.ui;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.output.ProgressNotification;
import fr.lorlerex.nemo.util.Messages;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.window.ApplicationWindow;

public class SWTProgress extends ApplicationWindow {

	/**
	* Notifieur d'avancement de la creation des dossiers.
	*/
	public static ProgressNotification notifier = null;
	
    /**
     * The window has no parent shell. It only serves to start the progress dialog.
     */
    public SWTProgress()  {super(null);    }

    /**
     * The dialog runs SWTProcess in a separate thread and can be cancelled. Errors from SWTProcess
     * arrive here as InvocationTargetException and are rethrown as InterruptedException with the
     * same message and cause.
     */
    public void run() throws InterruptedException {
        try {
            // lancement de la conversion
            new MyProgressMonitorDialog(Application.display.getActiveShell(), Messages.update_shellTitle, Messages.button_cancel).run(true, true, new SWTProcess());
        } 
        catch (InvocationTargetException e) {
        	throw (InterruptedException) new InterruptedException(e.getMessage() != null ? e.getMessage() : String.valueOf(e.getCause())).initCause(e.getCause());
        	
        }
        catch (InterruptedException e) {
        	// The interruption is logged, then rethrown so the caller knows the conversion
        	// stopped.
        	Nemo.getInstance().getLogger().debug("Interrompu !\n------------");
        	throw e;
        }
    }
}
