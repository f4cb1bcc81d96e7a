/*
 * Holds a station number, taken from a stationNumber attribute on the opening element or from a
 * stationNumber child element, and writes it back as a child tag inside a Trajectory element.
 */
package fr.lorlerex.nemo.domain;

import com.fenvarex.xml.Element2Field;
import com.fenvarex.xml.SAXConsumer;
import com.fenvarex.xml.XMLOutputWriter;

import java.io.OutputStream;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class Trajectory
  implements Cloneable, SAXConsumer
{
  protected String _stationNumber = "";
  public static SAXConsumer fromElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes)
    throws SAXException
  {
    SAXConsumer tmp = new Trajectory();
    ((Trajectory)tmp).buildFromElement(a_URI, a_LocalName, a_QName, a_Attributes);
    return tmp;
  }

  /**
   * The attribute is applied only when present, so the "" default otherwise stays. A later
   * stationNumber child element overwrites it.
   */
  public void buildFromElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes) throws SAXException {
    String tmp;
    if ((tmp = a_Attributes.getValue("stationNumber")) != null)
      setStationNumber(tmp);
  }

  public SAXConsumer consumeElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes)
    throws SAXException
  {
    if (a_LocalName.equals("stationNumber"))
    {
      // The setter is named by string, so renaming setStationNumber is not caught by the compiler.
      Element2Field setter = new Element2Field(this, "setStationNumber");
      return setter;
    }
    return null;
  }
  public void consumeCharacters(String a_Characters) throws SAXException {
  }

  public void writeXMLBodyOn(XMLOutputWriter a_Writer) {
    a_Writer.putTag("stationNumber", getStationNumber());
  }

  public void writeXMLOn(XMLOutputWriter a_Writer) {
    a_Writer.openTag("Trajectory");
    writeXMLBodyOn(a_Writer);
    a_Writer.closeTag();
  }

  public void writeXMLOn(OutputStream a_Stream) {
    XMLOutputWriter writer = new XMLOutputWriter(a_Stream);
    writeXMLOn(writer);
  }

  public String getStationNumber()
  {
    return this._stationNumber;
  }

  public void setStationNumber(String stationNumber) {
    this._stationNumber = stationNumber;
  }
  /**
   * Equality is identity only: two trajectories with the same station number are not equal. This
   * agrees with the inherited hashCode.
   */
  public boolean equals(Object o) {
    if (o == this) return true;
    return false;
  }
}
