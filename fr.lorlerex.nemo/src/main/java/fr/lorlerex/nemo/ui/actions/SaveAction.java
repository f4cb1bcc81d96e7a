/*
 * Saves the current model to an XML file the user picks. run first re-validates the data form when
 * any of the four edit forms reports it is not OK after reset. It then calls choixFichierSortie,
 * which opens a save dialog and leaves its result in the static fichierSortieXML, or null when the
 * dialog is cancelled. When a file was chosen, run writes the model to it, updates the model name
 * and window title, refreshes the file and conversion forms, and confirms. Otherwise it shows a
 * different message.
 */
package fr.lorlerex.nemo.ui.actions;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.ui.Utils;
import fr.lorlerex.nemo.ui.edit.cruise.EditCruiseForm;
import fr.lorlerex.nemo.ui.edit.data.EditDataForm;
import fr.lorlerex.nemo.ui.edit.file.EditFileForm;
import fr.lorlerex.nemo.ui.edit.station.EditStationForm;
import fr.lorlerex.nemo.util.Messages;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;

public class SaveAction extends Action implements ISelectionListener, ActionFactory.IWorkbenchAction {
	
	
	private final IWorkbenchWindow window;

	
	public static final String ID = "fr.lorlerex.nemo.ui.SaveAction";

	
	public static  Shell shelloptions;

	public static String  nomFichierSortieXML = "";
	/**
	 * Result of choixFichierSortie, which run reads straight after the call: the chosen file,
	 * always ending in .xml, or null after a cancel.
	 */
	public static File fichierSortieXML ;
	

	

	
	/**
	 * The constructor registers the action as a selection listener, and dispose removes it again,
	 * so the two calls must stay paired.
	 */
	public SaveAction(IWorkbenchWindow window) {
		this.window = window;
		setId(ID);

		
		setText(Messages.SaveAction_1);
		
		String urlString = "platform:/plugin/org.eclipse.ui/icons/full/etool16/save_edit.png";
		
		try {
			this.setImageDescriptor(ImageDescriptor.createFromURL(new URL(urlString)));
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		
		window.getSelectionService().addSelectionListener(this);
	}

	
	public void dispose() {
		window.getSelectionService().removeSelectionListener(this);
	}


	
	public void run() {
		
		

		EditFileForm editFileForm = Nemo.getInstance().getViewMain().getEditFileForm();
		EditCruiseForm editCruiseForm = Nemo.getInstance().getViewMain().getEditCruiseForm();
		EditStationForm editStationForm = Nemo.getInstance().getViewMain().getEditStationForm();
		EditDataForm editDataForm = Nemo.getInstance().getViewMain().getEditDataForm();
		FileOutputStream fileOutputStream = null;
		// The data form's validator runs as soon as any one form is not OK after reset, and the
		// form is marked not validated. Execution then goes on to the file choice whatever the
		// validation found.
		if (!editFileForm.isOkApresReset() ||
			!editCruiseForm.isOkApresReset() ||
			!editStationForm.isOkApresReset() ||
			!editDataForm.isOkApresReset()) {
			editDataForm.myValidator.validate();
			editDataForm.setValidated(false);
		} 
		
		
		
		choixFichierSortie();
		if (fichierSortieXML != null) {
			 
			 try {
				 // If the file cannot be opened for writing, the error text is shown and run
				 // returns before anything is saved.
				 fileOutputStream = new FileOutputStream(fichierSortieXML);
			 } catch (FileNotFoundException e1) {
				 e1.printStackTrace();
				 Utils.messageErreur(e1.getLocalizedMessage());
				 return;
			 }
			Nemo.getInstance().saveModel(fileOutputStream);
			 
			// Only the last path element is kept, so "/data/models/cruise.xml" becomes
			// "cruise.xml".
			Nemo.getInstance().setNomModele(fichierSortieXML.getName());
			Nemo.getInstance().refreshNomNemo();
			Nemo.getInstance().getViewMain().getEditFileForm().actualiseEdition();
			Nemo.getInstance().getViewMain().getEditConversionForm().actualiseEdition();

			Utils.messageOK(Messages.SaveAction_4);

		} else {
			Utils.messageOK(Messages.SaveAction_7);
		}
		

	}

	
	public static void choixFichierSortie() {
	     
		 String currentModelPath = "";
		 // a cancelled dialog must not keep the file chosen by a previous save
		 fichierSortieXML = null;
		 
	     String    filterPath = Nemo.getInstance().getConfig().getModelsDirectory()+File.separator;
	     String[] filterExt = { "*.xml" };
	     String fileName = filterExt[0];
	     
		// The path of the open model, when there is one, seeds the dialog's folder and file name.
		// Otherwise the dialog opens in the models directory with "*.xml" as the file name.
		nomFichierSortieXML = Nemo.getInstance().getCurrentOpenModelPath();
		if (nomFichierSortieXML != null && !nomFichierSortieXML.equals(""))
			currentModelPath = nomFichierSortieXML;
		else {
			if (Nemo.getInstance().getCurrentOpenModelPath() != null && 
				!Nemo.getInstance().getCurrentOpenModelPath().equals("")) {
				currentModelPath = Nemo.getInstance().getCurrentOpenModelPath();
			}
		}
			
		if (!currentModelPath.equals("") ) {
			File currentModelFile = new File(currentModelPath);
			fileName = currentModelFile.getName();
			  // Example: "/data/models/a.xml" gives fileName "a.xml" and filterPath
			  // "/data/models/". The folder is the text before the first occurrence of the name.
			  int indexEndPath = currentModelPath.indexOf(fileName);
			  filterPath = currentModelPath.substring(0,indexEndPath);
		} 
		
	     Shell shell = Utils.getMainShell();
	     FileDialog dialog = new FileDialog(shell, SWT.SAVE | SWT.APPLICATION_MODAL);
	     
	     dialog.setText(Messages.SaveAction_5);
	     dialog.setFilterPath(filterPath);
	     dialog.setFilterExtensions(filterExt);
	     
	     dialog.setFileName(fileName);
	     // FileDialog.open returns null when the user cancels, and that null skips the whole block
	     // below.
	     nomFichierSortieXML= dialog.open();
	     
	     if (nomFichierSortieXML != null) {
	    		// A name typed without the suffix gets it added, so "cruise" becomes "cruise.xml".
	    		if (!(nomFichierSortieXML.endsWith(".xml")))
	    			nomFichierSortieXML = nomFichierSortieXML+".xml";

	    		fichierSortieXML = new File(nomFichierSortieXML);

	    		if (fichierSortieXML.exists()) {
	    			MessageBox mb = new MessageBox(Utils.getMainShell(),SWT.YES|SWT.NO|SWT.ICON_WARNING|SWT.APPLICATION_MODAL);
	        		mb.setMessage(Messages.SaveAction_6);
	        		int reponse = mb.open();
	        		// Answering No reopens the dialog through a recursive call, and the return
	        		// stops this frame from overwriting the nested call's result.
	        		if (reponse == SWT.NO) { choixFichierSortie(); return; }
	    		}

	    		
	    		// The stored path becomes the default the dialog shows on the next save.
	    		Nemo.getInstance().setCurrentOpenModelPath(nomFichierSortieXML);

	     }
	}

	
	public void selectionChanged(IWorkbenchPart part, ISelection incoming) {
	}
}
