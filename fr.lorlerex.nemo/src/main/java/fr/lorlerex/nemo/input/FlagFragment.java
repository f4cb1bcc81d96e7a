package fr.lorlerex.nemo.input;

import com.fenvarex.xml.Element2Field;
import com.fenvarex.xml.SAXConsumer;
import com.fenvarex.xml.XMLOutputWriter;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This class is the class describing a fragment of header data used as a flag.
 * It is not a target for conversion but to retreive parameters values in the header.
 */
public class FlagFragment implements Cloneable, SAXConsumer {

	/**
	 * The defaults select only the first character of the first line.
	 */
	protected int _line = 1;
	protected int _firstCharOffset = 1;
	protected int _lastCharOffset = 1;

	/**
	 * Constructor
	 */
	public FlagFragment() {
		super();
	}

	/**
	 * Constructor
	 */
	public FlagFragment(int line, int first, int last) {
		super();

		_line = line;
		_firstCharOffset = first;
		_lastCharOffset = last;
	}

	/**
	 * Getter on firstCharOffset field
	 * @return the value of firstCharOffset field 
	 */
	public int getFirstCharOffset() {
		return _firstCharOffset;
	}

	/**
	 * Setter on firstCharOffset field
	 */
	public void setFirstCharOffset(int x) {
		_firstCharOffset = x;
	}

	/**
	 * Build the object from a particular element. This object is called from SAX thru the SAXConsumer mecanism.
	 * It is synchronously called just after the SAX parser started to parse the levels of the current element (if any).
	 * @see FlagFragment#consumeElement(String, String, String, Attributes)
	 * @see SAXConsumer
	 */
	public static SAXConsumer fromElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes) throws SAXException {
		FlagFragment tmp = new FlagFragment();
		tmp.buildFromElement(a_URI, a_LocalName, a_QName, a_Attributes);
		return tmp;
	}

	/**
	 * This method must be overriden in children which want to read some attributes of the element.
	 * It is called synchronously just after the SAX parser started to parse the levels of the current element (if any).
	 * @see FlagFragment#consumeElement(String, String, String, Attributes)
	 */
	public void buildFromElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes) throws SAXException {
	}

	/**
	 * This method must be overriden in children which to recieve text characters values from SAX
	 * It is called synchronously when characters are found in the XML.
	 */
	@Override
	public void consumeCharacters(String a_Characters) throws SAXException {
	}

	/**
	 * Setter on firstCharOffset field
	 */
	public void setFirstCharOffset(String a_String) {
		// Text that does not parse as an int, including null, is ignored and the previous value is
		// kept.
		try {
			this.setFirstCharOffset(Integer.parseInt(a_String));
		} catch (Exception e) {
		}
	}

	/**
	 * Getter on lastCharOffset field
	 * @return the value of lastCharOffset field 
	 */
	public int getLastCharOffset() {
		return _lastCharOffset;
	}

	/**
	 * Setter on lastCharOffset field
	 */
	public void setLastCharOffset(int x) {
		_lastCharOffset = x;
	}

	/**
	 * Setter on lastCharOffset field
	 */
	public void setLastCharOffset(String a_String) {
		try {
			this.setLastCharOffset(Integer.parseInt(a_String));
		} catch (Exception e) {
		}
	}

	/**
	 * Getter on line field
	 * @return the value of line field
	 */
	public int getLine() {
		return _line;
	}

	/**
	 * Setter on line field
	 */
	public void setLine(int _line) {
		this._line = _line;
	}

	/**
	 * Setter on line field
	 */
	public void setLine(String a_String) {
		try {
			this.setLine(Integer.parseInt(a_String));
		} catch (Exception e) {
		}
	}

	/**
	 * clone the objet
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		FlagFragment copy = null;
		// A shallow copy is complete here because all fields are primitives.
		copy = (FlagFragment)super.clone();
		return copy;
	}

	/**
	 * This method must be overriden in children which want to consume upper levels tags from the SAX parser.
	 * It is called synchronously each time a new level is found. It is used to translate events recieved from
	 * SAX to calls on the current object (itself or one of its children).
	 * @return the instance which consumes the event, if any, or null.
	 */
	@Override
	public SAXConsumer consumeElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes) throws SAXException {
		// The element names here match the tags written by writeXMLBodyOn, so a written fragment
		// reads back with the same values. Any other element is ignored.
		if (a_LocalName.equals("line")) {
			Element2Field setter = new Element2Field(this, "setLine");
			return setter;
		}

		if (a_LocalName.equals("firstCharOffset")) {
			Element2Field setter = new Element2Field(this, "setFirstCharOffset");
			return setter;
		}

		if (a_LocalName.equals("lastCharOffset")) {
			Element2Field setter = new Element2Field(this, "setLastCharOffset");
			return setter;
		}

		return null;
	}

	/**
	 * Write direcly the attributes and the children on the stream.
	 * This method must be overriden by all the children of the current class, except if they are fields.
	 * @see FlagFragment#writeXMLOn(XMLOutputWriter)
	 */
	public void writeXMLBodyOn(XMLOutputWriter a_Writer) {
		a_Writer.putTag("line", this.getLine());
		a_Writer.putTag("firstCharOffset", this.getFirstCharOffset());
		a_Writer.putTag("lastCharOffset", this.getLastCharOffset());
	}

	/**
	 * Write the current object with its attributes and its children on the stream.
	 * @see FlagFragment#writeXMLBodyOn(XMLOutputWriter)
	 */
	public void writeXMLOn(XMLOutputWriter a_Writer) {
		a_Writer.openTag("FlagFragment");
		this.writeXMLBodyOn(a_Writer);
		a_Writer.closeTag();
	}

	/**
	 * Write the current object with its attributes and its children on the stream.
	 */
	public void writeXMLOn(OutputStream a_Stream) {
		XMLOutputWriter writer = new XMLOutputWriter(a_Stream);
		this.writeXMLOn(writer);
	}

	/**
	 * Extracts a fixed-width field from the header. The line and both offsets are 1-based, and
	 * both offsets are inclusive. Example: line 2, first 3, last 5 gives characters 3 to 5 of
	 * a_Header[1], that is substring(2, 5). The result always ends with the line separator added
	 * by println. A line outside the header, or offsets beyond the line length, throw an index
	 * exception.
	 */
	public String retreive(String[] a_Header) {
		StringWriter stringWriter = new StringWriter();
		PrintWriter writer = new PrintWriter(stringWriter, true);
		writer.println(a_Header[_line-1].substring(_firstCharOffset-1, _lastCharOffset));
		return stringWriter.toString();
	}
}
