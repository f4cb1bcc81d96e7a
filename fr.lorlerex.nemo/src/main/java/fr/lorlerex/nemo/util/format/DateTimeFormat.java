/*
 * Formats and parses date-times held as milliseconds since the epoch, driven by a format string
 * that DateTimeFormatParser splits into typed elements. format walks the elements in order and
 * appends each GMT calendar field through a DecimalFormat built from that element's pattern, while
 * parseObject walks the same elements, taking a fixed number of characters per element into a
 * non-lenient GMT calendar, or hands the rest of the text to DateUtils when the format is the ISO
 * choice. A reference date anchors the decimal-day element both ways. The format string and
 * reference date go to and come from XML attributes, and setFormatString must run before format,
 * parseObject or getFormatSize.
 */
package fr.lorlerex.nemo.util.format;

import com.fenvarex.xml.SAXConsumer;
import com.fenvarex.xml.XMLOutputWriter;
import fr.lorlerex.nemo.input.ModelDescription;
import fr.lorlerex.nemo.util.DateUtils;
import fr.lorlerex.nemo.util.Formatter;
import fr.lorlerex.nemo.util.Global;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.FieldPosition;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * DateTimeFormat permet de gerer le format d'une date.
 * Un format correspond a une composition d'elements de tous types (annee, mois, jour, heures,...)
 */
