// Stand-in for the maker's SeaDataNet CF-point NetCDF writer: SDN_XLINK, the SeaDataNet cross-references (CSR, EDMERP, ship, CDI)
// of each feature, one reference string per slot.
package fr.lorlerex.seadatanet.cfpoint.variable;

import java.util.List;

import fr.lorlerex.seadatanet.cfpoint.util.ParameterNames;
import ucar.ma2.DataType;
import ucar.nc2.Dimension;

public class SdnXLinkVariable extends SdnVariable {
	public SdnXLinkVariable(List<Dimension> dims) {
		super(ParameterNames.SDN_XLINK, DataType.CHAR, dims, false, LONG_NAME);
		addVariableAttribute(LONG_NAME, "External resource linkages");
	}
}
