/*
 * Breaks an angle format pattern such as "DD MM.mm N" into typed ParseElement values that describe
 * how a coordinate is laid out. initTypeTable gives each character a class: the pattern letters D,
 * d, M, m, S, N and + get classes named after the x-methods of this class, which build a token
 * string and set tokenType, while other printable characters get the literal class. parse runs the
 * inherited parse with the "format" rule, and format calls each field method in a fixed order.
 * Each field method turns a matched token on _stack into a ParseElement, and the stack is then
 * returned as an array.
 */
package fr.lorlerex.nemo.util.format;

import com.fenvarex.parsing.AbstractParser;

import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.Stack;
import java.util.Vector;

public class AngleFormatParser extends AbstractParser implements Cloneable {
    /**
     * The constants serve both as token types (DEGREES, MINUTES_DECIMAL and so on) and as
     * character classes stored in typeTable (XDEGREE, DOT and so on); the shown code compares
     * typeTable entries with them using ==, which works because every constant is an interned
     * string.
     */
    public static final String CHARS = "CHARS".intern();

    protected static final String DEGREE = "DEGREE".intern();

    protected static final String DEGREES = "DEGREES".intern();

    protected static final String DEGREES_DECIMAL = "DEGREES_DECIMAL".intern();

    public static final String DEGREE_FRACTION = "DEGREE_FRACTION".intern();

    protected static final String DOT = "DOT".intern();

    protected static final String HEMISPHERE = "HEMISPHERE".intern();

    protected static final String MINUTES = "MINUTES".intern();

    protected static final String MINUTES_DECIMAL = "MINUTES_DECIMAL".intern();

    protected static final String MINUTES_DECIMAL_SANS_POINT = "MINUTES_DECIMAL_SANS_POINT".intern();

    protected static final String DEGREES_DECIMAL_SANS_POINT = "DEGREES_DECIMAL_SANS_POINT".intern();

    protected static final String MINUTES_FRACTION = "MINUTES_FRACTION".intern();

    /**
     * MINUTE_FRACTION holds the same interned text as MINUTES_FRACTION, so both name one character
     * class; initTypeTable stores it for 'm', and xMinute compares against it.
     */
    protected static final String MINUTE_FRACTION = "MINUTES_FRACTION".intern();

    protected static final String SECONDS = "SECONDS".intern();

    protected static final String SIGN = "SIGN".intern();

    /**
     * These values match the names of the methods xDegree, xHemisphere, xMinute, xSecond and
     * xSign, each of which consumes the characters of its class.
     */
    protected static final String XDEGREE = "xDegree".intern();

    protected static final String XHEMISPHERE = "xHemisphere".intern();

    protected static final String XMINUTE = "xMinute".intern();

    protected static final String XSECOND = "xSecond".intern();

    protected static final String XSIGN = "xSign".intern();

    /**
     * Clones this Object.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        AngleFormatParser copy = null;
        copy = (AngleFormatParser) super.clone();

        return copy;
    }

    /**
     * When peekForType reports a DEGREES token, the raw token string on top of _stack is popped
     * and replaced by a ParseElement of the same kind; otherwise the stack is untouched and false
     * is returned. Every other field method here follows this pattern with its own type.
     */
    public boolean degrees() throws ParseException {
        if (peekForType(DEGREES)) {
            _stack.add(new ParseElement(ParseElementType.DEGREES, (String) _stack.pop()));

            return true;
        }

        return false;
    }

    public boolean degreesDecimal() throws ParseException {
        if (peekForType(DEGREES_DECIMAL)) {
            _stack.add(new ParseElement(ParseElementType.DEGREES_DECIMAL, (String) _stack.pop()));

            return true;
        }

        return false;
    }

    public boolean degreesDecimalSansPoint() throws ParseException {
        if (peekForType(DEGREES_DECIMAL_SANS_POINT)) {
            _stack.add(new ParseElement(ParseElementType.DEGREES_DECIMAL_SANS_POINT, (String) _stack.pop()));

            return true;
        }

        return false;
    }

