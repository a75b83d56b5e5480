package androidx.viewpager2.adapter;

import androidx.viewpager2.widget.ViewPager2;

import com.seldara.ActivityTracker.Interface.ActivityNavigation;
import com.seldara.ActivityTracker.Interface.ActivityTutorial;
import com.seldara.ActivityTracker.Interface.TutorialsPagination;

/**
 * Page change callbacks of the app's pagers, by kind. Kind 2, the main screen: the bottom
 * navigation's icons follow the page shown. Kind 3, the tutorial: the dots follow the page shown.
 */
public final class PageSelectedCallback extends ViewPager2.OnPageChangeCallback {
    public final Object target;
    public final int kind;

    public PageSelectedCallback(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onPageSelected(int position) {
        switch (kind) {
            case 3:
                TutorialsPagination pagination = ((ActivityTutorial) this.target).pagination;
                pagination.selectedIndex = position;
                if (!pagination.drawPending) {
                    pagination.invalidate();
                }
                break;
            default:
                ((ActivityNavigation) this.target).updateNavigationIcons(position);
        }
    }
}
