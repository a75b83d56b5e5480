/*
 * Draws a day's activity as a 24-hour bar chart in a custom Android view. The upper area holds one
 * bar per hour for steps or the chosen main metric, and in Activity mode a lower area holds
 * active-time bars; hour labels every three hours, a scale label and either a header of icons with
 * figures or a one-line peak-hour summary complete the view, depending on displayMode. Calls must
 * come in order: initialize sets display metrics, paints, the data source and the two flags
 * needsDimensionUpdate and shouldAnimate. loadData then fills the 24-slot value and text lists,
 * the day totals and fresh painter and animator lists, and invalidates. The next onDraw sizes the
 * areas, runs drawChart for steps and then for active time under one shared running bar index,
 * starts every collected animator together and clears both flags; bar rectangles in viewCastles
 * outlive later loads, so each new bar animates from its previous top.
 */
package com.seldara.ActivityTracker.Interface;

import util.AppUtils;

import kotlin.math.MathKt;

import app.billing2.AppPrefs;
import app.billing2.ChartData;

import drive.HourRecord;

import app.ui2.CastleUpdateListener2;
import views.HoursDisplayType;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Trace;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Pair;

import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Locale;

public final class CustomHours extends View {
    public static final int INITIAL_STATE;
    /**
     * Y coordinate, in pixels from the view top, of the steps chart's baseline in Activity mode;
     * onDraw sets it to two thirds of the height left after two 35dp headers and two label rows.
     */
    public float castleHeight;
    /**
     * Height of the active-time area, measured up from the bottom edge; onDraw sets it to a third
     * of the height left after two 35dp headers and one label row.
     */
    public float customActivityHeight;
    /**
     * Height of the hour-label row in whole pixels: 14dp, or 18dp in ImageView mode.
     */
    public int labelHeight;
    /**
     * 10dp rounded to pixels; pushes the header icons and the top of the steps chart down from the
     * top edge.
     */
    public int castleTopPadding;
    /**
     * Shared paint for the scale label and the white marker lines of the selected hour; its style,
     * colour and size are set again before each use.
     */
    public Paint paint;
    /**
     * Paint for the header icons, their figures and the peak summary; drawing switches it between
     * STROKE for bitmaps and FILL for text.
     */
    public Paint dataPainter;
    public Paint guidelinesPaint;
    public Paint textPaint;
    /**
     * Source of the hourly records for a day; every initialize replaces it with a new ChartData.
     */
    public ChartData viewModel;
    /**
     * True from initialize until the end of the next onDraw; while set, onDraw recomputes
     * labelHeight and both area heights, and drawChart may build bars and animators.
     */
    public boolean needsDimensionUpdate;
    /**
     * Display metrics cached by initialize; its density turns dp sizes into pixels.
     */
    public DisplayMetrics screenSize;
    /**
     * Hour slot width less 2dp, recomputed on every onDraw from the view width; it also serves as
     * the left and right inset of the hour axis, so hour 0 and hour 23 stay clear of the edges.
     */
    public float castleWidth;
    /**
     * Copied from AppPrefs by initialize; chooses between bare 24-hour labels and AM/PM labels.
     */
    public boolean is24HourFormat;
    /**
     * The point (0, 0) means no tap was recorded, in which case onDraw selects the busiest hour
     * instead.
     */
    public Point lastTappedPosition;
    /**
     * Hour whose figures the Activity header shows. onDraw updates it only when the day has a
     * positive maximum, so otherwise it keeps its previous value, which is 0 after initialize.
     */
    public int castleIndex;
    /**
     * Per-hour values from loadData: the day's step counts, or in ImageView mode the 7-day hourly
     * averages. initialize leaves it empty, and onDraw returns early on an empty list.
     */
    public ArrayList<Float> castleDataValues;
    /**
     * Per-hour step texts; together with the distance and calorie lists below, loadData fills 24
     * slots of each and leaves empty strings for hours without a record.
     */
    public ArrayList castleDataSteps;
    public ArrayList castleDataDistance;
    public ArrayList castleDataCalories;
    /**
     * Active time per hour as floats for the lower chart; loadData stores 0 for any hour with zero
     * steps.
     */
    public ArrayList castleDataActiveTimeValues;
    /**
     * Per-hour active-time texts, indexed like castleDataActiveTimeValues.
     */
    public ArrayList castleDataActiveTime;
    /**
     * Runs all bar animators together; loadData cancels the previous set before replacing it.
     */
    public AnimatorSet animatorSet;
    /**
     * Animators appended by drawChart during the first draw after a load, one per bar and in bar
     * order.
     */
    public ArrayList castleAnimators;
    /**
     * Bar rectangles indexed by draw order: steps bars take 0 to 23 and active-time bars 24 to 47,
     * with only the first 24 in ImageView mode. The list is created once and neither initialize
     * nor loadData clears it, so a reload starts each bar from its old top.
     */
    public ArrayList<RectF> viewCastles;
    /**
     * One Paint per bar, at the same index as viewCastles; loadData empties it and only the
     * animation branch of drawChart refills it.
     */
    public ArrayList<Paint> viewCastlesPainter;
    /**
     * Running bar index shared by both drawChart passes; onDraw resets it to 0 before the first
     * pass.
     */
    public int drawnCastleIndex;
    /**
     * Activity shows the header icons and the active-time chart; ImageView shows the averaged
     * steps chart with a peak summary and no lower chart.
     */
    public HoursDisplayType displayMode;
    /**
     * Day totals formatted by loadData, here and in the next three fields; onDraw shows them in
     * place of per-hour figures when the selected hour has no steps.
     */
    public String totalSteps;
    public String totalDistance;
    public String totalCalories;
    public String totalActiveTime;
    /**
     * Lets the animators start once per initialize: onDraw starts them and then clears this flag.
     */
    public boolean shouldAnimate;
    /**
     * When true, bars are castleWidth / 1.5 wide and guides 1dp wide, all in the major guide
     * colour.
     */
    public boolean compactMode;
    /**
     * Colour of even-hour active-time bars and of the active-time header figure;
     * activeTimeAltColor colours the odd hours.
     */
    public int activeTimeColor;
    public int activeTimeAltColor;
    /**
     * Context passed to the two-argument constructor; the drawing code reads resources, display
     * metrics and typefaces through it.
     */
    public Context hoursContext;

    static {
        INITIAL_STATE = 0;
    }

    /**
     * Rejects a null context or attrs through Intrinsics, then sets the defaults the drawing code
     * reads; initialize still has to run before the view can draw.
     */
    public CustomHours(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(attrs, "attrs");
        this.displayMode = HoursDisplayType.Activity;
        this.totalSteps = "";
        this.totalDistance = "";
        this.totalCalories = "";
        this.totalActiveTime = "";
        this.shouldAnimate = true;
        this.compactMode = true;
        this.activeTimeColor = Color.rgb(218, 230, 166);
        this.activeTimeAltColor = Color.rgb(204, 230, 102);
        this.hoursContext = context;
    }

