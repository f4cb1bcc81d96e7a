/*
 * Parses date and time text with DateTimeFormat into milliseconds in GMT and formats it back,
 * checking both directions agree. A helper shows the element list DateTimeFormatParser makes of a
 * pattern. The tests cover day, month and year orders, 24-hour and PM times, decimal hours, a
 * count of seconds, and the refusal of an impossible day or a decimal-hours pattern without its
 * point.
 */
package fr.lorlerex.nemo.util.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Arrays;

import org.junit.Test;

/**
 * Date and time formats: parse a value (milliseconds, GMT), then format it back.
 */
public class DateTimeFormatTest {

    /**
     * Midnight GMT of the day in the name: 18255 days of 86 400 000 ms each.
     */
    private static final long DAY_2019_12_25 = 1577232000000L;

    private static String elements(String format) throws Exception {
        ParseElement[] elements = DateTimeFormatParser.parseFormat(format);
        String[] parts = new String[elements.length];
        for (int i = 0; i < elements.length; i++) {
            parts[i] = elements[i]._type + ":" + elements[i]._element;
        }
        return Arrays.toString(parts);
    }

    private static void roundTrip(String format, String text, long expected) throws Exception {
        DateTimeFormat dateFormat = new DateTimeFormat(format);
        // The parse result must be the exact Long, not just a close value.
        assertEquals(Long.valueOf(expected), dateFormat.parseObject(text, new ParsePosition(0)));
        assertEquals(text, dateFormat.format(expected));
    }

    @Test
    public void dates() throws Exception {
        assertEquals("[DAY:dd, CHARS:., MONTH:MM, CHARS:., YEAR:yyyy]", elements("dd.MM.yyyy"));
        roundTrip("dd.MM.yyyy", "25.12.2019", DAY_2019_12_25);
        roundTrip("dd/MM/yyyy", "25/12/2019", DAY_2019_12_25);
        // The upper-case letters YYYY and DD read the same date as yyyy and dd.
        roundTrip("YYYYMMDD", "20191225", DAY_2019_12_25);
        // 13:45:07 is 13×3600 + 45×60 + 7 = 49 507 s, added as 49 507 000 ms to the day.
        roundTrip("yyyy-MM-dd hh24:mm:ss", "2019-12-25 13:45:07", DAY_2019_12_25 + 49507000L);
    }

    @Test
    public void times() throws Exception {
        roundTrip("hh24:mm:ss.sss", "13:45:07.250", 49507250L);
        // 01:30 PM is 13.5 hours, 48 600 s.
        roundTrip("hh:mm PM", "01:30 PM", 48600000L);
        // decimal hours: ".250" of an hour is 15 minutes
        assertEquals("[HOURS24:hh, CHARS:., HOURSDEC:ccc]", elements("hh24.ccc"));
        Long value = new DateTimeFormat("hh24.ccc").parseObject("13.250", new ParsePosition(0));
        // 13.25 hours is 13×3600 + 900 = 47 700 s.
        assertEquals(Long.valueOf(47700000L), value);
        assertEquals("13:15", new DateTimeFormat("hh24:mm").format(value));
        // a count of seconds in the afternoon
        assertEquals(Long.valueOf(50400000L), new DateTimeFormat("ttttt").parseObject("50400", new ParsePosition(0)));
    }

    @Test
    public void wrongValueAndFormatRefused() throws Exception {
        // Day 32 makes the parse return null rather than throw.
        assertNull(new DateTimeFormat("dd.MM.yyyy").parseObject("32.12.2019", new ParsePosition(0)));
        try {
            // The refusal comes from the pattern itself, before any value is parsed.
            DateTimeFormatParser.parseFormat("hh24ccc");
            fail("decimal hours need a '.'");
        } catch (ParseException expected) {
        }
    }
}
