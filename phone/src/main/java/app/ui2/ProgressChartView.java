/*
 * Draws a line chart that compares the current period (today by hour, or this week by day) with a
 * reference curve (the average of earlier days, or last week), and animates changes between
 * refreshes. configure sets the size, period and layout metrics and must run first. refreshData
 * rebuilds both value lists from AppPrefs, picks an axis maximum, paints the static layer (header,
 * labels, grid, reference curve) into staticBitmap, and then either starts an animator or draws
 * one finished frame. renderFrame composes each frame over staticBitmap and reveals both curves up
 * to a progress value. buildSmoothPath turns a value list into a curve whose segments are separate
 * contours; refreshData does nothing while animating is true, a flag it sets when it starts an
 * animator.
 */
package app.ui2;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.SizeF;
import android.view.animation.LinearInterpolator;

import java.text.DateFormatSymbols;
import java.time.DayOfWeek;
import java.time.LocalDateTime;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;

import app.billing2.AppPrefs;
import drive.DayRecord;
import drive.HourRecord;
import drive.WeekRecord;
import util.AppUtils;

import kotlin.Pair;
import kotlin.Triple;
import kotlin.collections.CollectionsKt;

public final class ProgressChartView extends androidx.appcompat.widget.AppCompatImageView {

    /**
     * Selects which branch of refreshData fills the value lists and which labels, targets and
     * header text are used; set by configure.
     */
    public TrendsPeriod trendsProgressType;
    public float leftMargin;
    public float bottomMargin;
    public float chartHeight;
    public float topMargin;
    public float labelOffset;
    /**
     * Horizontal distance between neighbouring points, set in refreshData from the reference list
     * so the x axis spans the whole period even while the current list is shorter; e.g. seven
     * weekly points on a 1000 px view with leftMargin 60 give (1000 - 120) / 6 ≈ 146.7 px.
     */
    public float pointSpacing;
    /**
     * Top of the y axis, set by refreshData one axis step above the largest value of both lists;
     * buildSmoothPath divides every value by it.
     */
    public float maxValue;
    /**
     * End point of the current curve, rewritten by refreshData and by each renderFrame call.
     */
    public PointF todayPathEndPoint;
    /**
     * Curve through all current values but the last; refreshData only tests it for null, to force
     * a full animation when no earlier refresh has drawn it.
     */
    public Path previousPath;
    public boolean animating;
    public float lineWidth;
    public float dotSize;
    public int primaryColor;
    public int dotColor;
    public int lineColor;
    public double animationDuration;
    /**
     * Layer with header, x labels, grid and the full reference curve; renderFrame copies it into
     * each new frame, so refreshData must have built it first.
     */
    public Bitmap staticBitmap;
    /**
     * Time of the last configure call; refreshData compares the current date and week with it to
     * decide whether a full animation is needed.
     */
    public LocalDateTime initDate;
    public SizeF viewSize;
    public int dayCount;
    /**
     * Reference values, oldest first: last week's daily totals, or the hourly running average of
     * earlier days.
     */
    public List previousValues;
    /**
     * Current values, oldest first, ending with today or the current hour.
     */
    public List currentValues;
    /**
     * Fixed 30 px band above the chart; unlike the other metrics it is not scaled by display
     * density.
     */
    public final float headerHeight;

    public ProgressChartView(androidx.fragment.app.FragmentActivity mActivity) {
        super(mActivity);
        viewSize = new SizeF(0f, 0f);
        headerHeight = 30f;
        // Placeholder until configure sets how many earlier days the Today average covers.
        dayCount = -1;
        previousValues = new ArrayList();
        currentValues = new ArrayList();
    }

