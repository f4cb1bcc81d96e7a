// Stand-in for the maker's SeaDataNet CF-point NetCDF writer: the global attributes of a file.
package fr.lorlerex.seadatanet.cfpoint;

import java.util.LinkedHashMap;
import java.util.Map;

public class SdnGlobalAttribute {
	public static final String CONVENTIONS = "SeaDataNet_1.0 CF-1.6";

	private final Map<String, String> attributes = new LinkedHashMap<String, String>();

	public SdnGlobalAttribute(String featureType, String title, String dateString) {
		attributes.put("Conventions", CONVENTIONS);
		attributes.put("featureType", featureType);
		attributes.put("title", title);
		attributes.put("date_update", dateString);
	}

	public Map<String, String> getAttributes() {
		return attributes;
	}
}
