// Stand-in for the maker's SeaDataNet CF-point NetCDF writer: the CF discrete sampling geometries it writes.
package fr.lorlerex.seadatanet.cfpoint.input;

public class CFModel {
	/** CF featureType values; the constant's name is the attribute value. */
	public enum FEATURE_TYPE { profile, timeSeries, trajectory }
}
