package app.billing2;

import android.view.GestureDetector;
import android.view.MotionEvent;

import b1.Intrinsics;

public final class SingleTapListener extends GestureDetector.SimpleOnGestureListener {
  /**
   * Returning true reports every single tap as handled.
   */
  @Override
  public final boolean onSingleTapUp(MotionEvent motionEvent) {
    Intrinsics.i(motionEvent, "e");
    return true;
  }
}
