package fr.lorlerex.nemo.util;

import fr.lorlerex.sismer_tools.resources.ODVConstants;

/**
 * Enum of conversions
 *
 */
public enum Conversion {
 MEDATLAS,
 ODV,
 BODV,
 MODV,
 NETCDF,
 SODV;




	/**
	 * Method returning the name of the enum for the user interface.
	 *
	 * @return the name to display to the user
	 */
	public String getName() {
		String name = "" ;
		switch (this) {
		case MEDATLAS:
			name = "Medatlas";
			break;
		case ODV:
			// Enum toString() is not overridden here, so this yields the constant name "ODV".
			name = toString();
			break;
		case BODV:
			name = "ODV Biological";
			break;
		case MODV:
			name = "ODV microlitter";
			break;
			// Without this case SODV would reach the default and show the raw constant name.
			case SODV:
				name = "ODV microlitter in sediments";
				break;
		case NETCDF:
			name = "NetCDF";
			break;
		// Reached by no current constant. A new constant falls back to its constant name.
		default:
			name = toString();
			break;
		}
		return name;
	}
	
	/**
	 * Method returning the name of the format.
	 *
	 * @return the format name
	 */
	public String getFormatName() {
		String name = "" ;
		switch (this) {
		case NETCDF:
			name = "CFPOINT";
			break;
		default:
			// Every constant except NETCDF uses its own name, e.g. BODV gives "BODV".
			name = toString();
			break;
		}
		return name;
	}
	
	/**
	 * Method returning a string containing the information whether it is a commentary line.
	 *
	 * @return the string used to flag a commentary line
	 */
	public String getDebut() {
		String debut = "" ;
		switch (this) {
		case MEDATLAS:
			debut = "*";
			break;
		case ODV:
		case BODV:
		case MODV:
		case SODV:
			debut = "//";
			break;
		// NETCDF ends up here and gets an empty string.
		default:
			break;
		}
		
		return debut;
	}
	
	/**
	 * Method returning the extension of the file depending on the conversion.
	 *
	 * @return  the file extension
	 */
	public String getExt() {
		String ext = "" ;
		switch (this) {
		case ODV:
		case BODV:
		case MODV:
		case SODV:
			ext = ".txt";
			break;
		case NETCDF:
			ext = ".nc";
			break;
		default:
			// MEDATLAS gets ".*".
			ext = ".*";
			break;
		}
		return ext;
	}

	/**
	 * Returns the format for a given conversion and its variant object.
	 *
	 * @param conv   conversion for which we want to find the format
	 * @param variant variant object associated to the conversion
	 * @return the format of the NEMO file
	 */
	public static String getFormatFromVariant(Conversion conv, ODVConstants.E_Variant variant) {
		// Refines first, so ODV with BIOLOGICAL gives "BODV" while NETCDF gives "CFPOINT".
		return Conversion.getConversionFromVariant(conv, variant).getFormatName();
	}

	/**
	 * Returns the conversion matching a given conversion and its variant object.
	 * Only the ODV conversion is refined according to the variant.
	 *
	 * @param conv   conversion for which we want to find the matching conversion
	 * @param variant variant object associated to the conversion
	 * @return the conversion matching the variant
	 */
	public static Conversion getConversionFromVariant(Conversion conv, ODVConstants.E_Variant variant) {
		Conversion returnedConv = conv;
		// Any other conversion, a null variant, or an unlisted variant returns conv unchanged.
		if (returnedConv == Conversion.ODV && variant != null) {
			switch (variant) {
				case BIOLOGICAL:
					returnedConv = Conversion.BODV;
					break;
				case MICROLITTER:
					returnedConv = Conversion.MODV;
					break;
				case MICROLITTERINSEDIMENTS:
					returnedConv = Conversion.SODV;
					break;
				default:
					break;
			}
		}
		return returnedConv;
	}


}
