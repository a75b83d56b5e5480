/*
 * One calendar day's step and time totals with its date fields; aggregate creates one per day,
 * with zero steps and 0.0 time for days that have no hour records.
 */
package drive;


public final class DayRecord {

    /**
     * steps and time are mutable, unlike the date fields, so updating either changes equals and
     * hashCode results while the record sits in a hash-based collection.
     */
    public int steps;
    public final int day;
    public float time;
    public final int weekday;
    public final int week;
    public final int month;
    public final int year;

    public DayRecord(int steps, float time, int day, int weekday, int week, int month, int year) {
        this.steps = steps;
        this.time = time;
        this.day = day;
        this.weekday = weekday;
        this.week = week;
        this.month = month;
        this.year = year;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DayRecord)) {
            return false;
        }
        DayRecord dayRecord = (DayRecord) obj;
        // Float.compare makes NaN times equal each other and makes 0.0 differ from -0.0, unlike
        // ==.
        return this.steps == dayRecord.steps && Float.compare(this.time, dayRecord.time) == 0
                && this.day == dayRecord.day && this.weekday == dayRecord.weekday
                && this.week == dayRecord.week && this.month == dayRecord.month
                && this.year == dayRecord.year;
    }

    public int hashCode() {
        // Chains the fields with multiplier 31 in constructor order: steps, time, day, weekday,
        // week, month, year.
        return Integer.hashCode(this.year) + (((((Float.hashCode(this.time) + Integer.hashCode(this.steps) * 31) * 31 + this.day) * 31 + this.weekday) * 31 + this.week) * 31 + this.month) * 31;
    }

    public String toString() {
        int steps = this.steps;
        float time = this.time;
        int day = this.day;
        int weekday = this.weekday;
        int week = this.week;
        int month = this.month;
        int year = this.year;
        StringBuilder sb = new StringBuilder("ATDay(steps=");
        sb.append(steps);
        sb.append(", time=");
        sb.append(time);
        sb.append(", day=");
        sb.append(day);
        sb.append(", weekday=");
        sb.append(weekday);
        sb.append(", week=");
        sb.append(week);
        sb.append(", month=");
        sb.append(month);
        sb.append(", year=");
        return sb.append(year).append(")").toString();
    }
}
