/*
 * Describes one data type entry: a code, a number of profiles, and qc and sensor flags, read from
 * and written to XML. fromElement reads the code from the element's attribute, consumeElement
 * sends the three child elements to setters by name through Element2Field, and writeXMLBodyOn
 * writes the code attribute followed by the three tags. The String setters parse text, and when
 * parsing throws they print the stack trace and keep the previous value.
 */
package fr.lorlerex.nemo.input;

import com.fenvarex.xml.Element2Field;
import com.fenvarex.xml.SAXConsumer;
import com.fenvarex.xml.XMLOutputWriter;

import org.xml.sax.Attributes;

public class DataType extends AbstractModel {

	//----------------------------------------------------------------------------
	// APPLICATION XML :
	//----------------------------------------------------------------------------
	protected String _code;
	protected int _numberOfProfiles;
	protected boolean _qc;
	protected boolean _sensor;
	
	//----------------------------------------------------------------------------
	//----------------------------Constructeurs-----------------------------------
	//----------------------------------------------------------------------------
	public DataType() {
		_tagName = ModelDescription.node_datatypeModel;
		initValues();
	}
	/**
	 * Calls this() first so the tag name and defaults are set before these fields are overwritten.
	 * The number of profiles stays 0.
	 */
	public DataType(String code, boolean qc, boolean sensor) {
		this();
		_code = code;
		_qc = qc;
		_sensor = sensor;
	}
	public void initValues() {
		_code 		 			= "";
		_qc 	 				= false;
		_sensor 	 			= false;
		_numberOfProfiles = 0;
	}
	//----------------------------------------------------------------------------
	//----------------------------------Build-------------------------------------
	//----------------------------------------------------------------------------
	public static SAXConsumer fromElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes) {
		DataType el = new DataType();
		el.buildFromElement(a_URI, a_LocalName, a_QName, a_Attributes);
		return el;
	}
	/**
	 * When the code attribute is missing, the code keeps its empty default.
	 */
	public void buildFromElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes) {
		String tmp;
		if ( (tmp = a_Attributes.getValue(ModelDescription.a_code)) != null) {
			setCode(tmp);
		}
	}
	public SAXConsumer consumeElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes) {
		SAXConsumer el = null;
		if(a_LocalName.equals(ModelDescription.node_nbprofiles)) {
			el = new Element2Field(this, ModelDescription.setter_nbprofiles);
			return el;
		} else if(a_LocalName.equals(ModelDescription.node_qc)) {
			el = new Element2Field(this, ModelDescription.setter_qc);
			return el;
		} else if (a_LocalName.equals(ModelDescription.node_sensor)) {
			el = new Element2Field(this, ModelDescription.setter_sensor);
			return el;
		} else {
			return null;
		}
	}

	/**
	 * Returns null because this type has no path-based children.
	 */
	public SAXConsumer handlePathElement(String path, String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes) {
		return null;
	}
	
	public void writeXMLBodyOn(XMLOutputWriter a_Writer) {
		a_Writer.putAttribute(ModelDescription.a_code, getCode());
		a_Writer.putTag(ModelDescription.node_nbprofiles, getNumberOfProfiles());
		a_Writer.putTag(ModelDescription.node_qc, isQc());
		a_Writer.putTag(ModelDescription.node_sensor, isSensor());
	}
	
	//----------------------------------------------------------------------------
	//----------------------------Methodes----------------------------------------
	//----------------------------------------------------------------------------

	public Object clone() throws CloneNotSupportedException {
		DataType copy = null;
		copy = (DataType)super.clone();
		return copy;
	}

	public void release() {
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
	 * For example, "12" stores 12, while "abc" or null throws NumberFormatException, which is
	 * caught and printed, and the count stays unchanged.
	 */
	public void setNumberOfProfiles(String s) {
		try {
			setNumberOfProfiles(Integer.parseInt(s));
		} catch(Exception e) {
			e.printStackTrace();
		}	
	}
	
	public boolean isQc() {
		return _qc;
	}
	public void setQc(boolean x) {
		_qc = x;
	}
	public void setQc(String s) {
		try {
			// Text equal to "true" in any letter case gives true. Any other text, including null,
			// gives false.
			_qc = (new Boolean(s)).booleanValue();
		} catch(Exception e) {
			e.printStackTrace();
		}	
	}
	public boolean isSensor() {
		return _sensor;
	}
	public void setSensor(boolean x) {
		_sensor = x;
	}
	public void setSensor(String s) {
		try {
			// Parses the same way as setQc: "TRUE" gives true, and "yes" or null gives false.
			_sensor = (new Boolean(s)).booleanValue();
		} catch(Exception e) {
			e.printStackTrace();
		}	
	}

}
