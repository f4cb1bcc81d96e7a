package com.fenvarex.xml;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Interface for the XML Consumers
 */
public interface SAXConsumer {
    /**
     * Create an element consumer.
     * @param a_URI java.lang.String
     * @param a_LocalName java.lang.String
     * @param a_QName java.lang.String
     * @param a_Attributes org.xml.sax.Attributes
     * @return SAXConsumer
     */
    SAXConsumer consumeElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes) throws SAXException;

    /**
     * Consume characters.
     *
     * @param a_Characters java.lang.String
     */
    void consumeCharacters(String a_Characters) throws SAXException;
}
