/*
 * Menu action that lets the user pick an existing text file and imports the mapping table from it.
 * The constructor registers the action as a selection listener on its window, and dispose removes
 * that registration. run opens a modal open dialog limited to .txt files that starts in the
 * configured models directory. It stores the chosen path in the shared static field and passes it
 * to a new MappingTable for import; if the dialog is cancelled, nothing is imported.
 */
package fr.lorlerex.nemo.mapping;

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
* Import du mapping.
*
*/
public class ImportMappingAction extends Action implements ISelectionListener,  IWorkbenchAction {
    private final IWorkbenchWindow window;
    
    /** 
    * ID d'enregistrement de la classe. 
    */
    public final static String ID = "fr.lorlerex.nemo.mapping.ImportMappingAction";
    /** Interface d'options */
    public static Shell shelloptions = null;
    
    /** Nom du mapping */
    public static String nomMapping = null;
    
    /**
    * Constructeur.
    * @param window la window d'affichage
    */
    public ImportMappingAction(IWorkbenchWindow window) {
        this.window = window;
        setId(ID);
        // Label pour le menu 
        setText(Messages.getString("ImportMappingAction.1")); //$NON-NLS-1$
        // On teste si l'action concerne ou pas une selection de document 
        window.getSelectionService().addSelectionListener(this);
    }
    
    public void dispose() {
        window.getSelectionService().removeSelectionListener(this);
    }
    
    public void run()
    {
    	new InputModel();
        Shell shell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
        // SWT.OPEN makes this a dialog for choosing an existing file; unlike the export action, no
        // default file name is filled in.
        FileDialog dialog = new FileDialog(shell, SWT.OPEN|SWT.APPLICATION_MODAL);
        dialog.setFilterPath(Utils.configuration.getModelsDirectory()+"\\");
        dialog.setText(Messages.getString("ImportMappingAction.5")); //$NON-NLS-1$
        String[] extensions = new String[1];
        extensions[0] = "*.txt"; //$NON-NLS-1$
        dialog.setFilterExtensions(extensions);
        // Returns null when the user cancels; because the field is static, the last chosen path is
        // visible to every instance.
        nomMapping = dialog.open();
        
        if (nomMapping != null)
        {
        	// Only runs when a file was chosen, so a cancelled dialog never reaches the importer.
        	new MappingTable().importer(nomMapping);
        }
    }
    
    
    /* (non-Javadoc)
    * @see org.eclipse.ui.ISelectionListener#selectionChanged(org.eclipse.ui.IWorkbenchPart, org.eclipse.jface.viewers.ISelection)
    */
    public void selectionChanged(IWorkbenchPart part, ISelection incoming) {
    }    
}
