/*
 * Builds a sharing dialog around a square card: a background photo the user can pan and
 * pinch-zoom, with an overlay of the date, the app name and logo, and three daily stats, both
 * drawn as 1920×1920 bitmaps, plus a row of share buttons. onViewCreated sizes the dialog and
 * calls buildLayout right away if stored data is loaded, or registers a receiver for the load
 * broadcast otherwise. Touches on the background go to a gesture detector and a scale detector,
 * whose callbacks change imageOffset and scale and redraw the background through renderShareImage,
 * which clamps the offset. shareImage merges the background and overlay into one JPEG in
 * MediaStore, then either opens a send chooser or reports the save. buildLayout has to run before
 * any touch or share, since both use the views it creates.
 */
package app.ui2

import util.AppUtils
import com.seldara.ActivityTracker.R
import app.billing2.AppPrefs
import drive.DayRecord
import drive.MotionLifecycleHandler as StorageLoadedReceiver
import android.Manifest
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.TextPaint
import android.util.SizeF
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.fragment.app.DialogFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import java.io.File
import java.io.IOException
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlin.math.max
import kotlin.math.round
import kotlin.math.roundToInt

class ShareDialogFragment : DialogFragment(), GestureDetector.OnGestureListener, View.OnTouchListener, ScaleGestureDetector.OnScaleGestureListener {
    companion object {
        const val DEFAULT_POSITION = 0
        /**
         * Draws bitmap into f over a blurred, half-transparent black shadow of its alpha channel.
         * The shadow rect is enlarged by however much wider extractAlpha made the shadow bitmap:
         * if a 100 px icon gives a 120 px shadow, scaleFactor is 0.2, and with f 50 wide that is
         * 10, so the shadow spreads 5 past each side.
         */
        fun drawIconWithShadow(bitmap: Bitmap, canvas: Canvas, f: RectF) {
            val p = Paint()
            p.style = Paint.Style.STROKE
            p.isAntiAlias = true
            p.isFilterBitmap = true
            p.isDither = true

            val p2 = Paint()
            p2.maskFilter = BlurMaskFilter(10.0f, BlurMaskFilter.Blur.NORMAL)
            // The blur mask makes extractAlpha return a bitmap larger than the source, so the halo
            // around the edges is not cut off.
            var shadow = bitmap.extractAlpha(p2, intArrayOf(0, 0))

            var scaleFactor = shadow.width.toFloat() / bitmap.width - 1
            scaleFactor *= f.width()

            val p3 = Paint()
            // The shadow bitmap holds alpha only, so this paint's colour, black at alpha 127, is
            // what tints it.
            p3.color = Color.HSVToColor(127, floatArrayOf(0.0f, 0.0f, 0.0f))
            canvas.drawBitmap(shadow, null, RectF(f.left - scaleFactor / 2, f.top - scaleFactor / 2, f.right + scaleFactor / 2, f.bottom + scaleFactor / 2), p3)

            // Drawn after the shadow so the icon sits on top of it.
            canvas.drawBitmap(bitmap, null, f, p)
        }
    }

    lateinit var broadcastReceiver: StorageLoadedReceiver
    lateinit var permissionRequestLauncher: ActivityResultLauncher<Array<String>>
    lateinit var activityResultLauncher: ActivityResultLauncher<Intent>

    lateinit var mainLayout: RelativeLayout
    lateinit var shareView: CardView
    lateinit var shareBackgroundView: ImageView
    lateinit var shareOverlayView: ImageView
    lateinit var backgroundImage: Bitmap
    lateinit var myPhotoButton: RelativeLayout
    lateinit var saveButton: ImageView
    lateinit var instagramButton: ImageView
    lateinit var facebookButton: ImageView
    lateinit var twitterButton: ImageView
    lateinit var otherButton: ImageView
    /**
     * statsTexts, statsTitleTexts and statsIcons are index-aligned: value, title and icon for
     * steps, calories and distance.
     */
    lateinit var statsTexts: ArrayList<String>
    lateinit var statsTitleTexts: ArrayList<String>
    lateinit var statsIcons: ArrayList<Bitmap>
    lateinit var appIcon: Bitmap
    lateinit var gestureDetector: GestureDetector
    lateinit var scaleGestureDetector: ScaleGestureDetector
    /**
     * Size of the square card in screen pixels, set in onViewCreated before buildLayout reads it.
     */
    var contentWidth: Float = 0.0f
    var contentHeight: Float = 0.0f
    /**
     * Pan offset of the background centre, in 1920-pixel output units; renderShareImage clamps it
     * to the current zoom.
     */
    @JvmField var imageOffset = PointF(0.0f, 0.0f)
    /**
     * Total zoom factor, kept between 1 and 3 by onScale.
     */
    @JvmField var scale: Float = 1.0f
    /**
     * Share target saved while a permission request is in progress; -1 means none.
     */
    @JvmField var pendingShareTarget = -1

