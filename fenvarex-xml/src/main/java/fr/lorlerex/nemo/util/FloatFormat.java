package fr.lorlerex.nemo.util;

import com.fenvarex.xml.SAXConsumer;
import com.fenvarex.xml.XMLOutputWriter;

import java.io.OutputStream;
import java.text.FieldPosition;
import java.text.ParsePosition;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Formatage des chaines de données
 */

public class FloatFormat extends ExternalizableFormat implements Cloneable
{
	/**
	 * Format des elements formattés
	 */

	public String _formatString = "";

	public FloatFormat()
	{
		super();
	}

	/**
	 * @param a_Format java.lang.String
	 */

	public FloatFormat(String a_Format)
	{
		this();
		_formatString = a_Format;
	}

	/**
	 * @param a_URI java.lang.String
	 * @param a_LocalName java.lang.String
	 * @param a_QName java.lang.String
	 * @param a_Attributes Attributes
	 * @return SAXConsumer
	 * @exception SAXException
	 */

	public static SAXConsumer fromElement(
		String a_URI,
		String a_LocalName,
		String a_QName,
		Attributes a_Attributes)
		throws SAXException
	{
		FloatFormat
			tmp;
		tmp = new FloatFormat();
		tmp.buildFromElement(a_URI, a_LocalName, a_QName, a_Attributes);
		return tmp;
	}

	/**
	 * @param a_URI java.lang.String
	 * @param a_LocalName java.lang.String
	 * @param a_QName java.lang.String
	 * @param a_Attributes Attributes
	 * @exception SAXException
	 */

	public void buildFromElement(
		String a_URI,
		String a_LocalName,
		String a_QName,
		Attributes a_Attributes)
		throws SAXException
	{
		String
			tmp;
		// An absent formatString attribute keeps the current value, which is "" for a new
		// instance.
		if ((tmp = (String) a_Attributes.getValue("formatString")) != null)
			setFormatString(tmp);
	}

	/**
	 * @param a_URI java.lang.String
	 * @param a_LocalName java.lang.String
	 * @param a_QName java.lang.String
	 * @param a_Attributes Attributes
	 * @return SAXConsumer
	 * @exception SAXException
	 */

	public SAXConsumer consumeElement(
		String a_URI,
		String a_LocalName,
		String a_QName,
		Attributes a_Attributes)
		throws SAXException
	{
		// No nested elements are consumed.
		return null;
	}

	/**
	 * @param a_Characters java.lang.String
	 * @exception SAXException
	 */

	public void consumeCharacters(String a_Characters) throws SAXException
	{
	}

	/**
	 * @param a_Writer XMLOutputWriter
	 */

	public void writeXMLBodyOn(XMLOutputWriter a_Writer)
	{
		// Writes the same attribute name that buildFromElement reads, so the output reads back in.
		a_Writer.putAttribute("formatString", getFormatString());
	}

	/**
	 * @param a_Writer XMLOutputWriter
	 */

	public void writeXMLOn(XMLOutputWriter a_Writer)
	{
		a_Writer.openTag("FloatFormat");
		writeXMLBodyOn(a_Writer);
		a_Writer.closeTag();
	}

	/**
		* @param a_Stream java.io.OutputStream
		*/

	public void writeXMLOn(OutputStream a_Stream)
	{
		XMLOutputWriter writer = new XMLOutputWriter(a_Stream);
		writeXMLOn(writer);
	}

	/**
	 * @return java.lang.String
	 */

	public String getFormatString()
	{
		return _formatString;
	}

	/**
	 * @param x java.lang.String
	 */

	public void setFormatString(String x)
	{
		_formatString = x;
	}

	/**
	 * @return Object
	 */

	public Object clone()
	{
		// Only the format string is copied. A null format string throws NullPointerException here.
		return new FloatFormat(new String(_formatString));
	}

	/**
	 * @param obj java.lang.Object
	 * @param toAppendTo java.lang.StringBuffer
	 * @param pos java.text.FieldPosition
	 * @return java.lang.StringBuffer
	 */

	public StringBuffer format(
		Object obj,
		StringBuffer toAppendTo,
		FieldPosition pos)
	{
		// Locale.US keeps the dot as decimal separator whatever the default locale: "%.2f" with
		// 3.14159f gives "3.14". The FieldPosition is not updated.
		toAppendTo.append(
			String.format(Locale.US, _formatString, (Object) (obj)));
		return toAppendTo;
	}

	/**
	 * @param source java.lang.String
	 * @param pos java.text.ParsePosition
	 * @return java.lang.Float
	 */

	public Float parseObject(String source, ParsePosition pos)
	{
		// The whole source is marked as consumed on success. Text that is not a float gives null
		// and the error index, leaving pos unchanged.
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
	 * @return java.lang.String
	 */

	public String toString()
	{
		return _formatString;
	}
}
