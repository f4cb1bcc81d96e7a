// Stand-in for the maker's SeaDataNet CF-point NetCDF writer: one measured parameter.
package fr.lorlerex.seadatanet.cfpoint.variable;

import java.util.List;

import ucar.ma2.DataType;
import ucar.nc2.Dimension;

public class GeophysicalVariable extends SdnVariable {
	public GeophysicalVariable(String varName, DataType type, List<Dimension> dims, String longName, String coordinates,
			String units, String sdnParameterUrn, String sdnParameterName, String sdnUomUrn, String sdnUomName) {
		super(varName, type, dims, true, SDN_MANDATORY);
		setSdnAttributes(longName, units, sdnParameterUrn, sdnParameterName, sdnUomUrn, sdnUomName);
		addVariableAttribute("coordinates", coordinates);
	}
}
