/*
 * One hour's steps, floors and active time, tagged with its hour and calendar fields. aggregate
 * reads the date fields, weekday, week, steps and time, and expects the list it walks to run
 * newest day first; floors and hour are not read there.
 */
package drive;


public final class HourRecord {

    /**
     * steps, floors and time stay mutable while the hour and date fields are final, so changing a
     * total alters equals and hashCode results.
     */
    public int steps;
    public int floors;
    public float time;
    public final int hour;
    public final int day;
    public final int weekday;
    public final int week;
    public final int month;
    public final int year;

    public HourRecord(int steps, int floors, float time, int hour, int day, int weekday, int week, int month, int year) {
        this.steps = steps;
        this.floors = floors;
        this.time = time;
        this.hour = hour;
        this.day = day;
        this.weekday = weekday;
        this.week = week;
        this.month = month;
        this.year = year;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof HourRecord)) {
            return false;
        }
        HourRecord hourRecord = (HourRecord) obj;
        
// time is compared with Float.compare, so NaN equals NaN and 0.0 differs from -0.0.
return this.steps == hourRecord.steps && this.floors == hourRecord.floors 
            && Float.compare(this.time, hourRecord.time) == 0 && this.hour == hourRecord.hour 
            && this.day == hourRecord.day && this.weekday == hourRecord.weekday 
            && this.week == hourRecord.week && this.month == hourRecord.month 
            && this.year == hourRecord.year;
    }

    public final int hashCode() {
        // A 31-multiplier chain over all nine fields in constructor order, starting from steps and
        // ending with year.
        return Integer.hashCode(this.year) + ((((((Float.hashCode(this.time) + (Integer.hashCode(this.steps) * 31 + this.floors) * 31) * 31 + this.hour) * 31 + this.day) * 31 + this.weekday) * 31 + this.week) * 31 + this.month) * 31;
    }

    public final String toString() {
        int steps = this.steps;
        int floors = this.floors;
        float time = this.time;
        int hour = this.hour;
        int day = this.day;
        int weekday = this.weekday;
        int week = this.week;
        int month = this.month;
        int year = this.year;
        // Builds the ATHour(...) form listing all nine fields.
        StringBuilder appendFields = new StringBuilder("ATHour(steps=").append(steps).append(", floors=").append(floors).append(", time=");
        appendFields.append(time);
        appendFields.append(", hour=");
        appendFields.append(hour);
        appendFields.append(", day=");
        appendFields.append(day);
        appendFields.append(", weekday=");
        appendFields.append(weekday);
        appendFields.append(", week=");
        appendFields.append(week);
        appendFields.append(", month=");
        appendFields.append(month);
        appendFields.append(", year=");
        return appendFields.append(year).append(")").toString();
    }
}
