package drive;

/** How far today's steps have come: the whole daily goal, or half of it. */
public enum GoalReachType {
    GoalReached,
    GoalHalfReached
}
