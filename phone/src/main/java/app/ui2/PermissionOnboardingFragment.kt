/*
 * Builds a three-page permission onboarding screen whose page is chosen by pageIndex, creating
 * nearly every view in code on top of an inflated layout. onViewCreated adds a tinted noise
 * background, a translucent bottom band, back and close buttons, a description, a page icon and
 * one or two action buttons. On page 0 it also adds a letter animation and a logo when the screen
 * is tall enough. Clicks go to SettingsClickListener2 with codes 0 to 6, and permission results go
 * to PermissionResultCallback. onStart then checks the system permission state and puts a tick on
 * the matching button, so it needs the views and icons that onViewCreated sets up.
 */
package app.ui2

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.PowerManager
import android.util.SizeF
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toDrawable
import androidx.fragment.app.Fragment
import app.billing2.AppPrefs
import com.seldara.ActivityTracker.R
import util.AppUtils
import kotlin.math.max
import kotlin.math.round

class PermissionOnboardingFragment : Fragment() {
//- Misc vars:
    @JvmField var pageIndex = 0 //  selected page
    /**
     * These flags live in the companion, so every instance and page shares them. Here only onStart
     * on page 1 writes notificationsGranted.
     */
    companion object {
        @JvmField var notificationsGranted = false
        @JvmField var batteryGranted = false
    }

    lateinit var viewPresentation: View
    lateinit var viewButtons: View
    lateinit var buttonClose: Button
    lateinit var buttonBack: Button
    lateinit var button1: Button
    lateinit var button2: Button
    lateinit var buttonNext: Button
    lateinit var scrollDesc: ScrollView
    lateinit var labelDesc: TextView
    /**
     * Refilled in onViewCreated from AppUtils.loadBenefitIcons. Indices 5 and 1 give the page 1
     * and page 2 icons.
     */
    lateinit var benefitIcon: Array<Bitmap>
    lateinit var imageIcon: ImageView
    /**
     * iconDone and iconFail get explicit bounds in onViewCreated because setCompoundDrawables
     * draws a drawable with the bounds it already has.
     */
    lateinit var iconDone: BitmapDrawable
    lateinit var iconFail: BitmapDrawable
    @JvmField var pendingPermissionLauncher: (() -> Unit)? = null
    @JvmField var pendingSettingsLauncher: (() -> Unit)? = null
    @JvmField var pendingBatteryLauncher: (() -> Unit)? = null

