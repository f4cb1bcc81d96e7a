package fr.lorlerex.nemo.util;

import java.text.ParseException;
import java.util.Locale;

public class Formatter implements Cloneable
{
	/**
	 * Created at class load. After releaseSingleton, getSingleton returns null until setSingleton
	 * is called.
	 */
	protected static Formatter _singleton = null;

	static
	{
		_singleton = new Formatter();
	}

	public Formatter()
	{
		super();
	}

	/**
	 * @see java.lang.Object#clone()
	 */
	public Object clone()
	throws CloneNotSupportedException
	{
		Formatter copy = null;
		copy = (Formatter) super.clone();
		return copy;
	}

	public static void releaseSingleton()
	{
		setSingleton(null);
	}

	/**
	 * @return Formatter
	 */

	public static Formatter getSingleton()
	{
		return _singleton;
	}

	/**
	 * @param x Formatter
	 */

	public static void setSingleton(Formatter x)
	{
		if (_singleton == x)
			return;
		_singleton = x;
	}

	/**
	 * @param format java.lang.String
	 * @param date float
	 * @return java.lang.String
	 */

	public String formatDateTime(String format, float date)
	throws ParseException
	{
		// Truncates toward zero and turns NaN into 0. Values above 2^24 may already have lost
		// their low digits in the float.
		return formatDateTime(format, new Float(date).longValue());
	}

	/**
	 * @param format java.lang.String
	 * @param date float
	 * @param sdefault java.lang.String
	 * @return java.lang.String
	 */

	public String formatDateTime(String format, float date, String sdefault)
	throws ParseException
	{
		// Checked here because the float overload would turn NaN into 0.
		if (Float.isNaN(date))
			return sdefault;
		return formatDateTime(format, date);
	}

	/**
	 * @param format java.lang.String
	 * @param date long
	 * @return java.lang.String
	 */

	public String formatDateTime(String format, long date)
	throws ParseException
	{
		DateTimeFormat fmt = new DateTimeFormat(format);
		return fmt.format(Long.valueOf(date));
	}

	/**
	 * @param format java.lang.String
	 * @param a_Float float
	 * @return java.lang.String
	 */

	public String formatFloat(String format, float a_Float)
	{
		// "NaN" is replaced by three spaces so the width holds: "%8.2f" gives "     NaN", then
		// eight spaces.
		if (Float.isNaN(a_Float))
			return String.format(Locale.US, format, Float.valueOf(a_Float))
				.replace("NaN", "   ");
		else
			return String.format(Locale.US, format, Float.valueOf(a_Float));
	}

	

	public String formatDouble(String format, Double a_Double)
	{
		// a_Double is unboxed here, so it must not be null.
		if (Double.isNaN(a_Double))
			return String.format(Locale.US, format, a_Double)
				.replace("NaN", "   ");
		else
			return String.format(Locale.US, format, a_Double);
	}

	public String formatParameter(String format, Double a_Double)
	{
		if (Double.isNaN(a_Double) && (format.endsWith("d") || format.endsWith("D")))
			return formatInt(format, 0).replace('0', ' ');
		if (Double.isNaN(a_Double))
			return String.format(Locale.US, format, a_Double)
				.replace("NaN", "   ");
		else  {
			// The last character picks the conversion. %d rejects a Double, so the value is first
			// truncated to int: 3.9 with "%3d" gives "  3". The format must be non-empty.
			String type = format.substring(format.length()-1);
				if (type.equals("d") || type.equals("D"))
					return String.format(Locale.US, format, Integer.valueOf(a_Double.intValue()));
				else 
					return String.format(Locale.US, format, a_Double);
			}
	}

	/**
	 * @param format java.lang.String
	 * @param a_Float float
	 * @return java.lang.String
	 */

	public String formatInt(String format, float a_Float)
	{
		// NaN prints as a formatted zero with every '0' blanked: "%03d" gives "000", then three
		// spaces. Other values round half up, so 2.5 gives 3.
		if (Float.isNaN(a_Float))
			return formatInt(format, 0).replace('0', ' ');
		else
			return formatInt(format, Math.round(a_Float));
	}

	/**
	 * @param format java.lang.String
	 * @param a_Int int
	 * @return java.lang.String
	 */

	public String formatInt(String format, int a_Int)
	{
		return String.format(Locale.US, format, Integer.valueOf(a_Int));
	}

	  /**
	   * @param value boolean
	   * @return java.lang.String
	   */

	  public String formatBoolean(boolean value){
	    String result = "";
	    if (value) { result = "Y"; }
	    else {result = "N";}
	    return result;
	  }

  /**
   * @param format java.lang.String
   * @param a_Double Double
   * @return java.lang.String
   */

  public String formatParamValue(String format, Double a_Double)
  {
      String result = "";
    // Unlike formatInt(float), the value is truncated, not rounded: 2.7 gives 2.
    if (Double.isNaN(a_Double.doubleValue()))
      result = formatInt(format, 0).replace('0', ' ');
    else
      result = formatInt(format, a_Double.intValue());
    return result;
  }

	/**
	 * @param format java.lang.String
	 * @param a_Latitude double
	 * @return java.lang.String
	 */

	public String formatLatitude(String format, double a_Latitude)
	throws ParseException
	{
		LatitudeFormat fmt = new LatitudeFormat(format);
		return fmt.format(Double.valueOf(a_Latitude));
	}

	/**
	 * @param format java.lang.String
	 * @param a_Longitude double
	 * @return java.lang.String
	 */

	public String formatLongitude(String format, double a_Longitude)
	throws ParseException
	{
		LongitudeFormat fmt = new LongitudeFormat(format);
		return fmt.format(Double.valueOf(a_Longitude));
	}

	/**
	 * @param a_String java.lang.String
	 * @param length int
	 * @return java.lang.String
	 */

	public String limitString(String a_String, int length)
	{
		// Trims only when no truncation occurs: ("ab  ", 10) gives "ab".
		if (a_String.length() > length)
			return a_String.substring(0, length);
		else
			return a_String.trim();
	}

	/**
	 * @param a_Int int
	 * @param length int
	 * @return java.lang.String
	 */

	public String padInt(int a_Int, int length)
	{
		String a_String = Integer.toString(a_Int);
		return padString(a_String, length);
	}

	/**
	 * @param a_String java.lang.String
	 * @param length int
	 * @return java.lang.String
	 */

	public String padString(String a_String, int length)
	{
		if (a_String.length() > length)
			return a_String.substring(0, length);
		StringBuffer buff = new StringBuffer(a_String);
		for (int i = a_String.length(); i < length; ++i)
			buff.append(' ');
		return buff.toString();
	}

	/**
	 * @param a_String java.lang.String
	 * @param length int
	 * @return java.lang.String
	 */

	public String padStringLeft(String a_String, int length)
	{
		if (a_String.length() > length)
			return a_String.substring(0, length);
		StringBuffer buff = new StringBuffer(a_String);
		for (int i = a_String.length(); i < length; ++i)
			buff.insert(0, ' ');
		return buff.toString();
	}

	/**
	 * @param a_String java.lang.String
	 * @param length int
	 * @return java.lang.String
	 */

	public String padZero(String a_String, int length)
	{
		if (a_String.length() > length)
			return a_String.substring(0, length);
		StringBuffer buff = new StringBuffer(a_String);
		// ("42", 5) gives "00042". Longer input keeps its first length characters.
		for (int i = a_String.length(); i < length; ++i)
			buff.insert(0, '0');
		return buff.toString();
	}
}
