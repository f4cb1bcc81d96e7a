/*
 * Callback for PathElementConsumer that takes a child element with its path and returns the
 * consumer for its content.
 */
package com.fenvarex.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public interface PathElementHandler extends SAXConsumer {

    SAXConsumer handlePathElement(String a_path, String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes) throws SAXException;
}
