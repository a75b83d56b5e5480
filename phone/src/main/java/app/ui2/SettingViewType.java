package app.ui2;

/**
 * The kinds of row a PreferenceView draws on the settings screens.
 */
public enum SettingViewType {
    Title, TextWithBorder, WeeklyTarget, ValuePicker, AccentColor, SegmentControl, Button, Empty, Social, Text, Switch
}
