/*
 * Custom view that draws a gauge as an open ring: a background arc over 87 percent of a circle and
 * a gradient-shaded foreground arc of progressSweep degrees from the same start. On its first draw
 * it positions and adds a value label, a unit label and an icon to parentLayout, unless the value
 * label is already there. Every draw also rebuilds the unit-label text from resources and
 * preferences and creates a new rotated sweep gradient. The parent, labels, icon, both painters
 * and gradientMatrix must be set before the first draw, or onDraw throws an uninitialized-property
 * exception.
 */
package app.ui2;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.billing2.AppPrefs;
import util.AppUtils;
import com.seldara.ActivityTracker.Interface.CustomWheelLayout;
import com.seldara.ActivityTracker.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;

public final class WheelGaugeView extends View {

    public Paint backgroundPainter;
    public final Context customWheelContext;
    public Matrix gradientMatrix;
    public float labelTextSize;
    public ArrayList<ValueAnimator> wheelAnimators;
    public Paint foregroundPainter;
    /**
     * Sweep of the foreground arc in degrees from the shared start at -245; matching the
     * background's full arc takes 360 × 0.87 = 313.2.
     */
    public float progressSweep;
    public CustomWheelLayout parentLayout;
    /**
     * Added, rounded, to the value label's top margin and, doubled, to the top edge of both arcs'
     * bounds.
     */
    public float drawPadding;


    /**
     * True until the first draw has run the label layout block; it is cleared even when the value
     * label was already in the parent and nothing was added.
     */
    public boolean needsLayout;
    public float ringWidth;
    public float arcRadius;
    /**
     * Fraction of a full turn covered by the background arc.
     */
    public final float arcFraction;
    public float spacing;
    public float progressOffset;
    public float sweepStart;
    /**
     * Half of this value insets the arc bounds on each side, so a stroke of this width stays
     * inside the view.
     */
    public float strokeWidth;
    public TextView valueLabel;
    public TextView unitLabel;
    public AnimatorSet animatorSet;
    public int sweepIndex;
    public int mode;
    public int currentValue;
    public int targetValue;

    /**
     * Sets the default text sizes and the 0.87 arc fraction; parentLayout, the labels, the icon,
     * the painters and gradientMatrix are left for callers to assign.
     */
    public WheelGaugeView(Context context) {
        super(context);
        labelTextSize = 45.0f;
        unitTextSize = 20.0f;
        arcFraction = 0.87f;
        needsLayout = true;
        this.customWheelContext = context;
    }

    public final float getDrawPadding() {
        return drawPadding;
    }
    public final void setDrawPadding(float set) {
        drawPadding = set;
    }

    public ImageView labelIcon;
    /**
     * Width and height of the icon in pixels, truncated to int for its layout params.
     */
    public float iconSize;
    public float unitTextSize;
    public float strokeInset;

