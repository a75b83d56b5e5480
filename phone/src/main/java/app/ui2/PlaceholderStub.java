/*
 * Page-change callback that overrides nothing, so each callback keeps the base class's empty
 * behavior.
 */
package app.ui2;

import androidx.viewpager2.widget.ViewPager2;

public final class PlaceholderStub extends ViewPager2.OnPageChangeCallback {
}
