package fr.lorlerex.nemo.mapping;

import fr.lorlerex.nemo.ui.Utils;
import fr.lorlerex.nemo.util.Messages;

import java.awt.Window;

import org.jdesktop.application.Application;
import org.jdesktop.application.SingleFrameApplication;
import org.jdesktop.application.View;

/**
 * The main class of the application.
 */
public class MappingDatabaseEditApp extends SingleFrameApplication {

    
    
    /**
     * Built lazily on the first startup() and reused afterwards.
     */
    MappingDatabaseEditView vue = null;
    /**
     * At startup create and show the main view of the application.
     */
    @Override protected void startup() {
        
    	
    	// The launch message and view construction happen only once. Later calls re-show the
    	// existing view and reload it so it reflects the current data.
    	if (vue == null)
    	{
    		Utils.messageOK (Messages.getString("CouplingTable.launch"));
    		
    		vue = new MappingDatabaseEditView(this);
    		show(vue);	
    	}
    	else show();
    }
    
    

    protected void show() {
        show(vue);
        vue.reload();
    }
    
    
    /**
     * Ferme la fenêtre.
     */
    protected void hide () {
    	hide(vue);
    }
    
    @Override protected void configureWindow(Window root) {
    }

    @Override
    protected void shutdown() {
    	// Shutdown only hides the main view.
    	hide(this.getMainView());
    }

    /**
     * A convenient static getter for the application instance.
     * @return the instance of MappingDatabaseEditApp
     */
    public static MappingDatabaseEditApp getApplication() {
        // Returns the single instance registered for this class.
        return Application.getInstance(MappingDatabaseEditApp.class);
    }
    
    public View getView () {
    	return vue;
    }

    /**
     * Main method launching the application.
     */
    public static void main(String[] args) {
    	
    		launch(MappingDatabaseEditApp.class, args);	    	
    }
}
