/*
 * Widget provider that joins today's summary card and the per-day bars into one image. It renders
 * the card from today's steps, the daily target and derived stats, then overwrites the first day
 * record with today's live steps and minutes. It renders the bars from those records and sets both
 * bitmaps, combined in one strip, on the widget's image view. getReceiverClass reports this class
 * to the base provider.
 */
package com.seldara.ActivityTracker.Interface;

import util.AppUtils;
import kotlin.collections.CollectionsKt;

import app.billing2.AppPrefs;

import drive.DayRecord;

import app.ui2.ThemeMode;
import app.ui2.ActivityWidgetProvider;
import app.ui2.ShareImageRenderer;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.List;

public final class WidgetDoubleWithDays extends ActivityWidgetProvider {

    public final Class<?> widgetClass = WidgetDoubleWithDays.class;

    @Override
    public final void initWidgetView(Context context) {
        super.initWidgetView(context);
        ShareImageRenderer sh = new ShareImageRenderer();
        sh.setContext(context);
        // Calories are rounded to the nearest whole number before formatting. Active minutes are
        // rounded too but passed as a float string, so 42.6 becomes "43.0". The left and right
        // stat preferences pick ThemeMode constants by ordinal, so they must be below the number
        // of constants.
        Bitmap bitmapSummary = sh.renderSummaryCard(
                AppPrefs.todaySteps,
                AppPrefs.getDailyStepsTarget(),
                AppUtils.formatNumber(
                        (int) (float) Math.rint(AppUtils.stepsToCalories(AppPrefs.todaySteps)), 0
                ),
                AppUtils.formatNumber(AppUtils.stepsToDistance(AppPrefs.todaySteps), 1),
                String.valueOf((float) Math.rint(AppPrefs.todayActiveTime)),
                AppPrefs.metricSystem,
                ThemeMode.values()[AppPrefs.todayWidgetLeftStat],
                ThemeMode.values()[AppPrefs.todayWidgetRightStat]
        );
        List<DayRecord> days = AppPrefs.dayRecords;
        // This is the same in-place overwrite of the shared first day record as in WidgetDays, and
        // an empty list is left untouched.
        if (days.size() > 0) {
            days.get(0).steps = AppPrefs.todaySteps;
            days.get(0).time = AppPrefs.todayActiveTime;
        }
        Bitmap bitmapWeek = sh.renderWeeklyBars(
                days,
                AppPrefs.metricSystem
        );
        // The summary card comes first in the strip, followed by the bars.
        Bitmap bitmapStrip = sh.renderIconStrip(
                CollectionsKt.arrayListOf(
                        new Bitmap[]{bitmapSummary, bitmapWeek}
                )
        );
        getWidgetView().setImageViewBitmap(
                2131296908,
                bitmapStrip
        );
    }

    @Override
    public final Class<?> getReceiverClass() {
        return widgetClass;
    }
}
