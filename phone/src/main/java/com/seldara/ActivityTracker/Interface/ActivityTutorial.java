/*
 * Shows a tutorial as a ViewPager2 backed by a PageAdapter of variant 1, with an oval page
 * indicator below it. onCreate connects the adapter, a PageSelectedCallback and the indicator,
 * then jumps to the page given by the "pageIndex" intent extra, or 0 if there is none. onDestroy
 * clears the adapter's bitmaps list before the activity goes away.
 */
package com.seldara.ActivityTracker.Interface;

import callbacks.OnboardingClickListener;

import app.ui2.PageAdapter;
import app.ui2.ShapeStyle;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.PageSelectedCallback;
import androidx.viewpager2.widget.ViewPager2;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ActivityTutorial extends FragmentActivity {
    public ViewPager2 viewPager;
    public PageAdapter swipeAdapter;
    public TutorialsPagination pagination;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492908);
        // The swipeAdapter field is set before any use, because the later steps read it through
        // the field and throw while it is null.
        PageAdapter adapter = new PageAdapter(this, 1);
        this.swipeAdapter = adapter;
        OnboardingClickListener pageListener = new OnboardingClickListener(this, 9);
        // Every adapter variant takes the listener the same way
        switch (adapter.variant) {
            case 0:
                adapter.pageListener = pageListener;
                break;
            default:
                adapter.pageListener = pageListener;
                break;
        }
        View pagerView = findViewById(2131296881);
        Intrinsics.checkNotNullExpressionValue(pagerView, "findViewById(...)");
        ViewPager2 pager = (ViewPager2) pagerView;
        this.viewPager = pager;
        PageAdapter adapterForPager = this.swipeAdapter;
        if (adapterForPager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("swipeAdapter");
            throw null;
        }
        pager.setAdapter(adapterForPager);
        ViewPager2 callbackPager = this.viewPager;
        if (callbackPager == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewPager");
            throw null;
        }
        int pageCount = 3;
        // The callback is registered before the first setCurrentItem, so the initial jump also
        // reaches it.
        callbackPager.registerOnPageChangeCallback(new PageSelectedCallback(this, 3));
        View indicatorView = findViewById(2131296882);
        Intrinsics.checkNotNullExpressionValue(indicatorView, "findViewById(...)");
        TutorialsPagination tutorialsPagination = (TutorialsPagination) indicatorView;
        this.pagination = tutorialsPagination;
        PageAdapter adapterForCount = this.swipeAdapter;
        if (adapterForCount == null) {
            Intrinsics.throwUninitializedPropertyAccessException("swipeAdapter");
            throw null;
        }
        // Variant 0 has three pages, any other variant four
        switch (adapterForCount.variant) {
            case 0:
                break;
            default:
                pageCount = 4;
                break;
        }
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        Intrinsics.checkNotNullExpressionValue(displayMetrics, "getDisplayMetrics(...)");
        // pageCount is 3 or 4 depending on the adapter variant, and it sets how many oval dots are
        // drawn.
        tutorialsPagination.configure(pageCount, displayMetrics, ShapeStyle.Oval);
        TutorialsPagination selectedPagination = this.pagination;
        if (selectedPagination == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pagination");
            throw null;
        }
        // The indicator starts at 0 even when the intent asks for another page. The jump below
        // happens only after this.
        selectedPagination.selectedIndex = 0;
        if (!selectedPagination.drawPending) {
            selectedPagination.invalidate();
        }
        ViewPager2 currentPager = this.viewPager;
        if (currentPager != null) {
            // smoothScroll false jumps straight to the requested page without animating through
            // the pages between.
            currentPager.setCurrentItem(getIntent().getIntExtra("pageIndex", 0), false);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("viewPager");
            throw null;
        }
    }

    @Override
    public final void onDestroy() {
        PageAdapter adapter = this.swipeAdapter;
        if (adapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("swipeAdapter");
            throw null;
        }
        // The list is cleared on the first pass where it is non-empty. After that its size is 0,
        // so later passes skip the check. With no pages, nothing is cleared.
        int size = adapter.pages.size();
        for (int index = 0; index < size; index++) {
            if (index < ((List) adapter.bitmaps).size()) {
                ((List) adapter.bitmaps).clear();
            }
        }
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onResumeFragments() {
        super.onResumeFragments();
    }
}
