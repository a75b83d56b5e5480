package app.ui2

/** Dot style of TutorialsPagination. */
enum class ShapeStyle {
    Oval,
    Circle
}
