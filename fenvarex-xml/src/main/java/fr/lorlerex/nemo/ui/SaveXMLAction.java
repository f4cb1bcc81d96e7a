/*
 * Saves as an XML file only the model reached through the input model's media, and needs just the
 * survey step validated. run checks EditSurvey.validee, calls choixFichierSortie to fill the
 * static nomFichierSortieXML and fichierSortieXML, then writes to that file. Progress and errors
 * go through Utils.messageErreurAppend. The file dialog here sets no starting directory or
 * extension filter.
 */
package fr.lorlerex.nemo.ui;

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

public class SaveXMLAction extends Action implements ISelectionListener, ActionFactory.IWorkbenchAction
{

	private final IWorkbenchWindow window;
	public static final String ID = "fr.lorlerex.nemo.ui.SaveXMLAction";
	public static Shell shelloptions;
	/**
	 * Written by choixFichierSortie and read by run right after it; null after a cancelled dialog.
	 */
	public static String nomFichierSortieXML;
	public static File fichierSortieXML;
	
	public SaveXMLAction(IWorkbenchWindow window)
	{
		this.window = window;
		setId(ID);
		setText("Enregistrer Description XML");
		window.getSelectionService().addSelectionListener(this);
	}

	public void dispose()
	{
		window.getSelectionService().removeSelectionListener(this);
	}

	public void run() {
		FileOutputStream fileOutputStream = null;
		if (!EditSurvey.validee) {
			Utils.messageErreurAppend("Veuillez valider au moins jusqu'\u00c3\u00a0 l'\u00c3\u00a9tape 2 avant d'enregistrer votre Description XML !"); //$NON-NLS-1$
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
			return;
		}

		// Closed in finally whatever writeXMLOn does; the end marker below is appended only after
		// a normal return.
		try {
			DataModel.inputModel.getMedia().getModel().writeXMLOn(fileOutputStream);
		} finally {
			try {
				fileOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		Utils.messageErreurAppend("==== Fin d'enregistrement Description XML ====");
	}

	/**
	 * Kept registered from construction until dispose; incoming selections are ignored.
	 */
	public void selectionChanged(IWorkbenchPart part, ISelection incoming)
	{
	}

	public static void choixFichierSortie() {

		Shell shell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
		final FileDialog dialog = new FileDialog(shell, SWT.SAVE | SWT.APPLICATION_MODAL);
		dialog.setText("Entrez un nom pour le fichier de sortie");		 //$NON-NLS-1$
		nomFichierSortieXML = dialog.open();
		// Si "Annuler" est clique, le nom de fichier est null
		if (nomFichierSortieXML == null)
			return;
		// Reached only with a chosen name; a cancel returns before this line, so fichierSortieXML
		// may still hold the previous choice, which run never uses because it checks the name
		// first.
		fichierSortieXML = new File(nomFichierSortieXML);
		if (fichierSortieXML.exists())
		{
			// Demande de confirmation avant d'ecraser le fichier existant :
			Shell shell2 = PlatformUI.getWorkbench().getDisplay().getActiveShell();
			MessageBox mb = new MessageBox(shell2, SWT.YES | SWT.NO | SWT.ICON_WARNING | SWT.APPLICATION_MODAL);
			mb.setMessage("Le fichier de sortie specifie existe d\u00c3\u00a9j\u00c3\u00a0 ! Voulez-vous l'\u00c3\u00a9craser ?"); //$NON-NLS-1$

			// On recupere la reponse :
			int reponse = mb.open();

			// A No answer asks again recursively, each refusal adding one call level; Yes leaves
			// the existing file as the target, which run then overwrites.
			if (reponse == SWT.NO)
				// Il refuse l'ecrasement ; on redemande un nom de fichier
				choixFichierSortie();
		
		}
	}
	
}