    /**
     * Renders backgroundImage into a new 1920×1920 bitmap so that it covers the whole square,
     * zoomed by scale and shifted by imageOffset. As a side effect it writes the clamped offset
     * back into imageOffset, so later pans start from a valid position.
     */
    fun renderShareImage(): Bitmap {
        val image = SizeF(1920.0f, 1920.0f)
        val b = Bitmap.createBitmap(image.width.toInt(), image.height.toInt(), Bitmap.Config.ARGB_8888)
        val c = Canvas(b)

        val p = Paint()
        p.style = Paint.Style.STROKE
        p.isAntiAlias = true
        p.isFilterBitmap = true
        p.isDither = true

        val outputRatio = image.width / image.height
        val imageRatio = backgroundImage.width.toFloat() / backgroundImage.height
        // Aspect-fill: the side that would come up short is fitted to 1920 and the other side
        // grows. A 1000×500 image has ratio 2 > 1, so it becomes 3840×1920.
        val scaledSize = if (imageRatio > outputRatio) {
            SizeF(image.height * imageRatio, image.height)
        } else if (imageRatio < outputRatio) {
            SizeF(image.width, image.width / imageRatio)
        } else {
            SizeF(image.width, image.height)
        }

        val zoomedSize = SizeF(scaledSize.width * scale, scaledSize.height * scale)

        // How far the zoomed image reaches past each edge of the output. With 3840×1920 at scale
        // 1.5 the zoomed size is 5760×2880, so maxOffset is (1920, 480).
        val maxOffset = PointF((zoomedSize.width - image.width) / 2.0f, (zoomedSize.height - image.height) / 2.0f)
        val maxOffsetX = maxOffset.x
        val maxOffsetY = maxOffset.y

        // Keep the panned image covering the whole output
        imageOffset = PointF(AppUtils.clamp(imageOffset.x, -maxOffsetX, maxOffsetX), AppUtils.clamp(imageOffset.y, -maxOffsetY, maxOffsetY))

        // The destination rect is exactly zoomedSize wide and high, centred, then moved by
        // imageOffset; since the offset is clamped to ±maxOffset, the edges never come inside the
        // canvas.
        c.drawBitmap(backgroundImage, null, RectF(-maxOffset.x + imageOffset.x, -maxOffset.y + imageOffset.y, image.width + maxOffset.x + imageOffset.x, image.height + maxOffset.y + imageOffset.y), p)

        return b
    }

    /**
     * Builds every view in the dialog and draws the stats overlay. It reads AppPrefs.dayRecords at
     * shownDayIndex, so it needs the stored data to be loaded, and it needs contentWidth,
     * mainLayout and backgroundImage set by onViewCreated.
     */
    fun buildLayout() {
        val o = BitmapFactory.Options()
        o.inScaled = false

        // Opaque white, used to tint every button icon.
        val textColor = -0x1
        val iconSheet = AppUtils.loadIconSheet(requireContext(), o)

        val displayScale = requireContext().resources.displayMetrics.density
        // Icon tile size in the sheet: rounded density, at least 2, times 30. Density 2.75 rounds
        // to 3, giving 90 px; density 1 is raised to 2, giving 60 px.
        val iconSize = max(round(displayScale), 2.0f) * 30.0f
        val iconSpacing = (30.0f * displayScale).toInt()

        // On a 1080 px wide screen this is round(93.75) = 94 px per button.
        val iconButtonSize = round(requireContext().resources.displayMetrics.widthPixels * 0.08680555f).toInt()
        // Spacing between share buttons from the card width. With contentWidth 895.7 and 94 px
        // buttons: (895.7 − 376) / 7 ≈ 74 px.
        val buttonMargin = ((contentWidth - iconButtonSize * 4) / 7.0f).roundToInt()

        var lp = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL)
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        lp.bottomMargin = iconSpacing

        myPhotoButton = RelativeLayout(activity)
        myPhotoButton.layoutParams = lp
        // Fixed ids let the RelativeLayout rules below, and shareImage's comparisons with pos,
        // refer to these views.
        myPhotoButton.id = 101
        myPhotoButton.setOnClickListener(ClickHandler(this, ShareDialogFragment.DEFAULT_POSITION))