    /**
     * Draws one chart: chartType 0 uses castleDataValues in the upper area and 1 uses the
     * active-time values in the lower area. Guides, bars and labels share the hour axis x =
     * castleWidth + hour * (canvasWidth - 2 * castleWidth) / 23. Bars come from viewCastles at
     * drawnCastleIndex, which advances once per hour, so the two passes must run in order starting
     * from index 0.
     */
    public final void drawChart(Canvas canvas, int chartType) {
        ArrayList values = this.castleDataValues;
        // Like every such check in this class, this throws UninitializedPropertyAccessException
        // naming the field while it is still null, so drawing before initialize fails at the first
        // unset field.
        if (values == null) {
            Intrinsics.throwUninitializedPropertyAccessException("castleDataValues");
            throw null;
        }
        // baseline is the y where bars stand; for the steps chart in Activity mode it starts as
        // castleHeight.
        float baseline = this.castleHeight;
        Context hoursContext = this.hoursContext;
        if (hoursContext == null) {
            Intrinsics.throwUninitializedPropertyAccessException("hoursContext");
            throw null;
        }
        float density = hoursContext.getResources().getDisplayMetrics().density;
        float spacingDp = 15;
        // Top of the guides and of the bar area: 15dp, plus the 35dp header truncated to whole
        // pixels, plus castleTopPadding. At density 2 with a padding of 20 this is 30 + 70 + 20 =
        // 120.
        float guideTop = spacingDp * density + (int) (35.0F * density) + this.castleTopPadding;
        int evenColor = AppUtils.colorFor(AppPrefs.colorAccent);
        int oddColor = Color.rgb(102, 204, 229);
        // Default scale step, kept only when chartType is 0 and mainMetric is 1.
        int scaleStep = 25;
        float areaTop;
        float areaBottom;
        // ImageView mode uses the full height above the label row, from 25dp down to height -
        // labelHeight, and forces compact bars.
        if (this.displayMode == HoursDisplayType.ImageView) {
            areaBottom = (float) getHeight() - this.labelHeight;
            baseline = (float) getHeight() - this.labelHeight;
            areaTop = density * 25;
            this.compactMode = true;
            // In ImageView mode only the first chart is drawn; types 1 and 2 return before any bar
            // is built, so drawnCastleIndex stops at 24.
            if (chartType == 1 || chartType == 2) {
                return;
            }
            guideTop = areaTop;
        } else {
            areaBottom = baseline;
            areaTop = guideTop;
        }
        // Scale step by chart: for chart 0 it is 25 when mainMetric is 1, 1 when it is 2 and 500
        // otherwise; chart 1 is set to 5 just below.
        if (chartType == 0) {
            int mainMetric = AppPrefs.mainMetric;
            if (mainMetric != 1) {
                if (mainMetric == 2) {
                    scaleStep = 1;
                } else {
                    scaleStep = 500;
                }
            }
        } else {
            scaleStep = 500;
        }
        // The active-time chart stands on height - labelHeight and rises into an area
        // customActivityHeight tall whose top is height - customActivityHeight; its guides start
        // at that top.
        if (chartType == 1) {
            values = this.castleDataActiveTimeValues;
            if (values == null) {
                Intrinsics.throwUninitializedPropertyAccessException("castleDataActiveTimeValues");
                throw null;
            }
            areaBottom = this.customActivityHeight;
            areaTop = getHeight() - areaBottom;
            baseline = (float) getHeight() - this.labelHeight;
            guideTop = getHeight() - areaBottom;
            evenColor = this.activeTimeColor;
            oddColor = this.activeTimeAltColor;
            scaleStep = 5;
        }
        // Maximum over all values, starting from 0, so negative entries are ignored and an empty
        // list leaves 0.
        int size = values.size();
        float maxValue = 0.0f;
        for (int index = 0; index < size; index++) {
            if (((Number) values.get(index)).floatValue() > maxValue) {
                maxValue = ((Number) values.get(index)).floatValue();
            }
        }
        // For chart 0 the maximum is truncated to int and converted the same way as the bars
        // below. It then feeds scaleMax, which sits above it: 1234 with step 500 gives 1500, an
        // exact 1000 also gives 1500, and 0 gives a single step, so the ratio below never divides
        // by zero.
        if (chartType == 0) {
            int mainMetric = AppPrefs.mainMetric;
            if (mainMetric == 1) {
                maxValue = AppUtils.stepsToCalories((int) maxValue);
            } else if (mainMetric == 2) {
                maxValue = AppUtils.stepsToDistance((int) maxValue);
            }
        }
        // Round the scale up to the next multiple of the step
        int scaleMax = ((int) maxValue / scaleStep + 1) * scaleStep;
        // Guide colours: ordinary hours take the minor colour and hours 6, 12 and 18 the major
        // one; in compact mode every guide takes the major colour.
        int minorGuideColor = Color.rgb(19, 19, 19);
        int majorGuideColor = Color.rgb(38, 38, 38);
        int guideHour = 0;
        while (guideHour < 24) {
            // Example: a canvas 1080 wide and castleWidth 41 give a slot of 43.39, so hour 0 sits
            // at x 41 and hour 23 at 1039, leaving castleWidth free at each edge.
            float guideX = (canvas.getWidth() - 2 * this.castleWidth) / 23.0f * guideHour + this.castleWidth;
            Paint paint1 = this.guidelinesPaint;
            if (paint1 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("guidelinesPaint");
                throw null;
            }
            paint1.setStyle(Paint.Style.FILL);
            Paint paint2 = this.guidelinesPaint;
            if (paint2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("guidelinesPaint");
                throw null;
            }
            paint2.setAntiAlias(true);
            Paint paint3 = this.guidelinesPaint;
            if (paint3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("guidelinesPaint");
                throw null;
            }
            float strokeWidth;
            // Compact guides are 1dp thin lines; otherwise each guide is as wide as a bar and
            // forms a background column behind it.
            if (this.compactMode) {
                DisplayMetrics screenSize = this.screenSize;
                if (screenSize == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("screenSize");
                    throw null;
                }
                strokeWidth = 1 * screenSize.density;
            } else {
                strokeWidth = this.castleWidth;
            }
            paint3.setStrokeWidth(strokeWidth);
            if (guideHour != 6 && guideHour != 12 && guideHour != 18 && !this.compactMode) {
                Paint paint4 = this.guidelinesPaint;
                if (paint4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("guidelinesPaint");
                    throw null;
                }
                paint4.setColor(minorGuideColor);
            } else {
                Paint paint5 = this.guidelinesPaint;
                if (paint5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("guidelinesPaint");
                    throw null;
                }
                paint5.setColor(majorGuideColor);
            }
            Paint paint6 = this.guidelinesPaint;
            if (paint6 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("guidelinesPaint");
                throw null;
            }
            // The guide is a rounded rectangle centred on guideX, one stroke width wide, reaching
            // from guideTop down to baseline.
            float guideLeft = guideX - paint6.getStrokeWidth() / 2;
            Paint paint7 = this.guidelinesPaint;
            if (paint7 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("guidelinesPaint");
                throw null;
            }
            float guideRight = paint7.getStrokeWidth() / 2 + guideX;
            RectF rectF = new RectF(guideLeft, guideTop, guideRight, baseline);
            DisplayMetrics screenSize1 = this.screenSize;
            if (screenSize1 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("screenSize");
                throw null;
            }
            float radius = 8 * screenSize1.density;
            Paint paint8 = this.guidelinesPaint;
            if (paint8 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("guidelinesPaint");
                throw null;
            }
            canvas.drawRoundRect(rectF, radius, radius, paint8);
            guideHour++;
        }
        // One bar per hour; hours past the end of values count as 0.
        for (int hour = 0; hour < 24; hour++) {
            float value;
            if (hour < values.size()) {
                value = ((Number) values.get(hour)).floatValue();
            } else {
                value = 0.0f;
            }
            // Chart 0 shows the main metric, so each step count goes through the same conversion
            // as the maximum did.
            if (chartType == 0) {
                int mainMetric = AppPrefs.mainMetric;
                if (mainMetric == 1) {
                    value = AppUtils.stepsToCalories((int) value);
                } else if (mainMetric == 2) {
                    value = AppUtils.stepsToDistance((int) value);
                }
            }
            float barWidth = this.compactMode ? this.castleWidth / 1.5f : this.castleWidth;
            // ratio is the bar's share of the scale; because scaleMax lies above the maximum, a
            // positive bar stays shorter than the full area height.
            float ratio = value / scaleMax;
            // The bar is centred on the same hour axis as its guide.
            float barLeft = (canvas.getWidth() - 2 * this.castleWidth) / 23.0f * hour + this.castleWidth - barWidth / 2.0f;
            // Chart 1 passes its area height in areaBottom; the other charts measure from guideTop
            // down to areaBottom.
            float areaHeight = chartType == 1 ? areaBottom : areaBottom - guideTop;
            float targetTop;
            // Zero values sit flat on baseline. Otherwise the top is areaTop + areaHeight * (1 -
            // ratio), kept no lower than areaTop + areaHeight. Example: areaTop 120, areaHeight
            // 400, value 750 and scaleMax 1500 give ratio 0.5 and a top of 320.
            if (value == 0.0f) {
                targetTop = baseline;
            } else {
                targetTop = Math.min(areaHeight - ratio * areaHeight + areaTop, areaHeight + areaTop);
            }
            // Paints and animators are built only on the first draw after initialize and loadData;
            // later frames reuse the stored rectangles and paints and only repaint them.
            if (this.needsDimensionUpdate && this.shouldAnimate) {
                Paint castlePaint = new Paint();
                castlePaint.setStyle(Paint.Style.FILL);
                castlePaint.setAntiAlias(true);
                castlePaint.setAlpha(255);
                // Colours alternate by hour: even hours take evenColor and odd hours oddColor.
                if (hour % 2 == 0) {
                    castlePaint.setColor(evenColor);
                } else {
                    castlePaint.setColor(oddColor);
                }
                // Appending keeps painters aligned with drawnCastleIndex, because loadData emptied
                // the list and both passes append in index order.
                ArrayList painters = this.viewCastlesPainter;
                if (painters == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewCastlesPainter");
                    throw null;
                }
                painters.add(castlePaint);
                // When a rectangle already exists at this index from an earlier load, its old top
                // becomes the start and it is moved to the new position; otherwise a new
                // zero-height rectangle is added at baseline and the bar grows from there.
                ArrayList castles = this.viewCastles;
                float startTop;
                reuse: {
                    if (castles != null) {
                        int castleCount = castles.size();
                        int currentIndex = this.drawnCastleIndex;
                        if (castleCount > currentIndex) {
                            ArrayList castles1 = this.viewCastles;
                            if (castles1 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("viewCastles");
                                throw null;
                            }
                            startTop = ((RectF) castles1.get(currentIndex)).top;
                            ArrayList castles2 = this.viewCastles;
                            if (castles2 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("viewCastles");
                                throw null;
                            }
                            castles2.set(this.drawnCastleIndex, new RectF(barLeft, startTop, barWidth + barLeft, baseline));
                            break reuse;
                        }
                    }
                    ArrayList castles3 = this.viewCastles;
                    if (castles3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("viewCastles");
                        throw null;
                    }
                    castles3.add(new RectF(barLeft, baseline, barWidth + barLeft, baseline));
                    startTop = baseline;
                }
                ArrayList animators = this.castleAnimators;
                if (animators == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("castleAnimators");
                    throw null;
                }
                int animatedIndex = this.drawnCastleIndex;
                // collapsing is true when the bar moves and its target is the baseline, that is, a
                // bar that had height and now has no value.
                boolean collapsing = startTop - targetTop != 0.0f && targetTop == baseline;
                Context hoursContext1 = this.hoursContext;
                if (hoursContext1 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("hoursContext");
                    throw null;
                }
                // minHeight is 15dp in pixels, the same spacing used in guideTop.
                float minHeight = hoursContext1.getResources().getDisplayMetrics().density * spacingDp;
                float endTop = baseline - minHeight;
                // endTop is the target unless the target lies less than minHeight above baseline
                // and differs from the start; the bar then stops at baseline - minHeight. Example:
                // minHeight 30 and baseline 500 make a target of 490 end at 470, while a target of
                // 300 ends at 300.
                if (!(targetTop > endTop) || targetTop == startTop) {
                    endTop = targetTop;
                }
                ArrayList castles4 = this.viewCastles;
                if (castles4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewCastles");
                    throw null;
                }
                // The animator runs a float from startTop to endTop on the bar's RectF under the
                // property name scaleY, 500 ms long with an accelerate-decelerate curve.
                ObjectAnimator animator = ObjectAnimator.ofFloat(castles4.get(animatedIndex), "scaleY", new float[]{startTop, endTop});
                long duration;
                // A move of exactly minHeight makes the bar's paint fully transparent and the
                // animation instant; for example a new bar at baseline 500 whose target is 470
                // with minHeight 30.
                if (Math.abs(targetTop - startTop) == minHeight) {
                    ArrayList painters1 = this.viewCastlesPainter;
                    if (painters1 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("viewCastlesPainter");
                        throw null;
                    }
                    ((Paint) painters1.get(animatedIndex)).setAlpha(0);
                    duration = 0L;
                } else {
                    duration = 500L;
                }
                animator.setDuration(duration);
                animator.setInterpolator(new AccelerateDecelerateInterpolator());
                // The update listener receives collapsing, this view, the bar index, baseline and
                // minHeight.
                animator.addUpdateListener(new CastleUpdateListener2(collapsing, this, animatedIndex, baseline, minHeight));
                animators.add(animator);
            }
            // A bar is skipped only when its value is not positive and its rectangle already lies
            // flat on baseline; a zero bar whose rectangle top is not yet on baseline is still
            // drawn.
            draw: {
                if (!(value > 0.0f)) {
                    ArrayList castles5 = this.viewCastles;
                    if (castles5 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("viewCastles");
                        throw null;
                    }
                    if (((RectF) castles5.get(this.drawnCastleIndex)).top == baseline) {
                        break draw;
                    }
                }
                ArrayList castles6 = this.viewCastles;
                if (castles6 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewCastles");
                    throw null;
                }
                RectF castleRect = (RectF) castles6.get(this.drawnCastleIndex);
                DisplayMetrics screenSize2 = this.screenSize;
                if (screenSize2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("screenSize");
                    throw null;
                }
                float castleRadius = 8.0f * screenSize2.density;
                ArrayList painters2 = this.viewCastlesPainter;
                if (painters2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("viewCastlesPainter");
                    throw null;
                }
                canvas.drawRoundRect(castleRect, castleRadius, castleRadius, (Paint) painters2.get(this.drawnCastleIndex));
            }
            // Advances for every hour, drawn or not, so the active-time pass starts at 24.
            this.drawnCastleIndex++;
        }
        // Labels fall every three hours from 3 to 21; hour 0 and the hours between get an empty
        // string and are not drawn. With is24HourFormat the text is the bare hour, otherwise AM or
        // PM is added, so 15 becomes 3 PM.
        for (int labelHour = 0; labelHour < 24; labelHour++) {
            String hourToString = "";
            if (labelHour != 3) {
                if (labelHour != 6) {
                    if (labelHour == 9) {
                        if (this.is24HourFormat) {
                            hourToString = "9";
                        } else {
                            hourToString = "9 AM";
                        }
                    } else if (labelHour == 12) {
                        if (this.is24HourFormat) {
                            hourToString = "12";
                        } else {
                            hourToString = "12 PM";
                        }
                    } else if (labelHour == 15) {
                        if (this.is24HourFormat) {
                            hourToString = "15";
                        } else {
                            hourToString = "3 PM";
                        }
                    } else if (labelHour == 18) {
                        if (this.is24HourFormat) {
                            hourToString = "18";
                        } else {
                            hourToString = "6 PM";
                        }
                    } else if (labelHour == 21) {
                        if (this.is24HourFormat) {
                            hourToString = "21";
                        } else {
                            hourToString = "9 PM";
                        }
                    }
                } else if (this.is24HourFormat) {
                    hourToString = "6";
                } else {
                    hourToString = "6 AM";
                }
            } else if (this.is24HourFormat) {
                hourToString = "3";
            } else {
                hourToString = "3 AM";
            }
            Rect rect = new Rect();
            float labelTextSize;
            // Activity mode uses 12dp text; otherwise the size follows the view height, so a
            // height of 200 gives rint(15.17) = 15.
            if (this.displayMode == HoursDisplayType.Activity) {
                DisplayMetrics screenSize3 = this.screenSize;
                if (screenSize3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("screenSize");
                    throw null;
                }
                labelTextSize = 12.0f * screenSize3.density;
            } else {
                labelTextSize = (float) Math.rint(getHeight() * 0.07585f);
            }
            Paint paint9 = this.textPaint;
            if (paint9 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("textPaint");
                throw null;
            }
            paint9.setStyle(Paint.Style.FILL);
            Paint paint10 = this.textPaint;
            if (paint10 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("textPaint");
                throw null;
            }
            paint10.setAntiAlias(true);
            Paint paint11 = this.textPaint;
            if (paint11 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("textPaint");
                throw null;
            }
            paint11.setColor(Color.GRAY);
            Paint paint12 = this.textPaint;
            if (paint12 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("textPaint");
                throw null;
            }
            paint12.setTextSize(labelTextSize);
            Paint paint13 = this.textPaint;
            if (paint13 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("textPaint");
                throw null;
            }
            Context hoursContext2 = this.hoursContext;
            if (hoursContext2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("hoursContext");
                throw null;
            }
            paint13.setTypeface(AppUtils.loadTypeface(hoursContext2));
            Paint paint14 = this.textPaint;
            if (paint14 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("textPaint");
                throw null;
            }
            // The measured bounds centre the label on its hour: labelX is the hour's axis x minus
            // half the text width.
            paint14.getTextBounds(hourToString, 0, hourToString.length(), rect);
            float labelX = (canvas.getWidth() - 2 * this.castleWidth) / 23 * labelHour + this.castleWidth - rect.width() / 2.0f;
            // In ImageView mode the text baseline is lifted by half the space the text leaves in
            // the label row; in Activity mode it sits on the bottom edge. Example: labelHeight 36
            // and a text height of 20 give an offset of 8.
            int labelOffset = this.displayMode == HoursDisplayType.ImageView ? (this.labelHeight - rect.height()) / 2 : 0;
            if (!Intrinsics.areEqual(hourToString, "")) {
                float labelY = (float) getHeight() - labelOffset;
                Paint paint15 = this.textPaint;
                if (paint15 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("textPaint");
                    throw null;
                }
                canvas.drawText(hourToString, labelX, labelY, paint15);
            }
        }
        // Scale label: scaleMax as plain digits at the left edge, 12dp below guideTop, in 11dp
        // text whose colour depends on displayMode; each pass draws its own label at its own
        // guideTop.
        Paint paint16 = this.paint;
        if (paint16 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("paint");
            throw null;
        }
        paint16.setStyle(Paint.Style.FILL);
        Paint paint17 = this.paint;
        if (paint17 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("paint");
            throw null;
        }
        paint17.setAntiAlias(true);
        Paint paint18 = this.paint;
        if (paint18 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("paint");
            throw null;
        }
        paint18.setColor(this.displayMode != HoursDisplayType.Activity ? -12303292 : -7829368);
        Paint paint19 = this.paint;
        if (paint19 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("paint");
            throw null;
        }
        DisplayMetrics screenSize4 = this.screenSize;
        if (screenSize4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("screenSize");
            throw null;
        }
        paint19.setTextSize(11 * screenSize4.density);
        String scaleLabel = String.valueOf(scaleMax);
        DisplayMetrics screenSize5 = this.screenSize;
        if (screenSize5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("screenSize");
            throw null;
        }
        float scaleLabelY = 12 * screenSize5.density + guideTop;
        Paint paint20 = this.paint;
        if (paint20 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("paint");
            throw null;
        }
        canvas.drawText(scaleLabel, 0.0f, scaleLabelY, paint20);
    }

