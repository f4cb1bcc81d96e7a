/*
 * Parses coordinate text with LatitudeFormat, LongitudeFormat and GeoCoordinateFormat and formats
 * the value back, checking that both directions agree. The patterns mix a hemisphere letter (N) or
 * a sign (+), degree digits D, minute digits M, seconds S and decimal digits (d, m), with or
 * without their point. Other tests check the element list a pattern turns into, the carry of
 * rounded seconds and minutes when formatting, and the null result and error message of text that
 * does not fit.
 */
package fr.lorlerex.nemo.util.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.ParsePosition;
import java.util.Arrays;

import org.junit.Test;

/**
 * Latitude, longitude and geo-coordinate formats: parse a value, then format it back.
 */
public class CoordinateFormatTest {

    private static void roundTrip(java.text.Format format, String text, double expected) {
        // Parsing starts at position 0; a refused text would return null and fail on the cast.
        double value = ((Number) format.parseObject(text, new ParsePosition(0))).doubleValue();
        assertEquals(expected, value, 1e-9);
        // The formatted value must be exactly the input text, so widths, zero padding and
        // hemisphere letter must match.
        assertEquals(text, format.format(value));
    }

    @Test
    public void formatLetters() throws Exception {
        ParseElement[] elements = AngleFormatParser.parseFormat("NDD MM.mm");
        String[] parts = new String[elements.length];
        for (int i = 0; i < elements.length; i++) {
            parts[i] = elements[i]._type + ":" + elements[i]._element;
        }
        // DD becomes the mask ##, MM.mm the mask 00.00, and the space a literal CHARS element.
        assertEquals("[HEMISPHERE:N, DEGREES:##, CHARS: , MINUTES_DECIMAL:00.00]", Arrays.toString(parts));
    }

    @Test
    public void latitude() throws Exception {
        // S marks the south as negative: 12 degrees plus 30/60 gives -12.5.
        roundTrip(new LatitudeFormat("NDD MM.mm"), "S12 30.00", -12.5);
        roundTrip(new LatitudeFormat("+DD.ddd"), "+45.125", 45.125);
        // 45 + 0.5 + 15/3600 = 45.0041666…, written back as N453015.
        roundTrip(new LatitudeFormat("NDDMMSS"), "N453015", 45 + 30 / 60.0 + 15 / 3600.0);
        // decimals without their point
        roundTrip(new LatitudeFormat("NDDMMmm"), "S123000", -12.5);
        roundTrip(new LatitudeFormat("+DDddd"), "+45125", 45.125);
        // a variable-length value with leading blanks reads its fields after the blanks
        assertEquals(12.5, (Double) new LatitudeFormat("DD MM.mm", true).parseObject("  12 30.00"), 1e-9);
    }

    @Test
    public void longitude() throws Exception {
        // W marks the west as negative; degrees use three digits, so 4 is written 004.
        roundTrip(new LongitudeFormat("NDDD MM.mm"), "W004 34.07", -(4 + 34.07 / 60));
        roundTrip(new LongitudeFormat("+DDD.ddd"), "-004.568", -4.568);
        roundTrip(new LongitudeFormat("NDDDMMmm"), "W0043407", -(4 + 34.07 / 60));
        roundTrip(new LongitudeFormat("+DDDddd"), "-004568", -4.568);
    }

    @Test
    public void geoCoordinate() throws Exception {
        roundTrip(new GeoCoordinateFormat("+DDD MM.mm"), "-004 34.07", -(4 + 34.07 / 60));
        roundTrip(new GeoCoordinateFormat("+DDDMMmm"), "-0043407", -(4 + 34.07 / 60));
        roundTrip(new GeoCoordinateFormat("+DDddd"), "+45125", 45.125);
        // Only parsed: the geo format also reads a hemisphere letter S as negative.
        assertEquals(-12.5, (Double) new GeoCoordinateFormat("NDD MM.mm").parseObject("S12 30.00"), 1e-9);
    }

    @Test
    public void wholeMinutesAndSecondsOfADecimalValue() throws Exception {
        // 12.2 is 12 degrees 12 minutes, which a floating error must not floor to 11 minutes (and 60 seconds)
        assertEquals("N1212", new LatitudeFormat("NDDMM").format(12.2));
        // Seconds are written two wide with a blank, so zero seconds appear as " 0".
        assertEquals("N1212 0", new LatitudeFormat("NDDMMSS").format(12.2));
        // seconds that round to 60 carry into the minutes
        assertEquals("N1212 0", new LatitudeFormat("NDDMMSS").format(12 + 11 / 60.0 + 59.7 / 3600));
        // so do decimal minutes that round to 60
        assertEquals("N13 00.00", new LatitudeFormat("NDD MM.mm").format(12.99999));
        assertEquals("E01012 0", new LongitudeFormat("NDDDMMSS").format(10.2));
        // With the blank in the pattern and the blank padding of seconds, two spaces precede 0.
        assertEquals("+12 12  0", new GeoCoordinateFormat("+DD MM SS").format(12.2));
    }

    @Test
    public void wrongValueRefused() throws Exception {
        LatitudeFormat latitude = new LatitudeFormat("NDD MM.mm");
        assertNull(latitude.parseObject("X12 30.00", new ParsePosition(0)));
        // The message is read from the format, which keeps it from the last refused parse.
        assertEquals("Invalid character, N or S expected", latitude.getErrorMessage());
        // The pattern asks for two minute decimals, so 30 alone is refused.
        assertNull(latitude.parseObject("S12 30", new ParsePosition(0)));
        // 'H' is no format letter: it is literal text that the value must repeat
        LongitudeFormat longitude = new LongitudeFormat("HDDD MM.mm");
        assertNull(longitude.parseObject("W004 34.07", new ParsePosition(0)));
        assertTrue(longitude.getErrorMessage().endsWith("Invalid character, expected \"H\" but found \"W\""));
        // A letter among the degree digits is refused after a valid hemisphere.
        assertNull(new GeoCoordinateFormat("NDD MM.mm").parseObject("SX2 30.00", new ParsePosition(0)));
        LatitudeFormat seconds = new LatitudeFormat("NDDMMSS");
        assertNull(seconds.parseObject("N4530X5", new ParsePosition(0)));
        assertTrue(seconds.getErrorMessage(), seconds.getErrorMessage().endsWith("Seconds expected in format ##"));
    }
}
