package fr.lorlerex.nemo.ui.actions;

import fr.lorlerex.nemo.config.FlagTable;

import java.util.ArrayList;

/**
 * Holds flag settings. The defaults are an empty list and empty strings, not null unless a setter
 * passes null, and choiceValidated starts false.
 */
public class FlagsChoices {
	private ArrayList<FlagTable> _flagTables = new ArrayList<FlagTable>();
	private String _defaultFlagTable = "";
	private String _defaultFlag = "";
	private boolean choiceValidated = false;
	/**
	 * @return the _flagTables
	 */
	public ArrayList<FlagTable> getFlagTables() {
		// Returns the held list itself, so changes made by the caller alter this object.
		return _flagTables;
	}
	/**
	 * @param flagTables the _flagTables to set
	 */
	public void setFlagTables(ArrayList<FlagTable> flagTables) {
		this._flagTables = flagTables;
	}
	/**
	 * @return the _defaultFlagTable
	 */
	public String getDefaultFlagTable() {
		return _defaultFlagTable;
	}
	/**
	 * @param defaultFlagTable the _defaultFlagTable to set
	 */
	public void setDefaultFlagTable(String defaultFlagTable) {
		this._defaultFlagTable = defaultFlagTable;
	}
	/**
	 * @return the _defaultFlag
	 */
	public String getDefaultFlag() {
		return _defaultFlag;
	}
	/**
	 * @param defaultFlag the _defaultFlag to set
	 */
	public void setDefaultFlag(String defaultFlag) {
		this._defaultFlag = defaultFlag;
	}
	/**
	 * @return the choiceValidated
	 */
	public boolean isChoiceValidated() {
		return choiceValidated;
	}
	/**
	 * @param choiceValidated the choiceValidated to set
	 */
	public void setChoiceValidated(boolean choiceValidated) {
		this.choiceValidated = choiceValidated;
	}

}
