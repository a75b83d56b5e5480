/*
 * Runs the suspending block on a toggle, then sets frozen on the result, which must be a
 * MutableTrackingToggle.
 */
package app.text

suspend fun suspendMapper(toggle: TrackingToggle, block: suspend (TrackingToggle) -> TrackingToggle): TrackingToggle {
    val result = block(toggle)
    (result as MutableTrackingToggle).frozen.set(true)
    return result
}
