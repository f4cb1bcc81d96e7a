/*
 * Runs the web-service update and reports the outcome in a text window. run sets
 * SWTProcessWS.fichiersConstantes, runs an SWTProgressWS, and puts a heading and the returned
 * message first when the run did not return an empty string. It then adds one line for each list
 * from ManageLists.getUpdatedLists whose state ranks after LOCAL, with indented lines for the
 * sublists of an UpdateStatusList. The finished text goes to a new UpdateViewer.
 */
package fr.lorlerex.nemo.ui.actions;

import fr.lorlerex.nemo.config.ManageLists;
import fr.lorlerex.nemo.config.UpdateStatus;
import fr.lorlerex.nemo.config.UpdateStatusList;
import fr.lorlerex.nemo.ui.SWTProcessWS;
import fr.lorlerex.nemo.ui.SWTProgressWS;
import fr.lorlerex.nemo.ui.Utils;
import fr.lorlerex.nemo.util.Messages;

import java.util.ArrayList;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory;

public class UpdateAction extends Action implements ISelectionListener, ActionFactory.IWorkbenchAction {


	
	private final IWorkbenchWindow window;

	
	public static final String ID = "fr.lorlerex.nemo.ui.UpdateAction";

	public static Shell shelloptions = new Shell();;	

	public static int options = 0;
	

	public UpdateAction(IWorkbenchWindow window) {
		this.window = window;
		setId(ID);


		setText(Messages.update_barTitle);
				
		window.getSelectionService().addSelectionListener(this);
		
		shelloptions.setFont(Utils.font08);

	}

	public void dispose() {
		window.getSelectionService().removeSelectionListener(this);
	}

	
	public void run() {
		StringBuffer message = new StringBuffer();
		SWTProcessWS.fichiersConstantes = true; 
		
		String interrompuError =  (new SWTProgressWS()).run();
		
		// An empty string from the progress run means it finished without interruption. Otherwise
		// the message (null on cancel) heads the report.
		if (!"".equals(interrompuError)) {
			message.append(Messages.update_info);
			message.append("\r\n");
			if (interrompuError != null) message.append(interrompuError);
			message.append("\r\n");
			message.append("\r\n");
		}

		ArrayList<UpdateStatus> updatedLists = ManageLists.getUpdatedLists();
		for (UpdateStatus list: updatedLists) {
			// Enum compareTo follows declaration order, so only lists whose state constant comes
			// after LOCAL are reported.
			if(list.getEtat().compareTo(UpdateStatus.EtatUpdate.LOCAL) > 0) {	
				message.append(getMessageUpdate(list,false));
				if (list instanceof UpdateStatusList) {
					ArrayList<UpdateStatus> subUpdatedLists = ((UpdateStatusList)list).getUpdateList();
					for (UpdateStatus sublist: subUpdatedLists)
					{
						message.append(getMessageUpdate(sublist,true));	
						
					}
					
				}
			}
		 }
	 
		UpdateViewer viewer = new UpdateViewer();
	    viewer.display(message.toString());
		
		
	}
	
	/**
	 * Builds one report line. A top-level list gets a preceding blank line and its name padded
	 * with dots to 35 characters. A sublist gets four spaces and its name padded with blanks to 33
	 * characters. Both end with a tab, two spaces, the status and CRLF.
	 */
	private String getMessageUpdate (UpdateStatus list,boolean sublist) {
	    
	    StringBuffer message = new StringBuffer();
	    
	    if (!sublist) {
    		message.append("\r\n");
    		message.append(padRight(list.getName(),35,'.'));
	    } else {
	    	 message.append(" ");
	    	 message.append(" ");
	    	 message.append(" ");
	    	 message.append(" ");
	    	 message.append(padRight(list.getName(),33,' '));
	    	 // Trimmed names under 15 characters get an extra tab so that their status lines up
	    	 // with the status of longer names.
	    	 if(list.getName().trim().length() < 15)
				 message.append("\t");
	    }
	    message.append("\t");
	    message.append(" ");
	    message.append(" ");
		message.append(list.getStatusString());
	    message.append("\r\n");
	    
		
	    return message.toString();
	}
	

	
	
	
	public void selectionChanged(IWorkbenchPart part, ISelection incoming) {
		
	}

	/**
	 * Pads or shortens a name to a fixed width. "Ship" with width 35 and '.' becomes "Ship", 31
	 * dots and three spaces, 38 characters in all. A 40-character name keeps its first 35
	 * characters followed by "...", also 38 characters.
	 */
	private String padRight(String input, int maxlength, char pad) 
	{
		StringBuffer output = new StringBuffer();
		
		// The length test uses the untrimmed input, but the padding counts from the trimmed
		// length, so surrounding blanks are dropped and the gap is filled with pad characters.
		if (input.length() <= maxlength) 
		{
			output.append(input.trim());
			for(int i=input.trim().length(); i < maxlength ; i++) 
			{
				output.append(pad);
			}
			output.append(' ');
			output.append(' ');
		    output.append(' ');
		    
		    
			
		} else {
			output.append(input.substring(0,maxlength));
		    output.append('.');
		    output.append('.');
		    output.append('.');
		}
		
		return output.toString();
	}
	
	
	
}
