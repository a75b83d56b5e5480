/*
 * Builds a dark, rounded modal dialog in code inside the dialog2 layout, and picks its body from
 * the AlertType: a plain message, a weekly score summary, a five-star rating prompt, a text box
 * for a written review, or a challenge icon. Callers construct it, register buttons with addButton
 * and set fields such as rating and percent before showing it. onStart reads those fields once
 * while it builds the view tree. onCreate prepares the window and inflates the root layout.
 * onStart sizes the window, draws the bordered background, and stacks title, separator, body, a
 * second separator and the buttons. The stacking uses RelativeLayout BELOW rules chained through
 * fixed view ids, and each button runs its stored action and then dismisses the dialog.
 */
package app.ui2

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.billing2.AppPrefs
import drive.ActivityStatistics
import com.seldara.ActivityTracker.R
import util.AppUtils
import kotlin.jvm.internal.Ref
import java.util.Locale

class AlertDialog2 : Dialog {
    /**
     * Title and message can change after construction. alertType and activity are fixed and decide
     * which body onStart builds and which resources it uses.
     */
    var title: String?
    var alertMessage: String?
    val alertType: AlertType
    val activity: Activity

    /**
     * rating is shown with one decimal in the weekly overview. percent chooses the icon frame, the
     * text colour and the praise line there, so both must be set before the dialog starts.
     */
    var rating = 0
    var percent = 0
    var pendingCount = 0

    /**
     * Assigned only in the ReviewRequest branch of onStart, so reading it for any other type
     * throws UninitializedPropertyAccessException.
     */
    lateinit var starRatingView: ConfettiView

    lateinit var mainLayout: RelativeLayout
    lateinit var container: RelativeLayout

    lateinit var titleLabel: TextView
    /**
     * Created in the Default, WeeklyOverview and ReviewRequest branches only, and only once
     * onStart has run.
     */
    lateinit var messageLabel: TextView

    /**
     * onStart overwrites both colours with fixed values, so values set before the dialog is shown
     * do not reach the background.
     */
    var backgroundColor = Color.WHITE
    var borderColor = Color.WHITE

    private var baseTextSize = -1f

    /**
     * The -1 values mark sizes not yet computed. onStart replaces them with pixel values scaled by
     * screen density.
     */
    var padding = -1f
    var spacing = -1f
    var buttonHeight = -1f
    var dialogWidth = -1f

    /**
     * Labels and listeners are parallel lists, and index i in one belongs to index i in the other.
     * buttons is filled in onStart in the same order, so buttons[i - 1] is always the previous
     * button.
     */
    private val buttonLabels = ArrayList<String?>()
    private val buttons = ArrayList<Button>()
    val buttonListeners = ArrayList<(() -> Any?)?>()

    /**
     * Uses the plain message layout when no type is given.
     */
    constructor(activity: Activity, title: String?, alertMessage: String) : this(activity, title, alertMessage, AlertType.Default) {

    }

    constructor(activity: Activity, title: String?, alertMessage: String, alertType: AlertType) : super(activity) {
        this.activity = activity
        this.title = title
        this.alertMessage = alertMessage
        this.alertType = alertType
    }

    /**
     * Buttons are created only in onStart, so calls made after the dialog has started have no
     * visible effect. A null action gives a button that only dismisses.
     */
    fun addButton(label: String?, action: (() -> Any?)?) {
        this.buttonLabels.add(label)
        this.buttonListeners.add(action)
    }

    /**
     * messageLabel must already exist: call this only after onStart, and only for a type that
     * builds a message label.
     */
    fun setMessage(alertMessage: String?) {
        this.alertMessage = alertMessage
        messageLabel.setText(alertMessage)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A window feature has to be requested before setContentView, or the platform throws, so
        // this order must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.dialog2)

        window?.setClipToOutline(true)
    }

