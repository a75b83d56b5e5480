package app.ui2;

/** What a Trends progress card compares: today's hours, or this week's days. */
public enum TrendsPeriod {
    Today,
    ThisWeek
}
