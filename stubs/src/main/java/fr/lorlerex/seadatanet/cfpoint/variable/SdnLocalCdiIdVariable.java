// Stand-in for the maker's SeaDataNet CF-point NetCDF writer: SDN_LOCAL_CDI_ID, the CDI identifier of each feature
// (its CF instance identifier).
package fr.lorlerex.seadatanet.cfpoint.variable;

import java.util.List;

import fr.lorlerex.seadatanet.cfpoint.util.ParameterNames;
import ucar.ma2.DataType;
import ucar.nc2.Dimension;

public class SdnLocalCdiIdVariable extends SdnVariable {
	public SdnLocalCdiIdVariable(List<Dimension> dims, String cfRole) {
		super(ParameterNames.SDN_LOCAL_CDI_ID, DataType.CHAR, dims, false, LONG_NAME, "cf_role");
		addVariableAttribute(LONG_NAME, "SeaDataNet CDI identifier");
		addVariableAttribute("cf_role", cfRole);
	}
}
