/*
 * Widget provider that shows recent days as a bar chart. After the base view is set up, it builds
 * chart values for the daily period and writes today's live figures into the first day record. It
 * then renders the records as weekly bars, wraps that single bitmap in a strip, and sets the strip
 * on the widget's image view. getReceiverClass reports this class to the base provider.
 */
package com.seldara.ActivityTracker.Interface;

import kotlin.collections.CollectionsKt;

import app.billing2.AppPrefs;
import app.billing2.ChartData;
import app.billing2.Period;
import app.ui2.DisplayMode;

import drive.DayRecord;

import app.ui2.ActivityWidgetProvider;
import app.ui2.ShareImageRenderer;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.List;

public final class WidgetDays extends ActivityWidgetProvider {

    public final Class<?> widgetClass = WidgetDays.class;

    @Override
    public final void initWidgetView(Context context) {
        super.initWidgetView(context);
        ShareImageRenderer sh = new ShareImageRenderer();
        sh.setContext(context);
        ChartData cc = new ChartData();
        cc.buildChartValues(
                DisplayMode.ImageView,
                Period.Daily
        );
        // Entry 0 is overwritten with today's live steps and minutes so the first bar is current.
        // This changes the shared AppPrefs.dayRecords list, and an empty list is left untouched.
        List<DayRecord> days = AppPrefs.dayRecords;
        if (days.size() > 0) {
            days.get(0).steps = AppPrefs.todaySteps;
            days.get(0).time = AppPrefs.todayActiveTime;
        }
        // Units follow the metric-system preference.
        Bitmap bitmapWeek = sh.renderWeeklyBars(
                days,
                AppPrefs.metricSystem
        );
        // The strip receives a one-element list, so it holds only the bar chart.
        Bitmap bitmapStrip = sh.renderIconStrip(
                CollectionsKt.arrayListOf(
                        new Bitmap[]{bitmapWeek}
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
