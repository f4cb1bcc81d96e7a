/*
 * Implemented by objects that can write themselves as XML to an XMLOutputWriter.
 */
package com.fenvarex.xml;

public interface XMLExternalizable {

    void writeXMLOn(XMLOutputWriter a_Writer);
}
