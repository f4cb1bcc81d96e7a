package fr.lorlerex.nemo.domain;

import fr.lorlerex.nemo.Nemo;
import fr.lorlerex.nemo.input.PropertyModel;
import fr.lorlerex.nemo.input.fragment.linefragment.CharLineFragment;
import fr.lorlerex.nemo.input.fragment.linefragment.CsvLineFragment;
import fr.lorlerex.nemo.input.fragment.linefragment.LineFragment;
import fr.lorlerex.nemo.input.fragment.stationfragment.CharFragment;
import fr.lorlerex.nemo.input.fragment.stationfragment.CsvFragment;
import fr.lorlerex.nemo.util.Formatter;
import fr.lorlerex.nemo.util.Global;
import fr.lorlerex.nemo.util.Intern;
import fr.lorlerex.nemo.util.format.DateTimeFormat;
import fr.lorlerex.sismer_tools.SismerToolsException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.nfunk.jep.JEP;

/**
 * 
 * Utility class for the conversion and the processing of the date and time fragment
 * 
 *
 */
public class DateTimeUtils {
	
	/**
	 * Transforms a date and time into a String, to later use for the file .nc
	 * 
	 * @return The station date and time into format String
	 * @throws UnsupportedEncodingException
	 */
	public static String getDateTime(Station currentStation) throws ParseException, UnsupportedEncodingException {
		StringBuffer value = new StringBuffer();
		
		// Creation of Date
		String s_date = Formatter.getSingleton().formatDateTime(
					"YYYY-MM-DD",
					DateTimeUtils.getFullDate(currentStation));

		value.append(s_date);

		// A time of -1 means the station has no time, so only the date part is written. The date
		// part comes from getFullDate, which already adds the time and the offset, so it can fall
		// on the day before or after.
		if (currentStation.getTime() != -1L) {
			value.append("T");
			
			// Creation of time
			String s_time = Formatter.getSingleton().formatDateTime("hh24:mm:ss.sss",
					DateTimeUtils.getCorrectedTime(
							currentStation.getTime(),
							currentStation.getOffsetTU()));
			value.append(s_time);
		}
		
		return value.toString();
	}
	
	/**
	 * Gets full date including the date and time, and processing offset
	 * 
	 * @param currentStation The station
	 * @return Date
	 */
	public static long getFullDate(Station currentStation) {
		long date = currentStation.getDate();
		long time = currentStation.getTime();
		float offsetTU = currentStation.getOffsetTU();
		return getFullDate(date, time, offsetTU);
	}

	/**
	 * Gets full date including the date, time and offset processing
	 * 
	 * @param date Date
	 * @param time Time
	 * @param offsetTU offset TU
	 * @return Date
	 */
	public static long getFullDate(long date, long time, float offsetTU) {
		// time management
		TimeZone tz = TimeZone.getTimeZone("GMT"); // use GMT/UTC
		Calendar cal = Calendar.getInstance(tz);
		cal.clear();
		cal.setTimeInMillis(date);
		
		// A time of -1 marks a missing time, and the date alone is used. For example, a date at
		// 00:00 plus a time of 3,600,000 gives 01:00 GMT before the offset is added.
		if (!Float.isNaN(time) && time != -1L) {
			cal.setTimeInMillis(date + time);
		}
		else {
			cal.setTimeInMillis(date);
		}
		
		return DateTimeUtils.getGMTDate(cal.getTimeInMillis(), offsetTU);
	}

	/**
	 * Gets correct time including the time and offset processing
	 * 
	 * @param time Time
	 * @param offsetTU offset TU
	 * @return Date
	 */
	public static long getCorrectedTime(long time, float offsetTU) {
		// A time of -1 is returned as is, with no offset applied.
		if (!Float.isNaN(time) && time != -1L) {
			TimeZone tz = TimeZone.getTimeZone("GMT");
			Calendar cal = Calendar.getInstance(tz);
			cal.clear();
			// Creation of time
			Calendar cal2 = Calendar.getInstance(tz);
			cal2.clear();
			cal2.setTimeInMillis(new Float(time).longValue());
			// Only the time of day is kept, placed on 1970-01-01 GMT. A time of 90,000,000 (25 h)
			// becomes 3,600,000.
			cal.set(Calendar.HOUR_OF_DAY, cal2.get(Calendar.HOUR_OF_DAY));
			cal.set(Calendar.MINUTE, cal2.get(Calendar.MINUTE));
			cal.set(Calendar.SECOND, cal2.get(Calendar.SECOND));
			cal.set(Calendar.MILLISECOND, cal2.get(Calendar.MILLISECOND));
			return DateTimeUtils.getGMTDate(cal.getTimeInMillis(), offsetTU);
		}
		else {
			return time;
		}
	}

