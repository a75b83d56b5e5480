/*
 * Draws two panels into one widget image: a summary card of today's steps against the daily
 * target, with calories, distance and active time, and an hourly chart. One renderer bound to the
 * widget's context draws both panels and joins them into a single strip in R.id.image. The base
 * provider supplies the rest, and getReceiverClass names this class.
 */
package com.seldara.ActivityTracker.Interface;

import util.AppUtils;
import kotlin.collections.CollectionsKt;

import app.billing2.AppPrefs;
import app.billing2.ChartData;

import app.ui2.ActivityWidgetProvider;
import app.ui2.ShareImageRenderer;
import app.ui2.ThemeMode;

import android.content.Context;
import android.graphics.Bitmap;

import com.seldara.ActivityTracker.R;

public final class WidgetDoubleWithHours extends ActivityWidgetProvider {
    public final Class widgetClass = WidgetDoubleWithHours.class;

    @Override
    public final void initWidgetView(Context context) {
        // The base setup runs first, so drawing into getWidgetView() comes after it.
        super.initWidgetView(context);
        ShareImageRenderer renderer = new ShareImageRenderer();
        renderer.setContext(context);
        // Calories are rounded with Math.rint, which rounds halves to even (12.5 becomes 12), and
        // are then shown with no decimals. Active time is rounded the same way but stays a float,
        // so 42 shows as "42.0". The two stat slots pick ThemeMode constants by their stored
        // ordinal.
        Bitmap activityBmp = renderer.renderSummaryCard(
                AppPrefs.todaySteps,
                AppPrefs.getDailyStepsTarget(),
                AppUtils.formatNumber((int)(float)Math.rint((double)AppUtils.stepsToCalories(AppPrefs.todaySteps)), 0),
                AppUtils.formatNumber(AppUtils.stepsToDistance(AppPrefs.todaySteps), 1),
                String.valueOf((float)Math.rint((double)AppPrefs.todayActiveTime)),
                AppPrefs.metricSystem,
                ThemeMode.values()[AppPrefs.todayWidgetLeftStat],
                ThemeMode.values()[AppPrefs.todayWidgetRightStat]
        );
        Bitmap hoursBmp = renderer.renderHourlyChart(new ChartData().getHoursForDay(0), AppPrefs.is24HourFormat);
        Bitmap strip = renderer.renderIconStrip(CollectionsKt.arrayListOf(new Bitmap[]{activityBmp, hoursBmp}));
        this.getWidgetView().setImageViewBitmap(R.id.image, strip);
    }

    @Override
    public final Class getReceiverClass() {
        return widgetClass;
    }
}
