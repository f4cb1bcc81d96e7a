/*
 * Converts a longitude in decimal degrees to text and back, following a pattern split into
 * elements: hemisphere letter, sign, degrees, minutes, seconds and literal text. setFormatString
 * must run first, because it fills _elements through AngleFormatParser, and every format and parse
 * call walks that array in order. format first lets carried round the value up when seconds or
 * decimal minutes would print 60, then appends each field in turn. parseObject picks a fixed- or
 * variable-length scan according to _variableLength, adds degrees, minutes/60 and seconds/3600,
 * and applies the sign last. The pattern and the variable flag also round-trip through XML
 * attributes.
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
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class LongitudeFormat extends ExternalizableFormat implements Cloneable
{
    /**
     * Pattern elements in pattern order. This stays null until setFormatString runs, and format
     * and both parsers iterate it without checking.
     */
    protected ParseElement[] _elements;

    /**
     * Pattern text as given, kept for XML output, clone and toString.
     */
    protected String _formatString;

    /**
     * Chooses the parse mode only; format never reads it.
     */
    protected boolean _variableLength = false;

    public LongitudeFormat()
    {
	super ();
	_formatString = ""; //$NON-NLS-1$
    }

    public LongitudeFormat (String a_Format) throws ParseException
    {
	this ();
	setFormatString (a_Format);
    }

    public LongitudeFormat (String a_Format, boolean a_VariableLength) throws ParseException
    {
	this ();
	setFormatString (a_Format);
	setVariableLength (a_VariableLength);
    }

    /**
     * No nested XML elements are handled, so this returns null for every child.
     */
    @Override
    public SAXConsumer consumeElement (String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes)
	    throws SAXException
    {
	return null;
    }

    @Override
    public void consumeCharacters (String a_Characters) throws SAXException
    {
    }

    /**
     * Ecrit le corps de l'objet (attributs XML et sous balise)
     * 
     * @param a_Writer
     */
    public void writeXMLBodyOn (XMLOutputWriter a_Writer)
    {
	// formatString is always written, but variable only when true, since false is the value an
	// instance keeps when buildFromElement finds no such attribute.
	a_Writer.putAttribute ("formatString", getFormatString ()); //$NON-NLS-1$
	if (_variableLength)
	    a_Writer.putAttribute ("variable", _variableLength); //$NON-NLS-1$
    }

    /**
     * Ecrit l'objet
     * 
     * @param a_Writer
     */
    @Override
    public void writeXMLOn (XMLOutputWriter a_Writer)
    {
	a_Writer.openTag ("LongitudeFormat"); //$NON-NLS-1$
	writeXMLBodyOn (a_Writer);
	a_Writer.closeTag ();
    }

    /**
     * Ecriture du contenu de l'objet dans un stream.
     * 
     * @param a_Stream OutputStream
     */
    public void writeXMLOn (OutputStream a_Stream)
    {
	XMLOutputWriter writer = new XMLOutputWriter (a_Stream);
	writeXMLOn (writer);
    }

    public String getFormatString ()
    {
	return _formatString;
    }

    /**
     * Missing attributes leave the current values in place; a bad pattern or any other failure is
     * rethrown wrapped in a SAXException.
     */
    public void buildFromElement (String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes)
	    throws SAXException
    {
	try
	{
	    String tmp;
	    if ( (tmp = a_Attributes.getValue ("formatString")) != null) //$NON-NLS-1$
		setFormatString (tmp);
	    if ( (tmp = a_Attributes.getValue ("variable")) != null) //$NON-NLS-1$
		setVariableLength (tmp);
	} catch (Exception e)
	{
	    throw new SAXException (e);
	}
    }

    @Override
    public Object clone ()
    {
	// Builds the copy by reparsing the pattern rather than copying fields, and returns null if
	// that rebuild throws.
	try
	{
	    return new LongitudeFormat (new String (_formatString), _variableLength);
	} catch (Exception e)
	{
	    return null;
	}
    }

    @Override
    public StringBuffer format (Object obj, StringBuffer toAppendTo, FieldPosition pos)
    {
	// obj must be a Double; any other Number type fails this cast with a ClassCastException.
	double value = (Double) obj;
	Locale locale = Locale.US; // Force le point comme separateur decimal.
	DecimalFormatSymbols symbols = new DecimalFormatSymbols (locale);
	int size = 0;
	// Rounding is settled before any field prints, so the degrees, minutes and seconds fields all
	// work from the same carried value.
	value = carried (value, symbols);
	// size is the length of the element's pattern, used as the minimum width each numeric field is
	// padded to.
	for (int i = 0; i < _elements.length; i++)
	{
	    size = _elements[i]._element.length ();
	    switch (_elements[i]._type)
	    {
		case HEMISPHERE:
		{
		    // Zero counts as east and prints 'E'.
		    if (value >= 0)
			toAppendTo.append ('E');
		    else
			toAppendTo.append ('W');
		    break;
		}
		case SIGN:
		{
		    if (value >= 0)
			toAppendTo.append ('+');
		    else
			toAppendTo.append ('-');
		    break;
		}
		case DEGREES:
		{
		    double val = Math.abs (value);
		    double degrees = Math.floor (val);
		    DecimalFormat format = new DecimalFormat (_elements[i]._element, symbols);
		    // Only degrees are padded with zeros; the other numeric fields are padded with spaces.
		    toAppendTo.append (paddedZeros (format.format (degrees), size));
		    break;
		}
		case DEGREES_DECIMAL:
		{
		    double val = Math.abs (value);
		    DecimalFormat format = new DecimalFormat (_elements[i]._element, symbols);
		    toAppendTo.append (padded (format.format (val), size));
		    break;
		}
		case MINUTES:
		{
		    double val = Math.abs (value);
		    double degrees = Math.floor (val);
		    double minutes = val * 60. - degrees * 60.;
		    // The 1e-9 nudge keeps a product such as 29.9999999999 from flooring to 29 when the
		    // exact value is 30 minutes. The cap at 59 keeps whole minutes from ever printing 60.
		    double mins = Math.min (59., Math.floor (minutes + 1e-9));
		    DecimalFormat format = new DecimalFormat (_elements[i]._element, symbols);
		    toAppendTo.append (padded (format.format (mins), size));
		    break;
		}
		case MINUTES_DECIMAL:
		{
		    double val = Math.abs (value);
		    double degrees = Math.floor (val);
		    // Decimal minutes keep their fraction, so 1.75 prints as 45 with the pattern "00" and
		    // as 45.0 with "00.0".
		    double minutes = (val - degrees) * 60.;
		    DecimalFormat format = new DecimalFormat (_elements[i]._element, symbols);
		    toAppendTo.append (padded (format.format (minutes), size));
		    break;
		}
		case SECONDS:
		{
		    double val = Math.abs (value);
		    double degrees = Math.floor (val);
		    double minutes = val * 60. - degrees * 60.;
		    double mins = Math.min (59., Math.floor (minutes + 1e-9));
		    // The max with 0 stops a tiny negative result when the nudged mins exceeds the raw
		    // minutes by less than 1e-9.
		    double seconds = Math.max (0., (minutes - mins) * 60.);
		    DecimalFormat format = new DecimalFormat (_elements[i]._element, symbols);
		    toAppendTo.append (padded (format.format (seconds), size));
		    break;
		}
		case CHARS:
		{
		    // Literal text is copied exactly as written in the pattern.
		    toAppendTo.append (_elements[i]._element);
		    break;
		}
		// Any other element type adds nothing to the output.
		default:
		    break;
	    }
	}
	// pos is neither read nor updated.
	return toAppendTo;
    }

    /**
     * Rounds the value up to the next whole minute when its seconds, or its decimal minutes, once
     * rounded by their pattern, would print 60.
     */
    private double carried (double value, DecimalFormatSymbols symbols)
    {
	double val = Math.abs (value);
	double minutes = (val - Math.floor (val)) * 60.;
	for (int i = 0; i < _elements.length; i++)
	{
	    double field;
	    switch (_elements[i]._type)
	    {
		case SECONDS:
		    // the seconds are computed as the SECONDS case prints them
		    double whole = val * 60. - Math.floor (val) * 60.;
		    field = Math.max (0., (whole - Math.min (59., Math.floor (whole + 1e-9))) * 60.);
		    break;
		case MINUTES_DECIMAL:
		    field = minutes;
		    break;
		default:
		    // Other element types cannot spill into the next unit, so they are skipped.
		    continue;
	    }
	    DecimalFormat format = new DecimalFormat (_elements[i]._element, symbols);
	    // The field is printed by its own pattern and read back, so the check sees the value after
	    // rounding. For example, 2.9999 with a seconds pattern of "00" gives whole = 179.994 - 120
	    // = 59.994, mins 59 and seconds 59.64, which prints "60". The value therefore becomes
	    // ceil(179.994)/60 = 3.0 and prints as 3 degrees, 0 minutes and 0 seconds. The first
	    // element that overflows ends the search.
	    if (Double.parseDouble (format.format (field)) >= 60.)
		return Math.signum (value) * Math.ceil (val * 60.) / 60.;
	}
	return value;
    }

    /**
     * Factory used for an XML element: builds a fresh instance and fills it from the element's
     * attributes.
     */
    public static SAXConsumer fromElement (String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes)
	    throws SAXException
    {
	try
	{
	    LongitudeFormat tmp = new LongitudeFormat ();
	    tmp.buildFromElement (a_URI, a_LocalName, a_QName, a_Attributes);
	    return tmp;
	} catch (Exception e)
	{
	    throw new SAXException (e);
	}
    }

    /**
     * Command-line check: args[0] is the pattern and args[1] the text. It prints the parsed value,
     * then that value formatted back with the same pattern.
     */
    public static void main (String[] args)
    {
	try
	{
	    LongitudeFormat format = new LongitudeFormat (args[0]);
	    double value = ((Number) (format.parseObject (args[1]))).doubleValue ();
	    System.out.println (value);
	    System.out.println ("out: " + format.format (value)); //$NON-NLS-1$
	} catch (Exception e)
	{
	    e.printStackTrace ();
	}
    }

    /**
     * Left-pads with spaces up to a_Size characters and returns a longer string unchanged; for
     * example, padded("7", 3) gives "  7".
     */
    public String padded (String a_String, int a_Size)
    {
	StringBuffer buf = new StringBuffer ();
	for (int index = a_String.length (); index < a_Size; index++)
	{
	    buf.append (' ');
	}
	buf.append (a_String);
	return buf.toString ();
    }

    /**
     * Works like padded but pads with '0', so paddedZeros("7", 3) gives "007".
     */
    public String paddedZeros (String a_String, int a_Size)
    {
	StringBuffer buf = new StringBuffer ();
	for (int index = a_String.length (); index < a_Size; index++)
	{
	    buf.append ('0');
	}
	buf.append (a_String);
	return buf.toString ();
    }

    /**
     * Parsing d'une position
     */
    @Override
    public Object parseObject (String source, ParsePosition pos)
    {
	// Returns a Double, or null when any element fails to match; the error is printed rather than
	// thrown.
	if (_variableLength)
	    return parseObjectVariableLength (source, pos);
	else
	    return parseObjectFixedLength (source, pos);
    }

    /**
     * Numeric fields are read by DecimalFormat.parseObject starting at pos, so each one takes as
     * many characters as its number has. Hemisphere, sign and literal fields take a fixed width
     * starting at index. Scanning stops when the elements or the source run out, and any later
     * elements are then left out of the sum.
     */
    public Object parseObjectVariableLength (String source, ParsePosition pos)
    {
	double value = 0.;
	double sign = 1.;
	int index = pos.getIndex ();
	Locale locale = Locale.US; // Force le point comme separateur decimal.
	DecimalFormatSymbols symbols = new DecimalFormatSymbols (locale);
	try
	{
	    for (int i = 0; i < _elements.length && index < source.length (); i++)
	    {
		switch (_elements[i]._type)
		{
		    case HEMISPHERE:
		    {
			String tmp = source.substring (index, index + 1);
			// 'O' is accepted for west as well as 'W'.
			if (tmp.equals ("E")) //$NON-NLS-1$
			    sign = 1.;
			else
			    if (tmp.equals ("W") || tmp.equals ("O")) //$NON-NLS-1$ //$NON-NLS-2$
				sign = -1.;
			    else
				throw new ParseException ("Charactere invalide, 'E', 'O' ou 'W' attendu", index); //$NON-NLS-1$

			index += 1;
			break;
		    }
		    case SIGN:
		    {
			String tmp = source.substring (index, index + 1);
			if (tmp.equals ("+") || tmp.equals (" ") || tmp.equals ("")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			    sign = 1.;
			else
			    if (tmp.equals ("-")) //$NON-NLS-1$
				sign = -1.;
			    else
				throw new ParseException ("Charactere invalide, signe (+/-) attendu", index); //$NON-NLS-1$

			index += 1;
			break;
		    }
		    case DEGREES:
		    {
			DecimalFormat format = new DecimalFormat (_elements[i]._element);
			// DecimalFormat moves pos past the digits it read, and index is taken from pos so the
			// next element starts there.
			value += ((Number) (format.parseObject (source, pos))).doubleValue ();
			index = pos.getIndex ();
			break;
		    }
		    case DEGREES_DECIMAL:
		    {
			DecimalFormat format = new DecimalFormat (_elements[i]._element, symbols);
			value += ((Number) (format.parseObject (source, pos))).doubleValue ();
			index = pos.getIndex ();
			break;
		    }
		    case MINUTES:
		    {
			DecimalFormat format = new DecimalFormat (_elements[i]._element);
			value += (((Number) (format.parseObject (source, pos))).doubleValue ()) / 60.;
			index = pos.getIndex ();
			break;
		    }
		    case MINUTES_DECIMAL:
		    {
			DecimalFormat format = new DecimalFormat (_elements[i]._element, symbols);
			value += (((Number) (format.parseObject (source, pos))).doubleValue ()) / 60.;
			index = pos.getIndex ();
			break;
		    }
		    case SECONDS:
		    {
			DecimalFormat format = new DecimalFormat (_elements[i]._element);
			value += (((Number) (format.parseObject (source, pos))).doubleValue ()) / 3600.;
			index = pos.getIndex ();
			break;
		    }
		    case CHARS:
		    {
			String tmp = source.substring (index, index + _elements[i]._element.length ());
			// A single-space literal matches any one character at that position; every other
			// literal must match exactly.
			if ( (_elements[i]._element.length () == 1 && _elements[i]._element.equals (" "))
				|| tmp.equals (_elements[i]._element))
			    index += _elements[i]._element.length ();
			else
			    throw new ParseException ("Charactere invalide, chaine attendue: \"" + _elements[i]._element //$NON-NLS-1$
				+ "\"" //$NON-NLS-1$
				+ " lue: \"" + tmp + "\"", index); //$NON-NLS-1$ //$NON-NLS-2$
			break;
		    }
		    default:
			break;
		}
		// Copies index back into pos, because the hemisphere, sign and literal steps move only
		// index while the next DecimalFormat call reads pos.
		pos.setIndex (index);
	    }
	} catch (Exception e)
	{
	    e.printStackTrace ();
	    return null;
	}
	// The sign is applied once, after all fields are summed, so W with 10 degrees and 30 minutes
	// gives -10.5.
	value *= sign;
	return new Double (value);
    }

    /**
     * Each numeric field takes exactly as many characters as its pattern, so the fields need no
     * separators. The regex checks allow spaces around the digits, and decimal fields need a point
     * with digits on both sides. pos is moved only after every element has been read; on failure
     * it stays as given.
     */
    public Object parseObjectFixedLength (String source, ParsePosition pos)
    {
	double value = 0.;
	double sign = 1.;
	int index = pos.getIndex ();
	Locale locale = Locale.US; // Force le point comme separateur decimal.
	DecimalFormatSymbols symbols = new DecimalFormatSymbols (locale);
	try
	{
	    for (int i = 0; i < _elements.length && index < source.length (); i++)
	    {
		switch (_elements[i]._type)
		{
		    case HEMISPHERE:
		    {
			String tmp = source.substring (index, index + 1);
			if (tmp.equals ("E")) //$NON-NLS-1$
			    sign = 1.;
			else
			    if (tmp.equals ("W") || tmp.equals ("O")) //$NON-NLS-1$ //$NON-NLS-2$
				sign = -1.;
			    else
				throw new ParseException ("Charactere invalide, 'E', 'O' ou 'W' attendu", index); //$NON-NLS-1$
			index += 1;
			break;
		    }
		    case SIGN:
		    {
			String tmp = source.substring (index, index + 1);
			if (tmp.equals ("+") || tmp.equals (" ") || tmp.equals ("")) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			    sign = 1.;
			else
			    if (tmp.equals ("-")) //$NON-NLS-1$
				sign = -1.;
			    else
				throw new ParseException ("Charactere invalide, signe (+/-) attendu", index); //$NON-NLS-1$
			index += 1;
			break;
		    }
		    case DEGREES:
		    {
			String tmp = source.substring (index, index + _elements[i]._element.length ());
			if (tmp.matches ("\\s*\\d+\\s*")) //$NON-NLS-1$
			{
			    DecimalFormat format = new DecimalFormat (_elements[i]._element);
			    value += ((Number) (format.parseObject (tmp.trim ()))).doubleValue ();
			    index += _elements[i]._element.length ();
			} else
			    throw new ParseException ("Degres attendus au format: " + _elements[i]._element, index); //$NON-NLS-1$
			break;
		    }
		    case DEGREES_DECIMAL:
		    {
			String tmp = source.substring (index, index + _elements[i]._element.length ());
			if (tmp.matches ("\\s*\\d+\\.\\d+\\s*")) //$NON-NLS-1$
			{
			    DecimalFormat format = new DecimalFormat (_elements[i]._element, symbols);
			    value += ((Number) (format.parseObject (tmp.trim ()))).doubleValue ();
			    index += _elements[i]._element.length ();
			} else
			    throw new ParseException ("Degres attendus au format: " + _elements[i]._element, index); //$NON-NLS-1$
			break;
		    }
		    case DEGREES_DECIMAL_SANS_POINT:
		    {
			int indexOfPoint = _elements[i]._element.indexOf ("."); //$NON-NLS-1$

			String tmp = source.substring (index, index + _elements[i]._element.length () - 1);
			// The point is put back at the position it has in the pattern: the pattern "00.00"
			// reads four characters such as "1234" and rebuilds "12.34".
			String tmpPlusPoint = tmp.substring (0, indexOfPoint) + "." + tmp.substring (indexOfPoint); //$NON-NLS-1$
			if (tmpPlusPoint.matches ("\\s*\\d+\\.\\d+\\s*")) //$NON-NLS-1$
			{
			    DecimalFormat format = new DecimalFormat (_elements[i]._element, symbols);
			    value += ((Number) (format.parseObject (tmpPlusPoint.trim ()))).doubleValue ();
			    // The source has no point, so one character less than the format is consumed.
			    index += _elements[i]._element.length () - 1;
			} else
			    throw new ParseException ("Degres attendus au format: " + _elements[i]._element, index); //$NON-NLS-1$
			break;
		    }
		    case MINUTES:
		    {
			String tmp = source.substring (index, index + _elements[i]._element.length ());
			if (tmp.matches ("\\s*\\d+\\s*")) //$NON-NLS-1$
			{
			    DecimalFormat format = new DecimalFormat (_elements[i]._element);
			    // Minutes add their value divided by 60, so "30" adds 0.5 degrees.
			    value += ((Number) (format.parseObject (tmp.trim ()))).doubleValue () / 60.;
			    index += _elements[i]._element.length ();
			} else
			    throw new ParseException ("Minutes attendues au format: " + _elements[i]._element, index); //$NON-NLS-1$
			break;
		    }
		    case MINUTES_DECIMAL:
		    {
			String tmp = source.substring (index, index + _elements[i]._element.length ());
			if (tmp.matches ("\\s*\\d+\\.\\d+\\s*")) //$NON-NLS-1$
			{
			    DecimalFormat format = new DecimalFormat (_elements[i]._element, symbols);
			    value += ((Number) (format.parseObject (tmp.trim ()))).doubleValue () / 60.;
			    index += _elements[i]._element.length ();
			} else
			    throw new ParseException ("Minutes attendus au format: " + _elements[i]._element, index); //$NON-NLS-1$
			break;
		    }
		    case MINUTES_DECIMAL_SANS_POINT:
		    {
			int indexOfPoint = _elements[i]._element.indexOf ("."); //$NON-NLS-1$
			String tmp = source.substring (index, index + _elements[i]._element.length () - 1);
			String tmpPlusPoint = tmp.substring (0, indexOfPoint) + "." + tmp.substring (indexOfPoint); //$NON-NLS-1$
			if (tmpPlusPoint.matches ("\\s*\\d+\\.\\d+\\s*")) //$NON-NLS-1$
			{
			    DecimalFormat format = new DecimalFormat (_elements[i]._element, symbols);
			    value += ((Number) (format.parseObject (tmpPlusPoint.trim ()))).doubleValue () / 60.;
			    index += _elements[i]._element.length () - 1;
			} else
			    throw new ParseException ("Minutes attendus au format: " + _elements[i]._element, index); //$NON-NLS-1$
			break;
		    }
		    case SECONDS:
		    {
			String tmp = source.substring (index, index + _elements[i]._element.length ());
			if (tmp.matches ("\\s*\\d+\\s*")) //$NON-NLS-1$
			{
			    DecimalFormat format = new DecimalFormat (_elements[i]._element);
			    // Seconds add their value divided by 3600, so "36" adds 0.01 degrees.
			    value += ((Number) (format.parseObject (tmp.trim ()))).doubleValue () / 3600.;
			    index += _elements[i]._element.length ();
			} else
			    throw new ParseException ("Secondes attendues au format: " + _elements[i]._element, index); //$NON-NLS-1$
			break;
		    }
		    case CHARS:
		    {
			String tmp = source.substring (index, index + _elements[i]._element.length ());
			if ( (_elements[i]._element.length () == 1 && _elements[i]._element.equals (" "))
				|| tmp.equals (_elements[i]._element))
			    index += _elements[i]._element.length ();
			else
			    throw new ParseException ("Charactere invalide, chaine attendue: \"" + _elements[i]._element //$NON-NLS-1$
				+ "\"" //$NON-NLS-1$
				+ " lue: \"" + tmp + "\"", index); //$NON-NLS-1$ //$NON-NLS-2$
			break;
		    }
		    default:
			break;
		}
	    }
	} catch (Exception e)
	{
	    e.printStackTrace ();
	    return null;
	}
	value *= sign;
	// pos ends just after the last element read, which may fall short of the end of the source.
	pos.setIndex (index);
	return new Double (value);
    }

    /**
     * Replaces the pattern and its elements; AngleFormatParser.parseFormat reports a bad pattern
     * with a ParseException.
     */
    public void setFormatString (String a_Format) throws ParseException
    {
	_formatString = a_Format;
	_elements = AngleFormatParser.parseFormat (a_Format);
    }

    @Override
    public String toString ()
    {
	return _formatString;
    }

    public boolean isVariableLength ()
    {
	return _variableLength;
    }

    public void setVariableLength (boolean length)
    {
	_variableLength = length;
    }

    public void setVariableLength (String a_String)
    {
	// Boolean parsing gives true only for "true", in any case; every other text, null included,
	// gives false.
	setVariableLength (new Boolean (a_String).booleanValue ());
    }
}
