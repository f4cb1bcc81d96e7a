// Stand-in for the maker's SeaDataNet CF-point NetCDF writer: SDN_STATION, the station name of each feature.
package fr.lorlerex.seadatanet.cfpoint.variable;

import java.util.List;

import fr.lorlerex.seadatanet.cfpoint.util.ParameterNames;
import ucar.ma2.DataType;
import ucar.nc2.Dimension;

public class SdnStationVariable extends SdnVariable {
	public SdnStationVariable(List<Dimension> dims) {
		super(ParameterNames.SDN_STATION, DataType.CHAR, dims, false, LONG_NAME);
		addVariableAttribute(LONG_NAME, "List of station numbers");
	}
}
