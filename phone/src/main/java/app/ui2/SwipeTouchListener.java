/*
 * Forwards touches on its view to a GestureDetector driven by a SwipeGestureListener that reads
 * this object's activity. It returns the detector's result, so the view keeps the gesture only
 * while it is consumed.
 */
package app.ui2;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.seldara.ActivityTracker.Interface.ActivitySubscriptions;

import kotlin.jvm.internal.Intrinsics;

public final class SwipeTouchListener implements View.OnTouchListener {
    public final ActivitySubscriptions activity;
    public final GestureDetector gestureDetector;

    public SwipeTouchListener(ActivitySubscriptions context) {
        this.activity = context;
        Intrinsics.checkNotNullParameter(context, "context");
        this.gestureDetector = new GestureDetector(context, new SwipeGestureListener(this));
    }

    public final boolean handleTouch(View view, MotionEvent event) {
        // A null event is reported as not handled.
        if (event != null) {
            return this.gestureDetector.onTouchEvent(event);
        }
        return false;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        return handleTouch(view, event);
    }
}