	/**
	 * Converts the time into GMT processing offset
	 * 
	 * @param a_Date The date
	 * @param offsetTU The offset TU
	 * @return date converted into GMT format
	 */
	public static long getGMTDate(long a_Date, float offsetTU) {
		// The offset is in hours. An offsetTU of 2 adds 7,200,000 ms and -1 subtracts 3,600,000.
		return a_Date + Math.round(offsetTU * 3600d * 1000d);
	}
	
	/**
	 * Transforms the date, time, the date and time, timestamp into a single and same numbering system as the method that uses it (eg getFullDate (...)
	 * The result will be a timestamp (milliseconds elapsed since 01/01/1970 00h).
	 * 
	 * @param inputLine Line to be fragmented and converted
	 * @return The timestamp of the date and time information
	 * @throws ParseException
	 * @throws UnsupportedEncodingException
	 */
	public static long convertTimestamp(String inputLine) throws ParseException, UnsupportedEncodingException {
		String frgmntFullDate = null;
		String formatFullDate = null;
		DateTimeFormat format = new DateTimeFormat();
		StationDomain stationDomain = Nemo.getInstance().getDomain().getStation();

		PropertyModel dateModel = stationDomain.getModel().getProperty(Intern.S_DATE);
	    String dFormat = ((DateTimeFormat)dateModel.getFormat()).getFormatString();
	    PropertyModel timeModel = stationDomain.getModel().getProperty(Intern.S_TIME);
	    String tFormat = ((DateTimeFormat)timeModel.getFormat()).getFormatString();
	    
	    // Case where the date and time are in the same fragment
	    if ( (dFormat.contains("D.d")) && (tFormat.contains("D.d"))) {
	    	// Both formats containing "D.d" means the date and the time share one fragment.
	    	LineFragment fullDate = null;
	    	// A character fragment spans from the first char of the date to the last char of the
	    	// time.
	    	if ( (dateModel.getFragment() instanceof CharFragment) && (timeModel.getFragment() instanceof CharFragment)) {
	    		fullDate = new CharLineFragment();
	    		((CharLineFragment)fullDate).setFirstCharOffset(((CharFragment)dateModel.getFragment()).getFirstCharOffset());
	    		((CharLineFragment)fullDate).setLastCharOffset(((CharFragment)timeModel.getFragment()).getLastCharOffset());
	    	}
	    	else if ( (dateModel.getFragment() instanceof CsvFragment) && (timeModel.getFragment() instanceof CsvFragment)) {
	    		// In CSV the date column alone holds the whole value.
	    		fullDate = new CsvLineFragment();
	    		((CsvLineFragment)fullDate).setColNb(((CsvFragment)dateModel.getFragment()).getColNb());
	    	}

	    	frgmntFullDate = fullDate.fullRetreive(inputLine);
	    	
	    	//Format formalization
	    	String dateFormat = dFormat.substring(0, dFormat.indexOf("."));
	    	String timeFormat = tFormat.substring(tFormat.indexOf("."));
	    	formatFullDate = new StringBuilder(dateFormat).append(timeFormat).toString();
	    }
	    else { // Case where the date and time are in separated fragment

	    	// Date as String
	    	String frgmntDate = "";
	    	if (dateModel.isInData()) {
	    		frgmntDate = dateModel.getFragment().retreiveInLine(inputLine);
	    	}
	    	else {  // date is manual
	    		frgmntDate = dateModel.getUserValue();
	    	}
	    	// Time as String
	    	String frgmntTime = "";
	    	if (timeModel.isInData()) {
	    		frgmntTime = timeModel.getFragment().retreiveInLine(inputLine);
	    	}
	    	else {  // time is manual
	    		frgmntTime = timeModel.getUserValue();
	    	}
	    	
	    	// Both must not be empty
	    	if (frgmntDate.trim().isEmpty() && frgmntTime.trim().isEmpty()) {
	    		// This is thrown only when both parts are blank. A single blank part still goes on
	    		// to the parse below.
	    		throw new ParseException("empty values", 0);
	    	}
	    	else {
	    		// Case where the two fragments are identical (it is the hour cast, eg YYYYYY.dd)
	    		// Same situation than before
	    		if (frgmntDate.trim().equals(frgmntTime.trim())) {
	    			// Identical fragments are parsed once, with the date format alone.
	    			frgmntFullDate = frgmntDate;
	    			formatFullDate = dFormat;
	    		}
	    		else {
	    			// Case where the two fragments are separated
	    			// It carries in a same string and combined shapes
	    			frgmntFullDate = new StringBuilder(frgmntDate).append(" ").append(frgmntTime).toString();
			    	// The value and the format are joined with the same single space, so each part
			    	// lines up with its own pattern.
			    	formatFullDate = new StringBuilder(dFormat).append(" ").append(tFormat).toString();
	    		}
	    	}
	    }
	    
		format.setFormatString(formatFullDate);
		format.setRefDate(0L); 			// if the date and time elements are in String
		return (Long)format.parseObject(frgmntFullDate);
	}

