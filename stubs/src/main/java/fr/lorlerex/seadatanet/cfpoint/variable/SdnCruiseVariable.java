// Stand-in for the maker's SeaDataNet CF-point NetCDF writer: SDN_CRUISE, the cruise (or collection) name of each feature.
package fr.lorlerex.seadatanet.cfpoint.variable;

import java.util.List;

import fr.lorlerex.seadatanet.cfpoint.util.ParameterNames;
import ucar.ma2.DataType;
import ucar.nc2.Dimension;

public class SdnCruiseVariable extends SdnVariable {
	public SdnCruiseVariable(List<Dimension> dims, String longName) {
		super(ParameterNames.SDN_CRUISE, DataType.CHAR, dims, false, LONG_NAME);
		addVariableAttribute(LONG_NAME, longName);
	}
}
