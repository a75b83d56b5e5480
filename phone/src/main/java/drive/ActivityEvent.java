/*
 * Immutable value holding a step count with the start and end of the span it covers; equality and
 * hashing use all three fields, so two events are equal only when steps, start and end all match.
 */
package drive;

public final class ActivityEvent {

    public final int steps;
    public final long startDate;
    public final long endDate;

    public ActivityEvent(int steps, long startDate, long endDate) {
        this.steps = steps;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ActivityEvent)) {
            return false;
        }
        ActivityEvent activityEvent = (ActivityEvent) obj;
        return this.steps == activityEvent.steps && this.startDate == activityEvent.startDate
                && this.endDate == activityEvent.endDate;
    }

    public int hashCode() {
        // Equals 31*31*steps + 31*hash(startDate) + hash(endDate), a 31-multiplier chain in field
        // order.
        return Long.hashCode(this.endDate) + ((Long.hashCode(this.startDate) + Integer.hashCode(this.steps) * 31) * 31);
    }

    public String toString() {
        return "ATEvent(steps=" + this.steps + ", startDate=" + this.startDate + ", endDate=" + this.endDate + ")";
    }
}
