/*
 * Builds the onboarding screen as a ViewPager2 whose PageAdapter, variant 0, gets a click listener
 * and two PagerPageAction objects tied to that same pager. User swiping is switched off, so the
 * shown page changes only through calls on the pager. The pager starts on page 0.
 */
package com.seldara.ActivityTracker.Interface;

import callbacks.OnboardingClickListener;

import app.ui2.PageAdapter;
import app.ui2.PagerPageAction;
import app.ui2.PlaceholderStub;

import android.os.Bundle;

import androidx.viewpager2.widget.ViewPager2;

import base.ClickHandler;

public final class ActivityOnboarding extends ClickHandler {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131492899);
        PageAdapter pagerAdapter = new PageAdapter(this, 0);
        ViewPager2 viewPager = (ViewPager2) findViewById(2131296676);
        OnboardingClickListener pageListener = new OnboardingClickListener(this, 8);
        // Every adapter variant takes the listener the same way
        switch (pagerAdapter.variant) {
            case 0:
                pagerAdapter.pageListener = pageListener;
                break;
            default:
                pagerAdapter.pageListener = pageListener;
                break;
        }
        pagerAdapter.decodeOptions = new PagerPageAction(viewPager, 0);
        pagerAdapter.bitmaps = new PagerPageAction(viewPager, 1);
        // Keeps two pages on each side of the current one created, so a neighbouring page is
        // already built when the pager moves to it.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setUserInputEnabled(false);
        viewPager.setAdapter(pagerAdapter);
        viewPager.registerOnPageChangeCallback(new PlaceholderStub());
        viewPager.setCurrentItem(0);
    }
}
