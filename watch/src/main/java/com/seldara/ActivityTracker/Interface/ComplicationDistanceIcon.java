package com.seldara.ActivityTracker.Interface;

import util.ChartUtils;

import complicationdata.ComplicationData;
import complicationdata.EmptyComplicationData;

import complicationrequest.ComplicationRequest;

import state.AppState;

import base.ComplicationSource;

/** Complication data source for distance, shown with an icon. */
public final class ComplicationDistanceIcon extends ComplicationSource {
    @Override
    public final Object createData(ComplicationRequest request) {
        int index = AppState.selectedIndex;
        String distanceStr = ChartUtils.formatDistance(1, ChartUtils.getDistance(index));
        // Daily goal is weekly/7, capped at 1. Example: 2.5 against a weekly goal of 35 gives
        // 2.5/5 = 0.5.
        float maxRatio = (float)Math.min(ChartUtils.getDistance(index) / (AppState.weeklyDistanceGoal / 7), 1.0f);

        ComplicationData data = buildIconData(request.context, distanceStr, 2, maxRatio);
        // A null build result is replaced by EmptyComplicationData.
        return data == null ? new EmptyComplicationData() : data;
    }

}
