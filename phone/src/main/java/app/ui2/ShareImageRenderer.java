/*
 * Draws shareable step-statistics images as bitmaps: a seven-day bar chart, a 24-hour chart split
 * into steps and floors, a summary card with a progress ring and icons, and a strip that joins
 * several frames on a tinted background. setContext must run before any render call, because it
 * sets the 1024 × 1024 canvas size held in width and height and the Context used for strings,
 * typefaces, icons and display density. Each chart method reads AppPrefs for the theme (1 is
 * light), the main metric and the daily targets. Triples of [steps, calories, distance] values or
 * labels are passed through AppUtils.applyMetric with AppPrefs.mainMetric, and element 0 is read
 * afterwards as the value for the chosen metric. renderIconStrip can also rewrite the stored
 * transparency preference.
 */
package app.ui2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.SizeF;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.billing2.AppPrefs;
import drive.DayRecord;
import drive.HourRecord;
import util.AppUtils;

import kotlin.collections.CollectionsKt;

/**
 * The only state shared between calls is context, width and height. Each render method builds its
 * own bitmap, canvas and paints, so one call leaves nothing behind that another relies on.
 */
public final class ShareImageRenderer {

    public Context context;
    public float height;
    public float width;

    public final int cardColor = Color.argb(255, 19, 19, 19);

    /**
     * Leaves context, width and height unset, so a render call made before setContext has no
     * Context and a zero canvas size.
     */
    public ShareImageRenderer() {
        Color.argb(255, 38, 38, 38);
        Color.argb(255, 191, 191, 191);
        Color.argb(255, 204, 204, 204);
    }

