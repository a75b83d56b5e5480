/*
 * Routes touch events from one listener class to one of three owners chosen by kind.
 * PreferenceView and ShareDialogFragment get the raw event through their own onTouch.
 * CastleScrollView instead gets its tap callback on ACTION_UP, and then the event is fed to its
 * gesture detector.
 */
package app.ui2;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import util.AppUtils;

import kotlin.jvm.internal.Intrinsics;

/**
 * kind picks the delegate's real type: 0 PreferenceView, 1 CastleScrollView, anything else
 * ShareDialogFragment. A mismatch throws ClassCastException at the cast.
 */
public final class GestureTouchListener implements View.OnTouchListener {
    public final int kind;
    public final GestureDetector.OnGestureListener delegate;

    public GestureTouchListener(GestureDetector.OnGestureListener delegate, int kind) {
        this.kind = kind;
        this.delegate = delegate;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        int n = this.kind;
        GestureDetector.OnGestureListener delegate = this.delegate;
        switch (n) {
            case 0:
                PreferenceView preferenceView = (PreferenceView)delegate;
                Intrinsics.checkNotNullParameter(preferenceView, "this$0");
                preferenceView.onTouch(view, event);
                break;
            case 1:
                CastleScrollView owner = (CastleScrollView)delegate;
                int DEFAULT_PAGE = CastleScrollView.DEFAULT_PAGE;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                // Throws NullPointerException on a null view or event, even though this branch
                // never reads the view afterwards.
                Intrinsics.checkNotNull(view);
                Intrinsics.checkNotNull(event);
                // 1 is MotionEvent.ACTION_UP. The tap callback runs before the event reaches the
                // gesture detector.
                if (event.getAction() == 1) {
                    // The tap callback runs outside the try block below, so an exception from it
                    // propagates instead of being logged.
                    if (owner.onCastlesTapped != null) {
                        owner.getOnCastlesTapped().invoke();
                    }
                }
                try {
                    GestureDetector gestureDetector = owner.gestureDetector;
                    if (gestureDetector == null) {
                        // This throw happens inside the try, so an unset gestureDetector is caught
                        // by the handler below and logged, and the event is dropped.
                        Intrinsics.throwUninitializedPropertyAccessException("gestureDetector");
                        throw null;
                    }
                    gestureDetector.onTouchEvent(event);
                    break;
                }
                catch (Exception ex) {
                    // Any exception from the detector is swallowed here, and the method still
                    // returns true.
                    AppUtils.logError("Exception in ActivityDetails.OnTouchUp with exception message: " + ex);
                    break;
                }
            default:
                ShareDialogFragment owner2 = (ShareDialogFragment)delegate;
                int DEFAULT_POSITION = ShareDialogFragment.DEFAULT_POSITION;
                Intrinsics.checkNotNullParameter(owner2, "this$0");
                owner2.onTouch(view, event);
                break;
        }
        // Returning true consumes every event, so the view's own onTouchEvent never runs.
        return true;
    }
}
