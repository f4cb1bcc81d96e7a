/*
 * Turns a date and time pattern such as dd/MM/yyyy into an ordered array of ParseElement values.
 * initTypeTable puts every character into a class, and for pattern letters that class string is
 * the same as the name of one of the x-prefixed methods here. Each of those methods gathers a run
 * of its letter into token and sets tokenType. The grammar methods test the next token with
 * peekForType, pop the matched text from the shared _stack and push a typed ParseElement in its
 * place. parse starts at format, and date and time combine the field rules, throwing
 * ParseException when a required field is missing.
 */
package fr.lorlerex.nemo.util;

import com.fenvarex.parsing.AbstractParser;

import java.text.ParseException;
import java.util.Stack;

/**
 * Parseur de formats de date et heures
 */

public class DateTimeFormatParser extends AbstractParser implements Cloneable
{
	/**
	 * Each name is interned, so the scanners' identity tests such as typeTable[hereChar] == XDAY
	 * match the reference that initTypeTable stored. Upper-case names label tokens, and x-prefixed
	 * names label character classes.
	 */
	protected static final String AMPM_MARKER = "AM_PM".intern();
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
	protected static final String XAMPM = "xAmPm".intern();
	protected static final String XDAY = "xDay".intern();
	protected static final String XHOUR = "xHour".intern();
	protected static final String XHOURDEC = "xHourDec".intern();
	protected static final String XMINUTE = "xMinute".intern();
	protected static final String XMONTH = "xMonth".intern();
	protected static final String XSECOND = "xSecond".intern();
	protected static final String XSECONDD = "xSecondD".intern();
	protected static final String XMILLISECOND = "xMillisecond".intern();
	protected static final String XYEAR = "xYear".intern();
	protected static final String YEAR = "YEAR".intern();
	protected static final String YEAR19 = "YEAR19".intern();
	protected static final String XYEAR19 = "xYear19".intern();

	public DateTimeFormatParser()
	{
		super();
	}

	/**
	 * @see java.lang.Object#clone()
	 */

	public Object clone()
	throws CloneNotSupportedException
	{
		// Relies on the superclass clone; this override only casts the result to this class.
		DateTimeFormatParser copy = null;
		copy = (DateTimeFormatParser) super.clone();
		return copy;
	}

	/**
	 * @return boolean
	 */

	public boolean amPmMarker()
	throws ParseException
	{
		// On a match, the token text popped from _stack is wrapped as an AMPM element and pushed
		// back, so _stack holds one entry per recognised field; the other single-token rules below
		// work the same way.
		if (peekForType(AMPM_MARKER))
		{
			_stack.add(new ParseElement(ParseElementType.AMPM, (String) _stack
				.pop()));
			return true;
		}
		return false;
	}

	/**
	 * @return boolean
	 */

	public boolean characters()
	throws ParseException
	{
		// Literal text between fields is optional everywhere this is called, and callers ignore
		// its false result.
		if (peekForType(WORD))
		{
			_stack.add(new ParseElement(ParseElementType.CHARS, (String) _stack
				.pop()));
			return true;
		}
		return false;
	}

	/**
	 * @return boolean
	 */

	public boolean date()
	throws ParseException
	{
		// The first field sets the order: year (y or r), day or month may lead, and the other two
		// must follow in either order, otherwise a ParseException with mark as its offset names
		// the missing one. Example dd/MM/yyyy: day takes dd, characters takes the slash if it
		// scans as a word, month takes MM, year takes yyyy, and nothing lets the time part be
		// absent.
		if (year() || year19())
		{
			characters();
			if (month())
			{
				characters();
				if (day())
				{
					characters();
					if (time() || nothing())
						return true;
				}
				else
					throw new ParseException("Format du jour manquant", mark);
			}
			else if (day())
			{
				characters();
				if (month())
				{
					if (time() || nothing())
						return true;
				}
				else
					throw new ParseException("Format du mois manquant", mark);
			}
			else
				throw new ParseException("Format du mois manquant", mark);
		}
		else if (day())
		{
			characters();
			if (month())
			{
				characters();
				if (year() || year19())
				{
					characters();
					if (time() || nothing())
						return true;
				}
				else
					throw new ParseException("Format de l'annee manquant", mark);
			}
			else if (year() || year19())
			{
				characters();
				if (month())
				{
					characters();
					if (time() || nothing())
						return true;
				}
				else
					throw new ParseException("Format du mois manquant", mark);
			}
			else
				throw new ParseException("Format du mois manquant", mark);
		}
		else if (month())
		{
			characters();
			if (day())
			{
				characters();
				if (year() || year19())
				{
					characters();
					if (time() || nothing())
						return true;
				}
				else
					throw new ParseException("Format de l'annee manquant", mark);
			}
			else if (year() || year19())
			{
				characters();
				if (day())
				{
					if (time() || nothing())
						return true;
				}
				else
					throw new ParseException("Format du jour manquant", mark);
			}
			else
				throw new ParseException("Format du jour manquant", mark);
		}
		// False only when no date field leads, which lets format try a time first.
		return false;
	}

