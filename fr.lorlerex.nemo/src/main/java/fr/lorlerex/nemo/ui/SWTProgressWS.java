/*
 * Shows a cancellable progress dialog over the main shell that runs SWTProcessWS on a separate
 * thread. It returns the outcome as a string that is empty on success and otherwise holds the
 * error or interruption message.
 */
package fr.lorlerex.nemo.ui;

import fr.lorlerex.nemo.util.Messages;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.widgets.Shell;

public class SWTProgressWS extends ApplicationWindow {

    public SWTProgressWS()  {super(null);    }

    public String run() {
    	
		Shell shell = Utils.getMainShell();
		
    	boolean interrompu=false;
    	String error = "";
    	
        try {
            // interrogation du web service
            new MyProgressMonitorDialog(shell, Messages.update_shellTitle, Messages.button_cancel).run(true, true, new SWTProcessWS());
        } 
        catch (InvocationTargetException e) {
        	e.printStackTrace(); 
        	// The cause's message is used when present; otherwise the cause's string form is used,
        	// which is "null" when there is no cause.
        	error = e.getCause() != null && e.getCause().getMessage() != null ? e.getCause().getMessage() : String.valueOf(e.getCause());
        }
        catch (InterruptedException e) {
        	interrompu=true;
			// An interruption without a message makes this method return null rather than an empty
			// string.
			error = e.getMessage();
        }
        
        return error;
    }
}
