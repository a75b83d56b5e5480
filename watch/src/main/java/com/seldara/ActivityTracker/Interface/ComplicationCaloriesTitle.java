package com.seldara.ActivityTracker.Interface;

import com.seldara.ActivityTracker.R;

import util.ChartUtils;

import java.util.Locale;

import complicationdata.ComplicationData;
import complicationdata.EmptyComplicationData;

import complicationrequest.ComplicationRequest;

import state.AppState;

import base.ComplicationSource;

/** Complication data source for calories, shown with a title. */
public final class ComplicationCaloriesTitle extends ComplicationSource {
    @Override
    public final Object createData(ComplicationRequest request) {
        int index = AppState.selectedIndex;
        String caloriesStr = ChartUtils.formatCalories(AppState.getContext(), (int)ChartUtils.getCalories(index));
        String caloriesText = AppState.getContext().getResources().getString(R.string.watch_calories);
        // Uppercased with the default locale to match the display style.
        caloriesText = caloriesText.toUpperCase(Locale.getDefault());

        // Daily goal is weekly/7, capped at 1. Example: 600 against 2800 gives 600/400, shown as
        // 1.
        float maxRatio = (float)Math.min((ChartUtils.getCalories(index) / (AppState.weeklyCaloriesGoal / 7)), 1.0f);

        ComplicationData data = buildTitleData(request.context, caloriesStr, caloriesText, maxRatio);

        // A null build result is replaced by EmptyComplicationData.
        return data == null ? new EmptyComplicationData() : data;
    }

}
