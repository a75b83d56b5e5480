/*
 * Complication source showing today's distance, converted from AppState.todaySteps, with a unit
 * label as the title and progress toward a daily target. The label depends on
 * AppState.metricSystem.
 */
package com.seldara.ActivityTracker.Interface;

import com.seldara.ActivityTracker.R;

import util.ChartUtils;

import java.util.Locale;

import androidx.wear.watchface.complications.data.ComplicationData;
import androidx.wear.watchface.complications.data.EmptyComplicationData;
import androidx.wear.watchface.complications.datasource.ComplicationRequest;

import state.AppState;

import base.ComplicationSource;

/** Complication data source for distance, shown with a title. */
public final class ComplicationDistanceTitle extends ComplicationSource {
    @Override
    public final Object createData(ComplicationRequest request) {
        int index = AppState.todaySteps;
        String distanceStr = ChartUtils.formatNumber(1, ChartUtils.stepsToDistance(index));
        String distanceText;

        // Metric mode uses a fixed "KM" label. Otherwise the miles string resource is upper-cased
        // with the default locale.
        if (AppState.metricSystem) {
            distanceText = "KM";
        } else {
            distanceText = getResources().getString(R.string.dial_miles);
            distanceText = distanceText.toUpperCase(Locale.getDefault());
        }

        // Progress is distance over a seventh of the weekly target, capped at 1. For example, 12
        // against a weekly 42 gives 12 / 6 = 2.0, which is capped to 1.0 and reads as full.
        float maxRatio = (float)Math.min(ChartUtils.stepsToDistance(index) / (AppState.weeklyDistanceTarget / 7), 1.0f);

        // buildTitleData gets the formatted number, the label and the ratio. A null result becomes
        // EmptyComplicationData.
        ComplicationData data = buildTitleData(this, distanceStr, distanceText, maxRatio);

        return data == null ? new EmptyComplicationData() : data;
    }

}
