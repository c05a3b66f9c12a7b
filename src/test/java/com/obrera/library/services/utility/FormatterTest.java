/*
 * Checks Formatter's number, date and colour conversions, with a Formatter built from two null
 * arguments. The default locale is set to US before each test and restored after it, so results do
 * not depend on the machine's locale.
 */
package com.obrera.library.services.utility;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class FormatterTest {

    private final Formatter formatter = new Formatter(null, null);
    /**
     * Holds the machine's default locale so tearDown can restore it after each test.
     */
    private Locale locale;

    @Before
    public void setUp() {
        locale = Locale.getDefault();
        Locale.setDefault(Locale.US);
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    @Test
    public void numbersHaveNoGrouping() {
        assertEquals("1920", formatter.number(1920));
        assertEquals("2.5", formatter.number(2.5f));
        assertEquals("1234567", formatter.number(1234567L));
    }

    @Test
    public void datesUseTheServerFormBothWays() throws Exception {
        final Calendar calendar = Calendar.getInstance();
        // clear() zeroes every field, the milliseconds included, which the formatted text does not
        // carry; only then can the parsed date equal the original.
        calendar.clear();
        calendar.set(2020, Calendar.JANUARY, 2, 3, 4, 5);
        final Date date = calendar.getTime();

        assertEquals("2020-01-02 03:04:05", formatter.date(date));
        assertEquals(date, formatter.date("2020-01-02 03:04:05"));
    }

    @Test
    public void coloursReadWithOrWithoutHashAndTakeTheAlpha() {
        // The alpha factor goes into the top byte: 0.5 gives 0x80 here and 1.0 gives 0xFF; the #
        // is optional and the case of the hex digits does not matter.
        assertEquals(0x80FF8000, formatter.color("#FF8000", 0.5));
        assertEquals(0xFF00FF00, formatter.color("00ff00", 1.0));
        // The reverse direction drops the alpha byte and writes six upper-case digits after a #.
        assertEquals("#123456", formatter.color(0xFF123456));
    }
}
