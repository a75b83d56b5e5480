/*
 * Supplies ViewPager2 pages for two flows chosen by variant: three PermissionOnboardingFragment
 * pages when variant is 0, or four TutorialPageFragment pages when variant is 1, built from
 * bitmaps decoded once in the constructor. The constructor fills pages by position, and
 * createFragment later overwrites that slot with a fresh fragment before returning it, so pages
 * holds the most recently created fragment for each position.
 */
package app.ui2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function0;
import util.AppUtils;

public final class PageAdapter extends FragmentStateAdapter {
    // 0: onboarding pages, any other value: tutorial pages
    public final int variant;
    /**
     * Holds a List of Bitmaps only when variant is 1: index 0 is the icon sheet, and indices 2 to
     * 5 are the per-page images read by createTutorialPage.
     */
    public Object bitmaps;
    public Function0 pageListener;
    public final ArrayList pages;
    public Object decodeOptions;

    public PageAdapter(FragmentActivity activity, int variant) {
        super(activity);
        this.variant = variant;

        List pagesList = new ArrayList();
        this.pages = (ArrayList) pagesList;
        this.decodeOptions = new BitmapFactory.Options();

        if (variant == 1) {
            List bitmaps = new ArrayList();
            this.bitmaps = bitmaps;
            ((BitmapFactory.Options) this.decodeOptions).inScaled = false;
            bitmaps.add(0, AppUtils.loadIconSheet(activity, (BitmapFactory.Options) this.decodeOptions));
            ((List) this.bitmaps).add(1, BitmapFactory.decodeResource(activity.getResources(), 2131165307, (BitmapFactory.Options) this.decodeOptions));
            ((List) this.bitmaps).add(2, BitmapFactory.decodeResource(activity.getResources(), 2131165467, (BitmapFactory.Options) this.decodeOptions));
            ((List) this.bitmaps).add(3, BitmapFactory.decodeResource(activity.getResources(), 2131165468, (BitmapFactory.Options) this.decodeOptions));
            ((List) this.bitmaps).add(4, BitmapFactory.decodeResource(activity.getResources(), 2131165469, (BitmapFactory.Options) this.decodeOptions));
            ((List) this.bitmaps).add(5, BitmapFactory.decodeResource(activity.getResources(), 2131165470, (BitmapFactory.Options) this.decodeOptions));
        }

        // One entry per position is added up front because createFragment uses set, which throws
        // IndexOutOfBoundsException on a slot that does not exist yet.
        int pageCount = (variant == 0) ? 3 : 4;
        for (int i = 0; i < pageCount; i++) {
            this.pages.add(i, (variant == 1) ? this.createTutorialPage(i) : this.createOnboardingPage(i));
        }
    }

    @Override
    public final Fragment createFragment(int position) {
        int v = this.variant;
        if (v != 0) {
            AppUtils.log("TutorialPageSwipeAdapter");
            StringBuilder sb = new StringBuilder();
            sb.append("pages.count(): ");
            sb.append(this.pages.size());
            AppUtils.log(sb.toString());
            // Each call builds a new fragment and replaces the stored one, so repeated calls for a
            // position never return an earlier instance.
            this.pages.set(position, this.createTutorialPage(position));
            return (Fragment) this.pages.get(position);
        }
        AppUtils.log("OnboardingAdapter");
        StringBuilder sb2 = new StringBuilder();
        sb2.append("pages.count(): ");
        sb2.append(this.pages.size());
        AppUtils.log(sb2.toString());
        this.pages.set(position, this.createOnboardingPage(position));
        return (Fragment) this.pages.get(position);
    }

    @Override
    public final int getItemCount() {
        // This count matches the constructor's page count, so every position passed to
        // createFragment has a slot in pages.
        return (this.variant != 0) ? 4 : 3;
    }

    public final PermissionOnboardingFragment createOnboardingPage(int position) {
        Bundle args = new Bundle();
        args.putInt("pageIndex", position);
        PermissionOnboardingFragment pof = new PermissionOnboardingFragment();
        pof.pageIndex = position;
        // The three callbacks differ only in their code, 0, 1 and 2. The page index reaches this
        // fragment only through the pageIndex field, because args is not passed to setArguments
        // here.
        pof.pendingPermissionLauncher = new CloseCallbackAction(this, 0);
        pof.pendingSettingsLauncher = new CloseCallbackAction(this, 1);
        pof.pendingBatteryLauncher = new CloseCallbackAction(this, 2);
        return pof;
    }

    public final TutorialPageFragment createTutorialPage(int position) {
        Bundle args = new Bundle();
        args.putInt("pageIndex", position);
        TutorialPageFragment tpf = new TutorialPageFragment();
        Bitmap iconBitmap = (Bitmap) ((List) this.bitmaps).get(0);
        tpf.iconsBitmap = iconBitmap;
        // The image offset is two: position 0 reads index 2 and position 3 reads index 5, the last
        // bitmap added. This needs bitmaps to be the list loaded for variant 1.
        Bitmap imageBitmap = (Bitmap) ((List) this.bitmaps).get(position + 2);
        tpf.imageBitmap = imageBitmap;
        tpf.onClose = new CloseCallbackAction(this, 0);
        // Unlike the onboarding page, this one also carries the page index in its fragment
        // arguments.
        tpf.setArguments(args);
        return tpf;
    }
}
