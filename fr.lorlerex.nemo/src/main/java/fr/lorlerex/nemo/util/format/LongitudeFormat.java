/*
 * Formats and parses longitudes as signed decimal degrees, following a pattern that
 * setFormatString turns, through AngleFormatParser, into an ordered array of ParseElement entries.
 * format walks that array using the absolute value, writing a hemisphere letter or sign and then
 * degree, minute and second fields. A rounding carry is worked out first, so a seconds or
 * decimal-minutes field that rounds up to 60 rolls into the fields above it. parseObject reads the
 * whole source as one number for the free decimal degrees pattern. Otherwise it walks the same
 * array in fixed- or variable-length mode, summing degrees, minutes/60 and seconds/3600 before
 * applying the sign. Only the pattern and the length flag go to and come from XML.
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
 * Longitude format driven by a pattern of parse elements (hemisphere, sign, degrees, minutes,
 * seconds, literal characters), with fixed or variable length parsing.
 */
public class LongitudeFormat extends ExternalizableFormat implements Cloneable
{

    private static final long serialVersionUID = -8382333200124639431L;

    /**
     * Parsed form of _formatString, replaced on each setFormatString; format and both
     * element-driven parsers walk it front to back, so element order is field order in the text.
     */
    protected ParseElement[] _elements;

    /**
     * Pattern text as given; it is what the XML attribute and toString carry, and
     * isFreeDecimalDegrees compares it against one fixed choice.
     */
    protected String _formatString;

    /**
     * Selects parseObjectVariableLength over parseObjectFixedLength; format and the free decimal
     * degrees path ignore it.
     */
    protected boolean _variableLength = false;

    /**
     * Constructor
     */
    public LongitudeFormat()
    {
        super();
        // _elements stays null until setFormatString runs, so format and the element-driven
        // parsers must not be called before it.
        this._formatString = "";
    }

    /**
     * Constructor
     * 
     * @param a_Format
     * @throws UnsupportedEncodingException
     * @throws java.text.ParseException
     */
    public LongitudeFormat(String a_Format) throws ParseException, UnsupportedEncodingException
    {
        this();
        // The pattern is parsed at once, so an invalid pattern fails the constructor with
        // ParseException.
        this.setFormatString(a_Format);
    }

    /**
     * Constructor
     * 
     * @param a_Format
     * @param a_VariableLength
     * @throws UnsupportedEncodingException
     * @throws java.text.ParseException
     */
    public LongitudeFormat(String a_Format, boolean a_VariableLength) throws ParseException,
            UnsupportedEncodingException
    {
        this();
        this.setFormatString(a_Format);
        this.setVariableLength(a_VariableLength);
    }

