package fr.lorlerex.nemo.mapping;

import fr.lorlerex.nemo.util.Messages;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;

/**
 * Éditeur de la table de mapping. Lance une interface qui permet d'éditer de façon structurée le fichier txt. Même action que
 * ce bouton : <img src="../../../images/edit_mapping.png">
 *
 */
public class EditMappingAction extends Action implements ISelectionListener,  IWorkbenchAction {
    /**
     * The window is kept so dispose() can detach the same selection listener that the constructor
     * attaches.
     */
    private final IWorkbenchWindow window;

    /**
     * ID d'enregistrement de la classe.
     */
    public final static String ID = "fr.lorlerex.nemo.ui.EditMappingAction";
    /**
     * Interface d'options
     */
    public static Shell shelloptions = null;
    /**
     * Fichier d'attributs
     */
    public static String nomModele = null;
    public static String nomFichierModele = null;

    /**
     * Constructeur.
     *
     * @param window la window d'affichage
     */
    public EditMappingAction(IWorkbenchWindow window) {
        this.window = window;
        setId(ID);
        // Label pour le menu
        setText(Messages.getString("EditMappingAction.1")); //$NON-NLS-1$
        // On teste si l'action concerne ou pas une selection de document
        window.getSelectionService().addSelectionListener(this);
    }

    public void dispose() {
        window.getSelectionService().removeSelectionListener(this);
    }

    public void run()
    {
    	// getApplication() returns the single application instance, so repeated runs reuse the
    	// same editor frame.
    	MappingDatabaseEditApp mappingEditeur = MappingDatabaseEditApp.getApplication();
    	// Set before startup() so the frame opens above the workbench window.
    	mappingEditeur.getMainFrame().setAlwaysOnTop(true);
    	mappingEditeur.startup();
    }

    /* (non-Javadoc)
     * @see org.eclipse.ui.ISelectionListener#selectionChanged(org.eclipse.ui.IWorkbenchPart, org.eclipse.jface.viewers.ISelection)
     */
    public void selectionChanged(IWorkbenchPart part, ISelection incoming) {
    }
}
