// Stand-in for the maker's ISO metadata library: tells which ISO metadata schema an XML file follows,
// from the namespace of its root element.
package fr.lorlerex.util.iso.version;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public class IsoAnalyser {

	public enum ISO_TYPE {
		/** ISO 19139 (gmd or gmi root). */
		ISO19139,
		/** ISO 19115-3 (mdb root). */
		ISO19115,
		UNKNOWN
	}

	public static ISO_TYPE getType(File xml) throws SAXException {
		String ns;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			ns = f.newDocumentBuilder().parse(xml).getDocumentElement().getNamespaceURI();
		} catch (IOException | ParserConfigurationException e) {
			throw new SAXException(e.getMessage(), e);
		}
		if ("http://www.isotc211.org/2005/gmd".equals(ns) || "http://www.isotc211.org/2005/gmi".equals(ns)) {
			return ISO_TYPE.ISO19139;
		}
		return ns != null && ns.startsWith("http://standards.iso.org/iso/19115/-3/mdb/") ? ISO_TYPE.ISO19115 : ISO_TYPE.UNKNOWN;
	}
}
