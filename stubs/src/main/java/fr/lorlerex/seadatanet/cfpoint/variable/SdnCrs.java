// Stand-in for the maker's SeaDataNet CF-point NetCDF writer: crs, the scalar grid mapping variable (WGS84 latitude/longitude).
package fr.lorlerex.seadatanet.cfpoint.variable;

import java.util.ArrayList;

import fr.lorlerex.seadatanet.cfpoint.util.ParameterNames;
import ucar.ma2.DataType;
import ucar.nc2.Dimension;

public class SdnCrs extends SdnVariable {
	public SdnCrs() {
		super(ParameterNames.CRS, DataType.INT, new ArrayList<Dimension>(), false, "grid_mapping_name");
		addVariableAttribute("grid_mapping_name", "latitude_longitude");
		addVariableAttribute("epsg_code", "EPSG:4326");
		addVariableAttribute("semi_major_axis", 6378137.0);
		addVariableAttribute("inverse_flattening", 298.257223563);
	}
}
