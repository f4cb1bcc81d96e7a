/*
 * Automatic input whose lines are AutoLineStartEnd rows with start and end positions. When
 * variablePos is set, drawing adds a "variable" checkbox. Checking it disables every line's end
 * field, and the values are then read through each line's getValue(posVariable). When the checkbox
 * is absent, an empty label takes its grid cell so the default-value widgets stay aligned.
 */
package fr.lorlerex.nemo.ui.edit.station.autoinput;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.ui.Utils;
import fr.lorlerex.nemo.ui.edit.station.StationSection;
import fr.lorlerex.nemo.ui.edit.station.autoinput.autoline.AutoLine;
import fr.lorlerex.nemo.ui.edit.station.autoinput.autoline.AutoLineStartEnd;
import fr.lorlerex.nemo.util.Messages;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/** AutoInput dont les lignes ont une position de début et de fin. */
public class GrpAutoInputStartEnd extends GrpAutoInput {
	
	/** le label du bouton variable. */
	private String variableLabel;

	/**
	 * Created only when draw runs with variablePos true and null otherwise, which the guards in
	 * this class rely on.
	 */
	protected Button buttonVari;

	/**
	 * @param parentSection the station section on witch i'm added.
	 * @param nbLine
	 * @param labelButtonPos
	 * @param variablePos
	 * @param inData false if values is obliged in data.
	 * @param defaultValueEnabled else default value can be check or not
	 * @param listenerAuto
	 */
	public GrpAutoInputStartEnd(
			StationSection parentSection,
			int nbLine,
			String labelButtonPos,
			boolean variablePos,
			AutoLine.MetaInData inData,
			boolean withCursor,
			boolean defaultValueEnabled,
			SelectionListener listenerAuto) {
		super(parentSection, labelButtonPos, variablePos,  defaultValueEnabled, listenerAuto, withCursor);
		for(int i=0; i<nbLine; i++){
			this.lines.add(new AutoLineStartEnd(this, i, nbLine == 1, inData, withCursor));
		}
		// Text is applied in drawVariableComposite, so setVariableLabel must run before draw to
		// take effect.
		variableLabel = Messages.label_variable;
	}

	/************* SPECIFIC *************/
	
	public void setVariableLabel(String value) {
		this.variableLabel = value;
	}

	@Override
	public void draw(Composite autoInputComposite, boolean filled) {
		Composite compo2 = drawLinesComposite(autoInputComposite, filled);
		// Drawn before the default value so that it fills the cell drawDefaultValueComposite would
		// otherwise pad with a label.
		if(this.variablePos){
			drawVariableComposite(compo2);
		}
		if(this.defaultValueEnable){
			drawDefaultValueComposite(compo2);
		}
		
	}

	private void drawVariableComposite(Composite compo2) {
		// le groupe contenant la variabilité
		Color backgroundEditColor = Nemo.getInstance().getViewMain().getBackgroundEdit();
		this.buttonVari = new Button(compo2, SWT.CHECK);
		this.buttonVari.setParent(compo2);
		this.buttonVari.setBackground(backgroundEditColor);
		this.buttonVari.setText(variableLabel);
		GridDataFactory.fillDefaults().grab(true, false).align(SWT.END, SWT.CENTER).applyTo(buttonVari);
		// Listener
		this.buttonVari.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Toggling updates the end fields at once and calls invalidEtapes.
				disableEndVari();
				Utils.invalidEtapes();
			}
		});
	}

	@Override
	protected void drawDefaultValueComposite(Composite compo2) {
		if(this.buttonVari == null){
			new Label(compo2, SWT.NONE); // empty cell to keep the grid aligned
		}
		super.drawDefaultValueComposite(compo2);
	}
	
	@Override
	public void dispose() {
		super.dispose();
		// The variable checkbox is not in the inherited group, so it is disposed separately.
		if(this.buttonVari != null) this.buttonVari.dispose();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// The inherited step selects or deselects the radio button; the variable checkbox only
		// follows the enabled state.
		if(this.buttonVari != null) this.buttonVari.setEnabled(enabled);
	}

	@Override
	public void razValues() {
		super.razValues();
		if (this.buttonVari != null) this.buttonVari.setSelection(false);
	}

	/**
	 * Returns false when the checkbox was not drawn.
	 */
	public boolean isVariablePos() {
		boolean variable = false;
		if (this.buttonVari != null) {
			variable = this.buttonVari.getSelection();
		}
		return variable;
	}

	public Button getButtonVari() {
		return buttonVari;
	}
	
	@Override
	public String getValue() {
		String result = "";
		try{
			// The flag is read once and passed to every line, so all lines use the same start-only
			// or start-end mode.
			boolean posVariable = this.isVariablePos();
			for(AutoLine line: this.lines){
				AutoLineStartEnd lineStartEnd = (AutoLineStartEnd) line;
				if((lineStartEnd.getValue(posVariable)!= null) && !lineStartEnd.getValue(posVariable).trim().equals("")){
					result += lineStartEnd.getValue(posVariable);
				}
			}
		}
		catch(StringIndexOutOfBoundsException ex){
			return null;
		}
		return result;
	}
	
	@Override
	public String getValue(int i) {
		boolean posVariable = this.isVariablePos();
		String result = "";
		AutoLineStartEnd lineStartEnd = (AutoLineStartEnd) this.lines.get(i); {
			if ((lineStartEnd.getValue(posVariable) != null) && !lineStartEnd.getValue(posVariable).trim().equals("")) {
				result = lineStartEnd.getValue(posVariable);
			}
		}
		return result;
	}

	/**
	 * @param line
	 * @param start
	 * @param end
	 * @param posVariable
	 * @param valueVariable
	 * @param i
	 * @param hasDefaultValue
	 * @param isDefaultValueSeceted
	 * @param defaultValue
	 */
	public void setValue(String line, String start, String end, boolean posVariable, boolean valueVariable, int i, boolean hasDefaultValue, boolean isDefaultValueSeceted, String defaultValue) {
		// If posVariable is true, buttonVari must exist. SWT setSelection sends no selection
		// event, so the listener's disableEndVari and invalidEtapes are not triggered here.
		this.setEnabled(true);
		AutoLineStartEnd autoLine = (AutoLineStartEnd) this.lines.get(i);
		autoLine.setValue(line, start, end);
		if(posVariable){
			this.buttonVari.setSelection(valueVariable);
		}
		// The inherited setValue calls setEnabled(true) again, which also enables the variable
		// checkbox.
		super.setValue(hasDefaultValue, isDefaultValueSeceted, defaultValue);
	}
	
	/**
	 * désactive les coordonnées de fin des lignes si la case à cocher est cochée.
	 */
	public void disableEndVari() {
		// Each line's end field is disabled while the box is checked and re-enabled when it is
		// unchecked; nothing happens without the checkbox.
		if (this.buttonVari != null) {
			for(AutoLine line: this.lines){
				((AutoLineStartEnd) line).getEnd().setEnabled(!this.buttonVari.getSelection());
			}
		}
	}

}
