/*
 * Menu action that opens the user manual, found in the resources directory, with the desktop's
 * default application for that file.
 */
package fr.lorlerex.nemo.ui.actions;

import fr.lorlerex.nemo.util.Intern;
import fr.lorlerex.nemo.util.Messages;

import java.awt.Desktop;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;



public class UserManualAction extends Action implements ISelectionListener, ActionFactory.IWorkbenchAction {
	
	private final IWorkbenchWindow window;
	private static final String ID = "fr.lorlerex.nemo.ui.UserManualAction";
	
	/**
	 * A malformed icon URL is only printed. The selection-listener registration is undone in
	 * dispose.
	 */
	public UserManualAction(IWorkbenchWindow window) {
		this.window = window;
		setId(ID);
		setText(Messages.usermanual_action);
		String urlString = "platform:/plugin/org.eclipse.ui/icons/full/etool16/help_contents.png";		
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
	
	@Override
	public void run() {
		String pdfFileName = Intern.dir_resources+File.separator+Intern.usermanual_file;
		try {
			File pdfFile = new File(pdfFileName);
			// A missing file or an unsupported desktop is only reported on standard output, so the
			// user sees nothing in the interface. "Done" is printed in every case that throws no
			// exception.
			if (pdfFile.exists()) {
				if (Desktop.isDesktopSupported()) {
					Desktop.getDesktop().open(pdfFile);
				} else {
					System.out.println("Awt Desktop is not supported!");
				}
			} else {
				System.out.println("File is not exists!");
			}
			System.out.println("Done");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public void selectionChanged(IWorkbenchPart part, ISelection selection) {
	}

}
