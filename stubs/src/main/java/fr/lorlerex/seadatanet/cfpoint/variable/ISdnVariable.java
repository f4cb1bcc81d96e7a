// Stand-in for the maker's SeaDataNet CF-point NetCDF writer: one variable of the file, with its attributes.
package fr.lorlerex.seadatanet.cfpoint.variable;

import java.util.List;
import java.util.Map;

import ucar.ma2.DataType;
import ucar.nc2.Dimension;

public interface ISdnVariable {
	String getVarName();

	/** Type in the file (STRING is written as characters with an extra length dimension) */
	DataType getDataType();

	List<Dimension> getDims();

	Map<String, Object> getAttributes();

	void addVariableAttribute(String name, Object value);

	/** True when the attributes that SeaDataNet requires are all set */
	boolean isSDNCompliant();

	/** True when the values carry a SeaDataNet quality flag (an ancillary variable) */
	boolean hasQualityFlag();

	/** Value written where no value was given, of the variable's type (null for text) */
	Object getFillValue();
}
