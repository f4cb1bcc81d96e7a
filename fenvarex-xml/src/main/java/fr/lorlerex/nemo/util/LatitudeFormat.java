/*
 * Turns a signed latitude held in a Double into text made of hemisphere or sign, degree, minute,
 * second and literal fields, and parses such text back into a Double. Both directions follow the
 * element list that setFormatString gets from AngleFormatParser. format first lets carried round
 * the value up when a minute or second field would print 60, then appends one piece per element in
 * order. parseObject picks a path by the variable-length flag: the fixed path cuts each field to
 * its pattern width, while the variable path lets DecimalFormat find where each number ends. Both
 * paths add unsigned fields and apply the sign last. The pattern and the flag are also stored as
 * attributes of a LatitudeFormat XML element.
 */
package fr.lorlerex.nemo.util;

import com.fenvarex.xml.SAXConsumer;
import com.fenvarex.xml.XMLOutputWriter;

import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;
import java.text.ParseException;
import java.text.ParsePosition;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

//=============================================================================
public class
LatitudeFormat
  extends ExternalizableFormat
  implements Cloneable
{
  /**
   * Parsed form of _formatString, rebuilt by setFormatString. It stays null after the no-argument
   * constructor until a pattern is set, and format and both parse paths read it without a check,
   * so a pattern is required first.
   */
  protected ParseElement[] _elements;
  protected String         _formatString;
  /**
   * Picks the parse path in parseObject; written to XML only when true.
   */
  protected boolean        _variableLength = false;

  public LatitudeFormat()
  {
    // Only the string is set here; _elements is left unset.
    _formatString = "";
  }

  public LatitudeFormat( String a_Format )
  throws java.text.ParseException
  {
    this();
    // A pattern that AngleFormatParser rejects ends construction with its ParseException.
    setFormatString( a_Format );
  }

  public LatitudeFormat( String a_Format, boolean a_VariableLength )
  throws java.text.ParseException
  {
    this();
    setFormatString( a_Format );
    setVariableLength( a_VariableLength );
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
  public SAXConsumer consumeElement( String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes )
  throws org.xml.sax.SAXException
  {
    // Nested elements are not handled; each gets null.
    return null;
  }


  public void consumeCharacters( String a_Characters )
  throws org.xml.sax.SAXException
  {
  }

  public void writeXMLBodyOn( XMLOutputWriter a_Writer )
  {
    a_Writer.putAttribute( "formatString", getFormatString() );
    // Omitted when false, which buildFromElement reads back as the default false.
    if ( _variableLength )
    {
      a_Writer.putAttribute( "variable", _variableLength );
    }
  }


  public void writeXMLOn( XMLOutputWriter a_Writer )
  {
    a_Writer.openTag( "LatitudeFormat" );
    writeXMLBodyOn( a_Writer );
    a_Writer.closeTag();
  }


  public void writeXMLOn( OutputStream a_Stream )
  {
    XMLOutputWriter writer = new XMLOutputWriter( a_Stream );
    writeXMLOn( writer );
  }


  /**
   * Get the value of _formatString.
   * @return value of _formatString.
   */
  public String getFormatString()
  {
    return _formatString;
  }


  public void
  buildFromElement
  ( String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes )
  throws org.xml.sax.SAXException
  {
    try
    {
      String tmp;
      if ( ( tmp = a_Attributes.getValue( "formatString" ) ) != null )
      {
        setFormatString( tmp );
      }
      if ( ( tmp = a_Attributes.getValue( "variable" ) ) != null )
      {
        setVariableLength( tmp );
      }
    }
    catch( Exception e )
    {
      // Any failure, including a ParseException from an unusable pattern, reaches the SAX caller
      // as a SAXException.
      throw new SAXException(  e  );
    }
  }


  public Object
  clone()
  {
    try
    {
      // The copy re-parses the pattern through the constructor; if that throws, clone returns
      // null.
      return new LatitudeFormat( new String( _formatString ), _variableLength );
    }
    catch( Exception e )
    {
      return null;
    }
  }


  public StringBuffer
  format( Object obj, StringBuffer toAppendTo, FieldPosition pos )
  {
    // obj must be a Double; any other type fails this cast.
    double value = ( (Double) obj ).doubleValue();

    int size = 0;

    java.util.Locale         locale       = java.util.Locale.US;
    // US symbols make '.' the decimal separator, which the SANS_POINT cases strip and which
    // Double.parseDouble in carried expects.
    DecimalFormatSymbols     symbols      = new DecimalFormatSymbols( locale );
    // Rounding is done once, before the loop, so every field sees the same carried value.
    value = carried( value, symbols );

    for ( int i = 0; i < _elements.length; i++ )
    {
      // The pattern's length is the output width used for padding.
      size = _elements[i]._element.length();
      switch( _elements[i]._type )
      {
        case HEMISPHERE:
        {
          // Zero, including negative zero, prints N.
          if ( value >= 0 )
          {
            toAppendTo.append( 'N' );
          }
          else
          {
            toAppendTo.append( 'S' );
          }
        }
        break;
        case SIGN:
        {
          if ( value >= 0 )
          {
            toAppendTo.append( '+' );
          }
          else
          {
            toAppendTo.append( '-' );
          }
        }
        break;
        case DEGREES:
        {
          double     val      = Math.abs( value );
          double     degrees  = Math.floor( val );
          DecimalFormat format     = new DecimalFormat( _elements[i]._element, symbols );

          // Degrees are the floor of the absolute value, zero-padded on the left to the pattern
          // width; -5.9 under "000" gives "005".
          toAppendTo.append( paddedZeros( format.format( degrees ), size ) );
        }
        break;
        case DEGREES_DECIMAL:
        {
          double     val      = Math.abs( value );
          DecimalFormat format     = new DecimalFormat( _elements[i]._element, symbols );

          // The full absolute value keeps its fraction and is space-padded on the left to the
          // pattern width.
          toAppendTo.append( padded( format.format( val ), size ) );
        }
        break;
        case MINUTES:
        {
          double     val      = Math.abs( value );
          double     degrees  = Math.floor( val );
          double     minutes  = (val-degrees) *60;
          // The 1e-9 nudge lets a product such as 29.9999999999 floor to 30 instead of 29, and the
          // cap keeps the field at most 59. Example: 12.25 gives 15 minutes.
          double     mins  = Math.min(59, Math.floor(minutes + 1e-9 ));
          DecimalFormat format     = new DecimalFormat( _elements[i]._element, symbols );

          toAppendTo.append( padded( format.format( mins ), size ) );
        }
        break;
        case MINUTES_DECIMAL:
        {
          double     val      = Math.abs( value );
          double     degrees  = Math.floor( val );
          double     minutes  = (val-degrees) *60;
          DecimalFormat format   = new DecimalFormat( _elements[i]._element, symbols );

          // Minutes keep their fraction rather than being floored; 12.2575 gives 15.45 before the
          // pattern rounds it.
          toAppendTo.append( padded( format.format( minutes ), size ) );
        }
        break;
        case DEGREES_DECIMAL_SANS_POINT:
        {
          double     val      = Math.abs( value );
          DecimalFormat format   = new DecimalFormat( _elements[i]._element, symbols );

          // The point is removed after formatting, so the width is the pattern length minus one.
          // Example: pattern "00.000" and 4.5 give "04.500", then "04500".
          toAppendTo.append( padded( format.format( val ).replace( ".", "" ), size - 1 ) );
        }
        break;
        case MINUTES_DECIMAL_SANS_POINT:
        {
          double     val      = Math.abs( value );
          double     degrees  = Math.floor( val );
          double     minutes  = (val-degrees) *60;
          DecimalFormat format   = new DecimalFormat( _elements[i]._element, symbols );

          // Same as the degree case but on minutes; 12.2575 under "00.00" gives "1545".
          toAppendTo.append( padded( format.format( minutes ).replace( ".", "" ), size - 1 ) );
        }
        break;
        case SECONDS:
        {
          double     val      = Math.abs( value );
          double     degrees  = Math.floor( val );
          double     minutes  = (val-degrees) *60;
          double     mins  = Math.min(59, Math.floor(minutes + 1e-9 ));
          // Seconds come from what the capped minute leaves; max(0, …) drops a tiny negative
          // caused by the nudge. Example: 10.5125 gives 30.75 minutes, 30 whole, so 45 seconds.
          double     seconds  = Math.max(0, (minutes-mins)*60);
          DecimalFormat format = new DecimalFormat( _elements[i]._element, symbols );

          toAppendTo.append( padded( format.format( seconds ), size ) );
        }
        break;
        case CHARS:
        {
          // Literal text is copied unchanged.
          toAppendTo.append( _elements[i]._element );
        }
        break;
      }
    }

    return toAppendTo;
  }

  /**
   * Rounds the value up to the next whole minute when its seconds, or its decimal minutes, once
   * rounded by their pattern, would print 60.
   */
  private double carried( double value, DecimalFormatSymbols symbols )
  {
    double val     = Math.abs( value );
    // Computes minutes and seconds the same way format does, so the check sees the numbers that
    // would be printed.
    double minutes = ( val - Math.floor( val ) ) * 60;
    for ( int i = 0; i < _elements.length; i++ )
    {
      double field;
      switch( _elements[i]._type )
      {
        case SECONDS:
          field = Math.max( 0, minutes - Math.min( 59, Math.floor( minutes + 1e-9 ) ) ) * 60;
          break;
        case MINUTES_DECIMAL:
        case MINUTES_DECIMAL_SANS_POINT:
          field = minutes;
          break;
        // Other kinds cannot print 60 and are skipped; this includes whole MINUTES, which is
        // floored and capped at 59.
        default:
          continue;
      }
      DecimalFormat format = new DecimalFormat( _elements[i]._element, symbols );
      // The field is formatted with its own pattern and read back, so the test uses the same
      // rounding the pattern applies.
      if ( Double.parseDouble( format.format( field ) ) >= 60 )
      {
        // Rounds the absolute value up to the next whole minute and restores the sign; the first
        // field that overflows decides. Example: 10.9999999 under a "00" seconds pattern prints
        // 60, so it becomes ceil(659.999994) / 60 = 11.0.
        return Math.signum( value ) * Math.ceil( val * 60 ) / 60;
      }
    }
    return value;
  }


  public static SAXConsumer fromElement( String a_URI,
                                         String a_LocalName,
                                         String a_QName,
                                         Attributes a_Attributes )
  throws SAXException
  {
    // Builds an instance from the attributes; failures come back as SAXException.
    try
    {
      LatitudeFormat tmp = new LatitudeFormat();
      tmp.buildFromElement( a_URI, a_LocalName, a_QName, a_Attributes );
      return tmp;
    }
    catch( Exception e )
    {
      throw new SAXException( e );
    }
  }


  public static void
  main( String args[] )
  {
    try
    {
      // args[0] is the pattern and args[1] the text to parse; the parsed number and its
      // re-formatted text are printed.
      LatitudeFormat format = new LatitudeFormat( args[0] );

      double hl = ( (Number) format.parseObject( args[1] ) ).doubleValue();
      System.out.println( hl );
      System.out.println( "out: " + format.format( new Double( hl ) ) );
    }
    catch( Exception e )
    {
      e.printStackTrace();
    }
  }


  public String
  padded( String a_String, int a_Size )
  {
    StringBuffer buf = new StringBuffer();
    // Left-pads with spaces up to a_Size; a longer string is returned as is, never cut. Example:
    // "5" with size 3 gives "  5".
    for ( int index = a_String.length(); index < a_Size; index++ )
    {
      buf.append( ' ' );
    }
    buf.append( a_String );
    return buf.toString();
  }


  public String
  paddedZeros( String a_String, int a_Size )
  {
    StringBuffer buf = new StringBuffer();
    // Same as padded but with zeros.
    for ( int index = a_String.length(); index < a_Size; index++ )
    {
      buf.append( '0' );
    }
    buf.append( a_String );
    return buf.toString();
  }



  public Object
  parseObject( String source, ParsePosition pos )
  {
    if ( _variableLength )
    {
      return parseObjectVariableLength( source, pos );
    }
    return parseObjectFixedLength( source, pos );
  }




  public Object
  parseObjectVariableLength( String source, ParsePosition pos )
  {
    double value    = 0;
    double sign     = 1;
    // start is kept so that a failure can put pos back where it was.
    int    index    = pos.getIndex();
    int    start    = index;

    java.util.Locale         locale       = java.util.Locale.US;
    DecimalFormatSymbols     symbols      = new DecimalFormatSymbols( locale );

    try {
    // The loop stops early when the source runs out, so any remaining elements are skipped and the
    // value read so far is returned.
    for ( int i = 0; i < _elements.length && index < source.length(); i++ )
    {
      switch( _elements[i]._type )
      {
      case HEMISPHERE:
        {
          // Exactly one character is read: N keeps the value positive, S makes it negative.
          String tmp = source.substring( index, index+1 );
          if ( tmp.equals( "N" ) )
          {
            sign = 1;
          }
          else if ( tmp.equals( "S" ) )
          {
            sign = -1;
          }
          else
          {
            throw new ParseException( "Charactere invalide, 'N' ou 'S' attendu", index );
          }
          index++;
        }
        break;
      case SIGN:
        {
          String tmp = source.substring( index, index+1 );
          // A space counts as plus.
          if ( tmp.equals( "+" ) || tmp.equals( " " ) || tmp.equals( "" ) )
          {
            sign = 1;
          }
          else if ( tmp.equals( "-" ) )
          {
            sign = -1;
          }
          else
          {
            throw new ParseException("Charactere invalide, signe (+/-) attendu", index);
          }
          index++;
        }
        break;
      case DEGREES:
        {
          DecimalFormat format = new DecimalFormat( _elements[i]._element );
          // DecimalFormat reads from pos as far as its digits go and advances pos; a failed read
          // returns null, and dereferencing it ends in the catch below.
          value += ( (Number) format.parseObject( source, pos ) ).doubleValue();
          index = pos.getIndex();
        }
        break;
      case DEGREES_DECIMAL:
        {
          DecimalFormat format = new DecimalFormat( _elements[i]._element, symbols );
          value += ( (Number) format.parseObject( source, pos ) ).doubleValue();
          index = pos.getIndex();
        }
        break;
      case MINUTES:
        {
          DecimalFormat format = new DecimalFormat( _elements[i]._element );
          value += ( (Number) format.parseObject( source, pos ) ).doubleValue() / 60;
          index = pos.getIndex();
        }
        break;
      case MINUTES_DECIMAL:
        {
          DecimalFormat format = new DecimalFormat( _elements[i]._element, symbols );
          value += ( (Number) format.parseObject( source, pos ) ).doubleValue() / 60;
          index = pos.getIndex();
        }
        break;
      case DEGREES_DECIMAL_SANS_POINT:
        {
          // the source has no decimal point: scale by the pattern's fraction digits
          DecimalFormat format = new DecimalFormat( _elements[i]._element, symbols );
          value += ( (Number) format.parseObject( source, pos ) ).doubleValue()
                   / Math.pow( 10, _elements[i]._element.length() - _elements[i]._element.indexOf( "." ) - 1 );
          index = pos.getIndex();
        }
        break;
      case MINUTES_DECIMAL_SANS_POINT:
        {
          // the source has no decimal point: scale by the pattern's fraction digits
          DecimalFormat format = new DecimalFormat( _elements[i]._element, symbols );
          value += ( (Number) format.parseObject( source, pos ) ).doubleValue()
                   / Math.pow( 10, _elements[i]._element.length() - _elements[i]._element.indexOf( "." ) - 1 ) / 60;
          index = pos.getIndex();
        }
        break;
      case SECONDS:
        {
          DecimalFormat format = new DecimalFormat( _elements[i]._element );
          // Seconds are converted to degrees by dividing by 3600.
          value += ( (Number) format.parseObject( source, pos ) ).doubleValue() / 3600;
          index = pos.getIndex();
        }
        break;
      case CHARS:
        {
          String tmp = source.substring( index, index + _elements[i]._element.length() );
          // A single-space element accepts any character in that spot; other text must match
          // exactly.
          if ( ( _elements[i]._element.length() == 1 && _elements[i]._element.equals( " " ) ) ||
          tmp.equals( _elements[i]._element ) )
          {
            index += _elements[i]._element.length();
          }
          else
          {
            throw new ParseException( "Charactere invalide, chaine attendue: \"" +
                                      _elements[i]._element + "\"" +
                                      " lue: \"" + tmp + "\"", index );
          }
        }
        break;
      }
      // Keeps pos equal to index, because the numeric cases read their start from pos.
      pos.setIndex(index);
    }
    }catch(Exception e){
      e.printStackTrace();
      // On failure the error index marks the element that failed and the parse index goes back to
      // start, as ParsePosition callers expect.
      pos.setErrorIndex( index );
      pos.setIndex( start );
      return null;
    }

    // Fields are added unsigned and the sign is applied once at the end: S with 43 degrees and 30
    // minutes gives -43.5.
    value *= sign;

    return new Double( value );
  }


  public Object
  parseObjectFixedLength( String source, ParsePosition pos )
  {
    double value    = 0;
    double sign     = 1;
    // pos is written only at the end, so a failure leaves its parse index untouched.
    int    index    = pos.getIndex();

    java.util.Locale         locale       = java.util.Locale.US;
    DecimalFormatSymbols     symbols      = new DecimalFormatSymbols( locale );

    try
    {
    // As in the variable path, a source that runs out ends the loop early, but a field cut past
    // the end of the source throws from substring and fails the parse.
    for ( int i = 0; i < _elements.length && index < source.length(); i++ )
    {
      switch( _elements[i]._type )
      {
      case HEMISPHERE:
        {
          String tmp = source.substring( index, index+1 );
          if ( tmp.equals( "N" ) )
          {
            sign = 1;
          }
          else if ( tmp.equals( "S" ) )
          {
            sign = -1;
          }
          else
          {
            throw new ParseException( "Charactere invalide, 'N' ou 'S' attendu", index );
          }
          index++;
        }
        break;
      case SIGN:
        {
          String tmp = source.substring( index, index+1 );
          if ( tmp.equals( "+" ) || tmp.equals( " " ) || tmp.equals( "" ) )
          {
            sign = 1;
          }
          else if ( tmp.equals( "-" ) )
          {
            sign = -1;
          }
          else
          {
            throw new ParseException("Charactere invalide, signe (+/-) attendu", index);
          }
          index++;
        }
        break;
      case DEGREES:
        {
          String tmp = source.substring( index, index + _elements[i]._element.length() );
          // Exactly the pattern width is taken; digits with surrounding spaces pass, so " 5" under
          // "00" reads 5.
          if( tmp.matches("\\s*\\d+\\s*") )
          {
          DecimalFormat format = new DecimalFormat( _elements[i]._element );
          value += ( (Number) format.parseObject( tmp.trim() )  ).doubleValue();
          index += _elements[i]._element.length();
          }
          else
          {
            throw new ParseException("Degres attendus au format: "+_elements[i]._element, index);
          }
        }
        break;
      case DEGREES_DECIMAL:
        {
          String tmp = source.substring( index, index + _elements[i]._element.length() );
          // Requires digits, a point and more digits within the pattern width.
          if( tmp.matches("\\s*\\d+\\.\\d+\\s*") )
          {
          DecimalFormat format = new DecimalFormat( _elements[i]._element, symbols );
          value += ( (Number) format.parseObject( tmp.trim() )  ).doubleValue();
          index += _elements[i]._element.length();
          }
          else
          {
            throw new ParseException("Degres attendus au format: "+_elements[i]._element, index);
          }
        }
        break;
      case DEGREES_DECIMAL_SANS_POINT:
        {
          // the source has no decimal point: re-insert it where the pattern has one
          int indexOfPoint = _elements[i]._element.indexOf(".");
          String tmp = source.substring( index, index + _elements[i]._element.length()-1 );
          // The source field is one character shorter than the pattern, and the point is put back
          // at the pattern's point position. Example: pattern "00.000" reads "04500" and rebuilds
          // "04.500".
          String tmpPlusPoint = tmp.substring(0,indexOfPoint)+"."+tmp.substring(indexOfPoint);
          if( tmpPlusPoint.matches("\\s*\\d+\\.\\d+\\s*") )
          {
          DecimalFormat format = new DecimalFormat( _elements[i]._element, symbols );
          value += ( (Number) format.parseObject( tmpPlusPoint.trim() )  ).doubleValue();
          // Advances by the width without the point.
          index += _elements[i]._element.length()-1;
          }
          else
          {
            throw new ParseException("Degres attendus au format: "+_elements[i]._element, index);
          }
        }
        break;
      case MINUTES:
        {
          String tmp = source.substring( index, index + _elements[i]._element.length() );
          if( tmp.matches("\\s*\\d+\\s*") )
          {
            DecimalFormat format = new DecimalFormat( _elements[i]._element );
            // Whole minutes are converted to degrees.
            value += ( (Number) format.parseObject( tmp.trim() ) ).doubleValue()/60;
            index += _elements[i]._element.length();
          }
          else
          {
            throw new ParseException("Minutes attendues au format: "+_elements[i]._element, index);
          }
        }
        break;
      case MINUTES_DECIMAL:
        {
          String tmp = source.substring( index, index + _elements[i]._element.length() );
          if( tmp.matches("\\s*\\d+\\.\\d+\\s*") )
          {
            DecimalFormat format = new DecimalFormat( _elements[i]._element, symbols );
            value += ( (Number) format.parseObject( tmp.trim() ) ).doubleValue()/60;
            index += _elements[i]._element.length();
          }
          else
          {
            throw new ParseException("Minutes attendus au format: "+_elements[i]._element, index);
          }
        }
        break;
      case MINUTES_DECIMAL_SANS_POINT:
        {
          // the source has no decimal point: re-insert it where the pattern has one
          int indexOfPoint = _elements[i]._element.indexOf(".");
          String tmp = source.substring( index, index + _elements[i]._element.length()-1 );
          // Rebuilt like the degree case; pattern "00.00" turns "1545" into "15.45".
          String tmpPlusPoint = tmp.substring(0,indexOfPoint)+"."+tmp.substring(indexOfPoint);
          if( tmpPlusPoint.matches("\\s*\\d+\\.\\d+\\s*") )
          {
          DecimalFormat format = new DecimalFormat( _elements[i]._element, symbols );
          value += ( (Number) format.parseObject( tmpPlusPoint.trim() ) ).doubleValue()/60;
          index += _elements[i]._element.length()-1;
          }
          else
          {
            throw new ParseException("Minutes attendus au format: "+_elements[i]._element, index);
          }
        }
        break;
      case SECONDS:
        {
          String tmp = source.substring( index, index + _elements[i]._element.length() );
          if( tmp.matches("\\s*\\d+\\s*") )
          {
            DecimalFormat format = new DecimalFormat( _elements[i]._element );
            // Seconds are converted to degrees.
            value += ( (Number) format.parseObject( tmp.trim() ) ).doubleValue()/3600;
            index += _elements[i]._element.length();
          }
          else
          {
            throw new ParseException("Secondes attendues au format: "+_elements[i]._element, index);
          }
        }
        break;
      case CHARS:
        {
          String tmp = source.substring( index, index + _elements[i]._element.length() );
          if ( ( _elements[i]._element.length() == 1 && _elements[i]._element.equals( " " ) ) ||
          tmp.equals( _elements[i]._element ) )
          {
            index += _elements[i]._element.length();
          }
          else
          {
            throw new ParseException( "Charactere invalide, chaine attendue: \"" +
                                      _elements[i]._element + "\"" +
                                      " lue: \"" + tmp + "\"", index );
          }
        }
        break;
      }
    }
    }
    catch(Exception e)
    {
      e.printStackTrace();
      // The error index marks the field that failed; no value is returned.
      pos.setErrorIndex( index );
      return null;
    }

    value *= sign;

    // pos advances past everything consumed only when no exception was thrown.
    pos.setIndex(index);
    return new Double( value );
  }


  public void
  setFormatString( String a_Format )
  throws java.text.ParseException
  {
    _formatString = a_Format;

    // Elements are rebuilt from the new pattern, so formatting and parsing follow it; a rejected
    // pattern throws ParseException here.
    _elements = AngleFormatParser.parseFormat( a_Format );
  }


  public String
  toString()
  {
    return _formatString;
  }


  public boolean
  isVariableLength()
  {
    return _variableLength;
  }


  public void
  setVariableLength( boolean length )
  {
    _variableLength = length;
  }


  public void
  setVariableLength( String a_String )
  {
    // new Boolean(String) is true only for "true" in any letter case; any other text, including
    // null, gives false.
    setVariableLength( new Boolean( a_String ).booleanValue() );
  }
}
