/*
 * Draws a horizontal row of rounded-rectangle page markers, one per page, filling the marker at
 * selectedIndex with selectedColor and the rest with unselectedColor. configure must run before
 * the view is measured or drawn, because it sets pageCount and converts the base sizes to pixels.
 * onMeasure then sizes the view to fit exactly the row that onDraw paints.
 */
package com.seldara.ActivityTracker.Interface;

import app.ui2.ShapeStyle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

public final class TutorialsPagination extends View {
    public float density;
    public float dotHeight;
    public float dotSize;
    public int dotSpacing;
    public DisplayMetrics displayMetrics;
    public boolean drawPending;
    public int pageCount;
    public int selectedColor;
    public int selectedIndex;
    public int unselectedColor;
    public int backgroundColor = -16777216;

    public TutorialsPagination(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.dotSpacing = 5;
        this.dotSize = 15.0f;
        this.dotHeight = 5.0f;
        this.drawPending = true;
        this.unselectedColor = -12303292;
        this.selectedColor = -7829368;
        ShapeStyle pbType = ShapeStyle.Oval;
    }

    /**
     * Scales spacing, marker width and marker height by the density rounded up, and each call
     * multiplies them again. For density 2.625 the factor is 3, so the Oval defaults of 5, 15 and
     * 5 become 15, 45 and 15 px. The Circle style first switches to a transparent background and
     * 7-by-7 markers, then scales them the same way.
     */
    public final void configure(int i, DisplayMetrics displayMetrics2, ShapeStyle shapeStyle) {
        this.pageCount = i;
        this.displayMetrics = displayMetrics2;
        if (shapeStyle == ShapeStyle.Circle) {
            this.backgroundColor = Color.argb(0, 0, 0, 0);
            this.unselectedColor = -7829368;
            this.selectedColor = -1;
            this.dotSpacing = 7;
            this.dotSize = 7.0f;
            this.dotHeight = 7.0f;
        }
        DisplayMetrics displayMetrics3 = this.displayMetrics;
        float ceil = (float) Math.ceil((double) displayMetrics3.density);
        this.density = ceil;
        this.dotSpacing = (int) (((float) this.dotSpacing) * ceil);
        this.dotHeight *= ceil;
        this.dotSize *= ceil;
    }

    /**
     * Places the first marker one spacing in from the top-left corner and moves each next marker
     * right by dotSize plus dotSpacing. Corners use a radius of 5 times the scaled density.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        this.drawPending = false;
        canvas.drawColor(this.backgroundColor);
        int i = this.dotSpacing;
        float f = ((float) i) + 0.0f;
        float f2 = ((float) i) + 0.0f;
        float f3 = this.dotSize + f;
        float f4 = this.dotHeight + f2;
        float f5 = 5.0f * this.density;
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        int i2 = this.pageCount;
        for (int i3 = 0; i3 < i2; i3++) {
            paint.setColor(this.unselectedColor);
            if (i3 == this.selectedIndex) {
                paint.setColor(this.selectedColor);
            }
            canvas.drawRoundRect(new RectF(f, f2, f3, f4), f5, f5, paint);
            f = f3 + ((float) this.dotSpacing);
            f3 = f + this.dotSize;
        }
    }

    @Override
    public final void onMeasure(int i, int i2) {
        // Width leaves one spacing before, between and after the markers, and height leaves one
        // spacing above and below. With 4 pages and the scale-3 Oval sizes, the view is 4 * 45 + 5
        // * 15 = 255 px wide and 15 + 30 = 45 px tall.
        setMeasuredDimension((int) ((this.dotSize * ((float) this.pageCount)) + ((float) ((this.pageCount + 1) * this.dotSpacing))), (int) (this.dotHeight + ((float) (this.dotSpacing * 2))));
    }
}