    /**
     * Returns the largest castleDataValues entry and its index over the first count entries, where
     * count 0 means the whole list. Only a strictly larger value replaces the current one, so ties
     * keep the first index and a list with no positive entry gives (0, 0). Example: [0, 5, 9, 9]
     * gives (9, 2). count must not exceed the list size.
     */
    public final Pair findMaxEntry(int count) {
        if (count == 0) {
            Collection values = this.castleDataValues;
            if (values == null) {
                Intrinsics.throwUninitializedPropertyAccessException("castleDataValues");
                throw null;
            }
            count = values.size();
        }
        float maxValue = 0.0f;
        int maxIndex = 0;
        for (int index = 0; index < count; index++) {
            ArrayList values1 = this.castleDataValues;
            if (values1 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("castleDataValues");
                throw null;
            }
            if (((Number) values1.get(index)).floatValue() > maxValue) {
                ArrayList values2 = this.castleDataValues;
                if (values2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("castleDataValues");
                    throw null;
                }
                maxValue = ((Number) values2.get(index)).floatValue();
                maxIndex = index;
            }
        }
        return new Pair(Float.valueOf(maxValue), Integer.valueOf(maxIndex));
    }

    /**
     * Prepares the view for a load in requestedMode: caches display metrics, empties
     * castleDataValues so onDraw draws nothing until loadData runs, clears any tap, raises both
     * flags so the next draw rebuilds paints and animators, and creates a new ChartData. Paints
     * and viewCastles are created only while still null, so they and the bar tops survive repeated
     * calls. It needs hoursContext, which only the two-argument constructor sets.
     */
    public final void initialize(HoursDisplayType requestedMode) {
        Context hoursContext = this.hoursContext;
        if (hoursContext == null) {
            Intrinsics.throwUninitializedPropertyAccessException("hoursContext");
            throw null;
        }
        DisplayMetrics displayMetrics = hoursContext.getResources().getDisplayMetrics();
        Intrinsics.checkNotNullExpressionValue(displayMetrics, "getDisplayMetrics(...)");
        this.screenSize = displayMetrics;
        this.castleDataValues = new ArrayList();
        this.is24HourFormat = AppPrefs.is24HourFormat;
        this.castleIndex = 0;
        this.lastTappedPosition = new Point(0, 0);
        this.needsDimensionUpdate = true;
        this.shouldAnimate = true;
        this.displayMode = requestedMode;
        // Example: density 2.75 gives 27.5, rounded to 28 pixels.
        this.castleTopPadding = Math.round(getResources().getDisplayMetrics().density * 10.0f);
        this.viewModel = new ChartData();
        if (this.viewCastles == null) {
            this.viewCastles = new ArrayList();
        }
        if (this.paint == null) {
            this.paint = new Paint();
        }
        if (this.dataPainter == null) {
            this.dataPainter = new Paint();
        }
        if (this.guidelinesPaint == null) {
            this.guidelinesPaint = new Paint();
        }
        if (this.textPaint == null) {
            this.textPaint = new Paint();
        }
    }

