/*
 * Complication source showing today's calories, converted from AppState.todaySteps, with an
 * upper-cased label as the title and progress toward a daily target.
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

/** Complication data source for calories, shown with a title. */
public final class ComplicationCaloriesTitle extends ComplicationSource {
    @Override
    public final Object createData(ComplicationRequest request) {
        int index = AppState.todaySteps;
        String caloriesStr = ChartUtils.formatCalories(this, (int)ChartUtils.stepsToCalories(index));
        String caloriesText = getResources().getString(R.string.watch_calories);
        // The label is upper-cased with the device's default locale, so its case rules follow the
        // current language.
        caloriesText = caloriesText.toUpperCase(Locale.getDefault());

        // Progress is calories over a seventh of the weekly target, capped at 1. For example, 2500
        // calories against a weekly 14000 gives 2500 / 2000 = 1.25, which becomes 1.0.
        float maxRatio = (float)Math.min((ChartUtils.stepsToCalories(index) / (AppState.weeklyCaloriesTarget / 7)), 1.0f);

        ComplicationData data = buildTitleData(this, caloriesStr, caloriesText, maxRatio);

        // A null from buildTitleData becomes EmptyComplicationData, so the method never returns
        // null.
        return data == null ? new EmptyComplicationData() : data;
    }

}
