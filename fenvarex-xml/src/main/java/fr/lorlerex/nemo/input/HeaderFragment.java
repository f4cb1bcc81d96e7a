package fr.lorlerex.nemo.input;

import com.fenvarex.xml.Element2Field;
import com.fenvarex.xml.SAXConsumer;
import com.fenvarex.xml.XMLOutputWriter;

import fr.lorlerex.nemo.ui.Utils;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This class is the class describing a fragment of header data.
 * It defines which parts of the header must be copied in the output files and which attribute must be assigned to the output headers.
 */
public class HeaderFragment implements Cloneable, SAXConsumer {

	protected int _firstCharOffset = 1;
	protected int _firstLine = 1;
	protected int _lastCharOffset = 1;
	protected int _lastLine = 1;
	protected boolean _singleLine = false;
	protected boolean _variable = false;

	/**
	 * Constructor
	 */
	public HeaderFragment() {
		super();
	}

	/**
	 * Build the object from a particular element. This object is called from SAX thru the SAXConsumer mecanism.
	 * It is synchronously called just after the SAX parser started to parse the levels of the current element (if any).
	 * @see HeaderFragment#consumeElement(String, String, String, Attributes)
	 * @see SAXConsumer
	 */
	public static SAXConsumer fromElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes) throws SAXException {
		HeaderFragment tmp = new HeaderFragment();
		tmp.buildFromElement(a_URI, a_LocalName, a_QName, a_Attributes);
		return tmp;
	}

	/**
	 * This method must be overriden in children which want to read some attributes of the element.
	 * It is called synchronously just after the SAX parser started to parse the levels of the current element (if any).
	 * @see HeaderFragment#consumeElement(String, String, String, Attributes)
	 */
	public void buildFromElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes) throws SAXException {
		String tmp;

		// The flags come from attributes. A variable child element, parsed after the attributes,
		// overrides isVariable.
		if ((tmp = a_Attributes.getValue("isSingleLine")) != null) setSingleLine(tmp);
		if ((tmp = a_Attributes.getValue("isVariable")) != null) setVariable(tmp);
	}

	/**
	 * This method must be overriden in children which want to consume upper levels tags from the SAX parser.
	 * It is called synchronously each time a new level is found. It is used to translate events recieved from
	 * SAX to calls on the current object (itself or one of its children).
	 * @return the instance which consumes the event, if any, or null.
	 */
	@Override
	public SAXConsumer consumeElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes) throws SAXException {
		if (a_LocalName.equals("firstLine")) {
			Element2Field setter = new Element2Field(this, "setFirstLine");
			return setter;
		}

		if (a_LocalName.equals("lastLine")) {
			Element2Field setter = new Element2Field(this, "setLastLine");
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

		if (a_LocalName.equals("variable")) {
			Element2Field setter = new Element2Field(this, "setVariable");
			return setter;
		}

		return null;
	}

	/**
	 * This method must be overriden in children which to recieve text characters values from SAX
	 * It is called synchronously when characters are found in the XML.
	 */
	@Override
	public void consumeCharacters(String a_Characters) throws SAXException {
	}

	/**
	 * Write direcly the attributes and the children on the stream.
	 * This method must be overriden by all the children of the current class, except if they are fields.
	 * @see HeaderFragment#writeXMLOn(XMLOutputWriter)
	 */
	public void writeXMLBodyOn(XMLOutputWriter a_Writer) {
		// The flag is written only as the isVariable attribute, while reading accepts it both as
		// that attribute and as a variable element.
		a_Writer.putAttribute("isSingleLine", this.isSingleLine());
		a_Writer.putAttribute("isVariable", this.isVariable());

		a_Writer.putTag("firstLine", this.getFirstLine());
		a_Writer.putTag("lastLine", this.getLastLine());
		a_Writer.putTag("firstCharOffset", this.getFirstCharOffset());
		a_Writer.putTag("lastCharOffset", this.getLastCharOffset());
	}

	/**
	 * Write the current object with its attributes and its children on the stream.
	 * @see HeaderFragment#writeXMLBodyOn(XMLOutputWriter)
	 */
	public void writeXMLOn(XMLOutputWriter a_Writer) {
		a_Writer.openTag("HeaderFragment");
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
	 * clone the objet
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		HeaderFragment copy = null;
		// A shallow copy is complete here because all fields are primitives.
		copy = (HeaderFragment)super.clone();
		return copy;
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
	 * Setter on firstCharOffset field
	 */
	public void setFirstCharOffset(String a_String) {
		// Unparseable text, including null, leaves the previous value in place.
		try {
			this.setFirstCharOffset(Integer.parseInt(a_String));
		} catch (Exception e) {
		}
	}

	/**
	 * Getter on firstLine field
	 * @return the value of firstLine field 
	 */
	public int getFirstLine() {
		return _firstLine;
	}

	/**
	 * Setter on firstLine field
	 */
	public void setFirstLine(int x) {
		_firstLine = x;
	}

	/**
	 * Setter on firstLine field
	 */
	public void setFirstLine(String a_String) {
		try {
			this.setFirstLine(Integer.parseInt(a_String));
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
	 * Getter on lastLine field
	 * @return the value of lastLine field 
	 */
	public int getLastLine() {
		return _lastLine;
	}

	/**
	 * Setter on lastLine field
	 */
	public void setLastLine(int x) {
		_lastLine = x;
	}

	/**
	 * Setter on lastLine field
	 */
	public void setLastLine(String a_String) {
		try {
			this.setLastLine(Integer.parseInt(a_String));
		} catch (Exception e) {
		}
	}

	/**
	 * Getter on singleLine field
	 * @return the value of singleLine field 
	 */
	public boolean isSingleLine() {
		return _singleLine;
	}

	/**
	 * Setter on singleLine field
	 */
	public void setSingleLine(boolean x) {
		_singleLine = x;
	}

	/**
	 * Setter on singleLine field
	 */
	public void setSingleLine(String a_String) {
		// Only "true", in any letter case, sets the flag; anything else, including null, clears
		// it.
		this.setSingleLine(new Boolean(a_String).booleanValue());
	}

	/**
	 * Getter on variable field
	 * @return the value of variable field 
	 */
	public boolean isVariable() {
		return _variable;
	}

	/**
	 * Setter on variable field
	 */
	public void setVariable(boolean x) {
		_variable = x;
	}

	/**
	 * Setter on variable field
	 */
	public void setVariable(String a_String) {
		this.setVariable(new Boolean(a_String).booleanValue());
	}

	/**
	 * Copies a block of header lines. Lines and offsets are 1-based and inclusive, and each copied
	 * line ends with a line separator. Example: firstLine 2, lastLine 3, first 5, last 10 gives
	 * a_Header[1] from index 4 to its end, then a_Header[2] up to index 9. If lastLine is below
	 * firstLine, nothing is copied and the result is empty.
	 */
	public String retreive(String[] a_Header) {
		// firstLine 0 reads only a_Header[0]. Unlike the line-range branch, it returns the text
		// without a trailing line separator.
		if (_firstLine == 0) {
			// specifique, donnée complete sur une ligne
			if (_lastCharOffset != -1 && !this.isVariable())  {
				return a_Header[0].substring(_firstCharOffset-1, _lastCharOffset);
			} else {
				return a_Header[0].substring(_firstCharOffset-1);
			}
		} else {
			StringWriter stringWriter = new StringWriter();
			PrintWriter writer = new PrintWriter(stringWriter, true);
			for (int ii=_firstLine-1;ii<_lastLine;ii++) {
				int start = 0;
				int end = -1;
				// When the first and last line are the same, both the start and the end offset
				// apply to that one line.
				if (ii == _firstLine-1) {
					start = _firstCharOffset-1;
				}
				// A lastCharOffset of -1, or a variable fragment, takes the last line through to
				// its end.
				if (ii == _lastLine-1 &&  _lastCharOffset != -1 && !this.isVariable()) {
					end = _lastCharOffset-1;
				}
				if (end == -1) {
					writer.println(a_Header[ii].substring(start));
				} else {
					writer.println(a_Header[ii].substring(start, end+1));
				}
			}
			return stringWriter.toString();
		}
	}

	/**
	 * Works like retreive, except that on the last line of a range the end comes from the text
	 * instead of lastCharOffset. In that branch isVariable makes no difference. The firstLine 0
	 * case is not scanned.
	 */
	public String retreiveVariable(String[] a_Header) {
		if (_firstLine == 0) {
			// specifique, donnée complete sur une ligne
			if (_lastCharOffset != -1 && !this.isVariable())  {
				return a_Header[0].substring(_firstCharOffset-1, _lastCharOffset);
			} else {
				return a_Header[0].substring(_firstCharOffset-1);
			}
		} else {
			StringWriter stringWriter = new StringWriter();
			PrintWriter writer = new PrintWriter(stringWriter, true);
			for (int ii=_firstLine-1;ii<_lastLine;ii++) {
				int start = 0;
				int end = -1;
				if (ii == _firstLine-1) {
					start = _firstCharOffset-1;
				}
				if (ii == _lastLine-1) {
					// the value ends at the first character that is not a digit, a dot or a comma
					int jj = (ii == _firstLine-1) ? _firstCharOffset : 0;
					String c="0";
					boolean continu=true;
					while (continu && jj<a_Header[ii].length()) {
						c = a_Header[ii].substring(jj, jj+1);
						if (!c.equals(".") && !c.equals(",") && !Utils.isNumeric(c)) {
							continu=false;
						} else {
							jj++;
						}
					}
					end = jj-1;
				}
				if (end == -1 && ii != _lastLine-1) {
					writer.println(a_Header[ii].substring(start));
				} else {
					writer.println(a_Header[ii].substring(start, end+1));
				}
			}
			return stringWriter.toString();
		}
	}
}
