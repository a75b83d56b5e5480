/*
 * Holds one month's summed steps and time with its month and year. ActivityStatistics.aggregate
 * creates one each time the day records change month, plus one for the open month, then replaces
 * AppPrefs.monthRecords with that list. Equality and hashing cover all four fields.
 */
package drive;


public final class MonthRecord {

    public final int steps;
    public final float time;
    public final int month;
    public final int year;

    /**
     * Argument order is steps, month, year, time, which is not the field order.
     */
    public MonthRecord(int steps, int month, int year, float time) {
        this.steps = steps;
        this.time = time;
        this.month = month;
        this.year = year;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MonthRecord)) {
            return false;
        }
        MonthRecord monthRecord = (MonthRecord) obj;
        // time uses Float.compare, so two NaN times compare equal.
        return this.steps == monthRecord.steps && Float.compare(this.time, monthRecord.time) == 0
                && this.month == monthRecord.month && this.year == monthRecord.year;
    }

    public int hashCode() {
        // Each field feeds the hash with multiplier 31, consistent with equals. All fields are
        // final, so a stored record's hash cannot change.
        return Integer.hashCode(this.year) + ((Float.hashCode(this.time) + Integer.hashCode(this.steps) * 31) * 31 + this.month) * 31;
    }

    public String toString() {
        return "ATMonth(steps=" + this.steps + ", time=" + this.time + ", month=" + this.month + ", year=" + this.year + ")";
    }
}
