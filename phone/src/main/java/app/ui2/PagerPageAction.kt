/*
 * Moves the ViewPager2 one page forward when kind is 0 and one page back for any other kind, with
 * a smooth scroll.
 */
package app.ui2

import androidx.viewpager2.widget.ViewPager2

class PagerPageAction(
    private val pager: ViewPager2,
    private val kind: Int
) : () -> Unit {

    override fun invoke() {
        when (kind)
        {
            0 -> pager.setCurrentItem(pager.currentItem + 1)
            else -> pager.setCurrentItem(pager.currentItem - 1)
        }
    }
}
