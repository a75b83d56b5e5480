package app.ui2;

/** What the day screen shows: the progress wheel or the hourly bars. */
public enum DayViewMode {
    Wheel,
    Hours
}
