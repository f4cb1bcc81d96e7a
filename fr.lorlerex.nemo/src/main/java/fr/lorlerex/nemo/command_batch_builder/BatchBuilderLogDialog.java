/*
 * Shows a batch run's log file in a resizable, application-modal dialog whose open() does not
 * block. The constructor stores the exit code and log path, and create() sets the title and a
 * message marked as information for result 0 and as an error otherwise. createDialogArea reads the
 * whole file into a scrollable StyledText and scrolls to its end, printing read errors and leaving
 * the text empty. One default button, bound to the cancel id, closes the dialog.
 */
package fr.lorlerex.nemo.command_batch_builder;

import fr.lorlerex.nemo.util.Global;
import fr.lorlerex.nemo.util.Messages;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class BatchBuilderLogDialog extends TitleAreaDialog {

	/**
	 * Process result: 0 selects the information icon, any other value the error icon.
	 */
	int batchResult = 0;
	String logFileName = null;

	public BatchBuilderLogDialog(Shell parentShell, int batchResult, String logFileName) {
		super(parentShell);
		this.batchResult = batchResult;
		this.logFileName = logFileName;
		setShellStyle( SWT.CLOSE | SWT.MAX | SWT.BORDER | SWT.APPLICATION_MODAL
				| SWT.RESIZE);
		// open() returns at once instead of running an event loop until the dialog closes.
		this.setBlockOnOpen(false);
	}

	@Override
	public void create() {
		super.create();
		setTitle(Messages.batchBuilder_logdialog_title);
		String message = Messages.batchBuilder_logdialog_message;
		int messageType = (batchResult == 0) ? IMessageProvider.INFORMATION : IMessageProvider.ERROR;
		setMessage(message, messageType);
	}

	@Override
	protected void configureShell(Shell newShell) {

		super.configureShell(newShell);
		newShell.setSize(810, 500);  // width, height
		newShell.setText(Messages.batchBuilder_logdialog_shelltitle);

	}

	@Override
	protected Point getInitialSize() {
		// Width hint 450; the height comes from the contents' preferred size.
		return getShell().computeSize(450, SWT.DEFAULT, true);
	}

	@Override
	protected boolean isResizable() {
		return true;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);

		GridData gridData = new GridData();
		gridData.grabExcessHorizontalSpace = true;
		gridData.horizontalAlignment = GridData.FILL;
		gridData.grabExcessVerticalSpace = true;
		gridData.verticalAlignment = GridData.FILL;

		// Read log file and put its content into the text widget
		StyledText styledText = new StyledText(composite, SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
		styledText.setLayoutData(gridData);
		try {
			// FileReader decodes with the platform default charset; each line is re-joined with
			// Global.LINE_SEPARATOR.
			BufferedReader br = new BufferedReader(new FileReader(logFileName));
			StringBuilder stringBuilder = new StringBuilder();
			String line = null;
			while ((line = br.readLine()) != null) {
				stringBuilder.append(line).append(Global.LINE_SEPARATOR);
			}
			br.close();
			styledText.setText(stringBuilder.toString());
			// The trailing separator leaves an empty last line, so a 3-line log gives a line count
			// of 4 and a top index of 3, scrolling to the end.
			styledText.setTopIndex(styledText.getLineCount() - 1);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return composite;

	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {

		// Add a more explicit button
		createButton(parent, IDialogConstants.CANCEL_ID, Messages.batchBuilder_logdialog_close, true);
	}

	@Override
	protected void cancelPressed( )
	{
		// Closes directly; the inherited cancelPressed would also set the return code to CANCEL.
		close();
	}
}
