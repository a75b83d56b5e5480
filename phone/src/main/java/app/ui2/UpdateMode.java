package app.ui2;

/**
 * How a Trends progress card redraws after new data: not at all, in full, the last point only, or
 * with points added. ProgressChartView switches on the ordinal, so the order matters.
 */
public enum UpdateMode {
    None,
    Full,
    UpdateCurrentPoint,
    AddPoints
}
