package fr.lorlerex.nemo.util;

import fr.lorlerex.nemo.ui.RulesManager;
import fr.lorlerex.nemo.util.format.DateTimeFormat;
import fr.lorlerex.nemo.util.format.LatitudeFormat;
import fr.lorlerex.nemo.util.format.LongitudeFormat;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.Locale;

/**
 * Stateless formatting helpers shared through one global instance. There are no instance fields,
 * so the shallow copy made by clone() is a complete copy.
 */
public class Formatter implements Cloneable {

	protected static Formatter _singleton = null;
	static {
		// The instance is created when the class loads, so getSingleton() returns non-null until
		// releaseSingleton() or setSingleton(null) is called.
		_singleton = new Formatter();
	}

	/**
	 * Three spaces, the same length as "NaN", so a NaN value keeps its column width. For example,
	 * "%6.2f" gives "   NaN" and becomes six spaces.
	 */
	private static final String SPACES = "   ";
	/**
	 * This is the text String.format produces for a NaN float or double under Locale.US.
	 */
	private static final String NaN = "NaN";
	// ajout de la longueur du "Station Number" pour les fichiers MEDATLAS
	public static final int StationNumberLength_MEDATLAS = 5;
	// longueur max. du "Station Number" pour les fichiers ODV et NetCDF
	public static final int StationNumberLength_ODV = 55;

	public Formatter() {
		super();
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		Formatter copy = null;
		copy = (Formatter) super.clone();
		return copy;
	}

	// -------------
	// Singleton :
	// Accessors :
	// -------------

	/**
	 * Release reference to global singleton instance of this class
	 */
	public static void releaseSingleton() {

		// Release singleton :
		setSingleton(null);

		return;

	}

	/**
	 * Return global singleton instance of this class
	 * 
	 * @return singleton instance
	 */
	public static Formatter getSingleton() {
		return _singleton;
	}

	/**
	 * Set global singleton instance of this class
	 * 
	 * @param x
	 *            new singleton instance
	 */
	public static void setSingleton(Formatter x) {
		if (_singleton == x) {
			return;
		}
		_singleton = x;
		return;
	}

	/**
	 * Format Date & Time
	 * 
	 * @param format
	 *            (specified in string)
	 * @param date
	 *            : seconds
	 * @return
	 * @throws ParseException
	 * @throws UnsupportedEncodingException
	 */
	public String formatDateTime(String format, float date)
			throws ParseException, UnsupportedEncodingException {

		// The cast truncates toward zero, and NaN becomes 0, which formats as time 0. Callers that
		// may hold NaN should use the overload with sdefault.
		return formatDateTime(format, new Float(date).longValue());
	}

	/**
	 * Format Date & Time
	 * 
	 * @param format
	 *            (specified in string)
	 * @param date
	 *            : seconds
	 * @param sdefault
	 *            value returned when date is NaN
	 * @return
	 * @throws ParseException
	 * @throws UnsupportedEncodingException
	 */
	public String formatDateTime(String format, float date, String sdefault)
			throws ParseException, UnsupportedEncodingException {
		if (Float.isNaN(date)) {
			return sdefault;
		} else {
			return formatDateTime(format, date);
		}
	}

	/**
	 * Format Date & Time
	 * 
	 * @param format
	 *            (specified in string)
	 * @param date
	 *            : seconds
	 * @return
	 * @throws ParseException
	 * @throws UnsupportedEncodingException
	 */
	public String formatDateTime(String format, long date)
			throws ParseException, UnsupportedEncodingException {
		DateTimeFormat fmt = new DateTimeFormat(format);
		return fmt.format(date);
	}

	/**
	 * Format Float
	 * 
	 * @param format
	 *            (number of decimal expected : <i>.0f</i>, <i>.1f</i>, ...
	 * @return
	 */
	public String formatFloat(String format, float a_Float) {
		format = javaFormat(format);
		if (Float.isNaN(a_Float)) {
			// Locale.US keeps the decimal separator a point whatever the default locale is.
			return String.format(Locale.US, format, a_Float).replace(NaN,
					SPACES);
		} else {
			return String.format(Locale.US, format, a_Float);
		}
	}
	
	/**
	 * Format Double
	 * 
	 * @param format
	 *            (number of decimal expected : <i>.0f</i>, <i>.1f</i>, ...
	 * @return
	 */
	public String formatDouble(String format, Double a_Double) {
		// a_Double is unboxed here, so a null argument throws NullPointerException.
		format = javaFormat(format);
		if (Double.isNaN(a_Double)) {
			return String.format(Locale.US, format, a_Double).replace(NaN,
					SPACES);
		} else {
			return String.format(Locale.US, format, a_Double);
		}
	}

