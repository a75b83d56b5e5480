/*
 * Immutable yearly totals of steps and time produced by aggregate. The constructor takes time
 * before steps, unlike DayRecord and HourRecord, so arguments must be passed in that order.
 */
package drive;


public final class YearRecord {

    public final int steps;
    public final float time;
    public final int year;

    public YearRecord(float time, int steps, int year) {
        this.steps = steps;
        this.time = time;
        this.year = year;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof YearRecord)) {
            return false;
        }
        YearRecord yearRecord = (YearRecord) obj;
        // Float.compare makes NaN times equal and separates 0.0 from -0.0.
        return this.steps == yearRecord.steps && Float.compare(this.time, yearRecord.time) == 0
                && this.year == yearRecord.year;
    }

    public int hashCode() {
        // Equals 31*31*steps + 31*hash(time) + year.
        return Integer.hashCode(this.year) + (Float.hashCode(this.time) + Integer.hashCode(this.steps) * 31) * 31;
    }

    public String toString() {
        int steps = this.steps;
        float time = this.time;
        int year = this.year;
        StringBuilder sb = new StringBuilder("ATYear(steps=");
        sb.append(steps);
        sb.append(", time=");
        sb.append(time);
        sb.append(", year=");
        return sb.append(year).append(")").toString();
    }
}
