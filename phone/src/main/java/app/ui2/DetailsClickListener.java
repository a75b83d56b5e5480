/*
 * Handles clicks on the ActivityDetails screen, with the mode fixed at construction picking the
 * reaction. Mode 0 goes back through the back-press dispatcher. Mode 1 opens the tutorial at page
 * index 2. Modes 2 to 4 hand the clicked view to onTabSelected, and modes 5 to 7 and any other
 * value hand it to onIconSelected.
 */
package app.ui2;

import android.content.Intent;
import android.view.View;

import com.seldara.ActivityTracker.Interface.ActivityDetails;
import com.seldara.ActivityTracker.Interface.ActivityTutorial;

import java.util.Objects;

public final class DetailsClickListener implements View.OnClickListener {
    public final int mode;
    public final ActivityDetails activity;

    public DetailsClickListener(ActivityDetails activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        int mode = this.mode;
        ActivityDetails activity = this.activity;
        switch (mode) {
            case 0: {
                int defaultView = ActivityDetails.DEFAULT_VIEW;
                // Going through the dispatcher runs any registered back callbacks before the
                // default back behavior, as a system back press would.
                activity.getOnBackPressedDispatcher().onBackPressed();
                return;
            }
            case 1: {
                int defaultView = ActivityDetails.DEFAULT_VIEW;
                final Intent intent = new Intent(activity, ActivityTutorial.class);
                // The tutorial reads "pageIndex" from the intent, so this tap opens it at page 2
                // rather than its first page.
                intent.putExtra("pageIndex", 2);
                activity.startActivity(intent);
                return;
            }
            case 7: {
                int defaultView = ActivityDetails.DEFAULT_VIEW;
                // requireNonNull throws NullPointerException here on a null view, before the
                // activity sees it.
                Objects.requireNonNull(view);
                activity.onIconSelected(view);
                return;
            }
            case 5: {
                int defaultView = ActivityDetails.DEFAULT_VIEW;
                Objects.requireNonNull(view);
                activity.onIconSelected(view);
                return;
            }
            case 6: {
                int defaultView = ActivityDetails.DEFAULT_VIEW;
                Objects.requireNonNull(view);
                activity.onIconSelected(view);
                return;
            }
            case 2: {
                int defaultView = ActivityDetails.DEFAULT_VIEW;
                Objects.requireNonNull(view);
                // Modes 2, 3 and 4 behave the same way. The clicked view itself tells
                // onTabSelected which tab was picked.
                activity.onTabSelected(view);
                return;
            }
            case 3: {
                int defaultView = ActivityDetails.DEFAULT_VIEW;
                Objects.requireNonNull(view);
                activity.onTabSelected(view);
                return;
            }
            case 4: {
                int defaultView = ActivityDetails.DEFAULT_VIEW;
                Objects.requireNonNull(view);
                activity.onTabSelected(view);
                return;
            }
            // An unknown mode is treated as an icon click, like modes 5 to 7.
            default: {
                int defaultView = ActivityDetails.DEFAULT_VIEW;
                Objects.requireNonNull(view);
                activity.onIconSelected(view);
            }
        }
    }
}
