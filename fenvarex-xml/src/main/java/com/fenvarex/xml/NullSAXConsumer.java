/*
 * Discards content: characters are ignored and each nested element gets a fresh instance, so a
 * whole subtree is skipped.
 */
package com.fenvarex.xml;

import org.xml.sax.Attributes;

public class NullSAXConsumer implements SAXConsumer { 

    public SAXConsumer consumeElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes) {
        return new NullSAXConsumer();
    }
    
    public void consumeCharacters(String a_Characters) {
    }
}
