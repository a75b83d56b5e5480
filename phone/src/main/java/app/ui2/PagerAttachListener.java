/*
 * One-shot attach listener that, when the pager joins a window, moves the ActivityNavigation pager
 * to the bottom navigation's current selection.
 */
package app.ui2;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.seldara.ActivityTracker.Interface.ActivityNavigation;
import com.google.android.material.navigation.NavigationBarView;

import kotlin.jvm.internal.Intrinsics;

public final class PagerAttachListener implements View.OnAttachStateChangeListener {
    public final View viewPager;
    public final ActivityNavigation activity;

    public PagerAttachListener(ViewPager2 viewPager2, ActivityNavigation activityNavigation) {
        this.viewPager = viewPager2;
        this.activity = activityNavigation;
    }

    @Override
    public final void onViewAttachedToWindow(View v){
        // Unregisters first, so the sync runs only on the first attach even if the view is later
        // detached and attached again.
        this.viewPager.removeOnAttachStateChangeListener(this);
        ActivityNavigation activity = this.activity;
        NavigationBarView bottomNav = activity.bottomNav;
        if (bottomNav != null){
            // The selected menu item id is passed directly as the page position, and false jumps
            // there without a smooth scroll; with no bottom bar nothing changes.
            int selectedItemId = bottomNav.getSelectedItemId();
            ViewPager2 viewPager = activity.viewPager;
            if (viewPager == null){
                Intrinsics.throwUninitializedPropertyAccessException("viewPager");
                throw null;
            }
            viewPager.setCurrentItem(selectedItemId, false);
        }
    }

    @Override
    public final void onViewDetachedFromWindow(View v){
    }
}
