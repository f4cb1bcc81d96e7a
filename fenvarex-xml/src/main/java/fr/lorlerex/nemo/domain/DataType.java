/*
 * Holds a data type code with a profile count and qc and sensor flags, read from and written to
 * XML. fromElement takes the "code" attribute, and consumeElement hands the child elements
 * profiles, qc and sensor to Element2Field objects named after the matching setters.
 * writeXMLBodyOn writes the same names back.
 */
package fr.lorlerex.nemo.domain;

import com.fenvarex.xml.Element2Field;
import com.fenvarex.xml.SAXConsumer;
import com.fenvarex.xml.XMLOutputWriter;

import java.io.OutputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class DataType  implements Cloneable,SAXConsumer
{	
	protected String _code; 
	protected int _numberOfProfiles;
	protected boolean _qc;
	protected boolean _sensor;

	/**
	 * _sensor and _numberOfProfiles keep Java defaults: false and 0.
	 */
	public DataType() {
		_code = "";
		_qc=false;
	}	
	/**
	 * A null qc becomes false, but sensor is auto-unboxed, so a null sensor throws
	 * NullPointerException.
	 */
	public DataType(String code,Boolean qc,Boolean sensor){
		_code = code;
		_qc=Boolean.TRUE.equals(qc);
		_sensor=sensor;
	}

	public static SAXConsumer fromElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes)throws SAXException {
		DataType tmp = new DataType();
		tmp.buildFromElement(a_URI, a_LocalName, a_QName, a_Attributes);
		return tmp;
	}

	public void buildFromElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes)throws SAXException {
		String tmp;
		if ((tmp = a_Attributes.getValue("code")) != null) setCode(tmp);
	}

	/**
	 * Any other child element returns null.
	 */
	public SAXConsumer consumeElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes)throws SAXException {
		if (a_LocalName.equals("profiles")) {
			Element2Field setter = new Element2Field(this,"setNumberOfProfiles");
			return setter;
		}
		if (a_LocalName.equals("qc")) {
			Element2Field setter = new Element2Field(this,"setQc");
			return setter;
		}
		if (a_LocalName.equals("sensor")) {
			Element2Field setter = new Element2Field(this,"setSensor");
			return setter;
		}
		return null;
	}

	public void consumeCharacters(String a_Characters)throws SAXException {
	}

	/**
	 * The code goes out as an attribute and the other fields as child tags, matching what
	 * buildFromElement and consumeElement read.
	 */
	public void writeXMLBodyOn(XMLOutputWriter a_Writer) {
		a_Writer.putAttribute("code",getCode());
		a_Writer.putTag("profiles",getNumberOfProfiles());
		a_Writer.putTag("qc",isQc());
		a_Writer.putTag("sensor",isSensor());
	}

	public void writeXMLOn(XMLOutputWriter a_Writer) {
		a_Writer.openTag("DataType");
		writeXMLBodyOn(a_Writer);
		a_Writer.closeTag();
	}

	public void writeXMLOn(OutputStream a_Stream) {
		XMLOutputWriter writer = new XMLOutputWriter(a_Stream);
		writeXMLOn(writer);
	}

	/**
	 * A field-by-field copy is enough, since every field is a primitive or a String.
	 */
	public Object clone() throws CloneNotSupportedException
	{
		DataType copy=null;
			copy = (DataType)super.clone();			
		
		return copy;
	}

	public void release(){
	}

	public String getCode() {
		return _code;
	}

	public void setCode(String x) {
		_code = x;
	}

	public int getNumberOfProfiles() {
		return _numberOfProfiles;
	}

	public void setNumberOfProfiles(int x) {
		_numberOfProfiles = x;
	}

	/**
	 * Text that does not parse, such as "12a", is ignored and leaves the previous count.
	 */
	public void setNumberOfProfiles(String a_String) {
		try {
			setNumberOfProfiles(Integer.parseInt(a_String));
		} catch (Exception e) {
			// Conversion error
		}
	}

	public boolean isQc() {
		return _qc;
	}

	public void setQc(boolean x) {
		_qc = x;
	}

	/**
	 * new Boolean(String) is true only for "true" in any case; any other text, including null,
	 * gives false.
	 */
	public void setQc(String a_String) {
		setQc(new Boolean(a_String).booleanValue());
	}

	public boolean isSensor() {
		return _sensor;
	}

	public void setSensor(boolean x) {
		_sensor = x;
	}

	public void setSensor(String a_String) {
		setSensor(new Boolean(a_String).booleanValue());
	}

}
