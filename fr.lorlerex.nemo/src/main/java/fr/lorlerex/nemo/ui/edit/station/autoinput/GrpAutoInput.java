/*
 * Base for an automatic-position input inside a station section. It holds a radio button that
 * selects automatic mode and a titled group with a header row and a row set, both drawn from the
 * AutoLine objects that subclasses put in lines. When enabled, it also holds a default-value
 * checkbox and text field. The constructor only stores settings, and the widgets exist once draw
 * has run. Most per-index queries pass through to the matching line, and edits to the
 * default-value widgets call Utils.invalidEtapes.
 */
package fr.lorlerex.nemo.ui.edit.station.autoinput;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.ui.Utils;
import fr.lorlerex.nemo.ui.edit.UIobject;
import fr.lorlerex.nemo.ui.edit.station.StationSection;
import fr.lorlerex.nemo.ui.edit.station.autoinput.autoline.AutoLine;
import fr.lorlerex.nemo.util.Messages;

import java.util.ArrayList;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;

public abstract class GrpAutoInput implements UIobject {

	/** le parent : la section contenant l'autoInput */
	private final StationSection parentSection;

	/**
	 * Radio button created in drawLinesComposite; listenerAuto, when not null, is attached there.
	 */
	private Button buttonPos;

	/**
	 * Falls back to Messages.label_auto_01 when the constructor receives null.
	 */
	private String labelButtonPos;

	/** le groupe contenant la position (lignes d'intitulé et set de lignes). */
	private Group groupe;

	/**
	 * Filled by subclass constructors; list order is the index used by the per-line methods and
	 * the drawing order.
	 */
	protected ArrayList<AutoLine> lines;

	protected final boolean variablePos;

	/** is text default value enable */
	public boolean defaultValueEnable;

	/**
	 * Stays null unless draw ran with defaultValueEnable true, hence the null checks in the reset
	 * and getter methods.
	 */
	public Button checkBoxHasDefaultValue;

	public Text textDefaultValue;

	/** Listener on auto input button */
	private final SelectionListener listenerAuto;

	private final boolean withCursor;

	/**
	 * @param parentSection the station section on witch i'm added.
	 * @param labelButtonPos
	 * @param variablePos is variable exist
	 * @param defaultValueEnabled else default value can be check or not
	 * @param listenerAuto
	 */
	public GrpAutoInput(
			StationSection parentSection,
			String labelButtonPos,
			boolean variablePos,
			boolean defaultValueEnabled,
			SelectionListener listenerAuto,
			boolean withCursor) {
		super();
		this.parentSection = parentSection;

		this.variablePos = variablePos;
		this.defaultValueEnable = defaultValueEnabled;
		this.listenerAuto = listenerAuto;
		this.labelButtonPos = labelButtonPos;
		if (this.labelButtonPos == null) {
			this.labelButtonPos = Messages.label_auto_01;
		}
		lines = new ArrayList<AutoLine>();
		this.withCursor = withCursor;
	}

	@Override
	public void draw(Composite autoInputComposite, boolean filled) {
		// The row-set composite is returned so that the default-value widgets share its grid.
		Composite compo2 = drawLinesComposite(autoInputComposite, filled);
		if(this.defaultValueEnable){
			drawDefaultValueComposite(compo2);
		}
	}

