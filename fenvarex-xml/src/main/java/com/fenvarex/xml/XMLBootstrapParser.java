/*
 * Runs a SAX parse whose result is one root consumer given at construction. parse(String) opens a
 * file and calls parse(InputStream), which turns validation on and calls the two-argument parse.
 * That method clears the inherited parse state, registers this object as the reader's content
 * handler and runs the reader. When a consumer is requested, the root consumer builds itself from
 * the element and is returned, and the same instance is returned to the caller.
 */
package com.fenvarex.xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class XMLBootstrapParser extends XmlSAXParser {
		protected RootSAXConsumer 	_saxConsumer = null;

		public XMLBootstrapParser() {
			super();
		}

		/**
		 * createConsumer dereferences the root consumer, so it must be supplied here before any
		 * parse.
		 */
		public XMLBootstrapParser(RootSAXConsumer a_Consumer) {
			this();
			_saxConsumer = a_Consumer;
		}

		public static SAXConsumer fromElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes) throws SAXException {
			
			XMLBootstrapParser tmp = new XMLBootstrapParser();
			tmp.buildFromElement(a_URI, a_LocalName, a_QName, a_Attributes);
			return (SAXConsumer) tmp;
		}

		public void buildFromElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes) throws SAXException {
		}

		public SAXConsumer consumeElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes) throws SAXException {
			return null;
		}

		public void consumeCharacters(String a_Characters) {
		}

		public void writeXMLOn(XMLOutputWriter a_Writer) {
		}

		@Override
		public SAXConsumer createConsumer(String a_URI, String a_LocalName, String a_QName, Attributes a_Attrs) throws SAXException
		{
	        _saxConsumer.buildFromElement(a_URI, a_LocalName, a_QName, a_Attrs);
			
	        return _saxConsumer;
		}
		
	    @Override
	    public synchronized SAXConsumer parse(InputStream a_Stream) {
	        return parse(a_Stream, true);
	    }


		/**
		 * Synchronized because the stacks, current consumer and buffer are per-instance state that
		 * a concurrent parse would overwrite; clearing them first keeps nothing from an earlier
		 * parse.
		 */
		public synchronized SAXConsumer parse(InputStream a_Stream, boolean a_Validation) {
	        setStack(new Stack<>());
	        setCharacterStack(new Stack<>());
	        setConsumer(null);
	        setBuffer(new StringBuffer());
	        try {
	            XMLReader parser = getXmlReader();

		    	parser.setFeature("http://xml.org/sax/features/validation", a_Validation);
	            parser.setContentHandler(this);
	    		// The raw bytes are handed to the parser so that it honours the document's
	    		// encoding declaration.
	    		parser.parse(new InputSource(a_Stream));
	        }
	        catch(Exception e) {
	        	// A failed or partial parse reaches the caller; no half-built consumer is returned.
	        	throw new IllegalStateException(e);
	        }
	        
	        return _saxConsumer;
		}

	    public synchronized SAXConsumer parse(String a_Filename) {
	        FileInputStream stream = null;

	        try {
	            File file = new File(a_Filename);
	            stream     = new FileInputStream(file);

	            parse(stream);
	            // Nulling the stream after closing it on success stops the finally block from
	            // closing it a second time.
	            stream.close();
	            stream = null;
	        }
	        catch(Exception e) {
	        	throw new IllegalStateException(e);
	        }
	        finally {
	            if (stream != null) {
	                try {
	                    stream.close();
	                }
	                catch(Exception e) {
	                    // ignore failures while closing
	                }
	            }
	        }
	        
	       return _saxConsumer;
	    }
}
