/*
 * Fills an ad slot with one line of placeholder text centered on a solid background. The
 * constructor loads the string, typeface and display metrics once and picks gray on black, or
 * black on white when AppPrefs.appTheme is 1. onDraw reuses those values on every draw and builds
 * a new Paint each time.
 */
package com.seldara.ActivityTracker.Interface

import util.AppUtils
import app.billing2.AppPrefs
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.View
import com.seldara.ActivityTracker.R

/**
 * Draws a centered placeholder text in the space reserved for an ad.
 */
class PlaceholderAd : View {
    private lateinit var placeholderContext: Context
    private var backgroundColor = Color.WHITE
    private var textColor = Color.WHITE
    private lateinit var displayMetrics : DisplayMetrics
    private lateinit var text : String
    private lateinit var typeface : Typeface
    /**
     * Shared by onDraw: it first holds the clip bounds, then is overwritten with the text bounds.
     */
    private lateinit var textBoundingRect: Rect


    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        AppUtils.log("PlaceholderAd")

        this.placeholderContext = context

        displayMetrics = resources.displayMetrics
        text = resources.getString(R.string.ad_placeholder)
        backgroundColor = Color.BLACK
        textColor = Color.GRAY
        typeface = AppUtils.loadTypeface(this.placeholderContext) as Typeface
        textBoundingRect = Rect()

        // Must stay after the defaults above, since theme 1 overrides them.
        if (AppPrefs.appTheme == 1) {
            backgroundColor = Color.WHITE
            textColor = Color.BLACK
        }
    }

    override fun onDraw(canvas: Canvas) {
        AppUtils.log("PlaceholderAd")
        super.onDraw(canvas)
        canvas.drawColor(backgroundColor)

        canvas.getClipBounds(textBoundingRect)
        // The view size is read now because getTextBounds below overwrites this Rect.
        val viewHeight = textBoundingRect.height()
        val viewWidth = textBoundingRect.width()

        val paintAlignLeft = Paint()
        paintAlignLeft.style = Paint.Style.FILL
        paintAlignLeft.isAntiAlias = true
        paintAlignLeft.color = textColor
        // On a density of 2.0 this gives 32 px.
        paintAlignLeft.textSize = 16 * displayMetrics.density // dp to px

        paintAlignLeft.typeface = typeface

        paintAlignLeft.textAlign = Paint.Align.LEFT
        paintAlignLeft.getTextBounds(text, 0, text.length, textBoundingRect)

        val x0: Float = viewWidth / 2f
        val correctX0: Float = x0 - textBoundingRect.width() / 2.0f
        // Subtracting left cancels the glyphs' offset from the origin. For example, width 300 and
        // text 100 wide with left 2 gives 150 - 50 - 2 = 98.
        val x: Float = correctX0 - textBoundingRect.left

        val y0: Float = viewHeight / 2f
        val correctY0: Float = (y0) + (textBoundingRect.height() / 2.0f)
        // y is a baseline, so bottom is removed. For example, height 50, text height 20 and bottom
        // 4 give 25 + 10 - 4 = 31.
        val y: Float = correctY0 - textBoundingRect.bottom

        canvas.drawText(text, x, y, paintAlignLeft)
    }
}
