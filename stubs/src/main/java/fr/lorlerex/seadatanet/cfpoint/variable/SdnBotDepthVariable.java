// Stand-in for the maker's SeaDataNet CF-point NetCDF writer: SDN_BOT_DEPTH, the sea floor depth at the feature.
package fr.lorlerex.seadatanet.cfpoint.variable;

import java.util.List;

import fr.lorlerex.seadatanet.cfpoint.input.CFModel;
import fr.lorlerex.seadatanet.cfpoint.util.ParameterNames;
import ucar.ma2.DataType;
import ucar.nc2.Dimension;

public class SdnBotDepthVariable extends SdnVariable {
	public SdnBotDepthVariable(List<Dimension> dims, CFModel.FEATURE_TYPE featureType) {
		super(ParameterNames.SDN_BOT_DEPTH, DataType.DOUBLE, dims, false, LONG_NAME);
		String site = featureType == CFModel.FEATURE_TYPE.profile ? "profile measurement site"
				: featureType == CFModel.FEATURE_TYPE.timeSeries ? "time series measurement site" : "trajectory measurement point";
		addVariableAttribute(LONG_NAME, "Bathymetric depth at " + site);
		addVariableAttribute(UNITS, "m");
		addVariableAttribute(ParameterNames.STANDARD_NAME, "sea_floor_depth_below_sea_surface");
		addVariableAttribute(ParameterNames.FILLVALUE, getFillValue());
	}
}
