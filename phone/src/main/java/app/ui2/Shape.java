package app.ui2;

/** How a firework bursts: short dashes, long streaks or flying triangles. */
public enum Shape {
    Short,
    Long,
    Triangle
}