	/**
	 * @return boolean
	 */

	public boolean day()
	throws ParseException
	{
		if (peekForType(DAY))
		{
			_stack.add(new ParseElement(ParseElementType.DAY, (String) _stack
				.pop()));
			return true;
		}
		return false;
	}

	/**
	 * @return boolean
	 */

	public boolean dayDecimal()
	throws ParseException
	{
		// Matches the dotted form that xDay builds, e.g. dd.ddd.
		if (peekForType(DAY_DECIMAL))
		{
			_stack.add(new ParseElement(ParseElementType.DAY_DECIMAL, (String)
				_stack.pop()));
			return true;
		}
		return false;
	}

	/**
	 * @return boolean
	 */

	public boolean format()
	throws ParseException
	{
		// A date may be followed by a time and a time by a date, with optional literal text
		// between them. When neither leads, a decimal day or, failing that, a millisecond field is
		// still consumed, but the result is false.
		if (date())
		{
			characters();
			if (time() || nothing())
				return true;
		}
		else if (time())
		{
			characters();
			if (date() || nothing())
				return true;
		}
		else if (!dayDecimal())
			milliseconds();
		return false;
	}

	/**
	 * @return boolean
	 */

	public boolean hours12()
	throws ParseException
	{
		if (peekForType(HOURS12))
		{
			_stack.add(new ParseElement(ParseElementType.HOURS12, (String) _stack.
				pop()));
			return true;
		}
		return false;
	}

	/**
	 * @return boolean
	 */

	public boolean hours24()
	throws ParseException
	{
		// Matches the tokens that xHour retypes because a 24 follows the h run.
		if (peekForType(HOURS24))
		{
			_stack.add(new ParseElement(ParseElementType.HOURS24, (String) _stack.
				pop()));
			return true;
		}
		return false;
	}

	/**
	 * @return boolean
	 */

	public boolean hoursDec()
	throws ParseException
	{
		if (peekForType(HOURSDEC))
		{
			_stack.add(new ParseElement(ParseElementType.HOURSDEC, (String) _stack.
				pop()));
			return true;
		}
		return false;
	}

	/**
	 * @return boolean
	 */

	public boolean secondsD()
	throws ParseException
	{
		if (peekForType(SECONDSD))
		{
			_stack.add(new ParseElement(ParseElementType.SECONDSD, (String) _stack.
				pop()));
			return true;
		}
		return false;
	}

	/**
	* Setup the Type Lookup Table
	*/

