package app.ui2;

/** Where a chart is drawn: the interactive Trends view or a fixed image such as a widget. */
public enum DisplayMode {
    ViewController,
    ImageView
}
