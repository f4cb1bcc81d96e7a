package com.fenvarex.parsing;

import com.fenvarex.io.PositionableByteArrayInputStream;
import com.fenvarex.io.PositionableStream;
import com.fenvarex.model.MessageSend;

import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;
import java.util.Vector;

/**
 * Table-driven scanner: each character code maps to a selector name. Names starting with 'x' are
 * run as the method of the same name, and any other entry returns the character itself as a
 * one-character token.
 */
public class StreamScanner {

	// special symbols
	public static final String DOIT = "doIt".intern();
	public static final String WORD = "word".intern();
	public static final String NUMBER = "number".intern();
	public static final String QUOTEDSTRING = "quotedString".intern();
	public static final String STRING = "string".intern();
	public static final String CHARACTER = "character".intern();
	public static final String BINARY = "binary".intern();
	// scan table
	public static final String XLETTER = "xLetter".intern(); // identifiers
	public static final String XDIGIT = "xDigit".intern(); // numbers
	public static final String XDOLLAR = "xDollar".intern(); // characters
	public static final String XDOUBLEQUOTE = "xDoubleQuote".intern(); // quoted
																		// string
	public static final String XDEFAULT = "xDefault".intern(); // error
																// reporting
	public static final String XDELIMITER = "xDelimiter".intern(); // white
																	// spaces
	public static final String XSINGLEQUOTE = "xSingleQuote".intern(); // string
	public static final String XBINARY = "xBinary".intern();

	//
	protected PositionableStream source;
	protected int hereChar;
	protected Object token;
	protected String tokenType;
	protected int mark;
	//
	protected String[] typeTable = new String[256];
	//
	protected Vector reservedWords = new Vector();

	public StreamScanner() {
		initScanner();
	}

	public Vector<String> breakIntoTokens(String aString) throws ParseException {
		Vector<String> strm = new Vector<String>();
		// nothing to scan in a blank string
		if (aString.trim().length() == 0) {
			return strm;
		}
		scan(aString);
		// collect the tokens from the stream
		while (tokenType != DOIT) {
			strm.add(String.valueOf(token));
			scanToken(); // new scan for next token
		}
		return strm;
	}

	// list of reserved words as Strings
	public Vector getReservedWords() {
		return reservedWords;
	}

	protected void initScanner() {
		initTypeTable();
	}

	// the scanner finite state machine is table driven
	// initialize the table by stuffing in the selector names
	protected void initTypeTable() {
		int i;
		// default selector
		for (i = 0; i < typeTable.length; i++) {
			typeTable[i] = XDEFAULT; // fill default table
		}
		// delimiters
		String separators = " \r\n\t";
		for (i = 0; i < separators.length(); i++) {
			typeTable[(separators.charAt(i))] = XDELIMITER;
		}
		// base 10 digits
		String digits = "0123456789";
		for (i = 0; i < digits.length(); i++) {
			typeTable[(digits.charAt(i))] = XDIGIT;
		}
		// upper and lower characters
		String letters =
				"abcdefghijklmnopqrstuvwxytzABCDEFGHIJKLMNOPQRSTUVWXYTZ" + "_";
		for (i = 0; i < letters.length(); i++) {
			typeTable[(letters.charAt(i))] = XLETTER;
		}
		// binary characters
		String binaries = "!%&*+-/<=>?@\\~";
		for (i = 0; i < binaries.length(); i++) {
			typeTable[(binaries.charAt(i))] = XBINARY;
		}
		// quotes
		typeTable['\"'] = XDOUBLEQUOTE;
		typeTable['\''] = XSINGLEQUOTE;
		// punctuation
		typeTable['#'] = CHARACTER;
		typeTable['('] = CHARACTER;
		typeTable[')'] = CHARACTER;
		typeTable['$'] = CHARACTER;
		typeTable[','] = CHARACTER;
		typeTable['.'] = CHARACTER;
		typeTable[':'] = CHARACTER;
		typeTable[';'] = CHARACTER;
		typeTable['['] = CHARACTER;
		typeTable[']'] = CHARACTER;
		typeTable['{'] = CHARACTER;
		typeTable['}'] = CHARACTER;
		typeTable['^'] = CHARACTER;
		typeTable['|'] = CHARACTER;
	}

	// put the stream into the state
	public void on(PositionableStream inputStream) throws ParseException {
		source = inputStream;
		try {
			hereChar = source.next();
		} catch (Exception e) {
			// Reads one character ahead, so hereChar always holds the next character not yet
			// consumed.
			throw new ParseException(e.getMessage(), 0);
		}
	}

