/*
 * Builds the station-number section: a two-column manual input with a labelled button and a
 * starting argument of "1", plus an automatic input that is added only outside trajectory mode.
 * Drawing adds a checkbox below the inherited widgets. Resetting reapplies the
 * trajectory-dependent description and checkbox state. The checkbox exists only after drawSection
 * has run, so razValues, initUseStationCodeInLocalCDIIdCheckBox and setUseStationCodeInLocalCdiId
 * must be called after the section is drawn.
 */
package fr.lorlerex.nemo.ui.edit.station;

import fr.lorlerex.nemo.ui.RulesManager;
import fr.lorlerex.nemo.ui.edit.ComboType;
import fr.lorlerex.nemo.ui.edit.station.autoinput.autoline.AutoLine;
import fr.lorlerex.nemo.util.Intern;
import fr.lorlerex.nemo.util.Messages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class StationCodeStationSection extends StationSection {
	
	/**
	 * Created in drawSection, so it stays null until the section has been drawn.
	 */
	Button useStationCodeInLocalCDIIdCheckBox;
	
	public StationCodeStationSection(EditStationForm form) {
		super(Intern.S_STATIONNUMBER, Messages.getString(Intern.S_STATIONNUMBER), Messages.edit_station_sectionReference_lib, true, true, 1, form);
		init();
	}

	private void init() {
		addManualInput(null, ComboType.NONE, "1");
		getManualInput().setNbColumns(2);
		getManualInput().setLabelButton(Messages.edit_station_refIncrement);
		// In trajectory mode the section offers only the manual input.
		if(!RulesManager.getInstance().isTrajectory()) {
			addAutoInput(Messages.label_auto_02, true, AutoLine.MetaInData.FACULTATIF, false, false);
		}
	}

	@Override
	protected void drawSection(Composite sectionClient, boolean filled) {
		super.drawSection(sectionClient, filled);
		this.useStationCodeInLocalCDIIdCheckBox = new Button(sectionClient, SWT.CHECK);
		this.useStationCodeInLocalCDIIdCheckBox.setText(Messages.edit_station_useInLocalCdiId);
		// Drawing always starts checked; in trajectory mode razValues unchecks it through
		// initUseStationCodeInLocalCDIIdCheckBox.
		this.useStationCodeInLocalCDIIdCheckBox.setSelection(true);
	}
	
	@Override
	public void razValues(){
		super.razValues();
		initDescriptions();
		initUseStationCodeInLocalCDIIdCheckBox();
	}
	
	public void initUseStationCodeInLocalCDIIdCheckBox(){
		if (RulesManager.getInstance().isTrajectory()) {
			this.useStationCodeInLocalCDIIdCheckBox.setSelection(false);
		} else {
			this.useStationCodeInLocalCDIIdCheckBox.setSelection(true);
		}
	}
	
	public void initDescriptions(){
		if (RulesManager.getInstance().isTrajectory()) {
			this.getSection().setDescription(Messages.edit_station_sectionReference_lib_traj);
		} else {
			this.getSection().setDescription(Messages.edit_station_sectionReference_lib);
		}
	}
	
	/**
	 * The Boolean is unboxed, so use must not be null.
	 */
	public void setUseStationCodeInLocalCdiId(Boolean use){
		this.useStationCodeInLocalCDIIdCheckBox.setSelection(use);
	}

}
