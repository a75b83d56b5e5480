/*
 * Claims each single tap through onSingleTapUp, requiring a non-null event but reading nothing
 * from it.
 */
package app.billing2;

import android.view.GestureDetector;
import android.view.MotionEvent;

import kotlin.jvm.internal.Intrinsics;

public final class SingleTapListener extends GestureDetector.SimpleOnGestureListener {
  /**
   * Returning true reports every single tap as handled.
   */
  @Override
  public final boolean onSingleTapUp(MotionEvent motionEvent) {
    // A null event throws here, so true is returned only for a real event.
    Intrinsics.checkNotNullParameter(motionEvent, "e");
    return true;
  }
}
