/*
 * Formats and parses latitudes held as signed decimal degrees, following a pattern that
 * setFormatString splits into typed elements: hemisphere, sign, degrees, minutes and seconds,
 * decimal and point-less decimal forms, and literal characters. format walks those elements in
 * order and appends one field per element, computed from the absolute value; secondsCarry runs
 * first and decides whether rounding pushes the last field to 60, so minutes and degrees roll
 * over. parseObject sends the free decimal degrees pattern to a plain Double parse,
 * variable-length input to a walk where DecimalFormat finds where each field ends, and other input
 * to a fixed-width walk. The pattern and the variable-length flag go to and come from XML
 * attributes, and clone rebuilds from the same two values. setFormatString must run before format
 * or either element parser, since _elements is only set there.
 */
package fr.lorlerex.nemo.util.format;

import com.fenvarex.xml.SAXConsumer;
import com.fenvarex.xml.XMLOutputWriter;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.input.ModelDescription;
import fr.lorlerex.nemo.input.fragment.stationfragment.CsvFragment;
import fr.lorlerex.nemo.input.fragment.stationfragment.Fragment;
import fr.lorlerex.nemo.ui.edit.station.EditStationForm;
import fr.lorlerex.nemo.util.Intern;
import fr.lorlerex.nemo.util.Messages;

import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * A format to format latitudes.
 * 
 */
