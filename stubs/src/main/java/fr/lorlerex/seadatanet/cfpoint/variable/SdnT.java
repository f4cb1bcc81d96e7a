// Stand-in for the maker's SeaDataNet CF-point NetCDF writer: the TIME coordinate variable, in chronological Julian days
// (days since -4712-01-01T00:00:00Z).
package fr.lorlerex.seadatanet.cfpoint.variable;

import java.util.List;

import fr.lorlerex.seadatanet.cfpoint.util.ParameterNames;
import ucar.ma2.DataType;
import ucar.nc2.Dimension;

public class SdnT extends SdnVariable {
	public SdnT(List<Dimension> dims) {
		super(ParameterNames.TIME, DataType.DOUBLE, dims, true, SDN_MANDATORY);
		setSdnAttributes("Chronological Julian Date", "days since -4712-01-01T00:00:00Z", "SDN:P01::CJDY1101",
				"Julian Date (chronological)", "SDN:P06::UTAA", "Days");
		addVariableAttribute(ParameterNames.STANDARD_NAME, "time");
		addVariableAttribute("calendar", "julian");
		addVariableAttribute("axis", "T");
	}
}