    /**
     * Fills every per-hour list for day dayIndex from viewModel, computes the day totals, resets
     * the painter and animator lists and invalidates. It leaves needsDimensionUpdate and
     * shouldAnimate as they are; drawChart reads a painter for every bar and refills the emptied
     * list only while both are true, so initialize has to run before each load.
     */
    public final void loadData(int dayIndex) {
        // Only the ChartData query is traced, under the section name CustomHours.
        Trace.beginSection("CustomHours");
        ChartData chartData = this.viewModel;
        if (chartData == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        }
        Collection hoursForDay = chartData.getHoursForDay(dayIndex);
        Trace.endSection();
        // Every list starts with 24 slots holding 0 or an empty string, so hours without a record
        // stay zero and set(hour) below stays in range for up to 24 records.
        ArrayList valuesList = new ArrayList<>(24);
        for (int slot = 0; slot < 24; slot++) {
            valuesList.add(Float.valueOf(0.0f));
        }
        this.castleDataValues = valuesList;
        ArrayList stepsList = new ArrayList<>(24);
        for (int slot = 0; slot < 24; slot++) {
            stepsList.add("");
        }
        this.castleDataSteps = stepsList;
        ArrayList distanceList = new ArrayList<>(24);
        for (int slot = 0; slot < 24; slot++) {
            distanceList.add("");
        }
        this.castleDataDistance = distanceList;
        ArrayList caloriesList = new ArrayList<>(24);
        for (int slot = 0; slot < 24; slot++) {
            caloriesList.add("");
        }
        this.castleDataCalories = caloriesList;
        ArrayList activeTimeValuesList = new ArrayList<>(24);
        for (int slot = 0; slot < 24; slot++) {
            activeTimeValuesList.add(Float.valueOf(0.0f));
        }
        this.castleDataActiveTimeValues = activeTimeValuesList;
        ArrayList activeTimeList = new ArrayList<>(24);
        for (int slot = 0; slot < 24; slot++) {
            activeTimeList.add("");
        }
        this.castleDataActiveTime = activeTimeList;
        int size = hoursForDay.size();
        int hour = 0;
        int stepsSum = 0;
        float activeTimeSum = 0.0f;
        // Record i fills slot i, so the records are taken to be in hour order.
        while (hour < size) {
            ArrayList records = (ArrayList) hoursForDay;
            int steps = ((HourRecord) records.get(hour)).steps;
            float activeTime = ((HourRecord) records.get(hour)).time;
            // The sums use the raw values before active time is zeroed, so the active-time total
            // includes time from hours with no steps while those hours show 0.
            stepsSum += steps;
            activeTimeSum += activeTime;
            if (steps == 0) {
                activeTime = 0.0f;
            }
            ArrayList values = this.castleDataValues;
            if (values == null) {
                Intrinsics.throwUninitializedPropertyAccessException("castleDataValues");
                throw null;
            }
            float stepsValue = steps;
            values.set(hour, stepsValue);
            ArrayList activeTimeValues = this.castleDataActiveTimeValues;
            if (activeTimeValues == null) {
                Intrinsics.throwUninitializedPropertyAccessException("castleDataActiveTimeValues");
                throw null;
            }
            activeTimeValues.set(hour, activeTime);
            // Distance and calories are derived from each hour's steps and kept only as texts:
            // distance with 1 decimal, steps and calories with none.
            float distance = AppUtils.stepsToDistance(steps);
            float calories = AppUtils.stepsToCalories(steps);
            ArrayList stepsTexts = this.castleDataSteps;
            if (stepsTexts == null) {
                Intrinsics.throwUninitializedPropertyAccessException("castleDataSteps");
                throw null;
            }
            stepsTexts.set(hour, AppUtils.formatNumber(stepsValue, 0));
            ArrayList distanceTexts = this.castleDataDistance;
            if (distanceTexts == null) {
                Intrinsics.throwUninitializedPropertyAccessException("castleDataDistance");
                throw null;
            }
            distanceTexts.set(hour, AppUtils.formatNumber(distance, 1));
            ArrayList caloriesTexts = this.castleDataCalories;
            if (caloriesTexts == null) {
                Intrinsics.throwUninitializedPropertyAccessException("castleDataCalories");
                throw null;
            }
            caloriesTexts.set(hour, AppUtils.formatNumber(calories, 0));
            ArrayList activeTimeTexts = this.castleDataActiveTime;
            if (activeTimeTexts == null) {
                Intrinsics.throwUninitializedPropertyAccessException("castleDataActiveTime");
                throw null;
            }
            activeTimeTexts.set(hour, AppUtils.formatNumber(activeTime, 0));
            hour++;
        }
        if (this.displayMode == HoursDisplayType.ImageView) {
            // Average each hour of the day over the last 7 days (168 hours)
            ArrayList hourTotals = new ArrayList<>(24);
            for (int slot = 0; slot < 24; slot++) {
                hourTotals.add(Float.valueOf(0.0f));
            }
            ArrayList weekRecords = new ArrayList<>();
            // lastHour is today at 23:00, the newest hour of the walk.
            LocalDateTime lastHour = LocalDateTime.now().with(LocalTime.of(23, 0, 0));
            // With no saved records the walk is skipped and every hour total stays 0.
            if (!((Collection) AppPrefs.hourRecords).isEmpty()) {
                int recordIndex = 0;
                // Walks 168 hours backwards from 23:00 today and expects AppPrefs.hourRecords
                // ordered newest first. The index only advances when a record matches the hour and
                // day of month of the current step, and it stays on the last record once the list
                // is used up. Hours without a matching record get an all-zero HourRecord.
                for (int hoursBack = 0; hoursBack < 168; hoursBack++) {
                    HourRecord hourRecord = (HourRecord) AppPrefs.hourRecords.get(recordIndex);
                    LocalDateTime time = lastHour.minusHours(hoursBack);
                    match: {
                        // A record matches on hour and day of month only; month and year are not
                        // compared.
                        if (hourRecord.hour == time.getHour()) {
                            int dayOfMonth = time.getDayOfMonth();
                            if (hourRecord.day == dayOfMonth) {
                                int recordCount = ((Collection) AppPrefs.hourRecords).size();
                                int nextIndex = recordIndex + 1;
                                if (recordCount == nextIndex) {
                                    break match;
                                }
                                recordIndex = nextIndex;
                                break match;
                            }
                        }
                        hourRecord = new HourRecord(0, 0, 0.0f, time.getHour(), time.getDayOfMonth(),
                                time.getDayOfWeek().getValue(),
                                time.get(WeekFields.of(Locale.getDefault()).weekOfWeekBasedYear()),
                                time.getMonthValue(), time.getYear());
                    }
                    // weekRecords ends with 168 entries, one per hour, newest first.
                    weekRecords.add(hourRecord);
                }
                int recordsSize = weekRecords.size();
                // Index i belongs to hour 23 - i % 24 of some day, since the walk starts at 23:00
                // and steps back one hour at a time; index 30, for instance, adds to slot 17.
                for (int index = 0; index < recordsSize; index++) {
                    int slot = 23 - index % 24;
                    hourTotals.set(slot, ((Number) hourTotals.get(slot)).floatValue() + ((HourRecord) weekRecords.get(index)).steps);
                }
            }
            int totalsSize = hourTotals.size();
            for (int slot = 0; slot < totalsSize; slot++) {
                ArrayList values = this.castleDataValues;
                if (values == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("castleDataValues");
                    throw null;
                }
                // Every slot is divided by 7. With an empty hourRecords all 24 averages are 0.
                // Only castleDataValues is replaced: the per-hour texts and the totals still come
                // from the loaded day.
                values.set(slot, ((Number) hourTotals.get(slot)).floatValue() / 7.0f);
            }
        }
        // Totals come from the loaded day even in ImageView mode. Active time, calories and
        // distance are rounded before formatting, calories to whole numbers and distance to 1
        // decimal, with calories and distance derived from the summed steps.
        this.totalSteps = AppUtils.formatNumber(stepsSum, 0);
        this.totalActiveTime = AppUtils.formatNumber(AppUtils.round(activeTimeSum, 0), 0);
        this.totalCalories = AppUtils.formatNumber(AppUtils.round(AppUtils.stepsToCalories(stepsSum), 0), 0);
        this.totalDistance = AppUtils.formatNumber(AppUtils.round(AppUtils.stepsToDistance(stepsSum), 1), 1);
        if (this.viewCastles == null) {
            this.viewCastles = new ArrayList();
        }
        // Cancelling the previous set stops any bar still animating before its animator list is
        // replaced.
        AnimatorSet animatorSet = this.animatorSet;
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        // Fresh, empty lists: the next draw with both flags set appends one painter and one
        // animator per bar.
        this.viewCastlesPainter = new ArrayList();
        this.animatorSet = new AnimatorSet();
        this.castleAnimators = new ArrayList();
        invalidate();
    }

