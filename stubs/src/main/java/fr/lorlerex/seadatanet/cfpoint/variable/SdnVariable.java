// Stand-in for the maker's SeaDataNet CF-point NetCDF writer: common part of its variables.
package fr.lorlerex.seadatanet.cfpoint.variable;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import fr.lorlerex.seadatanet.cfpoint.util.ParameterValues;
import ucar.ma2.DataType;
import ucar.nc2.Dimension;

public class SdnVariable implements ISdnVariable {
	public static final String LONG_NAME = "long_name";
	public static final String UNITS = "units";
	public static final String SDN_PARAMETER_URN = "sdn_parameter_urn";
	/** Attributes required on a measured (or coordinate) variable */
	protected static final String[] SDN_MANDATORY = { LONG_NAME, UNITS, SDN_PARAMETER_URN, "sdn_parameter_name", "sdn_uom_urn", "sdn_uom_name" };

	private final String varName;
	private final DataType dataType;
	private final List<Dimension> dims;
	private final boolean qualityFlag;
	private final String[] mandatory;
	private final Map<String, Object> attributes = new LinkedHashMap<String, Object>();

	protected SdnVariable(String varName, DataType dataType, List<Dimension> dims, boolean qualityFlag, String... mandatory) {
		this.varName = varName;
		this.dataType = dataType;
		this.dims = dims;
		this.qualityFlag = qualityFlag;
		this.mandatory = mandatory;
	}

	/** Sets long_name, units and the SeaDataNet parameter and unit of measure attributes. */
	protected void setSdnAttributes(String longName, String units, String parameterUrn, String parameterName, String uomUrn, String uomName) {
		addVariableAttribute(LONG_NAME, longName);
		addVariableAttribute(UNITS, units);
		addVariableAttribute(SDN_PARAMETER_URN, parameterUrn);
		addVariableAttribute("sdn_parameter_name", parameterName);
		addVariableAttribute("sdn_uom_urn", uomUrn);
		addVariableAttribute("sdn_uom_name", uomName);
	}

	/** Instrument as a SeaDataNet L22 code and its label. */
	public void setInstrument(String label, String code) {
		addVariableAttribute("sdn_instrument_urn", "SDN:L22::" + code);
		addVariableAttribute("sdn_instrument_name", label);
	}

	public String getSdnParameterUrn() {
		return (String) attributes.get(SDN_PARAMETER_URN);
	}

	@Override
	public void addVariableAttribute(String name, Object value) {
		if (value != null) {
			attributes.put(name, value);
		}
	}

	@Override
	public boolean isSDNCompliant() {
		for (String name : mandatory) {
			if (attributes.get(name) == null || attributes.get(name).toString().trim().isEmpty()) {
				return false;
			}
		}
		return true;
	}

	@Override
	public Object getFillValue() {
		switch (dataType) {
		case DOUBLE:
			return ParameterValues.DEFAULT_FILLVALUE;
		case INT:
			return ParameterValues.DEFAULT_FILLVALUE.intValue();
		default:
			return null;
		}
	}

	@Override
	public String getVarName() {
		return varName;
	}

	@Override
	public DataType getDataType() {
		return dataType;
	}

	@Override
	public List<Dimension> getDims() {
		return dims;
	}

	@Override
	public Map<String, Object> getAttributes() {
		return attributes;
	}

	@Override
	public boolean hasQualityFlag() {
		return qualityFlag;
	}
}