    /**
     * Draws the cached static chart and reveals both curves up to {@code progress}.
     * Bit 2 of {@code defaults} resets {@code valueOffset} to 0, bit 4 resets {@code startIndex} to 0.
     */
    public static void renderFrame(ProgressChartView view, float progress, float valueOffset, int startIndex, int defaults) {
        // Set flag bits stand in for the passed values; refreshData's final call passes 6, so both
        // resets apply and a complete frame is drawn.
        float offset = (defaults & 2) != 0 ? 0.0F : valueOffset;
        if ((defaults & 4) != 0) {
            startIndex = 0;
        }
        // A fresh bitmap per frame; viewSize must already be set by configure, as createBitmap
        // rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap((int) view.viewSize.getWidth(), (int) view.viewSize.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(view.staticBitmap, 0.0F, 0.0F, new Paint());

        // Vertical marker that follows the animation progress
        float markerX = ((view.currentValues.size() - 1 - startIndex) * progress + startIndex) * view.pointSpacing
                + view.leftMargin;
        Paint markerPaint = new Paint();
        markerPaint.setStrokeWidth(view.dotSize / 4.0F);
        markerPaint.setColor(view.dotColor);
        float lineTop = view.headerHeight + view.labelOffset;
        canvas.drawLine(markerX, lineTop, markerX, lineTop + view.chartHeight, markerPaint);

        // The reference curve is cut to as many points as the current list has, so both curves are
        // revealed over the same segments.
        Triple previousResult = view.buildSmoothPath(view.currentValues.size() - 1, view.previousValues);
        Path previousLine = (Path) previousResult.getFirst();
        PointF previousEndPoint = (PointF) previousResult.getThird();

        // Current values with the last one lowered by the animated offset
        ArrayList shiftedValues = new ArrayList<>();
        int lastIndex = view.currentValues.size() - 1;
        for (int i = 0; i < lastIndex; i++) {
            shiftedValues.add(view.currentValues.get(i));
        }
        // An offset running from (new last − old last) down to 0, which is the range of
        // refreshData's single-point animator, moves the last point from the old value to the new
        // one; e.g. old 400, new 500 and offset 100 give 400.
        shiftedValues.add(Float.valueOf(((Number) CollectionsKt.last(view.currentValues)).floatValue() - offset));
        Triple todayResult = view.buildSmoothPath(view.currentValues.size() - 1, shiftedValues);
        Path todayPath = (Path) todayResult.getFirst();
        view.todayPathEndPoint = (PointF) todayResult.getThird();

        Paint previousLinePaint = new Paint();
        previousLinePaint.setColor(view.dotColor);
        previousLinePaint.setStrokeWidth(view.lineWidth);
        previousLinePaint.setStrokeCap(Paint.Cap.ROUND);
        previousLinePaint.setStyle(Paint.Style.STROKE);
        Paint todayLinePaint = new Paint();
        todayLinePaint.setColor(view.primaryColor);
        todayLinePaint.setStrokeWidth(view.lineWidth);
        todayLinePaint.setStrokeCap(Paint.Cap.ROUND);
        todayLinePaint.setStyle(Paint.Style.STROKE);
        Paint outlinePaint = new Paint();
        outlinePaint.setStrokeWidth(view.dotSize / 2.0F);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(Color.BLACK);
        Paint fillPaint = new Paint();
        fillPaint.setStrokeWidth(view.dotSize / 2.0F);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(view.dotColor);
        Paint todayFillPaint = new Paint();
        todayFillPaint.setStrokeWidth(view.dotSize / 2.0F);
        todayFillPaint.setStyle(Paint.Style.FILL);
        todayFillPaint.setColor(view.primaryColor);

        // Share of the overall progress taken by each animated segment
        float progressStep = 1.0F / (view.currentValues.size() - startIndex - 1);

        // The dot starts at the curve's end and is moved only by the segment being revealed; at
        // progress 1 the last segment places it on the end point.
        float[] stepProgress = {previousEndPoint.x, previousEndPoint.y};
        PathMeasure contourMeasure = new PathMeasure(previousLine, false);
        while (contourMeasure.nextContour()) {
        }
        // Each contour is the segment between two neighbouring points, because buildSmoothPath
        // starts a new contour after every segment; each iteration measures one contour and
        // advances with nextContour.
        PathMeasure previousMeasure = new PathMeasure(previousLine, false);
        int pathPointCount = view.currentValues.size() - 1;
        for (int i = 0; i < pathPointCount; i++) {
            float pathLength = previousMeasure.getLength();
            Path segmentPath = new Path();
            float currentProgress;
            // Segments before startIndex are drawn whole; from there on, segment k (counted from
            // startIndex) owns the progress range k * step to (k + 1) * step. With 7 points and
            // startIndex 3, step is 1/3, so progress 0.5 draws segment 4 half way ((0.5 − 1/3) * 3
            // = 0.5) and segment 5 not at all.
            if (i >= startIndex) {
                int adjustedIndex = i - startIndex;
                if (progress <= (adjustedIndex + 1) * progressStep) {
                    float segmentStart = adjustedIndex * progressStep;
                    if (progress >= segmentStart) {
                        currentProgress = (progress - segmentStart) / progressStep;
                        previousMeasure.getPosTan(currentProgress * pathLength, stepProgress, null);
                    } else {
                        currentProgress = 0.0F;
                    }
                } else {
                    currentProgress = 1.0F;
                }
            } else {
                currentProgress = 1.0F;
            }
            // startWithMoveTo true gives each piece its own start point, and a zero length adds
            // nothing to draw.
            previousMeasure.getSegment(0.0F, currentProgress * pathLength, segmentPath, true);
            canvas.drawPath(segmentPath, previousLinePaint);
            previousMeasure.nextContour();
        }
        // The dot is drawn filled and then outlined in black at the position found by the loop.
        canvas.drawCircle(stepProgress[0], stepProgress[1], view.dotSize * 3 / 4.0F, fillPaint);
        canvas.drawCircle(stepProgress[0], stepProgress[1], view.dotSize * 3 / 4.0F, outlinePaint);

        // The current curve is revealed with the same per-segment timing in the primary color,
        // with its own dot.
        float[] todayProgress = {view.todayPathEndPoint.x, view.todayPathEndPoint.y};
        PathMeasure todayMeasure = new PathMeasure(todayPath, false);
        int count = view.currentValues.size() - 1;
        for (int i = 0; i < count; i++) {
            float todayPathLength = todayMeasure.getLength();
            Path todaySegmentPath = new Path();
            float currentProgress;
            if (i >= startIndex) {
                int adjustedIndex = i - startIndex;
                if (progress <= (adjustedIndex + 1) * progressStep) {
                    float segmentStart = adjustedIndex * progressStep;
                    if (progress >= segmentStart) {
                        currentProgress = (progress - segmentStart) / progressStep;
                        todayMeasure.getPosTan(currentProgress * todayPathLength, todayProgress, null);
                    } else {
                        currentProgress = 0.0F;
                    }
                } else {
                    currentProgress = 1.0F;
                }
            } else {
                currentProgress = 1.0F;
            }
            todayMeasure.getSegment(0.0F, currentProgress * todayPathLength, todaySegmentPath, true);
            canvas.drawPath(todaySegmentPath, todayLinePaint);
            todayMeasure.nextContour();
        }
        canvas.drawCircle(todayProgress[0], todayProgress[1], view.dotSize * 3 / 4.0F, todayFillPaint);
        canvas.drawCircle(todayProgress[0], todayProgress[1], view.dotSize * 3 / 4.0F, outlinePaint);

        // Axis values at the top and the middle of the chart
        String maxLabel = AppUtils.formatNumber(view.maxValue, 0);
        Context context = view.getContext();
        Typeface typeface = AppUtils.loadTypeface(context);
        float density = view.getResources().getDisplayMetrics().density;
        Paint axisPaint = new TextPaint();
        axisPaint.setColor(Color.DKGRAY);
        axisPaint.setTypeface(typeface);
        axisPaint.setTextSize(12.0F * density);
        axisPaint.setTextAlign(Paint.Align.LEFT);
        float textOffset = 15 * density;
        canvas.drawText(maxLabel, 0.0F, view.headerHeight + view.labelOffset + textOffset, axisPaint);
        // The middle label sits half the chart height below the top one, which is where
        // buildSmoothPath places maxValue / 2 while bottomMargin is 0.
        String halfLabel = AppUtils.formatNumber(view.maxValue / 2, 0);
        canvas.drawText(halfLabel, 0.0F, view.chartHeight / 2 + (view.headerHeight + view.labelOffset) + textOffset,
                axisPaint);
        view.setImageBitmap(bitmap);
    }

