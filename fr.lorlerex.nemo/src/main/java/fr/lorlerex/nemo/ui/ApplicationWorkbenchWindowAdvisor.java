package fr.lorlerex.nemo.ui;

import fr.lorlerex.nemo.util.Intern;

import org.eclipse.swt.graphics.Point;
import org.eclipse.ui.application.ActionBarAdvisor;
import org.eclipse.ui.application.IActionBarConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * An workbench window advisor that handles the application action bar.
 */
public class ApplicationWorkbenchWindowAdvisor extends WorkbenchWindowAdvisor {

	/**
	 * Both fields hold the configurer of the last window whose preWindowOpen ran. They stay null
	 * until then, and each new window overwrites them.
	 */
	public static IWorkbenchWindowConfigurer configurer_titre = null;
	public static IWorkbenchWindowConfigurer configurer = null;

	public ApplicationWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		super(configurer);
	}

	public ActionBarAdvisor createActionBarAdvisor(IActionBarConfigurer configurer) {
		return new ApplicationActionBarAdvisor(configurer); 
	}
	
    public void preWindowOpen() {
        
    	// codage par defaut 
    	System.setProperty("file.encoding","ISO-8859-15"); 

    	// postWindowCreate reads this static field, so it must be set here, which the workbench
    	// does before the window is created.
    	configurer = getWindowConfigurer();

    	// taille par defaut de l'applicaton
    	configurer.setInitialSize(new Point(1024, 850));
    	// visibilite de la barre d'outils
    	configurer.setShowCoolBar(false);
    	
    	// visibilite de la barre de statut
    	configurer.setShowStatusLine(false);
    	// visibilite des informations de progression
    	configurer.setShowProgressIndicator(false);
    	
    	// le titre de application
    	configurer_titre = configurer;
    	// configurer_titre points to the same configurer, so a title set through it later replaces
    	// this one.
    	configurer.setTitle(Intern.application_title);
    	
    }

	public void postWindowCreate() {
		// The window is un-minimized only after the parent has finished, because the shell exists
		// only once the window is created.
		super.postWindowCreate();

		// force la fenetre a afficher
		configurer.getWindow().getShell().setMinimized(false);

	} // postWindowCreate	

}