    // Black silhouette of the image's alpha channel, used on the light theme
    public static Bitmap createShadow(Bitmap image) {
        int shadowWidth = image.getWidth();
        int shadowHeight = image.getHeight();

        Bitmap output = Bitmap.createBitmap(shadowWidth, shadowHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        // With a plain Paint and no mask filter, extractAlpha returns an alpha-only copy the same
        // size as the image, and the offset array it fills is not read.
        Bitmap shadow = image.extractAlpha(new Paint(), new int[2]);

        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        // Drawing an alpha-only bitmap fills its coverage with the paint colour, so every visible
        // pixel becomes black with its original alpha. The destination rect matches the source
        // size, so nothing is scaled.
        canvas.drawBitmap(shadow, null, new Rect(0, 0, image.getWidth(), image.getHeight()), paint);

        return output;
    }

    /**
     * Renders a bar chart of the steps of up to seven days, with the best day in the title
     * and the daily steps target as a horizontal line.
     */
    public Bitmap renderWeeklyBars(List<DayRecord> daysList, boolean metricSystem) {
        // only the first seven DayRecords are drawn
        List<DayRecord> filteredDaysList;

        // subList with min(size, 7) works for shorter lists too. An empty list gives no bars, but
        // the seven background slots and the title are still drawn.
        filteredDaysList = new ArrayList<>(daysList.subList(0, Math.min(daysList.size(), 7)));

        SizeF pixelSize = new SizeF(width, height);

        // The float size is truncated to int for the bitmap. After setContext this is 1024 × 1024.
        Bitmap weeklyBitmap = Bitmap.createBitmap((int)pixelSize.getWidth(), (int)pixelSize.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas weeklyCanvas = new Canvas(weeklyBitmap);

        // Every margin is a fraction of the canvas, so the layout scales with it. At 1024 px,
        // paddingTop is 128, paddingBottom is about 58.4, each side padding is about 61.4, and the
        // gap between title and bars is about 112.6.
        float paddingTop = pixelSize.getHeight() * 0.125f;
        float paddingBottom = pixelSize.getHeight() * 0.057f;
        float paddingLeft = pixelSize.getWidth() * 0.06f;
        float paddingRight = pixelSize.getWidth() * 0.06f;
        float paddingBetweenGraphLabel = pixelSize.getHeight() * 0.11f;
        float graphLabelHeight = pixelSize.getHeight() * 0.075f; // for the bar graph, to account for weekdays labels stealing vertical space from the bar charts
        // This is the horizontal gap between two bar slots, about 32.8 px at width 1024.
        float stepWidthPixels = pixelSize.getWidth() / 31.2f;

        // The comparison is strict, so on a tie the earlier day in the list stays best. An empty
        // list or all-zero steps leave 0 steps and a 0/0 date in the title.
        int todayBestSteps = 0;
        int bestStepDay = 0;
        int bestStepMonth = 0;
        for (DayRecord day : filteredDaysList) {
            if (day.steps > todayBestSteps) {
                todayBestSteps = day.steps;
                bestStepDay = day.day;
                bestStepMonth = day.month;
            }
        }

        String bestStepsLabel = "\u2605 ";
        // After applyMetric, element 0 is the best day's value in the main metric. That value sets
        // the grid interval and the axis maximum below.
        List<Float> bestValues = new ArrayList<>(3); // [steps, calories, distance]
        for (int i = 0; i < 3; i++) { bestValues.add(0.0f); };
        bestValues.set( 0, (float) todayBestSteps );
        bestValues.set(1, AppUtils.stepsToCalories(todayBestSteps));
        bestValues.set(2, AppUtils.stepsToDistance(todayBestSteps));
        AppUtils.applyMetric(bestValues, AppPrefs.mainMetric);
        float bestStepsModel = bestValues.get(0);
        int bestValueGridInterval;
        // The grid interval grows with the size of the best value. A negative value falls through
        // to the last branch, giving 5000.
        if (bestStepsModel >= 0 && bestStepsModel < 10) {
            bestValueGridInterval = 1;
        } else if (bestStepsModel >= 10 && bestStepsModel < 50) {
            bestValueGridInterval = 5;
        } else if (bestStepsModel >= 50 && bestStepsModel < 100) {
            bestValueGridInterval = 10;
        } else if (bestStepsModel >= 100 && bestStepsModel < 500) {
            bestValueGridInterval = 50;
        } else if (bestStepsModel >= 500 && bestStepsModel < 1000) {
            bestValueGridInterval = 100;
        } else if (bestStepsModel >= 1000 && bestStepsModel < 5000) {
            bestValueGridInterval = 500;
        } else if (bestStepsModel >= 5000 && bestStepsModel < 10000) {
            bestValueGridInterval = 1000;
        } else if (bestStepsModel >= 10000 && bestStepsModel < 20000) {
            bestValueGridInterval = 2000;
        } else {
            bestValueGridInterval = 5000;
        }
        float todayBestModel = (float) Math.rint(bestStepsModel);
        // The axis maximum is the next multiple of the interval strictly above the rounded best.
        // Best 7340 gives interval 1000 and maximum (7 + 1) × 1000 = 8000, and exactly 8000 gives
        // 9000. A best of 0 gives interval 1 and maximum 1, so the divisions by stepsLabelBarMax
        // never divide by zero.
        float stepsLabelBarMax = (((int) (todayBestModel / bestValueGridInterval)) + 1) * bestValueGridInterval;

        // When metricSystem is true the date reads day/month, otherwise month/day. For example,
        // the 5th of March reads 5/3 or 3/5.
        bestStepsLabel += (metricSystem) ? (bestStepDay + "/" + bestStepMonth + ": ") : (bestStepMonth + "/" + bestStepDay + ": ");

        // formatted best values: steps, calories, distance
        List<String> primaryLabelValues1 = new ArrayList<>(3);
        for (int i = 0; i < 3; i++) { primaryLabelValues1.add(""); };
        // Steps are shown with no decimals, calories are truncated to int before formatting, and
        // distance keeps one decimal.
        primaryLabelValues1.set(0, AppUtils.formatNumber(todayBestSteps, 0));
        // bestStepsCaloriesStr
        float todayBestCaloriesModel = AppUtils.stepsToCalories(todayBestSteps);
        primaryLabelValues1.set(1, AppUtils.formatNumber((int)todayBestCaloriesModel, 0));
        // bestStepsDistanceStr
        primaryLabelValues1.set(2, AppUtils.formatNumber(AppUtils.stepsToDistance(todayBestSteps), 1));

        // unit labels: steps, calories, km or miles
        List<String> primaryLabelValues2 = new ArrayList<>(3);
        for (int i = 0; i < 3; i++) { primaryLabelValues2.add(""); };
        // Unit labels come from string resources upper-cased in the default locale. The distance
        // unit is the literal "KM" when metricSystem is true.
        primaryLabelValues2.set(0, context.getString(2131886266).toUpperCase(Locale.getDefault()));
        primaryLabelValues2.set(1, context.getString(2131886118).toUpperCase(Locale.getDefault()));
        primaryLabelValues2.set(2, metricSystem ? "KM" : context.getString(2131886219).toUpperCase(Locale.getDefault()));
        // Both lists go through the same applyMetric call, so element 0 of each refers to the same
        // metric when they are joined into the title below.
        AppUtils.applyMetric(primaryLabelValues1, AppPrefs.mainMetric);
        AppUtils.applyMetric(primaryLabelValues2, AppPrefs.mainMetric);

        bestStepsLabel += primaryLabelValues1.get(0) + " " + primaryLabelValues2.get(0);

        String primaryLabel = bestStepsLabel;

        float barChartPrimaryLabelFontSizePixels = pixelSize.getHeight() * 0.085f;
        float barChartSecondaryLabelFontSizePixels = pixelSize.getHeight() * 0.056f;

        // theme 1 is the light theme
        int barChartTheme = AppPrefs.todayWidgetTheme == 1
                ? Color.BLACK
                : Color.WHITE;
        Paint paint = new TextPaint();
        paint.setAntiAlias(true);
        paint.setTypeface(AppUtils.boldTypeface(context));
        paint.setTextSize(barChartPrimaryLabelFontSizePixels);
        paint.setColor(barChartTheme);

        // The title baseline sits three quarters of the font size below paddingTop, starting at
        // the left padding.
        PointF point = new PointF(paddingLeft, paddingTop + (barChartPrimaryLabelFontSizePixels * 0.75f));
        weeklyCanvas.drawText(primaryLabel, point.x, point.y, paint);

        // Seven slots share the width that remains after six gaps and both side paddings. At 1024
        // px this is (1024 − 196.9 − 122.9) / 7 ≈ 100.6 px per slot.
        float chartWidthPixels = (pixelSize.getWidth() - (6 * stepWidthPixels) - paddingLeft - paddingRight) / 7;
        // The bar area is the height minus the top padding, title gap, label row and bottom
        // padding, which is 0.633 × 1024 ≈ 648.2 px.
        float chartHeightPixels = pixelSize.getHeight() - paddingTop - paddingBetweenGraphLabel - graphLabelHeight - paddingBottom;

        // background of each bar, newest day on the right
        for (int i = 0; i < 7; i++) {
            // Slot i is placed at position 6 − i, so list index 0 is drawn rightmost and index 6
            // starts at paddingLeft.
            float chartStartX = (chartWidthPixels + stepWidthPixels) * (6 - i) + paddingLeft;
            RectF chartRect = new RectF(chartStartX, paddingTop + paddingBetweenGraphLabel, chartStartX + chartWidthPixels, paddingTop + paddingBetweenGraphLabel + chartHeightPixels);
            // The corner radius scales with width and is about 21.8 px at 1024.
            float cornerRadius = pixelSize.getWidth() / 46.875f;

                Paint chartPaint = new Paint();

                chartPaint.setColor(cardColor);

                // On the light theme the slot background is a light grey instead of cardColor.
                if (AppPrefs.todayWidgetTheme == 1) {
                     chartPaint.setColor(Color.argb(255, 242, 242, 242));
                }

                chartPaint.setStyle(Paint.Style.FILL);
                chartPaint.setAntiAlias(true);

                weeklyCanvas.drawRoundRect(chartRect, cornerRadius, cornerRadius, chartPaint);
        }

        List<Float> goals = new ArrayList<>(3); // [steps, calories, distance]
        for (int i = 0; i < 3; i++) { goals.add(0.0f); };
        goals.set(0, (float) AppPrefs.getDailyStepsTarget());
        goals.set(1, (float) AppPrefs.getDailyCaloriesTarget());
        goals.set(2, AppPrefs.getDailyDistanceTarget());
        AppUtils.applyMetric(goals, AppPrefs.mainMetric);

        // This equals filteredDaysList.size(), which was already capped at 7.
        int numBars = Math.min(filteredDaysList.size(), 7);
        for (int i = 0; i < numBars; i++) {
            List<Float> barValues = new ArrayList<>(3);
            for (int j = 0; j < 3; j++) { barValues.add(0.0f); };
            barValues.set( 0, (float) filteredDaysList.get(i).steps );
            barValues.set(1, AppUtils.stepsToCalories(filteredDaysList.get(i).steps));
            barValues.set(2, AppUtils.stepsToDistance(filteredDaysList.get(i).steps));
            AppUtils.applyMetric(barValues, AppPrefs.mainMetric);
            float stepsBarModel = barValues.get(0);
            // Bar height is the day's value as a share of the axis maximum. With a maximum of
            // 8000, a 4000-step day gives factor 0.5, a bar of about 324 px.
            float targetStepFactor = stepsBarModel / stepsLabelBarMax;
            float chartStartX = (chartWidthPixels + stepWidthPixels) * (6 - i) + paddingLeft;
            float chartHeight = chartHeightPixels * targetStepFactor;
            // Bars grow upward from the bottom of the slot, so the top is the slot bottom minus
            // the bar height.
            float topY = paddingTop + paddingBetweenGraphLabel + chartHeightPixels - chartHeight;
            RectF chartRect = new RectF(chartStartX, topY, chartStartX + chartWidthPixels, topY + chartHeight);
            float cornerRadius = pixelSize.getWidth() / 46.875f;

                    Paint chartPaint = new Paint();

                    // Colour follows progress toward the daily goal in the main metric, not the
                    // axis scale. The factor is clamped at 1, so anything at or over the goal is
                    // pure green.
                    float stepFactor = barValues.get(0) / goals.get(0);

                    // hue goes from red (0) to green (120) as the goal is reached
                    stepFactor = stepFactor > 1.0f ? 1.0f : stepFactor;
                    // The product equals 120 × stepFactor. Half the goal gives hue 60, which is
                    // yellow.
                    float hue = 0.33333334f * stepFactor * 360;
                    float[] hsvValue = new float[] { hue, 1.0f, 1.0f };
                    chartPaint.setColor(Color.HSVToColor(hsvValue));

                    chartPaint.setStyle(Paint.Style.FILL);
                    chartPaint.setAntiAlias(true);

                    weeklyCanvas.drawRoundRect(chartRect, cornerRadius, cornerRadius, chartPaint);

            float textSize = barChartSecondaryLabelFontSizePixels;
            // The day label is centred under its slot, because the paint below aligns text at the
            // centre.
            PointF textPoint = new PointF(chartRect.left + (chartWidthPixels / 2), pixelSize.getHeight() - graphLabelHeight + barChartSecondaryLabelFontSizePixels - paddingBottom);

                // day of the month
                String textToDisplay = String.valueOf(filteredDaysList.get(i).day);

                Paint textPaint = new TextPaint();
                textPaint.setAntiAlias(true);

                // A typeface is loaded for each bar label. The y-axis label and the other methods
                // load their own as well.
                Typeface customFont = AppUtils.loadTypeface(context);

                textPaint.setTypeface(customFont);
                textPaint.setTextSize(textSize);

                textPaint.setTextAlign(Paint.Align.CENTER);

                // x-values color
                textPaint.setColor(Color.LTGRAY);
                weeklyCanvas.drawText(textToDisplay, textPoint.x, textPoint.y, textPaint);
        }

        // The target line is 4 dp thick, converted to pixels with the display density.
        float stepsTargetDensityPixels = context.getResources().getDisplayMetrics().density * 4;

        // horizontal line at the daily steps target
        PointF point1 = new PointF(paddingLeft, paddingTop + paddingBetweenGraphLabel + chartHeightPixels - Math.min(goals.get(0) / stepsLabelBarMax, 1.0f) * chartHeightPixels + (stepsTargetDensityPixels / 2));
        // The line height is the steps goal as a share of the axis maximum, clamped to 1, so a
        // goal above the maximum sits at the top of the slots. Half the stroke is added so the
        // line's top edge lands on that height. The second point shares point1's y, so the line is
        // horizontal across the chart.
        point = new PointF(pixelSize.getWidth() - paddingRight, point1.y);
        Paint targetPaint = new Paint();
        // The line is about 25 % opaque white on the dark theme and about 10 % opaque black on the
        // light theme.
        int targetColor = Color.argb(63, 255, 255, 255);

            if (AppPrefs.todayWidgetTheme == 1) {
               targetColor = Color.argb(25, 0, 0, 0);
            }

        targetPaint.setColor(targetColor);
        targetPaint.setStrokeWidth(stepsTargetDensityPixels);
        weeklyCanvas.drawLine(point1.x, point1.y, point.x, point.y, targetPaint);

        // maximum of the y axis
        String textToDisplay = String.valueOf((int)stepsLabelBarMax);
            // The axis-maximum label sits at the top-left of the bar area, with its baseline one
            // font size below the top of the slots.
            float textSize = barChartSecondaryLabelFontSizePixels;
            PointF textPoint = new PointF(paddingLeft, paddingTop + paddingBetweenGraphLabel + textSize);

                Paint textPaint = new TextPaint();
                textPaint.setAntiAlias(true);

                Typeface customFont = AppUtils.loadTypeface(context);

                textPaint.setTypeface(customFont);
                textPaint.setTextSize(textSize);

                textPaint.setColor(Color.LTGRAY);
                weeklyCanvas.drawText(textToDisplay, textPoint.x, textPoint.y, textPaint);

        return weeklyBitmap;
    }

    /**
     * Renders a 24-hour chart with two sub-charts: steps per hour and floors per hour.
     */
    public Bitmap renderHourlyChart(List<HourRecord> hourList, boolean is24HourFormat) {
        // Vertical spacing is a fraction of the canvas height: at 1024 px, the top padding is
        // about 32.8, the bottom padding about 92.2, each header about 139.3, and the gap about
        // 58.4.
        float paddingTop = 0.032f * this.height;
        float paddingBottom = 0.09f * this.height;
        float eachHourBarHeight = 0.136f * this.height;
        float paddingBarHour = 0.057f * this.height;

        SizeF pixelSize = new SizeF(width, height);

        Bitmap hourlyBitmap = Bitmap.createBitmap((int)pixelSize.getWidth(), (int)pixelSize.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(hourlyBitmap);

        // The comparisons are strict, so the earliest hour wins a tie. With no records, both
        // maxima stay 0.
        int bestSteps = 0;
        float bestFloors = 0.0f;
        int bestStepHour = 0;
        int bestFloorsHour = 0;
        for (int i = 0; i < hourList.size(); i++) {
            if (hourList.get(i).steps > bestSteps) {
                bestSteps = hourList.get(i).steps;
                bestStepHour = hourList.get(i).hour;
            }
            if (hourList.get(i).floors > bestFloors) {
                bestFloors = hourList.get(i).floors;
                bestFloorsHour = hourList.get(i).hour;
            }
        }

        List<Float> baseSteps = new ArrayList<>(3); // [steps, calories, distance]
        for (int i = 0; i < 3; i++) { baseSteps.add(0.0f); };
        baseSteps.set(0, (float) bestSteps);
        baseSteps.set(1, AppUtils.stepsToCalories(bestSteps));
        baseSteps.set(2, AppUtils.stepsToDistance(bestSteps));
        // These are grid steps per metric. They pass through the same applyMetric as baseSteps, so
        // element 0 of each refers to the same metric.
        List<Float> hourlySteps = CollectionsKt.mutableListOf(500.0f, 25.0f, 1.0f); // hardcoded hourly grid steps // [steps, calories, distance]
        AppUtils.applyMetric(baseSteps, AppPrefs.mainMetric);
        AppUtils.applyMetric(hourlySteps, AppPrefs.mainMetric);
        // This counts the grid steps strictly above the rounded best. Best 1234 with a grid of 500
        // gives (int) 2.468 + 1 = 3, and a maximum of 1500.
        float stepsLabelBar = (int)(((float) Math.rint(baseSteps.get(0)) / hourlySteps.get(0))) + 1;
        float stepsLabelBarMax = stepsLabelBar * hourlySteps.get(0);
        float todayBestFloorsModel = (float) Math.rint(bestFloors);
        // Floors use a grid of 5, strictly above the best. Twelve floors give 15, and zero floors
        // give 5.
        float floorsLabelBarMax = 5 * (((int) (todayBestFloorsModel / 5)) + 1);

        float maxBarDataMainMetric = stepsLabelBarMax;
        // When mainMetric is 2, the steps-chart maximum is the truncated best value plus one
        // instead of a grid multiple. For example, 3.7 gives 4.
        if (AppPrefs.mainMetric == 2) {
            maxBarDataMainMetric = ((int)baseSteps.get(0).floatValue()) + 1;
        }

        AppUtils.logHour(bestStepHour);
        AppUtils.logHour(bestFloorsHour);

        float paddingLeft = 0.064f * this.width;

        List<String> primaryLabelValues1 = new ArrayList<>(3);
        for (int i = 0; i < 3; i++) { primaryLabelValues1.add(""); };
        primaryLabelValues1.set(0, AppUtils.formatNumber(bestSteps, 0));
        primaryLabelValues1.set(1, AppUtils.formatNumber((int)AppUtils.stepsToCalories(bestSteps), 0));
        primaryLabelValues1.set(2, AppUtils.formatNumber(AppUtils.stepsToDistance(bestSteps), 1));

        // unit labels: steps, calories, km or miles
        List<String> primaryLabelValues2 = new ArrayList<>(3);
        for (int i = 0; i < 3; i++) { primaryLabelValues2.add(""); };
        // Unlike renderWeeklyBars, this method picks the distance unit from AppPrefs.metricSystem
        // rather than from a parameter.
        primaryLabelValues2.set(0, context.getString(2131886266).toUpperCase(Locale.getDefault()));
        primaryLabelValues2.set(1, context.getString(2131886118).toUpperCase(Locale.getDefault()));
        primaryLabelValues2.set(2, AppPrefs.metricSystem ? "KM" : context.getString(2131886219).toUpperCase(Locale.getDefault()));
        AppUtils.applyMetric(primaryLabelValues1, AppPrefs.mainMetric);
        AppUtils.applyMetric(primaryLabelValues2, AppPrefs.mainMetric);

        // At 1024 px this is about 21.5 px. It is also the stroke width of the hourly bars, and
        // half of it insets ticks and bars so their round caps stay inside the chart.
        float constantYPadding = 0.021f * this.width;  // to offset stroke cap
        float innerYPadding = constantYPadding / 2;

        int numIters = 2; // steps and floors
        for (int iter = 0; iter < numIters; iter++) {
            // This height is shared by both sub-charts: 1024 × 0.549 ≈ 562.2 px. Each third is
            // about 187.4 px.
            float barHeight = ((height - paddingBottom) - (eachHourBarHeight * 2) - paddingTop - paddingBarHour);
            float halfBarHeight = (barHeight / 2);
            // For the steps pass this is 0. The floors pass replaces it in the switch below.
            float topBarHeightPadding = (halfBarHeight + eachHourBarHeight) * iter;
            float subChartHeight = (barHeight / 3);

            String primaryLabelLabel;

            // the steps chart takes two thirds of the height, the floors chart one third
            switch (iter) {
                case 0:
                    primaryLabelLabel = primaryLabelValues2.get(0);
                    // The steps chart gets two thirds, about 374.8 px at 1024.
                    subChartHeight = subChartHeight * 2;
                    break;
                case 1:
                    primaryLabelLabel = context.getString(2131886085).toUpperCase(Locale.getDefault());
                    // The floors chart starts below the steps chart and its own header, at about
                    // 374.8 + 139.3 = 514.1 px plus paddingTop.
                    topBarHeightPadding = subChartHeight * 2 + eachHourBarHeight;
                    break;
                default:
                    // This branch runs only if numIters is raised above 2.
                    primaryLabelLabel = "";
                    subChartHeight = halfBarHeight;
                    break;
            }

            int barHeaderColor = Color.WHITE;
            if (AppPrefs.todayWidgetTheme == 1) {
                 barHeaderColor = Color.BLACK;
            }

            float eachHourBarHeaderFontSize = this.height * 0.073f;

            // The header baseline sits a quarter of the font size above the bottom of the header
            // band.
            PointF primaryLabelPoint = new PointF(paddingLeft, paddingTop + topBarHeightPadding + eachHourBarHeight - (0.25f * eachHourBarHeaderFontSize));

            Paint primaryLabelPaint = new TextPaint();
            primaryLabelPaint.setAntiAlias(true);
            Typeface customFont = AppUtils.loadTypeface(context);
            primaryLabelPaint.setTypeface(customFont);
            primaryLabelPaint.setTextSize(eachHourBarHeaderFontSize);
            primaryLabelPaint.setColor(barHeaderColor);

            // draw primary label
            canvas.drawText(primaryLabelLabel, primaryLabelPoint.x, primaryLabelPoint.y, primaryLabelPaint);

            // There are 23 intervals between 24 ticks, so hour 0 is at the left and hour 23 at the
            // right. At 1024 px each interval is about (1024 − 21.5 − 131.1) / 23 ≈ 37.9 px.
            float eachHourBarWidth = (pixelSize.getWidth() - constantYPadding - paddingLeft - paddingLeft) / 23;

            // draw hour tick lines
            for (int hourIter = 0; hourIter < 24; hourIter++) {
                float eachBarGapOffset = (eachHourBarWidth * hourIter);
                // Ticks and bars share this x formula, so each bar sits exactly on its hour's
                // tick.
                float xLineCoordinates = (innerYPadding + paddingLeft + eachBarGapOffset);
                float yLineCoordinatesStart = paddingTop + eachHourBarHeight + innerYPadding + topBarHeightPadding;
                float axisTicksHeight = innerYPadding;
                PointF point1 = new PointF(xLineCoordinates, yLineCoordinatesStart);
                // The tick runs from just inside the top of the sub-chart to half the stroke inset
                // above its bottom.
                PointF point2 = new PointF(xLineCoordinates, yLineCoordinatesStart + subChartHeight - axisTicksHeight);

                Paint barPaint = new Paint();
                barPaint.setStrokeCap(Paint.Cap.ROUND);
                float graphVerticalWidth = 1;
                // The tick lines are 1 dp wide, converted to pixels with the display density.
                float graphVerticalWidthDensityPixels = context.getResources().getDisplayMetrics().density * graphVerticalWidth;
                barPaint.setStrokeWidth(graphVerticalWidthDensityPixels);

                int chartThemeColor = Color.argb(255, 51, 51, 51);

                    if (AppPrefs.todayWidgetTheme == 1) {
                        chartThemeColor = Color.argb(255, 229, 229, 229);
                    }

                barPaint.setColor(chartThemeColor);
                canvas.drawLine(point1.x, point1.y, point2.x, point2.y, barPaint);

                String chartLabel = "";
                // Only hours 6, 12 and 18 get labels: plain 24-hour numbers when is24HourFormat is set,
                // AM and PM otherwise.
                switch (hourIter) {
                    case 6:
                        chartLabel = "6";
                        if (!is24HourFormat) {
                            chartLabel = "6 AM";
                        }
                        break;
                    case 12:
                        chartLabel = "12";
                        if (!is24HourFormat) {
                            chartLabel = "12 PM";
                        }
                        break;
                    case 18:
                        chartLabel = "18";
                        if (!is24HourFormat) {
                            chartLabel = "6 PM";
                        }
                        break;
                }

                if (!chartLabel.equals("")) {
                    float axisLabelHeight = (this.height * 0.046f);
                    // The axis label is placed from the canvas height, in the bottom padding below
                    // both sub-charts.
                    PointF textPoint = new PointF(point1.x, height - ((paddingBottom - axisLabelHeight) / 2) - paddingBarHour);

                    Paint textPaint = new TextPaint();
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    textPaint.setAntiAlias(true);
                    Typeface customFont2 = AppUtils.loadTypeface(context);
                    textPaint.setTypeface(customFont2);
                    textPaint.setTextSize(axisLabelHeight);
                    textPaint.setColor(Color.LTGRAY);

                    canvas.drawText(chartLabel, textPoint.x, textPoint.y, textPaint);
                }
            }

            // draw hourly subchart
            int eachHourModulo = 2;
            int barColorSteps = AppUtils.colorFor(AppPrefs.colorAccent);
            int barColorSteps2 = Color.rgb(102, 204, 229);
            int barColorFloors = Color.argb(255, 218, 230, 166);
            int barColorFloors2 = Color.argb(255, 204, 230, 102);

            // Only the first 24 records are read. Each bar is placed by the record's hour field,
            // not by its position in the list.
            for (int i = 0; i < Math.min(hourList.size(), 24); i++) {
                // An hour is skipped in the steps sub-chart when its steps are zero, and in the
                // floors sub-chart when its floors are.
                if ((iter == 0) ? (hourList.get(i).steps == 0) : (hourList.get(i).floors == 0.0f)) { continue; }
                float factor;
                List<Float> hourlySubBarSteps = new ArrayList<>(3);
                for (int j = 0; j < 3; j++) { hourlySubBarSteps.add(0.0f); };
                hourlySubBarSteps.set( 0, (float) hourList.get(i).steps );
                hourlySubBarSteps.set(1, AppUtils.stepsToCalories(hourList.get(i).steps));
                hourlySubBarSteps.set(2, AppUtils.stepsToDistance(hourList.get(i).steps));
                AppUtils.applyMetric(hourlySubBarSteps, AppPrefs.mainMetric);
                float stepsSubBar = hourlySubBarSteps.get(0);
                // In the steps pass the bar is the hour's main-metric value over the axis maximum.
                // The floors pass replaces it with floors over floorsLabelBarMax.
                factor = stepsSubBar / maxBarDataMainMetric;
                System.out.print("factor" + i + " = " + factor + ", ");

                if (iter == 1) {
                    factor = (float)hourList.get(i).floors / floorsLabelBarMax;
                }

                float hourlySubBarYPadding = paddingTop + eachHourBarHeight + topBarHeightPadding;

                float hourlySubBarHeight = subChartHeight;

                int hour = hourList.get(i).hour;

                // This is the bar top measured from the sub-chart top, capped at the sub-chart
                // height, so a tiny factor gives a bar of zero length at the bottom. For factor
                // 0.5 and height 374.8, the top is 187.4 + 10.75 ≈ 198.2.
                float yLineCoordinatesStart = (Math.min( hourlySubBarHeight - (factor * hourlySubBarHeight) + innerYPadding, hourlySubBarHeight));
                PointF point1 = new PointF((innerYPadding + paddingLeft + (eachHourBarWidth * hour)), hourlySubBarYPadding + yLineCoordinatesStart);

                System.out.print("topPt.y " + i + " = " + point1.y + ", ");

                PointF point2 = new PointF(innerYPadding + paddingLeft + (eachHourBarWidth * hour), hourlySubBarYPadding + hourlySubBarHeight);

                // alternating colors by hour
                int barColor;
                switch (iter) {
                    case 0:
                        // Even hours use the accent colour and odd hours a light blue. The floors
                        // pass alternates two greens the same way.
                        barColor = (hour % eachHourModulo == 0) ? barColorSteps : barColorSteps2;
                        break;
                    case 1:
                        barColor = (hour % eachHourModulo == 0) ? barColorFloors : barColorFloors2;
                        break;
                    default:
                        barColor = Color.WHITE;
                        break;
                }

                Paint barPaint_2 = new Paint();

                barPaint_2.setStrokeCap(Paint.Cap.ROUND);
                // The round cap extends each end by half the stroke, which innerYPadding makes
                // room for.
                barPaint_2.setStrokeWidth(constantYPadding);
                barPaint_2.setColor(barColor);

                // draws a straight bar
                canvas.drawLine(point1.x, point1.y, point2.x, point2.y, barPaint_2);
            }

            // maximum of the subchart
            String textToDisplay = String.valueOf((int)maxBarDataMainMetric);

            // The floors pass labels its maximum with floorsLabelBarMax instead of the main-metric
            // maximum.
            if (iter == 1) {
                textToDisplay = String.valueOf((int)floorsLabelBarMax);
            }

            float paddingBelowChartSecondaryTextHeightSSD = 0.056f;
            // The label sits at the top-left of the sub-chart, with its baseline three quarters of
            // its font size below the sub-chart top.
            PointF textPoint = new PointF(paddingLeft, (paddingTop + eachHourBarHeight + topBarHeightPadding) + (paddingBelowChartSecondaryTextHeightSSD * pixelSize.getHeight() * 0.75f));

            Paint textPaint = new TextPaint();
            textPaint.setAntiAlias(true);

            Typeface customFont3 = AppUtils.loadTypeface(context);

            textPaint.setTypeface(customFont3);
            textPaint.setTextSize(paddingBelowChartSecondaryTextHeightSSD * pixelSize.getHeight());

            textPaint.setColor(Color.LTGRAY);
            canvas.drawText(textToDisplay, textPoint.x, textPoint.y, textPaint);
        }

        return hourlyBitmap;
    }

    /**
     * Renders the summary card: a progress ring for the main metric with its icon and value,
     * and two chosen statistics with icons at the bottom.
     */
    public Bitmap renderSummaryCard(float progressFactor, float targetSteps, String caloriesStr, String distanceStr, String timeStr, boolean isPreview, ThemeMode leftStat, ThemeMode rightStat) {
        // The ring radius is a third of the height, about 341.3 px. The stroke width equals
        // padding, about 33.3 px. The ring centre is raised by height / 12, about 85.3 px.
        float arcWidth = (height / 3f);
        float padding = 0.0325f * height;
        float targetStrokeDensityPixels = padding;
        float fontSize = height * 0.14f;
        PointF pt = new PointF(width / 2f, height / 2f - (this.height / 12));

        SizeF pixelSize = new SizeF(width, height);

        List<Float> baseStepsCaloriesDistance = new ArrayList<>(3); // progress of steps, calories, distance

        for (int i = 0; i < 3; i++ ) { baseStepsCaloriesDistance.add(0.0f); }

        // progressFactor holds a step count. It is truncated to int for the calorie and distance
        // conversions and formatted as the main value below. Each fraction is clamped at 1.
        baseStepsCaloriesDistance.set(0, Math.min(progressFactor / targetSteps, 1.0f)); // steps
        baseStepsCaloriesDistance.set(1, Math.min(AppUtils.stepsToCalories((int)progressFactor) / AppPrefs.getDailyCaloriesTarget(), 1.0f)); // calories
        baseStepsCaloriesDistance.set(2, Math.min(AppUtils.stepsToDistance((int)progressFactor) / AppPrefs.getDailyDistanceTarget(), 1.0f)); // distance

        // After applyMetric, element 0 is the progress fraction for the main metric. It sets both
        // the arc length and the track hue.
        AppUtils.applyMetric(baseStepsCaloriesDistance, AppPrefs.mainMetric);

        Bitmap summaryBitmap = Bitmap.createBitmap((int)pixelSize.getWidth(), (int)pixelSize.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(summaryBitmap);
        Paint targetPaint = new Paint();
        Paint arcPaint = new Paint();
        targetPaint.setStyle(Paint.Style.STROKE);
        targetPaint.setStrokeWidth(targetStrokeDensityPixels);
        targetPaint.setStrokeCap(Paint.Cap.ROUND);
        targetPaint.setAntiAlias(true);
        // The track hue is fraction × 120 degrees. At half progress the dimmed ring is yellow (hue
        // 60).
        float stepsDataGradient = baseStepsCaloriesDistance.get(0) * 1 / 3;

        float degrees = 360;

        // This is the HSV value of the track. It is dark on the dark theme and pale on the light
        // theme.
        float colorFactor = 0.2f;

            if (AppPrefs.todayWidgetTheme == 1) {
                colorFactor = 0.8f;
            }

        // dimmed track ring, its hue follows the progress
        float stepsDataGradient2 = stepsDataGradient * degrees;
        targetPaint.setColor(Color.HSVToColor(new float[] { stepsDataGradient2, 1.0f, colorFactor }));

        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(targetStrokeDensityPixels);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setAntiAlias(true);

        // red to green gradient along the progress arc
        float centerX = pixelSize.getWidth() / 2;
        float centerY = pixelSize.getHeight() / 2;
        int[] colors = { Color.RED, Color.YELLOW, Color.GREEN };
        float[] positions = { 0f, 0.45f, 1f };

        Shader shader = new SweepGradient(centerX, centerY, colors, positions);

        Matrix matrix = new Matrix();
        // The sweep gradient starts at 0 degrees. Rotating it by −253 puts red 8 degrees before
        // the arc start at −245, so the colours run red to yellow to green along the arc.
        matrix.setRotate(-253.0f, pixelSize.getWidth() / 2, pixelSize.getHeight() / 2);

        shader.setLocalMatrix(matrix);
        arcPaint.setShader(shader);

        // The arc covers 87 % of the circle, 313.2 degrees clockwise from 115 degrees. That leaves
        // a gap of about 47 degrees centred near the bottom.
        float percent = 0.87f;

        float startAngle = -245;

        float sweepAngle = degrees * percent;

        // The rect is inset by half the stroke, so the outer edge of the stroke stays within the
        // arcWidth radius.
        RectF rectF = new RectF(pt.x - arcWidth + padding / 2, pt.y - arcWidth + padding / 2 + 0, pt.x + arcWidth - padding / 2, pt.y + arcWidth - padding / 2);
        canvas.drawArc(rectF, startAngle, sweepAngle, false, targetPaint);

        // The progress arc is the track sweep scaled by the fraction. Half progress sweeps 156.6
        // degrees.
        sweepAngle = degrees * percent * baseStepsCaloriesDistance.get(0);
        canvas.drawArc(
                new RectF(pt.x - arcWidth + padding / 2, pt.y - arcWidth + padding / 2 + 0, pt.x + arcWidth - padding / 2, pt.y + arcWidth - padding / 2),
                startAngle, sweepAngle, false, arcPaint
        );

        // Each sprite tile is 35 px times the rounded display density, with a multiplier of at
        // least 2. Density 2.75 gives 35 × 3 = 105 px tiles, and density 1.5 gives 70 px.
        float icon_size_float = 35.0f;
        float icon_numbers_ssd = 0.125f;
        float icon_desired_height = ((float)pixelSize.getHeight() * icon_numbers_ssd);
        int factor_density = 2;

        BitmapFactory.Options options = new BitmapFactory.Options();
        // inScaled false turns off BitmapFactory's density scaling for decodes using these
        // options, so the sprite keeps the pixel size the tile offsets assume.
        options.inScaled = false;

        Bitmap iconBitmap = AppUtils.loadMetricIcons(context, options, false);

        float densityBuckets = context.getResources().getDisplayMetrics().density;

        // icons are square tiles side by side in the sprite sheet
        int icon_size_constant_ssd = (int)((float)icon_size_float * (int)(Math.max((int)(float)Math.rint(densityBuckets), factor_density)));

        // The first three tiles are cut side by side at x offsets 0, one tile and two tiles.
        Bitmap tempCalIcon = Bitmap.createBitmap(iconBitmap, 0, 0, icon_size_constant_ssd, icon_size_constant_ssd);
        Bitmap tempIconKmBitmap = Bitmap.createBitmap(iconBitmap, icon_size_constant_ssd, 0, icon_size_constant_ssd, icon_size_constant_ssd);
        Bitmap tempIconMinutesBitmap = Bitmap.createBitmap(iconBitmap, 2 * icon_size_constant_ssd, 0, icon_size_constant_ssd, icon_size_constant_ssd);

            // On the light theme each icon is replaced by its black silhouette.
            if (AppPrefs.todayWidgetTheme == 1) {
                tempCalIcon = createShadow(tempCalIcon);

                tempIconKmBitmap = createShadow(tempIconKmBitmap);

                tempIconMinutesBitmap = createShadow(tempIconMinutesBitmap);
            }

        float iconHalfSize = icon_desired_height / 2.0f;
        // The main icon is centred horizontally just below the ring centre, with the main value
        // drawn above it.
        float iconTop = this.height * 0.07f + pt.y;
        RectF mainIconRect = new RectF(pt.x - iconHalfSize, iconTop, pt.x + iconHalfSize, icon_desired_height + iconTop);
        PointF valuePoint = new PointF(this.width / 2, pt.y - this.height * 0.01f);

        // These lists pass through applyMetric, and element 0 of each is then drawn as the main
        // icon and value. The steps string is formatted from progressFactor.
        List<Bitmap> mutableListBitmap1 = new ArrayList<>(Arrays.asList(tempCalIcon, tempIconKmBitmap, tempIconMinutesBitmap));
        List<String> mutableListString1 = new ArrayList<>(Arrays.asList(AppUtils.formatNumber((int)progressFactor, 0), caloriesStr, distanceStr));
        AppUtils.applyMetric(mutableListBitmap1, AppPrefs.mainMetric);
        AppUtils.applyMetric(mutableListString1, AppPrefs.mainMetric);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);

        canvas.drawBitmap(mutableListBitmap1.get(0), null, mainIconRect, paint);

        int bestTextColor = AppPrefs.todayWidgetTheme == 1
                ? Color.BLACK
                : Color.WHITE;

        Typeface customFont = AppUtils.loadTypeface(context);

        Paint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);

        textPaint.setTypeface(customFont);
        textPaint.setTextSize(fontSize);
        textPaint.setTextAlign(Paint.Align.CENTER);

        textPaint.setColor(bestTextColor);
        canvas.drawText(mutableListString1.get(0), valuePoint.x, valuePoint.y, textPaint);

        // sprite positions of the statistics that are not the main metric
        List<Integer> iconOrder = CollectionsKt.mutableListOf(0, 1, 2, 3, 4, 5);
        iconOrder.remove(AppPrefs.mainMetric);

        int leftAnimIndex = iconOrder.get(leftStat.ordinal());
        int rightAnimIndex = iconOrder.get(rightStat.ordinal());

        // The tile variables are reused for the two chosen statistics, cut from the sprite at
        // their selected indices.
        tempIconMinutesBitmap  = Bitmap.createBitmap(iconBitmap, leftAnimIndex * icon_size_constant_ssd, 0, icon_size_constant_ssd, icon_size_constant_ssd);
        tempIconKmBitmap = Bitmap.createBitmap(iconBitmap, rightAnimIndex * icon_size_constant_ssd, 0, icon_size_constant_ssd, icon_size_constant_ssd);

            if (AppPrefs.todayWidgetTheme == 1) {
                tempIconMinutesBitmap = createShadow(tempIconMinutesBitmap);

                tempIconKmBitmap = createShadow(tempIconKmBitmap);
            }

        // The bottom row is split into four columns of width / 4 (256 px). The icons go in columns
        // 0 and 2, and the left-aligned text starts at columns 1 and 3.
        float columnWidth = width / 4.0f;
        float bottomRowHeight = 0.16f * height;
        float yPadding = 0.115f * height; // bottom icon size
        // At 1024 px the icon side is about 117.8 px. The offsets centre it in its cell: (256 −
        // 117.8) / 2 ≈ 69.1 horizontally.
        float iconOffsetX = (columnWidth - yPadding) / 2;
        float iconOffsetY = (bottomRowHeight - yPadding) / 2;
        // The icons and text of the bottom row are both raised by this offset, about 74.8 px.
        float bottomOffset = height * 0.073f;

        float leftIconTop = height - bottomRowHeight + iconOffsetY;
        RectF iconRect = new RectF(iconOffsetX, leftIconTop - bottomOffset, iconOffsetX + yPadding, leftIconTop + yPadding - bottomOffset);
        float rightIconX = columnWidth * 2 + iconOffsetX;
        float rightIconTop = height - bottomRowHeight + iconOffsetY;
        RectF iconRect2 = new RectF(rightIconX, rightIconTop - bottomOffset, rightIconX + yPadding, rightIconTop + yPadding - bottomOffset);

        canvas.drawBitmap(tempIconMinutesBitmap, null, iconRect, paint);
        canvas.drawBitmap(tempIconKmBitmap, null, iconRect2, paint);

        float nearVerticalText = height * 0.09f;
        float nearVerticalText2 = height * 0.05f;

        int caloriesTextColor;
        int distanceTextColor;

            if (AppPrefs.todayWidgetTheme == 1) {
                caloriesTextColor = Color.DKGRAY;
                distanceTextColor = Color.BLACK;
            } else {
                caloriesTextColor = Color.GRAY;
                distanceTextColor = Color.WHITE;
            }

        // values
        Paint caloriesLabelPaint = new TextPaint();
        caloriesLabelPaint.setAntiAlias(true);
        caloriesLabelPaint.setTypeface(customFont);
        caloriesLabelPaint.setTextSize(nearVerticalText);
        caloriesLabelPaint.setTextAlign(Paint.Align.LEFT);
        caloriesLabelPaint.setColor(distanceTextColor);

        // units
        Paint distanceLabelPaint = new TextPaint();
        distanceLabelPaint.setAntiAlias(true);
        distanceLabelPaint.setTypeface(customFont);
        distanceLabelPaint.setTextSize(nearVerticalText2);
        distanceLabelPaint.setTextAlign(Paint.Align.LEFT);
        distanceLabelPaint.setColor(caloriesTextColor);

        float halfBottomRow = bottomRowHeight / 2;
        // Each value baseline sits half a row above its unit baseline, in the same column.
        PointF pt5 = new PointF(columnWidth, height - halfBottomRow - bottomOffset);
        PointF pt6 = new PointF(columnWidth, height - bottomOffset);
        float rightTextX = columnWidth * 3.0f;
        PointF pt7 = new PointF(rightTextX, height - halfBottomRow - bottomOffset);
        PointF pt8 = new PointF(rightTextX, height - bottomOffset);

        // Steps are shown in thousands, rounded up to one decimal: 7340 gives ceil(73.4) / 10 =
        // 7.4, so "7.4K".
        List<String> numItemsList = CollectionsKt.mutableListOf((float) Math.ceil(progressFactor / 1000.0f * 10) / 10.0f + "K", caloriesStr, distanceStr, timeStr);
        List<String> labelsList = new ArrayList<>(5);
        for (int i = 0; i < 5; i++) { labelsList.add(""); }
        labelsList.set(0, context.getResources().getString(2131886266).toUpperCase(Locale.getDefault()));
        labelsList.set(1, context.getResources().getString(2131886117).toUpperCase(Locale.getDefault()));
        // When isPreview is true the distance unit is the literal "KM". Otherwise it comes from a
        // string resource.
        labelsList.set(2, isPreview ? "KM" : context.getResources().getString(2131886219).toUpperCase(Locale.getDefault()));
        labelsList.set(3, "MIN");

        // Both lists drop the mainMetric entry, so the leftStat and rightStat ordinals pick
        // matching values and units. After removal numItemsList has three entries, so these
        // ordinals must be below 3.
        numItemsList.remove(AppPrefs.mainMetric);
        labelsList.remove(AppPrefs.mainMetric);

        canvas.drawText(numItemsList.get(leftStat.ordinal()), pt5.x, pt5.y, caloriesLabelPaint);
        canvas.drawText(labelsList.get(leftStat.ordinal()), pt6.x, pt6.y, distanceLabelPaint);
        canvas.drawText(numItemsList.get(rightStat.ordinal()), pt7.x, pt7.y, caloriesLabelPaint);
        canvas.drawText(labelsList.get(rightStat.ordinal()), pt8.x, pt8.y, distanceLabelPaint);

        return summaryBitmap;
    }

    // all images are drawn on a 1024 x 1024 canvas
    public void setContext(Context context) {
        // The canvas size is fixed here and is not derived from the Context, so every render
        // method draws at 1024 px.
        width = 1024.0f;
        height = 1024.0f;
        this.context = context;
    }

    /**
     * Draws the given frames side by side on a rounded, semi-transparent background.
     */
    public Bitmap renderIconStrip(ArrayList<Bitmap> frames) {

        // Each frame gets an equal share of both width and height, so the strip is one frame tall.
        // Three frames give 341 × 341 cells in a 1023 × 341 bitmap.
        int frameWidth = (int) (width / frames.size());
        int frameHeight = (int) (height / frames.size());

        Bitmap filmstrip = Bitmap.createBitmap(frames.size() * frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(filmstrip);

        // These are percent transparencies, selected by an index from 0 to 4.
        int[] widgetTransparencyArray = new int[] { 10, 30, 50, 70, 90 };

        // a stored percentage is turned into an index into the array above
        int transLevel = AppPrefs.todayWidgetTransLevel;
        // Stored values from 5 to 100 are mapped to an index and saved back. Values 0 to 4 are
        // already indices and are kept. For example, a stored 35 becomes index 1, which is 30 %.
        if (transLevel > 4 && transLevel <= 20) {
            AppPrefs.setTodayWidgetTransLevel(0);
            transLevel = 0;
        } else if (transLevel > 20 && transLevel <= 40) {
            AppPrefs.setTodayWidgetTransLevel(1);
            transLevel = 1;
        } else if (transLevel > 40 && transLevel <= 60) {
            transLevel = 2;
            AppPrefs.setTodayWidgetTransLevel(transLevel);
        } else if (transLevel > 60 && transLevel <= 80) {
            transLevel = 3;
            AppPrefs.setTodayWidgetTransLevel(transLevel);
        } else if (transLevel > 80 && transLevel <= 100) {
            AppPrefs.setTodayWidgetTransLevel(4);
            transLevel = 4;
        }

        // The alpha is the opacity left after the transparency. 30 % gives 255 − (int) 76.5 = 179,
        // and 90 % gives 255 − 229 = 26.
        int alpha = 255 - (int)(((float)widgetTransparencyArray[transLevel] / 100) * 255);

        // The smallest alpha is 26, so %x gives two hex digits and parseColor receives a full
        // #AARRGGBB string, for example "#b3000000".
        String text = "#" + String.format("%x", alpha) + "000000";

            if (AppPrefs.todayWidgetTheme == 1) {
                text = "#" + String.format("%x", alpha) + "FFFFFF";
            }

        Paint out_paint = new Paint();
        out_paint.setColor(Color.parseColor(text));
        RectF outsideRect = new RectF(0, 0, frames.size() * frameWidth, frameHeight);
        // The background's corner radius is 15 % of the frame height, about 51 px for three
        // frames.
        float radius = (frameHeight * 0.15f);
        canvas.drawRoundRect(outsideRect, radius, radius, out_paint);

        int counter = 0;
        for (Bitmap icon : frames) {
            // Each frame is scaled into its own cell, left to right in list order.
            Rect rect = new Rect(frameWidth * counter, 0, frameWidth * (counter + 1), frameHeight);
            canvas.drawBitmap(icon, null, rect, new Paint());
            counter++;
        }
        return filmstrip;
    }
}