	protected void initTypeTable()
	{
		// Every character first gets XDEFAULT, and the later loops and single assignments override
		// it, so their order matters. Indexes up to 126 are written, so typeTable needs at least
		// 127 entries.
		for (int i = 0; i < typeTable.length; i++)
		{
			typeTable[i] = XDEFAULT;
		}
		String separators = "\r\n\t";
		for (int i = 0; i < separators.length(); i++)
		{
			// Carriage return, line feed and tab become delimiters; space, set further down,
			// counts as a letter.
			typeTable[separators.charAt(i)] = XDELIMITER;
		}
		String digits = "0123456789";
		for (int i = 0; i < digits.length(); i++)
		{
			typeTable[digits.charAt(i)] = XLETTER;
		}
		String letters =
			"abcdefghijklmnopqrstuvwxytzABCDEFGHIJKLMNOPQRSTUVWXYTZ_";
		for (int i = 0; i < letters.length(); i++)
		{
			typeTable[letters.charAt(i)] = XLETTER;
		}
		String binaries = "!%&*-/<=>?@\\~";
		for (int i = 0; i < binaries.length(); i++)
		{
			typeTable[binaries.charAt(i)] = XLETTER;
		}
		// Punctuation that can appear as literal text between fields is put in the letter class.
		typeTable[34] = XLETTER; // "
		typeTable[39] = XLETTER; // '
		typeTable[35] = XLETTER; // #
		typeTable[40] = XLETTER; // (
		typeTable[41] = XLETTER; // )
		typeTable[36] = XLETTER; // $
		typeTable[44] = XLETTER; // ,
		typeTable[58] = XLETTER; // :
		typeTable[59] = XLETTER; // ;
		typeTable[91] = XLETTER; // [
		typeTable[93] = XLETTER; // ]
		typeTable[123] = XLETTER; // {
		typeTable[125] = XLETTER; // }
		typeTable[94] = XLETTER; // ^
		typeTable[124] = XLETTER; // |
		typeTable[47] = XLETTER; // /
		// The full stop gets a class of its own so that xDay and xSecond can recognise dd.ddd and
		// ss.sss.
		typeTable[46] = DOT;

		// These pattern letters must be assigned after the letters loop, which made them XLETTER;
		// moved earlier, they would be overwritten and never reach their scanners.
		typeTable['y'] = XYEAR;
		typeTable['Y'] = XYEAR;
		typeTable['r'] = XYEAR19;
		typeTable['R'] = XYEAR19;
		typeTable['M'] = XMONTH;
		typeTable['d'] = XDAY;
		typeTable['D'] = XDAY;
		typeTable['h'] = XHOUR;
		typeTable['H'] = XHOUR;
		typeTable['c'] = XHOURDEC;
		typeTable['C'] = XHOURDEC;
		typeTable['m'] = XMINUTE;
		typeTable['s'] = XSECOND;
		typeTable['S'] = XSECOND;
		typeTable['t'] = XSECONDD;
		typeTable['T'] = XSECONDD;
		typeTable[0x20] = XLETTER;
		// A and P override their letter class so that xAmPm can look for a following M.
		typeTable['A'] = XAMPM;
		typeTable['P'] = XAMPM;
	}

	/**
	 * @param args java.lang.String[]
	 */

