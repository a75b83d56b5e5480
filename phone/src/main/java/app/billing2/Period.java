package app.billing2;

/** The span one chart entry covers. */
public enum Period {
    Daily,
    Weekly,
    Monthly
}
