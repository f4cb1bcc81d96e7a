package com.fenvarex.xml;

import java.io.InputStream;
import java.net.URL;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Abstract SAXParser class
 */
public abstract class XmlSAXParser extends DefaultHandler {
	/**
	 * Stack of consumers for the enclosing elements being parsed
	 */
	protected Stack<SAXConsumer> _stack = new Stack<SAXConsumer>();

	/**
	 * Stack of character buffers for the enclosing elements being parsed
	 */
	public Stack<StringBuffer> _characterStack = new Stack<StringBuffer>();

	/**
	 * string buffer, which is saved on the stack
	 */
	public StringBuffer _buffer;

	/**
	 * XML Consumer for the current element
	 */
	protected SAXConsumer _consumer;

	/**
	 * Lazily instantiated XML reader for parsing data
	 */
	private XMLReader _xmlReader;

	/**
	 * Constructor creates empty stacks and clears the current consumer
	 */
	public XmlSAXParser() {
		this._stack = new Stack<SAXConsumer>();
		this._characterStack = new Stack<StringBuffer>();
		this._consumer = null;
	}

	/**
	 * Release all associated consumers
	 */
	public void release() {
		// Only drops the current consumer; the stacks keep their contents.
		releaseConsumer();
	}

	/**
	 * Get the current stack of elements being parsed
	 * 
	 * @return The stack of elements current being parsed
	 */
	public Stack<SAXConsumer> getStack() {
		return this._stack;
	}

	/**
	 * Set the current stack of elements being parsed
	 * 
	 * @param x
	 *            stack of elements keeping track of parse scope
	 */
	public void setStack(Stack<SAXConsumer> x) {
		this._stack = x;
	}

	/**
	 * @return Stack<StringBuffer> The stack of current string scopes
	 */
	public Stack<StringBuffer> getCharacterStack() {
		return this._characterStack;
	}

	/**
	 * Set the current string buffer stack
	 * 
	 * @param x
	 *            string buffer stack
	 */
	public void setCharacterStack(Stack<StringBuffer> x) {
		this._characterStack = x;
	}

	/**
	 * @return StringBuffer The current string buffer being built
	 */
	public StringBuffer getBuffer() {
		return this._buffer;
	}

	/**
	 * Update the current string buffer
	 * 
	 * @param x
	 *            new string buffer
	 */
	public void setBuffer(StringBuffer x) {
		this._buffer = x;
	}

	/**
	 * Parse the data at the given URL
	 * 
	 * @param a_URL
	 *            The location of the data to be parsed
	 * @return An SAXConsumer which you will likely need to cast to your
	 *         object
	 */
	public synchronized SAXConsumer parse(URL a_URL) throws SAXException {
		InputStream stream = null;
		// Parsing state is reset so the same instance can be used for another document.
		setStack(new Stack<SAXConsumer>());
		setCharacterStack(new Stack<StringBuffer>());
		setConsumer(null);
		setBuffer(new StringBuffer());
		try {
			XMLReader parser = getXmlReader();
			parser.setFeature("http://xml.org/sax/features/validation", false);
			// Entities declared as external are not included in the parsed content.
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setContentHandler(this);
			stream = a_URL.openStream();
			// The parser reads the bytes itself and applies the document's own encoding
			// declaration.
			parser.parse(new InputSource(stream));
			// Closed and nulled here so the finally block only closes the stream when parsing
			// failed.
			stream.close();
			stream = null;
		} catch (Exception e) {
			// Every failure, including a SAXException thrown by the handlers, comes back wrapped
			// in a new SAXException.
			throw new SAXException(e);
		} finally {
			if (stream != null)
				try {
					stream.close();
				} catch (Exception inner) {
				}
		}
		// The root element's consumer: it is never pushed, so endElement leaves it in place after
		// the document ends.
		return getConsumer();
	}

	/**
	 * Parse the data coming from the given input stream.
	 * 
	 * @param a_Stream
	 *            The input stream to read the xml document from
	 * @return An SAXConsumer which you will likely need to cast to your
	 *         object
	 */
	public synchronized SAXConsumer parse(InputStream a_Stream) throws SAXException {
		setStack(new Stack<SAXConsumer>());
		setCharacterStack(new Stack<StringBuffer>());
		setConsumer(null);
		setBuffer(new StringBuffer());
		try {
			XMLReader parser = getXmlReader();
			parser.setFeature("http://xml.org/sax/features/validation", false);
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setContentHandler(this);
			parser.parse(new InputSource(a_Stream));
		} catch (Exception e) {
			throw new SAXException(e);
		}
		return getConsumer();
	}