    /**
     * Every field is optional and the result is always true, so a pattern that matches none of
     * them still parses. The hemisphere may come before the value or after the seconds, and
     * literal text is allowed between fields. The degree forms are tried in the order whole,
     * decimal with point, decimal without point, and the minute forms in the same order.
     */
    public boolean format() throws ParseException {
        boolean res = true;

        spaces();
        hemisphere();
        sign();
        spaces();
        degrees();
        degreesDecimal();
        degreesDecimalSansPoint();
        spaces();
        minutes();
        minutesDecimal();
        minutesDecimalSansPoint();
        spaces();
        seconds();
        spaces();
        hemisphere();
        spaces();

        return res;
    }

    public boolean hemisphere() throws ParseException {
        if (peekForType(HEMISPHERE)) {
            _stack.add(new ParseElement(ParseElementType.HEMISPHERE, (String) _stack.pop()));

            return true;
        }

        return false;
    }

    /**
     * Initialise les Types des caracteres .
     */
    @Override
    protected void initTypeTable() {
        PrintStream ps = null;
        byte[] c = null;

        // Any character not assigned below keeps XDEFAULT, so it gives a ParseException.
        for (int i = 0; i < typeTable.length; i++) {
            typeTable[i] = XDEFAULT;
        }

        try {
            String separators = "\r\n\t";
            c = separators.getBytes("ISO-8859-15");

            for (int i = 0; i < separators.length(); i++) {
                // Carriage return, newline and tab act as token separators.
                typeTable[c[i]] = XDELIMITER;
            }

            String digits = "0123456789";
            c = digits.getBytes("ISO-8859-15");

            for (int i = 0; i < digits.length(); i++) {
                typeTable[c[i]] = XLETTER;
            }

            String letters = "abcdefghijklmnopqrstuvwxytzABCDEFGHIJKLMNOPQRSTUVWXYTZ_";
            c = letters.getBytes("ISO-8859-15");

            for (int i = 0; i < letters.length(); i++) {
                typeTable[c[i]] = XLETTER;
            }

            String binaries = "!%&*-/<=>?@\\~";
            c = binaries.getBytes("ISO-8859-15");

            for (int i = 0; i < binaries.length(); i++) {
                typeTable[c[i]] = XLETTER;
            }

            // The remaining punctuation is also treated as literal text.
            typeTable['"'] = XLETTER;
            typeTable['\''] = XLETTER;
            typeTable['#'] = XLETTER;
            typeTable['('] = XLETTER;
            typeTable[')'] = XLETTER;
            typeTable['$'] = XLETTER;
            typeTable[','] = XLETTER;
            typeTable['.'] = XLETTER;
            typeTable[':'] = XLETTER;
            typeTable[';'] = XLETTER;
            typeTable['['] = XLETTER;
            typeTable[']'] = XLETTER;
            typeTable['{'] = XLETTER;
            typeTable['}'] = XLETTER;
            typeTable['^'] = XLETTER;
            typeTable['|'] = XLETTER;
            typeTable[176] = XLETTER; // signe degré

            // These assignments run after the loops above and overwrite them, so their order
            // matters: '.' and the pattern letters N, D, d, M, m and S leave the literal class for
            // their own, while space stays literal and keeps the spacing of the pattern as text.
            typeTable['N'] = XHEMISPHERE;
            typeTable['D'] = XDEGREE;
            typeTable['d'] = DEGREE_FRACTION;
            typeTable['M'] = XMINUTE;
            typeTable['m'] = MINUTE_FRACTION;
            typeTable['S'] = XSECOND;
            typeTable['.'] = DOT;
            typeTable[' '] = XLETTER;
            typeTable['+'] = XSIGN;
        } catch (final UnsupportedEncodingException error) {
            // If the ISO-8859-15 charset is unavailable, the error is printed and the whole
            // process ends with status 0.
            System.err.println(error);
            System.exit(0);
        }
    }

