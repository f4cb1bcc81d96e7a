/*
 * Refreshes reference lists from web services and then shows a summary dialog. run sets
 * SWTProcessWS.fichiersConstantes, runs an SWTProgressWS and parses the string it returns as a
 * count of lists. That count, stored in the static nbListesOK, decides which of the six lists
 * getMessageUpdate reports and what it writes for each. The per-list ok flags, received counts and
 * current sizes are read from static fields and getters on NemoLists. The constructor registers
 * the action as a selection listener of the window, dispose removes it, and selectionChanged does
 * nothing.
 */
package fr.lorlerex.nemo.ui;

import fr.lorlerex.nemo.config.NemoLists;
import fr.lorlerex.nemo.util.Messages;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.actions.ActionFactory.IWorkbenchAction;

public class UpdateAction extends Action implements ISelectionListener, IWorkbenchAction {
	/**
	 * The workbench window.
	 */
	private final IWorkbenchWindow window;

	public static final String ID = "fr.lorlerex.nemo.ui.UpdateAction";

	/**
	 * -1 means no count was parsed. The field is static and is reset to -1 whenever a run's result
	 * is not a count.
	 */
	private static int nbListesOK = -1;

	/**
	 * Created with the default display when the class loads, and used here only as the parent of
	 * the result dialog.
	 */
	public static Shell shelloptions = new Shell();

	public static int options;

	/**
	 * Creates a new UpdateAction instance.
	 * 
	 * @param window
	 */

	public UpdateAction( IWorkbenchWindow window) {
		this.window = window;
		// The id is used to refer to the action in a menu or toolbar
		setId(ID);
		setText(Messages.getString("UpdateAction.1"));

		/* register the action as a selection listener */
		window.getSelectionService().addSelectionListener(this);
	}
	
	public void dispose() {
		window.getSelectionService().removeSelectionListener(this);
	}

	@Override
	public void run() { 
		
		SWTProcessWS.fichiersConstantes=true;
		SWTProgressWS sd = new SWTProgressWS();
		StringBuffer message = new StringBuffer();
		
		// The result is either a count or other text; parseInt turns "3" into 3 and anything else,
		// null included, into -1.
		String error = sd.run();
		
		  
		try {
			nbListesOK=Integer.parseInt(error);
		  } catch(Exception e) { nbListesOK=-1; }
		
		// The header and a blank line are added only when a count was parsed.
		if (nbListesOK!=-1) {
			message.append(Messages.getString("SWTProcessWS.2"));
			message.append("\r\n");
			message.append("\r\n");
		}
		
		// Indices 0 to 5 follow this fixed order, so a count of 3 reports only the first three
		// lists: data types, parameters and surveys.
		message.append(getMessageUpdate(0,Messages.getString("SWTProcessWS.3"),NemoLists.okDataTypes,NemoLists.nbDataTypes,NemoLists.getDataTypes().length));
		message.append(getMessageUpdate(1,Messages.getString("SWTProcessWS.7"),NemoLists.okParameters, NemoLists.nbParameters,NemoLists.getParameters().length));
		message.append(getMessageUpdate(2,Messages.getString("SWTProcessWS.8"),NemoLists.okSurveys, NemoLists.nbSurveys,NemoLists.getSurveys().length));
		message.append(getMessageUpdate(3,Messages.getString("SWTProcessWS.9"),NemoLists.okVocabLists, NemoLists.nbVocabLists,NemoLists.getVocabList().size()));
		message.append(getMessageUpdate(4,Messages.getString("SWTProcessWS.11"),NemoLists.okVocabMaps, NemoLists.nbVocabMaps,NemoLists.getVocabMap().size()));
		message.append(getMessageUpdate(5,Messages.getString("SWTProcessWS.10"),NemoLists.okEdmo, NemoLists.nbEdmo,NemoLists.getEdmo().size()));
		
		MessageDialog.openInformation(shelloptions, "WebServices Info", message.toString());

	
	}
	
	
	public void selectionChanged(IWorkbenchPart part, ISelection incoming) {
		
	}
	
	/**
	 * Returns "" when a count was parsed and index is not below it. Otherwise it returns the
	 * padded label and then one of three texts: "OK - nb" when ok is set, the partial text with
	 * "nb / nbTot" when a count was parsed and nb > 0, or SWTProcessWS.13 in every other case.
	 */
	private String getMessageUpdate(int index, String listeUpdated, boolean ok, int nb, int nbTot) {
		StringBuffer message = new StringBuffer();

		// With nbListesOK at -1, every list gets a line, but the partial branch can never apply.
		if (nbListesOK==-1 || nbListesOK>index) {
			message.append(padRightPoint(listeUpdated));
			message.append( " ");
			message.append(" ");
			if (ok) {
				message.append( "OK - ");
				message.append( nb);
				message.append( " ");
				message.append(Messages.getString("SWTProcessWS.12"));
			}
			else if (nbListesOK!=-1 && nb>0) {
				message.append(Messages.getString("SWTProcessWS.14"));
				message.append(nb);
				message.append(" ");
				message.append(Messages.getString("SWTProcessWS.12"));
				message.append(" / ");
				message.append(nbTot);
			}
			else message.append(Messages.getString("SWTProcessWS.13"));
			message.append("\r\n");
			message.append("\r\n");
		}
		return message.toString();
		}

	
	/**
	 * Trims the label and adds dots up to 28 characters, so a 7-character label gets 21 dots; a
	 * label of 28 or more characters is kept whole with no dots.
	 */
	private String padRightPoint(final String input)

	{

	    StringBuffer output = new StringBuffer();

	    output.append(input.trim());
	    
	    int maxlength=28;

	    for(int i = input.trim().length(); i < maxlength; i++)

	    {

	        output.append('.');

	    }

	    return output.toString();

	}
}
