/*
 * Draws today's activity summary as the single image of a home-screen widget. initWidgetView runs
 * the base setup, then renders one summary card from stored steps, the daily target, calories,
 * distance, active time, unit system and the two chosen stats. It wraps that card in an icon strip
 * and sets the result on the widget view's image. getReceiverClass returns this class through the
 * widgetClass field.
 */
package com.seldara.ActivityTracker.Interface;

import util.AppUtils;
import kotlin.collections.CollectionsKt;

import app.billing2.AppPrefs;

import app.ui2.ActivityWidgetProvider;
import app.ui2.ShareImageRenderer;
import app.ui2.ThemeMode;

import android.content.Context;
import android.graphics.Bitmap;

import com.seldara.ActivityTracker.R;

public final class WidgetWheel extends ActivityWidgetProvider {
    public final Class widgetClass = WidgetWheel.class;

    @Override
    public final void initWidgetView(Context context) {
        // The base setup runs first, since getWidgetView() is used at the end of this method.
        super.initWidgetView(context);
        ShareImageRenderer renderer = new ShareImageRenderer();
        renderer.setContext(context);
        // Unlike the other widgets, time is cast to int before printing: 12.5 rounds half to even
        // to 12 and shows "12", not "12.0". Left and right stats are ThemeMode ordinals, so enum
        // order matters.
        Bitmap activityBmp = renderer.renderSummaryCard(
                AppPrefs.todaySteps,
                AppPrefs.getDailyStepsTarget(),
                AppUtils.formatNumber((int)(float)Math.rint((double)AppUtils.stepsToCalories(AppPrefs.todaySteps)), 0),
                AppUtils.formatNumber(AppUtils.stepsToDistance(AppPrefs.todaySteps), 1),
                String.valueOf((int)(float)Math.rint((double)AppPrefs.todayActiveTime)),
                AppPrefs.metricSystem,
                ThemeMode.values()[AppPrefs.todayWidgetLeftStat],
                ThemeMode.values()[AppPrefs.todayWidgetRightStat]
        );
        // The strip holds only the summary card, with no hourly chart or weekly bars.
        Bitmap strip = renderer.renderIconStrip(CollectionsKt.arrayListOf(new Bitmap[]{activityBmp}));
        this.getWidgetView().setImageViewBitmap(R.id.image, strip);
    }

    @Override
    public final Class getReceiverClass() {
        return widgetClass;
    }
}
