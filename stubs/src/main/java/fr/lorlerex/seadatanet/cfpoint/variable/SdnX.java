// Stand-in for the maker's SeaDataNet CF-point NetCDF writer: the LONGITUDE coordinate variable.
package fr.lorlerex.seadatanet.cfpoint.variable;

import java.util.List;

import fr.lorlerex.seadatanet.cfpoint.util.ParameterNames;
import ucar.ma2.DataType;
import ucar.nc2.Dimension;

public class SdnX extends SdnVariable {
	public SdnX(List<Dimension> dims) {
		super(ParameterNames.LONGITUDE, DataType.DOUBLE, dims, true, SDN_MANDATORY);
		setSdnAttributes("Longitude", "degrees_east", "SDN:P01::ALONZZ01", "Longitude east", "SDN:P06::DEGE", "Degrees east");
		addVariableAttribute(ParameterNames.STANDARD_NAME, "longitude");
		addVariableAttribute("axis", "X");
		addVariableAttribute("grid_mapping", ParameterNames.CRS);
	}
}
