package fr.lorlerex.nemo.ui;

import fr.lorlerex.nemo.util.Messages;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * Class that initialize a Eclipse GUI (perspective)
 *
 */
public class ApplicationWorkbenchAdvisor extends WorkbenchAdvisor {
	
	private static final String PERSPECTIVE_ID = "fr.lorlerex.nemo.ui.perspective"; //$NON-NLS-1$

	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		return new ApplicationWorkbenchWindowAdvisor(configurer);
	}

	public String getInitialWindowPerspectiveId() {
		return PERSPECTIVE_ID;
	}
	
	/**
	 * Method called before exiting Nemo
	 * Asks for confirmation and offers to save the current XML
	 */
	@Override
	public boolean preShutdown() {

		//Affichage message pour confirmer arrêt
		FileOutputStream fileOutputStream = null;
		int reponse = 0;
		
		// Answering No vetoes the shutdown. Answering Yes lets it proceed, whether the save below
		// is accepted or declined; a save file that cannot be opened vetoes it too.
		MessageBox mb = new MessageBox(PlatformUI.getWorkbench().getDisplay().getActiveShell(), SWT.APPLICATION_MODAL | SWT.YES | SWT.NO | SWT.ICON_QUESTION);
		mb.setMessage(Messages.getString("ExitAction.2")); //$NON-NLS-1$
		reponse = mb.open();
		
		// Action si l'utilisateur a cliqué sur Oui (SWT.YES)
		if(reponse == SWT.YES){
			
			// The save offer is shown only when the data is validated and all four forms report
			// okApresReset.
			if(EditData.validee && EditDesc.okApresReset 
					&& EditSurvey.okApresReset 
					&& EditStation.okApresReset 
					&& EditData.okApresReset ){
				
				Shell shell2 = PlatformUI.getWorkbench().getDisplay().getActiveShell();
				MessageBox mbox = new MessageBox(shell2, SWT.APPLICATION_MODAL | SWT.YES | SWT.NO | SWT.ICON_WARNING);
				mbox.setMessage(Messages.getString("ApplicationWorkbenchAdvisor.1")); //$NON-NLS-1$

				int reponse_mbox = mbox.open();
				
				if(reponse_mbox == SWT.YES) {
					SaveAction.choixFichierSortie();					
					// If choosing the output file leaves fichierSortieXML null, nothing is
					// written.
					if (SaveAction.fichierSortieXML != null) {
						try {
							fileOutputStream = new FileOutputStream(SaveAction.fichierSortieXML);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
							MessageBox mbErr = new MessageBox(shell2, SWT.APPLICATION_MODAL | SWT.OK | SWT.ICON_ERROR);
							mbErr.setMessage(String.valueOf(e.getLocalizedMessage()));
							mbErr.open();
							return false;
						}
				
						// If the file cannot be opened, the error is shown and the shutdown is
						// cancelled, so the user can save elsewhere.
						if (fileOutputStream != null) {
							try {
								DataModel.inputModel.writeXMLOn(fileOutputStream);
							} finally {
								try {
									fileOutputStream.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							Utils.messageOK(Messages.getString("SaveAction.4")); //$NON-NLS-1$
						}
					}
				}
			}
			
			// Arrêt de l'application
			return true;
			
		}
		
		else{
			// Arrêt de l'application refusé
			return false;

		}
		
	}
}
