/*
 * Menu action that lets the user pick a save location and exports the mapping table to a text file
 * there. The constructor registers the action as a selection listener on its window, and dispose
 * removes that registration. run opens a modal save dialog that starts in the configured models
 * directory with the configured mapping file name filled in. It stores the chosen path in the
 * shared static field and passes it to a new MappingTable for export; if the dialog is cancelled,
 * nothing is exported.
 */
package fr.lorlerex.nemo.mapping;

import fr.lorlerex.nemo.config.Configuration;
import fr.lorlerex.nemo.input.InputModel;
import fr.lorlerex.nemo.ui.Utils;
import fr.lorlerex.nemo.util.Messages;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;

/**
* Exportation du mapping.
*
*/
public class ExportMappingAction extends Action implements ISelectionListener,  IWorkbenchAction {
    private final IWorkbenchWindow window;
    
    /** 
    * ID d'enregistrement de la classe. 
    */
    public final static String ID = "fr.lorlerex.nemo.mapping.ExportMappingAction";
    /** Interface d'options */
    public static Shell shelloptions = null;
    
    /** Nom du mapping */
    public static String nomMapping = null;
    
    /**
    * Constructeur.
    * @param window la window d'affichage
    */
    public ExportMappingAction(IWorkbenchWindow window) {
        this.window = window;
        setId(ID);
        // Label pour le menu 
        setText(Messages.getString("ExportMappingAction.1")); //$NON-NLS-1$
        // On teste si l'action concerne ou pas une selection de document 
        window.getSelectionService().addSelectionListener(this);
    }
    
    /**
     * Undoes the listener registration made in the constructor, so the window's selection service
     * stops calling this action.
     */
    public void dispose() {
        window.getSelectionService().removeSelectionListener(this);
    }
    
    public void run()
    {
    	new InputModel();
        Shell shell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
        // SWT.SAVE makes this a save dialog, which allows a file name that does not exist yet;
        // APPLICATION_MODAL blocks the rest of the application until it closes.
        FileDialog dialog = new FileDialog(shell, SWT.SAVE|SWT.APPLICATION_MODAL);
        dialog.setFilterPath(Utils.configuration.getModelsDirectory()+"\\");
        dialog.setText(Messages.getString("ExportMappingAction.5")); //$NON-NLS-1$
        new Configuration();
        // Fills in the mapping file name from the configuration singleton as a default; the user
        // can still change it.
        dialog.setFileName(Configuration.getSingleton().getFichierMapping());
        String[] extensions = new String[1];
        extensions[0] = "*.txt"; //$NON-NLS-1$
        dialog.setFilterExtensions(extensions);
        // open returns the full chosen path, or null on cancel. The field is static, so every
        // instance shares it and it keeps the last choice.
        nomMapping = dialog.open();
        
        if (nomMapping != null)
        {
        	new MappingTable().exporter(nomMapping);
        }
    }
    
    
    /* (non-Javadoc)
    * @see org.eclipse.ui.ISelectionListener#selectionChanged(org.eclipse.ui.IWorkbenchPart, org.eclipse.jface.viewers.ISelection)
    */
    public void selectionChanged(IWorkbenchPart part, ISelection incoming) {
    }    
}
