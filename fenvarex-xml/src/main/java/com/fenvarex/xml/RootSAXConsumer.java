/*
 * Consumer that builds its own state from an element's names and attributes when
 * XMLBootstrapParser asks it to.
 */
package com.fenvarex.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public interface RootSAXConsumer extends SAXConsumer {
    
    
    void buildFromElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes) throws SAXException;
}