	// perform the operation (work) specified by the selector
	protected void perform(String selector) throws ParseException {
		// The selector must exactly match the name of a method on this scanner that takes no
		// arguments.
		MessageSend m = new MessageSend(selector, this, new Class[0],
				new Object[0]);
		try {
			m.perform();
		} catch (Exception e) {
			if (e instanceof InvocationTargetException) {
				InvocationTargetException ex = (InvocationTargetException) e;
				// Passes on a ParseException thrown inside the invoked method unchanged, so its
				// own message and offset survive the reflective call.
				if (ex.getTargetException() instanceof ParseException) {
					throw (ParseException) ex.getTargetException();
				} else {
					throw new ParseException(e.getMessage(), mark);
				}
			} else {
				throw new ParseException(e.getMessage(), mark);
			}
		}
		return;
	}

	// put the stream from a string
	protected void scan(String aString) throws ParseException {
		// getBytes uses the platform default charset, so non-ASCII text takes several bytes, and
		// marks are byte offsets.
		on(new PositionableByteArrayInputStream(aString.getBytes()));
	}

	// put the stream from a stream and get the first token
	protected void scan(PositionableStream inputStream) throws ParseException {
		on(inputStream);
		scanToken();
	}

	// scan the stream returning identifiers
	public String[] scanFieldNames(String aString) throws ParseException {
		Vector<String> strm = new Vector<String>();
		// nothing to scan in a blank string
		if (aString.trim().length() == 0) {
			return new String[0];
		}
		scan(aString);
		// collect the tokens from the stream
		while (tokenType != DOIT) {
			if (tokenType == WORD) {
				strm.add((String) token);
			}
			scanToken(); // new scan for next token
		}
		String[] fields = new String[strm.size()];
		strm.copyInto(fields);
		return fields;
	}

	// get an array of positions where aSymbol lies
	public int[] scanPositionsFor(String aSymbol, String inString) throws ParseException {
		Vector<Integer> positions = new Vector<Integer>();
		scan(inString);
		while (tokenType != DOIT) {
			if ((tokenType == WORD) && (aSymbol.compareTo((String) token) == 0)) {
				positions.add(Integer.valueOf(mark));
			}
			scanToken();
		}
		int[] pos = new int[positions.size()];
		for (int i = 0; i < positions.size(); i++) {
			pos[i] = (positions.elementAt(i)).intValue();
		}
		return pos;
	}

	/** Read a Token, leave the scanner pointing past it.
	 * Answer the token read. */
	public Object scanToken() throws ParseException {
		// A negative hereChar means end of input, which is reported as DOIT with a null token.
		if (hereChar < 0) {
			tokenType = DOIT;
			token = null;
			return token;
		}
		while ((tokenType = typeTable[hereChar]) == XDELIMITER) {
			try {
				hereChar = source.next();
			} catch (Exception e) {
				throw new ParseException(e.getMessage(), mark);
			}
			if (hereChar < 0) {
				// Stops here so that the position is still recorded before DOIT is returned.
				break;
			}
		}
		try {
			// hereChar has already been read, so the token starts one before the stream position.
			mark = (int) source.getPosition() - 1;
		} catch (Exception e) {
			throw new ParseException(e.getMessage(), mark);
		}
		if (hereChar < 0) {
			tokenType = DOIT;
			token = null;
			return token;
		}
		// The token is dispatched by the first letter of its table entry.
		if (tokenType.charAt(0) == 'x') {
			perform(tokenType);
		} else {
			token = new Character((char) hereChar);
			try {
				hereChar = source.next();
			} catch (Exception e) {
				throw new ParseException(e.getMessage(), mark);
			}
		}
		return token;
	}

	// read the stream returning tokens
	public Object scanTokens(String aString) throws ParseException {
		scan(aString);
		return token;
	}

	// remember the source pointer, step to the next char
	// answer the old char (as an int)
	public int step() throws ParseException {
		int c;

		c = hereChar;
		try {
			hereChar = source.next();
		} catch (Exception e) {
			throw new ParseException(e.getMessage(), mark);
		}
		return c;
	}

