/*
 * Forwards each nested element, tagged with the path given at construction, to a shared handler
 * and returns whatever consumer the handler picks; character data is dropped.
 */
package com.fenvarex.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PathElementConsumer implements SAXConsumer {
	protected PathElementHandler	_handler = null;
    protected String                _path;

	public PathElementConsumer(String a_Path, PathElementHandler a_Handler) {
		super();
		_path = a_Path;
		_handler = a_Handler;
	}

	public SAXConsumer consumeElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes) throws SAXException  {

        return _handler.handlePathElement(_path, a_URI, a_LocalName, a_QName, a_Attributes);
    }

	public void consumeCharacters(String a_Characters) {
    }
}
