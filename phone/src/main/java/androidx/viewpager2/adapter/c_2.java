package androidx.viewpager2.adapter;

import androidx.viewpager2.widget.ViewPager2;

import com.seldara.ActivityTracker.Interface.ActivityNavigation;

/**
 * Page change callbacks of the app's pagers, by kind. Kind 2, the main screen: the bottom
 * navigation's icons follow the page shown.
 */
public final class c_2 extends ViewPager2.OnPageChangeCallback {
    public final Object target;
    public final int kind;

    public c_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onPageSelected(int position) {
        switch (kind) {
            default:
                ((ActivityNavigation) this.target).updateNavigationIcons(position);
        }
    }
}
