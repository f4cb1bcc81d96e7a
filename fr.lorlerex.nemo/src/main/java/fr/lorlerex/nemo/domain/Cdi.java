/*
 * Holds two strings, a platform type and a data access value, read from XML and written back
 * inside a Cdi tag. fromElement sets them from the attributes of the same names, and
 * consumeElement lets child elements of those names set them too.
 */
package fr.lorlerex.nemo.domain;

import com.fenvarex.xml.Element2Field;
import com.fenvarex.xml.SAXConsumer;
import com.fenvarex.xml.XMLOutputWriter;

import java.io.OutputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class Cdi implements Cloneable,SAXConsumer
{	
	protected String _typePlateForme;
	protected String _accesDonnees;

	public static SAXConsumer fromElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes)throws SAXException {
		Cdi tmp = new Cdi();
		tmp.buildFromElement(a_URI, a_LocalName, a_QName, a_Attributes);
		return tmp;
	}

	/**
	 * A missing attribute leaves the empty string set by the constructor.
	 */
	public void buildFromElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes)throws SAXException {
		String tmp;
		if ((tmp = a_Attributes.getValue("typePlateForme")) != null) setTypePlateForme(tmp);
		if ((tmp = a_Attributes.getValue("accesDonnees")) != null) setAccesDonnees(tmp);
	}

	/**
	 * Child elements arrive after the start element has been built, so a child value replaces an
	 * attribute of the same name.
	 */
	public SAXConsumer consumeElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes)throws SAXException {
		if (a_LocalName.equals("typePlateForme")) {
			Element2Field setter = new Element2Field(this,"setTypePlateForme");
			return setter;
		}
		if (a_LocalName.equals("accesDonnees")) {
			Element2Field setter = new Element2Field(this,"setAccesDonnees");
			return setter;
		}
		return null;
	}

	public void consumeCharacters(String a_Characters)throws SAXException {
	}

	/**
	 * Both values are always written as child tags, never as attributes.
	 */
	public void writeXMLBodyOn(XMLOutputWriter a_Writer) {
		a_Writer.putTag("typePlateForme",getTypePlateForme());
		a_Writer.putTag("accesDonnees",getAccesDonnees());
	}

	public void writeXMLOn(XMLOutputWriter a_Writer) {
		a_Writer.openTag("Cdi");
		writeXMLBodyOn(a_Writer);
		a_Writer.closeTag();
	}

	public void writeXMLOn(OutputStream a_Stream) {
		XMLOutputWriter writer = new XMLOutputWriter(a_Stream);
		writeXMLOn(writer);
	}

	public Cdi() {
		_typePlateForme = "";
		_accesDonnees ="";
	}

	public String getTypePlateForme() {
		return _typePlateForme;
	}

	public void setTypePlateForme(String x) {
		_typePlateForme = x;
	}
	
	public String getAccesDonnees() {
		return _accesDonnees;
	}

	public void setAccesDonnees(String x) {
		_accesDonnees = x;
	}

	@Override
	public boolean equals(Object o) {
		if(o==this) return true;
		return false;
	}
}
