package fr.lorlerex.nemo.input;

import com.fenvarex.xml.PathElementHandler;
import com.fenvarex.xml.RootSAXConsumer;
import com.fenvarex.xml.SAXConsumer;
import com.fenvarex.xml.XMLOutputWriter;

import java.io.FileOutputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * This class defines an abstract model
 * Must be subclassed
 */
public abstract class AbstractModel implements Cloneable, PathElementHandler, RootSAXConsumer {

	/**
	 * Tag name of the model
	 */
	protected String _tagName;

	/**
	 * builds a Model from an Element
	 * @param a_URI
	 * @param a_LocalName
	 * @param a_QName
	 * @param a_Attributes
	 * @return the element
	 */
	public static SAXConsumer fromElement(String a_URI, String a_LocalName, 
			String a_QName, Attributes a_Attributes) {
		return null;
	}

	/**
	 * builds a Model from an Element
	 * @param a_URI
	 * @param a_LocalName
	 * @param a_QName
	 * @param a_Attributes
	 */
	abstract public void buildFromElement(String a_URI, String a_LocalName, 
			String a_QName, Attributes a_Attributes);

	/**
	 * consumes an element 
	 * @param a_URI
	 * @param a_LocalName
	 * @param a_QName
	 * @param a_Attributes
	 * @return the corresponding element
	 */
	public abstract SAXConsumer consumeElement(String a_URI, String a_LocalName,
			String a_QName, Attributes a_Attributes);

	/**
	 * Consume the characters
	 * @param a_Characters characters to "consume"
	 */
	public final void consumeCharacters(String a_Characters) {
		// nothing to do here
	}

	/**
	 * Handles a path element
	 * @param  path string path
	 * @throws SAXException
	 */
	public abstract SAXConsumer handlePathElement(String path, String a_URI,
			String a_LocalName, String a_QName, 
			Attributes a_Attributes) throws SAXException;

	/**
	 * This methode must write the XML body of the current model.
	 */
	public abstract void writeXMLBodyOn(XMLOutputWriter a_Writer);

	/**
	 * Writes in XML file
	 * @param a_Writer output XML file
	 */
	public final void writeXMLOn(XMLOutputWriter a_Writer) {
		// The body sits between this open and close, so writeXMLBodyOn must close every tag it
		// opens, or this closeTag ends the wrong element.
		a_Writer.openTag(_tagName);
		writeXMLBodyOn(a_Writer);
		a_Writer.closeTag();
	}

	/**
	 * Writes in XML file
	 * @param a_Stream output XML stream
	 */
	public final void writeXMLOn(FileOutputStream a_Stream) {
		XMLOutputWriter writer = new XMLOutputWriter(a_Stream);
		writeXMLOn(writer);
	}

	/**
	 * Initialize values
	 */
	public void initValues() {
		// Resets the tag to the default. A subclass that overrides initValues without calling
		// super keeps the tag name its constructor set.
		_tagName = ModelDescription.nodetitle_default;
	}

	/**
	 * Clone the model
	 * @return a clone of the model instance
	 * @throws CloneNotSupportedException
	 */
	public Object clone() throws CloneNotSupportedException {
		AbstractModel copy = null;
		// super.clone copies fields shallowly. Subclasses holding mutable collections must give
		// the copy its own instance.
		copy = (AbstractModel) super.clone();
		return copy;
	}

	public final void reset() {
		// Release comes first so the old state is dropped before initValues rebuilds it. In the
		// reverse order, release would discard the fresh values.
		release();
		initValues();
	}

	/**
	 * Release the model
	 */
	public abstract void release();

	/**
	 * Returns the _tagName
	 * @return the _tagName
	 */
	public String getTagName() {
		return _tagName;
	}

	/**
	 * Sets the _tagName
	 * @param x the _tagName to set
	 */
	public void setTagName(String x) {
		this._tagName = x;
	}

}