	/**
	 * Description of the Method
	 * 
	 * @param format
	 *            format de la valeur (.0f = pas de chiffre après la virgule,
	 *            .2f = 2 chiffres après la virgule, d = entier)
	 * @param a_Value
	 *            valeur à transcrire
	 * @return La chaine formatée
	 */
	public String formatParameter(String format, String a_Value) {
		Double value = Double.NaN;

		// An empty format or the ISO8601 choice returns the text unchanged. Any other format
		// requires numeric text, because parseDouble throws NumberFormatException otherwise; "NaN"
		// parses to NaN.
		if (format.length() != 0 && !format.equals(Global.DATETIME_CHOICE_ISO)) { // c'est une donnée concernée
			value = Double.parseDouble(a_Value);
			format = javaFormat(format);

			if (Double.isNaN(value)) {
				if (format.endsWith("d") || format.endsWith("D")) {
					return formatInt(format, 0).replace('0', ' ');
				}
				return String.format(Locale.US, format, value)
						.replace(NaN, SPACES);
			} else {
				// The last character of the format selects the conversion. %d rejects a Double, so
				// the value is truncated to long first: 12.7 with "%4d" gives "  12". The format
				// is non-empty here, so substring cannot fail.
				String type = format.substring(format.length() - 1);
				if (type.equals("d") || type.equals("D")) {
					return String.format(Locale.US, format, value.longValue());
				} else {
					return String.format(Locale.US, format, value);
				}
			}

		} else {
			return a_Value;
		}

	}

	/**
	 * Format Int
	 * 
	 * @param format
	 *            (<i>int</i>)
	 * @return
	 */
	public String formatInt(String format, float a_Float) {
		if (Float.isNaN(a_Float)) {
			// NaN formats 0, then every '0' becomes a space, giving a blank field of the same
			// width: "%4d" turns "   0" into four spaces.
			return formatInt(format, 0).replace('0', ' ');
		} else {
			// Math.round rounds half up, so 2.5 gives 3 and -2.5 gives -2.
			return formatInt(format, Math.round(a_Float));
		}
	}

	/**
	 * Format Int
	 * 
	 * @param format
	 *            (<i>int</i>)
	 * @return
	 */
	public String formatInt(String format, int a_Int) {
		return String.format(Locale.US, javaFormat(format), a_Int);
	}

	/**
	 * Formats may end in an uppercase F or D, which java.util.Formatter does not know; that last
	 * letter is lowered, so "%8.3F" is used as "%8.3f".
	 */
	public static String javaFormat(String format) {
		if (format.endsWith("F") || format.endsWith("D")) {
			return format.substring(0, format.length() - 1) + format.substring(format.length() - 1).toLowerCase(Locale.US);
		}
		return format;
	}

	public String formatBoolean(boolean value) {
		String result = "";
		if (value)
			result = Global.YES;
		else
			result = Global.NO;
		return result;
	}


	public String formatParamValue(String format, Double a_Double) {
		String result = "";
		if (Double.isNaN(a_Double)) {
			result = formatInt(format, 0).replace('0', ' ');
		}

		else {
			// intValue truncates toward zero rather than rounding, so 2.7 gives 2. The format must
			// be an integer conversion.
			result = formatInt(format, a_Double.intValue());
		}
		return result;
	}


	/**
	 * Format Latitude
	 * 
	 * @param format
	 *            :
	 *            <ul>
	 *            <li><i>DDd</i> : decimales de degrés (1dp ou 3dp ou 5dp)</li>
	 *            <li><i>DDmm</i> : deg et min avec 2 décimales</li>
	 *            <li><i>DDMMss</i> : deg,min,sec sans décimales</li>
	 *            <li><i>DDMMSSh</i> : dernière caract cardinale (N/S)</li>
	 *            <li><i>DD MM.mm h</i> : format 66° 08.950' N WebNemo
	 *            (séparateur : " " ")</li>
	 *            <li><i>ISO8601</i> : 1993-03-12T11:50Z-08</li>
	 *            </ul>
	 * @param a_Latitude
	 *            (in decimal)
	 * @return
	 * @throws ParseException
	 * @throws UnsupportedEncodingException
	 */
	public String formatLatitude(String format, double a_Latitude)
			throws ParseException, UnsupportedEncodingException {
		LatitudeFormat fmt = new LatitudeFormat(format);
		return fmt.format(a_Latitude);
	}

