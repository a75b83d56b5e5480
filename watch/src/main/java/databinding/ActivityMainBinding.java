/*
 * Holds the three views of the watch's main layout, so the main screen and its test can reach the
 * list and the progress bar directly.
 */
package databinding;

import android.widget.ProgressBar;

import androidx.wear.widget.BoxInsetLayout;

import com.seldara.ActivityTracker.Interface.CustomRecyclerView;

/** The views of the watch's main layout (activity_main). */
public final class ActivityMainBinding {
    public final BoxInsetLayout root;
    public final ProgressBar progressBar;
    public final CustomRecyclerView recyclerView;

    public ActivityMainBinding(BoxInsetLayout root, ProgressBar progressBar, CustomRecyclerView recyclerView) {
        this.root = root;
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
    }
}
