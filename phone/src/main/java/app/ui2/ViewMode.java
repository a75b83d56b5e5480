package app.ui2;

/** The span a details screen opens on. */
public enum ViewMode {
    Days,
    Weeks,
    Months
}
