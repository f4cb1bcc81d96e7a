/*
 * Kinds of pattern elements; LongitudeFormat acts on the hemisphere, sign, angle and literal kinds
 * and passes over the rest.
 */
package fr.lorlerex.nemo.util;

public enum ParseElementType {
  HEMISPHERE, SIGN, DEGREES, DEGREES_DECIMAL, DEGREES_DECIMAL_SANS_POINT, MINUTES, MINUTES_DECIMAL, MINUTES_DECIMAL_SANS_POINT, SECONDS, SECONDSD, MILLISECONDS, CHARS, YEAR, YEAR19, MONTH, DAY, HOURS12, HOURS24, HOURSDEC, DAY_DECIMAL, AMPM;
}
