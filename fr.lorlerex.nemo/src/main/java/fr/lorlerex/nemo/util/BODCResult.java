package fr.lorlerex.nemo.util;

import fr.lorlerex.nemo.ui.edit.data.TypeData;

/**
 * An object that represents the result of a BODC query.
 *
 */
public class BODCResult {

	/**
	 * Enum containing different status.
	 *
	 */
	public enum BODC_RES_STATUS{
		OK,
		KO,
		WARNING  ///< Result are present but there is a warning
	}
	
	
	
	/**
	 * Defaults to "" so the getter is not null unless null is passed to the three-argument
	 * constructor or the setter.
	 */
	private String errorMsg = "";  ///< Message to display for an error
	private String warningMsg = "";  ///< Message to display for a waring
	/**
	 * Stays null when the object is built from a TypeData alone.
	 */
	private BODC_RES_STATUS resStatus;  ///< Contains the status of the query
	
	/**
	 * Has no setter: it can only be given through a constructor.
	 */
	private TypeData typeData;  ///< TypeData object matching the chain.
	
	private String fallrateCode;  ///< Code of fall rate for the variable.
	private String fallrateLabel;  ///< Label of fall rate for the variable.

	/**
	 * Each code and its label are set separately; nothing keeps a pair consistent. All of these
	 * stay null until set.
	 */
	private String shipCode;
	private String shipLabel;
	
	private String regionCode;
	private String regionLabel;
	
	private String countryCode;
	private String countryLabel;
	
	private String centerCode;
	private String centerLabel;
	
	/**
	 * Unlike the fields above, this code has no label counterpart.
	 */
	private String dataTypeCode;
	
	/**
	 * Standard constructor
	 *
	 * @param resStatus The status of the query
	 */
	public BODCResult(BODC_RES_STATUS resStatus){
		// Leaves typeData and every code and label null; both messages stay "".
		this.resStatus = resStatus;
	}
	
	/**
	 * Constructor initializing the status of the response.
	 *
	 * @param resStatus The status of the query
	 * @param errorMsg The error message.
	 * @param warningMsg The waring message.
	 */
	public BODCResult(BODC_RES_STATUS resStatus, String errorMsg, String warningMsg){
		// Chains so the status is assigned in one place. The messages given here replace the ""
		// defaults, even when they are null.
		this(resStatus);
		this.errorMsg = errorMsg;
		this.warningMsg = warningMsg;
	}
	
	/**
	 * Constructor initializing the type data.
	 *
	 * @param typeData The TypeData object resulting from the query.
	 */
	public BODCResult(TypeData typeData){
		// The status is left null, so a caller reading getResStatus() must handle null.
		this.typeData = typeData;
	}
	
	/**
	 * Constructor initializing the type data and the status of the response.
	 *
	 * @param typeData The TypeData object resulting from the query.
	 * @param resStatus The status of the query
	 */
	public BODCResult(TypeData typeData, BODC_RES_STATUS resStatus){
		// Runs the TypeData constructor first, then sets the status, which that constructor leaves
		// null.
		this(typeData);
		this.resStatus = resStatus;
	}
	
	/**
	 * Getter of the error message.
	 *
	 * @return The error message
	 */
	public String getErrorMsg() {
		return errorMsg;
	}
	/**
	 * Setter for the error message.
	 *
	 * @param errorMsg The error message
	 */
	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
	
	/**
	 * Getter of the waring message.
	 *
	 * @return The warning message
	 */
	public String getWarningMsg() {
		return warningMsg;
	}
	/**
	 * Setter for the warning message.
	 *
	 * @param warningMsg The warning message
	 */
	public void setWarningMsg(String warningMsg) {
		this.warningMsg = warningMsg;
	}
	
	/**
	 * Getter of the status of the response.
	 *
	 * @return The status of the query.
	 */
	public BODC_RES_STATUS getResStatus() {
		return resStatus;
	}
	/**
	 * Setter for the status of the response.
	 *
	 * @param resStatus The status of the query
	 */
	public void setResStatus(BODC_RES_STATUS resStatus) {
		this.resStatus = resStatus;
	}
	/**
	 * Getter of the TypeData object resulting from the query.
	 *
	 * @return The TypeData object
	 */
	public TypeData getTypeData() {
		// Null when the object was built from a status alone.
		return typeData;
	}
	
	/**
	 * Getter of the Code of fall rate for the variable.
	 *
	 * @return The Code of fall rate for the variable.
	 */
	public String getFallrateCode() {
		return fallrateCode;
	}
	
	/**
	 * Getter for the label of fall rate for the variable.
	 *
	 * @return The label of fall rate for the variable.
	 */
	public String getFallrateLabel() {
		return fallrateLabel;
	}
	/**
	 * Setter for the code of fall rate for the variable.
	 *
	 * @param fallrateCode The code of fall rate for the variable
	 */
	public void setFallrateCode(String fallrateCode) {
		this.fallrateCode = fallrateCode;
	}
	/**
	 * Setter for the label of fall rate for the variable.
	 *
	 * @param fallrateLabel The label of fall rate for the variable
	 */
	public void setFallrateLabel(String fallrateLabel) {
		this.fallrateLabel = fallrateLabel;
	}

	/**
	 * Getter for the label of the ship.
	 *
	 * @return the label of the ship.
	 */
	public String getShipLabel() {
		return shipLabel;
	}

	/**
	 * Setter for the label of the ship.
	 *
	 * @param shipLabel the label of the ship
	 */
	public void setShipLabel(String shipLabel) {
		this.shipLabel = shipLabel;
	}

	/**
	 * Getter of the code of the ship.
	 *
	 * @return The code of a ship.
	 */
	public String getShipCode() {
		return shipCode;
	}

	/**
	 * Setter for the code of the ship.
	 *
	 * @param shipCode the code of the ship.
	 */
	public void setShipCode(String shipCode) {
		this.shipCode = shipCode;
	}

	/**
	 * Getter for the region code.
	 *
	 * @return the region code.
	 */
	public String getRegionCode() {
		return regionCode;
	}

	/**
	 * Setter for the region code.
	 *
	 * @param regionCode the region code.
	 */
	public void setRegionCode(String regionCode) {
		this.regionCode = regionCode;
	}

	/**
	 * Getter of the region label.
	 *
	 * @return the region label.
	 */
	public String getRegionLabel() {
		return regionLabel;
	}

	/**
	 * Setter for the region label.
	 *
	 * @param regionLabel the region label.
	 */
	public void setRegionLabel(String regionLabel) {
		this.regionLabel = regionLabel;
	}

	/**
	 * Getter of the country code.
	 *
	 * @return the country code
	 */
	public String getCountryCode() {
		return countryCode;
	}

	/**
	 * Setter for the country code.
	 *
	 * @param countryCode the country code
	 */
	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	/**
	 * Getter of the country label.
	 *
	 * @return the country label
	 */
	public String getCountryLabel() {
		return countryLabel;
	}

	/**
	 * Setter for the country label.
	 *
	 * @param countryLabel the country label
	 */
	public void setCountryLabel(String countryLabel) {
		this.countryLabel = countryLabel;
	}

	public String getCenterLabel() {
		return centerLabel;
	}

	public void setCenterLabel(String centerLabel) {
		this.centerLabel = centerLabel;
	}

	public String getCenterCode() {
		return centerCode;
	}

	public void setCenterCode(String centerCode) {
		this.centerCode = centerCode;
	}

	public String getDataTypeCode() {
		return dataTypeCode;
	}

	public void setDataTypeCode(String dataTypeCode) {
		this.dataTypeCode = dataTypeCode;
	}

}
