/*
 * Turns flings reported by a GestureDetector into page slides on the owner's activity. A mostly
 * horizontal fling past both thresholds calls slideToPage with Right for a left-to-right move and
 * Left otherwise. A mostly vertical fling past them is consumed with no effect, and any other
 * fling is left unconsumed.
 */
package app.ui2;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.seldara.ActivityTracker.Interface.ActivitySubscriptions;

import kotlin.jvm.internal.Intrinsics;

public final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final SwipeTouchListener owner;
    /**
     * Both thresholds are strict: a move of exactly 100 px, or a speed of exactly 100 px/s, does
     * not count.
     */
    public final int minDistance;
    public final int minVelocity;

    public SwipeGestureListener(SwipeTouchListener swipeTouchListener) {
        this.owner = swipeTouchListener;
        this.minDistance = 100;
        this.minVelocity = 100;
    }

    @Override
    public final boolean onDown(MotionEvent e) {
        Intrinsics.checkNotNullParameter(e, "event");
        // Returning true on down lets the view keep getting the gesture, because
        // SwipeTouchListener hands this result back from onTouch.
        return true;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        Intrinsics.checkNotNullParameter(e2, "e2");
        if (e1 == null) {
            return false;
        }
        float x = e2.getX() - e1.getX();
        float y = e2.getY() - e1.getY();
        // From x 50 to 300 with 40 px vertical drift, dx is 250, which beats both 40 and 100, so a
        // fling faster than 100 px/s slides Right.
        if (Math.abs(x) > Math.abs(y) && Math.abs(x) > this.minDistance && Math.abs(velocityX) > this.minVelocity) {
            if (x > 0.0f) {
                this.owner.getClass();
                ActivitySubscriptions.slideToPage(this.owner.activity, SwipeDirection.Right);
            } else {
                this.owner.getClass();
                ActivitySubscriptions.slideToPage(this.owner.activity, SwipeDirection.Left);
            }
            return true;
        }
        // When |dx| equals |dy|, both branches fail and the fling is not consumed.
        if (Math.abs(y) <= Math.abs(x) || Math.abs(y) <= this.minDistance || Math.abs(velocityY) <= this.minVelocity) {
            return false;
        }
        // vertical swipes are consumed without any action
        if (y > 0.0f) {
            this.owner.getClass();
        } else {
            this.owner.getClass();
        }
        return true;
    }
}