	/**
	 * @param autoInputComposite
	 * @param filled
	 */
	protected Composite drawLinesComposite(Composite autoInputComposite, boolean filled) {
		Color backgroundEditColor = Nemo.getInstance().getViewMain().getBackgroundEdit();
		// le bouton
		buttonPos = new Button(autoInputComposite, SWT.RADIO);
		buttonPos.setBackground(backgroundEditColor);
		buttonPos.setText(labelButtonPos);
		if(listenerAuto != null){
			buttonPos.addSelectionListener(listenerAuto);
		}

		// le groupe contenant la position
		groupe = new Group(autoInputComposite, SWT.NONE);
		groupe.setBackground(backgroundEditColor);
		groupe.setText(Messages.label_position);
		groupe.setLayout(new GridLayout());
		GridDataFactory.fillDefaults().grab(true, false).applyTo(groupe);

		// la ligne d'intitulé
		Composite compo1 = AutoLine.drawLineCompo(groupe);
		compo1.setBackground(backgroundEditColor);
		for(AutoLine line : this.lines){
			line.drawLine(compo1, filled);
		}
		
		// la set de lignes pour un AutoInput
		Composite compo2 = AutoLine.drawSetCompo(groupe, this.lines.size());
		compo2.setBackground(backgroundEditColor);
		for(int i=0; i<this.lines.size();i++){
			AutoLine line = this.lines.get(i);
			line.drawSet(compo2, i);
		}
		return compo2;
	}

	/**
	 * @param compo2
	 */
	protected void drawDefaultValueComposite(Composite compo2) {
		this.checkBoxHasDefaultValue = new Button(compo2, SWT.CHECK);
		this.checkBoxHasDefaultValue.setText(Messages.label_defaultValue);
		// Unchecking disables the text and empties it; either way invalidEtapes is called.
		this.checkBoxHasDefaultValue.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
				widgetSelected(e);
			}

