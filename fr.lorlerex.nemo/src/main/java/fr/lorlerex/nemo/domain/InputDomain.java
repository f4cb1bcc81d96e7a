package fr.lorlerex.nemo.domain;

import fr.lorlerex.nemo.input.InputModel;

/**
 * Domain input global
 */
public class InputDomain {

	/** Domain file */
	protected MediaDomain _media;
	
	/** Domain cruise */
	protected CruiseDomain _cruise;

	/** Domain station */
	protected StationDomain _station;

	/** Domain data */
	protected DataDomain _data;
	
	/** Conversion domain */
    protected ConversionDomain _conversion;
    
    /** Is the domain valid ( all input, conversion ..) */
    private boolean valid = false;
	
	/**
	 * <p>Constructor for InputDomain.</p>
	 */
	public InputDomain() {
		// Every sub-domain exists from construction, so the getters return non-null values until a
		// setter replaces one.
		_media = new MediaDomain();
		_cruise = new CruiseDomain();
		_station = new StationDomain();
		_data = new DataDomain();
		_conversion = new ConversionDomain();
	}
	
	/**
	 * Update domain
	 * 
	 * @param model Model input
	 */
	public void update(InputModel model) {
		// valid follows the model given to the last update, and release sets it back to false
		// whatever the sub-domains hold.
		valid = model.isValid();
		_media.update(model);
		_cruise.update(model);
		_station.update(model);
		_conversion.update(model);
		_data.update(model);
	}
	
	/**
	 * Release domain
	 */
	public void release() {
		valid = false;
		_media.release();
		_cruise.release();
		_station.release();
		_data.release();
		_conversion.release();
	}
	
	/**
	 * Getter for conversion
	 * 
	 * @return The conversion
	 */
	public ConversionDomain getConversion() {
		// This returns the held instance itself, so changes made through it affect this domain.
		return _conversion;
	}

	/**
	 * Setter for the conversion
	 * 
	 * @param conversion The conversion
	 */
	public void setConversion(ConversionDomain conversion) {
		this._conversion = conversion;
	}

	/**
	 * Getter for cruise
	 * 
	 * @return The cruise
	 */
	public CruiseDomain getCruise() {
		return _cruise;
	}

	/**
	 * Setter for cruise
	 * 
	 * @param cruise The cruise
	 */
	public void setCruise(CruiseDomain cruise) {
		this._cruise = cruise;
	}

	/**
	 * Getter for station
	 * 
	 * @return The station
	 */
	public StationDomain getStation() {
		return _station;
	}

	/**
	 * Setter for station
	 * 
	 * @param station The station
	 */
	public void setStation(StationDomain station) {
		this._station = station;
	}

	/**
	 * Getter for media
	 * 
	 * @return The media
	 */
	public MediaDomain getMedia() {
		return _media;
	}

	/**
	 * Setter for media
	 * 
	 * @param file The file
	 */
	public void setMedia(MediaDomain file) {
		this._media = file;
	}

	/**
	 * Getter for data
	 * 
	 * @return The data
	 */
	public DataDomain getData() {
		return _data;
	}

	/**
	 * Setter for data
	 * 
	 * @param data The data
	 */
	public void setData(DataDomain data) {
		this._data = data;
	}

	/**
	 * Is valid ?
	 * 
	 * @return valid input
	 */
	public boolean isValid() {
		return valid;
	}

}
