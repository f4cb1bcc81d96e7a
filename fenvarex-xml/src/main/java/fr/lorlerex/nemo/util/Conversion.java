/*
 * Maps each conversion kind to a leading marker string and to the extra parameter models read from
 * the shared station model.
 */
package fr.lorlerex.nemo.util;

import fr.lorlerex.nemo.input.ParameterModel;
import fr.lorlerex.nemo.ui.DataModel;

/**
* Types of Conversion
*
*
*/
public enum Conversion {
	
	 /** Medatlas */
    MEDATLAS,
    /** Odv */
    ODV;
	
	/**
	 * Gives "*" for MEDATLAS and "//" for ODV; a constant with no case would get the empty string.
	 */
	public String getDebut() {
		String debut = "";
		switch(this) {
		case MEDATLAS:
			debut = "*";
			break;
		case ODV:
			debut = "//";
			break;
		default:
			break;
		}
		return debut;
	}
	
	/**
	 * Reads DataModel.stationModel at each call, so the result follows that shared model; a
	 * constant with no case would get null.
	 */
	public ParameterModel[] getAddedParameterModels() {
		ParameterModel[] addedParameters = (ParameterModel[]) null;
		switch (this) {
		case MEDATLAS:
			addedParameters = DataModel.stationModel.getMedParameterModels();
			break;
		case ODV:
			addedParameters = DataModel.stationModel.getOdvParameterModels();
			break;
		default:
			break;
		}
		
		return addedParameters;
	}

}