    /**
     * @see fr.lorlerex.nemo.util.format.ExternalizableFormat#consumeElement(java.lang.String,
     *      java.lang.String, java.lang.String, org.xml.sax.Attributes)
     */
    @Override
    public SAXConsumer consumeElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes)
    {

        // TODO
        // faire les consume plutot que les build ... si besoin est
        return null;
    }

    /**
     * @see fr.lorlerex.nemo.util.format.ExternalizableFormat#consumeCharacters(java.lang.String)
     */
    @Override
    public void consumeCharacters(String a_Characters)
    {
    }

    /**
     * Write xml body
     * 
     * @param a_Writer
     */
    public void writeXMLBodyOn(XMLOutputWriter a_Writer)
    {
        a_Writer.putAttribute(ModelDescription.a_string, this.getFormatString());
        // The flag attribute is written only when true; buildFromElement leaves a fresh format at
        // fixed length when it is absent, so the round trip holds.
        if (this._variableLength) a_Writer.putAttribute(ModelDescription.a_vari, this._variableLength);
    }

    /**
     * Write xml element
     * 
     * @param a_Writer
     */
    @Override
    public void writeXMLOn(XMLOutputWriter a_Writer)
    {
        // Writes one longitude element whose attributes come from writeXMLBodyOn.
        a_Writer.openTag(ModelDescription.node_fLongitude);
        this.writeXMLBodyOn(a_Writer);
        a_Writer.closeTag();
    }

    /**
     * Write xml element
     * 
     * @param a_Stream
     */
    public void writeXMLOn(FileOutputStream a_Stream)
    {
        // On construit l'objet XMLOutputWriter
        XMLOutputWriter writer = new XMLOutputWriter(a_Stream);
        // A new writer is built over the stream on each call, and the element goes out through the
        // XMLOutputWriter overload.
        this.writeXMLOn(writer);
    }

    /**
     * @return String the format pattern
     */
    public String getFormatString()
    {
        return this._formatString;
    }

    /**
     * @param a_URI
     * @param a_LocalName
     * @param a_QName
     * @param a_Attributes
     * @throws SAXException
     */
    public void buildFromElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes)
            throws SAXException
    {
        // Each attribute is optional: without the string attribute the current pattern stays, and
        // without the flag the current length mode stays. Any failure, such as a pattern
        // AngleFormatParser rejects, reaches the XML reader as a SAXException wrapping it.
        try {
            String tmp;
            if ((tmp = a_Attributes.getValue(ModelDescription.a_string)) != null) {
                this.setFormatString(tmp);
            }

            if ((tmp = a_Attributes.getValue(ModelDescription.a_vari)) != null) {
                // Uses the String overload, where only "true" in any letter case means variable
                // length.
                this.setVariableLength(tmp);
            }

        }
        catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * @see java.text.Format#clone()
     */
    @Override
    public Object clone()
    {
        try {
            // Rebuilt from the pattern and flag instead of copying fields, so the copy gets its
            // own _elements array from a fresh parse.
            return new LongitudeFormat(new String(this._formatString), this._variableLength);
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * @see java.text.Format#format(java.lang.Object, java.lang.StringBuffer,
     *      java.text.FieldPosition)
     */
    @Override
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos)
    {
        // obj must be a Double; pos is neither read nor updated. Every numeric field is built from
        // the absolute value, and the sign only chooses the hemisphere letter or the sign
        // character.
        double value = (Double) obj;
        // US symbols fix the decimal separator as a point, which the SANS_POINT cases strip with
        // replace and the parsers expect.
        Locale locale = Locale.US;
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(locale);

        int size = 0;
        // Worked out once before the loop so that degrees, minutes and seconds agree. For
        // 10°59'59.99" with a whole-seconds field, the seconds round to 60, so DEGREES writes 11,
        // MINUTES 0 and SECONDS 0 rather than 10°59'60.
        boolean carry = this.secondsCarry(Math.abs(value), symbols);

        for (int i = 0; i < this._elements.length; i++) {
            // The pattern length is the output width for padding; the SANS_POINT cases use one
            // less.
            size = this._elements[i]._element.length();
            switch (this._elements[i]._type) {
                case HEMISPHERE:
                    // Zero counts as east, and as plus in the SIGN case; -0.0 >= 0.0 is also true
                    // in Java, so negative zero prints E or + as well.
                    if (value >= 0.0) {
                        toAppendTo.append('E');
                    }
                    else {
                        toAppendTo.append('W');
                    }

                    break;
                case SIGN:
                    if (value >= 0.0) {
                        toAppendTo.append('+');
                    }
                    else {
                        toAppendTo.append('-');
                    }

                    break;
                case DEGREES:
                    double val = Math.abs(value);
                    double degrees = Math.floor(val);
                    // Degrees are floored, so 12.9 gives 12 and the fraction goes to the minute
                    // and second fields. The carry adds one only when the minutes are 59, the one
                    // case where a rounded-up 60 spills into the next degree.
                    if (carry && wholeMinutes((val - degrees) * 60.0) == 59) degrees++;
                    DecimalFormat format = new DecimalFormat(this._elements[i]._element, symbols);
                    // Zero-padded, e.g. 5 with a three-character pattern gives 005; the other
                    // numeric fields are space-padded.
                    toAppendTo.append(this.paddedZeros(format.format(degrees), size));
                    break;
                case DEGREES_DECIMAL:
                    val = Math.abs(value);
                    format = new DecimalFormat(this._elements[i]._element, symbols);
                    // The whole value is written as decimal degrees, so no carry applies; padding
                    // is spaces on the left up to the pattern length.
                    toAppendTo.append(this.padded(format.format(val), size));
                    break;
                case DEGREES_DECIMAL_SANS_POINT:
                    // Written as the parser reads it: without the point, one character shorter
                    // than the pattern.
                    val = Math.abs(value);
                    format = new DecimalFormat(this._elements[i]._element, symbols);
                    // e.g. 12.5 with pattern 00.00 formats as 12.50 and is written as 1250 in four
                    // characters.
                    toAppendTo.append(this.padded(format.format(val).replace(".", ""), size - 1));
                    break;
                case MINUTES:
                    val = Math.abs(value);
                    degrees = Math.floor(val);
                    double minutes = (val - degrees) * 60.0;
                    double mins = wholeMinutes(minutes);
                    // On carry the minute rolls forward: 14 becomes 15, or 59 becomes 0 with
                    // DEGREES having already added the degree.
                    if (carry) mins = (mins + 1) % 60;
                    format = new DecimalFormat(this._elements[i]._element, symbols);
                    toAppendTo.append(this.padded(format.format(mins), size));
                    break;
                case MINUTES_DECIMAL:
                    val = Math.abs(value);
                    degrees = Math.floor(val);
                    minutes = (val - degrees) * 60.0;
                    // A carry here means these minutes rounded to 60, so 0 is written and DEGREES
                    // supplies the extra degree.
                    if (carry) minutes = 0;
                    format = new DecimalFormat(this._elements[i]._element, symbols);
                    toAppendTo.append(this.padded(format.format(minutes), size));
                    break;
                case MINUTES_DECIMAL_SANS_POINT:
                    val = Math.abs(value);
                    degrees = Math.floor(val);
                    minutes = (val - degrees) * 60.0;
                    if (carry) minutes = 0;
                    format = new DecimalFormat(this._elements[i]._element, symbols);
                    // Same carry rule as MINUTES_DECIMAL; the point is then removed as in the
                    // degrees case.
                    toAppendTo.append(this.padded(format.format(minutes).replace(".", ""), size - 1));
                    break;
                case SECONDS:
                    val = Math.abs(value);
                    degrees = Math.floor(val);
                    minutes = (val - degrees) * 60.0;
                    mins = wholeMinutes(minutes);
                    // Seconds are what is left after the whole minutes. Math.max stops a negative
                    // remainder when wholeMinutes has nudged a value just under a minute up to it,
                    // e.g. minutes 29.9999999999 give mins 30 and seconds 0 rather than a tiny
                    // negative.
                    double seconds = Math.max(0.0, minutes - mins) * 60.0;
                    // The rounded 60 is written as 0; MINUTES has already counted the extra
                    // minute.
                    if (carry) seconds = 0;
                    format = new DecimalFormat(this._elements[i]._element, symbols);
                    toAppendTo.append(this.padded(format.format(seconds), size));
                    break;
                case CHARS:
                    // Literal text is copied verbatim.
                    toAppendTo.append(this._elements[i]._element);
                    break;
                // Any other element type writes nothing.
                default:
                    break;
            }
        }

        return toAppendTo;
    }

    /**
     * Whole minutes of a minutes value, one that a floating error puts just under a whole minute included
     */
    private static double wholeMinutes(double minutes)
    {
        // The 1e-9 nudge makes e.g. 29.9999999997, left by floating error in (val - degrees) * 60,
        // count as 30 rather than 29. The cap at 59 stops a nudged 59.9999999999 from becoming
        // minute 60.
        return Math.min(59, Math.floor(minutes + 1e-9));
    }

    /**
     * Tells whether the seconds, or the decimal minutes, once rounded by their pattern, reach 60
     */
    private boolean secondsCarry(double val, DecimalFormatSymbols symbols)
    {
        // val must be non-negative, as format passes Math.abs. Only the first SECONDS or
        // decimal-minutes element decides: its value is formatted with that element's own pattern
        // and read back, so DecimalFormat's rounding (half-even by default) decides whether it
        // reaches 60. For example, seconds of 59.7 under a pattern without decimals format as 60
        // and give true.
        for (int i = 0; i < this._elements.length; i++) {
            boolean decimalMinutes = this._elements[i]._type == ParseElementType.MINUTES_DECIMAL
                || this._elements[i]._type == ParseElementType.MINUTES_DECIMAL_SANS_POINT;
            if (this._elements[i]._type == ParseElementType.SECONDS || decimalMinutes) {
                double minutes = (val - Math.floor(val)) * 60.0;
                double seconds = Math.max(0.0, minutes - wholeMinutes(minutes)) * 60.0;
                DecimalFormat format = new DecimalFormat(this._elements[i]._element, symbols);
                try {
                    return format.parse(format.format(decimalMinutes ? minutes : seconds)).doubleValue() >= 60.0;
                }
                catch (ParseException e) {
                    // A formatted value that does not read back counts as no carry.
                    return false;
                }
            }
        }
        // With no seconds or decimal-minutes element, no field is rounded into 60, so there is no
        // carry.
        return false;
    }

    /**
     * @param a_URI
     * @param a_LocalName
     * @param a_QName
     * @param a_Attributes
     * @return SAXConsumer the built LongitudeFormat
     * @throws SAXException
     */
    public static SAXConsumer fromElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes)
            throws SAXException
    {
        try {
            LongitudeFormat tmp;
            // Starts from an empty format, so the element needs the string attribute for the
            // result to format or parse by elements; failures come back as SAXException.
            tmp = new LongitudeFormat();
            tmp.buildFromElement(a_URI, a_LocalName, a_QName, a_Attributes);
            return tmp;
        }
        catch (Exception e) {
            throw new SAXException(e);
        }
    }

    /**
     * @param args
     */
    public static void main(String[] args)
    {
        try {

            // Manual round-trip check: args[0] is the pattern and args[1] the text, and the parsed
            // double and its reformatting are both printed. Format.parseObject(String) throws
            // ParseException when parsing returns null with pos unmoved, and that lands in the
            // catch.
            LongitudeFormat format = new LongitudeFormat(args[0]);
            double value = ((Number) format.parseObject(args[1])).doubleValue();

            System.out.println(value);
            System.out.println("out: " + format.format(value));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param a_String
     * @param a_Size
     * @return String
     */
    public String padded(String a_String, int a_Size)
    {
        StringBuffer buf = new StringBuffer();
        // Left-pads with spaces up to a_Size; a longer string is returned whole and never cut,
        // e.g. padded("7", 3) gives "  7" and padded("123", 2) gives "123".
        for (int index = a_String.length(); index < a_Size; index++) {
            buf.append(' ');
        }

        buf.append(a_String);
        return buf.toString();
    }

    /**
     * @param a_String
     * @param a_Size
     * @return String
     */
    public String paddedZeros(String a_String, int a_Size)
    {
        StringBuffer buf = new StringBuffer();
        // Same as padded but with '0'; format only passes absolute values here, so no minus sign
        // ends up behind the zeros.
        for (int index = a_String.length(); index < a_Size; index++) {
            buf.append('0');
        }

        buf.append(a_String);
        return buf.toString();
    }

    /**
     * @see java.text.Format#parseObject(java.lang.String, java.text.ParsePosition)
     */
    @Override
    public Object parseObject(String source, ParsePosition pos)
    {
        Object obj = null;
        try {
            if ( this.isFreeDecimalDegrees() ) {
                // The whole source must be one number; any failure, NumberFormatException
                // included, ends in the catch below with pos unchanged.
                obj = Double.valueOf(source);
                // on positionne l'index de parsage en fin de chaine
                pos.setIndex(source.length());
                return obj;
            }
            else if (this._variableLength) {
                // Both parsers start at pos's index and report their end through pos; on failure
                // pos is left at, or put back to, that start.
                obj = this.parseObjectVariableLength(source, pos);
            }
            else {
                obj = this.parseObjectFixedLength(source, pos);
            }
            return obj;
        }
        catch (Exception e) {
            // The message is kept in errorMessage and null is returned; with pos unmoved,
            // Format.parseObject(String) then raises a ParseException for the caller.
            this.errorMessage = e.getMessage();
            return null;
        }
    }

    /**
     * @return true if the format is the free decimal degrees format
     */
    public boolean isFreeDecimalDegrees()
    {
        // Exact, case-sensitive match with one editor choice; for that pattern parseObject never
        // touches _elements.
        return this._formatString.equals(EditStationForm.LATLON_CHOICE_DEC_DEGREES_FOR_FILES_WITH_SEP);
    }

    /**
     * @param source
     * @param pos
     * @return Object
     * @throws Exception
     */
    public Object parseObjectVariableLength(String source, ParsePosition pos) throws Exception
    {
        double value = 0.0;
        double sign = 1.0;
        String tmp;

        int index = pos.getIndex();
        // start is kept so pos can be put back there on failure.
        int start = index;
        Locale locale = Locale.US;
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(locale);

        try {
            // The loop also stops when the source runs out, so a source that ends early returns
            // the fields read so far without error, e.g. "12" under a degrees-then-minutes pattern
            // gives 12.0.
            for (int i = 0; i < this._elements.length && index < source.length(); i++) {
                switch (this._elements[i]._type) {
                    case HEMISPHERE:
                        // One character; the loop test index < source.length() keeps the substring
                        // in bounds.
                        tmp = source.substring(index, index + 1);

                        if (tmp.equals("E")) {
                            sign = 1.0;
                        }
                        else if (tmp.equals("W") || tmp.equals("O")) {
                            // Both "W" and "O" give a negative value; any character other than
                            // these and "E" fails.
                            sign = -1.0;
                        }
                        else {
                            throw new ParseException(Intern.errorParseCoordW, index);
                        }
                        index++;
                        break;

                    case SIGN:
                        tmp = source.substring(index, index + 1);
                        // A blank sign position reads as plus.
                        if (tmp.equals("+") || tmp.equals(" ") || tmp.equals("")) {
                            sign = 1.0;
                        }
                        else if (tmp.equals("-")) {
                            sign = -1.0;
                        }
                        else {
                            throw new ParseException(Intern.errorParseSign, index);
                        }
                        index++;
                        break;

                    case DEGREES:
                        tmp = source;
                        DecimalFormat format = new DecimalFormat(this._elements[i]._element);
                        // DecimalFormat reads as many digits as it finds from pos onward, so the
                        // pattern's width does not limit the field, e.g. "123 30" reads 123 and
                        // stops at the space. If no number is found it returns null, the cast
                        // fails and the catch below handles it.
                        value += ((Number) format.parseObject(tmp, pos)).doubleValue();
                        index = pos.getIndex();
                        break;
                    case DEGREES_DECIMAL:
                        tmp = source;
                        format = new DecimalFormat(this._elements[i]._element, symbols);
                        value += ((Number) format.parseObject(tmp, pos)).doubleValue();
                        index = pos.getIndex();
                        break;
                    case MINUTES:
                        tmp = source;
                        format = new DecimalFormat(this._elements[i]._element);
                        // Minutes become degrees, e.g. 30 adds 0.5.
                        value += ((Number) format.parseObject(tmp, pos)).doubleValue() / 60.0;
                        index = pos.getIndex();
                        break;
                    case MINUTES_DECIMAL:
                        tmp = source;
                        format = new DecimalFormat(this._elements[i]._element, symbols);
                        value += ((Number) format.parseObject(tmp, pos)).doubleValue() / 60.0;
                        index = pos.getIndex();
                        break;
                    case SECONDS:
                        tmp = source;
                        format = new DecimalFormat(this._elements[i]._element);
                        // Seconds become degrees, e.g. 36 adds 0.01.
                        value += ((Number) format.parseObject(tmp, pos)).doubleValue() / 3600.0;
                        index = pos.getIndex();
                        break;
                    case CHARS:
                        tmp = source.substring(index, index + this._elements[i]._element.length());

                        // A single-space literal accepts any one character there and skips it;
                        // other literals must match exactly. A literal running past the end of the
                        // source makes substring throw, which fails the parse.
                        if ( (this._elements[i]._element.length() == 1 && this._elements[i]._element.equals(" "))
                                || tmp.equals(this._elements[i]._element)) {
                            index += this._elements[i]._element.length();
                        }
                        else {
                            throw new ParseException(String.format(Intern.errorParseChar, this._elements[i]._element,
                                    tmp), index);
                        }
                        break;
                    // Any other element type consumes nothing.
                    default:
                        break;
                }
                // Keeps pos in step with index so that the next DecimalFormat parse starts where
                // this element ended.
                pos.setIndex(index);
            }

        }
        catch (Exception e) {
            System.out.println("exception " + e.getMessage());
            // pos goes back to start so the caller sees no progress; the cause is rethrown
            // wrapped.
            pos.setIndex(start);
            throw new Exception(e);

        }

        // The sign applies once to the sum, e.g. W 10 30 as degrees and minutes gives -(10 + 0.5)
        // = -10.5.
        value *= sign;
        return new Double(value);

    }

    /**
     * Fonction permettant de remplacer les espaces par des zéro
     * 
     * @param source
     * @return the source with spaces replaced by zeros, the sign kept in front
     */
    protected String replaceSpacesByZeros(String source)
    {
        // Turns " -5" into "0-5". Since that starts with '0' and holds '-', the first '-' becomes
        // '0' and then the first '0' becomes '-', giving "-05": the sign moves to the front at the
        // same length. The replaced text is returned only in such a case; otherwise the source
        // comes back as given, e.g. " 12" stays " 12", and the \s* in the fixed-length checks
        // absorbs the space.
        String tmp = source.replace(' ', '0');
        if (tmp.startsWith("0")) {
            if (tmp.contains("+")) {
                tmp = tmp.replaceFirst("\\+", "0");
                tmp = tmp.replaceFirst("0", "\\+");
                source = tmp;
            }
            if (tmp.contains("-")) {
                tmp = tmp.replaceFirst("\\-", "0");
                tmp = tmp.replaceFirst("0", "\\-");
                source = tmp;
            }
        }

        return source;
    }

    /**
     * @param source
     * @param pos
     * @return Object
     * @throws Exception
     */
    public Object parseObjectFixedLength(String source, ParsePosition pos) throws Exception
    {
        double value = 0.0;
        double sign = 1.0;
        String tmp;

        // pos is only read here and is set once at the end, on success.
        int index = pos.getIndex();
        Locale locale = Locale.US;
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(locale);

        try {
            // on remplace tous les espaces par des '0'
            source = this.replaceSpacesByZeros(source);
            // Each element takes exactly its pattern's length in characters, one less for the
            // SANS_POINT kinds, so fields must sit at fixed columns. As in the variable-length
            // parser, a source that runs out ends the loop without error.
            for (int i = 0; i < this._elements.length && index < source.length(); i++) {
                switch (this._elements[i]._type) {
                    case HEMISPHERE:
                        tmp = source.substring(index, index + 1);
                        if (tmp.equals("E")) {
                            sign = 1.0;
                        }
                        else if (tmp.equals("W") || tmp.equals("O")) {
                            sign = -1.0;
                        }
                        else {
                            throw new ParseException(Intern.errorParseCoordW, index);
                        }
                        index++;
                        break;
                    case SIGN:
                        tmp = source.substring(index, index + 1);
                        if (tmp.equals("+") || tmp.equals(" ") || tmp.equals("")) {
                            sign = 1.0; // positif
                        }
                        else if (tmp.equals("-")) {
                            sign = -1.0; // negatif
                        }
                        else {
                            throw new ParseException(Intern.errorParseSign, index);
                        }
                        index++;
                        break;
                    case DEGREES:
                        tmp = source.substring(index, index + this._elements[i]._element.length());
                        // The slice must be digits, optionally surrounded by spaces. It is trimmed
                        // before parsing, and index moves by the full width whatever the digit
                        // count, e.g. a three-character pattern on "045" reads 45.
                        if (tmp.matches("\\s*\\d+\\s*")) {
                            // The format is ok
                            DecimalFormat format = new DecimalFormat(this._elements[i]._element);
                            value += ((Number) format.parseObject(tmp.trim())).doubleValue();
                            index += this._elements[i]._element.length();
                        }
                        else {
                            throw new ParseException(MessageFormat.format(Intern.errorParseDegres,
                                    this._elements[i]._element), index);
                        }
                        break;
                    case DEGREES_DECIMAL:
                        int endIndex = index + this._elements[i]._element.length();
                        tmp = source.substring(index, endIndex);
                        // Needs digits on both sides of a point: "12.50" passes, while "12." and
                        // "1250" fail.
                        if (tmp.matches("\\s*\\d+\\.\\d+\\s*")) {
                            // The format is ok
                            DecimalFormat format = new DecimalFormat(this._elements[i]._element, symbols);
                            value += ((Number) format.parseObject(tmp.trim())).doubleValue();
                            index += this._elements[i]._element.length();
                        }
                        else {
                            throw new ParseException(MessageFormat.format(Intern.errorParseDegres,
                                    this._elements[i]._element), index);
                        }
                        break;
                    case DEGREES_DECIMAL_SANS_POINT:
                        int indexOfPoint = this._elements[i]._element.indexOf(".");

                        tmp = source.substring(index, index + this._elements[i]._element.length() - 1);
                        // The point goes back where the pattern has it: pattern 00.00 and slice
                        // "1250" give "12.50", i.e. 12.5 degrees. A pattern without a point makes
                        // substring throw, and the parse fails.
                        String tmpPlusPoint = tmp.substring(0, indexOfPoint) + "." + tmp.substring(indexOfPoint);
                        if (tmpPlusPoint.matches("\\s*\\d+\\.\\d+\\s*")) {
                            // The format is ok
                            DecimalFormat format = new DecimalFormat(this._elements[i]._element, symbols);
                            value += ((Number) format.parseObject(tmpPlusPoint.trim())).doubleValue();
                            // the source has no point, so it is one character shorter than the pattern
                            index += this._elements[i]._element.length() - 1;
                        }
                        else {
                            throw new ParseException(MessageFormat.format(Intern.errorParseDegres,
                                    this._elements[i]._element), index);
                        }
                        break;
                    case MINUTES:
                        tmp = source.substring(index, index + this._elements[i]._element.length());
                        if (tmp.matches("\\s*\\d+\\s*")) {
                            // The format is ok
                            DecimalFormat format = new DecimalFormat(this._elements[i]._element);
                            // e.g. "30" adds 0.5 degree.
                            value += ((Number) format.parseObject(tmp.trim())).doubleValue() / 60.0;
                            index += this._elements[i]._element.length();
                        }
                        else {
                            throw new ParseException(MessageFormat.format(Intern.errorParseMinutes,
                                    this._elements[i]._element), index);
                        }
                        break;
                    case MINUTES_DECIMAL:
                        tmp = source.substring(index, index + this._elements[i]._element.length());

                        if (tmp.matches("\\s*\\d+\\.\\d+\\s*")) {
                            // The format is ok
                            DecimalFormat format = new DecimalFormat(this._elements[i]._element, symbols);
                            value += ((Number) format.parseObject(tmp.trim())).doubleValue() / 60.0;
                            index += this._elements[i]._element.length();
                            // The break is inside the success branch and the else always throws,
                            // so control never falls into the next case.
                            break;
                        }
                        else {
                            throw new ParseException(MessageFormat.format(Intern.errorParseMinutes,
                                    this._elements[i]._element), index);
                        }

                    case MINUTES_DECIMAL_SANS_POINT:
                        indexOfPoint = this._elements[i]._element.indexOf(".");

                        tmp = source.substring(index, index + this._elements[i]._element.length() - 1);
                        // As for degrees, e.g. pattern 00.000 on "30500" gives "30.500", adding
                        // 30.5 / 60.
                        tmpPlusPoint = tmp.substring(0, indexOfPoint) + "." + tmp.substring(indexOfPoint);
                        if (tmpPlusPoint.matches("\\s*\\d+\\.\\d+\\s*")) {
                            // The format is ok
                            DecimalFormat format = new DecimalFormat(this._elements[i]._element, symbols);
                            value += ((Number) format.parseObject(tmpPlusPoint.trim())).doubleValue() / 60.0;
                            index += this._elements[i]._element.length() - 1;
                        }
                        else {
                            throw new ParseException(MessageFormat.format(Intern.errorParseMinutes,
                                    this._elements[i]._element), index);
                        }
                        break;
                    case SECONDS:
                        tmp = source.substring(index, index + this._elements[i]._element.length());
                        if (tmp.matches("\\s*\\d+\\s*")) {
                            // The format is ok
                            DecimalFormat format = new DecimalFormat(this._elements[i]._element);
                            // e.g. "36" adds 0.01 degree.
                            value += ((Number) format.parseObject(tmp.trim())).doubleValue() / 3600.0;
                            index += this._elements[i]._element.length();
                        }
                        else {
                            throw new ParseException(MessageFormat.format(Intern.errorParseSeconds,
                                    this._elements[i]._element), index);
                        }
                        break;
                    case CHARS:
                        tmp = source.substring(index, index + this._elements[i]._element.length());
                        // Same literal rule as the variable-length parser: a single-space literal
                        // accepts any character.
                        if ( (this._elements[i]._element.length() == 1 && this._elements[i]._element.equals(" "))
                                || tmp.equals(this._elements[i]._element)) {
                            index += this._elements[i]._element.length();
                        }
                        else {
                            throw new ParseException(String.format(Intern.errorParseChar,
                                    this._elements[i]._element, tmp), index);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        catch (Exception e) {
            System.out.println("exception " + e.getMessage());
            // Unlike the variable-length parser, pos is never changed on failure, so it is still
            // at the caller's start.
            throw new Exception(e);

        }

        value *= sign;
        // pos ends after the last element read, which falls short of the source end when the
        // source is longer than the pattern.
        pos.setIndex(index);
        return new Double(value);

    }

    /**
     * @param a_Format
     * @throws UnsupportedEncodingException
     * @throws java.text.ParseException
     */
    public void setFormatString(String a_Format) throws ParseException, UnsupportedEncodingException
    {
        // _formatString is assigned first; if parseFormat throws, _elements still holds the
        // previous array.
        this._formatString = a_Format;
        this._elements = AngleFormatParser.parseFormat(a_Format);
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        return this._formatString;
    }

    /**
     * @return Returns the variableLength.
     */
    public boolean isVariableLength()
    {
        return this._variableLength;
    }

    /**
     * @param length The variableLength to set.
     */
    public void setVariableLength(boolean length)
    {
        this._variableLength = length;
    }

    /**
     * @param a_String
     */
    public void setVariableLength(String a_String)
    {
        // new Boolean(String) is true only for "true" in any letter case; any other text, null
        // included, gives false.
        this.setVariableLength(new Boolean(a_String).booleanValue());
    }

    /**
     * @param fragment
     * @param latlon
     * @return the value of the fragment's column in the separated line
     */
    public Double parseFreeDecimalDegrees(Fragment fragment, String latlon) throws ParseException
    {
        // The separator comes from the current model via the Nemo singleton; null means the data
        // is not separated, and the method refuses it.
        String separator = Nemo.getInstance().getDomain().getMedia().getModel().getSeparatorForSplit();
        if ( separator != null ) {
            try {
                // One leading separator is dropped, e.g. with ';' the line ";1.5;43.2" becomes
                // "1.5;43.2".
                if ( latlon.startsWith(separator) ) {
                    latlon = latlon.substring(latlon.indexOf(separator) + 1, latlon.length());
                }
                // split treats the separator as a regular expression, and getColNb counts from 1:
                // column 2 of "1.5;43.2" gives 43.2. fragment must be a CsvFragment; a failed
                // cast, a missing column or a bad number all become the same ParseException.
                return Double.valueOf(latlon.split(separator)[( (CsvFragment) fragment ).getColNb() - 1]);
            }
            catch (Exception e) {
                throw new ParseException("error", 0);
            }
        } else {
            throw new ParseException("error: can not use FreeDecimalDegrees format on files which are not using a separator", 0);
        }

    }

}
