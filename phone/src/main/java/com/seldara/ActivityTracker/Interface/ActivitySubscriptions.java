/*
 * Shows eight benefit pages, each an icon, a title and a scrolling description, which the user
 * steps through by swiping, above a strip with a yearly button, a restore button and terms and
 * privacy links. onCreate loads the title and description arrays from string resources, binds and
 * styles every view, attaches one SwipeTouchListener and registers a local receiver for the
 * "PauseAds" action, which onDestroy unregisters. slideToPage moves currentIndex one step within 0
 * to pageCount - 1 and updates the pagination dots. It then animates the change: the visible page
 * is copied into the prev* views and slides out while the new content slides in. The getters throw
 * until onCreate has bound their views, so slideToPage works only after onCreate.
 */
package com.seldara.ActivityTracker.Interface;

import android.util.TypedValue;
import androidx.core.graphics.BlendModeColorFilterCompat;
import androidx.core.graphics.BlendModeCompat;
import androidx.core.graphics.drawable.DrawableKt;

import util.AppUtils;

import app.billing2.AppPrefs;
import app.billing2.BillingManager;

import drive.MotionLifecycleHandler;

import app.ui2.ActivityClickListener;
import app.ui2.SwipeDirection;
import app.ui2.SwipeTouchListener;
import app.ui2.ShapeStyle;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import kotlin.jvm.internal.Intrinsics;

import base.ClickHandler;

