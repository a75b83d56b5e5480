package views;

/** How CustomHours draws: the day's two hourly charts, or the 7-day averages as a card image. */
public enum HoursDisplayType {
    Activity,
    ImageView
}