	/**
	 * Format Longitude
	 * 
	 * @param format
	 *            (<i>ddmm</i>, <i>ddmmss</i>, <i>d</i>)
	 * @param a_Longitude
	 *            : Longitude en decimale
	 * @return
	 * @throws ParseException
	 * @throws UnsupportedEncodingException
	 */
	public String formatLongitude(String format, double a_Longitude)
			throws ParseException, UnsupportedEncodingException {
		LongitudeFormat fmt = new LongitudeFormat(format);
		return fmt.format(a_Longitude);
	}

	/**
	 * Limit the number of char of a string
	 * 
	 * @param a_String
	 *            : String to truncate
	 * @param length
	 *            number of char wanted
	 * @return truncated string
	 */
	public String limitString(String a_String, int length) {
		// A longer string is cut but not trimmed. A shorter one is trimmed, so the result may be
		// shorter than length.
		if (a_String.length() > length) {
			return a_String.substring(0, length);
		} else {
			return a_String.trim();
		}
	}

	/**
	 * Padding anInt with blank space at the end
	 * 
	 * @param a_Int
	 *            : Integer to pad
	 * @param length
	 *            size wanted with the blank space at its end
	 * @return String of integer
	 */
	public String padInt(int a_Int, int length) {
		String a_String = Integer.toString(a_Int);
		return padString(a_String, length);
	}

	/**
	 * Padding aString with blank space at the end
	 * 
	 * @param a_String
	 *            : String to pad
	 * @param length
	 *            size wanted with the blank space at its end
	 * @return long String
	 */
	public String padString(String a_String, int length) {
		return genericPadString(a_String, length, ' ', false);
	}

	/**
	 * Padding aString with blank space at the beginning
	 * 
	 * @param a_String
	 *            : String to pad
	 * @param length
	 *            size wanted with the blank space at its beginning
	 * @return long String
	 */
	public String padStringLeft(String a_String, int length) {
		return genericPadString(a_String, length, ' ', true);
	}

	/**
	 * Pad a string with '0'
	 * 
	 * @param a_String
	 * @param length
	 *            desired
	 * @return string with 0 in front of it
	 */
	public String padZero(String a_String, int length) {
		return genericPadString(a_String, length, '0', true);
	}

	/**
	 * Pad a string with a given character
	 * 
	 * @param a_String
	 * @param maxLength
	 * @param padChar
	 * @param left
	 *            : true to pad at the beginning, false at the end
	 * @return
	 */
	public String genericPadString(String a_String, int maxLength,
			char padChar, boolean left) {
		// Truncation keeps the leading characters even when padding on the left: padZero("123456",
		// 5) gives "12345". A negative maxLength makes substring throw.
		if (a_String.length() > maxLength) {
			return a_String.substring(0, maxLength);
		} else {
			StringBuffer buff = new StringBuffer(a_String);
			// One pad character is added per missing position: padZero("42", 5) gives "00042".
			for (int i = a_String.length(); i < maxLength; i++) {
				if (left)
					buff.insert(0, padChar);
				else
					buff.append(padChar);
			}
			return buff.toString();
		}
	}

	/**
	 * Format the station number by converting it to a constant length string,
	 * with '0' prefixing if necessary
	 * 
	 * @param stNumber
	 *            : the station number to format
	 * @return the formatted station number, or the original string if no
	 *         formatting needed
	 */
	public String formatStationNumber(String stNumber)
	{
		String res = stNumber;
		
		// ajout longueur max. du numéro de station
		Global.E_TypeConversion conv = RulesManager.getInstance()
				.getMyConversionType();

		// The result depends on RulesManager's current conversion type. MEDATLAS zero-pads, and
		// truncates, to 5 characters. The ODV and NetCDF types only truncate to 55. Any other type
		// returns the text as is.
		if (conv == Global.E_TypeConversion.MEDATLAS) {
			res = padZero(stNumber, StationNumberLength_MEDATLAS);
		}
		// mode BODV : troncature à 55 caractères
		else if (conv == Global.E_TypeConversion.ODV_MONOSTATION
				|| conv == Global.E_TypeConversion.ODV_MULTISTATIONS
				|| conv == Global.E_TypeConversion.NETCDF_MONOSTATION
				|| conv == Global.E_TypeConversion.NETCDF_MULTISTATIONS) {
			if (res.length() > StationNumberLength_ODV)
				res = res.substring(0, StationNumberLength_ODV);
		}

		return res;
	}

}
