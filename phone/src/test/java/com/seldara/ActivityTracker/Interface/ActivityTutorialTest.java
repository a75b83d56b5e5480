/*
 * Checks several things about the tutorial screen under Robolectric. It opens at the page named by
 * the "pageIndex" extra, its pagination dots follow the pager, each page's description joins its
 * strings with blank lines, and Close finishes it. Pages are fetched by the "f" plus index
 * fragment tags. Setting the pager from code shows that the dots track pager changes and not only
 * swipes.
 */
package com.seldara.ActivityTracker.Interface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager2.widget.ViewPager2;

import app.ui2.TutorialPageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class ActivityTutorialTest {

    private final Application app = ApplicationProvider.getApplicationContext();

    @Test
    public void theTutorialOpensAtTheAskedPageTheDotsFollowThePagesAndCloseReturns() {
        // As the details screen opens it: at its page 2.
        Intent intent = new Intent(app, ActivityTutorial.class).putExtra("pageIndex", 2);
        ActivityTutorial activity = Robolectric.buildActivity(ActivityTutorial.class, intent).setup().get();
        // Lets the pager's posted setup and its jump to the asked page run before anything is
        // read.
        idle();
        ViewPager2 pager = activity.findViewById(2131296881);
        TutorialsPagination dots = activity.findViewById(2131296882);
        // There are four pages, and the dots start on the page the extra asked for.
        assertEquals(4, dots.pageCount);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(2, dots.selectedIndex);
        // A description's parts are joined with "\n\n".
        assertEquals(app.getString(2131886313) + "\n\n" + app.getString(2131886314) + "\n\n" + app.getString(2131886315),
                page(activity, 2).pageLabelDesc.getText().toString());

        pager.setCurrentItem(3);
        idle();
        assertEquals(3, dots.selectedIndex);
        assertEquals(app.getString(2131886316) + "\n\n" + app.getString(2131886317),
                page(activity, 3).pageLabelDesc.getText().toString());

        // Close on the last page finishes the activity.
        page(activity, 3).buttonClose.performClick();
        assertTrue(activity.isFinishing());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static TutorialPageFragment page(ActivityTutorial activity, int index) {
        return (TutorialPageFragment) activity.getSupportFragmentManager().findFragmentByTag("f" + index);
    }
}
