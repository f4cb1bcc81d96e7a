/*
 * A parameter value with a timestamp in milliseconds and a second qc string. getDay, getMonth and
 * getYear read the calendar fields of that timestamp in GMT.
 */
package fr.lorlerex.nemo.domain;

import java.util.Calendar;
import java.util.TimeZone;

public class HorodatedValue extends ParameterValue implements Cloneable{

	public long _date;
	public String _qc2;
	
	public HorodatedValue() {
		super();
		_qc2="";
	}

	public Object clone() throws CloneNotSupportedException	{
		HorodatedValue copy=null;
		copy = (HorodatedValue)super.clone();
		return copy;
	}

	public void release(){
		super.release();
	}

	public long getDate() {
		return _date;
	}

	public void setDate(long x) {
		_date = x;
	}

	/**
	 * Text that does not parse as a long leaves the date unchanged.
	 */
	public void setDate(String a_String) {
		try	{
			setDate(Long.parseLong(a_String));
		} catch (Exception e) {
			// Conversion error
		}
	}

	public String getQc2() {
		return _qc2;
	}

	public void setQc2(String x) {
		_qc2 = x;
	}
	
	public int getDay(){
		TimeZone tz = TimeZone.getTimeZone("GMT");
		Calendar cal=Calendar.getInstance(tz);
		cal.setTimeInMillis(_date);
		return cal.get(Calendar.DAY_OF_MONTH);
	}
	
	/**
	 * Calendar.MONTH counts from 0, so 1 is added to give 1–12. For example, _date 0 gives year
	 * 1970, month 1, day 1.
	 */
	public int getMonth(){
		TimeZone tz = TimeZone.getTimeZone("GMT");
		Calendar cal=Calendar.getInstance(tz);
		cal.setTimeInMillis(_date);
		return cal.get(Calendar.MONTH)+1;
	}
	
	public int getYear(){
		TimeZone tz = TimeZone.getTimeZone("GMT");
		Calendar cal=Calendar.getInstance(tz);
		cal.setTimeInMillis(_date);
		return cal.get(Calendar.YEAR);
	}
}