    public override fun onStart() {
        super.onStart()

        // Base sizes are in dp and converted to pixels below. dialogWidth is then replaced by a
        // share of the screen width.
        this.backgroundColor = Color.argb(255, 38, 38, 38)
        this.borderColor = Color.LTGRAY
        this.baseTextSize = 16f

        this.dialogWidth = 0f
        this.padding = 10f
        this.spacing = 3f
        this.buttonHeight = 35f

        // Example at density 3 on a 1080 px wide screen: the dialog is 972 px wide, padding is 30
        // px, spacing 9 px and button height 105 px.
        val density = activity.resources.displayMetrics.density
        this.dialogWidth = activity.resources.displayMetrics.widthPixels * 0.9f
        this.padding *= density
        this.spacing *= density
        this.buttonHeight *= density

        val lp = WindowManager.LayoutParams()
        // Copying the current attributes keeps the window's other settings and changes only width
        // and height.
        lp.copyFrom(window?.attributes)
        lp.width = dialogWidth.toInt()
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        window?.attributes = lp

        container = RelativeLayout(context)
        container.layoutParams = RelativeLayout.LayoutParams(dialogWidth.toInt(), RelativeLayout.LayoutParams.WRAP_CONTENT)

        // The background is two rounded rectangles in a LayerDrawable. The border-coloured outer
        // layer's padding insets the inner fill layer by borderSize on each side, which leaves a
        // visible ring. The 30 px corner radius is not scaled by density.
        val borderSize = (3 * density).toInt()
        val br = 30f
        val outerR = floatArrayOf(br, br, br, br, br, br, br, br)

        val oval = RoundRectShape(outerR, null, outerR)
        val p = ShapeDrawable(oval)

        val ovalInner = RoundRectShape(outerR, null, outerR)
        val pInner = ShapeDrawable(ovalInner)

        p.paint.color = borderColor
        p.paint.style = Paint.Style.FILL_AND_STROKE
        p.paint.isAntiAlias = true
        p.setPadding(borderSize, borderSize, borderSize, borderSize)

        pInner.paint.color = backgroundColor
        pInner.paint.style = Paint.Style.FILL
        pInner.paint.isAntiAlias = true
        // The vertical padding is 15 raw pixels while the sides use the density-scaled border
        // width.
        pInner.setPadding(borderSize, 15, borderSize, 15)

        container.background = LayerDrawable(arrayOf<Drawable>(p, pInner))

        mainLayout = findViewById(R.id.mainLayout)
        // The full-screen root is semi-transparent black, which dims whatever lies behind the
        // dialog.
        mainLayout.setBackgroundColor(Color.parseColor("#CC000000"))
        mainLayout.addView(container)

        var lpr = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        // The small integer ids set below (1 title, 2 separator, 3 body, 4 second separator, 5
        // onward buttons) are what the BELOW rules chain through. Changing one breaks the
        // stacking.
        lpr.topMargin = (this.padding + this.spacing).toInt()
        lpr.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        lpr.addRule(RelativeLayout.CENTER_HORIZONTAL)

        titleLabel = TextView(context)
        titleLabel.layoutParams = lpr
        titleLabel.text = title
        titleLabel.typeface = AppUtils.boldTypeface(context)
        titleLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.baseTextSize + 6)
        titleLabel.setTextColor(AppUtils.colorFor(AppPrefs.colorAccent))
        titleLabel.gravity = Gravity.CENTER
        titleLabel.id = 1
        container.addView(titleLabel)

