package androidx.viewpager2.adapter;

import androidx.viewpager2.widget.ViewPager2;

import com.seldara.ActivityTracker.Interface.ActivityTutorial;
import com.seldara.ActivityTracker.Interface.TutorialsPagination;

/**
 * Page change callback of the tutorial (kind 3, the only kind the app creates): the dots follow the
 * selected page.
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
        TutorialsPagination pagination = ((ActivityTutorial) this.target).pagination;
        pagination.selectedIndex = position;
        if (!pagination.drawPending) {
            pagination.invalidate();
        }
    }
}
