package fr.lorlerex.nemo.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * DateUtil is an utility class that is used to format and extract date information from several possible formats.
 *
 */
public final class DateUtils {
	/**
	 * TimeZone Utc
	 */
	private static final TimeZone tzUtc = TimeZone.getTimeZone("UTC");

	/**
	 * To String The date
	 *
	 * @param date     DateTime
	 * @param settings FormatSettings
	 * @return DateTime
	 */
	public static String format(Date date, FormatSettings settings) {
		// Date and time are formatted separately so the separator never sits inside a pattern,
		// where SimpleDateFormat rejects an unquoted letter such as "T".
		final String datePattern = getDatePattern(settings);
		final String timePattern = getTimePattern(settings);
		SimpleDateFormat sdfDate = new SimpleDateFormat(datePattern);
		// Without this the formatter would use the JVM default zone.
		sdfDate.setTimeZone(settings.getTimeZone());
		String formatted = sdfDate.format(date);
		if (!timePattern.isEmpty()) {
			SimpleDateFormat sdfTime = new SimpleDateFormat(timePattern);
			sdfTime.setTimeZone(settings.getTimeZone());
			formatted += settings.getDateTimeSeparator();
			formatted += sdfTime.format(date);
		}
		if (settings.isWithTz()) {
			final TimeZone tz = settings.getTimeZone();
			// Offset at this instant, so daylight saving is included.
			final int offset = tz.getOffset(date.getTime());
			// Any zone whose offset is zero here prints "Z", whatever its name.
			if (offset == 0) {
				formatted += "Z";
			} else {
				formatted += (offset > 0 ? "+" : "-");
				// Worked example: +05:30 is 19800000 ms, giving 5 hours and (19800000 - 18000000)
				// / 60000 = 30 minutes, printed "+05:30".
				final int tzHours = Math.abs(offset) / 1000 / 3600;
				final int tzMins = (Math.abs(offset) - tzHours * 1000 * 3600) / 60 / 1000;
				formatted += String.format("%02d", tzHours);
				formatted += settings.timeSeparator;
				formatted += String.format("%02d", tzMins);
			}
		}
		return formatted;
	}

	/**
	 * Returns the date pattern.
	 *
	 * @param settings FormatSettings
	 * @return String DateTime
	 */
	private static String getDatePattern(FormatSettings settings) {
		return "yyyy" + settings.dateSeparator + "MM" + settings.dateSeparator + "dd";
	}

	/**
	 * SDN params
	 *
	 * @param settings FormatSettings
	 * @return String DateTime
	 */
	private static String getSdnDatePattern(FormatSettings settings) {
		// Gives "YYYY-MM-DD". In SimpleDateFormat "Y" and "D" mean week year and day of year, so
		// this string must not be used as a pattern.
		return getDatePattern(settings).toUpperCase();
	}

	/**
	 * Returns the time pattern matching the precision of the settings.
	 *
	 * @param settings FormatSettings
	 * @return String DateTime
	 */
	private static String getTimePattern(FormatSettings settings) {
		String timePattern = "";
		// DAYS and any unit below MILLISECONDS give an empty time pattern, so format() prints the
		// date alone.
		if (settings.getPrecision() != TimeUnit.DAYS) {
			switch (settings.getPrecision()) {
				case MILLISECONDS:
					timePattern += "HH";
					timePattern += settings.timeSeparator;
					timePattern += "mm";
					timePattern += settings.timeSeparator;
					timePattern += "ss.SSS";
					break;
				case SECONDS:
					timePattern += "HH";
					timePattern += settings.timeSeparator;
					timePattern += "mm";
					timePattern += settings.timeSeparator;
					timePattern += "ss";
					break;
				case MINUTES:
					timePattern += "HH";
					timePattern += settings.timeSeparator;
					timePattern += "mm";
					break;
				case HOURS:
					timePattern += "HH";
					break;
				default:
					break;
			}
		}
		return timePattern;
	}

	/**
	 * Get SDN time pattern
	 *
	 * @param settings FormatSettings
	 * @return String DateTime
	 */
	private static String getSdnTimePattern(FormatSettings settings) {
		// Gives e.g. "hh:mm:ss.sss". This is likewise not a usable SimpleDateFormat pattern.
		return getTimePattern(settings).toLowerCase();
	}

	/**
	 * Get DateTimeUTC pattern
	 *
	 * @param settings FormatSettings
	 * @return String DateTime
	 */
	public static String getDateTimeUtcPattern(FormatSettings settings) {
		return getDatePattern(settings) + settings.getDateTimeSeparator() + getTimePattern(settings);
	}

	/**
	 * Gets SDN DateTimeUTC pattern
	 *
	 * @param settings FormatSettings
	 * @return DateTime DateTimeUTC
	 */
	public static String getDateTimeUtcSdnPattern(FormatSettings settings) {
		return getSdnDatePattern(settings) + settings.getDateTimeSeparator() + getSdnTimePattern(settings);
	}

