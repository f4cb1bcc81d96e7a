// Stand-in for the maker's SeaDataNet CF-point NetCDF writer: the LATITUDE coordinate variable.
package fr.lorlerex.seadatanet.cfpoint.variable;

import java.util.List;

import fr.lorlerex.seadatanet.cfpoint.util.ParameterNames;
import ucar.ma2.DataType;
import ucar.nc2.Dimension;

public class SdnY extends SdnVariable {
	public SdnY(List<Dimension> dims) {
		super(ParameterNames.LATITUDE, DataType.DOUBLE, dims, true, SDN_MANDATORY);
		setSdnAttributes("Latitude", "degrees_north", "SDN:P01::ALATZZ01", "Latitude north", "SDN:P06::DEGN", "Degrees north");
		addVariableAttribute(ParameterNames.STANDARD_NAME, "latitude");
		addVariableAttribute("axis", "Y");
		addVariableAttribute("grid_mapping", ParameterNames.CRS);
	}
}