public class LatitudeFormat
    extends ExternalizableFormat
    implements Cloneable
{

    private static final long serialVersionUID = 442022117102694776L;
    /**
     * Elements parsed from _formatString, in pattern order; each carries a _type and an _element
     * text whose length is the field width in fixed-length parsing and the minimum width in
     * format.
     */
    protected ParseElement[]  _elements;
    /**
     * Pattern text as given; read by toString, the XML writer and isFreeDecimalDegrees.
     */
    protected String          _formatString;

    /**
     * Chooses the variable-length parser over the fixed-width one; it is written to XML only when
     * true.
     */
    protected boolean         _variableLength  = false;

    /**
     * Default latitude format is an empty format string
     */
    public LatitudeFormat()
    {
        // _elements stays null here, so this instance cannot format or parse until setFormatString
        // is called.
        _formatString = "";
    }

    /**
     * Format given is already decoupage
     * 
     * @throws UnsupportedEncodingException
     */
    public LatitudeFormat( String a_Format )
        throws ParseException, UnsupportedEncodingException
    {
        // Any error from parsing the pattern reaches the caller.
        this();
        setFormatString( a_Format );
    }

    public LatitudeFormat( String a_Format, boolean a_VariableLength )
        throws ParseException, UnsupportedEncodingException
    {
        this();
        setFormatString( a_Format );
        setVariableLength( a_VariableLength );
    }

    /**
     * Returns null, so nested elements get no consumer from this format; its state comes from
     * attributes in buildFromElement.
     */
    @Override
    public SAXConsumer consumeElement( String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes )
    {
        return null;
    }

    /**
     * Text content of the element is ignored.
     */
    @Override
    public void consumeCharacters( String a_Characters )
    {
    }

    /**
     * Write the object without any tag inside the tag
     */
    public void writeXMLBodyOn( XMLOutputWriter a_Writer )
    {
        // The pattern is always written.
        a_Writer.putAttribute( ModelDescription.a_string, getFormatString() );

        // The flag is written only when true; a missing attribute leaves the default false when
        // read back.
        if ( _variableLength )
        {
            a_Writer.putAttribute( ModelDescription.a_vari, _variableLength );
        }
    }

    @Override
    public void writeXMLOn( XMLOutputWriter a_Writer )
    {
        // The body is written as attributes of the latitude node tag.
        a_Writer.openTag( ModelDescription.node_fLatitude );
        writeXMLBodyOn( a_Writer );
        a_Writer.closeTag();
    }

    /**
     * Wraps the stream in a new XMLOutputWriter and writes the whole tag through it.
     */
    public void writeXMLOn(FileOutputStream a_Stream) {
    	XMLOutputWriter writer = new XMLOutputWriter(a_Stream);
    	writeXMLOn(writer);
    }
    
    public String getFormatString()
    {
        return _formatString;
    }

    /**
     * Each attribute is applied only when present, so an absent one keeps the current value.
     */
    public void buildFromElement( String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes )
        throws SAXException
    {
        try
        {
            String tmp;

            // Setting the pattern also re-parses it into _elements, so an invalid pattern ends up
            // in the catch below.
            if ( ( tmp = a_Attributes.getValue( ModelDescription.a_string ) ) != null )
            {
                setFormatString( tmp );
            }

            if ( ( tmp = a_Attributes.getValue( ModelDescription.a_vari ) ) != null )
            {
                // Boolean parsing of the text: "true" in any case gives true, any other text gives
                // false.
                setVariableLength( tmp );
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace();
            // Any failure, a pattern error included, is printed and wrapped in a SAXException.
            throw new SAXException( e );
        }
    }

    @Override
    public Object clone()
    {
        try
        {
            // Builds a new instance from the pattern and the flag, so the elements are parsed
            // again and not shared; any failure returns null.
            return new LatitudeFormat( new String( _formatString ), _variableLength );
        }
        catch ( Exception e )
        {
            return null;
        }
    }

    @Override
    public StringBuffer format( Object obj, StringBuffer toAppendTo, FieldPosition pos )
    {
        // obj must be a Double; the cast fails on other types.
        double value = ( (Double) obj ).doubleValue();

        // US symbols keep a point as the decimal separator whatever the default locale is.
        Locale l = Locale.US;
        DecimalFormatSymbols sym = new DecimalFormatSymbols( l );
        int size = 0;
        // Computed once from the absolute value and used by the degrees, minutes and seconds cases
        // below. Example: 45.99999 with elements 00, 00, 00 gives 59.9994 minutes and 59.964
        // seconds, and 59.964 rounds to 60, so carry is true.
        boolean carry = secondsCarry( Math.abs( value ), sym );

        for ( int i = 0; i < _elements.length; i++ )
        {
            // The element text length is the minimum width passed to padded or paddedZeros.
            size = _elements[i]._element.length();
            switch ( _elements[i]._type )
            {
                case HEMISPHERE:
                {
                    // Zero counts as north; the sign is only shown through this or the SIGN
                    // element, since every numeric field uses the absolute value.
                    if ( value >= 0 )
                    {
                        toAppendTo.append( 'N' );
                    }
                    else
                    {
                        toAppendTo.append( 'S' );
                    }

                    break;
                }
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

                    break;
                }
                // Whole degrees, raised by one only when carry holds and the whole minutes are 59.
                // In the 45.99999 example, 45 becomes 46.
                case DEGREES:
                {
                    double val = Math.abs( value );
                    val = Math.floor( val );
                    if ( carry && wholeMinutes( ( Math.abs( value ) - val ) * 60 ) == 59 ) val++;

                    DecimalFormat df = new DecimalFormat( _elements[i]._element, sym );

                    // Degrees are left-padded with zeros; every other numeric field is padded with
                    // spaces.
                    toAppendTo.append( paddedZeros( df.format( val ), size ) );

                    break;
                }
                case DEGREES_DECIMAL:
                {
                    double val = Math.abs( value );

                    DecimalFormat df = new DecimalFormat( _elements[i]._element, sym );
                    toAppendTo.append( padded( df.format( val ), size ) );

                    break;
                }
                case DEGREES_DECIMAL_SANS_POINT:
                {
                    double val = Math.abs( value );

                    // Written as the parser reads it: the point is left out, so the field is one
                    // character shorter than its pattern.
                    DecimalFormat df = new DecimalFormat( _elements[i]._element, sym );
                    // Example: element text 00.000 and 4.5 give 04.500, then 04500, padded to five
                    // characters.
                    toAppendTo.append( padded( df.format( val ).replace( ".", "" ), size - 1 ) );

                    break;
                }
                // Whole minutes of the degree fraction; with carry, 59 wraps to 0, matching the
                // degree increment above, and any other value gains one.
                case MINUTES:
                {
                    double val = Math.abs( value );
                    double degrees = Math.floor( val );
                    val = val - degrees;
                    val *= 60;
                    // Guards against floating error: 10.1 minus 10, times 60, gives about
                    // 5.99999999999998, which floor alone would show as 5 instead of 6.
                    val = wholeMinutes( val );
                    if ( carry ) val = ( val + 1 ) % 60;

                    DecimalFormat df = new DecimalFormat( _elements[i]._element, sym );

                    toAppendTo.append( padded( df.format( val ), size ) );

                    break;
                }
                case MINUTES_DECIMAL:
                {
                    double val = Math.abs( value );
                    double degrees = Math.floor( val );
                    val = val - degrees;
                    val *= 60;
                    // Carry means the decimal minutes rounded to 60, so they show as 0 and the
                    // degrees case has already added one.
                    if ( carry ) val = 0;

                    DecimalFormat df = new DecimalFormat( _elements[i]._element, sym );

                    toAppendTo.append( padded( df.format( val ), size ) );

                    break;
                }
                case MINUTES_DECIMAL_SANS_POINT:
                {
                    double val = Math.abs( value );
                    double degrees = Math.floor( val );
                    val = val - degrees;
                    val *= 60;
                    // Same carry rule as the decimal minutes above, written without the point as
                    // in the point-less degrees case.
                    if ( carry ) val = 0;

                    DecimalFormat df = new DecimalFormat( _elements[i]._element, sym );

                    toAppendTo.append( padded( df.format( val ).replace( ".", "" ), size - 1 ) );

                    break;
                }
                // Seconds are what remains after whole minutes, times 60.
                case SECONDS:
                {
                    double val = Math.abs( value );
                    double degrees = Math.floor( val );
                    val = val - degrees;
                    val *= 60;
                    double mins = wholeMinutes( val );
                    // wholeMinutes can round up past val, as in 5.99999999999998 becoming 6; the
                    // max keeps the seconds from going negative.
                    val = Math.max( 0, val - mins );
                    val *= 60;
                    // Carry means these seconds rounded to 60, so they show as 0 and the minutes
                    // case has already added one.
                    if ( carry ) val = 0;

                    DecimalFormat df = new DecimalFormat( _elements[i]._element, sym );

                    toAppendTo.append( padded( df.format( val ), size ) );

                    break;
                }
                case CHARS:
                {
                    // Literal characters are copied as they are.
                    toAppendTo.append( _elements[i]._element );

                    break;
                }
                // Any other element type adds nothing.
                default:
                    break;
            }
        }
        return toAppendTo;
    }

    /**
     * Whole minutes of a minutes value, one that a floating error puts just under a whole minute included
     */
    private static double wholeMinutes( double minutes )
    {
        // The nudge lifts values just under a whole minute; the cap keeps the result within 0 to
        // 59, so 59.9999999995 gives 59 and not 60, and rollover is left to the carry logic.
        return Math.min( 59, Math.floor( minutes + 1e-9 ) );
    }

    /**
     * Tells whether the seconds, or the decimal minutes, once rounded by their pattern, reach 60
     */
    private boolean secondsCarry( double val, DecimalFormatSymbols sym )
    {
        // Only the first seconds or decimal-minutes element is checked, since the loop returns on
        // it. Its pattern formats the value and parses it back, so the test sees the value as
        // rounded for display. With no such element, or when parsing back fails, there is no
        // carry.
        for ( int i = 0; i < _elements.length; i++ )
        {
            boolean decimalMinutes = _elements[i]._type == ParseElementType.MINUTES_DECIMAL
                || _elements[i]._type == ParseElementType.MINUTES_DECIMAL_SANS_POINT;
            if ( _elements[i]._type == ParseElementType.SECONDS || decimalMinutes )
            {
                double minutes = ( val - Math.floor( val ) ) * 60;
                double seconds = Math.max( 0, minutes - wholeMinutes( minutes ) ) * 60;
                DecimalFormat df = new DecimalFormat( _elements[i]._element, sym );
                try
                {
                    return df.parse( df.format( decimalMinutes ? minutes : seconds ) ).doubleValue() >= 60.0;
                }
                catch ( ParseException e )
                {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Factory for the SAX reader: builds a format with an empty pattern and then applies the
     * attributes; any failure comes back as a SAXException.
     */
    public static SAXConsumer fromElement( String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes )
        throws SAXException
    {
        try
        {
            LatitudeFormat tmp = new LatitudeFormat();

            tmp.buildFromElement( a_URI, a_LocalName, a_QName, a_Attributes );

            return tmp;
        }
        catch ( Exception e )
        {
            throw new SAXException( e );
        }
    }

    /**
     * Debugging
     */
    public static void main( String[] args )
    {
        try
        {
            LatitudeFormat format = new LatitudeFormat( args[0] );
            Number n = (Number) format.parseObject( args[1] );
            double value = n.doubleValue();
            System.out.println( value );

            System.out.println( "out: " + format.format( value ) );
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }

    /**
     * Left-pads with spaces up to a_Size; a longer string is returned whole, never cut. Example:
     * "5" with size 3 gives "  5".
     */
    public String padded( String a_String, int a_Size )
    {
        StringBuffer buf = new StringBuffer();

        for ( int index = a_String.length(); index < a_Size; index++ )
        {
            buf.append( ' ' );
        }

        buf.append( a_String );

        return buf.toString();
    }

    /**
     * Same as padded but with zeros: "5" with size 3 gives "005".
     */
    public String paddedZeros( String a_String, int a_Size )
    {
        StringBuffer buf = new StringBuffer();

        for ( int index = a_String.length(); index < a_Size; index++ )
        {
            buf.append( '0' );
        }

        buf.append( a_String );

        return buf.toString();
    }

    /**
     * @param source
     * @param pos
     * @return a latitude (Number)
     */
    @Override
    public Object parseObject( String source, ParsePosition pos )
    {
        // The result is null on any failure, so callers must check it.
        Object obj = null;
        try
        {
     // The whole source is read as one number and pos moves to its end; format still uses the
     // elements.
     if (isFreeDecimalDegrees()) {
                obj = Double.valueOf(source);
                pos.setIndex(source.length());
                return obj;
            }
            else if ( _variableLength )
            {
                // Catches its own errors, resets pos and returns null.
                obj = parseObjectVariableLength( source, pos );
            }
            else
            {
                // Throws on failure; the catch below turns that into a null result.
                obj = parseObjectFixedLength( source, pos );
            }

        }
        catch ( ParseException | StringIndexOutOfBoundsException | NumberFormatException e )
        {
            // A fixed-length failure, a field cut short included, or a free decimal value that is
            // not a number keeps its message in errorMessage and returns null, with pos left
            // unchanged.
            errorMessage = e.getMessage();
        }

        return obj;
    }

    public boolean isFreeDecimalDegrees() {
        // True only when the pattern text equals the station form's free decimal degrees choice.
        return _formatString.equals(EditStationForm.LATLON_CHOICE_DEC_DEGREES_FOR_FILES_WITH_SEP);
    }
    /**
     * Fields have no fixed width: each numeric element lets DecimalFormat read as many characters
     * as it matches from pos, and index follows pos. The walk stops when the elements or the
     * source run out, so trailing fields may be absent. Any exception prints its message, puts pos
     * back at start and returns null.
     */
    public Object parseObjectVariableLength( String source, ParsePosition pos )
    {
        double value = 0;
        double sign = +1;
        int index = pos.getIndex();
        int start = index;
        Locale l = Locale.US;
        DecimalFormatSymbols sym = new DecimalFormatSymbols( l );
        try
        {

            for ( int i = 0; i < _elements.length && index < source.length(); i++ )
            {
                switch ( _elements[i]._type )
                {
                    case HEMISPHERE:
                    {
                        // One character, N or S; anything else fails the whole parse.
                        String tmp = source.substring( index, index + 1 );

                        if ( tmp.equals( "N" ) )
                        {
                            sign = +1;
                        }
                        else if ( tmp.equals( "S" ) )
                        {
                            sign = -1;
                        }
                        else
                        {
                            throw new ParseException( Intern.errorParseCoordN, index );
                        }

                        index += 1;
                        break;
                    }
                    case SIGN:
                    {
                        String tmp = source.substring( index, index + 1 );

                        // A plus or a blank gives a positive sign, a minus a negative one.
                        if ( tmp.equals( "+" ) || tmp.equals( " " ) || tmp.equals( "" ) )
                        {
                            sign = +1;
                        }
                        else if ( tmp.equals( "-" ) )
                        {
                            sign = -1;
                        }
                        else
                        {
                            throw new ParseException( Intern.errorParseSign, index );
                        }

                        index += 1;
                        break;
                    }
                    case DEGREES:
                    {
                        String tmp = source;
                        while ( index < tmp.length() && tmp.charAt( index ) <= ' ' )
                        {
                            index++;
                        }
                        pos.setIndex( index );

                        // Built without the US symbols, so the default locale's symbols apply to
                        // this pattern.
                        DecimalFormat df = new DecimalFormat( _elements[i]._element );

                        // Leading blanks are skipped in source itself, so pos and index count in
                        // the same text. If no number is found, DecimalFormat returns null and
                        // the catch below returns null.
                        Number num = (Number) df.parseObject( tmp, pos );
                        value += num.doubleValue();
                        index = pos.getIndex();
                        break;
                    }
                    case DEGREES_DECIMAL:
                    {
                        String tmp = source;

                        DecimalFormat df = new DecimalFormat( _elements[i]._element, sym );

                        // Unlike the degrees case, leading blanks are not skipped here.
                        Number num = (Number) df.parseObject( tmp, pos );
                        value += num.doubleValue();
                        index = pos.getIndex();
                        break;
                    }
                    case MINUTES:
                    {
                        String tmp = source;

                        DecimalFormat df = new DecimalFormat( _elements[i]._element );

                        Number num = (Number) df.parseObject( tmp, pos );
                        // Minutes count as sixtieths of a degree: 30 adds 0.5.
                        value += ( num.doubleValue() / 60.0 );
                        index = pos.getIndex();

                        break;
                    }
                    case MINUTES_DECIMAL:
                    {
                        String tmp = source;

                        DecimalFormat df = new DecimalFormat( _elements[i]._element, sym );

                        Number num = (Number) df.parseObject( tmp, pos );
                        value += ( num.doubleValue() / 60.0 );
                        index = pos.getIndex();

                        break;
                    }
                    case SECONDS:
                    {
                        String tmp = source;

                        DecimalFormat df = new DecimalFormat( _elements[i]._element );

                        Number num = (Number) df.parseObject( tmp, pos );
                        // Seconds count as 3600ths of a degree: 36 adds 0.01.
                        value += ( num.doubleValue() / 3600.0 );
                        index = pos.getIndex();
                        break;
                    }
                    case CHARS:
                    {

                        // Takes as many characters as the literal; a single-space literal accepts
                        // any character there, and any other literal must match exactly. A source
                        // that ends too soon throws and gives null.
                        String tmp = source.substring( index, index + _elements[i]._element.length() );
                        if ( _elements[i]._element.length() == 1 && _elements[i]._element.equals( " " )
                            || tmp.equals( _elements[i]._element ) )
                        {
                            index += _elements[i]._element.length();
                        }
                        else
                        {
                            throw new ParseException( String.format( Intern.errorParseChar, _elements[i]._element, tmp ), index );
                        }

                        break;
                    }
                    // Element types without a case here consume nothing and do not move index.
                    default:
                        break;
                }
                // pos is kept in step with index after every element, so the next DecimalFormat
                // starts reading in the right place.
                pos.setIndex( index );
            }
        }
        catch ( Exception e )
        {
            System.out.println( "exception " + e.getMessage() );
            pos.setIndex( start );
            return null;
        }

        // The sign is applied to the sum at the end, so the hemisphere or sign can sit anywhere in
        // the pattern: S, 12 and 30 give -(12 + 0.5) = -12.5.
        value *= sign;
        return new Double( value );
    }

    /**
     * Replaces spaces by zeros and moves a sign to the front, but only when
     * the result starts with a zero and contains a sign; otherwise the
     * source is returned unchanged.
     *  
     * @param source
     * @return
     */
    protected String replaceSpacesByZeros(String source) {
    	// Example: " -4530" becomes "0-4530", which starts with a zero, so the minus turns into a
    	// zero and the first zero into a minus, giving "-04530". Text such as "N 4530" does not
    	// start with a zero and comes back with its blank.
    	String result = source.replace(' ', '0');
    	if (result.startsWith("0")) {
    		if (result.contains("+")) {
    			result = result.replaceFirst("\\+", "0");
    			result = result.replaceFirst("0", "\\+");
    			source = result;
    		}
    		if (result.contains("-")) {
    			result = result.replaceFirst("\\-", "0");
    			result = result.replaceFirst("0", "\\-");
    			source = result;
    		}
    	}
    	return source;
    }
    /**
     * Each field takes exactly its element's width, is checked with a regular expression and is
     * then read by DecimalFormat. Bad fields throw ParseException, and a source too short for a
     * field throws StringIndexOutOfBoundsException; parseObject catches both. The walk stops when
     * the source ends, so trailing fields may be absent, and pos moves only after a full walk.
     */
    public Object parseObjectFixedLength( String source, ParsePosition pos )
        throws ParseException
    {
        double value = 0;
        double sign = +1;
        int index = pos.getIndex();
        Locale l = Locale.US;
        DecimalFormatSymbols sym = new DecimalFormatSymbols( l );

        // Blanks may turn into zeros here, which changes what the sign and literal checks below
        // see.
        source = replaceSpacesByZeros(source);
        
        for ( int i = 0; i < _elements.length && index < source.length(); i++ )
        {
            switch ( _elements[i]._type )
            {
                case HEMISPHERE:
                {
                    String tmp = source.substring( index, index + 1 );

                    if ( tmp.equals( "N" ) )
                    {
                        sign = +1;
                    }
                    else if ( tmp.equals( "S" ) )
                    {
                        sign = -1;
                    }
                    else
                    {
                        throw new ParseException( Intern.errorParseCoordN, index );
                    }

                    index += 1;
                    break;
                }
                case SIGN:
                {
                    String tmp = source.substring( index, index + 1 );

                    if ( tmp.equals( "+" ) || tmp.equals( " " ) || tmp.equals( "" ) )
                    {
                        sign = +1;
                    }
                    else if ( tmp.equals( "-" ) )
                    {
                        sign = -1;
                    }
                    else
                    {
                        throw new ParseException( Intern.errorParseSign, index );
                    }

                    index += 1;
                    break;
                }
                case DEGREES:
                {
                    // Example: element text 00 at index 1 of N4530 takes 45.
                    String tmp = source.substring( index, index + _elements[i]._element.length() );

                    // Digits only, with blanks allowed around them; the blanks are trimmed before
                    // parsing.
                    if ( tmp.matches( "\\s*\\d+\\s*" ) )
                    {
                        DecimalFormat df = new DecimalFormat( _elements[i]._element );

                        Number num = (Number) df.parseObject( tmp.trim() );
                        value += num.doubleValue();
                        index += _elements[i]._element.length();
                    }
                    else
                    {
                        throw new ParseException( MessageFormat.format( Intern.errorParseDegres, _elements[i]._element ),
                            index );
                    }

                    break;

                }
                case DEGREES_DECIMAL:
                {
                    String tmp = source.substring( index, index + _elements[i]._element.length() );
                    // Needs digits on both sides of a point: 12.50 passes, 12. does not.
                    if ( tmp.matches( "\\s*\\d+\\.\\d+\\s*" ) )
                    {
                        DecimalFormat df = new DecimalFormat( _elements[i]._element, sym );

                        Number num = (Number) df.parseObject( tmp.trim() );
                        value += num.doubleValue();
                        index += _elements[i]._element.length();
                    }
                    else
                    {
                        throw new ParseException( MessageFormat.format( Intern.errorParseDegres, _elements[i]._element ),
                            index );
                    }

                    break;
                }
                case DEGREES_DECIMAL_SANS_POINT:
                {
                    // the source has no decimal point: insert it where the pattern has one
                    int indexOfPoint = _elements[i]._element.indexOf(".") ;
                    // Reads one character less than the element text, since the point is absent
                    // from the source.
                    String tmp = source.substring( index, index + _elements[i]._element.length() - 1 );
                    // Example: element text 00.000 reads 04500 and, with the point at position 2,
                    // gives 04.500, which is 4.5 degrees.
                    String tmpPlusPoint = tmp.substring( 0, indexOfPoint) + '.'+ tmp.substring(indexOfPoint);
                    if ( tmpPlusPoint.matches( "\\s*\\d+\\.\\d+\\s*" ) )
                    {
                      DecimalFormat df = new DecimalFormat( _elements[i]._element, sym );

                        Number num = (Number) df.parseObject( tmpPlusPoint.trim() );
                        value += num.doubleValue();
                        // Advances by the point-less width.
                        index += _elements[i]._element.length() - 1;
                    }
                    else
                    {
                        throw new ParseException( MessageFormat.format( Intern.errorParseDegres, _elements[i]._element ),
                            index );
                    }

                    break;
                }
                case MINUTES:
                {
                    String tmp = source.substring( index, index + _elements[i]._element.length() );
                    if ( tmp.matches( "\\s*\\d+\\s*" ) )
                    {
                        DecimalFormat df = new DecimalFormat( _elements[i]._element );

                        Number num = (Number) df.parseObject( tmp.trim() );
                        // Whole minutes as sixtieths: 15 adds 0.25.
                        value += ( num.doubleValue() / 60.0 );
                        index += _elements[i]._element.length();

                    }
                    else
                    {
                        throw new ParseException( MessageFormat.format( Intern.errorParseMinutes, _elements[i]._element ),
                            index );
                    }

                    break;
                }
                case MINUTES_DECIMAL:
                {
                    String tmp = source.substring( index, index + _elements[i]._element.length() );

                    if ( tmp.matches( "\\s*\\d+\\.\\d+\\s*" ) )
                    {
                        DecimalFormat df = new DecimalFormat( _elements[i]._element, sym );

                        Number num = (Number) df.parseObject( tmp.trim() );
                        value += ( num.doubleValue() / 60.0 );
                        index += _elements[i]._element.length();
                    }
                    else
                    {
                        throw new ParseException( MessageFormat.format( Intern.errorParseMinutes, _elements[i]._element ),
                            index );
                    }

                    break;
                }
                case MINUTES_DECIMAL_SANS_POINT:
                {
                    int indexOfPoint = _elements[i]._element.indexOf(".") ;
                    String tmp = source.substring( index, index + _elements[i]._element.length() - 1 );
                    // Example: element text 00.000 reads 30500, gives 30.500 and adds 30.5 / 60,
                    // about 0.5083 degrees.
                    String tmpPlusPoint = tmp.substring( 0, indexOfPoint) + '.'+ tmp.substring(indexOfPoint);
                    if ( tmpPlusPoint.matches( "\\s*\\d+\\.\\d+\\s*" ) )
                    {
                      DecimalFormat df = new DecimalFormat( _elements[i]._element, sym );

                        Number num = (Number) df.parseObject( tmpPlusPoint.trim() );
                        value += ( num.doubleValue() / 60.0 );
                        // Advances by the point-less width.
                        index += _elements[i]._element.length() - 1;
                    }
                    else
                    {
                        throw new ParseException( MessageFormat.format( Intern.errorParseMinutes, _elements[i]._element ),
                            index );
                    }

                    break;
                }
                case SECONDS:
                {
                    String tmp = source.substring( index, index + _elements[i]._element.length() );

                    if ( tmp.matches( "\\s*\\d+\\s*" ) )
                    {
                        DecimalFormat df = new DecimalFormat( _elements[i]._element );

                        Number num = (Number) df.parseObject( tmp.trim() );
                        // Whole seconds as 3600ths: 18 adds 0.005.
                        value += ( num.doubleValue() / 3600.0 );
                        index += _elements[i]._element.length();
                    }
                    else
                    {
                        throw new ParseException( MessageFormat.format( Intern.errorParseSeconds, _elements[i]._element ),
                            index );
                    }

                    break;
                }
                case CHARS:
                {

                    String tmp = source.substring( index, index + _elements[i]._element.length() );

                    // Same literal rule as the variable-length parser: a single-space literal
                    // accepts any character.
                    if ( _elements[i]._element.length() == 1 && _elements[i]._element.equals( " " )
                        || tmp.equals( _elements[i]._element ) )
                    {
                        index += _elements[i]._element.length();
                    }
                    else
                    {
                        throw new ParseException( MessageFormat.format( Messages.errorParseChar,
                            _elements[i]._element, tmp ), index );
                    }

                    break;
                }
                default:
                    break;
            }
        }

        // The sign applies to the total, so the hemisphere may come before or after the numbers.
        value *= sign;
        pos.setIndex( index );
        return new Double( value );
    }

    public void setFormatString( String a_Format )
        throws ParseException, UnsupportedEncodingException
    {
        // On success, _elements matches _formatString for format and both parsers.
        _formatString = a_Format;
        _elements = AngleFormatParser.parseFormat( a_Format );
    }

    /**
     * Return the same decoupage given.
     */
    @Override
    public String toString()
    {
        return _formatString;
    }

    public boolean isVariableLength()
    {
        return _variableLength;
    }

    public void setVariableLength( boolean length )
    {
        _variableLength = length;
    }

    public void setVariableLength( String a_String )
    {
        // Only "true", in any case, gives true; any other text gives false.
        setVariableLength( new Boolean( a_String ).booleanValue() );
    }
    
	/**
	 * Picks one column from a separated line: a leading separator is dropped, the rest is split,
	 * and the fragment's column number, counted from 1, selects the value. Example: separator ";"
	 * and ";12;45.5;3" with column 2 give 45.5.
	 */
	public Object parseFreeDecimalDegrees(Fragment fragment, String result)
			throws ParseException {
		// Without a separator from the model there are no columns to choose, so the else branch
		// rejects the format.
		String separator = Nemo.getInstance().getDomain().getMedia().getModel().getSeparatorForSplit();
		if (separator != null) {
			try {
				String res = result;
				if (res.startsWith(separator)) {
					res = res.substring(res.indexOf(separator)+1, res.length());
				}
				// String.split reads the separator as a regular expression.
				String[] tab = res.split(separator);
				return Double.valueOf(tab[((CsvFragment) fragment).getColNb()-1]);
			} catch (Exception ex) {
				// Any failure, whether a fragment that is not a CsvFragment, a missing column or a
				// value that is not a number, becomes this ParseException.
				throw new ParseException("error", 0);
			}
		} else {
			throw new ParseException("error: can not use FreeDecimalDegrees format on files which are not using a separator", 0);
		}
	}

}