	/**
	 * Checks that the next token equals the expected one and that another token follows it.
	 *
	 * @param st   the tokenizer
	 * @param token the expected token
	 * @return false if there is no more token, true otherwise
	 */
	private static boolean checkValueAndNext(StringTokenizer st, String token) {
		// Returns false only when the input ends cleanly. A wrong separator, or a separator at the
		// very end (e.g. "2020-"), throws an unchecked RuntimeException.
		if (!st.hasMoreTokens())
			return false;
		String t = st.nextToken();
		if (!t.equals(token))
			throw new RuntimeException("Unexpected: " + t);
		if (!st.hasMoreTokens())
			throw new RuntimeException("Incomplete date.");
		return true;
	}

	/**
	 * Parse a date string looking like an ISO 8601 string.
	 * See the FormatSettings returned object to gather information
	 * about the precision of the string passed as an argument.
	 *
	 * @param iso8601Date An ISO 8601 date looking string.
	 * @return ParseDateResult object if parsing is successful; null if the string is empty
	 * @throws ParseException If the String is not recognized as a valid ISO-8601 date.
	 */
	public static ParseDateResult parse(String iso8601Date) throws ParseException {
		final FormatSettings iso8601Settings = new FormatSettings();
		if (iso8601Date.contains(" ")) {
			// Only the first space becomes "T", so "2020-01-02 10:00" parses like the T form. The
			// space is remembered for formatting.
			iso8601Date = iso8601Date.replaceFirst(" ", "T");
			iso8601Settings.setDateTimeSeparator(" ");
		}
		// Delimiters are returned as tokens, so numbers and separators alternate.
		StringTokenizer st = new StringTokenizer(iso8601Date, "-T:.+Z", true);
		if (!st.hasMoreTokens())
			return null;
		// Cleared UTC calendar: unparsed fields keep epoch defaults. For example, "2020" gives
		// 2020-01-01T00:00Z at DAYS precision.
		Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		calendar.clear();
		iso8601Settings.setPrecision(TimeUnit.DAYS);
		iso8601Settings.setWithTz(false);
		try {
			//YYYY
			if (!st.hasMoreTokens())
				return new ParseDateResult(calendar.getTime(), iso8601Settings);
			int year = Integer.parseInt(st.nextToken());
			calendar.set(Calendar.YEAR, year);
			if (!checkValueAndNext(st, "-"))
				return new ParseDateResult(calendar.getTime(), iso8601Settings);

			//YYYY-MM
			int month = Integer.parseInt(st.nextToken()) - 1;
			calendar.set(Calendar.MONTH, month);
			if (!checkValueAndNext(st, "-"))
				return new ParseDateResult(calendar.getTime(), iso8601Settings);

			//YYYY-MM-DD
			int day = Integer.parseInt(st.nextToken());
			calendar.set(Calendar.DATE, day);
			if (!checkValueAndNext(st, "T")) {
				calendar.set(Calendar.HOUR_OF_DAY, 0);
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.SECOND, 0);
				calendar.set(Calendar.MILLISECOND, 0);
				return new ParseDateResult(calendar.getTime(), iso8601Settings);
			}

			//YYYY-MM-DDTHH
			int hour = Integer.parseInt(st.nextToken());
			calendar.set(Calendar.HOUR_OF_DAY, hour);
			iso8601Settings.setPrecision(TimeUnit.HOURS);
			if (!checkValueAndNext(st, ":")) {
				calendar.set(Calendar.MINUTE, 0);
				calendar.set(Calendar.SECOND, 0);
				calendar.set(Calendar.MILLISECOND, 0);
				return new ParseDateResult(calendar.getTime(), iso8601Settings);
			}

			//YYYY-MM-DDTHH:MM
			int minutes = Integer.parseInt(st.nextToken());
			calendar.set(Calendar.MINUTE, minutes);
			iso8601Settings.setPrecision(TimeUnit.MINUTES);
			if (!st.hasMoreTokens())
				return new ParseDateResult(calendar.getTime(), iso8601Settings);
			// Minutes may be followed by the end of the input, by ":" with seconds, or directly by
			// a zone.
			String tok = st.nextToken();

			//YYYY-MM-DDTHH:MM:ss
			if (tok.equals(":")) {
				if (!st.hasMoreTokens())
					throw new ParseException("No seconds specified", iso8601Date.indexOf(':'));
				int secondes = Integer.parseInt(st.nextToken());
				calendar.set(Calendar.SECOND, secondes);
				iso8601Settings.setPrecision(TimeUnit.SECONDS);
				if (!st.hasMoreTokens())
					return new ParseDateResult(calendar.getTime(), iso8601Settings);
				tok = st.nextToken();

				//YYYY-MM-DDTHH:MM:ss.SSS
				if (tok.equals(".")) {
					// The fraction is padded or truncated to milliseconds: "5" gives 500 and
					// "123456" gives 123.
					String nt = st.nextToken();
					while (nt.length() < 3)
						nt += "0";
					if (nt.length() > 3) {
						for (int i = 3; i < nt.length(); i++)
							if (!Character.isDigit(nt.charAt(i)))
								throw new RuntimeException("Invalid digit in the decimal fraction of a second: " + nt.charAt(i));
					}
					nt = nt.substring(0, 3);
					int millis = Integer.parseInt(nt);
					calendar.set(Calendar.MILLISECOND, millis);
					iso8601Settings.setPrecision(TimeUnit.MILLISECONDS);
					if (!st.hasMoreTokens())
						return new ParseDateResult(calendar.getTime(), iso8601Settings);
					tok = st.nextToken();
				} else {
					calendar.set(Calendar.MILLISECOND, 0);
				}
			} else {
				calendar.set(Calendar.SECOND, 0);
				calendar.set(Calendar.MILLISECOND, 0);
			}

			//YYYY-MM-DDTHH:MM:ss.SSS+aa:bb
			iso8601Settings.setWithTz(true);
			if (tok.equals("Z")) {
				// UTC --> the constructor of the Calendar object that has already been called took care of setting
				//   the correct timezone. Nothing may follow.
				if (st.hasMoreTokens())
					throw new ParseException("Unexpected field at the end of the date field: " + st.nextToken(), 0);
			} else if (tok.equals("+") || tok.equals("-")) {
				boolean plus = tok.equals("+");
				if (!st.hasMoreTokens())
					throw new ParseException("Missing hour field", 0);
				int tzHours = Integer.parseInt(st.nextToken());
				if (!checkValueAndNext(st, ":"))
					throw new ParseException("Missing minute field", 0);
				int tzMins = Integer.parseInt(st.nextToken());
				// Shifts to UTC: "10:00+02:00" is stored as 08:00 UTC.
				if (plus) {
					calendar.add(Calendar.HOUR, -tzHours);
					calendar.add(Calendar.MINUTE, -tzMins);
				} else {
					calendar.add(Calendar.HOUR, tzHours);
					calendar.add(Calendar.MINUTE, tzMins);
				}

				// Creating a new TimeZone based on the ISO 8601 information -.-.-.-.-.-.-.-.-.-.-.-.-.-.
				if (tzHours == 0 && tzMins == 0) {
					// The calendar already has the UTC tz --> GMT : nothing to do.
				} else {
					// Let's create a TimeZone object according to the data we got from the parsing.
					TimeZone tz = TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", plus ? "+" : "-", tzHours, tzMins));
					iso8601Settings.setTimeZone(tz);
				}
			} else {
				throw new ParseException("only Z, + or - allowed", 0);
			}
		} catch (NumberFormatException ex) {
			// Number errors become ParseException. The RuntimeExceptions from
			// checkValueAndNext and the tokenizer are turned into ParseException below.
			throw new ParseException("[" + ex.getMessage() + "] is not an integer", 0);
		} catch (RuntimeException ex) {
			throw new ParseException(String.valueOf(ex.getMessage()), 0);
		}
		return new ParseDateResult(calendar.getTime(), iso8601Settings);
	}

	/**
	 * Object containing all the technical data on how a date should be formatted to be printed.
	 *
	 */
	public static class FormatSettings {

		/**
		 * Separators are fixed and cannot be set.
		 */
		private final String dateSeparator = "-";
		private final String timeSeparator = ":";
		private TimeZone timeZone = TimeZone.getTimeZone("UTC");
		private TimeUnit precision = TimeUnit.MILLISECONDS;
		private boolean withTz = false;
		private String dateTimeSeparator = "T";

		@Override
		public String toString() {
			return "Iso8601Settings{" +
					(withTz ? "timeZone=" + timeZone.getDisplayName() + ", " : "") +
					"precision=" + precision +
					", withTz=" + withTz +
					'}';
		}

		public TimeZone getTimeZone() {
			return timeZone;
		}

		public void setTimeZone(TimeZone timeZone) {
			this.timeZone = timeZone;
		}

		public TimeUnit getPrecision() {
			return precision;
		}

		public void setPrecision(TimeUnit precision) {
			this.precision = precision;
		}

		public boolean isWithTz() {
			return withTz;
		}

		public void setWithTz(boolean withTz) {
			this.withTz = withTz;
		}

		public String getDateTimeSeparator() {
			return dateTimeSeparator;
		}

		public void setDateTimeSeparator(String dateTimeSeparator) {
			this.dateTimeSeparator = dateTimeSeparator;
		}
	}

	/**
	 * The result of an parsing operation on a ISO 8601 date looking string.
	 *
	 */
	public static class ParseDateResult {
		private final Date date;
		private final FormatSettings settings;

		/**
		 * Private, so only parse() creates results.
		 */
		private ParseDateResult(Date date, FormatSettings settings) {
			this.date = date;
			this.settings = settings;
		}

		public Date getDate() {
			return date;
		}

		public FormatSettings getSettings() {
			return settings;
		}
	}
}