	/**
	 * Method defines the Kind of Consumer that your defining
	 * 
	 * @param a_URI
	 *            The namespace URI for the new xml element to be consumed
	 * @param a_LocalName
	 *            The local name within this namespace of the xml element to
	 *            be consumed
	 * @param a_QName
	 *            The qualified name of the name space for this element
	 * @param a_Attributes
	 *            The attributes in the xml element to be consumed
	 * @return The new SAXConsumer for the rest of the calls under
	 *         startElement and endElement to be received
	 */
	public abstract SAXConsumer createConsumer(String a_URI, String a_LocalName, String a_QName,
			Attributes a_Attributes) throws SAXException;

	/**
	 * Receive notification of character data.
	 * 
	 * @param a_ch
	 *            The characters.
	 * @param a_start
	 *            The start position in the character array.
	 * @param a_length
	 *            The number of characters to use from the character array.
	 */
	@Override
	public void characters(char[] a_ch, int a_start, int a_length) {
		String str = new String(a_ch, a_start, a_length);
		// Text is only collected inside an element that has a consumer. SAX may split one text run
		// over several calls; all of them append to the same buffer.
		if ((str.length() > 0) && (this.getConsumer() != null)) {
			this._buffer.append(str);
		}
	}

	/**
	 * Receive notification of the end of an element.
	 * 
	 * @param a_URI
	 *            The Namespace URI, or the empty string if the element has
	 *            no Namespace URI or if Namespace processing is not being
	 *            performed.
	 * @param a_LocalName
	 *            The local name (without prefix), or the empty string if
	 *            Namespace processing is not being performed.
	 * @param a_QName
	 *            The qualified name (with prefix), or the empty string if
	 *            qualified names are not available.
	 */
	@Override
	public void endElement(String a_URI, String a_LocalName, String a_QName) throws SAXException {
		// The element's text reaches its consumer once, at the end, as the concatenation of all
		// its direct text, including whitespace and text between child elements. Nothing is sent
		// when it is empty.
		if (this.getConsumer() != null) {
			String characters = this._buffer.toString();
			if (characters.length() > 0)
				this.getConsumer().consumeCharacters(characters);
		}
		// An empty stack means the root element is ending; its consumer and buffer stay current
		// for parse to return. Both stacks are popped together, which relies on them having equal
		// depth.
		if (this.getStack().size() != 0) {
			this._buffer = this._characterStack.pop();
			this.setConsumer(this.getStack().pop());
		}
	}

	/**
	 * Receive notification of the start of an element.
	 * 
	 * @param a_URI
	 *            The Namespace URI, or the empty string if the element has
	 *            no Namespace URI or if Namespace processing is not being
	 *            performed.
	 * @param a_LocalName
	 *            The local name (without prefix), or the empty string if
	 *            Namespace processing is not being performed.
	 * @param a_QName
	 *            The qualified name (with prefix), or the empty string if
	 *            qualified names are not available.
	 * @param a_Attributes
	 *            The attributes attached to the element. If there are no
	 *            attributes, it shall be an empty Attributes object.
	 */
	@Override
	public void startElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes)
			throws SAXException {
		if (this.getConsumer() != null) {
			// The parent consumer supplies the consumer for the child. The parent and its partly
			// built text are saved here and restored by endElement.
			SAXConsumer cons = this.getConsumer().consumeElement(a_URI, a_LocalName, a_QName, a_Attributes);
			this.getStack().push(this.getConsumer());
			this.setConsumer(cons);
			if (this._buffer != null) {
				this._characterStack.push(this._buffer);
			}
			this._buffer = new StringBuffer();
		} else {
			// Only the outermost element goes through createConsumer.
			this.setConsumer(this.createConsumer(a_URI, a_LocalName, a_QName, a_Attributes));
			this._buffer = new StringBuffer();
		}
	}

	/**
	 * Release Consumer
	 */
	public void releaseConsumer() {
		this.setConsumer(null);
	}

	public SAXConsumer getConsumer() {
		return this._consumer;
	}

	public void setConsumer(SAXConsumer x) {
		this._consumer = x;
	}

	/**
	 * Lazily get XMLReader instance
	 * 
	 * @return XMLReader
	 */
	public XMLReader getXmlReader() {
		// Created once and reused by later parse calls; the features and content handler are set
		// again on each call.
		if (_xmlReader == null) {
			try {
				_xmlReader = XMLReaderFactory.createXMLReader();
			} catch (Exception e) {
				e.printStackTrace();
				// Any creation failure becomes an Error, not a checked exception.
				throw new Error("Unable to crate XMLReader");
			}
		}
		return _xmlReader;
	}

}
