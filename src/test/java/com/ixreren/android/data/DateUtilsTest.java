/*
 * Checks DateUtils.parseDate on each date form it accepts and on text it must turn into null.
 * Plain dates come back at local midnight. Forms carrying an offset or Z are compared as instants
 * with isEqual, because their zone differs from the local one.
 */
package com.ixreren.android.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ui.DateUtils;

/** The date forms that the server, the database and the user's input bring to DateUtils.parseDate. */
@RunWith(RobolectricTestRunner.class)
public class DateUtilsTest {

    @Test
    public void parsesEveryAcceptedForm() {
        DateTime day = new DateTime(2024, 3, 10, 0, 0);
        assertEquals(day, DateUtils.parseDate("2024-03-10"));
        assertEquals(day, DateUtils.parseDate("10/03/2024"));
        assertEquals(day, DateUtils.parseDate("10/03/24"));
        // A day and month with no year take the current year.
        assertEquals(day.withYear(DateTime.now().getYear()), DateUtils.parseDate("10/03"));
        assertEquals(new DateTime(2024, 3, 10, 14, 30), DateUtils.parseDate("2024-03-10 14:30:00"));
        // An offset of -0300 means 14:30 there is 17:30 UTC.
        assertTrue(new DateTime(2024, 3, 10, 17, 30, DateTimeZone.UTC)
                .isEqual(DateUtils.parseDate("2024-03-10T14:30:00-0300")));
        assertTrue(new DateTime(2024, 3, 10, 14, 30, DateTimeZone.UTC)
                .isEqual(DateUtils.parseDate("2024-03-10T14:30:00.000Z")));
    }

    @Test
    public void returnsNullForMissingOrBadText() {
        // The list includes month 13 and 31 February, so impossible dates have to give null rather
        // than roll over.
        for (String bad : new String[]{null, "", "  ", "ontem", "2024-13-01", "31/02/2024", "10/xx/2024", "null"}) {
            assertNull(bad, DateUtils.parseDate(bad));
        }
    }
}