        // The separator height is density truncated to an int, about one dp: 3 px at density 3.
        lpr = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, context.resources.displayMetrics.density.toInt())
        lpr.topMargin = this.padding.toInt()
        lpr.addRule(RelativeLayout.CENTER_HORIZONTAL)
        lpr.addRule(RelativeLayout.BELOW, titleLabel.id)

        val sep1 = View(activity)
        sep1.layoutParams = lpr
        sep1.setBackgroundColor(Color.BLACK)
        sep1.id = 2
        container.addView(sep1)

        var previousInner: View = View(activity)

        if (alertType === AlertType.Default) {
            // Message width is the dialog width less four paddings and two spacings. At density 3
            // on a 972 px dialog that is 972 - 120 - 18 = 834 px.
            lpr = RelativeLayout.LayoutParams((dialogWidth - 2 * this.padding - this.spacing * 2 - this.padding * 2).toInt(), RelativeLayout.LayoutParams.WRAP_CONTENT)
            lpr.topMargin = (2 * this.padding).toInt()
            // Without buttons nothing follows the body, so the body carries its own bottom margin
            // instead.
            if (this.buttonLabels.size == 0)
                lpr.bottomMargin = (2 * this.padding).toInt()

            lpr.addRule(RelativeLayout.CENTER_HORIZONTAL)
            lpr.addRule(RelativeLayout.BELOW, sep1.id)

            messageLabel = TextView(activity)
            messageLabel.layoutParams = lpr
            messageLabel.text = alertMessage
            messageLabel.typeface = AppUtils.loadTypeface(activity)
            messageLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, baseTextSize)
            messageLabel.setTextColor(Color.WHITE)
            messageLabel.gravity = Gravity.CENTER
            messageLabel.id = 3
            previousInner = messageLabel
            container.addView(previousInner)
        } else if (alertType === AlertType.WeeklyOverview) {
            // Statistics are aggregated before the weekly body is built.
            ActivityStatistics.aggregate(false)

            val contentWidth = dialogWidth - 2 * this.padding - this.spacing * 2
            lpr = RelativeLayout.LayoutParams(contentWidth.toInt(), RelativeLayout.LayoutParams.WRAP_CONTENT)
            lpr.addRule(RelativeLayout.BELOW, sep1.id)
            lpr.topMargin = (2 * this.padding).toInt()
            if (this.buttonLabels.size == 0)
                lpr.bottomMargin = (2 * this.padding).toInt()

            val scoreContainer = RelativeLayout(activity)
            scoreContainer.layoutParams = lpr
            scoreContainer.id = 3

            val opt = BitmapFactory.Options()
            opt.inScaled = false

            var starBitmap = loadIcon(activity, opt)
            // Frame size comes from the rounded density, so 2.625 rounds to 3 and gives 180 px
            // frames. That matches the 3x strip that loadIcon picks for the same rounding.
            var densityInner = Math.rint(activity.resources.displayMetrics.density.toDouble()).toFloat()
            var starSize = densityInner * 60f
            val sign: Float
            // At 100 percent or more the first frame (x = 0) is used. Below that the second frame
            // (x = starSize) is used.
            if (this.percent >= 100)
                sign = 0.0f
            else
                sign = 1.0f
            var nv = Bitmap.createBitmap(starBitmap, (sign * starSize).toInt(), 0, starSize.toInt(), starSize.toInt())
            var lp1 = RelativeLayout.LayoutParams(starSize.toInt(), starSize.toInt())

            lp1.addRule(RelativeLayout.CENTER_HORIZONTAL)
            var star = ImageView(activity)
            star.setLayoutParams(lp1)
            star.setImageBitmap(nv)
            star.setColorFilter(Color.WHITE)
            star.id = 31
            scoreContainer.addView(star)

            // Score
            val scoreString = AppUtils.formatNumber(this.rating.toFloat(), 1)

            // The score row has a fixed height of 40 dp-like units from the rounded density, and
            // it sits under the icon.
            lp1 = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (40 * densityInner).toInt())
            lp1.addRule(RelativeLayout.CENTER_HORIZONTAL)
            lp1.addRule(RelativeLayout.BELOW, star.id)
            lp1.topMargin = (this.padding + this.spacing).toInt()

            val scoreLabel = TextView(activity)
            scoreLabel.layoutParams = lp1
            scoreLabel.text = scoreString
            scoreLabel.typeface = AppUtils.boldTypeface(activity)
            scoreLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, baseTextSize + 24)
            scoreLabel.setTextColor(Color.WHITE)
            scoreLabel.gravity = Gravity.CENTER
            scoreLabel.id = 32
            scoreLabel.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            scoreContainer.addView(scoreLabel)

            val labels = ArrayList<String>(3)
            for (k in 0 until 3)
                labels.add("")

            // The list holds three labels, and AppUtils.applyMetric receives it with the main
            // metric. Only element 0 is read back and displayed.
            labels[0] = activity.resources.getString(R.string.WeeklyRating).uppercase(Locale.ROOT)
            labels[1] = activity.resources.getString(R.string.Goals).uppercase(Locale.ROOT)

            if (AppPrefs.metricSystem)
                labels[2] = "KM"
            else
                labels[2] = activity.resources.getString(R.string.units_miles).uppercase(Locale.ROOT)

            AppUtils.applyMetric(labels, AppPrefs.mainMetric)

            val records = labels[0]

            lp1 = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            lp1.addRule(RelativeLayout.CENTER_HORIZONTAL)
            lp1.addRule(RelativeLayout.BELOW, scoreLabel.id)
            lp1.topMargin = (padding / 2).toInt()

            val metricsContainer = RelativeLayout(activity)
            metricsContainer.layoutParams = lp1
            metricsContainer.id = 33

            val graph = AppUtils.loadMetricIcons(activity, opt, false)

            // Metric icons are drawn at least at 2x density
            val gdensity = Math.max(Math.rint(densityInner.toDouble()).toFloat(), 2f).toInt()
            val gsize = gdensity * 35f
            nv = Bitmap.createBitmap(graph, AppPrefs.mainMetric * gsize.toInt(), 0, gsize.toInt(), gsize.toInt())

            lp1 = RelativeLayout.LayoutParams(gsize.toInt(), gsize.toInt())
            lp1.addRule(RelativeLayout.ALIGN_LEFT)

            val gview = ImageView(activity)
            gview.layoutParams = lp1
            gview.setImageBitmap(nv)
            gview.setColorFilter(Color.GRAY)
            gview.id = 331

            lp1 = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            lp1.addRule(RelativeLayout.RIGHT_OF, gview.id)
            lp1.addRule(RelativeLayout.CENTER_VERTICAL)
            lp1.leftMargin = (padding / 2).toInt()

            val label = TextView(activity)
            label.layoutParams = lp1
            label.text = records.uppercase(Locale.ROOT)
            label.typeface = AppUtils.boldTypeface(activity)
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, baseTextSize + 8)
            label.setTextColor(Color.GRAY)
            label.gravity = Gravity.CENTER
            label.id = 332

            metricsContainer.addView(gview)
            metricsContainer.addView(label)
            scoreContainer.addView(metricsContainer)

            // The percent line is indented by padding plus spacing and placed below the metric
            // row.
            lp1 = RelativeLayout.LayoutParams(contentWidth.toInt(), RelativeLayout.LayoutParams.WRAP_CONTENT)
            lp1.addRule(RelativeLayout.BELOW, metricsContainer.id)
            lp1.topMargin = (2 * padding + spacing).toInt()
            lp1.leftMargin = (padding + spacing).toInt()

            val percentLabel = TextView(activity)
            percentLabel.layoutParams = lp1
            percentLabel.text = percent.toString() + "% " + activity.resources.getString(R.string.CompletedAcrossTimeframe)
            percentLabel.typeface = AppUtils.boldTypeface(activity)
            percentLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, baseTextSize + 4)
            // Below 50 the percent text is red, from 50 to 99 it is yellow, and at 100 or more it
            // is green.
            percentLabel.setTextColor(if (this.percent >= 50) (if (this.percent >= 100) Color.GREEN else Color.YELLOW) else Color.RED)
            percentLabel.gravity = Gravity.CENTER
            percentLabel.id = 34
            scoreContainer.addView(percentLabel)

            val str2 = activity.resources.getString(R.string.WellDone)
            val str3 = activity.resources.getString(R.string.GoodJob)
            // The praise line follows the same thresholds: WellDone at 100 or more, GoodJob from
            // 50 to 99, and empty below 50.
            val rstring: String = if (this.percent >= 50) (if (this.percent >= 100) str2 else str3) else ""

            lp1 = RelativeLayout.LayoutParams((contentWidth - 2 * this.padding).toInt(), RelativeLayout.LayoutParams.WRAP_CONTENT)
            lp1.addRule(RelativeLayout.CENTER_HORIZONTAL)
            lp1.addRule(RelativeLayout.BELOW, percentLabel.id)
            lp1.topMargin = (this.padding + spacing).toInt()

            messageLabel = TextView(activity)
            messageLabel.layoutParams = lp1
            messageLabel.text = rstring
            messageLabel.typeface = AppUtils.loadTypeface(context)
            messageLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, baseTextSize)
            messageLabel.setTextColor(Color.WHITE)
            messageLabel.gravity = Gravity.CENTER
            messageLabel.id = 35
            scoreContainer.addView(messageLabel)

            container.addView(scoreContainer)
            previousInner = scoreContainer
        } else if (alertType === AlertType.ReviewRequest) {
            ActivityStatistics.aggregate(false)

            lpr = RelativeLayout.LayoutParams((dialogWidth - 2 * this.padding - this.spacing * 2).toInt(), RelativeLayout.LayoutParams.WRAP_CONTENT)
            lpr.addRule(RelativeLayout.BELOW, sep1.id)
            lpr.topMargin = (2 * this.padding).toInt()
            if (this.buttonLabels.size == 0)
                lpr.bottomMargin = (2 * this.padding).toInt()

            val scoreContainer = RelativeLayout(activity)
            scoreContainer.layoutParams = lpr
            scoreContainer.id = 3

            val opt = BitmapFactory.Options()
            opt.inScaled = false
            val density = Math.rint(context.resources.displayMetrics.density.toDouble()).toFloat()

            // The rating artwork is picked by rounded density: 3 and 4 have their own assets, and
            // every other value uses the 2x asset.
            val drawableResourceId : Int = if (density == 3f)
                R.drawable.rate_us3x
            else if (density == 4f)
                R.drawable.rate_us4x
            else
                R.drawable.rate_us2x
            var starRate: Bitmap = BitmapFactory.decodeResource(context.resources, drawableResourceId, opt)
            // Above 4 the 2x asset is scaled to a grid of 60-density cells, 8 wide and 7 tall. At
            // density 5 that is 2400 by 2100 px.
            if (density > 4) {
                val gdensity = density * 60
                starRate = Bitmap.createScaledBitmap(starRate, (gdensity * 8).toInt(), (7 * gdensity).toInt(), true)
            }

            var densityInner = Math.rint(activity.resources.displayMetrics.density.toDouble()).toFloat()
            var starSize = densityInner * 60f

            var reviewSize = starSize
            starSize /= 2.0f
            // The large image is the cell in column 2 of the top row, one reviewSize square. For
            // example, at density 3 it is cropped from x = 360 with size 180 px.
            var nv = Bitmap.createBitmap(starRate, (2 * reviewSize).toInt(), 0, reviewSize.toInt(), reviewSize.toInt())

            var lp1 = RelativeLayout.LayoutParams(reviewSize.toInt(), reviewSize.toInt())

            lp1.addRule(RelativeLayout.CENTER_HORIZONTAL)
            var star = ImageView(activity)
            star.setLayoutParams(lp1)
            star.setImageBitmap(nv)
            star.id = 31
            scoreContainer.addView(star)

            val starsOpt = BitmapFactory.Options()
            starsOpt.inScaled = false

            val starBitmap = AppUtils.loadStarsBitmap(activity, starsOpt)

            val lpls = LinearLayout(activity)
            lpls.orientation = LinearLayout.HORIZONTAL
            lpls.gravity = Gravity.CENTER

            lp1 = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            lp1.addRule(RelativeLayout.CENTER_HORIZONTAL)
            lp1.addRule(RelativeLayout.BELOW, star.id)
            lp1.topMargin = (padding + spacing).toInt()
            lpls.layoutParams = lp1
            lpls.id = 33

            // Stars
            starSize = 30f * densityInner
            val overId = 5
            val selectedId = 6
            // Star frames are 30-density cells in row 6 of the stars bitmap: column 5 is the
            // unselected look (nv) and column 6 the selected look (sv). At density 3 the crops
            // start at x 450 and 540, y 540.
            nv = Bitmap.createBitmap(starBitmap, (overId * starSize).toInt(), 6 * starSize.toInt(), starSize.toInt(), starSize.toInt())
            val sv = Bitmap.createBitmap(starBitmap, (selectedId * starSize).toInt(), 6 * starSize.toInt(), starSize.toInt(), starSize.toInt())

            val starViews = ArrayList<ImageView>()

            val numStars = 5
            // These flags start all false. The same array, view list, both frames, the large image
            // and selectedRef are handed to every star's listener, so a click on any star works on
            // shared state.
            val rated = BooleanArray(numStars)
            for (i in 0 until numStars)
                rated[i] = false

            starRatingView = ConfettiView(context)
            val lpsv = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
            starRatingView.layoutParams = lpsv

            val selectedRef = Ref.BooleanRef()

            for (i in 0 until numStars) {
                val starImage = ImageView(activity)
                val lps = LinearLayout.LayoutParams(starSize.toInt(), starSize.toInt())
                lps.marginEnd = (padding / 2).toInt()
                starImage.layoutParams = lps
                starImage.setImageBitmap(nv)
                starImage.setColorFilter(Color.YELLOW)
                // The index i tells the listener which of the five stars was tapped.
                starImage.setOnClickListener(StarRatingClickListener(rated, i, this, starViews, sv, nv, starRate, reviewSize, star, selectedRef))
                starViews.add(starImage)
                lpls.addView(starImage)
            }

            scoreContainer.addView(lpls)

            // Same width as the Default message: dialog width less four paddings and two spacings.
            val lp = RelativeLayout.LayoutParams((dialogWidth - 2 * this.padding - this.spacing * 2 - 2 * this.padding).toInt(), RelativeLayout.LayoutParams.WRAP_CONTENT)
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL)
            lp.addRule(RelativeLayout.BELOW, lpls.id)
            lp.topMargin = (2 * padding + spacing).toInt()

            messageLabel = TextView(activity)
            messageLabel.layoutParams = lp
            messageLabel.text = alertMessage
            messageLabel.typeface = AppUtils.loadTypeface(context)
            messageLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, baseTextSize)
            messageLabel.setTextColor(Color.WHITE)
            messageLabel.gravity = Gravity.CENTER
            val textHeight = messageLabel.textSize
            messageLabel.id = 35
            scoreContainer.addView(messageLabel)

            container.addView(scoreContainer)
            previousInner = scoreContainer
        } else if (alertType == AlertType.ReviewMessage) {
            ActivityStatistics.aggregate(false)

            // The written-review body contains only an input box and no messageLabel.
            val contentWidth = (dialogWidth - 2 * this.padding - this.spacing * 2).toInt()
            lpr = RelativeLayout.LayoutParams(contentWidth, RelativeLayout.LayoutParams.WRAP_CONTENT)
            lpr.addRule(RelativeLayout.BELOW, sep1.id)
            lpr.topMargin = (2 * this.padding).toInt()

            val scoreContainer = RelativeLayout(activity)
            scoreContainer.layoutParams = lpr
            scoreContainer.id = 3

            val inputEditText = EditText(activity)
            // The box is the content width less four paddings and four spacings, with a fixed
            // height of 300 px whatever the density.
            var lpl = RelativeLayout.LayoutParams(contentWidth - padding.toInt() * 4 - spacing.toInt() * 4, 300)
            lpl.addRule(RelativeLayout.CENTER_HORIZONTAL)

            inputEditText.layoutParams = lpl
            inputEditText.setHint("Write your review here...")
            inputEditText.setHintTextColor(Color.GRAY)
            inputEditText.setTextColor(Color.WHITE)
            inputEditText.setBackgroundColor(Color.BLACK)
            inputEditText.id = 41

            // The rounded black shape becomes the input's background, with 16 px corners.
            val shape = GradientDrawable()
            shape.setShape(GradientDrawable.RECTANGLE)
            shape.setCornerRadius(16f)
            shape.setColor(Color.BLACK)
            inputEditText.setPadding(padding.toInt(), padding.toInt(), padding.toInt(), padding.toInt())
            inputEditText.setBackground(shape)

            scoreContainer.addView(inputEditText)

            container.addView(scoreContainer)
            previousInner = scoreContainer
        } else if (alertType === AlertType.ChallengeCompleted) {
            lpr = RelativeLayout.LayoutParams((dialogWidth - 2 * this.padding - this.spacing * 2).toInt(), RelativeLayout.LayoutParams.WRAP_CONTENT)
            lpr.addRule(RelativeLayout.BELOW, sep1.id)
            lpr.topMargin = (2 * this.padding).toInt()

            val scoreContainer = RelativeLayout(activity)
            scoreContainer.layoutParams = lpr
            scoreContainer.id = 3

            val opt = BitmapFactory.Options()
            opt.inScaled = false

            // Challenge completion shows the first frame of the same icon strip, a square of 60
            // times the rounded density.
            val starBitmap = loadIcon(activity, opt)

            val density = Math.rint(activity.resources.displayMetrics.density.toDouble()).toFloat()
            val gdensity = density * 60
            val starSize = gdensity.toInt()
            val nv = Bitmap.createBitmap(starBitmap, 0, 0, starSize, starSize)

            val lp1 = RelativeLayout.LayoutParams(gdensity.toInt(), gdensity.toInt())
            lp1.addRule(RelativeLayout.CENTER_HORIZONTAL)

            val star = ImageView(activity)
            star.setLayoutParams(lp1)
            star.setImageBitmap(nv)
            star.setColorFilter(Color.WHITE)
            star.id = 31
            scoreContainer.addView(star)

            container.addView(scoreContainer)
            previousInner = scoreContainer

            // Never returns normally
            AppUtils.log("ChallengeCompleted: " + AppPrefs.goalsD[0])
        }

        // The second separator is anchored under id 3. Every branch gives its body that id, so the
        // separator follows any body type.
        if (buttonLabels.size > 0) {
            val lp2 = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, context.resources.displayMetrics.density.toInt())
            lp2.topMargin = (2 * this.padding).toInt()
            lp2.addRule(RelativeLayout.BELOW, previousInner.id)
            val sep2 = View(activity)
            sep2.layoutParams = lp2
            sep2.setBackgroundColor(Color.BLACK)
            sep2.id = 4
            container.addView(sep2)
        }

        for (tmp in 0 until buttonLabels.size) {
            val i = tmp

            // The first button goes below the separator (id 4) and takes id 5. Each later button
            // goes below the previous one and takes the next id, so three buttons get ids 5, 6 and
            // 7.
            var prevtop = 4

            if (i > 0) {
                prevtop = buttons[i - 1].id
            }

            // Buttons are the dialog width less three paddings, with side and top margins of one
            // padding.
            val lp2 = RelativeLayout.LayoutParams((dialogWidth - 3 * this.padding).toInt(), buttonHeight.toInt())
            lp2.leftMargin = this.padding.toInt()
            lp2.rightMargin = this.padding.toInt()
            lp2.topMargin = this.padding.toInt()
            lp2.addRule(RelativeLayout.CENTER_HORIZONTAL)

            lp2.addRule(RelativeLayout.BELOW, prevtop)
            // Only the last button gets a bottom margin, which keeps space between it and the
            // dialog edge.
            if (i == buttonLabels.size - 1)
                lp2.bottomMargin = this.padding.toInt()

            val b = Button(activity)
            b.layoutParams = lp2
            // A null transformation method keeps the label's case as given. Removing the state
            // list animator drops the default press elevation animation.
            b.transformationMethod = null
            b.stateListAnimator = null
            b.setPadding(0, 2, 0, 2)
            b.text = buttonLabels[i]
            b.typeface = AppUtils.loadTypeface(activity)
            b.setTextSize(TypedValue.COMPLEX_UNIT_SP, baseTextSize + 2)
            b.setTextColor(Color.WHITE)
            b.setBackgroundColor(Color.DKGRAY)
            b.id = prevtop + 1
            // i is captured per iteration. A null action only closes the dialog.
            b.setOnClickListener { buttonListeners[i]?.invoke(); dismiss() }
            buttons.add(b)
            container.addView(b)
        }
    }

    companion object {
        const val NO_FLAG = 0

        @JvmStatic
        fun loadIcon(context: Activity, opt: BitmapFactory.Options?): Bitmap {
            var starBitmap: Bitmap
            val density = Math.rint(context.resources.displayMetrics.density.toDouble()).toFloat()
            val drawableResourceId : Int = if (density == 3f)
                R.drawable.ic_statistics3x
            else if (density == 4f)
                R.drawable.ic_statistics4x
            else
                R.drawable.ic_statistics2x

            starBitmap = BitmapFactory.decodeResource(context.resources, drawableResourceId, opt)
            if (density > 4) {
                val gdensity = (density * 60).toInt()
                starBitmap = Bitmap.createScaledBitmap(starBitmap, gdensity * 5, gdensity, true)
            }
            return starBitmap
        }
    }
}