    /**
     * Lays out and paints the whole view: bar width from the current width, area heights on the
     * first draw after initialize, both chart passes, the selected-hour marker, the header for the
     * mode, and finally the one-time start of the bar animators.
     */
    @Override // android.view.View
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        // Example: width 1080 at density 2.75 gives slots of 46.96 and castleWidth 41.46.
        float slotWidth = getWidth() / 23.0f;
        DisplayMetrics screenSize = this.screenSize;
        if (screenSize == null) {
            Intrinsics.throwUninitializedPropertyAccessException("screenSize");
            throw null;
        }
        this.castleWidth = slotWidth - screenSize.density * 2.0f;
        ArrayList values = this.castleDataValues;
        if (values == null) {
            Intrinsics.throwUninitializedPropertyAccessException("castleDataValues");
            throw null;
        }
        // Nothing is drawn until loadData has filled the values; right after initialize the list
        // is empty.
        if (values.isEmpty()) {
            return;
        }
        Context hoursContext = this.hoursContext;
        if (hoursContext == null) {
            Intrinsics.throwUninitializedPropertyAccessException("hoursContext");
            throw null;
        }
        int headerHeight = (int) (hoursContext.getResources().getDisplayMetrics().density * 35.0f);
        // Label height and area heights are computed only while needsDimensionUpdate is set, so a
        // later size change keeps the old heights until initialize runs again. Example: height
        // 1000 at density 2 gives a header of 70, labelHeight 28, castleHeight (1000 - 140 - 56) *
        // 2/3 = 536 and customActivityHeight (1000 - 140 - 28) / 3 = 277.3.
        if (this.needsDimensionUpdate) {
            DisplayMetrics screenSize1 = this.screenSize;
            if (screenSize1 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("screenSize");
                throw null;
            }
            float density = screenSize1.density;
            this.labelHeight = (int) (14.0f * density);
            if (this.displayMode == HoursDisplayType.ImageView) {
                this.labelHeight = (int) (18.0f * density);
            }
            int height = getHeight();
            int headersHeight = headerHeight * 2;
            int labelsHeight = this.labelHeight;
            this.castleHeight = (height - headersHeight - labelsHeight - labelsHeight) * 0.6666667f;
            this.customActivityHeight = (getHeight() - headersHeight - this.labelHeight) * 0.33333334f;
        }
        // Resetting the shared index before the two passes keeps steps bars at 0 to 23 and
        // active-time bars at 24 to 47 on every frame.
        this.drawnCastleIndex = 0;
        drawChart(canvas, 0);
        drawChart(canvas, 1);
        Point point = this.lastTappedPosition;
        if (point == null) {
            Intrinsics.throwUninitializedPropertyAccessException("lastTappedPosition");
            throw null;
        }
        // A tapped position of (0, 0) counts as no tap.
        boolean noTap = point.equals(0, 0);
        Context hoursContext1 = this.hoursContext;
        if (hoursContext1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("hoursContext");
            throw null;
        }
        float density = hoursContext1.getResources().getDisplayMetrics().density;
        int topHeader = (int) (35.0f * density);
        // slot is the same hour spacing the chart passes use, so the tapped hour lines up with a
        // drawn bar.
        float slot = (canvas.getWidth() - this.castleWidth * 2) / 23.0f;
        Point point2 = this.lastTappedPosition;
        if (point2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("lastTappedPosition");
            throw null;
        }
        // A tap maps to the hour whose bar centre, castleWidth + hour * slot, is nearest, clamped
        // to 0..23. Example: castleWidth 41, slot 43.4 and x 500 give hour 11.
        int tappedIndex = Math.max(0, Math.min(Math.round((point2.x - this.castleWidth) / slot), 23));
        Paint paint1 = this.paint;
        if (paint1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("paint");
            throw null;
        }
        Paint.Style fill = Paint.Style.FILL;
        paint1.setStyle(fill);
        Paint paint2 = this.paint;
        if (paint2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("paint");
            throw null;
        }
        DisplayMetrics screenSize2 = this.screenSize;
        if (screenSize2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("screenSize");
            throw null;
        }
        paint2.setStrokeWidth(screenSize2.density * 2);
        Paint paint3 = this.paint;
        if (paint3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("paint");
            throw null;
        }
        paint3.setAntiAlias(true);
        Paint paint4 = this.paint;
        if (paint4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("paint");
            throw null;
        }
        paint4.setColor(Color.WHITE);
        // Without a tap the selected hour is the busiest one, the first index holding the maximum.
        Pair maxEntry = findMaxEntry(0);
        float maxValue = ((Number) maxEntry.getFirst()).floatValue();
        int maxIndex = ((Number) maxEntry.getSecond()).intValue();
        if (noTap) {
            tappedIndex = maxIndex;
        }
        // The marker and castleIndex update only in Activity mode and only when the day has a
        // positive maximum; an all-zero day leaves castleIndex untouched.
        if (maxValue != 0.0f && this.displayMode == HoursDisplayType.Activity) {
            if (!noTap) {
                maxIndex = tappedIndex;
            }
            this.castleIndex = maxIndex;
            float lineX = slot * maxIndex + this.castleWidth;
            ArrayList values1 = this.castleDataValues;
            if (values1 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("castleDataValues");
                throw null;
            }
            // The marker is two white 2dp lines at the hour's axis x: one from the top of the
            // steps chart down to its baseline castleHeight, one from the label row up to the top
            // of the active-time area. Neither is drawn for an hour with no steps.
            if (((Number) values1.get(maxIndex)).floatValue() > 0.0f) {
                float upperTop = 15 * density + topHeader + this.castleTopPadding;
                float upperBottom = this.castleHeight;
                Paint paint5 = this.paint;
                if (paint5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("paint");
                    throw null;
                }
                canvas.drawLine(lineX, upperTop, lineX, upperBottom, paint5);
                float lowerTop = getHeight() - this.labelHeight;
                float lowerBottom = getHeight() - this.customActivityHeight;
                Paint paint6 = this.paint;
                if (paint6 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("paint");
                    throw null;
                }
                canvas.drawLine(lineX, lowerTop, lineX, lowerBottom, paint6);
            }
        }
        ArrayList stepsTexts = this.castleDataSteps;
        if (stepsTexts == null) {
            Intrinsics.throwUninitializedPropertyAccessException("castleDataSteps");
            throw null;
        }
        // Texts for the selected hour; an hour with no steps shows the day totals instead, so an
        // all-zero day keeps castleIndex 0 and shows totals.
        String stepsText = (String) stepsTexts.get(this.castleIndex);
        ArrayList caloriesTexts = this.castleDataCalories;
        if (caloriesTexts == null) {
            Intrinsics.throwUninitializedPropertyAccessException("castleDataCalories");
            throw null;
        }
        String caloriesText = (String) caloriesTexts.get(this.castleIndex);
        ArrayList distanceTexts = this.castleDataDistance;
        if (distanceTexts == null) {
            Intrinsics.throwUninitializedPropertyAccessException("castleDataDistance");
            throw null;
        }
        String distanceText = (String) distanceTexts.get(this.castleIndex);
        ArrayList activeTimeTexts = this.castleDataActiveTime;
        if (activeTimeTexts == null) {
            Intrinsics.throwUninitializedPropertyAccessException("castleDataActiveTime");
            throw null;
        }
        String activeTimeText = (String) activeTimeTexts.get(this.castleIndex);
        ArrayList values2 = this.castleDataValues;
        if (values2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("castleDataValues");
            throw null;
        }
        if (((Number) values2.get(this.castleIndex)).floatValue() == 0.0f) {
            stepsText = this.totalSteps;
            caloriesText = this.totalCalories;
            distanceText = this.totalDistance;
            activeTimeText = this.totalActiveTime;
        }
        // Put the main metric in the first slot
        int mainMetric = AppPrefs.mainMetric;
        String swap;
        // mainMetric 1 swaps steps and calories and 2 swaps steps and distance, so stepsText holds
        // the main metric for the first header slot.
        if (mainMetric == 1) {
            swap = caloriesText;
            caloriesText = stepsText;
            stepsText = swap;
        } else if (mainMetric == 2) {
            swap = distanceText;
            distanceText = stepsText;
            stepsText = swap;
        }
        HoursDisplayType mode = this.displayMode;
        if (mode == HoursDisplayType.Activity) {
            Paint paint7 = this.dataPainter;
            if (paint7 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("dataPainter");
                throw null;
            }
            paint7.setAntiAlias(true);
            Paint paint8 = this.dataPainter;
            if (paint8 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("dataPainter");
                throw null;
            }
            paint8.setStrokeWidth(0.0f);
            Paint paint9 = this.dataPainter;
            if (paint9 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("dataPainter");
                throw null;
            }
            Context hoursContext2 = this.hoursContext;
            if (hoursContext2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("hoursContext");
                throw null;
            }
            paint9.setTypeface(AppUtils.loadTypeface(hoursContext2));
            Paint paint10 = this.dataPainter;
            if (paint10 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("dataPainter");
                throw null;
            }
            float dataTextSize = 19;
            DisplayMetrics screenSize3 = this.screenSize;
            if (screenSize3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("screenSize");
                throw null;
            }
            paint10.setTextSize(screenSize3.density * dataTextSize);
            // lowerArea is the height between the steps baseline and the active-time area, where
            // the active-time figure is centred.
            float lowerArea = getHeight() - this.castleHeight - this.customActivityHeight;
            // inScaled false keeps the icon sheet at its stored pixel size, so the crop offsets
            // below are exact pixels.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inScaled = false;
            Context hoursContext3 = this.hoursContext;
            if (hoursContext3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("hoursContext");
                throw null;
            }
            Bitmap iconSheet = AppUtils.loadMetricIcons(hoursContext3, options, false);
            Context hoursContext4 = this.hoursContext;
            if (hoursContext4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("hoursContext");
                throw null;
            }
            // Icons are cut from a strip of four squares, each max(round(density), 2) * 35 pixels
            // wide: density 2.75 gives 105-pixel icons drawn at 105 / 1.4 = 75 pixels. The strip
            // must hold four icons in width and one in height, or Bitmap.createBitmap throws.
            int iconSize = (int) (Math.max(Math.round(hoursContext4.getResources().getDisplayMetrics().density), 2) * 35.0);
            int drawSize = (int) (iconSize / 1.4f);
            Bitmap stepsIcon = Bitmap.createBitmap(iconSheet, 0, 0, iconSize, iconSize);
            Intrinsics.checkNotNullExpressionValue(stepsIcon, "createBitmap(...)");
            Bitmap caloriesIcon = Bitmap.createBitmap(iconSheet, iconSize, 0, iconSize, iconSize);
            Intrinsics.checkNotNullExpressionValue(caloriesIcon, "createBitmap(...)");
            Bitmap distanceIcon = Bitmap.createBitmap(iconSheet, iconSize * 2, 0, iconSize, iconSize);
            Intrinsics.checkNotNullExpressionValue(distanceIcon, "createBitmap(...)");
            Bitmap activeTimeIcon = Bitmap.createBitmap(iconSheet, iconSize * 3, 0, iconSize, iconSize);
            Intrinsics.checkNotNullExpressionValue(activeTimeIcon, "createBitmap(...)");
            // The icon order follows the text swap above: metric 1 shows calories, steps,
            // distance; metric 2 shows distance, calories, steps; any other value shows steps,
            // calories, distance.
            int iconMetric = AppPrefs.mainMetric;
            Bitmap firstIcon;
            Bitmap secondIcon;
            Bitmap thirdIcon;
            if (iconMetric == 1) {
                firstIcon = caloriesIcon;
                secondIcon = stepsIcon;
                thirdIcon = distanceIcon;
            } else if (iconMetric == 2) {
                thirdIcon = stepsIcon;
                secondIcon = caloriesIcon;
                firstIcon = distanceIcon;
            } else {
                firstIcon = stepsIcon;
                secondIcon = caloriesIcon;
                thirdIcon = distanceIcon;
            }
            float iconDrawSize = drawSize;
            // The three header items sit a quarter of the width apart, the first icon ending at
            // width / 4. Example: width 1080 and icon 75 put the icons at x 195, 465 and 735, each
            // castleTopPadding below the top.
            float firstLeft = getWidth() / 4.0f - iconDrawSize;
            float firstTop = this.castleTopPadding + 0.0f;
            float firstRight = firstLeft + iconDrawSize;
            float firstBottom = firstTop + iconDrawSize;
            Paint paint11 = this.dataPainter;
            if (paint11 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("dataPainter");
                throw null;
            }
            paint11.setColor(Color.WHITE);
            Paint paint12 = this.dataPainter;
            if (paint12 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("dataPainter");
                throw null;
            }
            Paint.Style stroke = Paint.Style.STROKE;
            paint12.setStyle(stroke);
            RectF firstRect = new RectF(firstLeft, firstTop, firstRight, firstBottom);
            Paint paint13 = this.dataPainter;
            if (paint13 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("dataPainter");
                throw null;
            }
            canvas.drawBitmap(firstIcon, (Rect) null, firstRect, paint13);
            DisplayMetrics screenSize4 = this.screenSize;
            if (screenSize4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("screenSize");
                throw null;
            }
            float density1 = screenSize4.density;
            // Each figure starts 6dp right of its icon, with its baseline 7.5dp / 1.4 above the
            // icon bottom.
            float firstTextX = 6.0f * density1 + firstRight;
            float firstTextY = firstBottom - density1 * 7.5f / 1.4f;
            Paint paint14 = this.dataPainter;
            if (paint14 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("dataPainter");
                throw null;
            }
            // Figures use the accent colour while icons are drawn with white STROKE settings.
            paint14.setColor(AppUtils.colorFor(AppPrefs.colorAccent));
            Paint paint15 = this.dataPainter;
            if (paint15 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("dataPainter");
                throw null;
            }
            paint15.setStyle(fill);
            Paint paint16 = this.dataPainter;
            if (paint16 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("dataPainter");
                throw null;
            }
            canvas.drawText(stepsText, firstTextX, firstTextY, paint16);
            float secondLeft = getWidth() / 4.0f + firstLeft;
            float secondTop = this.castleTopPadding + 0.0f;
            float secondRight = secondLeft + iconDrawSize;
            float secondBottom = secondTop + iconDrawSize;
            Paint paint17 = this.dataPainter;
            if (paint17 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("dataPainter");
                throw null;
            }
            paint17.setColor(Color.WHITE);
            Paint paint18 = this.dataPainter;
            if (paint18 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("dataPainter");
                throw null;
            }
            paint18.setStyle(stroke);
            RectF secondRect = new RectF(secondLeft, secondTop, secondRight, secondBottom);
            Paint paint19 = this.dataPainter;
            if (paint19 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("dataPainter");
                throw null;
            }
            canvas.drawBitmap(secondIcon, (Rect) null, secondRect, paint19);
            DisplayMetrics screenSize5 = this.screenSize;
            if (screenSize5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("screenSize");
                throw null;
            }
            float density2 = screenSize5.density;
            float secondTextX = 6.0f * density2 + secondRight;
            float secondTextY = secondBottom - density2 * 7.5f / 1.4f;
            Paint paint20 = this.dataPainter;
            if (paint20 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("dataPainter");
                throw null;
            }
            Context hoursContext5 = this.hoursContext;
            if (hoursContext5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("hoursContext");
                throw null;
            }
            paint20.setTypeface(AppUtils.loadTypeface(hoursContext5));
            Paint paint21 = this.dataPainter;
            if (paint21 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("dataPainter");
                throw null;
            }
            DisplayMetrics screenSize6 = this.screenSize;
            if (screenSize6 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("screenSize");
                throw null;
            }
            paint21.setTextSize(screenSize6.density * dataTextSize);
            Paint paint22 = this.dataPainter;
            if (paint22 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("dataPainter");
                throw null;
            }
            paint22.setColor(AppUtils.colorFor(AppPrefs.colorAccent));
            Paint paint23 = this.dataPainter;
            if (paint23 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("dataPainter");
                throw null;
            }
            paint23.setStyle(fill);
            Paint paint24 = this.dataPainter;
            if (paint24 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("dataPainter");
                throw null;
            }
            canvas.drawText(caloriesText, secondTextX, secondTextY, paint24);
            float thirdLeft = getWidth() / 4.0f + secondLeft;
            float thirdTop = this.castleTopPadding + 0.0f;
            float thirdRight = thirdLeft + iconDrawSize;
            float thirdBottom = thirdTop + iconDrawSize;
            Paint paint25 = this.dataPainter;
            if (paint25 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("dataPainter");
                throw null;
            }
            paint25.setColor(Color.WHITE);
            Paint paint26 = this.dataPainter;
            if (paint26 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("dataPainter");
                throw null;
            }
            paint26.setStyle(stroke);
            RectF thirdRect = new RectF(thirdLeft, thirdTop, thirdRight, thirdBottom);
            Paint paint27 = this.dataPainter;
            if (paint27 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("dataPainter");
                throw null;
            }
            canvas.drawBitmap(thirdIcon, (Rect) null, thirdRect, paint27);
            DisplayMetrics screenSize7 = this.screenSize;
            if (screenSize7 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("screenSize");
                throw null;
            }
            float density3 = screenSize7.density;
            float thirdTextX = 6.0f * density3 + thirdRight;
            float thirdTextY = thirdBottom - density3 * 7.5f / 1.4f;
            Paint paint28 = this.dataPainter;
            if (paint28 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("dataPainter");
                throw null;
            }
            Context hoursContext6 = this.hoursContext;
            if (hoursContext6 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("hoursContext");
                throw null;
            }
            paint28.setTypeface(AppUtils.loadTypeface(hoursContext6));
            Paint paint29 = this.dataPainter;
            if (paint29 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("dataPainter");
                throw null;
            }
            DisplayMetrics screenSize8 = this.screenSize;
            if (screenSize8 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("screenSize");
                throw null;
            }
            paint29.setTextSize(screenSize8.density * dataTextSize);
            Paint paint30 = this.dataPainter;
            if (paint30 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("dataPainter");
                throw null;
            }
            paint30.setColor(AppUtils.colorFor(AppPrefs.colorAccent));
            Paint paint31 = this.dataPainter;
            if (paint31 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("dataPainter");
                throw null;
            }
            paint31.setStyle(fill);
            Paint paint32 = this.dataPainter;
            if (paint32 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("dataPainter");
                throw null;
            }
            canvas.drawText(distanceText, thirdTextX, thirdTextY, paint32);
            // The active-time item places its icon so it ends at the horizontal centre, with its
            // middle halfway down lowerArea below castleHeight and shifted by castleTopPadding.
            // drawSize / 2 is integer division, so 75 gives 37.
            float fourthLeft = getWidth() / 2.0f - iconDrawSize;
            float fourthTop = lowerArea / 2 + this.castleHeight - drawSize / 2 + this.castleTopPadding;
            float fourthRight = fourthLeft + iconDrawSize;
            float fourthBottom = iconDrawSize + fourthTop;
            Paint paint33 = this.dataPainter;
            if (paint33 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("dataPainter");
                throw null;
            }
            paint33.setColor(Color.WHITE);
            Paint paint34 = this.dataPainter;
            if (paint34 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("dataPainter");
                throw null;
            }
            paint34.setStyle(stroke);
            RectF fourthRect = new RectF(fourthLeft, fourthTop, fourthRight, fourthBottom);
            Paint paint35 = this.dataPainter;
            if (paint35 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("dataPainter");
                throw null;
            }
            canvas.drawBitmap(activeTimeIcon, (Rect) null, fourthRect, paint35);
            DisplayMetrics screenSize9 = this.screenSize;
            if (screenSize9 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("screenSize");
                throw null;
            }
            float density4 = screenSize9.density;
            float fourthTextX = 6.0f * density4 + fourthRight;
            float fourthTextY = fourthBottom - 7.5f * density4 / 1.4f;
            Paint paint36 = this.dataPainter;
            if (paint36 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("dataPainter");
                throw null;
            }
            Context hoursContext7 = this.hoursContext;
            if (hoursContext7 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("hoursContext");
                throw null;
            }
            paint36.setTypeface(AppUtils.loadTypeface(hoursContext7));
            Paint paint37 = this.dataPainter;
            if (paint37 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("dataPainter");
                throw null;
            }
            DisplayMetrics screenSize10 = this.screenSize;
            if (screenSize10 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("screenSize");
                throw null;
            }
            paint37.setTextSize(dataTextSize * screenSize10.density);
            Paint paint38 = this.dataPainter;
            if (paint38 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("dataPainter");
                throw null;
            }
            // The active-time figure takes activeTimeColor, the same colour as the even
            // active-time bars.
            paint38.setColor(this.activeTimeColor);
            Paint paint39 = this.dataPainter;
            if (paint39 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("dataPainter");
                throw null;
            }
            paint39.setStyle(fill);
            Paint paint40 = this.dataPainter;
            if (paint40 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("dataPainter");
                throw null;
            }
            canvas.drawText(activeTimeText, fourthTextX, fourthTextY, paint40);
        } else if (mode == HoursDisplayType.ImageView) {
            ArrayList values3 = this.castleDataValues;
            if (values3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("castleDataValues");
                throw null;
            }
            // In ImageView mode castleDataValues holds the 7-day averages, so the summary names
            // the hour with the highest average, the earliest one on ties.
            Pair peakEntry = findMaxEntry(values3.size());
            float peakValue = ((Number) peakEntry.getFirst()).floatValue();
            int peakHour = ((Number) peakEntry.getSecond()).intValue();
            // formatHour gives the default text; with the 24-hour setting the text is the bare
            // hour plus :00, so 7 becomes 7:00.
            String peakHourText = AppUtils.formatHour(peakHour);
            if (AppPrefs.is24HourFormat) {
                peakHourText = peakHour + ":00";
            }
            // Three candidate values in the order steps, calories, distance: steps rounded to the
            // nearest integer, calories and distance computed from the truncated average.
            ArrayList peakValues = new ArrayList<>(3);
            for (int index = 0; index < 3; index++) {
                peakValues.add("");
            }
            Context hoursContext2 = this.hoursContext;
            if (hoursContext2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("hoursContext");
                throw null;
            }
            peakValues.set(0, AppUtils.formatNumber(MathKt.roundToInt(peakValue), 0));
            Context hoursContext3 = this.hoursContext;
            if (hoursContext3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("hoursContext");
                throw null;
            }
            int peakSteps = (int) peakValue;
            peakValues.set(1, AppUtils.formatNumber((int) AppUtils.stepsToCalories(peakSteps), 0));
            peakValues.set(2, AppUtils.formatNumber(AppUtils.stepsToDistance(peakSteps), 1));
            // Unit names in the same order, lowercased in the default locale; distance shows KM
            // when metricSystem is set.
            ArrayList unitNames = new ArrayList<>(3);
            for (int index = 0; index < 3; index++) {
                unitNames.add("");
            }
            Context hoursContext4 = this.hoursContext;
            if (hoursContext4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("hoursContext");
                throw null;
            }
            String firstUnit = hoursContext4.getResources().getString(2131886266);
            Intrinsics.checkNotNullExpressionValue(firstUnit, "getString(...)");
            Locale locale = Locale.getDefault();
            Intrinsics.checkNotNullExpressionValue(locale, "getDefault(...)");
            String firstUnitLower = firstUnit.toLowerCase(locale);
            Intrinsics.checkNotNullExpressionValue(firstUnitLower, "toLowerCase(...)");
            unitNames.set(0, firstUnitLower);
            Context hoursContext5 = this.hoursContext;
            if (hoursContext5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("hoursContext");
                throw null;
            }
            String secondUnit = hoursContext5.getResources().getString(2131886118);
            Intrinsics.checkNotNullExpressionValue(secondUnit, "getString(...)");
            Locale locale1 = Locale.getDefault();
            Intrinsics.checkNotNullExpressionValue(locale1, "getDefault(...)");
            String secondUnitLower = secondUnit.toLowerCase(locale1);
            Intrinsics.checkNotNullExpressionValue(secondUnitLower, "toLowerCase(...)");
            unitNames.set(1, secondUnitLower);
            String distanceUnit;
            if (AppPrefs.metricSystem) {
                distanceUnit = "KM";
            } else {
                Context hoursContext6 = this.hoursContext;
                if (hoursContext6 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("hoursContext");
                    throw null;
                }
                String distanceUnitName = hoursContext6.getResources().getString(2131886219);
                Intrinsics.checkNotNullExpressionValue(distanceUnitName, "getString(...)");
                Locale locale2 = Locale.getDefault();
                Intrinsics.checkNotNullExpressionValue(locale2, "getDefault(...)");
                distanceUnit = distanceUnitName.toLowerCase(locale2);
                Intrinsics.checkNotNullExpressionValue(distanceUnit, "toLowerCase(...)");
            }
            unitNames.set(2, distanceUnit);
            // The same call with the same metric is applied to values and units, keeping each
            // value beside its own unit; slot 0 of each then goes into the summary.
            AppUtils.applyMetric(peakValues, AppPrefs.mainMetric);
            AppUtils.applyMetric(unitNames, AppPrefs.mainMetric);
            Object peakValueText = peakValues.get(0);
            Object peakUnitText = unitNames.get(0);
            // The summary is a star, the peak hour, a colon, the value and its unit, drawn in 15dp
            // gray text 10dp from the left and 17dp from the top.
            String summary = "★ " + peakHourText + ": " + peakValueText + " " + peakUnitText;
            DisplayMetrics screenSize3 = this.screenSize;
            if (screenSize3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("screenSize");
                throw null;
            }
            float density1 = screenSize3.density;
            float summaryX = 10.0f * density1;
            float summaryY = 17.0f * density1;
            Paint paint41 = this.dataPainter;
            if (paint41 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("dataPainter");
                throw null;
            }
            paint41.setAntiAlias(true);
            Paint paint42 = this.dataPainter;
            if (paint42 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("dataPainter");
                throw null;
            }
            Context hoursContext7 = this.hoursContext;
            if (hoursContext7 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("hoursContext");
                throw null;
            }
            paint42.setTypeface(AppUtils.loadTypeface(hoursContext7));
            Paint paint43 = this.dataPainter;
            if (paint43 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("dataPainter");
                throw null;
            }
            DisplayMetrics screenSize4 = this.screenSize;
            if (screenSize4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("screenSize");
                throw null;
            }
            paint43.setTextSize(15 * screenSize4.density);
            Paint paint44 = this.dataPainter;
            if (paint44 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("dataPainter");
                throw null;
            }
            paint44.setStyle(Paint.Style.FILL);
            Paint paint45 = this.dataPainter;
            if (paint45 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("dataPainter");
                throw null;
            }
            paint45.setColor(Color.GRAY);
            Paint paint46 = this.dataPainter;
            if (paint46 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("dataPainter");
                throw null;
            }
            canvas.drawText(summary, summaryX, summaryY, paint46);
        }
        // Clearing the flag ends the rebuild: later frames redraw the stored bars without adding
        // painters or animators.
        this.needsDimensionUpdate = false;
        // The animators collected during this frame's passes start together once; shouldAnimate
        // then stays false until initialize sets it again.
        if (this.shouldAnimate) {
            AnimatorSet animatorSet = this.animatorSet;
            if (animatorSet == null) {
                Intrinsics.throwUninitializedPropertyAccessException("animatorSet");
                throw null;
            }
            ArrayList animators = this.castleAnimators;
            if (animators == null) {
                Intrinsics.throwUninitializedPropertyAccessException("castleAnimators");
                throw null;
            }
            animatorSet.playTogether(animators);
            AnimatorSet animatorSet2 = this.animatorSet;
            if (animatorSet2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("animatorSet");
                throw null;
            }
            animatorSet2.start();
            this.shouldAnimate = false;
        }
    }

    /**
     * Leaves touch handling to View and returns its result.
     */
    @Override // android.view.View
    public final boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Only calls super: hoursContext stays null and the fields the other constructor sets keep
     * their Java defaults, so initialize throws at its hoursContext check.
     */
    public CustomHours(Context context) {
        super(context);
    }
}