    /**
     * Rebuilds both value lists, maxValue and staticBitmap, then picks how to show the change by
     * comparing with the previous currentValues and maxValue. Needs configure first for viewSize,
     * trendsProgressType, dayCount and initDate.
     */
    public static void refreshData(ProgressChartView view) {
        // Reread even while animating, so a new accent color shows in the next frame drawn.
        view.primaryColor = AppUtils.colorFor(AppPrefs.colorAccent);
        if (!view.animating) {
            // The old list and maximum decide below between a full animation, adding points or
            // moving only the last point.
            List oldValues = view.currentValues;
            float oldMax = view.maxValue;
            TrendsPeriod period = view.trendsProgressType;
            if (period == TrendsPeriod.ThisWeek) {
                LocalDateTime time = LocalDateTime.now();
                // today starts as the current day's 1-based position in the locale's week and,
                // after the adjustment below, is the number of this week's days shown.
                int firstDayValue = WeekFields.of(Locale.getDefault()).getFirstDayOfWeek().getValue();
                int currentWeek = time.get(WeekFields.of(Locale.getDefault()).weekOfWeekBasedYear());
                int today = time.get(WeekFields.of(Locale.getDefault()).dayOfWeek());
                if (firstDayValue == 2) {
                    if (today <= 7) {
                        today--;
                    } else {
                        today = 7;
                    }
                }
                // Zero-filled so days without a matching record stay 0.
                ArrayList weekValues = new ArrayList<>(today);
                for (int i = 0; i < today; i++) {
                    weekValues.add(Float.valueOf(0.0F));
                }
                // dayRecords is read newest first with entry 0 as today, and an entry counts only
                // if its week number equals this week's.
                int count = Math.min(today, AppPrefs.dayRecords.size());
                for (int i = 0; i < count; i++) {
                    float stepValue;
                    if (currentWeek == ((DayRecord) AppPrefs.dayRecords.get(i)).week) {
                        stepValue = ((DayRecord) AppPrefs.dayRecords.get(i)).steps;
                    } else {
                        stepValue = 0.0F;
                    }
                    // The first entry is today, taken from the live counter
                    if (i == 0) {
                        stepValue = AppPrefs.todaySteps;
                    }
                    // mainMetric picks the unit: 0 keeps steps, 1 uses stepsToCalories, 2 uses
                    // stepsToDistance, any other value gives 0; conversion works on the count
                    // truncated to int.
                    switch (AppPrefs.mainMetric) {
                        case 0:
                            break;
                        case 1:
                            stepValue = AppUtils.stepsToCalories((int) stepValue);
                            break;
                        case 2:
                            stepValue = AppUtils.stepsToDistance((int) stepValue);
                            break;
                        default:
                            stepValue = 0.0F;
                    }
                    weekValues.set(i, stepValue);
                }

                // Week number of the same moment one week back, used to accept only entries from
                // last week.
                int lastWeek = time.minusWeeks(1).get(WeekFields.of(Locale.getDefault()).weekOfWeekBasedYear());
                ArrayList lastWeekValues = new ArrayList<>(7);
                for (int i = 0; i < 7; i++) {
                    lastWeekValues.add(Float.valueOf(0.0F));
                }
                int size = lastWeekValues.size();
                for (int i = 0; i < size; i++) {
                    // Last week's days are read from the entries right after this week's, today
                    // onward. The loop stops early when dayRecords runs out, and the remaining days
                    // stay 0.
                    int weekIndex = i + today;
                    if (weekIndex >= AppPrefs.dayRecords.size()) {
                        break;
                    }
                    float stepValue;
                    if (lastWeek == ((DayRecord) AppPrefs.dayRecords.get(weekIndex)).week) {
                        stepValue = ((DayRecord) AppPrefs.dayRecords.get(weekIndex)).steps;
                    } else {
                        stepValue = 0.0F;
                    }
                    switch (AppPrefs.mainMetric) {
                        case 0:
                            break;
                        case 1:
                            stepValue = AppUtils.stepsToCalories((int) stepValue);
                            break;
                        case 2:
                            stepValue = AppUtils.stepsToDistance((int) stepValue);
                            break;
                        default:
                            stepValue = 0.0F;
                    }
                    lastWeekValues.set(i, stepValue);
                }

                // Reversed so both lists run oldest first with today last, the left-to-right order
                // buildSmoothPath draws; e.g. on day 3, [today, yesterday, day 1] becomes [day 1,
                // yesterday, today].
                List weekly = CollectionsKt.toMutableList((List) CollectionsKt.reversed(weekValues));
                view.previousValues = CollectionsKt.toMutableList((List) CollectionsKt.reversed(lastWeekValues));
                view.currentValues = weekly;
            } else if (period == TrendsPeriod.Today) {
                // dayCount bounds how many earlier days are read and is the divisor of their
                // average.
                int days = view.dayCount;
                LocalDateTime time = LocalDateTime.now();
                // At most 24 hour records, newest first, are candidates; the loop cuts the list at
                // the first record of another date, so its final size is also where the earlier
                // days' records begin.
                List todayRecords = CollectionsKt.take((Iterable) AppPrefs.hourRecords, 24);
                int recordCount = todayRecords.size();
                // Keep only the records that belong to the current day
                for (int i = 0; i < recordCount; i++) {
                    HourRecord record = (HourRecord) todayRecords.get(i);
                    if (record.day != time.getDayOfMonth() || record.month != time.getMonthValue() || record.year != time.getYear()) {
                        todayRecords = CollectionsKt.take((Iterable) todayRecords, i);
                        break;
                    }
                }
                ArrayList hourSteps = new ArrayList<>(24);
                for (int i = 0; i < 24; i++) {
                    hourSteps.add(Integer.valueOf(0));
                }
                // Placed by record.hour, so of two records for one hour the one later in the list
                // wins, and hours without a record stay 0.
                for (HourRecord record : (List<HourRecord>) todayRecords) {
                    hourSteps.set(record.hour, record.steps);
                }

                // Running total of today's values per hour
                ArrayList currentToday = new ArrayList<>(24);
                for (int i = 0; i < 24; i++) {
                    currentToday.add(Float.valueOf(0.0F));
                }
                int hourCount = currentToday.size();
                float total = 0.0F;
                // E.g. hourly values 100, 0, 50 become 100, 100, 150: an hour with nothing added
                // repeats the total so far.
                for (int i = 0; i < hourCount; i++) {
                    int steps = ((Number) hourSteps.get(i)).intValue();
                    float stepValue;
                    switch (AppPrefs.mainMetric) {
                        case 0:
                            stepValue = steps;
                            break;
                        case 1:
                            stepValue = AppUtils.stepsToCalories(steps);
                            break;
                        case 2:
                            stepValue = AppUtils.stepsToDistance(steps);
                            break;
                        default:
                            stepValue = 0.0F;
                    }
                    if (stepValue > 0.0F) {
                        currentToday.set(i, total + stepValue);
                        total = ((Number) currentToday.get(i)).floatValue();
                    } else {
                        currentToday.set(i, total);
                    }
                }

                // Hourly values of the previous days
                ArrayList history = new ArrayList<>();
                // idx starts right after today's records and walks hourRecords one day at a time.
                int idx = todayRecords.size();
                // At most dayCount earlier days are read, and fewer when dayRecords holds fewer than
                // dayCount + 1 entries.
                int daysToCheck = Math.min(days + 1, AppPrefs.dayRecords.size());
                int day = 1;
                while (day < daysToCheck) {
                    // Field 6 is Calendar.DAY_OF_YEAR, so checkDate is the current date minus day
                    // days; fields 5, 2 and 1 below are DAY_OF_MONTH, MONTH (0-based, hence + 1)
                    // and YEAR.
                    Calendar checkDate = Calendar.getInstance();
                    checkDate.add(6, -day);
                    ArrayList dayValues = new ArrayList<>(24);
                    for (int i = 0; i < 24; i++) {
                        dayValues.add(Float.valueOf(0.0F));
                    }
                    int logCount = AppPrefs.hourRecords.size();
                    int nextIndex = idx;
                    // This expects hourRecords grouped by day, newest first, starting right after
                    // today's records. The first entry whose date differs ends the checked day,
                    // and the next day resumes from that entry. A day with no entries breaks at
                    // once and stays all zeros.
                    for (; idx < logCount; idx++) {
                        HourRecord recordHour = (HourRecord) AppPrefs.hourRecords.get(idx);
                        if (recordHour.day != checkDate.get(5)) {
                            break;
                        }
                        if (recordHour.month != checkDate.get(2) + 1) {
                            break;
                        }
                        if (recordHour.year != checkDate.get(1)) {
                            break;
                        }
                        switch (AppPrefs.mainMetric) {
                            case 0:
                                dayValues.set(recordHour.hour, (float) recordHour.steps);
                                break;
                            case 1:
                                dayValues.set(recordHour.hour, AppUtils.stepsToCalories(recordHour.steps));
                                break;
                            case 2:
                                dayValues.set(recordHour.hour, AppUtils.stepsToDistance(recordHour.steps));
                                break;
                            default:
                                dayValues.set(recordHour.hour, 0.0F);
                        }
                        // nextIndex counts the matched entries so the next day starts at the first
                        // entry that did not match.
                        nextIndex++;
                    }
                    // Each day read appends a block of 24 values, hour 0 first, so history holds
                    // 24 values per day read.
                    for (Number number : (ArrayList<Number>) dayValues) {
                        history.add(Float.valueOf(number.floatValue()));
                    }
                    day++;
                    idx = nextIndex;
                }

                // Average running total of the previous days
                ArrayList averageValues = new ArrayList<>(24);
                for (int i = 0; i < 24; i++) {
                    averageValues.add(Float.valueOf(0.0F));
                }
                int historySize = history.size();
                // Value i goes to slot 23 − i % 24 and the reverse below moves it back to hour i %
                // 24, so each slot sums one hour over all days; e.g. hour 5 of any day lands in
                // slot 18, then index 5.
                for (int i = 0; i < historySize; i++) {
                    int hour = 23 - i % 24;
                    float sum = ((Number) averageValues.get(hour)).floatValue();
                    averageValues.set(hour, ((Number) history.get(i)).floatValue() + sum);
                }
                Collections.reverse(averageValues);
                int averageCount = averageValues.size();
                float runningTotal = 0.0F;
                for (int i = 0; i < averageCount; i++) {
                    // Sums are divided by dayCount, not by the number of days read, then turned
                    // into a running total like today's; e.g. dayCount 7 with hour sums 700 and
                    // 140 gives 100, then 120.
                    float average = ((Number) averageValues.get(i)).floatValue() / days;
                    if (average > 0.0F) {
                        averageValues.set(i, runningTotal + average);
                        runningTotal = ((Number) averageValues.get(i)).floatValue();
                    } else {
                        averageValues.set(i, runningTotal);
                    }
                }

                // Drop the hours that are still to come
                int hoursLeft = 23 - time.getHour();
                for (int i = 0; i < hoursLeft; i++) {
                    if (currentToday.isEmpty()) {
                        throw new NoSuchElementException("List is empty.");
                    }
                    currentToday.remove(CollectionsKt.getLastIndex(currentToday));
                }
                view.previousValues = averageValues;
                view.currentValues = currentToday;
            }

            UpdateMode updateMode = UpdateMode.None;
            // The axis covers both curves; both lists must be non-empty, as maxOrNull gives null
            // for an empty list and it is unboxed here.
            Float currentMax = CollectionsKt.maxOrNull((Iterable<Float>) view.currentValues);
            float floatValue = currentMax;
            Float previousMax = CollectionsKt.maxOrNull((Iterable<Float>) view.previousValues);
            float max = Math.max(floatValue, previousMax.floatValue());
            int maxInt = (int) max;
            // Axis step depending on the magnitude of the values
            float step;
            if (maxInt >= 0 && maxInt < 10) {
                step = 1.0F;
            } else if (10 <= maxInt && maxInt < 50) {
                step = 5.0F;
            } else if (50 <= maxInt && maxInt < 100) {
                step = 10.0F;
            } else if (100 <= maxInt && maxInt < 500) {
                step = 50.0F;
            } else if (500 <= maxInt && maxInt < 1000) {
                step = 100.0F;
            } else if (1000 <= maxInt && maxInt < 5000) {
                step = 500.0F;
            } else if (5000 <= maxInt && maxInt < 10000) {
                step = 1000.0F;
            } else if (10000 <= maxInt && maxInt < 20000) {
                step = 2000.0F;
            } else if (20000 <= maxInt && maxInt < 50000) {
                step = 5000.0F;
            } else if (50000 <= maxInt && maxInt < 100000) {
                step = 10000.0F;
            } else {
                step = 20000.0F;
            }
            // Rounds to the nearest whole value and goes one step past its multiple of step; e.g.
            // max 3420 uses step 500, 3420 / 500 = 6.84 truncates to 6, giving 3500, and a max of
            // exactly 3500 gives 4000, so the top stays above the data.
            view.maxValue = ((int) ((float) Math.rint(max) / step) + 1) * step;
            WeekFields fields = WeekFields.of(Locale.getDefault());
            // Full when maxValue changed, when a Today chart was configured on another date, or
            // when a ThisWeek chart was configured in another week; otherwise a longer current
            // list adds points, an equal length moves the last point, and a shorter one keeps
            // None.
            if (view.maxValue == oldMax) {
                if (view.trendsProgressType != TrendsPeriod.Today
                        || view.initDate.getYear() == LocalDateTime.now().getYear()
                        && view.initDate.getMonthValue() == LocalDateTime.now().getMonthValue()
                        && view.initDate.getDayOfMonth() == LocalDateTime.now().getDayOfMonth()) {
                    if (view.trendsProgressType != TrendsPeriod.ThisWeek
                            || view.initDate.get(fields.weekOfWeekBasedYear())
                            == LocalDateTime.now().get(fields.weekOfWeekBasedYear())) {
                        if (view.currentValues.size() > oldValues.size()) {
                            updateMode = UpdateMode.AddPoints;
                        } else if (view.currentValues.size() == oldValues.size()) {
                            updateMode = UpdateMode.UpdateCurrentPoint;
                        }
                    } else {
                        updateMode = UpdateMode.Full;
                    }
                } else {
                    updateMode = UpdateMode.Full;
                }
            } else {
                updateMode = UpdateMode.Full;
            }

            // previousPath is set by every refresh below, so null means no earlier refresh has
            // drawn the curves.
            if (view.previousPath == null) {
                updateMode = UpdateMode.Full;
            }

            Bitmap bitmap = Bitmap.createBitmap((int) view.viewSize.getWidth(), (int) view.viewSize.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            ArrayList labels = new ArrayList<>();
            if (view.trendsProgressType == TrendsPeriod.ThisWeek) {
                int dayIndex = 0;
                while (dayIndex < 7) {
                    // getShortWeekdays is indexed by Calendar's day constants, 1 for Sunday to 7
                    // for Saturday, with index 0 not a day, which is why dayIndex is incremented
                    // before the read; only each name's first letter is kept.
                    String[] shortWeekdays = new DateFormatSymbols().getShortWeekdays();
                    dayIndex++;
                    labels.add(String.valueOf(shortWeekdays[dayIndex].charAt(0)));
                }
                // Start the labels on Monday where the locale does
                if (WeekFields.of(Locale.getDefault()).getFirstDayOfWeek() == DayOfWeek.MONDAY) {
                    // Rotates left by one, so Sunday moves from the first to the last label.
                    String firstLabel = (String) labels.get(0);
                    int next;
                    for (int i = 0; i < 6; i = next) {
                        next = i + 1;
                        labels.set(i, labels.get(next));
                    }
                    labels.set(6, firstLabel);
                }
            } else if (view.trendsProgressType == TrendsPeriod.Today) {
                // Eight labels, one for every third of the 24 hourly points.
                labels.add(AppPrefs.is24HourFormat ? "0" : "12 AM");
                labels.add(AppPrefs.is24HourFormat ? "3" : "3 AM");
                labels.add(AppPrefs.is24HourFormat ? "6" : "6 AM");
                labels.add(AppPrefs.is24HourFormat ? "9" : "9 AM");
                labels.add(AppPrefs.is24HourFormat ? "12" : "12 PM");
                labels.add(AppPrefs.is24HourFormat ? "15" : "3 PM");
                labels.add(AppPrefs.is24HourFormat ? "18" : "6 PM");
                labels.add(AppPrefs.is24HourFormat ? "21" : "9 PM");
            }

            // The reference list holds 7 or 24 values, so the divisor is 6 or 23 gaps.
            view.pointSpacing = (view.viewSize.getWidth() - view.leftMargin * 2) / (view.previousValues.size() - 1);
            int baseValue;
            if (view.trendsProgressType == TrendsPeriod.ThisWeek) {
                // Progress toward a target: this week's total from weekRecords, or today's live
                // step count, against the weekly or daily targets.
                baseValue = ((WeekRecord) AppPrefs.weekRecords.get(0)).steps;
            } else {
                baseValue = AppPrefs.todaySteps;
            }
            List targets = CollectionsKt.mutableListOf(new Float[]{(float) AppPrefs.targetWeeklySteps,
                    (float) AppPrefs.weeklyCaloriesTarget, AppPrefs.weeklyDistanceTarget});
            if (view.trendsProgressType == TrendsPeriod.Today) {
                targets = CollectionsKt.mutableListOf(new Float[]{(float) AppPrefs.getDailyStepsTarget(),
                        (float) AppPrefs.getDailyCaloriesTarget(), AppPrefs.getDailyDistanceTarget()});
            }
            List achievedValues = CollectionsKt.mutableListOf(new Float[]{(float) baseValue,
                    AppUtils.stepsToCalories(baseValue), AppUtils.stepsToDistance(baseValue)});
            // Only entry 0 of each list is read after applyMetric, for the percentage.
            AppUtils.applyMetric(targets, AppPrefs.mainMetric);
            AppUtils.applyMetric(achievedValues, AppPrefs.mainMetric);
            // E.g. 6500 achieved against a 10000 target gives 65 and a header ending in ": 65%";
            // zero over a zero target gives NaN and the throw below.
            double percentage = ((Number) achievedValues.get(0)).floatValue()
                    / ((Number) targets.get(0)).floatValue() * 100.0;
            if (Double.isNaN(percentage)) {
                throw new IllegalArgumentException("Cannot round NaN value.");
            }
            // Values beyond the int range clamp to its limits; others round to the nearest int.
            int roundedPercentage = percentage > 2.147483647E09 ? Integer.MAX_VALUE
                    : percentage < -2.147483648E09 ? Integer.MIN_VALUE : (int) Math.round(percentage);
            Resources resources = view.getResources();
            // The header starts with one of two string resources chosen by period.
            int titleId = view.trendsProgressType == TrendsPeriod.ThisWeek ? 2131886283 : 2131886285;
            String header = resources.getString(titleId) + ": " + roundedPercentage + "%";
            Context context = view.getContext();
            Typeface typeface = AppUtils.loadTypeface(context);
            float scale = view.getResources().getDisplayMetrics().density;
            float textSize = 15.0F * scale;
            Paint labelPaint = new TextPaint();
            labelPaint.setTypeface(typeface);
            labelPaint.setTextSize(textSize);
            labelPaint.setColor(Color.GRAY);
            // The baseline sits 10 dp plus one text height below headerHeight, starting at half
            // the left margin.
            PointF headerPoint = new PointF(view.leftMargin / 2, 10 * scale + view.headerHeight + textSize);
            new Paint().setColor(Color.RED);
            canvas.drawText(header, headerPoint.x, headerPoint.y, labelPaint);
            labelPaint.setTextSize(11.0F * scale);
            labelPaint.setColor(Color.GRAY);
            labelPaint.setTextAlign(Paint.Align.CENTER);
            Paint gridPaint = new Paint();
            gridPaint.setStrokeWidth(scale * 1.0F);
            gridPaint.setColor(view.lineColor);
            // One vertical grid line per reference point; Today labels only every third point,
            // ThisWeek labels every point.
            int pointCount = view.previousValues.size();
            for (int i = 0; i < pointCount; i++) {
                float xPos = i * view.pointSpacing + view.leftMargin;
                PointF label = new PointF(xPos, view.viewSize.getHeight() - view.bottomMargin);
                if (view.trendsProgressType == TrendsPeriod.ThisWeek) {
                    canvas.drawText((String) labels.get(i), label.x, label.y, labelPaint);
                } else if (view.trendsProgressType == TrendsPeriod.Today && i % 3 == 0) {
                    // One label every three hours
                    canvas.drawText((String) labels.get(i / 3), label.x, label.y, labelPaint);
                }
                float lineTop = view.headerHeight + view.labelOffset;
                canvas.drawLine(label.x, lineTop, label.x, lineTop + view.chartHeight, gridPaint);
            }

            List previous = view.previousValues;
            // The full reference curve goes into the static layer in lineColor; renderFrame later
            // draws its revealed part over it in dotColor.
            Path previousLine = (Path) view.buildSmoothPath(previous.size() - 1, previous).getFirst();
            List current = view.currentValues;
            // lastIndex size − 2 leaves out the last current point; the end point below comes from
            // the full list.
            view.previousPath = (Path) view.buildSmoothPath(current.size() - 2, current).getFirst();
            view.todayPathEndPoint = (PointF) view.buildSmoothPath(current.size() - 1, current).getThird();
            Paint linePaint = new Paint();
            linePaint.setColor(view.lineColor);
            linePaint.setStrokeWidth(view.lineWidth);
            linePaint.setStrokeCap(Paint.Cap.ROUND);
            linePaint.setStyle(Paint.Style.STROKE);
            canvas.drawPath(previousLine, linePaint);
            view.staticBitmap = bitmap;

            ValueAnimator animator;
            // Case 1 animates progress 0 to 1; case 2 animates only the last point when its value
            // changed; case 3 reveals the points added since the previous refresh. Case 0 and an
            // unchanged last value fall through to one complete frame. Each animator runs
            // animationDuration seconds with a linear interpolator and sets animating before it
            // starts.
            switch (updateMode.ordinal()) {
                case 0:
                    break;
                case 1:
                    animator = ValueAnimator.ofFloat(0.0F, 1.0F);
                    animator.addUpdateListener(new WheelValueUpdateListener(view, 0));
                    animator.addListener(new AnimationResetListener(view, 0));
                    animator.setInterpolator(new LinearInterpolator());
                    animator.setDuration((long) (view.animationDuration * 1000));
                    view.animating = true;
                    animator.start();
                    return;
                case 2:
                    // Animate only the last point from its old value to the new one
                    if (((Number) CollectionsKt.last(oldValues)).floatValue()
                            != ((Number) CollectionsKt.last(view.currentValues)).floatValue()) {
                        animator = ValueAnimator.ofFloat(((Number) CollectionsKt.last(view.currentValues)).floatValue()
                                - ((Number) CollectionsKt.last(oldValues)).floatValue(), 0.0F);
                        animator.addUpdateListener(new WheelValueUpdateListener(view, 1));
                        animator.addListener(new AnimationResetListener(view, 1));
                        animator.setInterpolator(new LinearInterpolator());
                        animator.setDuration((long) (view.animationDuration * 1000));
                        view.animating = true;
                        animator.start();
                        return;
                    }
                    break;
                case 3:
                    // startIndex oldValues.size() − 1 is the old last point; flag 2 zeroes the
                    // offset but keeps that start, so progress 0 shows the old curve and 1 the
                    // whole new one.
                    animator = ValueAnimator.ofFloat(0.0F, 1.0F);
                    // The points that were already drawn stay whole; the new ones are revealed.
                    animator.addUpdateListener(animation -> renderFrame(view, (Float) animation.getAnimatedValue(), 0.0F, oldValues.size() - 1, 2));
                    animator.addListener(new AnimationResetListener(view, 2));
                    animator.setInterpolator(new LinearInterpolator());
                    animator.setDuration((long) (view.animationDuration * 1000));
                    view.animating = true;
                    animator.start();
                    return;
                default:
                    return;
            }
            // Flags 6 reset both offset and start, and progress 1 draws every segment whole.
            renderFrame(view, 1.0F, 0.0F, 0, 6);
        }
    }

    /**
     * Builds a smooth curve through the values up to {@code lastIndex} and returns
     * the path with its start and end points.
     */
    public final Triple buildSmoothPath(int lastIndex, List values) {
        ArrayList points = new ArrayList<>();
        int size = values.size();
        for (int i = 0; i < size; i++) {
            float x = pointSpacing * i + this.leftMargin;
            float ratio = ((Number) values.get(i)).floatValue() / maxValue;
            // maxValue maps to headerHeight + labelOffset and 0 to chartHeight lower, both less
            // bottomMargin; e.g. chartHeight 400, header 30, labelOffset 70 and bottomMargin 0 put
            // half of maxValue at y 300.
            float y = this.chartHeight - ratio * this.chartHeight + this.headerHeight + this.labelOffset - bottomMargin;
            points.add(new PointF(x, y));
            // Points past lastIndex are ignored, so lastIndex size − 2 drops the last value and a
            // larger lastIndex keeps all; at least one value is needed, as points.get(0) below
            // throws on an empty list.
            if (i == lastIndex) {
                break;
            }
        }

        ArrayList controlPointsList = new ArrayList<>();
        ArrayList segments = new ArrayList<>();
        if (points.size() > 2) {
            int last = points.size() - 1;
            int i = 1;
            while (i < last) {
                PointF p0 = (PointF) points.get(i - 1);
                PointF p1 = (PointF) points.get(i);
                i++;
                PointF p2 = (PointF) points.get(i);
                double dx = p1.x - p0.x;
                double exponent = 2;
                PointF c1;
                PointF c2;
                // Mirror the midpoint towards the nearer neighbour around the point
                if ((float) Math.sqrt((float) Math.pow(dx, exponent) + (float) Math.pow(p1.y - p0.y, exponent))
                        <= (float) Math.sqrt((float) Math.pow(p1.x - p2.x, exponent) + (float) Math.pow(p1.y - p2.y, exponent))) {
                    float two = 2;
                    c1 = new PointF((p1.x + p0.x) / two, (p1.y + p0.y) / two);
                    c2 = new PointF(p1.x * two - c1.x, two * p1.y - c1.y);
                } else {
                    float two = 2;
                    c2 = new PointF((p1.x + p2.x) / two, (p1.y + p2.y) / two);
                    c1 = new PointF(p1.x * two - c2.x, two * p1.y - c2.y);
                }
                // Both controls lie on one line through p1, which keeps the curve's direction
                // continuous there; e.g. p0 (0,0), p1 (10,10), p2 (30,10): p0 is nearer, so c1 =
                // (5,5) and c2 = (15,15).
                controlPointsList.add(new Pair(c1, c2));
            }
        }

        int segmentCount = points.size() - 1;
        for (int i = 0; i < segmentCount; i++) {
            // Entry k of controlPointsList belongs to point k + 1, so segment i leaves point i
            // along that point's second control and enters point i + 1 along its first; the outer
            // ends use the endpoints themselves, and with two points the segment is straight.
            PointF segmentStart = i == 0 ? (PointF) points.get(i) : (PointF) ((Pair) controlPointsList.get(i - 1)).getSecond();
            PointF segmentEnd = (PointF) (i == points.size() - 2 ? points.get(i + 1)
                    : ((Pair) controlPointsList.get(i)).getFirst());
            segments.add(new Pair(segmentStart, segmentEnd));
        }

        PointF startPoint = (PointF) points.get(0);
        PointF endPoint = (PointF) points.get(points.size() - 1);
        Path path = new Path();
        path.moveTo(((PointF) points.get(0)).x, ((PointF) points.get(0)).y);
        int pointCount = points.size();
        for (int i = 1; i < pointCount; i++) {
            PointF point = (PointF) points.get(i);
            int previous = i - 1;
            // Equal heights use a straight line so flat runs stay flat; that segment's control
            // pair is then unused.
            if (point.y == ((PointF) points.get(previous)).y) {
                path.lineTo(point.x, point.y);
            } else {
                Pair segment = (Pair) segments.get(previous);
                path.cubicTo(((PointF) segment.getFirst()).x, ((PointF) segment.getFirst()).y,
                        ((PointF) segment.getSecond()).x, ((PointF) segment.getSecond()).y,
                        point.x, point.y);
            }
            // Starting a new contour after each segment is what lets renderFrame measure and
            // reveal one segment per PathMeasure contour.
            path.moveTo(point.x, point.y);
        }
        PathMeasure measure = new PathMeasure(path, false);
        while (measure.nextContour()) {
        }
        // The path with the first and the last point kept.
        return new Triple(path, startPoint, endPoint);
    }

    /**
     * Sets period, dayCount and size and derives the layout metrics from display density; it also
     * resets initDate, so a later refresh forces a full animation only if the date or week changed
     * since this call.
     */
    public final void configure(SizeF viewSize, TrendsPeriod trendsProgressType, int dayCount) {
        this.trendsProgressType = trendsProgressType;
        this.dayCount = dayCount;
        this.viewSize = viewSize;
        float scale = this.getResources().getDisplayMetrics().density;
        this.leftMargin = 20.0F * scale;
        this.bottomMargin = 0.0F * scale;
        this.topMargin = this.leftMargin;
        this.labelOffset = 35.0F * scale;
        // The chart gets the height left after the label band, the top margin and the header.
        this.chartHeight = viewSize.getHeight() - this.labelOffset - this.topMargin - this.headerHeight;
        // 1.5 % of the width, e.g. 15 px on a 1000 px wide view.
        this.lineWidth = viewSize.getWidth() * 0.015F;
        this.dotSize = scale * 8.0F;
        this.initDate = LocalDateTime.now();
        this.primaryColor = AppUtils.colorFor(AppPrefs.colorAccent);
        // Grays at 30 % and 15 % brightness: dotColor for the marker, reference dot and revealed
        // reference line, lineColor for grid and static reference curve.
        this.dotColor = Color.HSVToColor(255, new float[]{0.0F, 0.0F, 0.3F});
        this.lineColor = Color.HSVToColor(255, new float[]{0.0F, 0.0F, 0.15F});
        this.animationDuration = 1.0D;
        this.setBackgroundColor(0);
    }
}
