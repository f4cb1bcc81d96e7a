// Stand-in for the maker's SeaDataNet CF-point NetCDF writer: the vertical coordinate variable (depth, height or pressure).
package fr.lorlerex.seadatanet.cfpoint.variable;

import java.util.List;

import fr.lorlerex.seadatanet.cfpoint.util.ParameterNames;
import fr.lorlerex.seadatanet.cfpoint.util.ParameterValues;
import ucar.ma2.DataType;
import ucar.nc2.Dimension;

public class SdnZ extends SdnVariable {
	public SdnZ(String varName, List<Dimension> dims, String longName, String standardName, String units,
			String sdnParameterUrn, String sdnParameterName, String sdnUomUrn, String sdnUomName) {
		super(varName, DataType.DOUBLE, dims, true, SDN_MANDATORY);
		setSdnAttributes(longName, units, sdnParameterUrn, sdnParameterName, sdnUomUrn, sdnUomName);
		addVariableAttribute(ParameterNames.STANDARD_NAME, standardName);
		addVariableAttribute("axis", "Z");
		addVariableAttribute("positive", ParameterValues.Z_HEIGHT.equals(standardName) ? "up" : "down");
	}

	/** Fall rate equation as a SeaDataNet L33 code and its label. */
	public void setFall_rate(String label, String code) {
		addVariableAttribute("sdn_fall_rate_urn", "SDN:L33::" + code);
		addVariableAttribute("sdn_fall_rate_name", label);
	}
}
