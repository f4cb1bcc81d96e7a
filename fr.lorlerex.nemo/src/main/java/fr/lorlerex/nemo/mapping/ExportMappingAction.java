/*
 * Workbench action that lets the user choose a file and exports the mapping table into it as text.
 * The constructor sets the id, label and a stock export icon, then registers the action with the
 * window's selection service. dispose removes that registration. run opens a modal save dialog in
 * the configured models directory, filtered to *.txt and prefilled with the configured mapping
 * file name. A chosen path goes into the static nomMapping and is handed to a new MappingTable's
 * exporter. Cancelling writes nothing.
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
 * Exporter la table de couplage
 */
public class ExportMappingAction extends Action implements ISelectionListener, ActionFactory.IWorkbenchAction {

  private final IWorkbenchWindow window;

  // Id de cette action
  public final static String ID = "fr.lorlerex.nemo.mapping.ExportMappingAction";

  // Shell des options de validations
  public static Shell shelloptions = null;

  // Nom du fichier table de couplage
  public static String nomMapping;

  /**
   * Cree une nouvelle action
   * 
   * @param window
   */
  public ExportMappingAction(IWorkbenchWindow window) {
    this.window = window;

    setId(ID);
    setText(Messages.ExportMappingAction_1);
    // The icon comes from the org.eclipse.ui plugin through a platform: URL. If the URL is
    // malformed, only the stack trace is printed and the action shows no image.
    String path = "platform:/plugin/org.eclipse.ui/icons/full/etool16/export_wiz.png";
    try {
      ImageDescriptor editorImage = ImageDescriptor.createFromURL(new URL(path));
      setImageDescriptor(editorImage);
    } catch (MalformedURLException e1) {
      e1.printStackTrace();
    }

    // The window keeps a reference to this action until dispose removes it. selectionChanged is
    // empty, so selection changes have no effect.
    window.getSelectionService().addSelectionListener(this);

  }

  @Override
  public void dispose() {
    window.getSelectionService().removeSelectionListener(this);
  }

  @Override
  public void run() {
    Shell shell = Utils.getMainShell();
    FileDialog dialog = null;
    dialog = new FileDialog(shell, SWT.APPLICATION_MODAL | SWT.SAVE);
    dialog.setFilterPath(Nemo.getInstance().getConfig().getModelsDirectory() + File.separator);
    dialog.setText(Messages.ExportMappingAction_5);
    dialog.setFileName(Nemo.getInstance().getConfig().getFichierMapping());
    dialog.setFilterExtensions(new String[] { "*.txt" });
    // open returns the chosen path, or null on cancel. The value lands in a static field, so the
    // last choice is shared by every instance.
    nomMapping = dialog.open();
    if (nomMapping != null) {
      // exporter writes a header line, then one CRLF-separated line per stored row, in the order
      // LOCAL_CDI_ID;MODUS;FORMAT;FILENAME.
      MappingTable table = new MappingTable();
      table.exporter(nomMapping);
    }
  }

  public void selectionChanged(IWorkbenchPart part, ISelection selection) {
  }

}