	/**
	 * Computes the endtime
	 * 
	 * @param currentStation The station
	 * @return The endtime in timestamp
	 */
	public static long computeEndTime(Station currentStation) {
		// time management
		TimeZone tz = TimeZone.getTimeZone("GMT"); // use GMT/UTC
		Calendar cal = Calendar.getInstance(tz);
		cal.clear();
		MediaDomain mediaDomain = Nemo.getInstance().getDomain().getMedia();
		boolean badConversion = false;
		
		// Case of TimeseriesNetork means that endtime is the time of the last 
		// line value of the station
		if(mediaDomain.getModel().getInputType() == Global.E_InputType.TIMESERIES){
			// Line extraction (in the file) of the last record of the station
			int lastFileLine = (currentStation.getStartLine()-1) + currentStation.getNbRecords() -1 ;
			
			// Access to the last data line of the file
			String fileName = mediaDomain.getModel().getSourcePath();
			String name = currentStation.getFileName();
			// The station file name is appended unless the source path already ends with it.
			if(!fileName.endsWith(name)){
				fileName = new StringBuilder(fileName).append(File.separator).append(name).toString();
			}
			FileInputStream fs = null;
			// Any exception here sets badConversion, and the sampling-rate estimate below is used
			// instead.
			try {
				fs = new FileInputStream(fileName);
				BufferedReader br = new BufferedReader(new InputStreamReader(fs));

				// lastFileLine counts the lines before the station's last record, taking startLine
				// as 1-based. A startLine of 5 with 10 records skips 13 lines and reads the 14th.
				for (int i = 0; i < lastFileLine; i++) {
					br.readLine();
				}
				String endLigne = br.readLine();
				
				// End processing
				long date = DateTimeUtils.convertTimestamp(endLigne);
				cal.setTimeInMillis(date);
	
				// End File stream
				br.close();
				fs.close();
			}
			catch (Exception e) {
				// If conversion of the last line has failed, a regular mechanism will be used to calculate the end time
				badConversion = true;
			}
			finally {
				if (fs != null) {
					try {
						fs.close();
					}
					catch (Exception closeException) {
						// nothing more to release
					}
				}
			}
		}
	

		// Case of other inputType, or Timeseries with trouble for last line conversion
		if (mediaDomain.getModel().getInputType() != Global.E_InputType.TIMESERIES || badConversion) {
			// sampling unit is second
			long rate = (long)(currentStation.getSamplingRate()*1000.0f);

			// Number of records
			int size = currentStation.getNbRecords() - 1;

			// Endtime calculating
			long date = DateTimeUtils.getFullDate(currentStation);
			// The sampling rate is in seconds, and end = start + (nbRecords - 1) * rate. So 10
			// records at 0.5 s end 4,500 ms after the start, and a single record ends at its
			// start.
			date += size * rate;

			// End processing
			cal.setTimeInMillis(date);			
		}
		
		return cal.getTimeInMillis();
	}

	/**
	 * Returns the date of the current reader for nestedDomainVar
	 */
	public static long getCurrentDate(Station currentStation, int indexRecord) {
		long rate = (long)(currentStation.getSamplingRate()*1000.0f); // sampling unit is second

		// JEP
		JEP parser = new JEP();
	    parser.addStandardFunctions();
	    parser.addStandardConstants();
	    parser.addVariable("x",rate);
	
		// Evaluating the expression "x" returns the rate itself, read back as a double.
		parser.parseExpression("x");			
		Double resultJEP = parser.getValue();
		rate = resultJEP.longValue();
		// An indexRecord of 0 gives the station start, and each further record adds one sampling
		// interval.
		return DateTimeUtils.getFullDate(currentStation) + indexRecord * rate;
	}
	
	/**
	 * Gets the day
	 * 
	 * @param date The date
	 * @return The day
	 */
	public static int getDay (long date){
		TimeZone tz = TimeZone.getTimeZone("GMT"); // use GMT/UTC
		Calendar cal = Calendar.getInstance(tz);
		cal.setTimeInMillis(date);
		return cal.get(Calendar.DATE);
	}

	/**
	 * Gets the month
	 * 
	 * @param date The date
	 * @return The month
	 */	public static int getMonth (long date){
		TimeZone tz = TimeZone.getTimeZone("GMT"); // use GMT/UTC
		Calendar cal = Calendar.getInstance(tz);
		cal.setTimeInMillis(date);
		// Calendar months are zero-based, so +1 gives 1 to 12.
		return cal.get(Calendar.MONTH) + 1;
	}

