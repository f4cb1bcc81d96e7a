package fr.lorlerex.nemo.util;

import com.fenvarex.parsing.AbstractParser;

import java.text.ParseException;
import java.util.Stack;
import java.util.Vector;

/**
 * Syntactic analyser automate, for the mouse angles in the format : [NS+-]DMS[NS]
 * Angles formats accepted:
 * <p>
 * <lu>
 * <li>DMS.s[NSEW]
 * <li>DM.mS[NSEW]
 * <li>D.dS[NSEW]
 * <li>DMS[NSEW]
 * <li>D
 * </lu>
 */
public class AngleFormatParser
    extends AbstractParser
    implements Cloneable {
/** CHARs word token */
  public static final String CHARS = "CHARS".intern();
  /** DEGREE word token */
  protected static final String DEGREE = "DEGREE".intern();
  /** DEGREEs word token */
  protected static final String DEGREES = "DEGREES".intern();
  /** DEGREEs decimal word token */
  protected static final String DEGREES_DECIMAL = "DEGREES_DECIMAL".intern();
  /** DEGREE fraction token */
  public static final String DEGREE_FRACTION = "DEGREE_FRACTION".intern();
  /** DOT token */
  protected static final String DOT = "DOT".intern();
  /** HEMISPHERE word token */
  protected static final String HEMISPHERE = "HEMISPHERE".intern();
  /** MINUTEs word token */
  protected static final String MINUTES = "MINUTES".intern();
  /** MINUTEs decimal word token */
  protected static final String MINUTES_DECIMAL = "MINUTES_DECIMAL".intern();
  /** MINUTES decimal sans point word token */
  protected static final String MINUTES_DECIMAL_SANS_POINT = "MINUTES_DECIMAL_SANS_POINT".intern();
  /** DEGREES decimal sans point word token */
  protected static final String DEGREES_DECIMAL_SANS_POINT = "DEGREES_DECIMAL_SANS_POINT".intern();  
  /** MINUTEs fraction token */
  protected static final String MINUTES_FRACTION = "MINUTES_FRACTION".intern();
  /** MINUTE_FRACTION token */
  protected static final String MINUTE_FRACTION = "MINUTES_FRACTION".intern();
  /** SECONDS word token */
  protected static final String SECONDS = "SECONDS".intern();
  /** SIGN word token */
  protected static final String SIGN = "SIGN".intern();
  /** Digit part of the degrees */
  protected static final String XDEGREE = "xDegree".intern();
  /** Part of the hemisphere mark */
  protected static final String XHEMISPHERE = "xHemisphere".intern();
  /** Part of the digit part of the minute (same than XDEGREE) */
  protected static final String XMINUTE = "xMinute".intern();
  /** Part of the digit part of the second (same than XDEGREE) */
  protected static final String XSECOND = "xSecond".intern();
  /** Part of the sign of the angle */
  protected static final String XSIGN = "xSign".intern();

  /**
   * Creates a syntactic analyser automate for angle formats
   */
  public AngleFormatParser() {
    super();
  }

  /**
   * Returns a copy of this object
   * @return a clone of this object
   * @exception  CloneNotSupportedException  if something went wrong.
   * @see        Cloneable
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    AngleFormatParser copy = null;
    copy = (AngleFormatParser)super.clone();
    return copy;
  }
  /**
   * Tests whether the next tokens correspond to the grammar rule
   * <pre>degrees : DEGREES</pre>
   * @exception  ParseException  if something went wrong.
   */
  public boolean degrees() throws ParseException {
    if (peekForType(DEGREES)) {
      // Relies on peekForType leaving the matched token text on top of _stack. The String cast
      // fails otherwise. The text is replaced by one typed element.
      _stack.add(new ParseElement(ParseElementType.DEGREES, (String)_stack.pop()));
      return true;
    }
    return false;
  }

  /**
   * Tests whether the next tokens correspond to the grammar rule
   * <pre>degrees : DEGREES_DECIMAL</pre>
   * @exception  ParseException  if something went wrong.
   */
  public boolean degreesDecimal() throws ParseException {
    if (peekForType(DEGREES_DECIMAL)) {
      _stack.add(new ParseElement(ParseElementType.DEGREES_DECIMAL, (String)_stack.pop()));

      return true;
    }
    return false;
  }

  /**
   * Tests whether the next tokens correspond to the grammar rule
   * <pre>degrees : DEGREES_DECIMAL_SANS_POINT</pre>
   * @exception  ParseException  if something went wrong.
   */
  public boolean degreesDecimalSansPoint() throws ParseException {
    if (peekForType(DEGREES_DECIMAL_SANS_POINT)) {
      _stack.add(new ParseElement(ParseElementType.DEGREES_DECIMAL_SANS_POINT, (String)_stack.pop()));

      return true;
    }
    return false;
  }


  /**
   * Tests whether the next tokens correspond to the grammar rule
   * <pre>format : [spaces] [hemisphere] [sign] [spaces]
   *   [degrees] [degreesDecimal] [degreesDecimalSansPoint]
   *   [spaces]
   *   [minutes] [minutesDecimal] [minutesDecimalSansPoint]
   *   [spaces] [seconds] [spaces] [hemisphere] [spaces]
   * </pre>
   * @exception  ParseException  if something went wrong.
   */
  public boolean format() throws ParseException {
    // Every part is optional and res never changes, so this always returns true and never reports
    // a missing part. valuePart and valueSubPart are the methods that enforce the degrees, minutes
    // and seconds structure.
    boolean res = true;
    spaces();
    // hemisphere is tried here and again after seconds, so "N" may either lead or trail the
    // pattern.
    hemisphere();
    sign();
    spaces();

    // One run of 'D' yields a single token of one of these three types, so at most one of these
    // calls matches it.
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

  /**
   * Tests whether the next tokens correspond to the grammar rule
   * <pre>hemisphere : HEMISPHERE</pre>
   * @exception  ParseException  if something went wrong.
   */
  public boolean hemisphere() throws ParseException {
    if (peekForType(HEMISPHERE)) {
      _stack.add(new ParseElement(ParseElementType.HEMISPHERE, (String)_stack.pop()));
      return true;
    }
    return false;
  }


  /**
   * Initialize the table of (non-ASCII) deals with character appearing in the format<br>
   * It is used to extract the tokens of the analysed format.
   */
  @Override
  protected void initTypeTable() {
    // Assignments run in order and the last one wins. 'N', 'D', 'd', 'M', 'm', 'S', '.' and ' '
    // are first set by the loops and lines above, then overridden below. Moving the special cases
    // above those loops would lose them.
    int i;
    // initialise le tableau des types à XDEFAULT
    for (i = 0; i < typeTable.length; i++) {
      typeTable[i] = XDEFAULT;
    }

    // les spearateurs sont à XDELIMITER
    String separators = "\r\n\t";
    for (i = 0; i < separators.length(); i++) {
      typeTable[separators.charAt(i)] = XDELIMITER;
    }

    // les chiffres sont à XLETTER
    String digits = "0123456789";
    for (i = 0; i < digits.length(); i++) {
      typeTable[digits.charAt(i)] = XLETTER;
    }

    // les lettres sont à XLETTER
    String letters = "abcdefghijklmnopqrstuvwxytzABCDEFGHIJKLMNOPQRSTUVWXYTZ_";
    for (i = 0; i < letters.length(); i++) {
      typeTable[letters.charAt(i)] = XLETTER;
    }

    // les symboles sont à XLETTER
    String binaries = "!%&*-/<=>?@\\~";
    for (i = 0; i < binaries.length(); i++) {
      typeTable[binaries.charAt(i)] = XLETTER;
    }

    // les délimiteurs sont à XLETTER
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

    // les hémisphères sont à XHEMISPHERE
    typeTable['N'] = XHEMISPHERE;

    // les chiffres des degrés sont à XDEGREE
    typeTable['D'] = XDEGREE;
    // Stores the DEGREE_FRACTION name, which xDegree compares with ==. This holds only because
    // every constant here is interned.
    typeTable['d'] = DEGREE_FRACTION;
    // les chiffres des minutes sont à XMINUTE
    typeTable['M'] = XMINUTE;
    // MINUTE_FRACTION and MINUTES_FRACTION are the same interned string, so either one compares
    // equal to this entry.
    typeTable['m'] = MINUTE_FRACTION;
    // les chiffres des secondes sont à XSECOND
    typeTable['S'] = XSECOND;

    typeTable['.'] = DOT;

    // la terminaison du format est à XLETTER
    typeTable[' '] = XLETTER;

    // le signe est à XSIGN
    typeTable['+'] = XSIGN;

  }

  /**
   * Testing method
   * @param args String the format to decompose into tokens
   */

  public static void main(String args[]) {
    AngleFormatParser parser = new AngleFormatParser();
    try {
      // With no argument, args[0] throws, and that exception is printed like any tokenizing
      // failure.
      Vector tokens = parser.breakIntoTokens(args[0]);
      for (int i = 0; i < tokens.size(); i++) {
        System.out.println("i=" + i + " \"" + tokens.get(i) + "\"");
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Tests whether the next tokens correspond to the grammar rule
   * <pre>minutes : MINUTES</pre>
   * @exception  ParseException  if something went wrong.
   */
  public boolean minutes() throws ParseException {
    if (peekForType(MINUTES)) {
      _stack.add(new ParseElement(ParseElementType.MINUTES, (String)_stack.pop()));
      return true;
    }
    return false;
  }

  /**
   * Tests whether the next tokens correspond to the grammar rule
   * <pre>minutes : MINUTES_DECIMAL</pre>
   * @exception  ParseException  if something went wrong.
   */
  public boolean minutesDecimal() throws ParseException {
    if (peekForType(MINUTES_DECIMAL)) {
      _stack.add(new ParseElement(ParseElementType.MINUTES_DECIMAL, (String)_stack.pop()));
      return true;
    }
    return false;
  }

  /**
   * Tests whether the next tokens correspond to the grammar rule
   * <pre>minutes : MINUTES_DECIMAL_SANS_POINT</pre>
   * @exception  ParseException  if something went wrong.
   */
  public boolean minutesDecimalSansPoint() throws ParseException {
    if (peekForType(MINUTES_DECIMAL_SANS_POINT)) {
      _stack.add(new ParseElement(ParseElementType.MINUTES_DECIMAL_SANS_POINT, (String)_stack.pop()));
      return true;
    }
    return false;
  }
/**
     * Parse a format pattern
     * @param a_Format format pattern
     * @return ParseElement[] the parsed elements, in stack order
     * @exception  ParseException  if something went wrong.
     */
    public ParseElement [] parse(String a_Format)
        throws ParseException {

        // Starts from the "format" grammar rule. copyInto copies from the bottom of the stack, so
        // cells[0] is the first part of the pattern that was read.
        Stack<Object> stack = parse(a_Format, "format");
        ParseElement [] cells = new ParseElement [stack.size()];
        stack.copyInto(cells);
        return cells;
    }

  /**
   * Parse a format string
   * @param a_Format String the format to parse
   * @return ParseElement[] the ParseElements including the angle part
   * @exception  ParseException  if something went wrong.
   */
  public static ParseElement[] parseFormat(String a_Format) throws ParseException {
    // Uses a fresh parser for each call, so no parse state is shared between calls.
    AngleFormatParser parser = new AngleFormatParser();
    return parser.parse(a_Format);
  }

  /**
   * Tests whether the next tokens correspond to the grammar rule
   * <pre>seconds : SECONDS</pre>
   * @exception  ParseException  if something went wrong.
   */
  public boolean seconds() throws ParseException {
    if (peekForType(SECONDS)) {
      _stack.add(new ParseElement(ParseElementType.SECONDS, (String)_stack.pop()));
      return true;
    }
    return false;
  }

  /**
   * Tests whether the next tokens correspond to the grammar rule
   * <pre>sign : SIGN</pre>
   * @exception  ParseException  if something went wrong.
   */

  public boolean sign() throws ParseException {
    if (peekForType(SIGN)) {
      _stack.add(new ParseElement(ParseElementType.SIGN, (String)_stack.pop()));
      return true;
    }
    return false;
  }

  /**
   * Tests whether the next tokens correspond to the grammar rule
   * <pre>spaces : WORD</pre>
   * @exception  ParseException  if something went wrong.
   */
  public boolean spaces() throws ParseException {
    if (peekForType(WORD)) {
      // Literal text between pattern parts is kept as a CHARS element. It is not checked to be
      // whitespace.
      _stack.add(new ParseElement(ParseElementType.CHARS, (String)_stack.pop()));

      return true;
    }
    return false;
  }
  /**
   * Tests whether the next tokens correspond to the grammar rule
   * <pre>valuePart | degreesDecimal | degreesDecimalSansPoint : spaces (degrees spaces (minutes spaces (seconds | minutesDecimal | minutesDecimalSansPoint)))</pre>
   * @exception  ParseException  if something went wrong.
   */
  public boolean valuePart() throws ParseException {
    // Whole degrees must be followed by minutes, and whole minutes by seconds. A decimal degrees
    // or decimal minutes value completes the value. "DD MM" throws "Secondes manquantes", "DD"
    // throws "Minutes manquantes", and a value with no degrees throws "Valeur manquantes", each at
    // mark.
    if (degrees()) {
      spaces();
      if (minutes()) {
        spaces();
        if (seconds()) {
        }
        else {
          throw new ParseException("Secondes manquantes", mark);
        }
        // seconds() is unavoidable
      }
      else if(minutesDecimal()){
        // minutesDecimal is unavoidable
      }
      else if(minutesDecimalSansPoint()){
        // minutesDecimalSansPoint is unavoidable
      }
      else {
        throw new ParseException("Minutes manquantes", mark);
      }
      //minutes() are unavoidable
    }
    else if(degreesDecimal()) {
      // degreesDecimal are unavoidable
    }
    else if(degreesDecimalSansPoint()) {
      // degreesDecimalSansPoint are unavoidable
    }
    else {
      throw new ParseException("Valeur manquantes", mark);
    }
    //degrees() are unavoidable
    return true;
  }

  /**
   * Tests whether the next tokens correspond to the grammar rule
   * <pre>valueSubPart: spaces ((minutes spaces (seconds|minutesDecimal|minutesDecimalSansPoint)</pre>
   * @exception  ParseException  if something went wrong.
   */
  public boolean valueSubPart() throws ParseException {
    // Applies the same rule starting from minutes. "MM" alone throws "Secondes manquantes", while
    // "MM.mm" or "MMmm" is complete.
    if (minutes()) {
      spaces();
      if (seconds()) {
      }
      else {
        throw new ParseException("Secondes manquantes", mark);
      }
      // minutes( )are unavoidable
    }
    else if (minutesDecimal()){
        // minutesDecimal is unavoidable
      }
    else if (minutesDecimalSansPoint()) {
        // minutesDecimalSansPoint is unavoidable
        }
     else {
      throw new ParseException("Minutes manquantes", mark);
    }
    return true;
  }
/**
   * Handles XDEGREE characters to identify DEGREES or DEGREES_DECIMAL or DEGREES_DECIMAL_SANS_POINT
   * <pre>DEGREES : #+
   *       DEGREES_DECIMAL : #+.0+
   * or DEGREES_DECIMAL_SANS_POINT : #+0+</pre>
   * @throws ParseException id something bad happened
   */
  public void xDegree() throws ParseException {
    // Builds a mask from the run of 'D' pattern characters, one '#' per 'D'. "DDD" gives "###" as
    // DEGREES, "DDD.dd" gives "000.00" as DEGREES_DECIMAL, and "DDdd" gives "00.00" as
    // DEGREES_DECIMAL_SANS_POINT.
    StringBuffer buff = new StringBuffer();
    tokenType = DEGREES;
    buff.append('#');
    step();
    // hereChar is checked to be positive before it indexes typeTable, so a negative value never
    // reaches the array.
    while (hereChar>0 && typeTable[hereChar] == XDEGREE) {
      buff.append('#');
      step();
    }
    // "DD." with no 'd' after it still gives DEGREES_DECIMAL, as "00.".
    if (hereChar>0 && typeTable[hereChar] == DOT) {

      String entier = buff.toString();
      buff = new StringBuffer();
      // Swaps the last '#' for '0' before the fraction. The replace below then turns every
      // remaining '#' into '0', so a decimal mask holds only '0' and '.'.
      buff.append(entier.substring(0, entier.length()-1));
      buff.append('0');
      tokenType = DEGREES_DECIMAL;
      buff.append((char)hereChar);
      // Steps past the dot itself. The sans-point branch below has no such step because its
      // current character is already the first 'd', which its loop consumes.
      step();
      while (hereChar>0 && typeTable[hereChar] == DEGREE_FRACTION) {
        buff.append('0');
        step();
      }
      token = buff.toString();
      token = ((String) token).replace('#', '0');
    } else if (hereChar>0 && typeTable[hereChar] == DEGREE_FRACTION){
      String entier = buff.toString();
      buff = new StringBuffer();
      buff.append(entier.substring(0, entier.length()-1));
      buff.append('0');
      tokenType = DEGREES_DECIMAL_SANS_POINT;
      // A '.' is written even though the pattern has none, so "DDdd" and "DD.dd" give the same
      // text and differ only in token type.
      buff.append(".");

      while (hereChar >0 && typeTable[hereChar] == DEGREE_FRACTION) {
        buff.append('0');
        step();
      }
      token = buff.toString();
      token = ((String) token).replace('#', '0');

    }else {
        token = buff.toString();
    }
  }


  /**
   * Handles XHEMISPHERE characters to identify HEMISPHERES
   * <pre>HEMISPHERE : N</pre>
   * @throws ParseException id something bad happened
   */
  public void xHemisphere() throws ParseException {
    // Only 'N' is typed XHEMISPHERE, so this token's text is always "N".
    tokenType = HEMISPHERE;
    step();
    token = "N";
  }

  /**
   * Handles XMINUTE characters to identify MINUTES, MINUTES_DECIMAL or MINUTES_DECIMAL_SANS_POINT
   * <pre>MINUTES : #+
   *       MINUTES_DECIMAL : #+.0+
   * or MINUTES_DECIMAL_SANS_POINT : #+0+</pre>
   * @throws ParseException id something bad happened
   */
  public void xMinute() throws ParseException {
    // Gives the same masks as xDegree, using 'M' and 'm'. "MM" gives "##", "MM.mmm" gives
    // "00.000", and "MMm" gives "00.0".
    StringBuffer buff = new StringBuffer();
    tokenType = MINUTES;
    buff.append('#');
    step();
    while (hereChar>0 && typeTable[hereChar] == XMINUTE) {
      buff.append('#');
      step();
    }
    if (hereChar>0 && typeTable[hereChar] == DOT) {

      String entier = buff.toString();
      buff = new StringBuffer();
      buff.append(entier.substring(0, entier.length()-1));
      buff.append('0');
      tokenType = MINUTES_DECIMAL;
      buff.append((char)hereChar);
      step();
      while (hereChar>0 && typeTable[hereChar] == MINUTE_FRACTION) {
        buff.append('0');
        step();
      }
      token = buff.toString();
      token = ((String) token).replace('#', '0');
    }
    else if (hereChar>0 && typeTable[hereChar] == MINUTE_FRACTION) {
      String entier = buff.toString();
      buff = new StringBuffer();
      buff.append(entier.substring(0, entier.length()-1));
      buff.append('0');
      tokenType = MINUTES_DECIMAL_SANS_POINT;
      buff.append(".");

      while (hereChar >0 && typeTable[hereChar] == MINUTE_FRACTION) {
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
   * Handles XSECOND characters to identify SECONDS
   * <pre>SECONDS : #+</pre>
   * @throws ParseException id something bad happened
   */
  public void xSecond() throws ParseException {
    // Seconds have no fractional form. "SS" gives "##", and whatever follows the run of 'S' is
    // left for the next token.
    StringBuffer buff = new StringBuffer();
    tokenType = SECONDS;
    buff.append('#');
    step();
    while (hereChar > 0 && typeTable[hereChar] == XSECOND) {
      buff.append('#');
      step();
    }
    token = buff.toString();
  }

  /**
   * Handles XSIGN characters to identify SIGN
   * <pre>SIGN : +</pre>
   * @throws ParseException id something bad happened
   */
  public void xSign() throws ParseException {
    // Only '+' is typed XSIGN, so this token's text is always "+". '-' is classed XLETTER like
    // other symbols.
    tokenType = SIGN;
    step();
    token = "+";
  }
}
