package data;

/** The kinds of notification the watch posts. */
public enum NotificationType {
    Ongoing, Daily, DailyProgress, Weekly
}
