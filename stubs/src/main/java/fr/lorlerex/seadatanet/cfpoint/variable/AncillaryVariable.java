// Stand-in for the maker's SeaDataNet CF-point NetCDF writer: the SeaDataNet quality flag (L20) companion
// <VAR>_SEADATANET_QC of a variable, one byte (the flag character) per value.
package fr.lorlerex.seadatanet.cfpoint.variable;

import fr.lorlerex.seadatanet.cfpoint.util.ParameterNames;
import ucar.ma2.Array;
import ucar.ma2.DataType;

public class AncillaryVariable extends SdnVariable {
	private static final byte[] FLAGS = "0123456789ABQ".getBytes();
	private static final byte MISSING = '9';

	public AncillaryVariable(ISdnVariable parent) {
		super(parent.getVarName() + "_SEADATANET_QC", DataType.BYTE, parent.getDims(), false, LONG_NAME);
		addVariableAttribute(LONG_NAME, "SeaDataNet quality flag");
		addVariableAttribute("Conventions", "SeaDataNet measurand qualifier flags.");
		addVariableAttribute("sdn_conventions_urn", "SDN:L20::");
		addVariableAttribute("flag_values", Array.factory(DataType.BYTE, new int[] { FLAGS.length }, FLAGS.clone()));
		addVariableAttribute("flag_meanings", "no_quality_control good_value probably_good_value probably_bad_value bad_value "
				+ "changed_value value_below_detection value_in_excess interpolated_value missing_value "
				+ "value_phenomenon_uncertain nominal_value value_below_limit_of_quantification");
		addVariableAttribute(ParameterNames.FILLVALUE, MISSING);
	}

	@Override
	public Object getFillValue() {
		return MISSING;
	}
}
