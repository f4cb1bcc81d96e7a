/*
 * Shows a report string in a new top-level window. A read-only, scrollable text area sits above an
 * OK button that closes the window. Each display call builds a fresh shell and returns as soon as
 * it is open, without waiting for the user.
 */
package fr.lorlerex.nemo.ui.actions;

import fr.lorlerex.nemo.ui.Application;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class UpdateViewer {

	Shell shell;
	Composite compo;
	Text message;

	public void display(String updateMessage) {

		this.shell = new Shell(Application.display);

		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		shell.setLayout(gridLayout);

		shell.setText("WebServices Info");

		Text message = new Text(shell, SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL);
		message.setEditable(false);
		message.setText(updateMessage);

		// The text area takes all spare space in both directions, so it grows with the window
		// while the button keeps its natural size below it.
		GridData gridData = new GridData();
		gridData.verticalAlignment = SWT.FILL;
		gridData.verticalSpan = 2;
		gridData.grabExcessVerticalSpace = true;
		gridData.horizontalAlignment = SWT.FILL;
		gridData.grabExcessHorizontalSpace = true;
		message.setLayoutData(gridData);

		Button ok = new Button(shell, SWT.RIGHT);
		ok.setText("OK");
		ok.addSelectionListener(new SelectionAdapter() 
		{
			public void widgetSelected(SelectionEvent event) {
				shell.close();

			}
		});

		shell.open();

	}

}
