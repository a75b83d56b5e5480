package app.ui2;

/**
 * A side stat of the widgets' summary card, stored by its ordinal (AppPrefs.todayWidgetLeftStat and
 * todayWidgetRightStat): its place among the stats that remain once the main metric is taken out
 * of steps, calories, distance and active minutes.
 */
public enum ThemeMode {
    First,
    Second,
    Third
}
