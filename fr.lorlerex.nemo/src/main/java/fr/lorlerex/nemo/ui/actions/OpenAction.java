/*
 * Opens an XML model chosen in a file dialog and then resets the main view around it. The action
 * refuses to run unless the edit-file form is loaded. Once Nemo.openModel succeeds, it shows any
 * warnings it returned, resets the tabs, display, step and global state, shows the edit form,
 * flags the data form to be rebuilt from the model, records the path, and converts the outdated
 * fragment syntax. The constructor registers the action as a selection listener, and dispose
 * removes it. Selection changes are ignored.
 */
package fr.lorlerex.nemo.ui.actions;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.ui.Utils;
import fr.lorlerex.nemo.ui.view.ViewLog;
import fr.lorlerex.nemo.util.Messages;

import java.io.File;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Action pour ouvrir un modèle.
 */
public class OpenAction extends Action implements ISelectionListener, ActionFactory.IWorkbenchAction {

	/** La fenêtre. */
	private final IWorkbenchWindow window;

	/** identifiant. */
	public static final String ID = "fr.lorlerex.nemo.ui.OpenAction";

	/**
	 * Registers with the window's selection service. dispose must be called to remove that
	 * registration.
	 */
	public OpenAction(final IWorkbenchWindow window) {
		this.window = window;
		this.setId(OpenAction.ID);
		this.setText(Messages.menu_openModel);
		this.setImageDescriptor(PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OBJ_FILE));
		
		window.getSelectionService().addSelectionListener(this);
	}

	@Override
	public void dispose() {
		this.window.getSelectionService().removeSelectionListener(this);
	}

	@Override
	public void run() {
		// Vérification que le formulaire d'édition est chargé
		if (!Nemo.getInstance().getViewMain().getEditFileForm().isLoaded()) {
				Utils.messageErreurAppend(Messages.error_openModel);
				return;
		}
		
		// Ouverture fenêtre de sélection du modèle
		final Shell shell = Utils.getMainShell();
		final FileDialog dialog = new FileDialog(shell, SWT.APPLICATION_MODAL | SWT.OPEN);
		// Starts the dialog in the configured models directory, with a trailing separator, and
		// shows only .xml files.
		dialog.setFilterPath(Nemo.getInstance().getConfig().getModelsDirectory() + File.separator);

		dialog.setText(Messages.dialog_openModel);
		final String[] extensions = { "*.xml" };
		dialog.setFilterExtensions(extensions);
		final String nomModele = dialog.open();

		// A null result means the dialog was cancelled, so nothing is opened.
		if (nomModele != null) {
			try {
				// Ouvrir le modèle sélectionné
				List<String> resmsg = Nemo.getInstance().openModel(nomModele);
				// Warnings do not stop the opening. They are joined into one message with a CRLF
				// after each: "a" and "b" give "a\r\nb\r\n".
				if (!resmsg.isEmpty()) {
					MessageBox mb = new MessageBox(Utils.getMainShell(), SWT.APPLICATION_MODAL | SWT.ICON_WARNING | SWT.OK);
					String msgToString = "";
					for (String msg: resmsg) {				
						msgToString += msg + "\r\n";
					}
					mb.setMessage(msgToString);
					mb.open();
				}
				
				// Remise à zéro de l'interface
				Nemo.getInstance().getViewMain().selectTabByIndex(0);
				Nemo.getInstance().getViewMain().setAffiche(0);
				Utils.razGlobal();
				Nemo.getInstance().getViewMain().setEtape(0);
				// Affichage de l'édition
				Nemo.getInstance().getViewMain().getEditFileForm().afficheEdition();
				ViewLog.styledTextLogInfos.append(Messages.success_openModel + nomModele);
				// Le formulaire de données doit être réinitialisé à partir du modèle
				Nemo.getInstance().getViewMain().getEditDataForm().setMustBeReinit(true);
				Nemo.getInstance().getViewMain().getEditDataForm().setMustFillFromModel(true);
				// Mémorisation du chemin du modèle ouvert
				Nemo.getInstance().setCurrentOpenModelPath(nomModele);
				// Conversion de la syntaxe obsolète
				Nemo.getInstance().getDomain().getStation().getModel().convertFragment();
				Nemo.getInstance().getDomain().getData().getModel().convertLineFragment();
			} catch (final Exception e) {
				Utils.messageErreurAppend(Messages.error);
				Nemo.getInstance().getLogger().debug(Messages.error, e);
				e.printStackTrace();
			}
		} 
	}

	@Override
	public void selectionChanged(final IWorkbenchPart part, final ISelection incoming) {
	}

}
