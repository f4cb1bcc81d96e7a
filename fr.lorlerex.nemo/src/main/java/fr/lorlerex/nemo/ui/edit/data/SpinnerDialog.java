package fr.lorlerex.nemo.ui.edit.data;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;

/**
 * Asks for a positive whole number (the column step of the auto fill). The value is kept when OK
 * is pressed, so getValue can be read after open returns.
 */
public class SpinnerDialog extends Dialog {

	private final String title;
	private final String message;
	private Spinner spinner;
	private int value = 1;

	public SpinnerDialog(Shell parentShell, String title, String message) {
		super(parentShell);
		this.title = title;
		this.message = message;
	}

	@Override
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(title);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite composite = (Composite) super.createDialogArea(parent);
		new Label(composite, SWT.NONE).setText(message);
		spinner = new Spinner(composite, SWT.BORDER);
		spinner.setMinimum(1);
		spinner.setSelection(value);
		return composite;
	}

	@Override
	protected void okPressed() {
		value = spinner.getSelection();
		super.okPressed();
	}

	public int getValue() {
		return value;
	}
}
