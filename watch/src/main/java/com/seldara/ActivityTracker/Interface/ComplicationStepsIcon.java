package com.seldara.ActivityTracker.Interface;

import util.ChartUtils;

import complicationdata.ComplicationData;
import complicationdata.EmptyComplicationData;

import complicationrequest.ComplicationRequest;

import state.AppState;

import base.ComplicationSource;

/** Complication data source for steps, shown with an icon. */
public final class ComplicationStepsIcon extends ComplicationSource {
    @Override
    public final Object createData(ComplicationRequest request) {
        int index = AppState.selectedIndex;
        String stepsStr = ChartUtils.formatSteps(AppState.getContext(), index);

        // Capped at 1, then scaled by 2/3, so the ratio never exceeds about 0.667.
        float maxRatio = (float)Math.min(((float)index / (AppState.weeklyStepsGoal / 7)), 1.0f) * 2 / 3;

        ComplicationData data = buildIconData(request.context, stepsStr, 0, maxRatio);

        // A null build result is replaced by EmptyComplicationData.
        return data == null ? new EmptyComplicationData() : data;
    }

}
