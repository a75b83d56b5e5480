/*
 * Supplies the main ViewPager2 pages. Positions 0, 1 and 2 map to the trends, day and settings
 * fragments, and the page count comes from the public count field.
 */
package app.ui2;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.Objects;

import actions.PageAction;

import kotlin.jvm.functions.Function1;

public final class MainPagerAdapter extends FragmentStateAdapter {
    public int count;
    public Function1 callbacks;

    @Override
    public Fragment createFragment(final int position) {
        Fragment fragment = null;
        switch(position) {
            case 0:
                fragment = new TrendsFragment();
                break;
            case 1:
                fragment = new DayFragment();
                break;
            case 2:
                SettingsFragment helpFragment = new SettingsFragment();
                // The settings page gets a PageAction bound to this adapter with code 6 as its
                // destination-change listener.
                helpFragment.onDestinationChangedListener = new PageAction(this, 6);
                fragment = helpFragment;
        }

        Objects.requireNonNull(fragment);
        return fragment;
    }

    @Override
    public int getItemCount() {
        return this.count;
    }

    public MainPagerAdapter(FragmentActivity fa) {
        super(fa);
    }
}
