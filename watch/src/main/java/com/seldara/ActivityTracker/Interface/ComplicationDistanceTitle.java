package com.seldara.ActivityTracker.Interface;

import com.seldara.ActivityTracker.R;

import util.ChartUtils;

import java.util.Locale;

import complicationdata.ComplicationData;
import complicationdata.EmptyComplicationData;

import complicationrequest.ComplicationRequest;

import state.AppState;

import base.ComplicationSource;

/** Complication data source for distance, shown with a title. */
public final class ComplicationDistanceTitle extends ComplicationSource {
    @Override
    public final Object createData(ComplicationRequest request) {
        int index = AppState.selectedIndex;
        String distanceStr = ChartUtils.formatDistance(1, ChartUtils.getDistance(index));
        String distanceText;

        // "KM" is fixed text. The miles label comes from resources and is uppercased to match.
        if (AppState.useKilometers) {
            distanceText = "KM";
        } else {
            distanceText = AppState.getContext().getResources().getString(R.string.dial_miles);
            distanceText = distanceText.toUpperCase(Locale.getDefault());
        }

        // Same ratio as the icon version: weekly goal over 7, capped at 1.
        float maxRatio = (float)Math.min(ChartUtils.getDistance(index) / (AppState.weeklyDistanceGoal / 7), 1.0f);

        ComplicationData data = buildTitleData(request.context, distanceStr, distanceText, maxRatio);

        return data == null ? new EmptyComplicationData() : data;
    }

}