    public static void main(String[] args) {
        AngleFormatParser parser = new AngleFormatParser();
        try {
            // Prints each token with its index, so a pattern can be tried from the command line;
            // with no argument, the resulting ArrayIndexOutOfBoundsException is caught and
            // printed.
            Vector<String> v = parser.breakIntoTokens(args[0]);

            for (int i = 0; i < v.size(); i++) {
                System.out.println("i=" + i + " \"" + v.get(i) + "\"");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean minutes() throws ParseException {
        if (peekForType(MINUTES)) {
            _stack.add(new ParseElement(ParseElementType.MINUTES, (String) _stack.pop()));

            return true;
        }

        return false;
    }

    public boolean minutesDecimal() throws ParseException {
        if (peekForType(MINUTES_DECIMAL)) {
            _stack.add(new ParseElement(ParseElementType.MINUTES_DECIMAL, (String) _stack.pop()));

            return true;
        }

        return false;
    }

    public boolean minutesDecimalSansPoint() throws ParseException {
        if (peekForType(MINUTES_DECIMAL_SANS_POINT)) {
            _stack.add(new ParseElement(ParseElementType.MINUTES_DECIMAL_SANS_POINT, (String) _stack.pop()));

            return true;
        }

        return false;
    }

    public ParseElement[] parse(String a_Format) throws ParseException, UnsupportedEncodingException {
        // "format" names the start rule, which matches the method format(); the resulting stack is
        // copied into the array from its first element onward.
        final Stack<Object> elements = parse(a_Format, "format");
        final ParseElement[] _elements = new ParseElement[elements.size()];

        elements.copyInto(_elements);

        return _elements;
    }

    public static ParseElement[] parseFormat(String a_Format) throws ParseException, UnsupportedEncodingException {
        // A new parser is created on each call, so no token or stack state carries over between
        // calls.
        final AngleFormatParser parser = new AngleFormatParser();

        return parser.parse(a_Format);
    }

    public boolean seconds() throws ParseException {
        if (peekForType(SECONDS)) {
            _stack.add(new ParseElement(ParseElementType.SECONDS, (String) _stack.pop()));

            return true;
        }

        return false;
    }

    public boolean sign() throws ParseException {
        if (peekForType(SIGN)) {
            _stack.add(new ParseElement(ParseElementType.SIGN, (String) _stack.pop()));

            return true;
        }

        return false;
    }

    /**
     * Tokens of the inherited WORD type are kept as CHARS elements, so the text between fields is
     * preserved.
     */
    public boolean spaces() throws ParseException {
        if (peekForType(WORD)) {
            _stack.add(new ParseElement(ParseElementType.CHARS, (String) _stack.pop()));

            return true;
        }

        return false;
    }

    /**
     * A stricter grammar: whole degrees must be followed either by whole minutes and then seconds,
     * or by decimal minutes, and without whole degrees a decimal degree form is required. A
     * missing part throws a ParseException at the current mark; for example, "DD MM" with nothing
     * after it fails with "Secondes manquantes".
     */
    public boolean valuePart() throws ParseException {
        if (degrees()) {
            spaces();

            if (minutes()) {
                spaces();

                if (!seconds()) {
                    throw new ParseException("Secondes manquantes", this.mark);
                }
            } else if (!minutesDecimal() && !minutesDecimalSansPoint()) {
                throw new ParseException("Minutes manquantes", this.mark);
            }
        } else if (!degreesDecimal() && !degreesDecimalSansPoint()) {
            throw new ParseException("Valeur manquantes", this.mark);
        }

        return true;
    }

    /**
     * Applies the same rule as valuePart to the part that follows the degrees.
     */
    public boolean valueSubPart() throws ParseException {
        if (minutes()) {
            spaces();

            if (!seconds()) {
                throw new ParseException("Secondes manquantes", this.mark);
            }
        } else if (!minutesDecimal() && !minutesDecimalSansPoint()) {
            throw new ParseException("Minutes manquantes", this.mark);
        }

        return true;
    }

    public void xDegree() throws ParseException {
        StringBuffer buff = new StringBuffer();

        // The first D and each following D add one '#'; the loop stops when hereChar is not
        // positive or its class is no longer XDEGREE.
        tokenType = DEGREES;

        buff.append('#');
        step();

        while ((this.hereChar > 0) && (typeTable[this.hereChar] == XDEGREE)) {
            buff.append('#');
            step();
        }

        // Decimal with a point: for "DDD.dd", "###" becomes "##0", then "." is appended and one
        // '0' is added for each 'd', and replacing '#' yields "000.00" with type DEGREES_DECIMAL.
        if ((this.hereChar > 0) && (typeTable[this.hereChar] == DOT)) {
            String entier = buff.toString();
            buff = new StringBuffer();
            buff.append(entier.substring(0, entier.length() - 1));
            buff.append('0');

            tokenType = DEGREES_DECIMAL;
            buff.append((char) this.hereChar);
            step();

            while ((this.hereChar > 0) && (typeTable[this.hereChar] == DEGREE_FRACTION)) {
                buff.append('0');
                step();
            }

            token = buff.toString();
            token = ((String) token).replace('#', '0');
        } else if ((this.hereChar > 0) && (typeTable[this.hereChar] == DEGREE_FRACTION)) {
            String entier = buff.toString();
            buff = new StringBuffer();
            buff.append(entier.substring(0, entier.length() - 1));
            buff.append('0');

            tokenType = DEGREES_DECIMAL_SANS_POINT;
            buff.append(".");

            while ((this.hereChar > 0) && (typeTable[this.hereChar] == DEGREE_FRACTION)) {
                buff.append('0');
                step();
            }

            token = buff.toString();
            token = ((String) token).replace('#', '0');
        } else {
            // With neither a dot nor a fraction letter, the token keeps one '#' per D, so "DD"
            // gives "##" with type DEGREES.
            token = buff.toString();
        }
    }

    /**
     * Consumes the single N and always yields the token "N" with type HEMISPHERE.
     */
    public void xHemisphere() throws ParseException {
        tokenType = HEMISPHERE;
        step();
        token = "N";
    }

    /**
     * Works like xDegree but with M and m: "MM.mmm" gives "00.000" with type MINUTES_DECIMAL,
     * "MMmm" gives "00.00" with type MINUTES_DECIMAL_SANS_POINT, and "MM" stays "##" with type
     * MINUTES.
     */
    public void xMinute() throws ParseException {
        StringBuffer buff = new StringBuffer();

        tokenType = MINUTES;
        buff.append('#');
        step();

        while ((this.hereChar > 0) && (typeTable[this.hereChar] == XMINUTE)) {
            buff.append('#');
            step();
        }

        if ((this.hereChar > 0) && (typeTable[this.hereChar] == DOT)) {
            String entier = buff.toString();
            buff = new StringBuffer();
            buff.append(entier.substring(0, entier.length() - 1));
            buff.append('0');

            tokenType = MINUTES_DECIMAL;
            buff.append((char) this.hereChar);
            step();

            while ((this.hereChar > 0) && (typeTable[this.hereChar] == MINUTE_FRACTION)) {
                buff.append('0');
                step();
            }

            token = buff.toString();
            token = ((String) token).replace('#', '0');
        } else if ((this.hereChar > 0) && (typeTable[this.hereChar] == MINUTE_FRACTION)) {
            String entier = buff.toString();
            buff = new StringBuffer();
            buff.append(entier.substring(0, entier.length() - 1));
            buff.append('0');

            tokenType = MINUTES_DECIMAL_SANS_POINT;
            buff.append(".");

            while ((this.hereChar > 0) && (typeTable[this.hereChar] == MINUTE_FRACTION)) {
                buff.append('0');
                step();
            }

            token = buff.toString();
            token = ((String) token).replace('#', '0');
        } else {
            token = buff.toString();
        }
    }

    /**
     * Seconds have no decimal form: each S adds one '#', so "SS" gives "##" with type SECONDS.
     */
    public void xSecond() throws ParseException {
        StringBuffer buff = new StringBuffer();

        tokenType = SECONDS;
        buff.append('#');
        step();

        while ((this.hereChar > 0) && (typeTable[this.hereChar] == XSECOND)) {
            buff.append('#');
            step();
        }

        token = buff.toString();
    }

    /**
     * Consumes the '+' and always yields the token "+" with type SIGN.
     */
    public void xSign() throws ParseException {
        tokenType = SIGN;
        step();
        token = "+";
    }
}
