/*
 * Shows a MessageDialog whose constructor arguments go to MessageDialog unchanged, with a
 * clickable link to the software web page added below the message, which opens in the system's
 * default program.
 */
package fr.lorlerex.nemo.ui.view;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;

public class NemoVersionDialog extends MessageDialog {
	
	public NemoVersionDialog(Shell parentShell, String dialogTitle, Image dialogTitleImage, String dialogMessage,
			int dialogImageType, String[] dialogButtonLabels, int defaultIndex) {
		super(parentShell, dialogTitle, dialogTitleImage, dialogMessage, dialogImageType, dialogButtonLabels,
				defaultIndex);
	}

	@Override
	protected Control createCustomArea(Composite parent) {
	    String linkURL = "https://www.software.example/Software/NEMO";
	    Link link = new Link(parent, SWT.NONE);
	    // Link text uses the anchor markup so the address shows as a clickable link and is also
	    // the visible label.
	    link.setText("<a href=\"" + linkURL + "\">" + linkURL + "</a>");
	    link.addSelectionListener(new SelectionAdapter() {
	        @Override
	        public void widgetSelected(SelectionEvent e) {
	            // Program.launch hands the address to the operating system's default handler,
	            // which is normally the web browser.
	            Program.launch(linkURL);
	        }
	    });

	    return link;
	}
}
