/*
 * Saves the whole input model as an XML file the user picks, but only after the editing steps have
 * been validated. run checks static flags of EditData, EditDesc, EditSurvey and EditStation, then
 * calls choixFichierSortie. That method leaves its result in the static fields nomFichierSortieXML
 * and fichierSortieXML, which run reads right after, so the chooser must run first. The action
 * listens to the window's selection service from construction until dispose.
 */
package fr.lorlerex.nemo.ui;

import fr.lorlerex.nemo.util.Messages;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;

public class SaveAction extends Action implements ISelectionListener, ActionFactory.IWorkbenchAction
{

	private final IWorkbenchWindow window;
	public static final String ID = "fr.lorlerex.nemo.ui.SaveAction";
	public static Shell shelloptions;
	/**
	 * Set by choixFichierSortie; null means the user cancelled the last dialog, and run treats
	 * that as nothing to save.
	 */
	public static String nomFichierSortieXML;
	public static File fichierSortieXML;
	
	public SaveAction(IWorkbenchWindow window)
	{
		this.window = window;
		setId(ID);
		setText(Messages.getString("SaveAction.1"));
		window.getSelectionService().addSelectionListener(this);
	}

	public void dispose()
	{
		window.getSelectionService().removeSelectionListener(this);
	}

	public void run() {
		FileOutputStream fileOutputStream = null;
		// Both checks show the same error: saving needs the data step validated and all four
		// editors valid after reset.
		if (!EditData.validee) {
			Utils.messageErreur(Messages.getString("SaveAction.3")); //$NON-NLS-1$
			return;
		}
		if (!(EditDesc.okApresReset && EditSurvey.okApresReset && EditStation.okApresReset && EditData.okApresReset)) {
			Utils.messageErreur(Messages.getString("SaveAction.3")); //$NON-NLS-1$
			return;
		}
		
		
		choixFichierSortie();
		// Annulation par l'utilisateur : rien a enregistrer
		if (nomFichierSortieXML == null) {
			return;
		}
		
		try {
			fileOutputStream = new FileOutputStream(fichierSortieXML);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Utils.messageErreur(e.getMessage());
			return;
		}

		// The stream is closed in finally even if writeXMLOn throws; the success message below
		// shows only when writing returns normally.
		try {
			DataModel.inputModel.writeXMLOn(fileOutputStream);
		} finally {
			try {
				fileOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		Utils.messageOK(Messages.getString("SaveAction.4"));
	}

	/**
	 * Selection events arrive because the constructor registers this listener, but they change
	 * nothing.
	 */
	public void selectionChanged(IWorkbenchPart part, ISelection incoming)
	{
	}

	public static void choixFichierSortie() {

		Shell shell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
		final FileDialog dialog = new FileDialog(shell, SWT.SAVE | SWT.APPLICATION_MODAL);
		dialog.setText(Messages.getString("SaveAction.5"));		 //$NON-NLS-1$
		// Starts in the configured models directory, with a backslash appended, and lists only
		// *.xml files.
		dialog.setFilterPath(Utils.configuration.getModelsDirectory()+"\\");
		String[] filterExt = new String[1];
		filterExt[0] = "*.xml"; //$NON-NLS-1$
		dialog.setFilterExtensions(filterExt);
		
		nomFichierSortieXML = dialog.open();
		// On verifie l'entree de l'utilisateur (si "Annuler" est clique, le nom de fichier sera null)
		if (nomFichierSortieXML != null)
		{
			fichierSortieXML = new File(nomFichierSortieXML);
			if (fichierSortieXML.exists())
			{
				// Demande de confirmation avant d'ecraser le fichier existant :
				Shell shell2 = PlatformUI.getWorkbench().getDisplay().getActiveShell();
				MessageBox mb = new MessageBox(shell2, SWT.YES | SWT.NO | SWT.ICON_WARNING | SWT.APPLICATION_MODAL);
				mb.setMessage(Messages.getString("SaveAction.6")); //$NON-NLS-1$

				// On recupere la reponse :
				int reponse = mb.open();

				// Declining the overwrite restarts the whole choice; a later cancel sets
				// nomFichierSortieXML to null so run stops, while Yes keeps the existing file as
				// the target.
				if (reponse == SWT.NO)
					// Il refuse l'ecrasement ; on redemande un nom de fichier
					choixFichierSortie();
			}
		}

	}
	
}
