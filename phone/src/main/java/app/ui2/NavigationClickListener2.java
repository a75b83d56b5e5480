/*
 * Handles clicks on DayFragment's navigation buttons. It reads the shared AppPrefs state
 * (allDataLoaded, dayRecords, recentDays and shownDayIndex) to decide whether to open the details
 * view, defer with progress shown, or render a neighbouring entry through renderDay. The owner
 * fragment supplies the rendering and the host link.
 */
package app.ui2;

import android.view.View;

import app.billing2.AppPrefs;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import ui.DayFragmentHost;

/**
 * action selects the button: 0 details, 1 share, 2 next entry, 3 previous entry, and any other
 * value the first entry.
 */
public final class NavigationClickListener2 implements View.OnClickListener {

    public final int action;

    public final DayFragment owner;

    public NavigationClickListener2(DayFragment owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        int n = this.action;
        DayFragment owner = this.owner;
        switch (n) {
            case 0:
                int DEFAULT_POSITION2 = DayFragment.DEFAULT_POSITION;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                // Without allDataLoaded the switch is deferred: pendingSwitch is flagged and progress
                // is shown instead.
                if (!AppPrefs.allDataLoaded) {
                    owner.setPendingSwitch(true);
                    owner.showProgress(true);
                }
                else {
                    // comunicator is a late-set property: if it is unset when data is loaded, the
                    // click throws UninitializedPropertyAccessException instead of doing nothing.
                    DayFragmentHost comunicator = owner.comunicator;
                    if (comunicator != null) {
                        ViewMode timeSpan = ViewMode.Days;
                        comunicator.openDaysDetails();
                    }
                    else {
                        Intrinsics.throwUninitializedPropertyAccessException("comunicator");
                        throw null;
                    }
                }
                break;
            case 1:
                int DEFAULT_POSITION = DayFragment.DEFAULT_POSITION;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                ShareDialogFragment fragment = new ShareDialogFragment();
                // requireActivity throws IllegalStateException if the fragment is not attached
                // when the button is clicked.
                fragment.show(owner.requireActivity().getSupportFragmentManager(), null);
                break;
            case 2:
                int position = DayFragment.DEFAULT_POSITION;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                // The same shownDayIndex is read against whichever list is chosen, so after
                // allDataLoaded flips, the index refers to dayRecords instead of recentDays.
                List listToUse = AppPrefs.allDataLoaded ? AppPrefs.dayRecords : AppPrefs.recentDays;
                // shownDayIndex is an index into the chosen list. With 5 entries and index 4 only
                // progress shows, as there is no next entry; index 3 renders entry 4.
                if (!AppPrefs.allDataLoaded && AppPrefs.shownDayIndex == listToUse.size() - 1) {
                    owner.showProgress(true);
                }
                // The two checks cannot both pass, because the first needs index == size - 1 and
                // this one index < size - 1. With allDataLoaded true and the last entry shown, the
                // click does nothing.
                if (AppPrefs.shownDayIndex < listToUse.size() - 1) {
                    owner.renderDay(AppPrefs.shownDayIndex + 1, false);
                }
                break;
            case 3:
                int position2 = DayFragment.DEFAULT_POSITION;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                // Stops at index 0.
                if (AppPrefs.shownDayIndex > 0) {
                    owner.renderDay(AppPrefs.shownDayIndex - 1, false);
                }
                break;
            default:
                int position3 = DayFragment.DEFAULT_POSITION;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                // Jumps straight to index 0, whatever shownDayIndex currently holds.
                owner.renderDay(0, false);
                break;
        }
    }
}
