/*
 * Gives every table cell a red background through a JFace label provider, and frees the two
 * colours it creates when disposed.
 */
package fr.lorlerex.nemo.ui.edit.data.inputData;

import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.swt.graphics.Color;

/**
 * Customized ColumnLabelProvider
 */
public class DataColumnLabelProvider extends ColumnLabelProvider {
	final Color red = new Color(null, 255, 0, 0);
	final Color white = new Color(null, 255, 255, 255);
	String separator;

	public DataColumnLabelProvider(String separator) {
		this.separator = separator;
	}

	/**
	 * Every cell is painted red, whatever the element.
	 */
	public Color getBackground(Object element) {
		return red;
	}

	@Override
	public void dispose() {
		// This provider creates both colours, so it must free them before the base cleanup.
		red.dispose();
		white.dispose();
		super.dispose();
	}
}
