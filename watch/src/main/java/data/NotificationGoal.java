package data;

/** How far a daily-progress notification says the goal is. */
public enum NotificationGoal {
    GoalReached, GoalHalfReached
}
