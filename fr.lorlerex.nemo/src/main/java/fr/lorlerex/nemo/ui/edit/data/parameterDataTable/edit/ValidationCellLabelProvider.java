/*
 * Gives cells of a mandatory column a fixed background colour and sets nothing else; the colour is
 * made on the current display at construction and released in dispose.
 */
package fr.lorlerex.nemo.ui.edit.data.parameterDataTable.edit;

import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

public class ValidationCellLabelProvider extends CellLabelProvider {

	Color mandatoryColor = new Color(Display.getCurrent(), 202, 232, 213);

	boolean mandatory;

	public ValidationCellLabelProvider(boolean mandatory) {
		this.mandatory = mandatory;
	}

	public void update(ViewerCell cell) {
			if(mandatory)cell.setBackground(mandatoryColor);
	}

	public void dispose() {
		mandatoryColor.dispose();
		super.dispose();
	}
}