import androidx.core.content.res.ResourcesCompat;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class ActivitySubscriptions extends ClickHandler {
    /**
     * One bitmap per page, indexed by currentIndex. It is loaded in onCreate, and both onCreate
     * and slideToPage throw if it is still null when they read it.
     */
    public Bitmap[] benefitIcons;
    /**
     * Index of the page on screen. It starts at 0, and slideToPage keeps it within 0 to pageCount
     * - 1.
     */
    public int currentIndex;
    public static final int DEFAULT_INDEX = 0;
    public ConstraintLayout constraintLayout;
    public ImageView imageIcon;
    public TextView labelTitle;
    public ScrollView labelDesc;
    public TextView labelDescChild;
    /**
     * The prev* views hold a copy of the outgoing page during a transition, while the views
     * without the prefix take the incoming page.
     */
    public ImageView prevImageIcon;
    public TextView prevLabelTitle;
    public ScrollView prevLabelDesc;
    public TextView prevLabelDescChild;
    /**
     * Sets the length of titles and descriptions and the number of pagination dots. onCreate fills
     * indices 0 to 7 one by one, so a different count needs matching strings and icons.
     */
    public final int pageCount = 8;
    /**
     * Empty until onCreate replaces both arrays with pageCount entries each.
     */
    public String[] descriptions = new String[0];
    public String[] titles = new String[0];
    public ImageView buttonClose;
    public TextView textDetails;
    /**
     * Set in onCreate to the shared BillingManager.INSTANCE.
     */
    public BillingManager transactions;
    /**
     * Created and registered in onCreate and unregistered in onDestroy, which skips the call while
     * this is still null.
     */
    public MotionLifecycleHandler broadcastReceiver;
    public TextView textPrivacy;
    public TextView textTerms;
    public View viewButtons;
    public Button buttonYearly;
    public Button buttonRestore;
    public TutorialsPagination pageControl;

    /**
     * Takes the activity explicitly and a swipe direction. Left advances and Right goes back; at
     * either end it returns before touching any view, so no animation plays. Any other direction
     * value keeps the index but still replays the transition as a backward slide.
     */
    public static final void slideToPage(ActivitySubscriptions activitySubscriptions, SwipeDirection activityFragment) {
        // Dereferences the argument, so a null activity fails here with a NullPointerException.
        activitySubscriptions.getClass();
        int slideForward = 1;
        if (activityFragment == SwipeDirection.Left) {
            int index = activitySubscriptions.currentIndex;
            // With pageCount 8 the last index is 7, so a Left swipe on page 7 returns at once.
            if (index < activitySubscriptions.pageCount - 1) {
                activitySubscriptions.currentIndex = index + 1;
            } else {
                return;
            }
        } else if (activityFragment == SwipeDirection.Right) {
            int index = activitySubscriptions.currentIndex;
            if (index > 0) {
                activitySubscriptions.currentIndex = index - 1;
            } else {
                return;
            }
        }
        TutorialsPagination tutorialsPagination = activitySubscriptions.pageControl;
        if (tutorialsPagination == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pageControl");
            throw null;
        }
        // The dots take the new index first. A redraw is requested only while drawPending is
        // false.
        tutorialsPagination.selectedIndex = activitySubscriptions.currentIndex;
        if (!tutorialsPagination.drawPending) {
            tutorialsPagination.invalidate();
        }
        // slideForward stays 1 only for Left; Right and any other value set it to 0.
        if (activityFragment != SwipeDirection.Left) {
            slideForward = 0;
        }
        // The new page enters from one side while the previous one leaves to the other
        float exitTo = activitySubscriptions.getResources().getDisplayMetrics().widthPixels;
        // With a screen 1080 px wide, a forward slide gives enterFrom 1080 and exitTo -1080, so
        // the new page comes in from the right and the old one leaves to the left. A backward
        // slide swaps the two signs.
        float negativeWidth = -exitTo;
        float enterFrom = slideForward != 0 ? exitTo : negativeWidth;
        if (slideForward != 0) {
            exitTo = negativeWidth;
        }
        // The current icon is rendered to a bitmap at its intrinsic size, so the outgoing view
        // shows the same image while the live view is swapped.
        ImageView prevImageIcon = activitySubscriptions.getPrevImageIcon();
        Drawable drawable = activitySubscriptions.getImageIcon().getDrawable();
        Intrinsics.checkNotNullExpressionValue(drawable, "getDrawable(...)");
        prevImageIcon.setImageBitmap(DrawableKt.toBitmap(drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), null));
        // The outgoing views are reset to rest, fully visible and at full scale, so they start
        // exactly where the incoming views were.
        activitySubscriptions.getPrevImageIcon().setTranslationX(0.0f);
        activitySubscriptions.getPrevImageIcon().setAlpha(1.0f);
        activitySubscriptions.getPrevImageIcon().setScaleX(1.0f);
        activitySubscriptions.getPrevImageIcon().setScaleY(1.0f);
        activitySubscriptions.getPrevLabelTitle().setText(activitySubscriptions.getLabelTitle().getText());
        activitySubscriptions.getPrevLabelTitle().setTranslationX(0.0f);
        activitySubscriptions.getPrevLabelTitle().setAlpha(1.0f);
        // The text goes into the inner TextView, but movement and fade are applied to the
        // ScrollView that wraps it.
        activitySubscriptions.getPrevLabelDescChild().setText(activitySubscriptions.getLabelDescChild().getText());
        activitySubscriptions.getPrevLabelDesc().setTranslationX(0.0f);
        activitySubscriptions.getPrevLabelDesc().setAlpha(1.0f);
        ImageView imageIcon = activitySubscriptions.getImageIcon();
        Bitmap[] icons = activitySubscriptions.benefitIcons;
        if (icons == null) {
            Intrinsics.throwUninitializedPropertyAccessException("benefitIcon");
            throw null;
        }
        // benefitIcons needs an entry for every index up to pageCount - 1, or this throws
        // ArrayIndexOutOfBoundsException.
        imageIcon.setImageBitmap(icons[activitySubscriptions.currentIndex]);
        // The incoming views are parked one screen width away, fully transparent, with the icon at
        // 30% scale, matching the start values of the animators below.
        activitySubscriptions.getImageIcon().setTranslationX(enterFrom);
        activitySubscriptions.getImageIcon().setAlpha(0.0f);
        activitySubscriptions.getImageIcon().setScaleX(0.3f);
        activitySubscriptions.getImageIcon().setScaleY(0.3f);
        activitySubscriptions.getLabelTitle().setText(activitySubscriptions.titles[activitySubscriptions.currentIndex]);
        activitySubscriptions.getLabelTitle().setTranslationX(enterFrom);
        activitySubscriptions.getLabelTitle().setAlpha(0.0f);
        activitySubscriptions.getLabelDescChild().setText(activitySubscriptions.descriptions[activitySubscriptions.currentIndex]);
        activitySubscriptions.getLabelDesc().setTranslationX(enterFrom);
        activitySubscriptions.getLabelDesc().setAlpha(0.0f);
        // Each incoming view animates from its parked values to rest, and each outgoing view does
        // the reverse. The outgoing icon shrinks to 0.3 while the incoming one grows to 1.0.
        ObjectAnimator iconMove = ObjectAnimator.ofFloat(activitySubscriptions.getImageIcon(), "translationX", enterFrom, 0.0f);
        ObjectAnimator prevIconMove = ObjectAnimator.ofFloat(activitySubscriptions.getPrevImageIcon(), "translationX", 0.0f, exitTo);
        ObjectAnimator iconFade = ObjectAnimator.ofFloat(activitySubscriptions.getImageIcon(), "alpha", 0.0f, 1.0f);
        ObjectAnimator prevIconFade = ObjectAnimator.ofFloat(activitySubscriptions.getPrevImageIcon(), "alpha", 1.0f, 0.0f);
        ObjectAnimator iconScaleX = ObjectAnimator.ofFloat(activitySubscriptions.getImageIcon(), "scaleX", 0.3f, 1.0f);
        ObjectAnimator prevIconScaleX = ObjectAnimator.ofFloat(activitySubscriptions.getPrevImageIcon(), "scaleX", 1.0f, 0.3f);
        ObjectAnimator iconScaleY = ObjectAnimator.ofFloat(activitySubscriptions.getImageIcon(), "scaleY", 0.3f, 1.0f);
        ObjectAnimator prevIconScaleY = ObjectAnimator.ofFloat(activitySubscriptions.getPrevImageIcon(), "scaleY", 1.0f, 0.3f);
        ObjectAnimator titleMove = ObjectAnimator.ofFloat(activitySubscriptions.getLabelTitle(), "translationX", enterFrom, 0.0f);
        ObjectAnimator prevTitleMove = ObjectAnimator.ofFloat(activitySubscriptions.getPrevLabelTitle(), "translationX", 0.0f, exitTo);
        ObjectAnimator titleFade = ObjectAnimator.ofFloat(activitySubscriptions.getLabelTitle(), "alpha", 0.0f, 1.0f);
        ObjectAnimator prevTitleFade = ObjectAnimator.ofFloat(activitySubscriptions.getPrevLabelTitle(), "alpha", 1.0f, 0.0f);
        ObjectAnimator descMove = ObjectAnimator.ofFloat(activitySubscriptions.getLabelDesc(), "translationX", enterFrom, 0.0f);
        ObjectAnimator prevDescMove = ObjectAnimator.ofFloat(activitySubscriptions.getPrevLabelDesc(), "translationX", 0.0f, exitTo);
        ObjectAnimator descFade = ObjectAnimator.ofFloat(activitySubscriptions.getLabelDesc(), "alpha", 0.0f, 1.0f);
        ObjectAnimator prevDescFade = ObjectAnimator.ofFloat(activitySubscriptions.getPrevLabelDesc(), "alpha", 1.0f, 0.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        // All sixteen animators start together and run for 750 ms, so the two pages cross on the
        // same timeline.
        animatorSet.playTogether(iconMove, prevIconMove, iconFade, prevIconFade, iconScaleX, iconScaleY, prevIconScaleX, prevIconScaleY, titleMove, prevTitleMove, titleFade, prevTitleFade, descMove, prevDescMove, descFade, prevDescFade);
        animatorSet.setDuration(750L);
        animatorSet.start();
        // Once the new description is laid out it starts from its top; the listener then removes
        // itself, so swipes do not pile listeners up.
        activitySubscriptions.getLabelDesc().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                activitySubscriptions.getLabelDesc().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                activitySubscriptions.getLabelDesc().scrollTo(0, 0);
            }
        });
    }

    /**
     * Each getter returns its field or throws the Kotlin uninitialized-property exception that
     * names the field, so a view can only be read after onCreate has bound it.
     */
    public final Button getButtonRestore() {
        Button button = this.buttonRestore;
        if (button != null) {
            return button;
        }
        Intrinsics.throwUninitializedPropertyAccessException("buttonRestore");
        throw null;
    }

    public final Button getButtonYearly() {
        Button button = this.buttonYearly;
        if (button != null) {
            return button;
        }
        Intrinsics.throwUninitializedPropertyAccessException("buttonYearly");
        throw null;
    }

    public final ImageView getImageIcon() {
        ImageView imageView = this.imageIcon;
        if (imageView != null) {
            return imageView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("imageIcon");
        throw null;
    }

    public final ScrollView getLabelDesc() {
        ScrollView scrollView = this.labelDesc;
        if (scrollView != null) {
            return scrollView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("labelDesc");
        throw null;
    }

    public final TextView getLabelDescChild() {
        TextView textView = this.labelDescChild;
        if (textView != null) {
            return textView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("labelDescChild");
        throw null;
    }

    public final TextView getLabelTitle() {
        TextView textView = this.labelTitle;
        if (textView != null) {
            return textView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("labelTitle");
        throw null;
    }

    public final ImageView getPrevImageIcon() {
        ImageView imageView = this.prevImageIcon;
        if (imageView != null) {
            return imageView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("prevImageIcon");
        throw null;
    }

    public final ScrollView getPrevLabelDesc() {
        ScrollView scrollView = this.prevLabelDesc;
        if (scrollView != null) {
            return scrollView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("prevLabelDesc");
        throw null;
    }

    public final TextView getPrevLabelDescChild() {
        TextView textView = this.prevLabelDescChild;
        if (textView != null) {
            return textView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("prevLabelDescChild");
        throw null;
    }

    public final TextView getPrevLabelTitle() {
        TextView textView = this.prevLabelTitle;
        if (textView != null) {
            return textView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("prevLabelTitle");
        throw null;
    }

    public final TextView getTextPrivacy() {
        TextView textView = this.textPrivacy;
        if (textView != null) {
            return textView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("textPrivacy");
        throw null;
    }

    public final TextView getTextTerms() {
        TextView textView = this.textTerms;
        if (textView != null) {
            return textView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("textTerms");
        throw null;
    }

    /**
     * The order of steps matters. The string arrays are filled before the first title is set,
     * benefitIcons is loaded before the first icon is shown, and each view is bound before its
     * getter is called.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        AppUtils.logMethodEntry();
        super.onCreate(savedInstanceState);
        setContentView(2131492906);
        this.transactions = BillingManager.INSTANCE;
        // Each slot is pre-filled with an empty string, so every index holds a non-null value
        // before the resources replace it.
        int count = this.pageCount;
        String[] emptyTitles = new String[count];
        for (int index = 0; index < count; index++) {
            emptyTitles[index] = "";
        }
        this.titles = emptyTitles;
        String[] emptyDescriptions = new String[count];
        for (int index = 0; index < count; index++) {
            emptyDescriptions[index] = "";
        }
        this.descriptions = emptyDescriptions;
        String[] titleArr0 = this.titles;
        // Each page index i gets one title resource and one description resource, written into
        // titles[i] and descriptions[i].
        String title0 = getString(2131886090);
        Intrinsics.checkNotNullExpressionValue(title0, "getString(...)");
        titleArr0[0] = title0;
        String[] descArr0 = this.descriptions;
        String desc0 = getString(2131886089);
        Intrinsics.checkNotNullExpressionValue(desc0, "getString(...)");
        descArr0[0] = desc0;
        String[] titleArr1 = this.titles;
        String title1 = getString(2131886125);
        Intrinsics.checkNotNullExpressionValue(title1, "getString(...)");
        titleArr1[1] = title1;
        String[] descArr1 = this.descriptions;
        String desc1 = getString(2131886124);
        Intrinsics.checkNotNullExpressionValue(desc1, "getString(...)");
        descArr1[1] = desc1;
        String[] titleArr2 = this.titles;
        String title2 = getString(2131886278);
        Intrinsics.checkNotNullExpressionValue(title2, "getString(...)");
        titleArr2[2] = title2;
        String[] descArr2 = this.descriptions;
        String desc2 = getString(2131886277);
        Intrinsics.checkNotNullExpressionValue(desc2, "getString(...)");
        descArr2[2] = desc2;
        String[] titleArr3 = this.titles;
        String title3 = getString(2131886132);
        Intrinsics.checkNotNullExpressionValue(title3, "getString(...)");
        titleArr3[3] = title3;
        String[] descArr3 = this.descriptions;
        String desc3 = getString(2131886131);
        Intrinsics.checkNotNullExpressionValue(desc3, "getString(...)");
        descArr3[3] = desc3;
        String[] titleArr4 = this.titles;
        String title4 = getString(2131886332);
        Intrinsics.checkNotNullExpressionValue(title4, "getString(...)");
        titleArr4[4] = title4;
        String[] descArr4 = this.descriptions;
        String desc4 = getString(2131886331);
        Intrinsics.checkNotNullExpressionValue(desc4, "getString(...)");
        descArr4[4] = desc4;
        String[] titleArr5 = this.titles;
        String title5 = getString(2131886096);
        Intrinsics.checkNotNullExpressionValue(title5, "getString(...)");
        titleArr5[5] = title5;
        String[] descArr5 = this.descriptions;
        String desc5 = getString(2131886095);
        Intrinsics.checkNotNullExpressionValue(desc5, "getString(...)");
        descArr5[5] = desc5;
        String[] titleArr6 = this.titles;
        String title6 = getString(2131886101);
        Intrinsics.checkNotNullExpressionValue(title6, "getString(...)");
        titleArr6[6] = title6;
        String[] descArr6 = this.descriptions;
        String desc6 = getString(2131886100);
        Intrinsics.checkNotNullExpressionValue(desc6, "getString(...)");
        descArr6[6] = desc6;
        String[] titleArr7 = this.titles;
        String title7 = getString(2131886110);
        Intrinsics.checkNotNullExpressionValue(title7, "getString(...)");
        titleArr7[7] = title7;
        String[] descArr7 = this.descriptions;
        String desc7 = getString(2131886109);
        Intrinsics.checkNotNullExpressionValue(desc7, "getString(...)");
        descArr7[7] = desc7;
        // Icons are decoded with default options, unlike the icon sheet and background below.
        this.benefitIcons = AppUtils.loadBenefitIcons(this, new BitmapFactory.Options());
        View imageIconView = findViewById(2131296536);
        Intrinsics.checkNotNullExpressionValue(imageIconView, "findViewById(...)");
        this.imageIcon = (ImageView) imageIconView;
        View prevImageIconView = findViewById(2131296723);
        Intrinsics.checkNotNullExpressionValue(prevImageIconView, "findViewById(...)");
        this.prevImageIcon = (ImageView) prevImageIconView;
        View labelTitleView = findViewById(2131296557);
        Intrinsics.checkNotNullExpressionValue(labelTitleView, "findViewById(...)");
        this.labelTitle = (TextView) labelTitleView;
        View prevLabelTitleView = findViewById(2131296726);
        Intrinsics.checkNotNullExpressionValue(prevLabelTitleView, "findViewById(...)");
        this.prevLabelTitle = (TextView) prevLabelTitleView;
        View labelDescView = findViewById(2131296552);
        Intrinsics.checkNotNullExpressionValue(labelDescView, "findViewById(...)");
        this.labelDesc = (ScrollView) labelDescView;
        View labelDescChildView = findViewById(2131296553);
        Intrinsics.checkNotNullExpressionValue(labelDescChildView, "findViewById(...)");
        this.labelDescChild = (TextView) labelDescChildView;
        View prevLabelDescView = findViewById(2131296724);
        Intrinsics.checkNotNullExpressionValue(prevLabelDescView, "findViewById(...)");
        this.prevLabelDesc = (ScrollView) prevLabelDescView;
        View prevLabelDescChildView = findViewById(2131296725);
        Intrinsics.checkNotNullExpressionValue(prevLabelDescChildView, "findViewById(...)");
        this.prevLabelDescChild = (TextView) prevLabelDescChildView;
        View constraintLayoutView = findViewById(2131296368);
        Intrinsics.checkNotNullExpressionValue(constraintLayoutView, "findViewById(...)");
        this.constraintLayout = (ConstraintLayout) constraintLayoutView;
        ImageView imageIcon = getImageIcon();
        Bitmap[] icons = this.benefitIcons;
        if (icons == null) {
            Intrinsics.throwUninitializedPropertyAccessException("benefitIcon");
            throw null;
        }
        // On first creation currentIndex is 0, so the first icon is shown.
        imageIcon.setImageBitmap(icons[this.currentIndex]);
        float density = getResources().getDisplayMetrics().density;
        // The cast applies to density alone, before the multiply. A density of 2.75 gives 2 × 90 =
        // 180 px, and the outgoing icon gets the same height.
        int iconHeight = (int) density * 90;
        getImageIcon().getLayoutParams().height = iconHeight;
        getPrevImageIcon().getLayoutParams().height = iconHeight;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inScaled false decodes the sheet and the background at their stored pixel size, without
        // density scaling.
        options.inScaled = false;
        // The size is the rounded density, at least 2, times 30. Density 1 gives 60 px and density
        // 3 gives 90 px.
        float iconSize = Math.max(Math.round(getResources().getDisplayMetrics().density), 2) * 15.0f * 2.0f;
        float iconY = 0.0f * iconSize;
        // Picks the cell at column 6, counting from 0, of row 0 in the sheet. For a 90 px cell
        // that is x = 540, y = 0.
        float iconX = 6.0f * iconSize;
        Bitmap iconSheet = AppUtils.loadIconSheet(this, options);
        ImageView backgroundView = (ImageView) findViewById(2131296892);
        // The background image is stretched to fill its view and drawn at 30% opacity.
        backgroundView.setAlpha(0.3f);
        backgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
        backgroundView.setImageBitmap(BitmapFactory.decodeResource(getResources(), 2131165311, options));
        View viewButtonsView = findViewById(2131296889);
        Intrinsics.checkNotNullExpressionValue(viewButtonsView, "findViewById(...)");
        // setViewButtons rejects null, so a missing view fails here rather than at first use.
        setViewButtons(viewButtonsView);
        View buttonsBackground = this.viewButtons;
        if (buttonsBackground == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewButtons");
            throw null;
        }
        // The strip is shown at 20% opacity.
        buttonsBackground.setBackgroundColor(Color.BLACK);
        View buttonsView = this.viewButtons;
        if (buttonsView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewButtons");
            throw null;
        }
        buttonsView.setAlpha(0.2f);
        View pageControlView = findViewById(2131296697);
        Intrinsics.checkNotNullExpressionValue(pageControlView, "findViewById(...)");
        TutorialsPagination tutorialsPagination = (TutorialsPagination) pageControlView;
        this.pageControl = tutorialsPagination;
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        Intrinsics.checkNotNullExpressionValue(displayMetrics, "getDisplayMetrics(...)");
        // One circular dot per page, sized from the display metrics.
        tutorialsPagination.configure(count, displayMetrics, ShapeStyle.Circle);
        TutorialsPagination selectedPagination = this.pageControl;
        if (selectedPagination == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pageControl");
            throw null;
        }
        // Marks the dot for currentIndex and asks for a redraw only while drawPending is false,
        // the same step slideToPage repeats on each change.
        selectedPagination.selectedIndex = this.currentIndex;
        if (!selectedPagination.drawPending) {
            selectedPagination.invalidate();
        }
        View buttonCloseView = findViewById(2131296385);
        Intrinsics.checkNotNullExpressionValue(buttonCloseView, "findViewById(...)");
        ImageView closeButton = (ImageView) buttonCloseView;
        this.buttonClose = closeButton;
        int iconPixels = (int) iconSize;
        // Crops an iconPixels square at (iconX, iconY) from the sheet as the close button
        // background. Bitmap.createBitmap throws IllegalArgumentException if that square reaches
        // past the sheet's edges.
        closeButton.setBackground(new BitmapDrawable(getResources(), Bitmap.createBitmap(iconSheet, (int) iconX, (int) iconY, iconPixels, iconPixels)));
        ImageView closeBackgroundTarget = this.buttonClose;
        if (closeBackgroundTarget == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonClose");
            throw null;
        }
        // SRC_IN paints white wherever the crop is opaque and keeps its shape.
        closeBackgroundTarget.getBackground().setColorFilter(BlendModeColorFilterCompat.createBlendModeColorFilterCompat(Color.WHITE, BlendModeCompat.SRC_IN));
        ImageView closeClickTarget = this.buttonClose;
        if (closeClickTarget == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonClose");
            throw null;
        }
        // Close, yearly, restore, terms and privacy each get an ActivityClickListener on this
        // activity, with distinct second arguments 0 to 4.
        closeClickTarget.setOnClickListener(new ActivityClickListener(this, 0));
        // One accent colour is shared by the icon tint, the yearly button background, the restore
        // text and both links.
        int accentColor = Color.rgb(16, 123, 229);
        Typeface bodyTypeface = AppUtils.loadTypeface(this);
        getLabelTitle().setTypeface(AppUtils.boldTypeface(this));
        getLabelTitle().setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0f);
        getLabelTitle().setTextColor(Color.WHITE);
        getLabelTitle().setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        // Both the current and the outgoing text views start on page 0. slideToPage overwrites the
        // outgoing copy before each transition.
        getLabelTitle().setText(this.titles[0]);
        getPrevLabelTitle().setTypeface(AppUtils.boldTypeface(this));
        getPrevLabelTitle().setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0f);
        getPrevLabelTitle().setTextColor(Color.WHITE);
        getPrevLabelTitle().setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        getPrevLabelTitle().setText(this.titles[0]);
        getLabelDescChild().setTypeface(bodyTypeface);
        getLabelDescChild().setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
        getLabelDescChild().setTextColor(Color.WHITE);
        getLabelDescChild().setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        getLabelDescChild().setText(this.descriptions[0]);
        getPrevLabelDescChild().setTypeface(bodyTypeface);
        getPrevLabelDescChild().setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
        getPrevLabelDescChild().setTextColor(Color.WHITE);
        getPrevLabelDescChild().setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        getPrevLabelDescChild().setText(this.descriptions[0]);
        // ImageView.setColorFilter with a plain colour tints the icon using SRC_ATOP.
        getImageIcon().setColorFilter(accentColor);
        getPrevImageIcon().setColorFilter(accentColor);
        // A single listener is attached to the layout and to both description scroll views, so
        // swipes that start over the descriptions also reach it.
        SwipeTouchListener swipeTouchListener = new SwipeTouchListener(this);
        ConstraintLayout constraintLayout = this.constraintLayout;
        if (constraintLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("constraintLayout");
            throw null;
        }
        constraintLayout.setOnTouchListener(swipeTouchListener);
        getLabelDesc().setOnTouchListener(swipeTouchListener);
        getPrevLabelDesc().setOnTouchListener(swipeTouchListener);
        View buttonYearlyView = findViewById(2131296393);
        Intrinsics.checkNotNullExpressionValue(buttonYearlyView, "findViewById(...)");
        this.buttonYearly = (Button) buttonYearlyView;
        View buttonRestoreView = findViewById(2131296392);
        Intrinsics.checkNotNullExpressionValue(buttonRestoreView, "findViewById(...)");
        this.buttonRestore = (Button) buttonRestoreView;
        View textDetailsView = findViewById(2131296842);
        Intrinsics.checkNotNullExpressionValue(textDetailsView, "findViewById(...)");
        this.textDetails = (TextView) textDetailsView;
        View textTermsView = findViewById(2131296849);
        Intrinsics.checkNotNullExpressionValue(textTermsView, "findViewById(...)");
        this.textTerms = (TextView) textTermsView;
        View textPrivacyView = findViewById(2131296844);
        Intrinsics.checkNotNullExpressionValue(textPrivacyView, "findViewById(...)");
        this.textPrivacy = (TextView) textPrivacyView;
        TextView textAnd = (TextView) findViewById(2131296845);
        Button buttonYearly = getButtonYearly();
        StringBuilder sb = new StringBuilder();
        // The yearly button label is a string resource, a space, then AppPrefs.spareString1.
        sb.append(getString(2131886271));
        sb.append(" ");
        sb.append(AppPrefs.spareString1);
        buttonYearly.setText(sb.toString());
        getButtonYearly().setTypeface(bodyTypeface);
        getButtonYearly().setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
        getButtonYearly().setBackgroundColor(accentColor);
        getButtonYearly().setTextColor(Color.WHITE);
        getButtonYearly().setOnClickListener(new ActivityClickListener(this, 1));
        getButtonRestore().setText(getString(2131886297));
        getButtonRestore().setTypeface(bodyTypeface);
        getButtonRestore().setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        getButtonRestore().setTextColor(accentColor);
        getButtonRestore().setOnClickListener(new ActivityClickListener(this, 2));
        // Each step reads textDetails again and throws the uninitialized-property exception if it
        // is still null.
        TextView detailsForText = this.textDetails;
        if (detailsForText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("textDetails");
            throw null;
        }
        detailsForText.setText(getString(2131886241));
        TextView detailsForFont = this.textDetails;
        if (detailsForFont == null) {
            Intrinsics.throwUninitializedPropertyAccessException("textDetails");
            throw null;
        }
        detailsForFont.setTypeface(ResourcesCompat.getFont(this, 2131230720));
        TextView detailsForSize = this.textDetails;
        if (detailsForSize == null) {
            Intrinsics.throwUninitializedPropertyAccessException("textDetails");
            throw null;
        }
        detailsForSize.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
        TextView detailsForColor = this.textDetails;
        if (detailsForColor == null) {
            Intrinsics.throwUninitializedPropertyAccessException("textDetails");
            throw null;
        }
        detailsForColor.setTextColor(Color.WHITE);
        getTextTerms().setText(getString(2131886279));
        getTextTerms().setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
        getTextTerms().setTypeface(ResourcesCompat.getFont(this, 2131230720));
        getTextTerms().setTextColor(accentColor);
        getTextTerms().setOnClickListener(new ActivityClickListener(this, 3));
        // The literal " & " joins the terms and privacy links and keeps the white of the
        // surrounding text.
        textAnd.setText(" & ");
        textAnd.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
        textAnd.setTypeface(ResourcesCompat.getFont(this, 2131230720));
        textAnd.setTextColor(Color.WHITE);
        getTextPrivacy().setText(getString(2131886245));
        getTextPrivacy().setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
        getTextPrivacy().setTypeface(ResourcesCompat.getFont(this, 2131230720));
        getTextPrivacy().setTextColor(accentColor);
        getTextPrivacy().setOnClickListener(new ActivityClickListener(this, 4));
        // The receiver listens only through LocalBroadcastManager, for the "PauseAds" action.
        // onDestroy removes it.
        this.broadcastReceiver = new MotionLifecycleHandler(this, 2);
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        MotionLifecycleHandler receiver = this.broadcastReceiver;
        if (receiver == null) {
            Intrinsics.throwUninitializedPropertyAccessException("broadcastReceiver");
            throw null;
        }
        broadcastManager.registerReceiver(receiver, new IntentFilter("PauseAds"));
    }

    @Override
    public final void onDestroy() {
        // broadcastReceiver is still null if onCreate stopped before creating it, and then there
        // is nothing to unregister.
        if (this.broadcastReceiver != null) {
            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
            MotionLifecycleHandler receiver = this.broadcastReceiver;
            if (receiver == null) {
                Intrinsics.throwUninitializedPropertyAccessException("broadcastReceiver");
                throw null;
            }
            broadcastManager.unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    /**
     * Throws if given null, so viewButtons is never set back to null through this setter.
     */
    public final void setViewButtons(View view) {
        Intrinsics.checkNotNullParameter(view, "<set-?>");
        this.viewButtons = view;
    }
}
