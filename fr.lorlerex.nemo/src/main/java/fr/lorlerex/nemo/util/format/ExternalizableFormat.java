/*
 * Base for java.text.Format subclasses that are also SAX consumers and can write themselves as
 * XML; subclasses must provide clone.
 */
package fr.lorlerex.nemo.util.format;

import com.fenvarex.xml.SAXConsumer;
import com.fenvarex.xml.XMLOutputWriter;

import java.text.Format;

public abstract class ExternalizableFormat
    extends Format
    implements Cloneable, SAXConsumer {

    protected String errorMessage;

    /*
     * @see java.lang.Object#clone()
     */
    @Override
    public abstract Object clone();

    /**
     * Writes nothing here; FloatFormat overrides it to write its own tag.
     */
    public void writeXMLOn(XMLOutputWriter a_Writer) {}

    /**
     * @return the errorMessage
     */
    public String getErrorMessage() {
        return errorMessage;
    }

}
