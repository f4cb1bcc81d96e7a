/*
 * Workbench action that loads a mapping table file into the database. Construction sets the id,
 * label and a stock import icon, and registers the action as a selection listener; dispose
 * unregisters it. run shows a modal open dialog in the configured models directory, filtered to
 * *.txt. The chosen path is kept in the static nomMapping and passed to a new MappingTable's
 * importer. Cancelling leaves nomMapping null and imports nothing.
 */
package fr.lorlerex.nemo.mapping;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.ui.Utils;
import fr.lorlerex.nemo.util.Messages;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Importer la table de couplage
 */
public class ImportMappingAction extends Action implements ISelectionListener, ActionFactory.IWorkbenchAction {

  private final IWorkbenchWindow window;

  // Id de cette action
  public final static String ID = "fr.lorlerex.nemo.mapping.ImportMappingAction";

  // Shell des options de validations
  public static Shell shelloptions = null;

  // Nom du fichier table de couplage
  public static String nomMapping;

  /**
   * Cree une nouvelle action
   * 
   * @param window
   */
  public ImportMappingAction(IWorkbenchWindow window) {
    this.window = window;

    setId(ID);
    setText(Messages.ImportMappingAction_1);
    // A malformed URL here only prints the stack trace, and the action stays without an icon.
    String path = "platform:/plugin/org.eclipse.ui/icons/full/etool16/import_wiz.png";
    try {
      ImageDescriptor editorImage = ImageDescriptor.createFromURL(new URL(path));
      setImageDescriptor(editorImage);
    } catch (MalformedURLException e1) {
      e1.printStackTrace();
    }

    // The listener registration lasts until dispose; the empty selectionChanged makes it a no-op.
    window.getSelectionService().addSelectionListener(this);

  }

  public void dispose() {
    window.getSelectionService().removeSelectionListener(this);
  }

  @Override
  public void run() {
    Shell shell = Utils.getMainShell();
    FileDialog dialog = null;
    dialog = new FileDialog(shell, SWT.APPLICATION_MODAL | SWT.OPEN);
    dialog.setFilterPath(Nemo.getInstance().getConfig().getModelsDirectory() + File.separator);
    dialog.setText(Messages.ImportMappingAction_5);
    dialog.setFilterExtensions(new String[] { "*.txt" });
    // A null result means the dialog was cancelled. The static field is overwritten on each run.
    nomMapping = dialog.open();
    if (nomMapping != null) {
      MappingTable table = new MappingTable();
      // importer accepts only the extensions txt, Txt and TXT, and skips the first line as a
      // header. Each later line maps by position: "X1;m;ODV;f.nc" gives id X1, modus m, format ODV
      // and filename f.nc. Every row is committed in its own transaction.
      table.importer(nomMapping);
    }
  }

  public void selectionChanged(IWorkbenchPart part, ISelection selection) {
  }

}
