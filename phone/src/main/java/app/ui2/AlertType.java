package app.ui2;

/** What AlertDialog2 shows between its title and its buttons. */
public enum AlertType {
    Default,
    WeeklyOverview,
    ChallengeCompleted,
    ReviewMessage,
    ReviewRequest
}
