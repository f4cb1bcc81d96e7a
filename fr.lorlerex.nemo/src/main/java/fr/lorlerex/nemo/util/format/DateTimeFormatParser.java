/*
 * Turns a date and time pattern such as "dd/MM/yyyy" into an array of ParseElement values, one per
 * field or piece of literal text. initTypeTable assigns each pattern character a class, and the
 * x-methods read runs of the same letter into a token with a type such as DAY or HOURS24. The
 * recognizers (day(), month(), ...) each check for a token of their type, pop its text off the
 * shared _stack and push a ParseElement of the matching kind in its place. format() is the top
 * rule: a date then a time, a time then a date, or a decimal day alone. date() and time() accept
 * fields in several orders and throw ParseException once a required field is missing. parse() runs
 * the rule set and copies the stack into an array.
 */
package fr.lorlerex.nemo.util.format;

import com.fenvarex.parsing.AbstractParser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.Stack;

/**
 * Parser pour le format de date et d'heure
 */
public class DateTimeFormatParser
    extends AbstractParser
    implements Cloneable {

    // les constantes

    protected static final String AMPM_MARKER = "AM_PM".intern();

    /**
     * Upper-case constants are token types: the x-methods store one in tokenType, and the
     * recognizers test for it with peekForType.
     */
    protected static final String DAY = "DAY".intern();

    protected static final String DAY_DECIMAL = "DAY_DECIMAL".intern();

    protected static final String DOT = "DOT".intern();

    protected static final String HOURS12 = "HOURS12".intern();

    protected static final String HOURS24 = "HOURS24".intern();

    protected static final String HOURSDEC = "HOURSDEC".intern();

    protected static final String MINUTES = "MINUTES".intern();

    protected static final String MONTH = "MONTH".intern();

    protected static final String SECONDS = "SECONDS".intern();

    protected static final String SECONDSD = "SECONDSD".intern();

    protected static final String MILLISECONDS = "MILLISECONDS".intern();

    // type
    protected static final String XAMPM = "xAmPm".intern();

    /**
     * Constants starting with "x" are character classes stored in typeTable. Each one has the same
     * text as the name of the scanning method below that reads a token starting with such a
     * character, e.g. XDAY and xDay().
     */
    protected static final String XDAY = "xDay".intern();

    protected static final String XHOUR = "xHour".intern();

    protected static final String XHOURDEC = "xHourDec".intern();

    protected static final String XMINUTE = "xMinute".intern();

    protected static final String XMONTH = "xMonth".intern();

    protected static final String XSECOND = "xSecond".intern();

    protected static final String XSECONDD = "xSecondD".intern();

    protected static final String XMILLISECOND = "xMillisecond".intern();

    protected static final String XYEAR = "xYear".intern();

    /**
     * YEAR is read from 'y' or 'Y', YEAR19 from 'r' or 'R'; date() accepts either one wherever a
     * year may appear.
     */
    protected static final String YEAR = "YEAR".intern();

    protected static final String YEAR19 = "YEAR19".intern();

    protected static final String XYEAR19 = "xYear19".intern();

    /**
     * Constructor.
     */
    public DateTimeFormatParser() {
        super();
    }

    /**
     * @return
     * @throws CloneNotSupportedException
     * @see java.lang.Object#clone()
     */
    @Override
    public Object clone()
        throws CloneNotSupportedException {
        DateTimeFormatParser copy = null;
        // The copy comes from super.clone() alone; this class adds no copying of its own.
        copy = (DateTimeFormatParser) super.clone();

        return copy;
    }

    public boolean amPmMarker()
        throws ParseException {
        // An AMPM_MARKER token comes only from xAmPm, when 'A' or 'P' is followed by 'M'. In both
        // cases the token text is "AM".
        if (peekForType(AMPM_MARKER)) {
            _stack.add(new ParseElement(ParseElementType.AMPM, (String) _stack.pop()));
            return true;
        }
        return false;
    }

    /**
     * Reconnaissance de caracteres
     * 
     * @throws ParseException
     */
    public boolean characters()
        throws ParseException {
        // WORD is a token type of the base class, used here for literal text between fields; it is
        // kept as a CHARS element.
        if (peekForType(WORD)) {
            _stack.add(new ParseElement(ParseElementType.CHARS, (String) _stack.pop()));
            return true;
        }
        return false;
    }

    /**
     * Reconnaissance de la date
     * 
     * @return true si trouve
     * @throws ParseException
     */
    public boolean date()
        throws ParseException {
        // Six field orders are accepted: year-month-day, year-day-month, month-day-year,
        // month-year-day, day-month-year and day-year-month. Between fields, literal characters
        // are tried first and a '.' only when there are none, so at most one separator element is
        // taken at each step.
        if (year() || year19()) {
            if (!characters()) {
                dot();
            }

            if (month()) {
                if (!characters()) {
                    dot();
                }

                if (day()) {
                    if (!characters()) {
                        dot();
                    }

                    // nothing() always returns true, so once three fields are read this branch
                    // succeeds whether or not a time follows.
                    if (time() || nothing()) {
                        return true;
                    }
                } else {
                    // Once the first field is read, a missing second or third field throws instead
                    // of returning false, so format() gets no chance to try another rule. mark is
                    // passed as the error offset.
                    throw new ParseException("Format du jour manquant", mark);
                }
            } else if (day()) {
                if (!characters()) {
                    dot();
                }

                // In this order no separator is read after the month, so any text there is left to
                // time() or to format().
                if (month()) {
                    if (time() || nothing()) {
                        return true;
                    }
                } else {
                    throw new ParseException("Format du mois manquant", mark);
                }

            } else {
                throw new ParseException("Format du mois manquant", mark);
            }
        } else if (month()) {

            if (!characters()) {
                dot();
            }

            if (day()) {
                if (!characters()) {
                    dot();
                }

                if (year() || year19()) {
                    if (!characters()) {
                        dot();
                    }
                    if (time() || nothing()) {
                        return true;
                    }
                } else {
                    throw new ParseException("Format de l'annee manquant", mark);
                }

            } else if (year() || year19()) {
                if (!characters()) {
                    dot();
                }

                if (day()) {
                    // As at the month-ending order above, no separator is read between the day and
                    // a following time.
                    if (time() || nothing()) {
                        return true;
                    }
                } else {
                    throw new ParseException("Format du jour manquant", mark);
                }

            } else {
                throw new ParseException("Format du jour manquant", mark);
            }

        } else if (day()) {
            if (!characters()) {
                dot();
            }

            if (month()) {
                if (!characters()) {
                    dot();
                }

                if (year() || year19()) {
                    if (!characters()) {
                        dot();
                    }
                    if (time() || nothing()) {
                        return true;
                    }
                } else {
                    throw new ParseException("Format de l'annee manquant", mark);
                }

            } else if (year() || year19()) {
                if (!characters()) {
                    dot();
                }

                if (month()) {
                    if (!characters()) {
                        dot();
                    }
                    if (time() || nothing()) {
                        return true;
                    }
                } else {
                    throw new ParseException("Format du mois manquant", mark);
                }

            } else {
                throw new ParseException("Format du mois manquant", mark);
            }

        }

        // Reached only when the pattern does not start with a year, YEAR19, month or day token.
        return false;
    }

    /**
     * Reconnaissance du jour
     * 
     * @throws ParseException
     */
    public boolean day()
        throws ParseException {
        if (peekForType(DAY)) {
            // A run of 'd' or 'D' followed by '.' and more d's arrives as DAY_DECIMAL instead and
            // is taken by dayDecimal().
            _stack.add(new ParseElement(ParseElementType.DAY, (String) _stack.pop()));
            return true;
        }
        return false;
    }

    /**
     * Reconnaissance du jour en partie decimal
     * 
     * @throws ParseException
     */
    public boolean dayDecimal()
        throws ParseException {
        if (peekForType(DAY_DECIMAL)) {
            // Accepted only as a whole format by format(), not inside date().
            _stack.add(new ParseElement(ParseElementType.DAY_DECIMAL, (String) _stack.pop()));
            return true;
        }
        return false;
    }

    /**
     * Reconnaissance d'un point separateur, garde comme caracteres
     * 
     * @throws ParseException
     */
    public boolean dot()
        throws ParseException {
        // DOT does not start with 'x', so the scanner returns the '.' itself as a Character token.
        if (peekForType(DOT)) {
            // String.valueOf is used where the other recognizers cast to String; the '.' is stored
            // as CHARS, the same as literal text.
            _stack.add(new ParseElement(ParseElementType.CHARS, String.valueOf(_stack.pop())));
            return true;
        }
        return false;
    }

    /**
     * Reconnaissance du format
     * 
     * @return true si trouve
     * @throws ParseException
     */
    public boolean format()
        throws ParseException {
        if (date()) {
            // An optional piece of literal text between the date and the time; its result is not
            // needed.
            characters();
            // time or end of parsing
            if (time() || nothing()) {
                return true;
            }
        } else if (time()) {
            characters();
            // date or end of parsing
            if (date() || nothing()) {
                return true;
            }
        } else if (dayDecimal()) {
            return true;
        } else {
            // No date, time or decimal day starts the pattern: a milliseconds token is still
            // consumed if present, but the result is false.
            milliseconds();
            return false;
        }

        return false;
    }

    public boolean hours12()
        throws ParseException {
        // HOURS12 is the type xHour gives to an 'h' run not followed by "24".
        if (peekForType(HOURS12)) {
            _stack.add(new ParseElement(ParseElementType.HOURS12, (String) _stack.pop()));
            return true;
        }
        return false;
    }

    public boolean hours24()
        throws ParseException {
        // HOURS24 comes from an 'h' run followed by the digits "24", which xHour consumes but
        // leaves out of the token text.
        if (peekForType(HOURS24)) {
            _stack.add(new ParseElement(ParseElementType.HOURS24, (String) _stack.pop()));
            return true;
        }
        return false;
    }

    public boolean hoursDec()
        throws ParseException {
        // HOURSDEC comes from a run of 'c' or 'C'.
        if (peekForType(HOURSDEC)) {
            _stack.add(new ParseElement(ParseElementType.HOURSDEC, (String) _stack.pop()));
            return true;
        }
        return false;
    }

    public boolean secondsD()
        throws ParseException {
        // SECONDSD comes from a run of 't' or 'T'.
        if (peekForType(SECONDSD)) {
            _stack.add(new ParseElement(ParseElementType.SECONDSD, (String) _stack.pop()));
            return true;
        }
        return false;
    }

    /*
     * @see com.fenvarex.parsing.AbstractParser#initTypeTable()
     */
    @Override
    protected void initTypeTable() {
        int i;

        // Every entry starts as XDEFAULT. The assignments below overwrite earlier ones, so the
        // last one wins: 'M' is first set to XLETTER by the letters loop and later to XMONTH.
        for (i = 0; i < typeTable.length; i++) {
            typeTable[i] = XDEFAULT;
        }

        // Only carriage return, newline and tab are delimiters; the space is classed as a letter
        // further down.
        String separators = "\r\n\t";
        for (i = 0; i < separators.length(); i++) {
            typeTable[separators.charAt(i)] = XDELIMITER;
        }

        // Digits are letters here, which xHour relies on when it checks for "24" after an 'h' run.
        String digits = "0123456789";
        for (i = 0; i < digits.length(); i++) {
            typeTable[digits.charAt(i)] = XLETTER;
        }

        String letters = "abcdefghijklmnopqrstuvwxytzABCDEFGHIJKLMNOPQRSTUVWXYTZ_";

        for (i = 0; i < letters.length(); i++) {
            typeTable[letters.charAt(i)] = XLETTER;
        }

        String binaries = "!%&*-/<=>?@\\~";

        for (i = 0; i < binaries.length(); i++) {
            typeTable[binaries.charAt(i)] = XLETTER;
        }

        typeTable['"'] = XLETTER;
        typeTable['\''] = XLETTER;
        typeTable['#'] = XLETTER;
        typeTable['('] = XLETTER;
        typeTable[')'] = XLETTER;
        typeTable['$'] = XLETTER;
        typeTable[','] = XLETTER;
        typeTable[':'] = XLETTER;
        typeTable[';'] = XLETTER;
        typeTable['['] = XLETTER;
        typeTable[']'] = XLETTER;
        typeTable['{'] = XLETTER;
        typeTable['}'] = XLETTER;
        typeTable['^'] = XLETTER;
        typeTable['|'] = XLETTER;

        // Le slash appartient a la classe des lettres
        typeTable['/'] = XLETTER;

        // Giving '.' the class DOT lets xDay and xSecond detect a decimal part by comparing
        // typeTable[hereChar] with DOT.
        typeTable['.'] = DOT;
        typeTable['y'] = XYEAR;
        typeTable['Y'] = XYEAR;

        typeTable['r'] = XYEAR19;
        typeTable['R'] = XYEAR19;

        // Only upper-case 'M' means month; lower-case 'm' is minutes below.
        typeTable['M'] = XMONTH;
        typeTable['d'] = XDAY;
        typeTable['D'] = XDAY;
        // Case does not pick 12 or 24 hours; xHour decides that from a following "24".
        typeTable['h'] = XHOUR;
        typeTable['H'] = XHOUR;
        typeTable['c'] = XHOURDEC;
        typeTable['C'] = XHOURDEC;
        typeTable['m'] = XMINUTE;
        typeTable['s'] = XSECOND;
        typeTable['S'] = XSECOND;
        typeTable['t'] = XSECONDD;
        typeTable['T'] = XSECONDD;
        typeTable[' '] = XLETTER;

        // 'A' and 'P' lead into xAmPm, which falls back to an ordinary letter unless an 'M'
        // follows.
        typeTable['A'] = XAMPM;
        typeTable['P'] = XAMPM;
    }

    /**
     * Main de test
     * 
     * @param args
     */
    public static void main(String[] args) {
        try {
            // Sample run on a day/month/year pattern; any failure is only printed.
            parseFormat("dd/MM/yyyy");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reconnaissance du nombre de minutes
     * 
     * @throws ParseException
     */
    public boolean minutes()
        throws ParseException {
        if (peekForType(MINUTES)) {
            // MINUTES comes from a run of lower-case 'm'.
            _stack.add(new ParseElement(ParseElementType.MINUTES, (String) _stack.pop()));
            return true;
        }
        return false;
    }

    /**
     * Reconnaissance du mois
     * 
     * @throws ParseException
     */
    public boolean month()
        throws ParseException {
        if (peekForType(MONTH)) {
            _stack.add(new ParseElement(ParseElementType.MONTH, (String) _stack.pop()));
            return true;

        }
        return false;
    }

    /**
     * Reconnaissance vide, toujours satisfaite.
     * 
     * @return true
     */
    protected boolean nothing() {
        // Placed last in || chains so that an optional trailing part always lets the rule succeed.
        return true;
    }

    /**
     * Parse the string
     * 
     * @param a_Format
     * @return
     * @throws ParseException
     * @throws UnsupportedEncodingException
     */
    public ParseElement[] parse(String a_Format)
        throws ParseException, UnsupportedEncodingException {
        // "format" is passed as the start rule, and the returned stack holds the elements pushed
        // by the recognizers. copyInto fills the array from the bottom of the stack, so elements
        // keep pattern order.
        Stack<Object> stack = parse(a_Format, "format");
        ParseElement[] elements = new ParseElement[stack.size()];
        stack.copyInto(elements);
        return elements;
    }

    /**
     * Parse a string for format
     * 
     * @param a_Format
     * @return
     * @throws ParseException
     * @throws UnsupportedEncodingException
     */
    public static ParseElement[] parseFormat(String a_Format)
        throws ParseException, UnsupportedEncodingException {
        // A new parser per call, so no parser state is shared between calls.
        DateTimeFormatParser parser = new DateTimeFormatParser();
        return parser.parse(a_Format);
    }

    /**
     * Reconnaissance du nombre de secondes
     * 
     * @throws ParseException
     */
    public boolean seconds()
        throws ParseException {
        if (peekForType(SECONDS)) {
            _stack.add(new ParseElement(ParseElementType.SECONDS, (String) _stack.pop()));
            return true;
        }
        return false;
    }

    /**
     * Reconnaissance du nombre de millisecondes
     * 
     * @throws ParseException
     */
    public boolean milliseconds()
        throws ParseException {
        if (peekForType(MILLISECONDS)) {
            // MILLISECONDS comes from xSecond when the 's' run is followed by '.'.
            _stack.add(new ParseElement(ParseElementType.MILLISECONDS, (String) _stack.pop()));
            return true;
        }
        return false;
    }

    /**
     * Reconnaissance de heure
     * 
     * @return true si trouve
     * @throws ParseException
     */
    public boolean time()
        throws ParseException {
        // A 12-hour clock needs an AM/PM marker unless decimal hours follow. A 24-hour clock takes
        // optional minutes then optional seconds.
        if (hours12()) {
            // Short-circuit: dot() is only tried when no literal text follows the hours, so
            // dotRead is true only for a '.' right after them. For "hh.cc" it is true and the
            // decimal hours are accepted without a marker.
            boolean dotRead = !characters() && dot();

            if (minutes()) {
                // Up to two pieces of literal text may stand between the minutes and the marker.
                characters(); // Optional
                characters(); // Optional

                if (amPmMarker()) {
                    return true;
                }

                throw new ParseException("Marker AM/PM manquant", mark);
            }
            // Decimal hours are accepted here only right after a '.'; after any other separator, or
            // none, the format is refused.
            if (hoursDec()) {
                if (dotRead) {
                    return true;
                }
                throw new ParseException("'.' est obligatoire pour distinguer les heures d\u00e9cimales", mark);
            } else if (dot()) {
                characters();

                if (hoursDec()) {
                    return nothing();
                }
                return characters();
            }

            // No minutes and no decimal hours: optional text, then the marker is required.
            characters();

            if (amPmMarker()) {
                return true;
            }

            throw new ParseException("Marker AM/PM manquant", mark);
        }

        if (hours24()) {
            boolean dotRead = !characters() && dot();

            if (minutes()) {
                characters();

                // Only one separator is read between minutes and seconds, and seconds are
                // optional.
                if (seconds() || milliseconds() || nothing()) {
                    return true;
                }
            } else if (hoursDec()) {
                if (dotRead) {
                    return true;
                }
                throw new ParseException("'.' est obligatoire pour distinguer les heures d\u00e9cimales", mark);
            } else if (dot()) {
                characters();

                if (hoursDec()) {
                    return nothing();
                }
                // The result depends on trailing literal text: "hh24" alone returns false even
                // though the hours token was consumed.
                return characters();
            } else {
                return characters();
            }
        } else if (hoursDec()) {
            return true;
        } else if (secondsD()) {
            return true;
        }

        return false;
    }

    /**
     * Lecture d'un marqueur AM/PM, sinon d'une lettre
     */
    public void xAmPm()
        throws ParseException {

        // Looks one character ahead from the saved position. If it belongs to XMONTH, which only
        // 'M' does, both characters form the marker. Otherwise the source goes back and the
        // character is read again as an ordinary letter by xLetter.
        StringBuffer buff = new StringBuffer();
        tokenType = WORD;
        buff.append('A');

        /* save source */
        final long sourcePos = getSourcePosition();
        step();

        if (hereChar > 0 && typeTable[hereChar] == XMONTH) {
            step();
            token = "AM";
            tokenType = AMPM_MARKER;
        } else {
            setSourcePosition(sourcePos);
            xLetter();
        }

    }

    /**
     * Lecture du jour, eventuellement avec partie decimale
     */
    public void xDay()
        throws ParseException, IOException {

        // Reads a run of 'd' or 'D', always stored as lower-case 'd'. A '.' followed by more d's
        // makes a DAY_DECIMAL token: "DD.dd" gives "dd.dd".
        StringBuffer buff = new StringBuffer();
        tokenType = DAY;
        buff.append('d');
        step();

        while (hereChar > 0 && typeTable[hereChar] == XDAY) {
            buff.append('d');
            step();
        }

        /* save source */
        final long sourcePos = source.getPosition();

        if (hereChar > 0 && typeTable[hereChar] == DOT) {
            String decimalsBufferPart = ".";
            step();
            boolean hasDecimals = false;
            while (hereChar > 0 && typeTable[hereChar] == XDAY) {
                decimalsBufferPart += 'd';
                hasDecimals = true;
                step();
            }
            if (hasDecimals) {
                buff.append(decimalsBufferPart);
                tokenType = DAY_DECIMAL;
            } else {
                // No 'd' after the '.': the token stays DAY with only the first run, and the
                // source position is reset from the value saved at the '.'.
                source.setPosition(sourcePos - 1);
                step();
                System.out.println("test");
            }
        }

        token = buff.toString();
    }

    /**
     * Lecture des heures (12h, ou 24h si suivi de "24")
     */
    public void xHour()
        throws ParseException {
        // Reads a run of 'h' or 'H', stored as lower-case 'h'. 50 and 52 are the char codes of '2'
        // and '4'. "hh24" gives token "hh" of type HOURS24. For "hh2x" the position goes back to
        // just after "hh", the type stays HOURS12, and the '2' is scanned again as the next token.
        StringBuffer buff = new StringBuffer();
        tokenType = HOURS12;
        buff.append('h');
        step();

        while (hereChar > 0 && typeTable[hereChar] == XHOUR) {
            buff.append('h');
            step();
        }

        /* save source */
        final long sourcePos = getSourcePosition();

        if (hereChar > 0 && typeTable[hereChar] == XLETTER && hereChar == 50) {
            // Let's check h24

            step();

            if (hereChar > 0 && typeTable[hereChar] == XLETTER && hereChar == 52) {
                // Ok we have h24
                tokenType = HOURS24;
                step();
            } else {
                // We don't have h24
                setSourcePosition(sourcePos);
            }
        }

        token = buff.toString();
    }

    /**
     * Lecture des heures decimales
     */
    public void xHourDec()
        throws ParseException {
        // Reads a run of 'c' or 'C' into a HOURSDEC token, stored as lower-case 'c'.
        StringBuffer buff = new StringBuffer();
        tokenType = HOURSDEC;
        buff.append('c');
        step();

        while (hereChar > 0 && typeTable[hereChar] == XHOURDEC) {
            buff.append('c');
            step();
        }

        token = buff.toString();
    }

    /**
     * Lecture des minutes
     */
    public void xMinute()
        throws ParseException {
        // Reads a run of lower-case 'm' into a MINUTES token.
        StringBuffer buff = new StringBuffer();
        tokenType = MINUTES;
        buff.append('m');
        step();

        while (hereChar > 0 && typeTable[hereChar] == XMINUTE) {
            buff.append('m');
            step();
        }

        token = buff.toString();
    }

    /**
     * Lecture du mois
     */
    public void xMonth()
        throws ParseException {

        // Reads a run of upper-case 'M' into a MONTH token.
        StringBuffer buff = new StringBuffer();
        tokenType = MONTH;
        buff.append('M');
        step();

        while (hereChar > 0 && typeTable[hereChar] == XMONTH) {
            buff.append('M');
            step();
        }

        token = buff.toString();
    }

    /**
     * Lecture des secondes, ou des millisecondes si suivies d'un '.'
     */
    public void xSecond()
        throws ParseException {

        // Reads a run of 's' or 'S', stored as lower-case 's'. A following '.' turns the token
        // into MILLISECONDS and takes any further s's: "ss.SSS" gives "ss.sss". Unlike xDay, "ss."
        // with nothing after the dot still gives the MILLISECONDS token "ss.".
        StringBuffer buff = new StringBuffer();
        tokenType = SECONDS;
        buff.append('s');
        step();

        while (hereChar > 0 && typeTable[hereChar] == XSECOND) {
            buff.append('s');
            step();
        }

        // Check for milliseconds
        if (hereChar > 0 && typeTable[hereChar] == DOT) {
            buff.append('.');
            step();

            while (hereChar > 0 && typeTable[hereChar] == XSECOND) {
                buff.append('s');
                step();
            }
            tokenType = MILLISECONDS;
        }

        token = buff.toString();
    }

    /**
     * Lecture des secondes decimales
     */
    public void xSecondD()
        throws ParseException {
        // Reads a run of 't' or 'T' into a SECONDSD token whose text uses 'S', e.g. "tt" gives
        // "SS".
        StringBuffer buff = new StringBuffer();
        tokenType = SECONDSD;
        buff.append('S');
        step();

        while (hereChar > 0 && typeTable[hereChar] == XSECONDD) {
            buff.append('S');
            step();
        }

        token = buff.toString();
    }

    /**
     * Lecture de l'annee
     */
    public void xYear()
        throws ParseException {
        // Reads a run of 'y' or 'Y', stored as lower-case 'y', so "YYYY" gives "yyyy".
        StringBuffer buff = new StringBuffer();
        tokenType = YEAR;
        buff.append('y');
        step();

        while (hereChar > 0 && typeTable[hereChar] == XYEAR) {
            buff.append('y');
            step();
        }

        token = buff.toString();
    }

    /**
     * Lecture de l'annee au format YEAR19
     */
    public void xYear19()
        throws ParseException {
        // Reads a run of 'r' or 'R' into a YEAR19 token, stored as lower-case 'r'.
        StringBuffer buff = new StringBuffer();
        tokenType = YEAR19;
        buff.append('r');
        step();

        while (hereChar > 0 && typeTable[hereChar] == XYEAR19) {
            buff.append('r');
            step();
        }

        token = buff.toString();
    }

    /**
     * Reconnaissance de l'annee
     * 
     * @return true si trouve
     * @throws ParseException
     */
    public boolean year()
        throws ParseException {
        if (peekForType(YEAR)) {
            // Wraps a YEAR token; date() tries this before year19() at each year position.
            _stack.add(new ParseElement(ParseElementType.YEAR, (String) _stack.pop()));
            return true;
        }
        return false;
    }

    /**
     * Reconnaissance de l'annee au format YEAR19
     * 
     * @return true si trouve
     * @throws ParseException
     */
    public boolean year19()
        throws ParseException {
        if (peekForType(YEAR19)) {
            // Wraps a YEAR19 token produced by xYear19.
            _stack.add(new ParseElement(ParseElementType.YEAR19, (String) _stack.pop()));
            return true;
        }
        return false;
    }
}
