/*
 * Combo cell editor that paints its combo with the same mandatory background as
 * ValidationCellLabelProvider. It also shows an error icon at the combo's top left while the
 * editor's value is invalid, using getErrorMessage as the icon's description text. The icon starts
 * hidden and is hidden again whenever a value is applied.
 */
package fr.lorlerex.nemo.ui.edit.data.parameterDataTable.edit;

import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.viewers.ICellEditorListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class ValidationComboBoxViewerCellEditor extends
		CustomComboBoxViewerCellEditor {

	public ValidationComboBoxViewerCellEditor(Composite parent) {
		super(parent);

		// Assumes the parent editor's control is an SWT Combo.
		Combo comboControl = (Combo) getControl();
		final Color mandatoryColor = new Color(Display.getCurrent(), 202, 232, 213);
		comboControl.setBackground(mandatoryColor);
		// The colour is released when the combo is disposed, since only this local reference holds
		// it.
		comboControl.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				mandatoryColor.dispose();
			}
		});
		
		this.errorDecoration = new ControlDecoration(comboControl, SWT.TOP | SWT.LEFT);
		FieldDecoration fieldDecoration = FieldDecorationRegistry.getDefault()
				.getFieldDecoration(FieldDecorationRegistry.DEC_ERROR);
	
		this.errorDecoration.setImage(fieldDecoration.getImage());
		this.errorDecoration.hide();
		this.addListener(new ICellEditorListener() {

			@Override
			public void editorValueChanged(boolean oldValidState,
					boolean newValidState) {
				if (!newValidState) {
					errorDecoration
							.setDescriptionText(getErrorMessage());
					errorDecoration.show();
				} else {
					errorDecoration.hide();
				}
			}

			@Override
			public void cancelEditor() {
			}

			@Override
			public void applyEditorValue() {
				errorDecoration.hide();
			}
		});
	}
	
	
	  /**
	   * Assigned once in the constructor and used by the listener.
	   */
	  private final ControlDecoration errorDecoration;

}
