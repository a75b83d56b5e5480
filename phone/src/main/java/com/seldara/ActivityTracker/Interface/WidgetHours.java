/*
 * Renders the hourly chart for day index 0 in the chosen 12- or 24-hour format and places it, as a
 * one-item strip, into the widget's R.id.image, with getReceiverClass naming this class for the
 * base provider.
 */
package com.seldara.ActivityTracker.Interface;

import kotlin.collections.CollectionsKt;

import app.billing2.AppPrefs;
import app.billing2.ChartData;

import app.ui2.ActivityWidgetProvider;
import app.ui2.ShareImageRenderer;

import android.content.Context;
import android.graphics.Bitmap;

import com.seldara.ActivityTracker.R;

public final class WidgetHours extends ActivityWidgetProvider {
    public final Class widgetClass = WidgetHours.class;

    @Override
    public final void initWidgetView(Context context) {
        super.initWidgetView(context);
        ShareImageRenderer renderer = new ShareImageRenderer();
        renderer.setContext(context);
        Bitmap bmp = renderer.renderHourlyChart(new ChartData().getHoursForDay(0), AppPrefs.is24HourFormat);
        // The single chart still goes through renderIconStrip, so the image set here is the
        // strip's output rather than the raw chart.
        Bitmap strip = renderer.renderIconStrip(CollectionsKt.arrayListOf(new Bitmap[]{bmp}));
        this.getWidgetView().setImageViewBitmap(R.id.image, strip);
    }

    @Override
    public final Class getReceiverClass() {
        return widgetClass;
    }
}
