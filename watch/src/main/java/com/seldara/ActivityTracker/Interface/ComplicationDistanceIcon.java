/*
 * Complication source showing today's distance, converted from AppState.todaySteps, as icon-style
 * data with progress toward a daily target.
 */
package com.seldara.ActivityTracker.Interface;

import util.ChartUtils;

import androidx.wear.watchface.complications.data.ComplicationData;
import androidx.wear.watchface.complications.data.EmptyComplicationData;
import androidx.wear.watchface.complications.datasource.ComplicationRequest;

import state.AppState;

import base.ComplicationSource;

/** Complication data source for distance, shown with an icon. */
public final class ComplicationDistanceIcon extends ComplicationSource {
    @Override
    public final Object createData(ComplicationRequest request) {
        int index = AppState.todaySteps;
        String distanceStr = ChartUtils.formatNumber(1, ChartUtils.stepsToDistance(index));
        // Progress is distance over a seventh of the weekly distance target, capped at 1. For
        // example, 3.5 against a weekly 70 gives 3.5 / 10 = 0.35.
        float maxRatio = (float)Math.min(ChartUtils.stepsToDistance(index) / (AppState.weeklyDistanceTarget / 7), 1.0f);

        // Icon selector 2, where the steps source passes 0 and the calories source passes 1. A
        // null result falls back to EmptyComplicationData.
        ComplicationData data = buildIconData(this, distanceStr, 2, maxRatio);
        return data == null ? new EmptyComplicationData() : data;
    }

}
