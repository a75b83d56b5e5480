package app.ui2;

/** Direction of a horizontal fling on the subscription screen's carousel. */
public enum SwipeDirection {
    Left,
    Right
}