    //- For system permissions pop-ups handling:
    @JvmField val permissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), PermissionResultCallback(this,1))

    //callback for System UI settings launcher.
    lateinit var settingsLauncher: ActivityResultLauncher<Intent>

    /**
     * Puts the tick or the failure drawable at button1's right. It uses lateinit fields, so
     * calling it before onViewCreated throws UninitializedPropertyAccessException.
     */
    fun updateButton1Icon(withTick:Boolean) {
        button1.setCompoundDrawables(null, null, if(withTick) { iconDone } else { iconFail }, null)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The children added later take RelativeLayout.LayoutParams, and onViewCreated casts this
        // root to ViewGroup.
        return inflater.inflate(R.layout.permission_onboarding_fragment, container, false)
    }

    /**
     * Runs after onViewCreated, which is what makes button1, button2 and iconDone available here.
     * This step only adds ticks and never removes one.
     */
    override fun onStart() {
        super.onStart()
        //- Check activity recognition permission:
        if (pageIndex == 0) {
            // Only the first element is checked. AppUtils.isQOrLater() picks between
            // the platform permission and the Play services one.
            val perms = arrayOf(
                if (AppUtils.isQOrLater()) { Manifest.permission.ACTIVITY_RECOGNITION }
                else { "com.google.android.gms.permission.ACTIVITY_RECOGNITION" }
            )
            if (ContextCompat.checkSelfPermission(this.requireContext(), perms[0]) == PackageManager.PERMISSION_GRANTED) {
                button1.setCompoundDrawables(null, null, iconDone, null)
            }
        }
        // On Android 13 and newer, POST_NOTIFICATIONS is checked; on older versions the
        // notification policy permission string is checked. The result is stored in the shared
        // flag instead of being drawn on the button.
        if (pageIndex == 1) {
            val perms = arrayOf(if (AppUtils.isAndroid13OrNewer()) { Manifest.permission.POST_NOTIFICATIONS }
                                else { "android.permission.ACCESS_NOTIFICATION_POLICY" })
            notificationsGranted = ContextCompat.checkSelfPermission(this.requireContext(), perms[0])==PackageManager.PERMISSION_GRANTED
        }
        if (pageIndex == 0) {
            // If the app is exempt from battery optimisation, button2 gets a tick. button2 only
            // sits in the layout on page 0, which is why the check is limited to that page.
            val powerManager = this.requireContext().getSystemService(Context.POWER_SERVICE) as PowerManager
            val isIgnoringBatteryOptimizations = powerManager.isIgnoringBatteryOptimizations(this.requireContext().packageName)
            if(isIgnoringBatteryOptimizations) {
                button2.setCompoundDrawables(null, null, iconDone, null)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //- Create a background layer, for making the main content readable:
        val backLayer = ImageView(view.context)
        val optBack = BitmapFactory.Options().apply { inScaled = false  }
        // Page 0, and any index without a branch, keeps the plain noise bitmap. Pages 1 and 2
        // decode a second, coloured bitmap instead. inScaled = false decodes at the file's own
        // pixel size.
        var bitmap = BitmapFactory.decodeResource(this.resources, R.drawable.noise, optBack)
        when(pageIndex) {
            1 -> bitmap = BitmapFactory.decodeResource(this.resources, R.drawable.noise_red_1, optBack)
            2 -> bitmap = BitmapFactory.decodeResource(this.resources, R.drawable.noise_green_1, optBack)
        }
        backLayer.setImageBitmap(bitmap)
        backLayer.scaleType = ImageView.ScaleType.CENTER_CROP
        backLayer.alpha = 0.4f // 40% opacity
        backLayer.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val viewLay = (view as ViewGroup)
        // Added first, so it draws beneath every view added after it.
        viewLay.addView(backLayer)    // add to page layout.

        //- Create and format content in button and close/back buttons and fragment title/description:
        viewPresentation = View(viewLay.context)
        viewButtons = View(viewLay.context)
        buttonClose = Button(viewLay.context)
        buttonBack = Button(viewLay.context)
        button1 = Button(viewLay.context)
        button2 = Button(viewLay.context)
        buttonNext = Button(viewLay.context)
        scrollDesc = ScrollView(viewLay.context)
        var labelTitle = TextView(viewLay.context)
        labelDesc = TextView(viewLay.context)
        imageIcon = ImageView(viewLay.context)
        // Density is rounded to a whole number so that every dp size below is a whole pixel count.
        // For example, 2.625 becomes 3, and 30 * density gives 90 px.
        val density = round(this.resources.displayMetrics.density).toInt()
        var idAvatar = -1
        //- Create content layouts:
        var lay:ViewGroup.LayoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
                addRule(RelativeLayout.ALIGN_BOTTOM, viewButtons.id)
            }
        viewPresentation.alpha=0.35f
        viewPresentation.layoutParams=lay

        // A black band 250 dp tall at the bottom, drawn at 35% opacity. Its id 3 is what button1,
        // buttonNext and scrollDesc anchor to.
        lay = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 250 * density).apply {
            addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
        }
        viewButtons.setBackgroundColor(Color.BLACK)
        viewButtons.alpha=0.35f
        viewButtons.layoutParams=lay
        viewButtons.id=3

        lay = RelativeLayout.LayoutParams(30 * density, 30 * density).apply {
            addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE)
            addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE)
            leftMargin=10 * density   // 10dp
            topMargin=10 * density
        }
        buttonBack.setBackgroundColor(Color.YELLOW)
        buttonBack.layoutParams=lay
        lay = RelativeLayout.LayoutParams(30 * density, 30 * density).apply {
            addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE)
            addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE)
            rightMargin=10 * density   // 10dp
            topMargin=10 * density
        }
        buttonClose.setBackgroundColor(Color.GREEN)
        buttonClose.layoutParams=lay
        viewLay.addView(viewPresentation)
        viewLay.addView(viewButtons)
        viewLay.addView(buttonClose)
        viewLay.addView(buttonBack)
        //- In onboarding on & off buttons not available:
        if(pageIndex==0) buttonClose.visibility=View.INVISIBLE

        //- Cut button icons out of the shared bitmap:
        val iconSize = max(density, 2)
        val backBMP = AppUtils.loadIconSheet(viewLay.context, optBack)
        // Each icon is a 30-unit square cut from the top row of the sheet, with iconSize at least
        // 2. With density 3, the back icon covers x 180 to 269 and y 0 to 89. The icons are built
        // without checking the sheet's size, so a sheet narrower than 240 * iconSize makes
        // createBitmap throw.
        val iconBack = Bitmap.createBitmap(backBMP, 60*iconSize, 0, 30*iconSize, 30*iconSize)
        val iconClose = Bitmap.createBitmap(backBMP, 180*iconSize, 0, 30*iconSize, 30*iconSize)
        val iconTick = Bitmap.createBitmap(backBMP, 210*iconSize, 0, 30*iconSize, 30*iconSize)
        val iconCross = Bitmap.createBitmap(backBMP, 180*iconSize, 0, 30*iconSize, 30*iconSize)
        buttonBack.background = iconBack.toDrawable(this.resources).apply { setTint(Color.WHITE) }
        buttonBack.setOnClickListener(SettingsClickListener2(this, 0))
        if(pageIndex==0) buttonBack.visibility=View.INVISIBLE
        buttonClose.background = iconClose.toDrawable(this.resources).apply { setTint(Color.WHITE) }
        buttonClose.setOnClickListener(SettingsClickListener2(this, 1))
        iconDone = iconTick.toDrawable(this.resources).apply { setTint(Color.BLACK) }
        // A 30 dp square placed 60 dp to 30 dp left of the right compound-drawable slot. This puts
        // the icon inside the button instead of at its edge.
        iconDone.setBounds(-60*density, 0, -30*density, 30*density /*h = w*/)
        iconFail = iconCross.toDrawable(this.resources).apply { setTint(Color.BLACK) }
        iconFail.setBounds(-60*density, 0, -30*density, 30*density /*h = w*/)

        //- Configure desc scrollview
        viewLay.addView(scrollDesc)
        scrollDesc.addView(labelDesc)

        //- Configure page image:
        viewLay.addView(imageIcon)

        //- Size page content for possibility of animation:
        val dispHeight = this.resources.displayMetrics.heightPixels / density
        // Both screen sizes are in dp, using the rounded density and integer division.
        val dispWidth = this.resources.displayMetrics.widthPixels / density
        if (pageIndex==0) {
            //- Animate letters only if there is enough screen height:
            if(dispHeight>=(440+0.3f*dispWidth+30)) {
                // Example: a screen 411 dp wide needs at least 440 + 123.3 + 30 = 593.3 dp of
                // height for the animation. The next check adds 90 dp more, so 683.3 dp, for the
                // logo. The animation is 70% of the screen width wide and 30% of the width plus 10
                // dp tall.
                val animLetters = LetterAnimationView(viewLay.context)
                viewLay.addView(animLetters)
                val lp = RelativeLayout.LayoutParams(
                    (0.7 * this.resources.displayMetrics.widthPixels).toInt(),
                    (this.resources.displayMetrics.widthPixels * 0.3f + 10 * density).toInt()
                ).apply {
                    addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE)
                    addRule(RelativeLayout.CENTER_HORIZONTAL)
                    topMargin = 20 * density
                }
                animLetters.layoutParams = lp
                animLetters.id = 1
                // idAvatar records the lowest view added at the top (animation, then logo), so the
                // description can sit below it. It stays at -1 when neither is added.
                idAvatar = animLetters.id
                animLetters.configure(
                    2,
                    5000L,
                    SizeF(0.7f * this.resources.displayMetrics.widthPixels / 8,
                        0.15f * this.resources.displayMetrics.widthPixels
                    ),
                    0f, 0f
                )
                if(dispHeight>=(440+0.3f*dispWidth+30+90)) {
                    val footLogo = ImageView(viewLay.context)
                    footLogo.setImageBitmap(BitmapFactory.decodeResource(this.resources,R.drawable.baseline_ring_volume_24, optBack))
                    viewLay.addView(footLogo)
                    val lpLogo = RelativeLayout.LayoutParams(80 * density, 80 * density).apply {
                        addRule(RelativeLayout.BELOW, animLetters.id)
                        topMargin = 10 * density
                        addRule(RelativeLayout.CENTER_HORIZONTAL)
                    }
                    footLogo.layoutParams = lpLogo
                    footLogo.id = 2
                    idAvatar = footLogo.id
                }
            }
        }

        //- Configure desc scrollview:
        val lp = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 150 * density).apply {
            addRule(RelativeLayout.ABOVE, viewButtons.id)
            addRule(RelativeLayout.BELOW, imageIcon.id)
            bottomMargin=density*20; topMargin=density*20; leftMargin=density*20; rightMargin=density*20
            if (pageIndex==0) {
                // On page 0 the description is pinned to the top when nothing was placed above it,
                // and otherwise sits below that view.
                if (idAvatar == -1) {
                    addRule(RelativeLayout.ALIGN_PARENT_TOP)
                } else addRule(RelativeLayout.BELOW, idAvatar)
            }
        }
        scrollDesc.layoutParams=lp
        //- Configure description:
        val lp2 = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT)
        labelDesc.layoutParams=lp2
        //- Find logo size:
        var imgLp = RelativeLayout.LayoutParams(80 * density, 80 * density)
        //- Fix logo for small screens:
        if (dispHeight<(440+0.3f*dispWidth+30+90)) {
            // This uses the same height threshold as the logo. On shorter screens the page icon is
            // pinned 80 dp from the top; on taller screens it is given a 160 dp top margin.
            imgLp= imgLp.apply {
                addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE)
                topMargin = 80*density
            }
        } else {
            imgLp= imgLp.apply {
                addRule(RelativeLayout.ABOVE, labelDesc.id)
                topMargin = 160*density
            }
        }
        imgLp.addRule(RelativeLayout.CENTER_HORIZONTAL)
        imageIcon.layoutParams=imgLp
        imageIcon.id=25
        // Tints every page icon with the same fixed blue, whatever colours the icon bitmap has.
        imageIcon.setColorFilter(Color.rgb(16, 123, 229))

        //- Specify descriptions for pages:
        benefitIcon=AppUtils.loadBenefitIcons(this.requireContext(),BitmapFactory.Options())
        val typefaceRegular: Typeface? = AppUtils.loadTypeface(viewLay.context)
        // Page 0 shows no page icon; pages 1 and 2 show benefit icons 5 and 1.
        when (pageIndex) {
            0 -> {this.labelDesc.text=this.resources.getString(R.string.txt_step_desc_1)}  // permission request
            1 -> {this.labelDesc.text=this.resources.getString(R.string.txt_step_desc_2)    //  notifications
                imageIcon.setImageBitmap(benefitIcon[5])}
            2 -> {this.labelDesc.text=this.resources.getString(R.string.txt_step_desc_3)
                imageIcon.setImageBitmap(benefitIcon[1])}
        }
        benefitIcon=AppUtils.loadBenefitIcons(this.requireContext(),BitmapFactory.Options())

        //- Configure desc label:
        labelDesc.typeface=typefaceRegular
        labelDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP,18.0f)
        labelDesc.setTextColor(Color.WHITE)
        labelDesc.gravity=Gravity.CENTER

        //- Configure button 1:
        viewLay.addView(button1)
        //- Configure next button:
        viewLay.addView(buttonNext)

        //- Format buttons:
        val primeColor = AppUtils.colorFor(AppPrefs.colorAccent)
        var buttonText = resources.getString(R.string.btn_onboarding_allow)
        // The margin is in dp from the top of the button band: 40 on page 0 and 80 on pages 1 and
        // 2. With density 3, 80 becomes 240 px.
        var topMargin = 40
        // Listener codes 2, 3 and 4 tell the shared listener which page's action button1 stands
        // for. Codes 0, 1, 5 and 6 belong to back, close, button2 and next.
        when (pageIndex) {
            0 -> button1.setOnClickListener(SettingsClickListener2(this, 2))
            1 -> {buttonText = resources.getString(R.string.txt_notif_on)
                button1.setOnClickListener(SettingsClickListener2(this, 3))
                topMargin += 40}
            2 -> {buttonText = resources.getString(R.string.txt_phone_stats_on)
                button1.setOnClickListener(SettingsClickListener2(this, 4))
                topMargin += 40}
        }
        button1.layoutParams=RelativeLayout.LayoutParams(280*density, 40*density).apply {
            addRule(RelativeLayout.CENTER_HORIZONTAL)
            addRule(RelativeLayout.ALIGN_TOP, viewButtons.id)
            this.topMargin = topMargin * density
        }
        button1.text=buttonText
        button1.isAllCaps=false
        button1.typeface= AppUtils.loadTypeface(viewLay.context)
        button1.setTextSize(TypedValue.COMPLEX_UNIT_SP,16.0f)
        button1.setTextColor(Color.BLACK)
        button1.id=4
        // One GradientDrawable instance backs both button1 and button2, so any change to its
        // colour or radius shows on both.
        val shape = GradientDrawable().apply {
            cornerRadius = density * 20f
            setColor(primeColor)
        }
        button1.background=shape

        if (pageIndex==0) {
            viewLay.addView(button2)
            button2.layoutParams=RelativeLayout.LayoutParams(280*density, 40*density).apply {
                addRule(RelativeLayout.CENTER_HORIZONTAL)
                addRule(RelativeLayout.BELOW, button1.id)
                topMargin = 10 * density
            }
            button2.text=resources.getString(R.string.btn_onboarding_allow_battery)
            button2.isAllCaps=false
            button2.typeface= AppUtils.loadTypeface(viewLay.context)
            button2.setTextSize(TypedValue.COMPLEX_UNIT_SP,16.0f)
            button2.setTextColor(Color.BLACK)
            button2.background=shape
            button2.setOnClickListener(SettingsClickListener2(this, 5))
        } else if (pageIndex==1) {
            // onViewCreated runs before onStart, so this reads the shared flag as it was last
            // stored, possibly by another page instance. onStart on page 1 refreshes the flag
            // afterwards but does not redraw the tick.
            if(notificationsGranted) {
                button1.setCompoundDrawables(null, null, iconDone, null)
            }
        }
        // Pinned 40 dp above the bottom of the button band, while button1 is measured down from
        // the band's top.
        lay = RelativeLayout.LayoutParams(280 * density, 40 * density).apply {
            addRule(RelativeLayout.CENTER_HORIZONTAL)
            addRule(RelativeLayout.ALIGN_BOTTOM, viewButtons.id)
            bottomMargin = 40 * density
        }
        buttonNext.layoutParams=lay
        buttonText=resources.getString(R.string.btn_next_step)
        // Only the last page labels this button as finishing; the click code stays 6 on every
        // page.
        if (pageIndex==2) {
            buttonText=resources.getString(R.string.btn_onboarding_done)
        }
        buttonNext.text=buttonText
        buttonNext.isAllCaps=false
        buttonNext.typeface=AppUtils.loadTypeface(viewLay.context)
        // The one-argument setTextSize is in sp, matching the other buttons.
        buttonNext.setTextSize(16.0f)
        buttonNext.setTextColor(Color.WHITE)
        val shape2 = GradientDrawable().apply {
            cornerRadius = density*20f
            setColor(Color.argb(255, 26, 123, 229))
        }
        buttonNext.background=shape2
        buttonNext.setOnClickListener(SettingsClickListener2(this, 6))
        //- Configure a callback for settings page return:
        settingsLauncher= registerForActivityResult(ActivityResultContracts.StartActivityForResult(), PermissionResultCallback(this,0))
    }
}
