/*
 * Draws a three-panel widget image with today's summary card, the hourly chart for day index 0 and
 * weekly bars from AppPrefs.dayRecords. One renderer bound to the widget context draws all three
 * and joins them into a single strip in R.id.image. Before the bars are drawn, entry 0 of the
 * stored day list takes today's live steps and active time. getReceiverClass names this class for
 * the base provider.
 */
package com.seldara.ActivityTracker.Interface;

import util.AppUtils;
import kotlin.collections.CollectionsKt;

import app.billing2.AppPrefs;
import app.billing2.ChartData;

import app.ui2.ActivityWidgetProvider;
import app.ui2.ShareImageRenderer;
import app.ui2.ThemeMode;

import drive.DayRecord;

import android.content.Context;
import android.graphics.Bitmap;

import com.seldara.ActivityTracker.R;

import java.util.List;

public final class WidgetTriple extends ActivityWidgetProvider {
    public final Class widgetClass = WidgetTriple.class;

    @Override
    public final void initWidgetView(Context context) {
        super.initWidgetView(context);
        ShareImageRenderer renderer = new ShareImageRenderer();
        renderer.setContext(context);
        // Calories and active time go through Math.rint, which rounds halves to even, so active
        // time shows like "42.0". The two stat slots pick ThemeMode constants by their stored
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
        // This is the same list object as AppPrefs.dayRecords, so entry 0 is overwritten in place
        // with the live steps and time from the summary card, and the change stays in AppPrefs. An
        // empty list is drawn unchanged.
        List dayRecords = AppPrefs.dayRecords;
        if (dayRecords.size() > 0) {
            ((DayRecord)dayRecords.get(0)).steps = AppPrefs.todaySteps;
            ((DayRecord)dayRecords.get(0)).time = AppPrefs.todayActiveTime;
        }
        // The bars are drawn after the overwrite above, so entry 0 matches the summary card's
        // figures.
        Bitmap weeklyBmp = renderer.renderWeeklyBars(dayRecords, AppPrefs.metricSystem);
        // Panels appear in the strip in list order: summary, hours, then weekly bars.
        Bitmap strip = renderer.renderIconStrip(CollectionsKt.arrayListOf(new Bitmap[]{activityBmp, hoursBmp, weeklyBmp}));
        this.getWidgetView().setImageViewBitmap(R.id.image, strip);
    }

    @Override
    public final Class getReceiverClass() {
        return widgetClass;
    }
}
