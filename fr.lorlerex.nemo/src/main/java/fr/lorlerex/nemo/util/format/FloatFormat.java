package fr.lorlerex.nemo.util.format;

import com.fenvarex.xml.SAXConsumer;
import com.fenvarex.xml.XMLOutputWriter;

import fr.lorlerex.nemo.input.ModelDescription;

import java.io.FileOutputStream;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.util.Locale;

import org.xml.sax.Attributes;

public class FloatFormat
    extends ExternalizableFormat
    implements Cloneable {

    /**
     * Format is Serializable, hence the explicit version id.
     */
    private static final long serialVersionUID = 2589900117568212494L;

    /**
     * Defaults to "", so format() appends nothing until a pattern is set.
     */
    public String _formatString = "";

    /**
     * Constructor.
     */
    public FloatFormat() {
    }

    /**
     * Constructor.
     * 
     * @param a_Format
     */
    public FloatFormat(String a_Format) {
        this();
        _formatString = a_Format;
    }

    /**
     * @param a_URI
     * @param a_LocalName
     * @param a_QName
     * @param a_Attributes
     * @return
     */
    public static SAXConsumer fromElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes) {
        FloatFormat tmp = new FloatFormat();
        tmp.buildFromElement(a_URI, a_LocalName, a_QName, a_Attributes);
        return tmp;
    }

    /**
     * @param a_URI
     * @param a_LocalName
     * @param a_QName
     * @param a_Attributes
     */
    public void buildFromElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes) {
        String tmp;

        // When the attribute is absent, the current format string is kept, which is "" on a new
        // instance.
        if ((tmp = a_Attributes.getValue(ModelDescription.a_string)) != null) {
            setFormatString(tmp);
        }
    }

    /**
     * @param a_URI
     * @param a_LocalName
     * @param a_QName
     * @param a_Attributes
     * @return
     */
    @Override
    public SAXConsumer consumeElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes) {

        // No child elements are consumed.
        return null;
    }

    /**
     * @param a_Characters
     */
    @Override
    public void consumeCharacters(String a_Characters) {
        // Nothing
    }

    /**
     * @param a_Writer
     */
    public void writeXMLBodyOn(XMLOutputWriter a_Writer) {
        a_Writer.putAttribute(ModelDescription.a_string, getFormatString());
    }

    /**
     * @param a_Writer
     * @see fr.lorlerex.nemo.util.format.ExternalizableFormat#writeXMLOn(com.fenvarex.xml.XMLOutputWriter)
     */
    @Override
    public void writeXMLOn(XMLOutputWriter a_Writer) {
        a_Writer.openTag(ModelDescription.node_fFloat);
        writeXMLBodyOn(a_Writer);
        a_Writer.closeTag();
    }

    /**
     * Write the receiver on an output stream
     * 
     * @param a_Stream la Stream source
     */
    public void writeXMLOn(FileOutputStream a_Stream) {
        XMLOutputWriter writer = new XMLOutputWriter(a_Stream);
        writeXMLOn(writer);
    }

    /**
     * Getter pour formatString
     * 
     * @return le formatString
     */
    public String getFormatString() {
        return _formatString;
    }

    /**
     * Modifieur pour formatString
     * 
     * @param a_String le formatString à définir.
     */
    public void setFormatString(String a_String) {
        _formatString = a_String;
    }

    /**
     * @return
     * @see fr.lorlerex.nemo.util.format.ExternalizableFormat#clone()
     */
    @Override
    public Object clone() {
        // _formatString must be non-null here; the copy gets its own String.
        return new FloatFormat(new String(_formatString));
    }

    /**
     * @param obj
     * @param toAppendTo
     * @param pos
     * @return
     * @see java.text.Format#format(java.lang.Object,java.lang.StringBuffer, java.text.FieldPosition)
     */
    @Override
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
        // Locale.US keeps '.' as the decimal separator whatever the default locale is. The pattern
        // is a Formatter string, so "%.2f" applied to 3.14159f gives "3.14". obj is the only
        // argument, and pos is not updated.
        toAppendTo.append(String.format(Locale.US, _formatString, obj));
        return toAppendTo;
    }

    /**
     * @param source
     * @param pos
     * @return
     * @see java.text.Format#parseObject(java.lang.String, java.text.ParsePosition)
     */
    @Override
    public Float parseObject(String source, ParsePosition pos) {
        // The whole source is taken as one number, so on success pos ends at its length. Float.valueOf
        // ignores surrounding blanks; on any other extra text null is returned and the error index set.
        try {
            Float result = Float.valueOf(source);
            pos.setIndex(source.length());
            return result;
        } catch (NumberFormatException e) {
            pos.setErrorIndex(pos.getIndex());
            return null;
        }
    }

    /**
     * @return
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return _formatString;
    }
}
