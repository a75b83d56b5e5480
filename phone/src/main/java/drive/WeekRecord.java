/*
 * Holds one week's summed steps and time with its week number and year.
 * ActivityStatistics.aggregate creates one at each week change in the day records, plus one for
 * the open week, and replaces AppPrefs.weekRecords with the list. Week numbers come from the hour
 * records or from the default locale's week fields.
 */
package drive;


public final class WeekRecord {

    public final int steps;
    public final float time;
    public final int week;
    public final int year;

    /**
     * Argument order is steps, week, year, time, which is not the field order.
     */
    public WeekRecord(int steps, int week, int year, float time) {
        this.steps = steps;
        this.time = time;
        this.week = week;
        this.year = year;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WeekRecord)) {
            return false;
        }
        WeekRecord weekRecord = (WeekRecord) obj;
        // time uses Float.compare, so two NaN times compare equal.
        return this.steps == weekRecord.steps && Float.compare(this.time, weekRecord.time) == 0
                && this.week == weekRecord.week && this.year == weekRecord.year;
    }

    public int hashCode() {
        // All four final fields feed the hash with multiplier 31, matching equals.
        return Integer.hashCode(this.year) + ((Float.hashCode(this.time) + Integer.hashCode(this.steps) * 31) * 31 + this.week) * 31;
    }

    public String toString() {
        return "ATWeek(steps=" + this.steps + ", time=" + this.time + ", week=" + this.week + ", year=" + this.year + ")";
    }
}