        var iconView = ImageView(activity)
        lp = RelativeLayout.LayoutParams(iconButtonSize, iconButtonSize)
        lp.addRule(RelativeLayout.CENTER_VERTICAL)
        iconView.id = 1011
        iconView.layoutParams = lp
        iconView.setColorFilter(textColor, PorterDuff.Mode.SRC_IN)
        iconView.scaleType = ImageView.ScaleType.CENTER_INSIDE
        // Crops the tile at column 7, row 4 of the icon sheet; saveButton uses the same tile.
        iconView.setImageBitmap(Bitmap.createBitmap(iconSheet, (iconSize * 7).toInt(), (iconSize * 4).toInt(), iconSize.toInt(), iconSize.toInt()))
        myPhotoButton.addView(iconView)

        var labelView = TextView(activity)
        lp = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.addRule(RelativeLayout.RIGHT_OF, iconView.id)
        lp.addRule(RelativeLayout.CENTER_VERTICAL)
        labelView.layoutParams = lp
        labelView.text = " " + resources.getText(R.string.share2)
        myPhotoButton.addView(labelView)

        // The card is contentWidth square, placed below myPhotoButton.
        lp = RelativeLayout.LayoutParams(contentWidth.toInt(), contentHeight.toInt())
        lp.topMargin = ShareDialogFragment.DEFAULT_POSITION
        lp.addRule(RelativeLayout.BELOW, myPhotoButton.id)
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL)
        shareView = CardView(requireContext(), null)
        shareView.layoutParams = lp
        shareView.id = 102
        // Corner radius of 15 dp, converted to pixels.
        shareView.radius = 15.0f * displayScale
        mainLayout.addView(shareView)

        shareBackgroundView = ImageView(activity)
        // Only the background view takes touches; the overlay above it is not given a listener.
        shareBackgroundView.setOnTouchListener(GestureTouchListener(this, 2))
        shareBackgroundView.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        shareOverlayView = ImageView(activity)
        shareOverlayView.layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        shareView.addView(shareBackgroundView)
        // Added after the background so the stats overlay draws on top of it.
        shareView.addView(shareOverlayView)

        val o2 = BitmapFactory.Options()
        o2.inScaled = false

        val iconSheet2 = AppUtils.loadMetricIcons(requireContext(), o2, false)

        // Metric icon tiles are 35 units per density step, with the same at-least-2 rounding as
        // iconSize.
        val iconSize2 = max(round(requireContext().resources.displayMetrics.density), 2.0f) * 35.0f

        // Index 0 takes its step count from AppPrefs.todaySteps rather than from dayRecords. The date
        // fields below still read dayRecords at the same index.
        val i = if (AppPrefs.shownDayIndex == 0) {
            AppPrefs.todaySteps
        } else {
            val day = AppPrefs.dayRecords[AppPrefs.shownDayIndex] as DayRecord
            day.steps
        }

        statsTexts = arrayListOf("", "", "")
        // Calories and distance both come from the step count i, so they follow the same index-0
        // rule.
        val calories = round(AppUtils.stepsToCalories(i)).toInt() // calories

        // Distance is rounded to one decimal: 6.37 becomes round(63.7) / 10 = 6.4.
        val distance = round(10.0f * AppUtils.stepsToDistance(i)) / 10.0f // distance

        statsTexts[0] = AppUtils.formatNumber(i.toFloat(), 1)
        statsTexts[1] = AppUtils.formatNumber(calories.toFloat(), 1)
        statsTexts[2] = AppUtils.formatNumber(distance, 1)
        if (AppPrefs.mainMetric > 0) {
            // When mainMetric is above 0, steps are shown in thousands: 8450 becomes 8.45,
            // formatted to one place with a K after it.
            statsTexts[0] = AppUtils.formatNumber(i / 1000.0f, 1) + "K"
        }

        statsTitleTexts = arrayListOf(resources.getString(R.string.steps).uppercase(Locale.ROOT),
            resources.getString(R.string.calories2).uppercase(Locale.ROOT),
            (if (AppPrefs.metricSystem) "KM" else resources.getString(R.string.miles).uppercase(Locale.ROOT)))

        statsIcons = arrayListOf(Bitmap.createBitmap(iconSheet2, 0, 0, iconSize2.toInt(), iconSize2.toInt()),
            Bitmap.createBitmap(iconSheet2, iconSize2.toInt(), 0, iconSize2.toInt(), iconSize2.toInt()),
            Bitmap.createBitmap(iconSheet2, (iconSize2 * 2).toInt(), 0, iconSize2.toInt(), iconSize2.toInt()))

        // All three lists get the same mainMetric, so value, title and icon at each index stay
        // matched.
        AppUtils.applyMetric(statsTexts, AppPrefs.mainMetric)
        AppUtils.applyMetric(statsTitleTexts, AppPrefs.mainMetric)
        AppUtils.applyMetric(statsIcons, AppPrefs.mainMetric)

        // Decoded with inScaled false so the logo keeps its pixel size instead of being scaled for
        // the screen density.
        appIcon = BitmapFactory.decodeResource(requireContext().resources, R.drawable.icon, o2)

        // The background is rendered once here; after that only gestures redraw it.
        shareBackgroundView.setImageBitmap(renderShareImage())

        // The overlay uses the same 1920×1920 size as the background, so shareImage can stack the
        // two at the origin.
        val image = SizeF(1920.0f, 1920.0f)

        val b = Bitmap.createBitmap(image.width.toInt(), image.height.toInt(), Bitmap.Config.ARGB_8888)
        val c = Canvas(b)

        var dateLabel = requireContext().resources.getString(R.string.today)
        val weekLabel = requireContext().resources.getString(R.string.week2)
        // Read for every index, including 0 and 1, because the weekday string is built before the
        // branch.
        val date = (AppPrefs.dayRecords[AppPrefs.shownDayIndex] as DayRecord).day // day of month
        val month = (AppPrefs.dayRecords[AppPrefs.shownDayIndex] as DayRecord).month
        val year = (AppPrefs.dayRecords[AppPrefs.shownDayIndex] as DayRecord).year
        // The "EEE" pattern gives the short weekday name in the default locale.
        val day = LocalDateTime.of(year, month, date, 0, 0, 0).format(DateTimeFormatter.ofPattern("EEE"))
        when (AppPrefs.shownDayIndex) {
            0 -> dateLabel = dateLabel
            1 -> dateLabel = weekLabel
            else -> {
                val curDate = LocalDateTime.now()
                // Drops the first two digits of the year and adds an apostrophe in front; the year
                // part is left blank when it matches the current year.
                var yearStr = year.toString().substring(2)
                yearStr = "'" + yearStr
                if (year == curDate.year) {
                    yearStr = ""
                }
                // Day-first locales get day/month, others month/day, both after the weekday.
                dateLabel = if (AppUtils.isDayFirst()) day + " " + date + "/" + month + " " + yearStr else day + " " + month + "/" + date + " " + yearStr
            }
        }

        val textPaint = AppUtils.loadTypeface(requireContext())
        // Every size is a fraction of the 1920 px canvas width; for example mediumTextSize is 96
        // px and is used as the page margin.
        val mediumTextSize = c.width * 0.05f
        val largeTextSize = c.width * 0.0669f
        val logoSize = c.width * 0.06698675f
        val mediumIconSize = c.width * 0.0390756f
        val largeIconSize = c.width * 0.06698645f
        val smallIconSize = c.width * 0.055822287f
        val statsTextSize = c.width * 0.06698675f
        val statsTitleTextSize = c.width * 0.033493374f
        val iconSpacing2 = c.width * 0.013397349f


        var paint = TextPaint()
        paint.isAntiAlias = true
        paint.textSize = mediumIconSize
        paint.color = -1
        paint.typeface = textPaint
        // A soft black shadow keeps the white text readable on light photos.
        paint.setShadowLayer(10.0f, 0.0f, 0.0f, Color.HSVToColor(127, floatArrayOf(0.0f, 0.0f, 0.0f)))
        val rect = Rect()

        paint.getTextBounds("ActivityTracker", 0, "ActivityTracker".length, rect)
        // Right-aligns the app name with a mediumTextSize margin from the right edge.
        var x = c.width.toFloat() - rect.width() - mediumTextSize
        var y = (largeTextSize + rect.height() - rect.bottom) + (largeIconSize - mediumIconSize) / 2.0f + 30.0f
        c.drawText("ActivityTracker", x, y, paint)

        // The logo is placed directly left of the app name text.
        var r = RectF(c.width.toFloat() - rect.width() - mediumTextSize - logoSize, 20.0f + largeTextSize, c.width.toFloat() - rect.width() - mediumTextSize, 20.0f + largeTextSize + logoSize)
        drawIconWithShadow(appIcon, c, r)

        paint.textSize = largeIconSize
        paint.getTextBounds(dateLabel, 0, dateLabel.length, rect)
        x = mediumTextSize
        y = (largeTextSize + rect.height() - rect.bottom) + 30.0f
        // The date label is drawn top-left at the same margin.
        c.drawText(dateLabel, x, y, paint)

        // Bottom row, left group: icon, value, then title, going rightward from the left margin.
        x = mediumTextSize
        r = RectF(x, c.height - largeTextSize - smallIconSize, x + smallIconSize, c.height - largeTextSize)
        drawIconWithShadow(statsIcons[0], c, r)
        y = c.height - largeTextSize
        x += smallIconSize + iconSpacing2

        var rect2 = Rect()
        paint.textSize = statsTextSize
        paint.color = -0x1
        paint.getTextBounds(statsTexts[0], 0, statsTexts[0].length, rect2)
        c.drawText(statsTexts[0], x, y, paint)

        var rect3 = Rect()
        x += rect2.width() + iconSpacing2
        paint.textSize = statsTitleTextSize
        // Light grey for stat titles, white for values.
        paint.color = -0x333334
        paint.getTextBounds(statsTitleTexts[0], 0, statsTitleTexts[0].length, rect3)
        c.drawText(statsTitleTexts[0], x, y, paint)

        x += rect3.width()
        // Right end of the left group, used to centre the middle stat.
        val leftStatsEnd = x

        var rect1 = Rect()
        // Measured before the size is set, but paint still holds statsTitleTextSize from the left
        // title, so the width matches what is drawn.
        paint.getTextBounds(statsTitleTexts[2], 0, statsTitleTexts[2].length, rect1)
        paint.textSize = statsTitleTextSize
        paint.color = -0x333334
        // Right group is laid out right to left: title at the right margin, then the value to its
        // left, then the icon.
        x = c.width - mediumTextSize - rect1.width()
        c.drawText(statsTitleTexts[2], x, y, paint)

        var rect4 = Rect()
        paint.textSize = statsTextSize
        paint.color = -0x1
        paint.getTextBounds(statsTexts[2], 0, statsTexts[2].length, rect4)
        x -= rect4.width() + iconSpacing2
        c.drawText(statsTexts[2], x, y, paint)

        x -= iconSpacing2
        r = RectF(x - smallIconSize, c.height - largeTextSize - smallIconSize, x, c.height - largeTextSize)
        drawIconWithShadow(statsIcons[2], c, r)
        // Left edge of the right group's icon, the other bound for centring.
        x = r.left

        var rect5 = Rect()
        paint.textSize = statsTitleTextSize
        paint.color = -0x333334
        paint.getTextBounds(statsTitleTexts[1], 0, statsTitleTexts[1].length, rect5)
        var rect6 = Rect()
        paint.textSize = statsTextSize
        paint.color = -0x1
        paint.getTextBounds(statsTexts[1], 0, statsTexts[1].length, rect6)
        // Centre the middle stat between the left and right groups
        x = (leftStatsEnd + x) / 2.0f - rect6.width() / 2 + (smallIconSize - rect5.width()) / 2.0f
        c.drawText(statsTexts[1], x, y, paint)

        // The middle icon goes to the left of the value, separated by iconSpacing2.
        r = RectF(x - iconSpacing2 - smallIconSize, c.height - largeTextSize - smallIconSize, x - iconSpacing2, c.height - largeTextSize)
        drawIconWithShadow(statsIcons[1], c, r)

        x += rect6.width() + iconSpacing2
        paint.textSize = statsTitleTextSize
        paint.color = -0x333334
        y = c.height - largeTextSize
        c.drawText(statsTitleTexts[1], x, y, paint)

        shareOverlayView.setImageBitmap(b)

        var lhRl = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lhRl.topMargin = iconSpacing
        lhRl.addRule(RelativeLayout.BELOW, shareView.id)
        lhRl.addRule(RelativeLayout.CENTER_HORIZONTAL)
        val shareButtonContainer = RelativeLayout(activity)
        shareButtonContainer.layoutParams = lhRl

        // All five share buttons share the same square size as the top button's icon.
        val largeIconButtonSize = iconButtonSize

        lhRl = RelativeLayout.LayoutParams(largeIconButtonSize, largeIconButtonSize)
        lhRl.leftMargin = ShareDialogFragment.DEFAULT_POSITION
        saveButton = ImageView(activity)
        saveButton.layoutParams = lhRl
        saveButton.setColorFilter(textColor, PorterDuff.Mode.SRC_IN)
        saveButton.scaleType = ImageView.ScaleType.CENTER_INSIDE
        saveButton.setImageBitmap(Bitmap.createBitmap(iconSheet, (iconSize * 7).toInt(), (iconSize * 4).toInt(), iconSize.toInt(), iconSize.toInt()))
        saveButton.id = 103
        saveButton.setOnClickListener(ClickHandler(this, 1))

        var rlp = RelativeLayout.LayoutParams(largeIconButtonSize, largeIconButtonSize)
        rlp.addRule(RelativeLayout.RIGHT_OF, saveButton.id)
        rlp.leftMargin = buttonMargin
        instagramButton = ImageView(activity)
        instagramButton.layoutParams = rlp
        instagramButton.setColorFilter(textColor, PorterDuff.Mode.SRC_IN)
        instagramButton.scaleType = ImageView.ScaleType.CENTER_INSIDE
        instagramButton.setImageBitmap(Bitmap.createBitmap(iconSheet, (iconSize * 5).toInt(), (iconSize * 3).toInt(), iconSize.toInt(), iconSize.toInt()))
        instagramButton.id = 104
        instagramButton.setOnClickListener(ClickHandler(this, 2))

        rlp = RelativeLayout.LayoutParams(largeIconButtonSize, largeIconButtonSize)
        rlp.addRule(RelativeLayout.RIGHT_OF, instagramButton.id)
        rlp.leftMargin = buttonMargin
        facebookButton = ImageView(activity)
        facebookButton.layoutParams = rlp
        facebookButton.setColorFilter(textColor, PorterDuff.Mode.SRC_IN)
        facebookButton.scaleType = ImageView.ScaleType.CENTER_INSIDE
        facebookButton.setImageBitmap(Bitmap.createBitmap(iconSheet, (iconSize * 3).toInt(), (iconSize * 3).toInt(), iconSize.toInt(), iconSize.toInt()))
        facebookButton.id = 105
        facebookButton.setOnClickListener(ClickHandler(this, 3))

        rlp = RelativeLayout.LayoutParams(largeIconButtonSize, largeIconButtonSize)
        rlp.addRule(RelativeLayout.RIGHT_OF, facebookButton.id)
        rlp.leftMargin = buttonMargin
        twitterButton = ImageView(activity)
        twitterButton.layoutParams = rlp
        twitterButton.setColorFilter(textColor, PorterDuff.Mode.SRC_IN)
        twitterButton.scaleType = ImageView.ScaleType.CENTER_INSIDE
        twitterButton.setImageBitmap(Bitmap.createBitmap(iconSheet, (iconSize * 4).toInt(), (iconSize * 3).toInt(), iconSize.toInt(), iconSize.toInt()))
        twitterButton.id = 106
        twitterButton.setOnClickListener(ClickHandler(this, 4))

        rlp = RelativeLayout.LayoutParams(largeIconButtonSize, largeIconButtonSize)
        rlp.addRule(RelativeLayout.RIGHT_OF, twitterButton.id)
        rlp.leftMargin = buttonMargin
        otherButton = ImageView(activity)
        otherButton.layoutParams = rlp
        otherButton.setColorFilter(textColor, PorterDuff.Mode.SRC_IN)
        otherButton.scaleType = ImageView.ScaleType.CENTER_INSIDE
        otherButton.setImageBitmap(Bitmap.createBitmap(iconSheet, (iconSize * 0).toInt(), (iconSize * 0).toInt(), iconSize.toInt(), iconSize.toInt()))
        // otherButton gets no id, since no other view's layout rule refers to it.
        otherButton.setOnClickListener(ClickHandler(this, 5))

        shareButtonContainer.addView(saveButton)
        shareButtonContainer.addView(instagramButton)
        shareButtonContainer.addView(facebookButton)
        shareButtonContainer.addView(twitterButton)
        shareButtonContainer.addView(otherButton)

        // myPhotoButton and the button row are added after shareView, whose BELOW rule already
        // points at myPhotoButton's id.
        mainLayout.addView(myPhotoButton)
        mainLayout.addView(shareButtonContainer)
    }

    /**
     * A null pos shares to any app. After the storage permissions are granted, the stored
     * pendingShareTarget comes back in as pos; -1 there means none.
     */
    fun shareImage(pos: Int?) {
        // A non-null pos replaces any stored target, so a retry after the permission request
        // shares to the same place.
        if (pos != null) {
            pendingShareTarget = pos
        }

        // Before Android Q, writing to shared storage needs both storage permissions. If either is
        // missing, both are requested and the method returns, so nothing is written until it is
        // called again.
        if (!AppUtils.isQOrLater()) {
            val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
            var isPending = false
            for (permission in permissions) {
                if (ContextCompat.checkSelfPermission(requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                    isPending = true
                    permissionRequestLauncher.launch(permissions)
                    break
                }
            }

            if (isPending) {
                return
            }
        }

        var shareDirectory = AppUtils.getSharePath(requireContext())
        var filename = "ActivityTracker-Share.jpg"

        // Saving uses a timestamped name, so each save makes a new file; sharing always reuses the
        // one fixed file name.
        if (pos != null && pos == saveButton.id) {
            if (!AppUtils.isQOrLater()) {
                val picturesPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).path
                shareDirectory = File(picturesPath, "ActivityTracker").path
            }

            filename = DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss").format(LocalDateTime.now()) + ".jpg"
        }

        // Only older versions write by file path, so only they need the directory to exist on
        // disk.
        if (!AppUtils.isQOrLater()) {
            val dir = File(shareDirectory)
            dir.mkdirs()
        }

        var uri: Uri? = null
        val projection = arrayOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME)
        // Looks for an existing MediaStore entry with the same location and name, by relative path
        // on Q and later and by full file path before that, so the file is overwritten rather than
        // duplicated.
        val selection = if (AppUtils.isQOrLater()) {
            MediaStore.MediaColumns.RELATIVE_PATH + "='" + shareDirectory + "' AND " + MediaStore.MediaColumns.DISPLAY_NAME + "='" + filename + "'"
        } else {
            MediaStore.MediaColumns.DATA + "='" + shareDirectory + "/" + filename + "' AND " + MediaStore.MediaColumns.DISPLAY_NAME + "='" + filename + "'"
        }

        val context = context
        val contentResolver = context?.contentResolver
        val cursor = contentResolver?.query(MediaStore.Files.getContentUri("external"), projection, selection, null, null)

        if (context != null && contentResolver != null && cursor != null) {
            cursor.use {
                if (it.count != 0) {
                    val idColumn = it.getColumnIndexOrThrow(MediaStore.MediaColumns._ID)
                    val nameColumn = it.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)
                    it.moveToFirst()
                    val id = it.getLong(idColumn)
                    // The name is checked again against the first row before its id is used.
                    if (it.getString(nameColumn) == filename) {
                        uri = ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), id)
                    }
                    it.close()
                }
            }
        }

        val contentValues = ContentValues()
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, filename)
        contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
        // Width and height come from the rendered background bitmap, 1920×1920.
        contentValues.put(MediaStore.MediaColumns.WIDTH, shareBackgroundView.drawable.toBitmap().width)
        contentValues.put(MediaStore.MediaColumns.HEIGHT, shareBackgroundView.drawable.toBitmap().height)

        // On Q and later RELATIVE_PATH takes only the directory; before Q, DATA takes the full
        // file path, so the file name is appended here.
        val column = if (AppUtils.isQOrLater()) {
            MediaStore.MediaColumns.RELATIVE_PATH
        } else {
            shareDirectory += "/$filename"
            MediaStore.MediaColumns.DATA
        }

        contentValues.put(column, shareDirectory)

        // No matching entry was found, so a new one is inserted; insert may return null, which
        // makes the uri!! below throw into the catch.
        if (uri == null) {
            uri = context?.contentResolver?.insert(MediaStore.Files.getContentUri("external"), contentValues)
        }

        val image = SizeF(1920.0f, 1920.0f)
        // Stacks background and overlay at the origin with an identity matrix; both are 1920×1920,
        // so they line up pixel for pixel.
        val b = Bitmap.createBitmap(image.width.toInt(), image.height.toInt(), shareBackgroundView.drawable.toBitmap().config)
        val c = Canvas(b)
        c.drawBitmap(shareBackgroundView.drawable.toBitmap(), Matrix(), null)
        c.drawBitmap(shareOverlayView.drawable.toBitmap(), Matrix(), null)

        try {
            // The return inside use leaves shareImage entirely, since use is inline, and use still
            // closes the stream.
            context?.contentResolver?.openOutputStream(uri!!).use { outputStream ->
                if (outputStream == null) {
                    return
                }

                // Quality 100; a false result from compress is turned into an exception so it
                // takes the same exit as other write errors.
                if (!b.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)) {
                    throw IOException("Couldn't save share image")
                }
                outputStream.close()
            }

            // Writes the content values again after the bytes, so a reused entry also gets the
            // current name, type, size and path.
            context?.contentResolver?.update(uri!!, contentValues, null, null)
        } catch (e: Exception) {
            e.printStackTrace()
            // On any failure the method returns before the chooser or the saved message, and
            // pendingShareTarget stays as it was.
            return
        }

        if (pos == null || pos != saveButton.id) {
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "image/jpeg"
            intent.putExtra(Intent.EXTRA_TEXT, "https://share.example")
            intent.putExtra(Intent.EXTRA_STREAM, uri)
            // Lets the receiving app read the MediaStore uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

            // Three of the buttons limit the intent to one package; any other pos, null included,
            // leaves the chooser open to every app.
            if (pos != null && pos == instagramButton.id) {
                intent.setPackage("com.instagram.android")
            } else if (pos != null && pos == facebookButton.id) {
                intent.setPackage("com.facebook.katana")
            } else if (pos != null && pos == twitterButton.id) {
                intent.setPackage("com.twitter.android")
            }

            try {
                requireContext().startActivity(Intent.createChooser(intent, "Share"))
            } catch (e: Exception) {
                System.out.print("Share exception: $e")
            }

            // Cleared only after a share attempt, so a later permission result does not repeat it.
            pendingShareTarget = -1
        } else {
            val messageBox = AlertDialog2(requireActivity(), "Image Saved", "Image saved to Gallery")
            messageBox.addButton("Ok", ToggleAction.ACTION_6)
            messageBox.show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The Activity Result API requires launchers to be registered before the fragment is
        // started, so this happens in onCreate, not when a button is tapped.
        permissionRequestLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(),
            ResultHandler(this, 0))
        activityResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(),
            ResultHandler(this, 1))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The no-title feature has to be requested before the dialog sets its content, which
        // happens after this view is returned.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.window?.setClipToOutline(true)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.fragment_share, container, false)
    }

    override fun onDown(p0: MotionEvent): Boolean {
        AppUtils.log("onDown")
        return true
    }

    override fun onFling(event: MotionEvent?, p1: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        AppUtils.log("onFling")
        return true
    }

    override fun onLongPress(p0: MotionEvent) {
        AppUtils.log("onLongPress")
    }

    /**
     * Limits each step so the total zoom stays within 1 to 3: with scale 2 and a pinch factor of
     * 2, the step is clamped to 1.5, giving 3. The offset is multiplied by the same step, so the
     * spot at the card centre stays in place as the zoom changes.
     */
    override fun onScale(p0: ScaleGestureDetector): Boolean {
        var scale = p0.scaleFactor
        val previous = this.scale
        scale = AppUtils.clamp(scale, 1 / previous, 3 / previous)

        this.scale *= scale
        this.imageOffset = PointF(this.imageOffset.x * scale, this.imageOffset.y * scale)

        shareBackgroundView.setImageBitmap(renderShareImage())
        return true
    }

    override fun onScaleBegin(p0: ScaleGestureDetector): Boolean {
        AppUtils.log("onScaleBegin")
        return true
    }

    override fun onScaleEnd(p0: ScaleGestureDetector) {
        AppUtils.log("onScaleEnd")
    }

    override fun onScroll(event: MotionEvent?, p1: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        // Converts the finger drag from view pixels to 1920-unit output pixels: on an 800 px card,
        // dragging 100 px left gives distanceX 100 and moves offset.x by −240. Clamping happens in
        // renderShareImage.
        val calculatedTranslation = PointF(imageOffset.x - (distanceX * 1920.0f) / shareView.width, imageOffset.y - (distanceY * 1920.0f) / shareView.height)

        this.imageOffset = calculatedTranslation
        shareBackgroundView.setImageBitmap(renderShareImage())
        return true
    }

    override fun onShowPress(p0: MotionEvent) {
        AppUtils.log("onShowPress")
    }

    override fun onSingleTapUp(p0: MotionEvent): Boolean {
        AppUtils.log("onSingleTapUp")
        return true
    }

    /**
     * Every event goes to both detectors so pans and pinches can overlap. Returning true claims
     * the touch stream, so the view keeps getting the move and up events after the down event.
     */
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        if (event == null) return true

        gestureDetector.onTouchEvent(event)
        scaleGestureDetector.onTouchEvent(event)

        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val o = BitmapFactory.Options()
        o.inScaled = false
        // inScaled false keeps the photo at full resolution; renderShareImage scales it for the
        // 1920 output.
        backgroundImage = BitmapFactory.decodeResource(requireContext().resources, R.drawable.background0, o)

        // The card is the screen width less about 17 %: 1080 − 1080 / 5.86 ≈ 895.7 px, and it is
        // square.
        contentWidth = requireContext().resources.displayMetrics.widthPixels - (requireContext().resources.displayMetrics.widthPixels / 5.86f)
        contentHeight = contentWidth

        val lp = WindowManager.LayoutParams()
        lp.copyFrom(dialog?.window?.attributes)
        // The dialog window is as wide as the card and as tall as its content.
        lp.width = contentWidth.toInt()
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        dialog?.window?.attributes = lp

        mainLayout = requireView().findViewById(R.id.mainLayout)
        mainLayout.background = ColorDrawable(Color.TRANSPARENT)

        // Detectors are built before buildLayout, since the background's touch listener passes
        // events to them.
        gestureDetector = GestureDetector(activity as Context, this)
        scaleGestureDetector = ScaleGestureDetector(activity as Context, this)

        // buildLayout reads AppPrefs.dayRecords, so it runs here only when allDataLoaded is set.
        // Otherwise it does not run here, and a receiver is registered for DataFromStorageLoaded
        // instead.
        if (AppPrefs.allDataLoaded) {
            buildLayout()
        } else {
            broadcastReceiver = StorageLoadedReceiver(this, 3)
            LocalBroadcastManager.getInstance(requireActivity()).registerReceiver(broadcastReceiver, IntentFilter("DataFromStorageLoaded"))
        }
    }

    override fun onDestroyView() {
        // The receiver exists only when the data was not loaded yet, so it is unregistered only if
        // it was created.
        if (::broadcastReceiver.isInitialized) {
            LocalBroadcastManager.getInstance(requireActivity()).unregisterReceiver(broadcastReceiver)
        }
        super.onDestroyView()
    }
}
