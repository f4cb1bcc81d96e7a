// Stand-in for the maker's SeaDataNet CF-point NetCDF writer: fixed values it writes.
package fr.lorlerex.seadatanet.cfpoint.util;

public class ParameterValues {
	/** Fill value of the numeric variables (large, so padded records sort after the real ones). */
	public static final Double DEFAULT_FILLVALUE = 1.0E10;
	/** Value of the scalar crs variable (its attributes carry the meaning). */
	public static final Integer SDN_CRS_DEFAULT_VALUE = 0;

	public static final String SDN_CRUISE_LONG_NAME_CRUISE_PROFILE = "Collection of profiles";
	public static final String SDN_CRUISE_LONG_NAME_CRUISE_TIME_SERIES = "Collection of time series";
	public static final String SDN_CRUISE_LONG_NAME_CRUISE_TRAJECTORY = "Collection of trajectories";

	// CF standard names of the vertical coordinate
	public static final String Z_PRESSURE = "sea_water_pressure";
	public static final String Z_DEPTH = "depth";
	public static final String Z_HEIGHT = "height";
}
