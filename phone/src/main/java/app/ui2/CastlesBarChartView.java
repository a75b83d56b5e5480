/*
 * Draws a bar chart of one selected fitness metric over a window of entries: rounded background
 * cells, coloured bars, value and bottom labels, a solid target line and a dashed average line.
 * onMeasure derives bar spacing, label height and bar width from the measured width and
 * maxVisibleCastles, then sizes the view through calculateWidth. onDraw recomputes the maximum,
 * the average and the rounded scale from the four per-entry value lists, and the scale change
 * reaches onCastlesValuesUpdated through setMaxValueRounded. ImageView mode forces the window to
 * start at index 1 and adds a header comparing two averages. When valuesChanged and
 * animationRequested are both set, bars start flat and grow through the shared animatorSet.
 */
package app.ui2;

import app.billing2.AppPrefs;
import app.billing2.ChartData;
import app.billing2.Period;
import events.ChartUpdateEvent;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import util.AppUtils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class CastlesBarChartView extends android.view.View {
    /**
     * Largest value of the selected metric inside the visible window, recomputed from zero on
     * every draw, so negative values never raise it.
     */
    public float maxValue;
    public float averageValue;
    /**
     * Top of the vertical scale: the maximum rounded up to a grid step, always strictly above
     * maxValue, so bar fractions stay below 1.
     */
    public int maxValueRounded;
    /**
     * With gridHighlightOffset, picks which background cells get gridHighlightColor: a cell at
     * index pos is highlighted when (pos + 1) % step equals the offset.
     */
    public int gridHighlightStep;
    public int gridHighlightOffset;
    /**
     * Top of the chart area in ImageView mode; onDraw also adds it to the line positions in both
     * modes.
     */
    public float imageTopOffset;
    public int textColor;
    public int labelColor;
    public int lineColor;
    public int gridColor;
    public int gridHighlightColor;
    public int evenBarColor;
    public int oddBarColor;
    public Function2 onCastlesValuesUpdated;
    public Context castleContext;
    public DisplayMetrics screenSize;
    public ChartData chartData;
    /**
     * Per-entry lists read at the same index in onDraw, so the steps, calories, distance, time and
     * bottom-text lists must each be at least as long as stepsValues.
     */
    public ArrayList stepsValues;
    public ArrayList caloriesValues;
    public ArrayList distanceValues;
    public ArrayList timeValues;
    public ArrayList bottomTexts;
    public float sidePadding;
    public Period period;
    public DisplayMode displayMode;
    public int selectedMetric;
    public AnimatorSet animatorSet;
    /**
     * Animators built during a draw that has both valuesChanged and animationRequested set; they
     * are started together at the end of that draw.
     */
    public ArrayList castleAnimators;
    /**
     * Bar rectangles for the current window, indexed from 0 at firstCastleIndex; kept across draws
     * while an animation runs so the animators keep changing the drawn objects.
     */
    public ArrayList viewCastles;
    public boolean animationRequested;
    public boolean valuesChanged;
    /**
     * The window of bars drawn starts at firstCastleIndex and spans visibleCastles entries;
     * maxVisibleCastles sets the bar width in onMeasure.
     */
    public int maxVisibleCastles;
    public int firstCastleIndex;
    public int renderedCastles;
    public int expandFactor;
    public int visibleCastles;
    public float castleWidth;
    public float castleSpacing;
    /**
     * Height in pixels reserved above the bars for value labels, set in onMeasure.
     */
    public int topLabelsHeight;

    public CastlesBarChartView(final Context context) {
        super(context);
    }

    /**
     * Pass -1 to size for the current window, min(entries after firstCastleIndex, visibleCastles);
     * otherwise the given count is used. Width is 2*sidePadding + n*(castleWidth+castleSpacing) -
     * castleSpacing, so padding 10, width 20, spacing 5 and n = 7 give 20 + 175 - 5 = 190.
     */
    public final int calculateWidth(int castlesCount) {
        int castlesCount2 = castlesCount;
        int castlesToDraw = this.stepsValues.size() - this.firstCastleIndex;
        int visible = this.visibleCastles;
        float castlesRendered = castlesCount != -1 ? castlesCount2 : castlesToDraw >= visible ? visible : castlesToDraw;
        int width = (int) ((this.sidePadding * 2.0f) + ((this.castleWidth + this.castleSpacing) * castlesRendered - this.castleSpacing));
        // For the view's own size in ImageView mode, the width is never less than half the screen
        // width.
        if (this.displayMode == DisplayMode.ImageView && castlesCount2 == -1) {
            int hardcodedWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.5f);
            width = width > hardcodedWidth ? width : hardcodedWidth;
        }
        return width;
    }

    /**
     * Counts every entry, including those before firstCastleIndex.
     */
    public final int getCastlesCount() {
        return this.stepsValues.size();
    }

    public final int getMaxValueRounded() {
        return this.maxValueRounded;
    }

    /**
     * Throws when no listener was set; setMaxValueRounded reads the field directly to avoid this.
     */
    public final Function2 getOnCastlesValuesUpdated() {
        Function2 function2 = this.onCastlesValuesUpdated;
        if (function2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("OnCastlesValuesUpdated");
            throw null;
        }
        return function2;
    }

    public final int getRenderedCastles() {
        return this.renderedCastles;
    }

    public final int getSelectedMetric() {
        return this.selectedMetric;
    }

    /**
     * Vertical start of the bar area for the current mode.
     */
    public final float getTopLabelsOffset() {
        return this.displayMode == DisplayMode.ImageView ? this.imageTopOffset : this.topLabelsHeight;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        // ImageView mode ignores any scroll position: it skips entry 0 and shows the full
        // maxVisibleCastles.
        if (this.displayMode == DisplayMode.ImageView) {
            this.firstCastleIndex = 1;
            this.visibleCastles = this.maxVisibleCastles;
        }
        this.maxValue = 0.0f;
        this.averageValue = 0.0f;
        // Five zero-filled lists sized like stepsValues; slots 0 to 3 are then replaced by the
        // real lists and slot 4 stays zero, and selectedMetric picks one list after applyMetric
        // has run with the main-metric preference.
        ArrayList arrayList = new ArrayList(5);
        for (int m = 0; m < 5; m++) {
            int valuesCount = this.stepsValues.size();
            ArrayList metricsValues = new ArrayList(valuesCount);
            for (int i = 0; i < valuesCount; i++) {
                metricsValues.add(Float.valueOf(0.0f));
            }
            arrayList.add(metricsValues);
        }
        arrayList.set(0, this.stepsValues);
        arrayList.set(1, this.caloriesValues);
        arrayList.set(2, this.distanceValues);
        arrayList.set(3, this.timeValues);
        AppUtils.applyMetric(arrayList, AppPrefs.mainMetric);
        List diagramValues = (List) arrayList.get(this.selectedMetric);
        // Keeps the window inside the list: with 10 entries, first index 1 and 12 visible,
        // visibleCastles becomes 9.
        if (this.firstCastleIndex + this.visibleCastles > diagramValues.size()) {
            this.visibleCastles = diagramValues.size() - this.firstCastleIndex;
        }
        int startIndex = this.firstCastleIndex;
        int maxBarsCount = this.visibleCastles + startIndex;
        for (int index = startIndex; index < maxBarsCount; index++) {
            if (((Number) diagramValues.get(index)).floatValue() > this.maxValue) {
                this.maxValue = ((Number) diagramValues.get(index)).floatValue();
            }
            this.averageValue += ((Number) diagramValues.get(index)).floatValue();
        }
        // The average is divided by the window size, so it covers only the visible bars.
        this.averageValue /= (float) this.visibleCastles;
        // Step used to round the maximum value up for the chart scale
        int iMaxValue = (int) this.maxValue;
        // Grid step chosen by the magnitude of the truncated maximum; values of 100000 and above
        // use 20000.
        int gridStep = 10;
        if (iMaxValue >= 0 && iMaxValue < 10) {
            gridStep = 1;
        } else if (10 <= iMaxValue && iMaxValue < 50) {
            gridStep = 5;
        } else if (50 <= iMaxValue && iMaxValue < 100) {
            gridStep = 10;
        } else if (100 <= iMaxValue && iMaxValue < 500) {
            gridStep = 50;
        } else if (500 <= iMaxValue && iMaxValue < 1000) {
            gridStep = 100;
        } else if (1000 <= iMaxValue && iMaxValue < 5000) {
            gridStep = 500;
        } else if (5000 <= iMaxValue && iMaxValue < 10000) {
            gridStep = 1000;
        } else if (10000 <= iMaxValue && iMaxValue < 20000) {
            gridStep = 2000;
        } else if (20000 <= iMaxValue && iMaxValue < 50000) {
            gridStep = 5000;
        } else {
            gridStep = 10000 <= iMaxValue && iMaxValue < 100000 ? 10000 : 20000;
        }
        // Integer division drops the fraction and one more step is added: a maximum of 7340 uses
        // step 1000, 7340/1000 truncates to 7 and the scale becomes 8000; an exact 5000 still
        // becomes 6000, and 0 becomes 1.
        setMaxValueRounded(((int) ((float) Math.rint(this.maxValue) / gridStep) + 1) * gridStep);
        // A running animation keeps the existing rectangles; new ones are appended after them, and
        // the draw calls below read by window index, so they draw the rectangles the animators are
        // changing.
        AnimatorSet runningAnimatorSet = this.animatorSet;
        boolean animationRunning = false;
        if (runningAnimatorSet != null) {
            try {
                animationRunning = runningAnimatorSet.isRunning();
            } catch (Exception e) {
                AppUtils.log("CustomCastles. animatorSet object was garbage collected. Exception message: " + e);
            }
        }
        if (!animationRunning) {
            this.viewCastles = new ArrayList();
        }
        if (this.displayMode == DisplayMode.ImageView) {
            // The header always reads list 0 after applyMetric, whatever selectedMetric is.
            ArrayList metricsValues2 = new ArrayList(5);
            for (int m = 0; m < 5; m++) {
                int valuesCount2 = this.stepsValues.size();
                ArrayList metricsValues3 = new ArrayList(valuesCount2);
                for (int i = 0; i < valuesCount2; i++) {
                    metricsValues3.add(Float.valueOf(0.0f));
                }
                metricsValues2.add(metricsValues3);
            }
            metricsValues2.set(0, this.stepsValues);
            metricsValues2.set(1, this.caloriesValues);
            metricsValues2.set(2, this.distanceValues);
            metricsValues2.set(3, this.timeValues);
            AppUtils.applyMetric(metricsValues2, AppPrefs.mainMetric);
            List diagramValues2 = (List) metricsValues2.get(0);
            // Average of indices 1..7 compared with the average of indices 8..14
            int firstPeakEnd;
            // The first average covers indices 1 to 7, clipped to the list size, so index 0 is
            // left out.
            if (diagramValues2.size() > 8) {
                firstPeakEnd = 8;
            } else {
                firstPeakEnd = diagramValues2.size();
            }
            float firstPeakSum = 0.0f;
            for (int i = 1; i < firstPeakEnd; i++) {
                firstPeakSum += ((Number) diagramValues2.get(i)).floatValue();
            }
            int secondPeakEnd;
            float secondPeakSum;
            // The second average covers indices 8 to 14 when more than 8 entries exist; with 9
            // entries it is just index 8.
            if (diagramValues2.size() > 8) {
                secondPeakEnd = 15;
                if (diagramValues2.size() <= 15) {
                    secondPeakEnd = diagramValues2.size();
                }
                secondPeakSum = 0.0f;
                for (int i = 8; i < secondPeakEnd; i++) {
                    secondPeakSum += ((Number) diagramValues2.get(i)).floatValue();
                }
            } else {
                // Setting the end to 1 makes the second average 0/-7, which is not above zero, so
                // the percentage below becomes 0.
                secondPeakEnd = 1;
                secondPeakSum = 0.0f;
            }
            // With one entry or none the first range is empty and its average is 0 instead of a
            // division by zero.
            float averageFirstPeak = firstPeakEnd != 1 ? firstPeakSum / (firstPeakEnd - 1) : 0.0f;
            float averageSecondPeak = secondPeakEnd != 8 ? secondPeakSum / (secondPeakEnd - 8) : 0.0f;
            // Relative change of the first average against the second: 6000 against 5000 gives
            // 6000*100/5000 - 100 = 20; it stays 0 when the second average is not positive.
            float percentageChange = averageSecondPeak > 0.0f ? (averageFirstPeak * 100.0f) / averageSecondPeak - 100 : 0.0f;
            ArrayList average = new ArrayList(3);
            for (int i = 0; i < 3; i++) {
                average.add("");
            }
            // All three slots are filled from the first average, differing only in decimals, and
            // the same applyMetric reordering is applied to the values and to the labels so index
            // 0 of each matches.
            average.set(0, AppUtils.formatNumber(averageFirstPeak, 0));
            average.set(1, AppUtils.formatNumber(averageFirstPeak, 0));
            average.set(2, AppUtils.formatNumber(averageFirstPeak, 1));
            ArrayList labels = new ArrayList(3);
            for (int i = 0; i < 3; i++) {
                labels.add("");
            }
            Locale locale = Locale.ROOT;
            String stepsLabel = this.castleContext.getResources().getString(2131886266).toLowerCase(locale);
            labels.set(0, stepsLabel);
            String caloriesLabel = this.castleContext.getResources().getString(2131886118).toLowerCase(locale);
            labels.set(1, caloriesLabel);
            // When the metricSystem preference is set the unit is the literal KM; otherwise it
            // comes from a string resource.
            final String unitsLabel = AppPrefs.metricSystem ? "KM" : this.castleContext.getResources().getString(2131886219).toLowerCase(locale);
            labels.set(2, unitsLabel);
            AppUtils.applyMetric(average, AppPrefs.mainMetric);
            AppUtils.applyMetric(labels, AppPrefs.mainMetric);
            // Header position and text size scale with the view height, so the header keeps its
            // proportions at any image size.
            float startPositionX = (float) Math.rint(getHeight() * 0.068961f);
            float averageInfoYPosition = (float) Math.rint(getHeight() * 0.1172413f);
            String averagePrefix = this.castleContext.getResources().getString(2131886108);
            String averageInfo = averagePrefix + ": " + average.get(0) + " " + labels.get(0);
            Paint paintText = new Paint();
            paintText.setAntiAlias(true);
            paintText.setTypeface(AppUtils.loadTypeface(this.castleContext));
            paintText.setTextSize((float) Math.rint(getHeight() * 0.098848f));
            paintText.setStyle(Paint.Style.FILL);
            paintText.setColor(Color.GRAY);
            canvas.drawText(averageInfo, startPositionX, averageInfoYPosition, paintText);
            Rect averageInfoLabelBounds = new Rect();
            // The measured width of the average text places the percentage 10 px to its right on
            // the same baseline.
            paintText.getTextBounds(averageInfo, 0, averageInfo.length(), averageInfoLabelBounds);
            // Positive change is shown with a plus sign and one colour, negative with a dash, its
            // absolute value and another colour; exactly zero shows a lone dash in a third colour.
            int similarityColor = percentageChange > 0.0d ? -16711936 : -65536;
            String similarityString = percentageChange > 0.0d ? " +" : " —";
            String similarityString2 = similarityString + AppUtils.formatNumber(Math.abs(percentageChange), 0) + "%";
            if (percentageChange == 0.0f) {
                similarityString2 = "—";
                similarityColor = -7829368;
            }
            paintText.setColor(similarityColor);
            canvas.drawText(similarityString2, startPositionX + averageInfoLabelBounds.width() + 10, averageInfoYPosition, paintText);
        }
        // screenSize has to be set before the view is measured or drawn, or both paths throw.
        DisplayMetrics displayMetrics = this.screenSize;
        if (displayMetrics == null) {
            Intrinsics.throwUninitializedPropertyAccessException("screenSize");
            throw null;
        }
        float cornerRadius = displayMetrics.widthPixels / 46.9565f;
        int startPosition = this.firstCastleIndex;
        int endPosition = this.visibleCastles + startPosition;
        // The bar area leaves two label heights and imageTopOffset out of the canvas height; bars
        // grow upward from castleBottom.
        float emptyStatesHeight = (canvas.getHeight() - (this.topLabelsHeight * 2)) - this.imageTopOffset;
        float gridLeft = this.sidePadding + 0.0f;
        float gridRight = this.castleWidth + gridLeft;
        float emptyStatesTop = this.topLabelsHeight + 0.0f;
        if (this.displayMode == DisplayMode.ImageView) {
            emptyStatesTop = this.imageTopOffset + 0.0f;
        }
        float castleBottom = emptyStatesTop + emptyStatesHeight;
        // Indices run from last to first while x moves left to right, so the highest index sits at
        // the left: with first 1 and 7 visible, index 7 is leftmost and index 1 rightmost,
        // matching the bar positions below.
        for (int pos = endPosition - 1; pos >= this.firstCastleIndex; pos--) {
            Paint gridPaint = new Paint();
            gridPaint.setColor(this.gridColor);
            if ((pos + 1) % this.gridHighlightStep == this.gridHighlightOffset) {
                gridPaint.setColor(this.gridHighlightColor);
            }
            gridPaint.setStyle(Paint.Style.FILL);
            gridPaint.setAntiAlias(true);
            try {
                canvas.drawRoundRect(new RectF(gridLeft, emptyStatesTop, gridRight, castleBottom), cornerRadius, cornerRadius, gridPaint);
            } catch (Exception e2) {
                AppUtils.log("CustomCastles exception: " + e2);
            }
            gridLeft = this.castleSpacing + gridRight;
            gridRight = gridLeft + this.castleWidth;
        }
        // Bars run from first to last, but castleLeft uses (endPosition - pos2 - 1) to put each
        // bar in the same slot as its background cell.
        for (int pos2 = this.firstCastleIndex; pos2 < endPosition; pos2++) {
            List params = CollectionsKt.listOf(new Float[]{(Float) this.stepsValues.get(pos2), (Float) this.caloriesValues.get(pos2), (Float) this.distanceValues.get(pos2), (Float) this.timeValues.get(pos2)});
            // Daily targets by default and weekly targets for Weekly; time has no target, so its
            // ratio is near 0.
            List metricsTargets = CollectionsKt.listOf(new Float[]{Float.valueOf((float) AppPrefs.getDailyStepsTarget()), Float.valueOf((float) AppPrefs.getDailyCaloriesTarget()), Float.valueOf(AppPrefs.getDailyDistanceTarget()), Float.valueOf(Float.MAX_VALUE)});
            float castleLeft = (this.castleSpacing + this.castleWidth) * ((endPosition - pos2) - 1) + this.sidePadding;
            float castleRight = this.castleWidth + castleLeft;
            if (this.period == Period.Weekly) {
                metricsTargets = CollectionsKt.listOf(new Float[]{Float.valueOf((float) AppPrefs.targetWeeklySteps), Float.valueOf((float) AppPrefs.weeklyCaloriesTarget), Float.valueOf(AppPrefs.weeklyDistanceTarget), Float.valueOf(Float.MAX_VALUE)});
            }
            AppUtils.applyMetric(params, AppPrefs.mainMetric);
            AppUtils.applyMetric(metricsTargets, AppPrefs.mainMetric);
            float value = ((Number) params.get(this.selectedMetric)).floatValue();
            // Height fraction against the rounded scale: a value of 4000 on an 8000 scale in a 400
            // px area puts the top 200 px below the area top.
            float valueToHeightNormalized = value / getMaxValueRounded();
            // The ratio is capped at 1 when the value is over target, so the hue never goes past
            // 0.4*255 = 102 degrees; 5000 of a 10000 target gives hue 51.
            float valueToTargetNormalized = value > ((Number) metricsTargets.get(this.selectedMetric)).floatValue() ? 1.0f : value / ((Number) metricsTargets.get(this.selectedMetric)).floatValue();
            float topDynamic = emptyStatesHeight - valueToHeightNormalized * emptyStatesHeight + (this.displayMode == DisplayMode.ViewController ? this.topLabelsHeight : this.imageTopOffset);
            // Hue goes from red towards green as the value approaches the target
            int barColor = Color.HSVToColor(new float[]{valueToTargetNormalized * 0.4f * 255, 255.0f, 1.0f});
            // Monthly bars always alternate between the even and odd colours, and other periods do
            // so only for metric index 3; the rest use the target hue.
            if (this.period != Period.Monthly) {
                int metric = this.selectedMetric;
                if (3 <= metric && metric < 4) {
                    barColor = pos2 % 2 == 0 ? this.evenBarColor : this.oddBarColor;
                }
            } else {
                barColor = pos2 % 2 == 0 ? this.evenBarColor : this.oddBarColor;
            }
            Paint barPaint = new Paint();
            barPaint.setColor(barColor);
            barPaint.setStyle(Paint.Style.FILL);
            barPaint.setAntiAlias(true);
            // For an animated draw the bar starts flat at castleBottom and an animator moves its
            // top toward topDynamic over 1 s; the listener gets this view and the bar's window
            // index.
            if (this.valuesChanged && this.animationRequested) {
                this.viewCastles.add(new RectF(castleLeft, castleBottom, castleRight, castleBottom));
                int castleIndex = pos2 - this.firstCastleIndex;
                ObjectAnimator animator = ObjectAnimator.ofFloat(this.viewCastles.get(castleIndex), View.SCALE_Y.toString(), ((RectF) this.viewCastles.get(castleIndex)).top, topDynamic);
                animator.setDuration(1000L);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                animator.addUpdateListener(new CastleUpdateListener(this, castleIndex));
                this.castleAnimators.add(animator);
            } else {
                this.viewCastles.add(new RectF(castleLeft, topDynamic, castleRight, castleBottom));
            }
            try {
                // The rectangle is read at the window index, not the entry index, so it matches
                // the one just added when viewCastles was reset.
                canvas.drawRoundRect((RectF) this.viewCastles.get(pos2 - this.firstCastleIndex), cornerRadius, cornerRadius, barPaint);
            } catch (Exception e3) {
                AppUtils.log("CustomCastles exception: " + e3);
            }
            Paint textPaint = new Paint();
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setAntiAlias(true);
            textPaint.setColor(this.displayMode == DisplayMode.ViewController ? -3355444 : -7829368);
            // ViewController uses 12 dp labels; ImageView scales them with the view height.
            textPaint.setTextSize(this.displayMode == DisplayMode.ViewController ? 12.0f * displayMetrics.density : (float) Math.rint(getHeight() * 0.07585f));
            textPaint.setTypeface(AppUtils.loadTypeface(this.castleContext));
            Rect dimensions = new Rect();
            if (this.displayMode == DisplayMode.ViewController) {
                // Monthly step labels are shown in thousands with a K suffix: 12345 steps becomes
                // 12.345 before one-decimal formatting.
                float stepsValue = ((Number) this.stepsValues.get(pos2)).floatValue();
                if (this.period == Period.Monthly) {
                    stepsValue /= 1000.0f;
                }
                ArrayList labels2 = new ArrayList(4);
                for (int i = 0; i < 4; i++) {
                    labels2.add("");
                }
                labels2.set(0, AppUtils.formatNumber(stepsValue, 1) + (this.period == Period.Monthly ? "K" : ""));
                labels2.set(1, AppUtils.formatNumber(((Number) this.caloriesValues.get(pos2)).floatValue(), 1));
                labels2.set(2, AppUtils.formatNumber(((Number) this.distanceValues.get(pos2)).floatValue(), 1));
                // Time is rounded to a whole number and shown without decimals.
                labels2.set(3, String.valueOf((int) (float) Math.rint(((Number) this.timeValues.get(pos2)).floatValue())));
                AppUtils.applyMetric(labels2, AppPrefs.mainMetric);
                String topLabel = (String) labels2.get(this.selectedMetric);
                textPaint.getTextBounds(topLabel, 0, ((String) labels2.get(this.selectedMetric)).length(), dimensions);
                // Centres the label over the bar, with its baseline 6 dp above the bar area.
                int offset = (int) ((this.castleWidth - dimensions.width()) / 2.0f);
                String topLabel2 = (String) labels2.get(this.selectedMetric);
                float labelX = offset + castleLeft;
                float labelY = this.topLabelsHeight - (6 * displayMetrics.density);
                canvas.drawText(topLabel2, labelX, labelY, textPaint);
            }
            // Each bottom label is centred under its bar, with its baseline a small margin above
            // the view's bottom edge.
            String bottomText = (String) this.bottomTexts.get(pos2);
            textPaint.getTextBounds(bottomText, 0, ((String) this.bottomTexts.get(pos2)).length(), dimensions);
            int bottomOffset = (int) ((this.castleWidth - dimensions.width()) / 2.0f);
            float bottomMargin = this.displayMode == DisplayMode.ViewController ? 2.0f * displayMetrics.density : (float) Math.rint(getWidth() * 0.00588f);
            canvas.drawText((String) this.bottomTexts.get(pos2), castleLeft + bottomOffset, getHeight() - bottomMargin, textPaint);
        }
        float density = this.castleContext.getResources().getDisplayMetrics().density;
        ArrayList params2 = new ArrayList(4);
        for (int i = 0; i < 4; i++) {
            params2.add(Float.valueOf(0.0f));
        }
        // Daily uses daily targets and every other period uses weekly ones; the line is not drawn
        // for Monthly anyway.
        params2.set(0, Float.valueOf((float) (this.period == Period.Daily ? AppPrefs.getDailyStepsTarget() : AppPrefs.targetWeeklySteps)));
        params2.set(1, Float.valueOf((float) (this.period == Period.Daily ? AppPrefs.getDailyCaloriesTarget() : AppPrefs.weeklyCaloriesTarget)));
        params2.set(2, Float.valueOf(this.period == Period.Daily ? AppPrefs.getDailyDistanceTarget() : AppPrefs.weeklyDistanceTarget));
        params2.set(3, Float.valueOf(Float.MAX_VALUE));
        AppUtils.applyMetric(params2, AppPrefs.mainMetric);
        float target = ((Number) params2.get(this.selectedMetric)).floatValue();
        Paint linePaint = new Paint();
        linePaint.setColor(Color.argb(64, 255, 255, 255));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(5 * density);
        float effectiveHeight = emptyStatesHeight * 1.0f;
        // Equivalent to H*(1 - target/scale): with H = 400, scale 8000 and target 6000 the line
        // sits 100 px below the area top; a target above the scale gives a negative level.
        float targetLevel = emptyStatesHeight - (effectiveHeight / (this.maxValueRounded / target));
        float minLineOffset = density * 2.5f;
        // The max clamps a negative level so the line stays at least 2.5 dp below the label band
        // instead of leaving the chart.
        float bottomBorderForTargetLine = Math.max(targetLevel + this.topLabelsHeight, this.topLabelsHeight + minLineOffset);
        // The target line is drawn only in ViewController mode, for non-monthly periods, and never
        // for metric index 3.
        if (this.displayMode == DisplayMode.ViewController && this.period != Period.Monthly && this.selectedMetric != 3) {
            canvas.drawLine(this.sidePadding, this.imageTopOffset + bottomBorderForTargetLine, getWidth() - this.sidePadding, this.imageTopOffset + bottomBorderForTargetLine, linePaint);
        }
        // Same mapping for the average; ImageView adds no label offset here but imageTopOffset is
        // added when the path is built.
        float averageLevel = emptyStatesHeight - (effectiveHeight / (this.maxValueRounded / this.averageValue));
        float averageLabelsOffset = this.displayMode == DisplayMode.ImageView ? 0.0f : this.topLabelsHeight;
        float topBorderForAverageLine = Math.max(averageLevel + averageLabelsOffset, averageLabelsOffset + minLineOffset);
        linePaint.setStrokeWidth(3 * density);
        float dashLength = density * 16.0f;
        linePaint.setPathEffect(new DashPathEffect(new float[]{dashLength, dashLength}, 0.0f));
        int lineWidth = getWidth();
        // An ImageView chart with fewer than 8 entries ends the dashed line at the width of its
        // size-1 bars instead of the full view width.
        if (this.displayMode == DisplayMode.ImageView && this.stepsValues.size() < 8) {
            lineWidth = calculateWidth(this.stepsValues.size() - 1);
        }
        Path pathLine = new Path();
        pathLine.moveTo(this.sidePadding, this.imageTopOffset + topBorderForAverageLine);
        pathLine.lineTo(lineWidth - this.sidePadding, topBorderForAverageLine + this.imageTopOffset);
        canvas.drawPath(pathLine, linePaint);
        // The animators start once: clearing animationRequested stops later draws from restarting
        // them, and clearing valuesChanged makes later draws build bars at full height.
        if (this.animationRequested) {
            this.animationRequested = false;
            AnimatorSet animatorSet2 = this.animatorSet;
            if (animatorSet2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("animatorSet");
                throw null;
            }
            animatorSet2.playTogether(this.castleAnimators);
            animatorSet2.start();
        }
        this.valuesChanged = false;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, final int heightMeasureSpec) {
        // Bar spacing is 1/34.5 of the width with an 18 dp label band; ImageView overrides both
        // and sets sidePadding to half the spacing.
        float width = View.MeasureSpec.getSize(widthMeasureSpec);
        this.castleSpacing = width / 34.5f;
        DisplayMetrics displayMetrics = this.screenSize;
        if (displayMetrics == null) {
            Intrinsics.throwUninitializedPropertyAccessException("screenSize");
            throw null;
        }
        this.topLabelsHeight = (int) (18.0f * displayMetrics.density);
        if (this.displayMode == DisplayMode.ImageView) {
            this.castleSpacing = (float) Math.rint(width * 0.05f);
            this.topLabelsHeight = (int) ((float) Math.rint(width * 0.022254f));
            this.sidePadding = this.castleSpacing / 2.0f;
        }
        int maxVisible = this.maxVisibleCastles;
        // Fits maxVisibleCastles bars, the gaps and both paddings into the width: 1000 px in
        // ImageView with 7 bars gives spacing 50, padding 25 and bar width (1000 - 300 - 50)/7 ≈
        // 92.86, and calculateWidth then returns 1000 again.
        this.castleWidth = (width - (maxVisible - 1) * this.castleSpacing - 2 * this.sidePadding) / maxVisible;
        setMeasuredDimension(calculateWidth(-1), View.MeasureSpec.getSize(heightMeasureSpec));
    }

    /**
     * Runs on every draw, so the listener gets a new ChartUpdateEvent each time even if the scale
     * is unchanged; nothing is sent while no listener is set.
     */
    public final void setMaxValueRounded(int value) {
        this.maxValueRounded = value;
        if (this.onCastlesValuesUpdated != null) {
            getOnCastlesValuesUpdated().invoke(this, new ChartUpdateEvent());
        }
    }

    public final void setOnCastlesValuesUpdated(Function2 function2) {
        Intrinsics.checkNotNullParameter(function2, "<set-?>");
        this.onCastlesValuesUpdated = function2;
    }

    /**
     * Stores the index without redrawing, so the chart changes only on the next draw.
     */
    public final void setSelectedMetric(int newSelectedMetric) {
        this.selectedMetric = newSelectedMetric;
    }
}
