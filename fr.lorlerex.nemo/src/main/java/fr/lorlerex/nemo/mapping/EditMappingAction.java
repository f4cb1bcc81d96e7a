package fr.lorlerex.nemo.mapping;

import fr.lorlerex.nemo.util.Messages;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Ouvre la fenetre d'edition de la table de couplage.
 */
public class EditMappingAction extends Action implements ISelectionListener, ActionFactory.IWorkbenchAction {

  private final IWorkbenchWindow window;

  // Id de cette action
  public final static String ID = "fr.lorlerex.nemo.ui.EditMappingAction";

  // Shell des options de validations
  public static Shell shelloptions = null;

  // Nom du modele a manipuler, nomFichierModele est le nom avec extension
  // fichier.
  public static String nomModele;
  public static String nomFichierModele;

  /**
   * Cree une nouvelle action
   * 
   * @param window
   */
  public EditMappingAction(IWorkbenchWindow window) {
    this.window = window;

    setId(ID);
    setText(Messages.EditMappingAction_1);

    // The listener added here stays registered until dispose() removes it, so this action must be
    // disposed along with the window.
    window.getSelectionService().addSelectionListener(this);

  }

  public void dispose() {
    window.getSelectionService().removeSelectionListener(this);
  }

  @Override
  public void run() {

    // The same application instance is returned on every run, and each call to startup builds a
    // new view.
    MappingDatabaseEditApp mappingEditeur = MappingDatabaseEditApp.getApplication();
    // The editor frame is kept above the workbench window while it is open.
    mappingEditeur.getMainFrame().setAlwaysOnTop(true);
    mappingEditeur.startup();

  }

  @Override
  public void selectionChanged(IWorkbenchPart part, ISelection selection) {
  }

}
