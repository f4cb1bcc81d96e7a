package fr.lorlerex.nemo.domain;

import com.fenvarex.xml.SAXConsumer;
import com.fenvarex.xml.XMLOutputWriter;

import java.io.OutputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 Class ParameterValue

 */

public class ParameterValue implements Cloneable, SAXConsumer {


	/**
	 * Qualifier code of this value; "0" is left out of the parameter's global qc.
	 */
	public String _qc = "";

	/**
	 * Null until a parsable value is set; writeXMLBodyOn leaves the value
	 * attribute out while it is null.
	 */
	protected Double _value;

	private String _stringValue;

	protected Parameter _definition = null;


	public static SAXConsumer fromElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes) throws SAXException {
		ParameterValue tmp = new ParameterValue();
		tmp.buildFromElement(a_URI, a_LocalName, a_QName, a_Attributes);
		return tmp;
	}


	public void buildFromElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes) throws SAXException {
		String tmp;

		if ((tmp = a_Attributes.getValue("value")) != null) {
			// A missing or non-numeric value attribute leaves _value null on a new instance.
			setValue(tmp);
		}
		
		if ((tmp = a_Attributes.getValue("stringValue")) != null) {
			setStringValue(tmp);
		}

		if ((tmp = a_Attributes.getValue("")) != null) {
			setQc(tmp);
		}
	}


	@Override
	public SAXConsumer consumeElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes) throws SAXException {
		return null;
	}


	@Override
	public void consumeCharacters(String a_Characters) throws SAXException {
	}


	public void writeXMLBodyOn(XMLOutputWriter a_Writer) {
		if (getValue() != null) {
			a_Writer.putAttribute("value", getValue().doubleValue());
		}
		a_Writer.putAttribute("stringValue", getStringValue());
		a_Writer.putAttribute("", getQc());

	}


	public void writeXMLOn(XMLOutputWriter a_Writer) {
		a_Writer.openTag("ParameterValue");
		writeXMLBodyOn(a_Writer);
		a_Writer.closeTag();
	}


	public void writeXMLOn(OutputStream a_Stream) {
		XMLOutputWriter writer = new XMLOutputWriter(a_Stream);
		writeXMLOn(writer);
	}


	/**
	 * Clones this value; the copy has no definition.
	 */
	@Override
	public Object clone()
			throws CloneNotSupportedException {
		ParameterValue copy = null;
		copy = (ParameterValue)super.clone();
		// The copy shares the value and strings and is in no parameter's list.
		copy._definition = null;

		return copy;
	}


	public void release() {
		releaseDefinition();
	}


	/**
	 * Returns the value of <code>qc</code>.
	 */
	public String getQc() {
		return _qc;
	}


	public void setQc(String x) {
		_qc = x;
	}


	/**
	 * Returns the value of <code>value</code>.
	 */
	public Double getValue() {
		return _value;
	}


	public void setValue(Double x) {
		_value = x;
	}


	public void setValue(String a_String) {
		try {
			// Forms such as "NaN" and "1e3" are accepted; a null string throws inside and is
			// ignored as well.
			setValue(Double.valueOf(Double.parseDouble(a_String)));
		} catch (Exception e) {
			// Not a number: the previous value is kept
		}
	}


	/**
	 * Detaches this value from its parameter.
	 */
	public void releaseDefinition() {
		setDefinition(null);
	}


	/**
	 * Returns the value of <code>definition</code>.
	 */
	public Parameter getDefinition() {
		return _definition;
	}


	public void setDefinition(Parameter x) {
		if (_definition == x) {
			return;
		}

		Parameter old = _definition;

		// Cleared before calling removeValue, so its call back to setDefinition(null) returns at
		// the first check.
		if ( _definition != null) {
			_definition = null;
			old.removeValue(this);
		}

		_definition = x;

		// addValue lists this value and calls back here, which returns at the first check.
		if ( x != null) {
			x.addValue(this);
		}

	}


	/**
	 * @return stringValue
	 */
	public String getStringValue() {
		return this._stringValue;
	}

	/**
	 * @param stringValue stringValue à définir
	 */
	public void setStringValue(String stringValue) {
		this._stringValue = stringValue;
	}



}