			@Override
			public void widgetSelected(SelectionEvent e) {
				if(checkBoxHasDefaultValue.getSelection()){
					textDefaultValue.setEnabled(true);
				}
				else {
					textDefaultValue.setEnabled(false);
					textDefaultValue.setText("");
				}
				Utils.invalidEtapes();
			}
		});
		GridDataFactory.fillDefaults().grab(true, false).applyTo(checkBoxHasDefaultValue);

		this.textDefaultValue = new Text(compo2, SWT.BORDER);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(textDefaultValue);
		// The checkbox is new and unchecked, so the text field starts disabled.
		this.textDefaultValue.setEnabled(this.checkBoxHasDefaultValue.getSelection());
		this.textDefaultValue.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				Utils.invalidEtapes();
			}
		});
	}

	@Override
	public void dispose() {
		// Needs draw to have run, because buttonPos and groupe are dereferenced without a check.
		buttonPos.dispose();
		groupe.dispose();
		for(AutoLine line : this.lines){
			line.dispose();
		}
		if(this.checkBoxHasDefaultValue != null) this.checkBoxHasDefaultValue.dispose();
		if(this.textDefaultValue != null) this.textDefaultValue.dispose();
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Enabling also selects this input's radio button, and disabling deselects it.
		buttonPos.setSelection(enabled);
		for(AutoLine line: this.lines){
			line.setEnabled(enabled);
		}
		if(this.defaultValueEnable){
			this.checkBoxHasDefaultValue.setEnabled(enabled);
			// Disabling always disables the text; enabling re-enables it only when the checkbox is
			// checked, so enabled=true with the box unchecked leaves the text disabled.
			if(this.checkBoxHasDefaultValue.getSelection() || !(enabled)){
				this.textDefaultValue.setEnabled(enabled);
			}
		}
	}

	public boolean isSelected() {
		return buttonPos.getSelection();
	}

	@Override
	public void razValues() {
		// Lines are reset, then the default value is emptied, unchecked and disabled.
		for(AutoLine line: this.lines){
			line.razValues();
		}
		
		if(this.textDefaultValue != null) this.textDefaultValue.setText("");
		if(this.checkBoxHasDefaultValue != null) this.checkBoxHasDefaultValue.setSelection(false);
		if(this.textDefaultValue != null) this.textDefaultValue.setEnabled(false);
	}

	/**
	 * Counts the lines whose isEmpty is false; three lines with one empty give 2.
	 */
	public int nbLineFilled() {
		int cpt = 0;
		for(AutoLine line: this.lines){
			if(!line.isEmpty()){
				cpt++;
			}
		}
		return cpt;
	}

	public void setEnableInData(AutoLine.MetaInData enableInData) {
		for(AutoLine line: this.lines){
			line.setEnableInData(enableInData);
		}
	}

	public Button getButtonPos() {
		return buttonPos;
	}

	/**
	 * Concatenates non-blank line values in list order, so values "AB", "  " and "C" give "ABC". A
	 * StringIndexOutOfBoundsException from any line turns the whole result into null.
	 */
	public String getValue() {
		String result = "";
		try{
			for(AutoLine line: this.lines){
				if((line.getValue()!= null) && !line.getValue().trim().equals("")){
					result += line.getValue();
				}
			}
		}
		catch(StringIndexOutOfBoundsException ex){
			return null;
		}
		return result;
	}

	/**
	 * The index must be within lines. A null or whitespace-only value gives "".
	 */
	public String getValue(int i) {
		String result = "";
		AutoLine line = this.lines.get(i); {
			if ((line.getValue() != null) && !line.getValue().trim().equals("")) {
				result = line.getValue();
			}
		}
		return result;
	}

	public String getRawLine(int i) {
		AutoLine line = this.lines.get(i);
		return line.getRawLine();
	}

	/**
	 * @param defaultValue
	 * @param isDefaultValueSeceted
	 * @param hasDefaultValue
	 */
	public void setValue(boolean hasDefaultValue, boolean isDefaultValueSeceted, String defaultValue) {
		// Enabling first selects the radio button. The default value is applied only when both
		// defaultValueEnable and hasDefaultValue are true; otherwise those widgets keep their
		// state.
		this.setEnabled(true);
		if(this.defaultValueEnable && hasDefaultValue){
			this.textDefaultValue.setEnabled(isDefaultValueSeceted);
			if(this.checkBoxHasDefaultValue != null) this.checkBoxHasDefaultValue.setSelection(isDefaultValueSeceted);
			if(this.textDefaultValue != null) this.textDefaultValue.setText(defaultValue);
		}
	}

	public ArrayList<AutoLine> getLines() {
		return lines;
	}

	/**
	 * @return true if myself in data.
	 */
	public boolean isInData() {
		boolean result = false;
		for(AutoLine line: this.lines){
			// True as soon as one line reports isInData; an empty list gives false.
			result = result || line.isInData();
		}
		return result;
	}

	public boolean checkAutoLine(int i, String nomSection) {
		AutoLine line = this.lines.get(i);
		return line.checkValues(nomSection);
	}

	public int calculNbreLignes(int i) {
		AutoLine line = this.lines.get(i);
		return line.calculNbreLignes();
	}

	public boolean checkPosition(int i, int nbreLignes) {
		AutoLine line = this.lines.get(i);
		return line.checkPosition(nbreLignes);
	}
	
	public void selectInViewFile() {
		AutoLine line = this.lines.get(0);	// si il y en a plus que un pb
		line.selectInViewFile();
	}

	/**
	 * @param i the line number.
	 * @param lign the line content
	 * @param sectionName
	 * @return inDataOK.
	 */
	public boolean checkInDataOrHeader(int i, String lign, String sectionName) {
		AutoLine line = this.lines.get(i);
		return line.checkInDataOrHeader(lign, sectionName);
	}

	public boolean isDefaultValueEnable() {
		return defaultValueEnable;
	}

	public boolean isDefaultValueSelected() {
		// Returns false when the default-value widgets were never drawn.
		if(this.checkBoxHasDefaultValue != null){
			return this.checkBoxHasDefaultValue.getSelection();
		}
		return false;
	}

	public String getDefaultValue() {
		// Returns "" when the text field was never drawn.
		if(this.textDefaultValue != null){
			return this.textDefaultValue.getText();
		}
		return "";
	}

	public String getLabelButtonPos() {
		return labelButtonPos;
	}

	public SelectionListener getListenerAuto() {
		return listenerAuto;
	}

	public boolean isWithCursor() {
		return withCursor;
	}

	public StationSection getParentSection() {
		return this.parentSection;
	}

	public boolean hasVariablePos() {
		return variablePos;
	}

}
