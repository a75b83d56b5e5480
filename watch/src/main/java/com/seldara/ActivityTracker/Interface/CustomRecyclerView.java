package com.seldara.ActivityTracker.Interface;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.wear.widget.WearableRecyclerView;

/** Recycler view that lets a gesture detector see touches before intercepting them. */
public final class CustomRecyclerView extends WearableRecyclerView {
    /** Constructor. */
    public CustomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Created in the constructor so onInterceptTouchEvent can rely on it being non-null.
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener());
    }

    public final GestureDetector gestureDetector;

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent e) {
        // Every event passes through the detector first. If it consumes one, the list does not
        // intercept, and the event stays with the child.
        if (gestureDetector.onTouchEvent(e)) {
            return false; // Gesture is handled by GestureDetector, don't intercept
        }

        return super.onInterceptTouchEvent(e);
    }
}
