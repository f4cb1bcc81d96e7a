/*
 * Abstract base for consumers: subclasses supply both content callbacks and may override release,
 * which does nothing here.
 */
package com.fenvarex.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public abstract class SAXBaseConsumer implements SAXConsumer {
        
    public void release() {
    }

    public abstract SAXConsumer consumeElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes) throws SAXException;
    
    public abstract void consumeCharacters(String a_Characters) throws SAXException;

    public static SAXBaseConsumer fromElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes) throws SAXException {
        
        return null;
    }
}
