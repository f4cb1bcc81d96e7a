/*
 * Formats fixed-layout output fields from parse-element strings whose parts are joined by "__".
 * Part 0 is a format, itself split on ";". Part 1 is a length, part 2 is an optional keyword
 * written before the value, and part 3 is an optional suffix written after it. getElt formats a
 * value through the Formatter singleton, while getKeyword, getLength and limit each read one part
 * of the same layout.
 */
package fr.lorlerex.nemo.output.medatlas;

import fr.lorlerex.nemo.util.Formatter;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.ResourceBundle;

import org.eclipse.osgi.util.NLS;

public class Elts extends NLS {

	/**
	 * Bundle base name; NLS.initializeMessages in the static block copies each bundle entry into
	 * the public static String field of the same name when the class loads.
	 */
	private static final String BUNDLE_NAME = "fr.lorlerex.nemo.output.medatlas.ParseElements"; //$NON-NLS-1$

	static {
		// initialize ressource bundle
		NLS.initializeMessages(BUNDLE_NAME, Elts.class);
	}

	private Elts() {}

	/**
	 * <ul><li> Get the label (value) for a key (name)
	 * 
	 * @param key
	 * @return the label's value
	 */
	public static String getString(String key) {
		// ResourceBundle.getString throws MissingResourceException when the key is absent.
		ResourceBundle resource = ResourceBundle.getBundle(BUNDLE_NAME);
		return resource.getString(key);
	}

	/**
	 * String.split treats this as a regular expression and drops trailing empty parts, so an
	 * element ending in "__" has no suffix part.
	 */
	private static String SEP = "__";
	
	public static String kw_cruise_comment;
	public static String kw_station_addTimeSeries;

	public static String station_line;
	public static String cruise_ref;
	public static String cruise_name;
	public static String cruise_shipcode;
	public static String cruise_shipname;
	public static String cruise_region;
	public static String cruise_country;
	public static String cruise_labo;
	public static String cruise_chiefscientist;
	public static String cruise_project;
	public static String cruise_datacenter;
	public static String cruise_availability;
	public static String datatype_code;
	public static String datatype_nbprofile;
	public static String qc;
	public static String station_ref;
	public static String station_date;
	public static String station_time;
	public static String station_lat;
	public static String station_lon;
	public static String station_depth;
	public static String station_param;
	public static String station_records;
	public static String param_code;
	public static String param_fullname;
	public static String param_unit;
	public static String param_default;
	public static String station_gblProfile;
	public static String station_gblParam;
	public static String station_dcHistory;
	public static String station_dmHistory;
	public static String station_edmo;
	public static String station_localCdiId;
	public static String station_surface;
	public static String station_endDate;
	public static String station_endTime;
	public static String station_endLat;
	public static String station_endLon;
	public static String station_endDepth;
	public static String station_sensor;
	public static String station_bottomDepth;
	public static String station_duration;
	public static String station_sampling;
	public static String station_magnetic;
	
	public static String getKeyword(String sParseElt) {
		
		// Stays "" when the element has fewer than three parts, e.g. "F__8" has no keyword.
		String keyword = "";
		String[] parseElt = sParseElt.split(SEP);
		if (parseElt.length > 2) {
			keyword = parseElt[2];
		}
		return keyword;
	}
	
	/**
	 * Throws ArrayIndexOutOfBoundsException if the element has no "__", and NumberFormatException
	 * if part 1 is not an integer.
	 */
	public static int getLength(String sParseElt) {
		String[] parseElt = sParseElt.split(SEP);
		return Integer.parseInt(parseElt[1]);
	}
	
	public static String limit(String value, String sParseElt) {
		// limit the field to the length given by the parse element
		int maxLen = getLength(sParseElt);
		return Formatter.getSingleton().limitString(value, maxLen);
	}

	/**
	 * Concatenates keyword, formatted value and suffix, in that order; the cast applied to value
	 * depends on the branch taken, so a value of the wrong type throws ClassCastException.
	 */
	public static String getElt(String sParseElt, Object value) throws ParseException, UnsupportedEncodingException {
		Formatter form = Formatter.getSingleton();
		StringBuffer elt = new StringBuffer();
		String[] parseElt = sParseElt.split(SEP);
		String[] format = parseElt[0].split(";");
		
		// keyword
		if (parseElt.length > 2 ) {
			elt.append(parseElt[2]);
		}

		// A format with a second ";" part names a Formatter pattern. The first part picks the
		// method by exact name, or by prefix for LAT and LON. Any other format is written as an
		// integer from a Float, Integer or numeric String.
		if (format.length > 1) { // pass in Nemo method
			if (format[0].equals("DATETIME")) {
				// A Long of -1 is written as 9999 without using the pattern; a third format part
				// is passed to formatDateTime as an extra argument.
				if (((Long)value).longValue() == -1) {
					// date out
					elt.append(9999);
				} else if (format.length > 2) {
					elt.append(form.formatDateTime(format[1], ((Long)value).longValue(), format[2]));
				} else {
					elt.append(form.formatDateTime(format[1], ((Long)value).longValue()));
				}
			} else if (format[0].startsWith("LAT")) { // LAT, LATITUDE
				elt.append(form.formatLatitude(format[1], ((Double)value).doubleValue()));
			} else if (format[0].startsWith("LON")) {
				elt.append(form.formatLongitude(format[1], ((Double)value).doubleValue()));
			} else if (format[0].equals("FLOAT")) {
				elt.append(form.formatFloat(format[1], ((Float) value).floatValue()));
			} else if (value instanceof Float) {
				elt.append(form.formatInt(format[1], ((Float) value).floatValue()));
			} else if (value instanceof Integer) {
				elt.append(form.formatInt(format[1], ((Integer) value).intValue()));
			} else {
				elt.append(form.formatInt(format[1], Float.parseFloat((String)value)));
			}
		} else {
			// Plain string field with part 1 as width; a width of 0 means the value's own length,
			// so "S__0" pads "abc" to 3.
			int len = Integer.parseInt(parseElt[1]);
			// Getting here the value for the string format, appending length
			if (len == 0) {
				len = ((String)value).length();
			}
			if (format[0].equals("ZERO")) {
				elt.append(form.padZero((String)value,len));
			} else if (!"".equals(((String)value).trim())) {
				elt.append(form.padString((String)value,len));
			}
		}			

		if (parseElt.length > 3) {
			elt.append(parseElt[3]);
		}
		return elt.toString();
	}
}
