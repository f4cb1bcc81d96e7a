// Stand-in for the maker's SeaDataNet CF-point NetCDF writer: names of the variables and attributes it writes.
package fr.lorlerex.seadatanet.cfpoint.util;

public class ParameterNames {
	public static final String FILLVALUE = "_FillValue";
	public static final String STANDARD_NAME = "standard_name";

	// Variable names (each equals the getVarName() of its variable class)
	public static final String TIME = "TIME";
	public static final String LONGITUDE = "LONGITUDE";
	public static final String LATITUDE = "LATITUDE";
	public static final String DEPTH = "DEPTH";
	public static final String HEIGHT = "HEIGHT";
	public static final String PRESS = "PRES";
	public static final String SDN_LOCAL_CDI_ID = "SDN_LOCAL_CDI_ID";
	public static final String SDN_CRUISE = "SDN_CRUISE";
	public static final String SDN_STATION = "SDN_STATION";
	public static final String SDN_EDMO_CODE = "SDN_EDMO_CODE";
	public static final String SDN_XLINK = "SDN_XLINK";
	public static final String SDN_BOT_DEPTH = "SDN_BOT_DEPTH";
	public static final String CRS = "crs";
}
