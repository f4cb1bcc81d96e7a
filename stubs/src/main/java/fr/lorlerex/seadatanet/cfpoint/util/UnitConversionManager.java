// Stand-in for the maker's SeaDataNet CF-point NetCDF writer: translates SeaDataNet (P06) unit labels into
// CF/UDUNITS units strings, read from an XML file of <unit p06="label" cf="units"/> elements.
package fr.lorlerex.seadatanet.cfpoint.util;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class UnitConversionManager {
	private static UnitConversionManager instance;
	private final String xmlFile;
	/** Lower-case P06 label to CF units */
	private final Map<String, String> units = new HashMap<String, String>();

	private UnitConversionManager(String xmlFile) throws Exception {
		this.xmlFile = xmlFile;
		NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(xmlFile)).getElementsByTagName("unit");
		for (int i = 0; i < nodes.getLength(); i++) {
			Element e = (Element) nodes.item(i);
			units.put(e.getAttribute("p06").trim().toLowerCase(Locale.ROOT), e.getAttribute("cf").trim());
		}
	}

	public static synchronized UnitConversionManager getInstance(String xmlFile) throws Exception {
		if (instance == null || !instance.xmlFile.equals(xmlFile)) {
			instance = new UnitConversionManager(xmlFile);
		}
		return instance;
	}

	/** CF units of a P06 unit label; a label that the file does not list is kept as it is. */
	public String getUnitConversion(String p06Label) {
		if (p06Label == null) {
			return null;
		}
		String cf = units.get(p06Label.trim().toLowerCase(Locale.ROOT));
		return cf != null ? cf : p06Label;
	}
}
