/*
 * Lets the user pick an XML model file and load it into the shared data model, but only once
 * EditDesc.loaded is set. run shows a modal open dialog at the configured models directory,
 * limited to *.xml files. It parses the chosen file into a fresh InputModel, passes that model to
 * DataModel.ouvertureModele, sets DataModel.ouverture and logs the path. The full path and bare
 * file name stay in public static fields for other code to read. The action adds itself as a
 * selection listener when built and removes itself in dispose.
 */
package fr.lorlerex.nemo.ui;

import com.fenvarex.xml.XMLBootstrapParser;

import fr.lorlerex.nemo.input.InputModel;
import fr.lorlerex.nemo.util.Messages;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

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

public class OpenAction extends Action implements ISelectionListener,
		IWorkbenchAction {
	
	private final IWorkbenchWindow window;
	public static final String ID = "fr.lorlerex.nemo.ui.OpenAction";
	public static Shell shelloptions = null;
	public static String nomModele = null;
	public static String nomFichierModele = null;
	
	public OpenAction (IWorkbenchWindow window) {
		this.window = window;
		setId(ID);
		setText(Messages.getString("OpenAction.1"));
		window.getSelectionService ().addSelectionListener (this);
	}
	
	public void dispose () {
		window.getSelectionService().removeSelectionListener(this);
	}
	
	public void run () {
		FileInputStream inputStream = null;
		if (!EditDesc.loaded) {
				Utils.messageErreurAppend(Messages.getString("OpenAction.3"));
		} else {
			InputModel inputmodel = new InputModel();
		
			Shell shell = PlatformUI.getWorkbench().getDisplay().getActiveShell();
		
			FileDialog dialog = new FileDialog(shell, SWT.APPLICATION_MODAL | SWT.OPEN);

		   	// A backslash separator is appended, so the path is built Windows-style.
		   	dialog.setFilterPath(Utils.configuration.getModelsDirectory() + "\\");
		   	dialog.setText(Messages.getString("OpenAction.5"));
		   	String[] ls_extension = {"*.xml"};
		   	dialog.setFilterExtensions(ls_extension);
	
		   	// Null means the dialog was cancelled, and nothing else happens.
		   	nomModele = dialog.open();
		    
		   	if (nomModele != null) {
		   		XMLBootstrapParser parser = new XMLBootstrapParser(inputmodel);
		   		try {
		   			// If the file cannot be opened, an error is shown and run returns before the
		   			// model is touched, though nomModele already holds the chosen path.
		   			inputStream = new FileInputStream(nomModele);
				} catch (FileNotFoundException e) {
					Utils.messageErreurAppend(Messages.getString("Etape.120"));
					e.printStackTrace();
					return;
				}
		   		try {
		   			parser.parse(inputStream,false);
		   		} finally {
		   			try {
		   				inputStream.close();
		   			} catch (IOException e) {
		   				e.printStackTrace();
		   			}
		   		}
		   		File f = new File(nomModele);
		   		nomFichierModele = f.getName();
			   	DataModel.ouvertureModele(inputmodel);
			   	DataModel.ouverture = true;
			   	ViewLog.styledTextLogInfos.append(Messages.getString("OpenAction.8")+nomModele);
		   	}
		}
	}

	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
	}
}
