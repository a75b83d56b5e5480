/*
 * Checks the value semantics of the record types: equal fields give equal records and equal hash
 * codes, and changing one argument makes records, or their hash codes, differ. The test relies on
 * different hash codes, which equals alone would not require.
 */
package drive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class RecordsTest {

    @Test
    public void recordsWithTheSameFieldsAreOneRecordAndAnyFieldTellsThemApart() {
        HourRecord hour = new HourRecord(120, 1, 2.5f, 9, 14, 3, 50, 12, 2026);
        assertEquals(hour, new HourRecord(120, 1, 2.5f, 9, 14, 3, 50, 12, 2026));
        assertEquals(hour.hashCode(), new HourRecord(120, 1, 2.5f, 9, 14, 3, 50, 12, 2026).hashCode());
        assertNotEquals(hour, new HourRecord(120, 1, 2.5f, 10, 14, 3, 50, 12, 2026));
        assertNotEquals(hour.hashCode(), new HourRecord(120, 1, 2.5f, 9, 14, 3, 50, 11, 2026).hashCode());

        DayRecord day = new DayRecord(8000, 60f, 14, 3, 50, 12, 2026);
        assertEquals(day.hashCode(), new DayRecord(8000, 60f, 14, 3, 50, 12, 2026).hashCode());
        assertNotEquals(day, new DayRecord(8000, 60f, 15, 3, 50, 12, 2026));
        assertNotEquals(new WeekRecord(100, 50, 2026, 1f), new WeekRecord(100, 51, 2026, 1f));
        assertNotEquals(new MonthRecord(100, 11, 2026, 1f).hashCode(), new MonthRecord(100, 12, 2026, 1f).hashCode());
        // The constructor takes time before steps, but toString prints steps first and uses the
        // name ATYear.
        assertEquals("ATYear(steps=5, time=1.5, year=2026)", new YearRecord(1.5f, 5, 2026).toString());
    }
}
