/*
 * Custom view that draws a row of seven progress rings with day labels; each ring fills and
 * changes hue according to its entry in progressValues, scaled by animationProgress. onDraw reads
 * progressValues, dayLabels and selectedDay, and needs paint, the three paths and textBoundsRect
 * set beforehand or it throws an uninitialized-property exception. Each day reuses the same Path
 * and Paint objects, resetting or restyling them before drawing, so settings from one day are
 * overwritten by the next. A ring whose value reaches 1 also gets an animated check mark.
 */
package app.ui2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;

import app.billing2.ChartData;
import util.AppUtils;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class WeekProgressView extends View {

    public static final int INITIAL_VALUE;
    public Path checkPath;
    public Path circlePath;
    /**
     * Read as strings at indexes 0 to 6, so it needs seven entries whenever progressValues is
     * non-empty.
     */
    public ArrayList dayLabels;
    public Paint paint;
    public Path progressPath;
    /**
     * Fraction of each day's goal: 0 draws no arc, 1 a full ring, and 1 or more adds the check
     * mark. An empty list skips drawing; otherwise it needs seven entries.
     */
    public ArrayList<Float> progressValues;
    /**
     * Day index 0 to 6 whose label gets the highlight color; any other value highlights no day.
     */
    public int selectedDay;
    public Rect textBoundsRect;
    public ChartData weekModel;
    /**
     * Scales every arc sweep and the check-mark strokes; the check-mark math treats it as a value
     * from 0 to 1.
     */
    public float animationProgress;
    public long startTime;

    static {
        INITIAL_VALUE = 0;
    }

    public WeekProgressView(Context context) {
        super(context);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        AppUtils.log("CustomWeek");
        super.onDraw(canvas);
        // Returns before touching any other field, so an empty list draws nothing even if the
        // paths or paint are unset.
        if (progressValues.size() == 0) {
            return;
        }
        // Sizes are dp times density: 20 dp side margin, 15 dp ring radius and 4 dp progress
        // stroke, with the remaining width split into seven equal columns. With density 2 and a
        // 1080 px view the margin is 40 px and each column (1080 - 80) / 7 ≈ 142.9 px wide.
        float f = getResources().getDisplayMetrics().density;
        float f2 = 20.0f * f;
        float width = (getWidth() - (f2 * 2)) / 7.0f;
        float f3 = 15.0f * f;
        float f4 = 4.0f * f;
        int i = 0;
        while (i < 7) {
            // Ring center is the middle of column i, about 40 + 71.4 = 111.4 px for day 0 in that
            // example. Its y is the radius plus half the stroke, 17 dp, so the thick arc's top
            // edge touches the top of the view.
            float f5 = ((i * width) + f2) + (width / 2.0f);
            float f6 = (f4 / 2.0f) + f3;
            // Reset on each day so the outline holds only the current circle.
            Path path = circlePath;
            if (path == null) {
                Intrinsics.throwUninitializedPropertyAccessException("circlePath");
                throw null;
            }
            path.reset();
            Path path2 = circlePath;
            if (path2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("circlePath");
                throw null;
            }
            // Thin 1 dp outline of the full circle in dark gray, drawn before and so beneath the
            // progress arc.
            path2.addCircle(f5, f6, f3, Path.Direction.CW);
            Paint paint = this.paint;
            if (paint == null) {
                Intrinsics.throwUninitializedPropertyAccessException("paint");
                throw null;
            }
            paint.setColor(Color.DKGRAY);
            Paint paint2 = this.paint;
            if (paint2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("paint");
                throw null;
            }
            paint2.setStrokeWidth(f * 1.0f);
            Paint paint3 = this.paint;
            if (paint3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("paint");
                throw null;
            }
            paint3.setStrokeCap(Paint.Cap.BUTT);
            Paint paint4 = this.paint;
            if (paint4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("paint");
                throw null;
            }
            paint4.setStyle(Paint.Style.STROKE);
            Paint paint5 = this.paint;
            if (paint5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("paint");
                throw null;
            }
            paint5.setAntiAlias(true);
            Path path3 = circlePath;
            if (path3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("circlePath");
                throw null;
            }
            Paint paint6 = this.paint;
            if (paint6 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("paint");
                throw null;
            }
            canvas.drawPath(path3, paint6);
            Path path4 = progressPath;
            if (path4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("progressPath");
                throw null;
            }
            path4.reset();
            Path path5 = progressPath;
            if (path5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("progressPath");
                throw null;
            }
            // The arc starts at 90 degrees, the bottom of the circle, and runs clockwise for value
            // × 360 × animationProgress degrees; a value of 0.5 at full animation gives a half
            // ring ending at the top.
            path5.addArc(f5 - f3, f6 - f3, f3 + f5, f6 + f3, 90.0f, ((Number) progressValues.get(i)).floatValue() * 360.0f * animationProgress);
            // Hue rises from 0 at value 0 to 120 at value 1 and is held at 120 above 1, with full
            // saturation and 0.8 brightness; a value of 0.25 gives hue 30.
            int HSVToColor = Color.HSVToColor(255, new float[]{((double) ((Number) progressValues.get(i)).floatValue()) > 1.0d ? 120.0f : (((Number) progressValues.get(i)).floatValue() * 120.0f) / ((float) 1), 1.0f, 0.8f});
            Paint paint7 = this.paint;
            if (paint7 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("paint");
                throw null;
            }
            paint7.setColor(HSVToColor);
            Paint paint8 = this.paint;
            if (paint8 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("paint");
                throw null;
            }
            paint8.setStrokeWidth(f4);
            Paint paint9 = this.paint;
            if (paint9 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("paint");
                throw null;
            }
            paint9.setStrokeCap(Paint.Cap.ROUND);
            Paint paint10 = this.paint;
            if (paint10 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("paint");
                throw null;
            }
            paint10.setStyle(Paint.Style.STROKE);
            Paint paint11 = this.paint;
            if (paint11 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("paint");
                throw null;
            }
            paint11.setAntiAlias(true);
            Path path6 = progressPath;
            if (path6 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("progressPath");
                throw null;
            }
            Paint paint12 = this.paint;
            if (paint12 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("paint");
                throw null;
            }
            canvas.drawPath(path6, paint12);
            // A reached goal gets a check mark whose two strokes grow with the animation progress
            if (((Number) progressValues.get(i)).floatValue() >= 1.0d) {
                Path path7 = checkPath;
                if (path7 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("checkPath");
                    throw null;
                }
                path7.reset();
                // Check-mark geometry in units of the radius r around the ring center: the first
                // stroke starts at (-0.55r, -0.05r) and moves by (0.49r, 0.49r), about 0.69r long;
                // the second starts at (-0.1r, 0.4r) and moves by (0.6r, -0.7r), about 0.92r long.
                float f7 = 0.55f * f3;
                float f8 = f5 - f7;
                float f9 = f6 - (0.05f * f3);
                float f10 = 0.1f * f3;
                float f11 = f5 - f10;
                float f12 = (0.4f * f3) + f6;
                float f13 = (0.44f * f3) + f6 - f9;
                float f14 = (f5 - (0.06f * f3)) - f8;
                float sqrt = (float) Math.sqrt((f14 * f14) + (f13 * f13));
                float f15 = (f5 + (0.5f * f3)) - f11;
                float f16 = f6 - (f3 * 0.3f);
                float f17 = f16 - f12;
                float sqrt2 = (float) Math.sqrt((f15 * f15) + (f17 * f17));
                // First stroke's share of the total length, about 0.43, so both strokes grow at
                // the same speed: the first over animationProgress 0 to 0.43, the second over the
                // rest. At 0.7 the first is complete and the second is (0.7 - 0.43) / 0.57 ≈ 47
                // percent drawn.
                float f18 = sqrt / (sqrt2 + sqrt);
                float f19 = this.animationProgress;
                float f20 = f19 < f18 ? f19 / f18 : 1.0f;
                float f21 = f19 > f18 ? (f19 - f18) / (1 - f18) : 0.0f;
                Path path8 = checkPath;
                if (path8 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("checkPath");
                    throw null;
                }
                path8.moveTo(f8, f9);
                Path path9 = checkPath;
                if (path9 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("checkPath");
                    throw null;
                }
                path9.lineTo(f8 + (f14 * f20), f9 + (f13 * f20));
                // The pen jumps to the second stroke's start without a connecting line.
                path9.moveTo(f11, f12);
                Path path10 = checkPath;
                if (path10 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("checkPath");
                    throw null;
                }
                path10.lineTo(f11 + (f15 * f21), f12 + (f17 * f21));
                Paint paint13 = this.paint;
                if (paint13 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("paint");
                    throw null;
                }
                paint13.setColor(Color.WHITE);
                Paint paint14 = this.paint;
                if (paint14 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("paint");
                    throw null;
                }
                // The check mark uses half the ring's stroke width, flat ends and white.
                paint14.setStrokeWidth(f4 / 2.0f);
                Paint paint15 = this.paint;
                if (paint15 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("paint");
                    throw null;
                }
                paint15.setStyle(Paint.Style.STROKE);
                Paint paint16 = this.paint;
                if (paint16 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("paint");
                    throw null;
                }
                paint16.setStrokeCap(Paint.Cap.BUTT);
                Paint paint17 = this.paint;
                if (paint17 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("paint");
                    throw null;
                }
                paint17.setAntiAlias(true);
                Path path11 = checkPath;
                if (path11 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("checkPath");
                    throw null;
                }
                Paint paint18 = this.paint;
                if (paint18 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("paint");
                    throw null;
                }
                canvas.drawPath(path11, paint18);
            }
            // The selected day's label gets color -1, every other day -7829368, both as ARGB ints.
            int i2 = selectedDay == i ? -1 : -7829368;
            Paint paint19 = this.paint;
            if (paint19 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("paint");
                throw null;
            }
            paint19.setStrokeCap(Paint.Cap.BUTT);
            Paint paint20 = this.paint;
            if (paint20 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("paint");
                throw null;
            }
            paint20.setStyle(Paint.Style.FILL);
            Paint paint21 = this.paint;
            if (paint21 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("paint");
                throw null;
            }
            paint21.setTextAlign(Paint.Align.CENTER);
            Paint paint22 = this.paint;
            if (paint22 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("paint");
                throw null;
            }
            // Text size is 10 dp converted to pixels, and CENTER alignment makes f5 the label's
            // horizontal center.
            paint22.setTextSize(f * 10.0f);
            Paint paint23 = this.paint;
            if (paint23 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("paint");
                throw null;
            }
            Context context = getContext();
            Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
            paint23.setTypeface(AppUtils.loadTypeface(context));
            Paint paint24 = this.paint;
            if (paint24 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("paint");
                throw null;
            }
            paint24.setColor(i2);
            Paint paint25 = this.paint;
            if (paint25 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("paint");
                throw null;
            }
            String str = (String) dayLabels.get(i);
            String str2 = (String) dayLabels.get(i);
            int length = str2.length();
            Rect rect = textBoundsRect;
            if (rect == null) {
                Intrinsics.throwUninitializedPropertyAccessException("textBountsRect");
                throw null;
            }
            paint25.getTextBounds(str, 0, length, rect);
            String str3 = (String) dayLabels.get(i);
            // Baseline sits two radii, 30 dp, below the ring center, 15 dp under the ring's bottom
            // edge; with density 2 the center y is 34 px and the baseline lands at 94 px.
            float f22 = f6 + (f3 * 2);
            Paint paint26 = this.paint;
            if (paint26 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("paint");
                throw null;
            }
            canvas.drawText(str3, f5, f22, paint26);
            i++;
        }
    }
}