    @Override
    public final void onDraw(Canvas canvas) {
        Context context2 = customWheelContext;
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        // The value, unit and icon views are added to the parent layout once, on the first draw
        if (needsLayout) {
            ViewGroup viewGroup = parentLayout;
            if (viewGroup == null) {
                Intrinsics.throwUninitializedPropertyAccessException("parent");
                throw null;
            }
            TextView textViewLabelValue = valueLabel;
            if (textViewLabelValue == null) {
                Intrinsics.throwUninitializedPropertyAccessException("labelValue");
                throw null;
            }
            // indexOfChild returns -1 only while the value label is not yet a child, so the three
            // views are added at most once per parent.
            if (viewGroup.indexOfChild(textViewLabelValue) == -1) {
                labelTextSize = 45.0f;
                unitTextSize = 22.0f;
                if (context2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("customWheelContext");
                    throw null;
                }
                // d is a 5 dp gap below the icon, in pixels.
                float f = context2.getResources().getDisplayMetrics().density;
                double d = f * 5.0d;
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
                layoutParams.addRule(14);
                // Value label top is half the height minus the label size taken as dp, plus the
                // rounded padding; with density 3, height 600 and padding 0 that gives 300 - 135 =
                // 165 px.
                int top = (int) (getHeight() / 2 - labelTextSize * f);
                layoutParams.topMargin = Math.round(getDrawPadding()) + top;
                View view = valueLabel;
                if (view == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("labelValue");
                    throw null;
                }
                view.setLayoutParams(layoutParams);
                TextView textView = valueLabel;
                if (textView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("labelValue");
                    throw null;
                }
                if (context2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("customWheelContext");
                    throw null;
                }
                textView.setTypeface(AppUtils.loadTypeface(context2));
                TextView textView2 = valueLabel;
                if (textView2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("labelValue");
                    throw null;
                }
                // Scaled pixels, so the size follows the user's font scale.
                textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, labelTextSize);
                TextView textView3 = valueLabel;
                if (textView3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("labelValue");
                    throw null;
                }
                textView3.setTextColor(Color.WHITE);

                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(-2, -2);
                layoutParams2.addRule(14);
                // Unit label top is half the height plus 22 dp, 366 px in the same example,
                // placing it below the value label.
                layoutParams2.topMargin = ((int) (unitTextSize * f)) + (getHeight() / 2);
                View view2 = unitLabel;
                if (view2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("labelUnit");
                    throw null;
                }
                view2.setLayoutParams(layoutParams2);
                TextView textView4 = unitLabel;
                if (textView4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("labelUnit");
                    throw null;
                }
                if (context2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("customWheelContext");
                    throw null;
                }
                textView4.setTypeface(AppUtils.loadTypeface(context2));
                TextView textView5 = unitLabel;
                if (textView5 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("labelUnit");
                    throw null;
                }
                textView5.setAllCaps(true);
                TextView textView6 = unitLabel;
                if (textView6 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("labelUnit");
                    throw null;
                }
                textView6.setTextSize(TypedValue.COMPLEX_UNIT_SP, unitTextSize);
                TextView textView7 = unitLabel;
                if (textView7 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("labelUnit");
                    throw null;
                }
                textView7.setTextColor(Color.GRAY);

                RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams((int) iconSize, (int) iconSize);
                layoutParams3.addRule(14);

                // Icon top leaves room for the icon and the 5 dp gap at the bottom; a 60 px icon
                // at density 3 in a 600 px view lands at 600 - 60 - 15 = 525 px.
                layoutParams3.topMargin = (int) ((getHeight() - iconSize) - d);
                View view3 = labelIcon;
                if (view3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("labelIcon");
                    throw null;
                }
                view3.setLayoutParams(layoutParams3);
                ViewGroup viewGroup2 = parentLayout;
                if (viewGroup2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("parent");
                    throw null;
                }
                TextView textView8 = valueLabel;
                if (textView8 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("labelValue");
                    throw null;
                }
                viewGroup2.addView(textView8);
                ViewGroup viewGroup3 = parentLayout;
                if (viewGroup3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("parent");
                    throw null;
                }
                TextView textView9 = unitLabel;
                if (textView9 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("labelUnit");
                    throw null;
                }
                viewGroup3.addView(textView9);
                ViewGroup viewGroup4 = parentLayout;
                if (viewGroup4 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("parent");
                    throw null;
                }
                ImageView imageView = labelIcon;
                if (imageView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("labelIcon");
                    throw null;
                }
                viewGroup4.addView(imageView);
            }
            needsLayout = false;
        }
        // Label list rebuilt on every draw: distance, speed, then KM when the metric setting is on
        // or the calories string otherwise, then MIN.
        String[] strArr = new String[4];
        strArr[0] = getResources().getString(R.string.distance);
        strArr[1] = getContext().getResources().getString(R.string.speed);
        if (AppPrefs.metricSystem){
            strArr[2]="KM";
        } else {
            String string = getResources().getString(R.string.calories);
            Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
            strArr[2] = string;}
        strArr[3] = "MIN";
        List labels = ArraysKt.toList(strArr);
        // The unit label shows entry 0 of the list after applyMetric has been called with it and
        // the main metric preference.
        AppUtils.applyMetric(labels, AppPrefs.mainMetric);
        TextView textView10 = unitLabel;
        if (textView10 != null) {
            textView10.setText((CharSequence) labels.get(0));
            Matrix matrix = gradientMatrix;
            if (matrix != null) {
                // Rotating the gradient by -253 degrees about the center moves its start to 107
                // degrees, 8 degrees before the arcs begin at -245 (115 degrees), so the colors
                // run along the arc in the order of the stops at 0, 0.45 and 1.
                matrix.setRotate(-253.0f, getWidth() / 2.0f, getHeight() / 2.0f);
                Shader sweepGradient = new SweepGradient(getWidth() / 2.0f, getHeight() / 2.0f, new int[]{-65536, -256, -16711936}, new float[]{0.0f, 0.45f, 1.0f});

                Matrix matrix2 = gradientMatrix;
                if (matrix2 != null) {
                    sweepGradient.setLocalMatrix(matrix2);
                    Paint paint = foregroundPainter;
                    if (paint == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("foregroundPainter");
                        throw null;
                    }
                    paint.setShader(sweepGradient);
                    Paint background = backgroundPainter;
                    if (background == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("backgroundPainter");
                        throw null;
                    }
                    // Oval bounds are inset by half the stroke width on each side, with the top
                    // lowered by twice drawPadding. Starting at -245 degrees and sweeping 313.2
                    // ends near 68 degrees, leaving a gap of about 47 degrees at the bottom.
                    canvas.drawArc(strokeWidth / 2.0f, (strokeWidth / 2.0f) + (2 * getDrawPadding()), getWidth() - (strokeWidth / 2.0f), getHeight() - (strokeWidth / 2.0f), -245.0f, 360 * arcFraction, false, background);
                    Paint foreground = foregroundPainter;
                    if (foreground == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("foregroundPainter");
                        throw null;
                    }
                    // Same oval and start as the background, so the foreground fills it from the
                    // same end; drawn second, it covers the background where they overlap.
                    canvas.drawArc(strokeWidth / 2.0f, (strokeWidth / 2.0f) + (2 * getDrawPadding()), getWidth() - (strokeWidth / 2.0f), getHeight() - (strokeWidth / 2.0f), -245.0f, progressSweep, false, foreground);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("matrix");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("matrix");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("labelUnit");
        throw null;
    }

}
