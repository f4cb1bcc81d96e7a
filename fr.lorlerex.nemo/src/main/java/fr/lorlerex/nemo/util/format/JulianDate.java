/*
 * Keeps a moment as a fractional day count and fills Calendar fields from it. Constructors build
 * the count from day plus seconds, a raw value, or milliseconds since the Unix epoch;
 * toCalendarDate splits it into whole day and fraction.
 */
package fr.lorlerex.nemo.util.format;

import java.util.Calendar;

public class JulianDate {

	/**
	 * Milliseconds per day, 86400000; the int product fits without overflow.
	 */
	private static final long _NB_MS_PAR_JOUR = 24 * 60 * 60 * 1000;
	private static final double _NB_JOURS_EPOCH = 2440587;

	private double _jour = 0.0;

	public JulianDate(int jour, double sec) {
		_jour = jour + sec / (_NB_MS_PAR_JOUR / 1000.0);
	}

	/**
	 * The flag is never read; it only separates this constructor from the millisecond one.
	 */
	public JulianDate(double jour, boolean direct) {
		_jour = jour;
	}

	public JulianDate(double msDepuisEpoch) {
		// For example 43200000 ms gives 2440587.5.
		_jour = _NB_JOURS_EPOCH + msDepuisEpoch / (_NB_MS_PAR_JOUR);
	}

	public double getJour() {
		return _jour;
	}

	public void setJour(double _jour) {
		this._jour = _jour;
	}

	public Calendar toCalendarDate(Calendar cal) {
		Double dbl = new Double(_jour);
		// longValue truncates, so jd is the whole day and jf its fraction for the time fields
		// below.
		long jd = dbl.longValue();
		double jf = dbl - jd;
		long a = 0;
		long b = 0;

		// the date part is only set for days after the Gregorian calendar reform
		if (jd > 2299160) {
			Double dblGrande = new Double((jd - 1867216.25) / 36524.25);
			a = dblGrande.longValue();
			Double intA = new Double(a / 4.0);
			b = jd + 1 + a - intA.longValue();

			double c = b + 1524.0;
			Double val = new Double((c - 122.1) / 365.25);
			long d = val.longValue();
			Double dblE = new Double(365.25 * d);
			long e = dblE.longValue();
			Double dblG = new Double((c - e) / 30.6001);
			long g = dblG.longValue();
			dbl = new Double(g * 30.6001);
			long m = (long) c - e - dbl.longValue();

			int day = (int) m;
			// month is zero-based, as expected by Calendar
			int month;
			if (g < 14) {
				month = (int) (g - 2);
			} else {
				month = (int) (g - 14);
			}
			int year;
			// January and February (0 and 1) use d - 4715, one more than other months.
			if (month > 1) {
				year = (int) (d - 4716);
			} else {
				year = (int) (d - 4715);
			}

			cal.set(Calendar.YEAR, year);
			cal.set(Calendar.MONTH, month);
			cal.set(Calendar.DAY_OF_MONTH, day);
		}

		int hour;
		int minute;
		int second;
		// Seconds are truncated, not rounded.
		long msJour = Math.round(jf * _NB_MS_PAR_JOUR);
		// For example jf 0.75 gives 64800000 ms, hour 18.
		hour = (int) (msJour / 3600000);

		minute = (int) (msJour / 60000 % 60);

		second = (int) (msJour / 1000 % 60);

		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, minute);
		cal.set(Calendar.SECOND, second);

		return cal;
	}
}
