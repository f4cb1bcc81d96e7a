/*
 * Formats a value with String.format using a stored pattern, parses a whole decimal integer back,
 * and reads and writes that pattern as the formatString attribute of an IntegerFormat XML element.
 * fromElement creates an instance and lets buildFromElement copy the attribute in. writeXMLOn
 * opens the tag, lets writeXMLBodyOn add the attribute, then closes it. The pattern is the only
 * state, and formatting, XML output, clone and toString all use it.
 */
package fr.lorlerex.nemo.util;

import com.fenvarex.xml.SAXConsumer;
import com.fenvarex.xml.XMLOutputWriter;

import java.io.OutputStream;
import java.text.FieldPosition;
import java.text.ParsePosition;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class IntegerFormat
  extends ExternalizableFormat
  implements Cloneable
{
  /**
   * Pattern given to String.format; it stays empty until a constructor, setFormatString or an XML
   * attribute sets it.
   */
  protected String _formatString = "";


  public IntegerFormat()
  {
  }


  public IntegerFormat( String a_Format )
  {
    this();
    _formatString = a_Format;
  }



  //-----------------------------------------------------------------------
  //-----------------------------------------------------------------------
  //-----------------------------------------------------------------------
  //
  //  SAX-related stuff
  //
  //-----------------------------------------------------------------------
  //-----------------------------------------------------------------------
  //-----------------------------------------------------------------------
  public static SAXConsumer fromElement( String a_URI,
                                         String a_LocalName,
                                         String a_QName,
                                         Attributes a_Attributes )
  throws SAXException
  {
    IntegerFormat tmp = new IntegerFormat();
    tmp.buildFromElement( a_URI, a_LocalName, a_QName, a_Attributes );
    return tmp;
  }




  public void buildFromElement
  ( String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes )
  throws org.xml.sax.SAXException
  {
    String tmp;
    // An absent attribute keeps the pattern already held, so fromElement with no formatString
    // attribute leaves the pattern empty.
    if ( ( tmp = a_Attributes.getValue( "formatString" ) ) != null )
    {
      setFormatString( tmp );
    }
  }


  /**
   * No nested element is handled: each one gets null.
   */
  public SAXConsumer consumeElement( String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes )
  throws org.xml.sax.SAXException
  {
    return null;
  }


  /**
   * Character content is ignored; the pattern comes only from the attribute.
   */
  public void consumeCharacters( String a_Characters )
  throws org.xml.sax.SAXException
  {
  }

  public void writeXMLBodyOn( XMLOutputWriter a_Writer )
  {
    a_Writer.putAttribute( "formatString", getFormatString() );
  }


  public void writeXMLOn( XMLOutputWriter a_Writer )
  {
    // Attributes must be written between openTag and closeTag, which is why writeXMLBodyOn runs in
    // between.
    a_Writer.openTag( "IntegerFormat" );
    writeXMLBodyOn( a_Writer );
    a_Writer.closeTag();
  }


  public void writeXMLOn( OutputStream a_Stream )
  {
    // A fresh writer wraps the stream on each call.
    XMLOutputWriter writer = new XMLOutputWriter( a_Stream );
    writeXMLOn( writer );
  }


  //-----------------------------------------------------------------------
  //-----------------------------------------------------------------------
  //-----------------------------------------------------------------------
  //
  // Non-XML public methods
  //
  //-----------------------------------------------------------------------
  //-----------------------------------------------------------------------
  //-----------------------------------------------------------------------

  /**
   * Get the value of _formatString.
   * @return value of _formatString.
   */
  public String getFormatString()
  {
    return _formatString;
  }

  /**
   * Set the value of _formatString.
   * @param x  Value to assign to _formatString.
   */
  public void setFormatString( String x )
  {
    _formatString = x;
  }


  public Object clone()
  {
    // Builds the copy through the constructor instead of Object.clone, giving a new instance with
    // its own copy of the pattern string.
    return new IntegerFormat( new String( _formatString ) );
  }


  public StringBuffer format( Object obj, StringBuffer toAppendTo, FieldPosition pos )
  {
    // Locale.US fixes the digit and separator symbols regardless of the default locale; pos is not
    // used. Example: pattern "%05d" with 42 appends "00042".
    toAppendTo.append( String.format( java.util.Locale.US, _formatString, obj ) );
    return toAppendTo;
  }




  public Integer parseObject( String source, ParsePosition pos )
  {
    // The whole source is claimed as consumed on success. Integer.valueOf accepts only a complete
    // decimal integer, so " 42" or "42.0" give null and the error index, leaving pos unchanged.
    try
    {
      Integer result = Integer.valueOf( source );
      pos.setIndex( source.length() );
      return result;
    }
    catch ( NumberFormatException e )
    {
      // On failure nothing is consumed, so the error index is the position parsing started from.
      pos.setErrorIndex( pos.getIndex() );
      return null;
    }
  }


  public String toString()
  {
    return _formatString;
  }

}