	public static void main(String[] args)
	{
		try
		{
			// Sample run only: the result is discarded, and any exception is just printed.
			parseFormat("dd/MM/yyyy");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * @return boolean
	 */

	public boolean minutes()
	throws ParseException
	{
		if (peekForType(MINUTES))
		{
			_stack.add(new ParseElement(ParseElementType.MINUTES, (String) _stack.
				pop()));
			return true;
		}
		return false;
	}

	/**
	 * @return boolean
	 */

	public boolean month()
	throws ParseException
	{
		if (peekForType(MONTH))
		{
			_stack.add(new ParseElement(ParseElementType.MONTH, (String) _stack
				.pop()));
			return true;
		}
		return false;
	}

	/**
	 * @return boolean
	 */

	protected boolean nothing()
	{
		// Always true, so time() || nothing() makes the part before it optional.
		return true;
	}

	/**
	 * Parsing du format de date et heure
	 * 
	 * @param a_Format java.lang.String
	 * @return ParseElement[]
	 * @throws ParseException
	 */

	public ParseElement[] parse(String a_Format)
	throws ParseException
	{
		// The string format names the grammar rule the parse starts from. copyInto fills the array
		// from the bottom of the stack upwards, so the elements keep pattern order: for dd/MM/yyyy
		// that is DAY, MONTH, YEAR, with any CHARS elements in between.
		Stack<Object> stack = parse(a_Format, "format");
		ParseElement[] elements = new ParseElement[stack.size()];
		stack.copyInto(elements);
		return elements;
	}

	/**
	 * @param a_Format java.lang.String
	 * @return ParseElement[]
	 */

	public static ParseElement[] parseFormat(String a_Format)
	throws ParseException
	{
		// Each call builds a new parser, so calls share no parsing state.
		DateTimeFormatParser parser = new DateTimeFormatParser();
		return parser.parse(a_Format);
	}

	/**
	 * @return boolean
	 */

	public boolean seconds()
	throws ParseException
	{
		if (peekForType(SECONDS))
		{
			_stack.add(new ParseElement(ParseElementType.SECONDS, (String) _stack.
				pop()));
			return true;
		}
		return false;
	}

	/**
	 * @return boolean
	 */

	public boolean milliseconds()
	throws ParseException
	{
		if (peekForType(MILLISECONDS))
		{
			_stack.add(new ParseElement(ParseElementType.MILLISECONDS, (String) _stack.
				pop()));
			return true;
		}
		return false;
	}

	/**
	 * @return boolean
	 */

	public boolean time()
	throws ParseException
	{
		// A 12-hour field must end in an AM/PM marker, with optional minutes or decimal hours and
		// optional seconds or milliseconds before it, as in hh:mm:ss AM. A lone decimal-hour or
		// SECONDSD token also counts as a time. The result is false when no time field leads.
		if (hours12())
		{
			characters();
			if (minutes() || hoursDec())
			{
				characters();
				if (seconds() || milliseconds())
				{
					characters();
					if (amPmMarker())
						return true;
					else
						throw new ParseException("Marker AM/PM manquant", mark);
				}
				else
				{
					characters();
					if (amPmMarker())
						return true;
					else
						throw new ParseException("Marker AM/PM manquant", mark);
				}
			}
			else
			{
				characters();
				if (amPmMarker())
					return true;
				else
					throw new ParseException("Marker AM/PM manquant", mark);
			}
		}
		else if (hours24())
		{
			// A 24-hour field needs no marker, and its minutes and seconds are optional. Without
			// minutes, trailing literal text is optional too.
			characters();
			if (minutes() || hoursDec())
			{
				characters();
				if (seconds() || milliseconds() || nothing())
					return true;
			}
			else
			{
				characters();
				return true;
			}
		}
		else if (hoursDec())
			return true;
		else if (secondsD())
			return true;
		return false;
	}

	public void xAmPm()
	throws ParseException
	{
		StringBuffer buff = new StringBuffer();
		// WORD stays the type unless the marker is recognised; the saved position lets the
		// lookahead be undone.
		tokenType = WORD;
		buff.append('A');
		long sourcePos = getSourcePosition();
		step();
		// A followed by a character of class XMONTH, that is M, gives an AMPM_MARKER token;
		// otherwise the position is restored and xLetter scans the text as ordinary letters.
		if (hereChar > 0 && typeTable[hereChar] == XMONTH)
		{
			step();
			token = "AM";
			tokenType = AMPM_MARKER;
		}
		else
		{
			setSourcePosition(sourcePos);
			xLetter();
		}
	}

	public void xDay()
	throws ParseException
	{
		StringBuffer buff = new StringBuffer();
		tokenType = DAY;
		buff.append('d');
		step();
		// d and D share the XDAY class, so both are written as d: DD yields the token dd.
		while (hereChar > 0 && typeTable[hereChar] == XDAY)
		{
			buff.append('d');
			step();
		}
		// A dot after the run makes the token DAY_DECIMAL, e.g. dd.ddd gives dd.ddd; a dot with no
		// d after it still does, giving dd.
		if (hereChar > 0 && typeTable[hereChar] == DOT)
		{
			buff.append('.');
			step();
			while (hereChar > 0 && typeTable[hereChar] == XDAY)
			{
				buff.append('d');
				step();
			}
			tokenType = DAY_DECIMAL;
		}
		token = buff.toString();
	}

	public void xHour()
	throws ParseException
	{
		StringBuffer buff = new StringBuffer();
		tokenType = HOURS12;
		buff.append('h');
		step();
		// h and H are both written as h.
		while (hereChar > 0 && typeTable[hereChar] == XHOUR)
		{
			buff.append('h');
			step();
		}
		// Saved so that a 2 not followed by 4 can be given back. HH24 yields the token hh of type
		// HOURS24, with 24 consumed but kept out of the text; hh2 goes back to before the 2 and
		// stays HOURS12.
		long sourcePos = getSourcePosition();
		if (hereChar > 0 && typeTable[hereChar] == XLETTER && hereChar == '2')
		{
			step();
			if (hereChar > 0 && typeTable[hereChar] == XLETTER && hereChar == '4')
			{
				tokenType = HOURS24;
				step();
			}
			else
				setSourcePosition(sourcePos);
		}
		token = buff.toString();
	}

	public void xHourDec()
	throws ParseException
	{
		StringBuffer buff = new StringBuffer();
		tokenType = HOURSDEC;
		buff.append('c');
		step();
		while (hereChar > 0 && typeTable[hereChar] == XHOURDEC)
		{
			buff.append('c');
			step();
		}
		token = buff.toString();
	}

	public void xMinute()
	throws ParseException
	{
		StringBuffer buff = new StringBuffer();
		tokenType = MINUTES;
		buff.append('m');
		step();
		// Only a lowercase m is a minute; M belongs to months.
		while (hereChar > 0 && typeTable[hereChar] == XMINUTE)
		{
			buff.append('m');
			step();
		}
		token = buff.toString();
	}

	public void xMonth()
	throws ParseException
	{
		StringBuffer buff = new StringBuffer();
		tokenType = MONTH;
		buff.append('M');
		step();
		while (hereChar > 0 && typeTable[hereChar] == XMONTH)
		{
			buff.append('M');
			step();
		}
		token = buff.toString();
	}

	public void xSecond()
	throws ParseException
	{
		StringBuffer buff = new StringBuffer();
		tokenType = SECONDS;
		buff.append('s');
		step();
		// s and S share one class, and a dot after the run makes the token MILLISECONDS: ss.SSS
		// gives ss.sss.
		while (hereChar > 0 && typeTable[hereChar] == XSECOND)
		{
			buff.append('s');
			step();
		}
		if (hereChar > 0 && typeTable[hereChar] == DOT)
		{
			buff.append('.');
			step();
			while (hereChar > 0 && typeTable[hereChar] == XSECOND)
			{
				buff.append('s');
				step();
			}
			tokenType = MILLISECONDS;
		}
		token = buff.toString();
	}

	public void xSecondD()
	throws ParseException
	{
		StringBuffer buff = new StringBuffer();
		tokenType = SECONDSD;
		buff.append('S');
		step();
		// t and T are both written as S, so tt gives SS of type SECONDSD.
		while (hereChar > 0 && typeTable[hereChar] == XSECONDD)
		{
			buff.append('S');
			step();
		}
		token = buff.toString();
	}

	public void xYear()
	throws ParseException
	{
		StringBuffer buff = new StringBuffer();
		tokenType = YEAR;
		buff.append('y');
		step();
		// y and Y both become y, so YYYY gives the token yyyy of type YEAR.
		while (hereChar > 0 && typeTable[hereChar] == XYEAR)
		{
			buff.append('y');
			step();
		}
		token = buff.toString();
	}

	public void xYear19()
	throws ParseException
	{
		StringBuffer buff = new StringBuffer();
		tokenType = YEAR19;
		buff.append('r');
		step();
		// r and R give the YEAR19 form, which date accepts wherever it accepts year.
		while (hereChar > 0 && typeTable[hereChar] == XYEAR19)
		{
			buff.append('r');
			step();
		}
		token = buff.toString();
	}

	/**
	 * @return boolean
	 */

	public boolean year()
	throws ParseException
	{
		if (peekForType(YEAR))
		{
			_stack.add(new ParseElement(ParseElementType.YEAR, (String) _stack.pop()));
			return true;
		}
		return false;
	}

	/**
	 * @return boolean
	 */

	public boolean year19()
	throws ParseException
	{
		if (peekForType(YEAR19))
		{
			_stack.add(new ParseElement(ParseElementType.YEAR19, (String) _stack.pop()));
			return true;
		}
		return false;
	}
}
