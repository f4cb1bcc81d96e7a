/*
 * Abstract base for java.text.Format subclasses that also consume SAX input; subclasses must
 * supply clone, and writeXMLOn writes nothing unless they override it.
 */
package fr.lorlerex.nemo.util;

import com.fenvarex.xml.SAXConsumer;
import com.fenvarex.xml.XMLOutputWriter;

import java.text.Format;

/**
 * Elément de formatage extensible
 */

public abstract class ExternalizableFormat extends Format
	implements Cloneable, SAXConsumer
{
	public ExternalizableFormat()
	{
		super();
	}

	public abstract Object clone();
	
	/**
	 * @param a_Writer XMLOutputWriter
	 */

	public void writeXMLOn(XMLOutputWriter a_Writer)
	{
	}
}
