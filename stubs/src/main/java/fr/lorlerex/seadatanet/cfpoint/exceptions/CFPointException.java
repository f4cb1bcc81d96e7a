// Stand-in for the maker's SeaDataNet CF-point NetCDF writer: the error raised while a value is collected.
package fr.lorlerex.seadatanet.cfpoint.exceptions;

public class CFPointException extends Exception {
	private static final long serialVersionUID = 1L;

	public CFPointException(String message) {
		super(message);
	}
}
