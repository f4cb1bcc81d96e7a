package fr.lorlerex.nemo.ui.edit.station.autoinput;

import fr.lorlerex.nemo.ui.edit.station.StationSection;
import fr.lorlerex.nemo.ui.edit.station.autoinput.autoline.AutoLine;
import fr.lorlerex.nemo.ui.edit.station.autoinput.autoline.AutoLineColumn;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Auto input whose lines are AutoLineColumn, each placed by a line and a column.
 */
public class GrpAutoInputColumn extends GrpAutoInput {

	/**
	 * @param parentSection the station section on witch i'm added.
	 * @param nbLine
	 * @param labelButtonPos
	 * @param variablePos is varibale exist
	 * @param inData false if values is obliged in data.
	 * @param defaultValueEnabled else default value can be check or not
	 * @param listenerAuto
	 */
	public GrpAutoInputColumn(
			StationSection parentSection,
			int nbLine,
			String labelButtonPos,
			boolean variablePos,
			AutoLine.MetaInData inData,
			boolean withCursor,
			boolean defaultValueEnabled,
			SelectionListener listenerAuto) {
		super(parentSection, labelButtonPos, variablePos,  defaultValueEnabled, listenerAuto, withCursor);
		// One AutoLineColumn per index, each told whether it is the only line. An nbLine of 0 or
		// less creates none.
		for(int i=0; i<nbLine; i++){
			this.lines.add(new AutoLineColumn(this, i, nbLine == 1, inData, withCursor));
		}
	}

	/************* SPECIFIC *************/


	public void setValue(String line, String column, int i, boolean hasDefaultValue, boolean isDefaultValueSeceted, String defaultValue) {
		// Enables the group, fills line i, then applies the default value. super.setValue calls
		// setEnabled(true) again.
		this.setEnabled(true);
		AutoLineColumn autoLine = (AutoLineColumn) this.lines.get(i);
		autoLine.setValue(line, column);
		super.setValue(hasDefaultValue, isDefaultValueSeceted, defaultValue);
	}

	/**
	 * @param compo2
	 */
	@Override
	protected void drawDefaultValueComposite(Composite compo2) {
		new Label(compo2, SWT.NONE); // empty cell to keep the grid aligned
		super.drawDefaultValueComposite(compo2);
	}

}