public class DateTimeFormat extends ExternalizableFormat
    implements Cloneable
{

    /**
     * Leaves _elements null and the format string a single blank, so setFormatString must be
     * called before formatting or parsing.
     */
    public DateTimeFormat()
    {
    };

    /**
     * Parses the format first, so a bad pattern throws before the reference date is stored.
     */
    public DateTimeFormat(String a_Format, long a_RefDate) throws ParseException, UnsupportedEncodingException
    {
        this();
        setFormatString(a_Format);
        setRefDate(a_RefDate);
    };

    /**
     * Uses 0 as reference date, which makes decimal days count from the epoch.
     */
    public DateTimeFormat(String a_Format) throws ParseException, UnsupportedEncodingException
    {
        this();
        setFormatString(a_Format);
        setRefDate(0L);
    }

    // pour saxconsumable interface
    public SAXConsumer consumeElement(String a_URI, String a_LocalName, String a_QName,
                                      Attributes a_Attributes) throws SAXException
    {
        // Every child element is refused with null and text is ignored below, so the format is
        // read from its attributes alone.
        return null;
    }

    public void consumeCharacters(String a_Characters) throws SAXException
    {
    }

    public void writeXMLBodyOn(XMLOutputWriter a_Writer)
    {
        // These two attribute names are the ones buildFromElement reads back, so the pair
        // round-trips through XML.
        a_Writer.putAttribute(ModelDescription.a_string, getFormatString());
        a_Writer.putAttribute("refDate", getRefDate());
    }

    public void writeXMLOn(XMLOutputWriter a_Writer)
    {
        // Wraps the attributes in a node_fDate tag.
        a_Writer.openTag(ModelDescription.node_fDate);
        writeXMLBodyOn(a_Writer);
        a_Writer.closeTag();
    }

    public void writeXMLOn(OutputStream a_Stream)
    {
        // The writer is created on the stream and left open after writing.
        XMLOutputWriter writer = new XMLOutputWriter(a_Stream);
        writeXMLOn(writer);
    }

    public String getFormatString()
    {
        return _formatString;
    }

    public long getRefDate()
    {
        return _refDate;
    }

    public void setRefDate(long x)
    {
        _refDate = x;
    }


    /**
     * A string that is not a valid long leaves the current reference date unchanged, with no error
     * reported.
     */
    public void setRefDate(String a_String)
    {
        try
        {
            setRefDate(Long.parseLong(a_String));
        }
        catch (Exception e)
        {
        }
    }

    public void buildFromElement(String a_URI, String a_LocalName, String a_QName,
                                 Attributes a_Attributes) throws SAXException
    {
        try
        {
            String tmp;
            // A missing attribute keeps the current value; a bad format pattern is rethrown as
            // SAXException, while a bad refDate is silently ignored by setRefDate.
            if ((tmp = a_Attributes.getValue(ModelDescription.a_string)) != null)
                setFormatString(tmp);

            if ((tmp = a_Attributes.getValue("refDate")) != null)
                setRefDate(tmp);
        }
        catch (Exception e)
        {
            throw new SAXException(e);
        }
    }

    public Object clone()
    {
        try
        {
            // The copy is rebuilt from the format string only, so its reference date is 0 and its
            // ISO precision unset; any failure yields null.
            return new DateTimeFormat(new String(_formatString));
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * formate une heure comme demander dans le format
     *
     * @param   obj la date en millisecondes (Long)
     * @param   toAppendTo
     * @param   pos
     *
     * @return  toAppendTo complete
     */
    public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos)
    {
        // obj must be a Long: another type throws ClassCastException and null throws
        // NullPointerException.
        Long dateTime = (Long) obj;
        Date value = new Date(dateTime.longValue());

        DecimalFormat format = null;
        // All fields are read in GMT and numbers use US symbols, so output does not depend on the
        // machine's zone or locale.
        TimeZone tz = TimeZone.getTimeZone("GMT");
        Locale locale = Locale.US;
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(locale);
        Calendar cal = Calendar.getInstance(tz);
        cal.setTime(value);
        for (int i = 0; i < _elements.length; i++)
        {
            switch (_elements[i]._type)
            {
                case MINUTES:
                    // Each pattern letter becomes a DecimalFormat zero, so "mm" becomes "00" and 5
                    // minutes prints as "05".
                    format = new DecimalFormat(_elements[i]._element.replace('m', '0'));
                    toAppendTo.append(format.format(cal.get(Calendar.MINUTE)));
                    break;
                case SECONDS:
                    format = new DecimalFormat(_elements[i]._element.replace('s', '0'));
                    toAppendTo.append(format.format(cal.get(Calendar.SECOND)));
                    break;
                case MILLISECONDS:
                    // US symbols force a dot separator; with "ss.sss" turned into "00.000", 7 s
                    // 250 ms gives 7.25 and prints "07.250".
                    format = new DecimalFormat(_elements[i]._element.replace('s', '0'), symbols);
                    float milliseconds = cal.get(Calendar.SECOND) + cal.get(Calendar.MILLISECOND) / 1000f;
                    toAppendTo.append(format.format(milliseconds));
                    break;
                case CHARS:
                    toAppendTo.append(_elements[i]._element);
                    break;
                case YEAR:
                    format = new DecimalFormat(_elements[i]._element.replace('y', '0'));
                    int year = cal.get(Calendar.YEAR);
                    // Two-letter years print without century: 1987 gives 87 and 2024 gives 24 with
                    // "yy".
                    if (_elements[i]._element.length() <= 2)
                        if (year >= 2000)
                            year -= 2000;
                        else
                            year -= 1900;
                    toAppendTo.append(format.format(year));
                    break;
                case YEAR19:
                    format = new DecimalFormat(_elements[i]._element.replace('r', '0'));
                    year = cal.get(Calendar.YEAR);
                    // Two-letter years always drop 1900, so 1987 prints "87".
                    if (_elements[i]._element.length() <= 2)
                        year -= 1900;
                    toAppendTo.append(format.format(year));
                    break;

                case MONTH:
                    format = new DecimalFormat(_elements[i]._element.replace('M', '0'));
                    // Calendar months start at 0, hence the +1: March gives 2+1 and "MM" prints
                    // "03".
                    toAppendTo.append(format.format(cal.get(Calendar.MONTH) + 1));
                    break;
                case DAY:
                    format = new DecimalFormat(_elements[i]._element.replace('d', '0'));
                    toAppendTo.append(format.format(cal.get(Calendar.DAY_OF_MONTH)));
                    break;
                case HOURS12:
                    format = new DecimalFormat(_elements[i]._element.replace('h', '0'));
                    // Calendar.HOUR runs 0 to 11, so noon and midnight print as 0.
                    toAppendTo.append(format.format(cal.get(Calendar.HOUR)));
                    break;
                case HOURS24:
                    format = new DecimalFormat(_elements[i]._element.replace('h', '0'));
                    toAppendTo.append(format.format(cal.get(Calendar.HOUR_OF_DAY)));
                    break;
                case DAY_DECIMAL:
                    // Counts days from the reference date as a fraction: 129600000 ms after it
                    // gives 1.5, which "ddd.dd" (pattern "000.00") prints as "001.50".
                    format = new DecimalFormat(_elements[i]._element.replace('d', '0'), symbols);
                    long day = dateTime.longValue() - getRefDate();
                    double dayDecimal = day / 86400000.0;
                    toAppendTo.append(format.format(dayDecimal));
                    break;
                case AMPM:
                    int amPm = cal.get(Calendar.AM_PM);
                    if (amPm == Calendar.AM)
                        toAppendTo.append("AM");
                    else
                        toAppendTo.append("PM");
                    break;
                // Element types handled only by parseObject, such as SECONDSD and HOURSDEC, append
                // nothing here.
                default:
                    break;
            }
        }
        return toAppendTo;
    }

    public static SAXConsumer fromElement(String a_URI, String a_LocalName, String a_QName, Attributes a_Attributes)
            throws SAXException
    {
        try
        {
            // Builds a fresh instance from the attributes and wraps any failure in SAXException.
            DateTimeFormat tmp = new DateTimeFormat();
            tmp.buildFromElement(a_URI, a_LocalName, a_QName, a_Attributes);
            return tmp;
        }
        catch (Exception e)
        {
            throw new SAXException(e);
        }
    }

 	// essai
    public static void main(String[] args)
    {
         try
         {
         // Console check of Formatter's latitude and longitude output; it uses no member of this
         // class.
         Formatter formatter = new Formatter();
         System.out.println("latitude ===>" + formatter.formatLatitude("NDD MM.mm", -66.111));
         System.out.println("longitude ===>" + formatter.formatLongitude("NDDD MM.mm", 126.111));
                } catch(Exception e) 
                {
                	e.printStackTrace();
                	System.out.println(">>>>"+e.getMessage());
                }

    }

    /**
     * Complete la chaine avec des espaces a gauche jusqu'a la taille demandee
     *
     * @param   a_String
     * @param   a_Size
     *
     * @return  la chaine completee
     */
    public String padded(String a_String, int a_Size)
    {
        StringBuffer buf = new StringBuffer();
        // A string already at or above the requested size is returned unchanged; "7" with size 3
        // gives "  7".
        for (int index = a_String.length(); index < a_Size; index++)
            buf.append(' ');
        buf.append(a_String);
        return buf.toString();
    }

    /**
     * Parse une chaine puis cree la date
     * Utilise la timeZone GMT
     *
     * @param   source
     * @param   pos
     *
     * @return  la date en millisecondes, ou null en cas d'erreur
     */
    public Long parseObject(String source, ParsePosition pos)
    {
        // Parsing starts at the caller's position; pos is only moved on success.
        int index = pos.getIndex();
        // Une date ISO 8601 est lue par DateUtils, quelle que soit sa precision
        if (isIso())
        {
            try
            {
                // The rest of the text from the start index is trimmed and parsed whole, so pos
                // jumps to the end of source; any exception gives null.
                Date date = DateUtils.parse(source.substring(index).trim()).getDate();
                pos.setIndex(source.length());
                return date.getTime();
            }
            catch (Exception e)
            {
                return null;
            }
        }
        TimeZone tz = TimeZone.getTimeZone("GMT");
        Calendar cal = Calendar.getInstance(tz);
        // Clearing makes any field the format lacks fall back to 1 January 1970, 00:00:00.000 GMT.
        cal.clear();
        cal.setLenient(false);
        try
        {
            // Stops when the source runs out, so a short string leaves the remaining fields at
            // their cleared defaults; an element longer than the remaining text makes substring
            // throw, which returns null.
            for (int i = 0; (i < _elements.length) && (index < source.length()); i++)
            {
                switch (_elements[i]._type)
                {
                    case MINUTES:
                        // Fixed-width read: each element consumes exactly as many characters as
                        // its pattern, whatever they contain.
                        String tmp = source.substring(index, index + _elements[i]._element.length());
                        int minutes = 0;
                        // A blank minutes field counts as 0.
                        if (tmp.trim().length() > 0)
                            minutes = Integer.parseInt(tmp.trim());
                        cal.set(Calendar.MINUTE, minutes);
                        index += _elements[i]._element.length();
                        break;
                    case SECONDS:
                        tmp = source.substring(index, index + _elements[i]._element.length());
                        // Unlike minutes, a blank seconds field makes parseInt throw, so the parse
                        // returns null.
                        int seconds = Integer.parseInt(tmp.trim());
                        cal.set(Calendar.SECOND, seconds);
                        index += _elements[i]._element.length();
                        break;
                    case SECONDSD:
                        // Turns a count of seconds into time of day through a scratch calendar:
                        // "3725" sets 01:02:05.
                        Calendar calTemp = Calendar.getInstance();
                        calTemp.clear();
                        tmp = source.substring(index, index + _elements[i]._element.length());
                        calTemp.add(Calendar.SECOND, Integer.parseInt(tmp.trim()));
                        cal.set(Calendar.HOUR_OF_DAY, calTemp.get(Calendar.HOUR_OF_DAY));
                        cal.set(Calendar.MINUTE, calTemp.get(Calendar.MINUTE));
                        cal.set(Calendar.SECOND, calTemp.get(Calendar.SECOND));
                        index += _elements[i]._element.length();
                        break;
                    case MILLISECONDS:
                        tmp = source.substring(index, index + _elements[i]._element.length());
                        // The field is split on a literal dot; "07.250" adds 7 seconds then 250
                        // milliseconds, added to rather than replacing what is already set, and a
                        // field with no dot throws, returning null.
                        Pattern p = Pattern.compile("[.]");
                        String[] parties = p.split(tmp);
                        cal.add(Calendar.SECOND, Integer.parseInt(parties[0]));
                        cal.add(Calendar.MILLISECOND, Integer.parseInt(parties[1]));
                        index += _elements[i]._element.length();
                        break;
                    case CHARS:
                        tmp = source.substring(index, index + _elements[i]._element.length());
                        // Literals must match exactly, except a literal made only of blanks, which
                        // accepts any characters of its length.
                        if (!tmp.equals(_elements[i]._element) && !_elements[i]._element.trim().equals(""))
                            throw new ParseException("Charactere invalide, chaine attendue: \"" +
                                    _elements[i]._element + "\"" + " lue: \"" + tmp + "\"",
                                    index);
                        index += _elements[i]._element.length();
                        break;
                    case YEAR:
                        tmp = source.substring(index, index + _elements[i]._element.length());
                        // The field is not trimmed, so a padded year such as " 7" throws and the
                        // parse returns null.
                        int year = Integer.parseInt(tmp);
                        // Two-digit pivot: below 50 means 20xx, so "49" gives 2049 and "50" gives
                        // 1950.
                        if (_elements[i]._element.length() <= 2)
                            if (year < 50)
                                year += 2000;
                            else
                                year += 1900;
                        cal.set(Calendar.YEAR, year);
                        index += _elements[i]._element.length();
                        break;
                    case YEAR19:
                        tmp = source.substring(index, index + _elements[i]._element.length());
                        year = Integer.parseInt(tmp);
                        // Two-digit years always land in the 1900s: "05" gives 1905.
                        if (_elements[i]._element.length() <= 2)
                            year += 1900;
                        cal.set(Calendar.YEAR, year);
                        index += _elements[i]._element.length();
                        break;
                    case MONTH:
                        tmp = source.substring(index, index + _elements[i]._element.length());
                        // A text month is read with its own element as SimpleDateFormat pattern
                        // and US names, so "MMM" reads "Mar" as month index 2; a shorter field is
                        // a number from 1 to 12.
                        if (tmp.length() > 2)
                        {
                            SimpleDateFormat fmt = new SimpleDateFormat(_elements[i]._element,
                                    new DateFormatSymbols(Locale.US));
                            Date date = fmt.parse(tmp);
                            Calendar c = Calendar.getInstance();
                            c.setTime(date);
                            cal.set(Calendar.MONTH, c.get(Calendar.MONTH));
                        }
                        else
                        {
                            int month = Integer.parseInt(tmp);
                            cal.set(Calendar.MONTH, month - 1);
                        }
                        index += _elements[i]._element.length();
                        break;
                    case DAY:
                        tmp = source.substring(index, index + _elements[i]._element.length());
                        // The day is checked against the month and year set so far when getTime
                        // runs below.
                        int day = Integer.parseInt(tmp);
                        cal.set(Calendar.DAY_OF_MONTH, day);
                        index += _elements[i]._element.length();
                        break;
                    case HOURS12:
                        tmp = source.substring(index, index + _elements[i]._element.length());
                        int hours = 0;
                        if (tmp.trim().length() > 0)
                            hours = Integer.parseInt(tmp.trim());
                        // Calendar.HOUR takes 0 to 11, paired with an AMPM element to pick the
                        // half of the day.
                        cal.set(Calendar.HOUR, hours);
                        index += _elements[i]._element.length();
                        break;
                    case HOURS24:
                        tmp = source.substring(index, index + _elements[i]._element.length());
                        hours = 0;
                        if (tmp.trim().length() > 0)
                            hours = Integer.parseInt(tmp.trim());
                        cal.set(Calendar.HOUR_OF_DAY, hours);
                        index += _elements[i]._element.length();
                        break;
                    // Reads the decimal fraction of an hour as minutes, truncated: "50" and "500"
                    // give 30 minutes, "25" gives 15 and "33" gives 19.
                    case HOURSDEC:
                        tmp = source.substring(index, index + _elements[i]._element.length());
                        minutes = 0;
                        if (tmp.trim().length() > 0)
                            minutes = (int) ((Integer.parseInt(tmp.trim()) * 60) / Math.pow(10, tmp.trim().length()));
                        cal.set(Calendar.MINUTE, minutes);
                        index += _elements[i]._element.length();
                        break;
                    case DAY_DECIMAL:
                        tmp = source.substring(index, index + _elements[i]._element.length());
                        // Replaces everything parsed before with the reference date, then adds the
                        // decimal days.
                        cal.setTimeInMillis(getRefDate());
                        double day2 = Double.parseDouble(tmp);
                        // "1.75" splits into 1 day and 0.75*24 = 18 hours, then 0 minutes and 0
                        // seconds; seconds are truncated and milliseconds are lost.
                        int d = (int) Math.floor(day2);
                        double h = (day2 - d) * 24;
                        int hour = (int) Math.floor(h);
                        double m = (h - hour) * 60;
                        int mins = (int) Math.floor(m);
                        int s = (int) Math.floor((m - mins) * 60);
                        cal.add(Calendar.DAY_OF_MONTH, d);
                        cal.add(Calendar.HOUR_OF_DAY, hour);
                        cal.add(Calendar.MINUTE, mins);
                        cal.add(Calendar.SECOND, s);
                        index += _elements[i]._element.length();
                        break;
                    case AMPM:
                        tmp = source.substring(index, index + _elements[i]._element.length());
                        // Any text other than "AM", in any case, counts as PM.
                        if (tmp.toUpperCase().equals("AM"))
                            cal.set(Calendar.AM_PM,Calendar.AM);
                        else
                            cal.set(Calendar.AM_PM,Calendar.PM);
                        index += _elements[i]._element.length();
                        break;
                    default:
                        break;
                }
                // force le calcul (et la validation non lenient) des champs
                cal.getTime();
            }
        }
        catch (Exception e)
        {
            // Every failure, including non-lenient range errors, is printed and reported as null
            // rather than thrown.
            e.printStackTrace();
            return null;
        }
        // pos ends just after the last consumed element, which lets a caller continue reading
        // after the date.
        pos.setIndex(index);
        return new Long(cal.getTime().getTime());
    }

    /**
     * Modifie le format actuel
     *
     * @param   a_Format 
     * @throws ParseException 
     * @throws UnsupportedEncodingException 
     */
    public void setFormatString(String a_Format)throws ParseException, UnsupportedEncodingException
    {
        // The string is stored before it is parsed, so if parsing throws, _formatString holds the
        // new value while _elements keeps the old one.
        _formatString = a_Format;
        _elements = DateTimeFormatParser.parseFormat(a_Format);
    }

    /**
     * @return vrai si le format est le choix ISO 8601
     */
    public boolean isIso()
    {
        // Compares the whole format string with the ISO choice, so any other string, even a
        // similar one, uses the element-based path.
        return Global.DATETIME_CHOICE_ISO.equals(_formatString);
    }

    /**
     * Retient la precision d'une date ISO 8601 lue (jour, heure, minute, seconde ou milliseconde)
     *
     * @param   a_Value la date ISO lue
     * @throws ParseException si la valeur n'est pas une date ISO
     */
    public void setPrecisionFromIsoDate(String a_Value) throws ParseException
    {
        try
        {
            // Only the precision is kept; the date value itself is not stored.
            _isoPrecision = DateUtils.parse(a_Value.trim()).getSettings().getPrecision();
        }
        catch (RuntimeException e)
        {
            // Runtime errors from DateUtils are turned into a checked ParseException at offset 0.
            throw new ParseException(e.getMessage(), 0);
        }
    }

    /**
     * Precision de la date : celle de la derniere date ISO lue, sinon celle de l'element le plus
     * fin du format (ParseElementType.precision)
     *
     * @return  la precision, ou null si le format n'en donne pas
     */
    public TimeUnit getDateTimePrecision()
    {
        // For the ISO choice the answer is whatever setPrecisionFromIsoDate stored last, null if
        // it never ran.
        if (isIso())
            return _isoPrecision;
        // Keeps the highest precision rank among the elements; a format whose elements carry none
        // stays at 0, which maps to null.
        int max = 0;
        if (_elements != null)
            for (ParseElement element : _elements)
                if (element._type.precision != null)
                    max = Math.max(max, element._type.precision);
        // The rank indexes PRECISIONS: ranks 1 to 3 give DAYS, and a finest rank of 5 gives
        // MINUTES.
        return PRECISIONS[max];
    }

    /**
     * Representation du Format
     *
     * @return  String
     */
    public String toString()
    {
        return _formatString;
    }

    /**
     * Retourne la taille du format standard de la chaine
     *
     * @return  int la taille du format
     */
    public int getFormatSize()
    {
        // Gives the number of characters parseObject consumes for a complete non-ISO string, since
        // each element takes exactly its own length.
        int size = 0;
        for (int i = 0; i < _elements.length; i++)
            size += _elements[i]._element.length();
        return size;
    }
    /**
     * A single blank until setFormatString runs; toString and isIso read it.
     */
    protected String            _formatString = " ";   // le format sous forme de chaine
    /**
     * Origin, in milliseconds, of the decimal-day element for both format and parseObject.
     */
    public long                 _refDate; // date de reference en millisecondes
    /**
     * Null until setFormatString runs; format, parseObject and getFormatSize walk it in order.
     */
    protected ParseElement[]    _elements;           // le format sous forme tableaux d'objet du format
    /**
     * Set only by setPrecisionFromIsoDate and returned only for the ISO format.
     */
    protected TimeUnit          _isoPrecision;       // precision de la derniere date ISO lue
    // precision par valeur de ParseElementType.precision (annee, mois, jour : DAYS)
    private static final TimeUnit[] PRECISIONS = { null, TimeUnit.DAYS, TimeUnit.DAYS, TimeUnit.DAYS,
            TimeUnit.HOURS, TimeUnit.MINUTES, TimeUnit.SECONDS, TimeUnit.MILLISECONDS };
}
