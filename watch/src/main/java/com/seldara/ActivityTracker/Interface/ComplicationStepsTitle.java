/*
 * Complication source showing today's step count from AppState.todaySteps, with an upper-cased
 * label as the title and progress toward a daily target.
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

/** Complication data source for steps, shown with a title. */
public final class ComplicationStepsTitle extends ComplicationSource {
    @Override
    public final Object createData(ComplicationRequest request) {
        int index = AppState.todaySteps;
        String stepsStr = ChartUtils.formatSteps(this, index);
        String stepsText = getResources().getString(R.string.watch_steps);
        // The label is upper-cased with the default locale, to match the other title sources.
        stepsText = stepsText.toUpperCase(Locale.getDefault());

        // Unlike the icon variant, there is no 2/3 scaling. For example, 7000 steps against a
        // weekly 70000 gives 7000 / 10000 = 0.7.
        float maxRatio = (float)Math.min(((float)index / (AppState.targetWeeklySteps / 7)), 1.0f);

        // A null result from buildTitleData is replaced with EmptyComplicationData, so the method
        // never returns null.
        ComplicationData data = buildTitleData(this, stepsStr, stepsText, maxRatio);

        return data == null ? new EmptyComplicationData() : data;
    }

}
