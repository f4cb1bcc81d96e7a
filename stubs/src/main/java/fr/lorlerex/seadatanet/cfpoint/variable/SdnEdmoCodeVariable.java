// Stand-in for the maker's SeaDataNet CF-point NetCDF writer: SDN_EDMO_CODE, the EDMO code of the CDI partner.
package fr.lorlerex.seadatanet.cfpoint.variable;

import java.util.List;

import fr.lorlerex.seadatanet.cfpoint.util.ParameterNames;
import ucar.ma2.DataType;
import ucar.nc2.Dimension;

public class SdnEdmoCodeVariable extends SdnVariable {
	public SdnEdmoCodeVariable(List<Dimension> dims) {
		super(ParameterNames.SDN_EDMO_CODE, DataType.INT, dims, false, LONG_NAME);
		addVariableAttribute(LONG_NAME, "European Directory of Marine Organisations code for the CDI partner");
	}
}
