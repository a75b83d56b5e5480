/*
 * Complication source showing today's step count from AppState.todaySteps as icon-style data with
 * a scaled progress value.
 */
package com.seldara.ActivityTracker.Interface;

import util.ChartUtils;

import androidx.wear.watchface.complications.data.ComplicationData;
import androidx.wear.watchface.complications.data.EmptyComplicationData;
import androidx.wear.watchface.complications.datasource.ComplicationRequest;

import state.AppState;

import base.ComplicationSource;

/** Complication data source for steps, shown with an icon. */
public final class ComplicationStepsIcon extends ComplicationSource {
    @Override
    public final Object createData(ComplicationRequest request) {
        int index = AppState.todaySteps;
        String stepsStr = ChartUtils.formatSteps(this, index);

        // Progress is steps over a seventh of the weekly target, capped at 1, then multiplied by
        // 2/3. For example, 7000 steps against a weekly 70000 gives 0.7 × 2/3 ≈ 0.467. The value
        // tops out near 0.667.
        float maxRatio = (float)Math.min(((float)index / (AppState.targetWeeklySteps / 7)), 1.0f) * 2 / 3;

        ComplicationData data = buildIconData(this, stepsStr, 0, maxRatio);

        return data == null ? new EmptyComplicationData() : data;
    }

}