	/**
	 * Gets the year 
	 * 
	 * @param date The date
	 * @return The year
	 */
	public static int getYear (long date){
		TimeZone tz = TimeZone.getTimeZone("GMT"); // use GMT/UTC
		Calendar cal = Calendar.getInstance(tz);
		cal.setTimeInMillis(date);
		return cal.get(Calendar.YEAR);
	}
	
	/**
	 * Gets the Julian day
	 * 
	 * @param date The date
	 * @return The Julian day
	 */
	public static double getJulianDay(long date) {
		TimeZone tz = TimeZone.getTimeZone("GMT"); // use GMT/UTC
		Calendar cal = Calendar.getInstance(tz);
		cal.setTimeInMillis(date);
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DATE);
	    double hour = cal.get(Calendar.HOUR_OF_DAY);
	    double minute = cal.get(Calendar.MINUTE);
	    double second = cal.get(Calendar.SECOND);
	    int isGregorianCal = 1;
	    
	    // Milliseconds are ignored. The fraction adds the time of day to the day, so day 1 at
	    // 12:00 gives 1.5.
	    double fraction = day + (hour + (minute/60) + (second/60/60))/24;
	    if (year < 1582) {
	      isGregorianCal = 0;
	    }

	    // January and February are counted as months 13 and 14 of the previous year.
	    if (month < 3) {
	      year -= 1;
	      month += 12;
	    }

	    int A = year / 100;
	    int B = 2 - A + A / 4;
	    // B is a correction term, zeroed for years before 1582.
	    B = B * isGregorianCal;
	    int C;
	    if (year < 0){
	      C = (int)((365.25 * year) - 0.75);
	    }
	    else {
	      C = (int)(365.25 * year);
	    }
	    int D = (int)(30.6001 * (month + 1));

	    // A US default lets DecimalFormat write a '.' that Double.valueOf can read back. The
	    // result is rounded to six decimals, and the previous locale is restored afterwards.
	    Locale loc = Locale.getDefault();
	    Locale.setDefault(Locale.US); // '.' instead of ','
	    DecimalFormat sixDecimalsFormat = new DecimalFormat("#.######");
	    Double julianDate = Double.valueOf(sixDecimalsFormat.format(B + C + D + 1720995 + fraction));
	    Locale.setDefault(loc);

	    return julianDate;
	}
	

	/**
	 * Transforms the date and time into a String, to later use for the file .nc
	 * 
	 * @param currentDate The date and time
	 * @return The station date and time into format Variant
	 * @throws UnsupportedEncodingException
	 */
	public static String getVariantDateTime(long currentDate) throws ParseException, UnsupportedEncodingException {
		// Unlike getDateTime, the time part is always written and no offset is applied.
		StringBuffer value = new StringBuffer();
		
		// Creation of Date
		String date = Formatter.getSingleton().formatDateTime(
					"YYYY-MM-DD",
					currentDate);

		value.append(date);
		value.append("T");
		
		// Creation of time
		String time = Formatter.getSingleton().formatDateTime("hh24:mm:ss.sss", currentDate);
		value.append(time);
		
		return value.toString();
	}
	
	/**
	 * Compute the date from a timestamp (using GMT Time Zone because we keep only the date from a dateTime)
	 * @param dateTime, the timeStamp
	 * @return date, the date as a TimeStamp
	 * @throws SismerToolsException if the ParseException was thrown
	 */
	public static long dateTimeToDate(long dateTime) throws SismerToolsException {
		SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
		formatter.setTimeZone(TimeZone.getTimeZone("GMT0"));
		
		Date date = new Date(dateTime);
		try {
			// Formatting and then parsing dd-MM-yyyy in GMT drops the time of day, so one day plus
			// 5 h becomes 86,400,000.
			Date dateOnly = formatter.parse(formatter.format(date));
			return dateOnly.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			throw new SismerToolsException(e.getMessage());
		}
		
	}
	
	/**
	 * Compute the time from a timestamp (using GMT0 Time Zone because we keep only the time from a dateTime
	 * @param dateTime, the timeStamp
	 * @return time, the time as a TimeStamp
	 * @throws SismerToolsException if the ParseException was thrown
	 */
	public static long dateTimeToTime(long dateTime) throws SismerToolsException {
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
		formatter.setTimeZone(TimeZone.getTimeZone("GMT0"));
		
		Date date = new Date(dateTime);
		try {
			// Parsing HH:mm:ss alone yields that time on 1970-01-01 GMT. The result is
			// milliseconds since midnight with the milliseconds dropped, so 90,061,500 gives
			// 3,661,000.
			Date timeOnly = formatter.parse(formatter.format(date));
			return timeOnly.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			throw new SismerToolsException(e.getMessage());
		}
	}
}
