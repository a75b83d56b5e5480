package drive;

/**
 * The kinds of notification ActivityNotifier posts: the ongoing step summary, the daily reminder,
 * the daily goal progress and the weekly overview.
 */
public enum NotificationType {
    Ongoing,
    Daily,
    DailyProgress,
    Weekly
}
