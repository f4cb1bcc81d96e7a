// Stand-in for the maker's tools library (sismer_tools): UTC date formatting and the ISO 8601 layouts, written
// in the ISO notation (date upper case, time lower case: YYYY-MM-DDThh:mm:ss.sss).
package fr.lorlerex.sismer_tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;

public class DateTools {

	private static final Pattern ISO = Pattern.compile("\\d{4}(-\\d{2}(-\\d{2}([T ]\\d{2}(:\\d{2}(:\\d{2}(\\.\\d+)?)?)?)?)?)?Z?");
	private static final String ISO_TEMPLATE = "YYYY-MM-DDThh:mm:ss";

	/** An ISO 8601 layout in the ISO notation, e.g. YYYY-MM-DDThh:mm:ss. */
	public static class IsoPattern {
		private final String pattern;

		IsoPattern(String pattern) {
			this.pattern = pattern;
		}

		public String getPattern() {
			return pattern;
		}
	}

	/** The Joda/Java pattern of an ISO notation pattern (YYYY-MM-DDThh:mm:ss.sss gives yyyy-MM-dd'T'HH:mm:ss.SSS). */
	private static String toJavaPattern(String iso) {
		StringBuilder b = new StringBuilder();
		boolean fraction = false;
		for (char c : iso.toCharArray()) {
			fraction = c == '.' || (fraction && c == 's');
			if (c == 'Y' || c == 'D') {
				b.append(Character.toLowerCase(c));
			} else if (c == 'h') {
				b.append('H');
			} else if (c == 's') {
				b.append(fraction ? 'S' : 's');
			} else if (c == 'M' || c == 'm' || !Character.isLetter(c)) {
				b.append(c);
			} else {
				b.append('\'').append(c).append('\'');
			}
		}
		return b.toString();
	}

	public static String formatDateWithISOPattern(DateTime dateTime, String isoPattern) {
		return dateTime.toString(DateTimeFormat.forPattern(toJavaPattern(isoPattern)));
	}

	/** The ISO 8601 layout of value, e.g. YYYY-MM-DD or YYYY-MM-DDThh:mm:ss.sssZ. */
	public static IsoPattern detectIso(String value) throws SismerToolsException {
		String v = value == null ? "" : value.trim();
		if (!ISO.matcher(v).matches()) {
			throw new SismerToolsException("not an ISO 8601 date: " + value);
		}
		StringBuilder p = new StringBuilder();
		for (int i = 0; i < v.length(); i++) {
			char c = v.charAt(i);
			p.append(!Character.isDigit(c) ? c : i < ISO_TEMPLATE.length() ? ISO_TEMPLATE.charAt(i) : 's');
		}
		try {
			DateTimeFormat.forPattern(toJavaPattern(p.toString())).withZoneUTC().parseDateTime(v);
		} catch (IllegalArgumentException e) {
			throw new SismerToolsException("not an ISO 8601 date: " + value + " (" + e.getMessage() + ")");
		}
		return new IsoPattern(p.toString());
	}

	private static SimpleDateFormat utc(String javaPattern) {
		SimpleDateFormat f = new SimpleDateFormat(javaPattern);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f;
	}

	public static String getUTCLongAsString(long millis, String javaPattern) {
		return utc(javaPattern).format(new Date(millis));
	}

	public static long getUTCDateStringAsLong(String date, String javaPattern) throws ParseException {
		return utc(javaPattern).parse(date).getTime();
	}
}
