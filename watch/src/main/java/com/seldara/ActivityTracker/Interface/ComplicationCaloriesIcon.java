/*
 * Complication source showing today's calories, converted from AppState.todaySteps, as icon-style
 * data with progress toward a daily target.
 */
package com.seldara.ActivityTracker.Interface;

import util.ChartUtils;

import androidx.wear.watchface.complications.data.ComplicationData;
import androidx.wear.watchface.complications.data.EmptyComplicationData;
import androidx.wear.watchface.complications.datasource.ComplicationRequest;

import state.AppState;

import base.ComplicationSource;

/** Complication data source for calories, shown with an icon. */
public final class ComplicationCaloriesIcon extends ComplicationSource {
    @Override
    public final Object createData(ComplicationRequest request) {
        int index = AppState.todaySteps;
        String caloriesStr = ChartUtils.formatCalories(this, (int)ChartUtils.stepsToCalories(index));
        // Progress is calories over one seventh of the weekly target, capped at 1. For example,
        // 300 calories against a weekly 14000 gives 300 / 2000 = 0.15.
        float maxRatio = (float)Math.min((ChartUtils.stepsToCalories(index) / (AppState.weeklyCaloriesTarget / 7)), 1.0f);

        // Icon selector 1. The steps and distance icon sources pass 0 and 2.
        ComplicationData data = buildIconData(this, caloriesStr, 1, maxRatio);
        // A null result from buildIconData is replaced with EmptyComplicationData, so the method
        // never returns null.
        return data == null ? new EmptyComplicationData() : data;
    }

}