	// purpose: scan one or two BinaryCharacters
	public void xBinary() throws ParseException {
		StringBuffer buff = new StringBuffer();

		tokenType = BINARY;
		int c = hereChar;
		try {
			hereChar = source.next();
		} catch (Exception e) {
			throw new ParseException(e.getMessage(), mark);
		}
		// A minus sign is never joined to the character before it, so "*-" scans as "*" and then
		// "-". A code of 0 is treated like end of input.
		if ((hereChar > 0) && (typeTable[hereChar] == XBINARY)
				&& (hereChar != 45)) {
			buff.append((char) c);
			buff.append((char) step());
			token = buff.toString();
		} else {
			buff.append((char) c);
			token = buff.toString();
		}
	}

	// purpose: Error reporting
	public void xDefault() throws ParseException {
		throw new ParseException("Unknown character: "
				+ ((char) hereChar) + " ASCII: " + hereChar, 0);
	}

	// purpose: skip white spaces, scan again for next char
	public void xDelimiter() throws ParseException {
		scanToken();
	}

	// purpose: scan a series of digits
	public void xDigit() throws ParseException {
		// Reads digits only, with no sign or decimal point, so "12.5" scans as "12", "." and "5".
		StringBuffer buff = new StringBuffer();

		tokenType = NUMBER;
		buff.append((char) hereChar);
		try {
			hereChar = source.next();
		} catch (Exception e) {
			throw new ParseException(e.getMessage(), mark);
		}
		while ((hereChar > 0) && (typeTable[hereChar] == XDIGIT)) {
			buff.append((char) hereChar);
			try {
				hereChar = source.next();
			} catch (Exception e) {
				throw new ParseException(e.getMessage(), mark);
			}
		}
		token = buff.toString();
	}

	// purpose: receive $ returning next char as token
	public void xDollar() throws ParseException {
		try {
			// The character after $ is taken as it is, whatever its table entry, so "$ " gives a
			// space Character.
			token = new Character((char) source.next());
		} catch (Exception e) {
			throw new ParseException(e.getMessage(), mark);
		}
		try {
			hereChar = source.next();
		} catch (Exception e) {
			throw new ParseException(e.getMessage(), mark);
		}
		tokenType = CHARACTER;
	}

	// purpose: scan character string
	public void xDoubleQuote() throws ParseException {
		StringBuffer buffer = new StringBuffer();

		try {
			hereChar = source.next();
		} catch (Exception e) {
			throw new ParseException(e.getMessage(), mark);
		}
		// There is no escape. A doubled quote ends this string and starts the next one. If no
		// closing quote is found, the rest of the input becomes the string.
		while ((hereChar > 0) &&
				(typeTable[hereChar] != XDOUBLEQUOTE)
		) {
			buffer.append((char) hereChar);
			try {
				hereChar = source.next();
			} catch (Exception e) {
				throw new ParseException(e.getMessage(), mark);
			}
		}
		token = buffer.toString();
		tokenType = QUOTEDSTRING;
		// Consumes the closing quote so that scanning goes on after it.
		step(); // get the last "
	}

	// purpose: scan ( letter ) * ( digit ) *
	public void xLetter() throws ParseException {
		StringBuffer buffer = new StringBuffer();

		buffer.append((char) hereChar);
		try {
			hereChar = source.next();
		} catch (Exception e) {
			throw new ParseException(e.getMessage(), mark);
		}
		// Digits and letters may mix after the first character, so "a1b2" is a single WORD.
		while ((hereChar > 0) &&
				((typeTable[hereChar] == XLETTER) || // _ a-z A-Z
				typeTable[hereChar] == XDIGIT)
		) {
			buffer.append((char) hereChar);
			try {
				hereChar = source.next();
			} catch (Exception e) {
				throw new ParseException(e.getMessage(), mark);
			}
		}
		token = buffer.toString();
		if (reservedWords.contains(token)) {
			// A reserved word becomes its own token type, interned so that identity checks against
			// string literals match.
			tokenType = ((String) token).intern();
		} else {
			tokenType = WORD;
		}
	}

	// scan string: start with ' and end with '
	protected void xSingleQuote() throws ParseException {
		StringBuffer buffer = new StringBuffer();

		try {
			hereChar = source.next();
		} catch (Exception e) {
			throw new ParseException(e.getMessage(), mark);
		}
		while ((hereChar > 0) && // can be linebreak, too
				(typeTable[hereChar] != XSINGLEQUOTE)
		) {
			buffer.append((char) hereChar);
			try {
				hereChar = source.next();
			} catch (Exception e) {
				throw new ParseException(e.getMessage(), mark);
			}
		}
		token = buffer.toString();
		tokenType = STRING;
		// Consumes the closing quote so that scanning goes on after it.
		step(); // get the last '
	}
}
