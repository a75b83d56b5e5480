/*
 * Builds one tutorial page in code on an inflated root: a gradient backdrop, a header holding a
 * close icon, an image below it and scrolling centered text chosen by the pageIndex argument.
 * onCreate computes sizes once from the display metrics. onViewCreated creates, places and
 * attaches the views, then sets the text. onDestroyView removes them, so the next onViewCreated
 * starts from an empty root. iconsBitmap and imageBitmap must be set before the view is created,
 * and a click on the close icon reaches onClose through FragmentClickListener.
 */
package app.ui2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import util.AppUtils;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class TutorialPageFragment extends Fragment {
    /**
     * Index whose text is a single string; the same value is used when the fragment has no
     * arguments.
     */
    public static final int DEFAULT_PAGE = 0;
    public ImageView buttonClose;
    public float density;
    /**
     * Sheet of iconSize squares from which the close icon is cut; if unset by onViewCreated, the
     * Kotlin uninitialized-property exception is thrown.
     */
    public Bitmap iconsBitmap;
    /**
     * Bitmap shown in the page's image view, with the same precondition as iconsBitmap.
     */
    public Bitmap imageBitmap;
    /**
     * Side of the square image and height of the gradient, in pixels.
     */
    public float pageHeight;
    public TextView pageLabelDesc;
    public RelativeLayout pageMainLayout;
    public ImageView pageViewGradient;
    public ImageView pageViewShot;
    public ScrollView scrollView;
    public RelativeLayout tutorialHeaderLayout;
    /**
     * Run when the close icon is clicked; it may stay null.
     */
    public Function0 onClose;
    /**
     * Opaque black as an ARGB int, used for the root and as the gradient's bottom colour.
     */
    public final int backgroundColor = -16777216;
    /**
     * Opaque white as an ARGB int, applied to the label text.
     */
    public final int textColor = -1;
    public final int gradientStartColor = Color.rgb(64, 64, 64);
    /**
     * 30 rounded-dp in pixels: the cell size read from iconsBitmap.
     */
    public float iconSize;
    /**
     * Makes onCreate compute the metrics once per instance; a new instance starts with true again.
     */
    public boolean firstRun = true;

    public TutorialPageFragment() {
        Color.rgb(0, 100, 0);
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.firstRun) {
            // Math.rint rounds to the nearest whole number, ties to even, so 2.625 gives 3 and 1.5
            // gives 2; the icon crop, close button and label sizes all use this rounded factor.
            this.density = (float) Math.rint(getResources().getDisplayMetrics().density);
            this.iconSize = this.density * 30.0f;
            // Screens with width over height at most 0.6 get a page height equal to the width, and
            // wider ones get three fifths of the height: 1080x2340 gives about 0.46 and so 1080,
            // while 1200x1920 gives 0.625 and so 1152.
            this.pageHeight = (float) getResources().getDisplayMetrics().widthPixels / getResources().getDisplayMetrics().heightPixels <= 0.6f ? getResources().getDisplayMetrics().widthPixels : (getResources().getDisplayMetrics().heightPixels * 3.0f) / 5.0f;
            int heightPixels = getResources().getDisplayMetrics().heightPixels;
            this.firstRun = false;
        }
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // The view is returned unattached, since the fragment manager adds it; onViewCreated fills
        // it.
        return inflater.inflate(2131492909, container, false);
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroyView() {
        super.onDestroyView();
        RelativeLayout relativeLayout = this.pageMainLayout;
        if (relativeLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pageMainLayout");
            relativeLayout = null;
        }
        // pageMainLayout is set only in onViewCreated, so reaching here without it throws the
        // uninitialized-property exception.
        relativeLayout.removeAllViews();
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle savedInstanceState) {
        int intValue;
        Intrinsics.checkNotNullParameter(view, "view");
        // Bundle.getInt also returns 0 when the pageIndex key is absent.
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            Integer valueOf = arguments != null ? Integer.valueOf(arguments.getInt("pageIndex")) : null;
            Intrinsics.checkNotNull(valueOf);
            intValue = valueOf.intValue();
        } else {
            intValue = 0;
        }
        // Root of the inflated layout; every view built below is added to it.
        View findViewById = view.findViewById(2131296698);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        RelativeLayout relativeLayout = (RelativeLayout) findViewById;
        this.pageMainLayout = relativeLayout;
        relativeLayout.setBackgroundColor(this.backgroundColor);
        RelativeLayout relativeLayout4 = new RelativeLayout(view.getContext());
        this.tutorialHeaderLayout = relativeLayout4;
        // Full width with wrap-content height, so the header is as tall as the close icon plus its
        // margins.
        relativeLayout4.setLayoutParams(new RelativeLayout.LayoutParams(-1, -2));
        RelativeLayout relativeLayout5 = this.tutorialHeaderLayout;
        if (relativeLayout5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tutorialHeaderLayout");
            relativeLayout5 = null;
        }
        // Adding 1 keeps the id nonzero for page 0, since RelativeLayout reads a rule subject of 0
        // as false, and the image's BELOW rule anchors on this id.
        int headerId = intValue + 1;
        relativeLayout5.setId(headerId);
        // A 30dp square in rounded-density pixels, aligned to the parent's right edge (rule 11)
        // and vertically centered (rule 15), inset 10dp from the right and top.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (30 * this.density), (int) (30 * this.density));
        layoutParams.addRule(11);
        layoutParams.addRule(15);
        layoutParams.rightMargin = (int) (10 * this.density);
        layoutParams.topMargin = (int) (10 * this.density);
        ImageView imageView = new ImageView(view.getContext());
        this.buttonClose = imageView;
        imageView.setLayoutParams(layoutParams);
        ImageView imageView2 = this.buttonClose;
        if (imageView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonClose");
            imageView2 = null;
        }
        Bitmap bitmap = this.iconsBitmap;
        if (bitmap == null) {
            Intrinsics.throwUninitializedPropertyAccessException("iconsBitmap");
            bitmap = null;
        }
        // Crops the seventh square of the top row, from x = 6 * iconSize; with iconSize 90 that is
        // x 540 to 630, so the sheet must be at least 7 * iconSize wide and iconSize tall, or
        // Bitmap.createBitmap throws IllegalArgumentException.
        imageView2.setImageBitmap(Bitmap.createBitmap(bitmap, (int) (6 * this.iconSize), (int) (0 * this.iconSize), (int) this.iconSize, (int) this.iconSize));
        ImageView imageView3 = this.buttonClose;
        if (imageView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonClose");
            imageView3 = null;
        }
        // view ids of this page start at (pageIndex + 1) * 100
        int idBase = headerId * 100;
        // For page 2 the base is 300, giving the close icon 301, the image 302, the label 304 and
        // the scroll view 310.
        imageView3.setId(idBase + 1);
        ImageView imageView4 = this.buttonClose;
        if (imageView4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonClose");
            imageView4 = null;
        }
        // Action 0 casts the fragment back to this class and calls onClose if it is set; with
        // onClose null the icon does nothing.
        imageView4.setOnClickListener(new FragmentClickListener(this, 0));
        RelativeLayout relativeLayout6 = this.tutorialHeaderLayout;
        if (relativeLayout6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tutorialHeaderLayout");
            relativeLayout6 = null;
        }
        ImageView imageView5 = this.buttonClose;
        if (imageView5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonClose");
            imageView5 = null;
        }
        relativeLayout6.addView(imageView5);
        // Full screen width by pageHeight, with no placement rules, so the gradient sits at the
        // root's top left.
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, (int) this.pageHeight);
        this.pageViewGradient = new ImageView(view.getContext());
        ImageView imageView6 = this.pageViewGradient;
        if (imageView6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pageViewGradient");
            imageView6 = null;
        }
        imageView6.setLayoutParams(layoutParams2);
        ImageView imageView7 = this.pageViewGradient;
        if (imageView7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pageViewGradient");
            imageView7 = null;
        }
        int i = getResources().getDisplayMetrics().widthPixels;
        int i2 = (int) this.pageHeight;
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{this.gradientStartColor, this.backgroundColor});
        gradientDrawable.setCornerRadius(0.0f);
        // The gradient is drawn once into an ARGB_8888 bitmap, fading from dark grey at the top to
        // the background colour at the bottom; at 1080 by 1080 that is about 4.7 MB.
        Bitmap createBitmap = Bitmap.createBitmap(i, i2, Bitmap.Config.ARGB_8888);
        Intrinsics.checkNotNullExpressionValue(createBitmap, "createBitmap(...)");
        Canvas canvas = new Canvas(createBitmap);
        gradientDrawable.setBounds(0, 0, i, i2);
        gradientDrawable.draw(canvas);
        imageView7.setImageBitmap(createBitmap);
        // A pageHeight square placed below the header (rule 3) and centered horizontally (rule
        // 14).
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams((int) this.pageHeight, (int) this.pageHeight);
        RelativeLayout relativeLayout7 = this.tutorialHeaderLayout;
        if (relativeLayout7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tutorialHeaderLayout");
            relativeLayout7 = null;
        }
        layoutParams3.addRule(3, relativeLayout7.getId());
        layoutParams3.addRule(14);
        RelativeLayout relativeLayout8 = this.tutorialHeaderLayout;
        if (relativeLayout8 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tutorialHeaderLayout");
            relativeLayout8 = null;
        }
        layoutParams3.topMargin = relativeLayout8.getHeight();
        this.pageViewShot = new ImageView(view.getContext());
        ImageView imageView8 = this.pageViewShot;
        if (imageView8 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pageViewShot");
            imageView8 = null;
        }
        imageView8.setLayoutParams(layoutParams3);
        ImageView imageView9 = this.pageViewShot;
        if (imageView9 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pageViewShot");
            imageView9 = null;
        }
        imageView9.setId(idBase + 2);
        ImageView imageView10 = this.pageViewShot;
        if (imageView10 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pageViewShot");
            imageView10 = null;
        }
        Bitmap bitmap2 = this.imageBitmap;
        if (bitmap2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("imageBitmap");
            bitmap2 = null;
        }
        imageView10.setImageBitmap(bitmap2);
        // The scroll view fills the root below the image, with 50 raw pixels above and below that
        // are not scaled by density.
        RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(-1, -1);
        ImageView imageView11 = this.pageViewShot;
        if (imageView11 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pageViewShot");
            imageView11 = null;
        }
        layoutParams4.addRule(3, imageView11.getId());
        layoutParams4.topMargin = 50;
        layoutParams4.bottomMargin = 50;
        this.scrollView = new ScrollView(view.getContext());
        ScrollView scrollView = this.scrollView;
        if (scrollView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("scrollView");
            scrollView = null;
        }
        scrollView.setLayoutParams(layoutParams4);
        ScrollView scrollView2 = this.scrollView;
        if (scrollView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("scrollView");
            scrollView2 = null;
        }
        scrollView2.setId(idBase + 10);
        // Screen width less 30dp, shifted 15dp from the left, which leaves 15dp on each side; at
        // 1080 px and density 3 the label is 990 px wide with a 45 px margin.
        RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams((int) (getResources().getDisplayMetrics().widthPixels - (this.density * 30.0f)), -2);
        layoutParams5.addRule(10);
        layoutParams5.addRule(14);
        layoutParams5.leftMargin = (int) (this.density * 15.0f);
        this.pageLabelDesc = new TextView(view.getContext());
        this.pageLabelDesc.setTextColor(this.textColor);
        TextView textView2 = this.pageLabelDesc;
        if (textView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pageLabelDesc");
            textView2 = null;
        }
        // Gravity 17 is CENTER, and the text alignment is centered too, so each paragraph line is
        // centered.
        textView2.setGravity(17);
        TextView textView3 = this.pageLabelDesc;
        if (textView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pageLabelDesc");
            textView3 = null;
        }
        textView3.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        TextView textView4 = this.pageLabelDesc;
        if (textView4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pageLabelDesc");
            textView4 = null;
        }
        textView4.setLayoutParams(layoutParams5);
        TextView textView5 = this.pageLabelDesc;
        if (textView5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pageLabelDesc");
            textView5 = null;
        }
        textView5.setId(idBase + 4);
        ScrollView scrollView3 = this.scrollView;
        if (scrollView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("scrollView");
            scrollView3 = null;
        }
        TextView textView6 = this.pageLabelDesc;
        if (textView6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pageLabelDesc");
            textView6 = null;
        }
        // The label is the scroll view's only child, so long text scrolls inside the area below
        // the image.
        scrollView3.addView(textView6);
        RelativeLayout relativeLayout9 = this.pageMainLayout;
        if (relativeLayout9 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pageMainLayout");
            relativeLayout9 = null;
        }
        ImageView imageView12 = this.pageViewGradient;
        if (imageView12 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pageViewGradient");
            imageView12 = null;
        }
        // The gradient is added first, so it draws behind the header, image and scroll view added
        // after it.
        relativeLayout9.addView(imageView12);
        RelativeLayout relativeLayout10 = this.pageMainLayout;
        if (relativeLayout10 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pageMainLayout");
            relativeLayout10 = null;
        }
        RelativeLayout relativeLayout11 = this.tutorialHeaderLayout;
        if (relativeLayout11 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tutorialHeaderLayout");
            relativeLayout11 = null;
        }
        relativeLayout10.addView(relativeLayout11);
        RelativeLayout relativeLayout12 = this.pageMainLayout;
        if (relativeLayout12 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pageMainLayout");
            relativeLayout12 = null;
        }
        ImageView imageView13 = this.pageViewShot;
        if (imageView13 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pageViewShot");
            imageView13 = null;
        }
        relativeLayout12.addView(imageView13);
        RelativeLayout relativeLayout13 = this.pageMainLayout;
        if (relativeLayout13 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pageMainLayout");
            relativeLayout13 = null;
        }
        ScrollView scrollView4 = this.scrollView;
        if (scrollView4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("scrollView");
            scrollView4 = null;
        }
        relativeLayout13.addView(scrollView4);
        Context context = view.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        // initFonts runs on the view's context before loadTypeface, and the returned typeface is
        // applied to the label.
        AppUtils.initFonts(context);
        Context context2 = view.getContext();
        Intrinsics.checkNotNullExpressionValue(context2, "getContext(...)");
        Typeface loadTypeface = AppUtils.loadTypeface(context2);
        TextView textView7 = this.pageLabelDesc;
        if (textView7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pageLabelDesc");
            textView7 = null;
        }
        textView7.setTypeface(loadTypeface);
        TextView textView8 = this.pageLabelDesc;
        if (textView8 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pageLabelDesc");
            textView8 = null;
        }
        // setTextSize(float) takes scaled pixels, so the label follows the user's font scale.
        textView8.setTextSize(18.0f);
        // Page 0 shows one string, pages 1 and 2 join three strings, and page 3 joins two, each
        // separated by a blank line.
        if (intValue == DEFAULT_PAGE) {
            TextView textView9 = this.pageLabelDesc;
            if (textView9 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("pageLabelDesc");
                textView9 = null;
            }
            textView9.setText(getResources().getString(2131886309));
            return;
        }
        if (intValue == 1) {
            TextView textView10 = this.pageLabelDesc;
            if (textView10 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("pageLabelDesc");
                textView10 = null;
            }
            textView10.setText(getResources().getString(2131886310) + "\n\n" + getResources().getString(2131886311) + "\n\n" + getResources().getString(2131886312));
            return;
        }
        if (intValue == 2) {
            TextView textView11 = this.pageLabelDesc;
            if (textView11 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("pageLabelDesc");
                textView11 = null;
            }
            textView11.setText(getResources().getString(2131886313) + "\n\n" + getResources().getString(2131886314) + "\n\n" + getResources().getString(2131886315));
            return;
        }
        // Any index outside 0 to 3 leaves the label empty, though the rest of the page is still
        // built.
        if (intValue != 3) {
            return;
        }
        TextView textView12 = this.pageLabelDesc;
        if (textView12 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("pageLabelDesc");
            textView12 = null;
        }
        textView12.setText(getResources().getString(2131886316) + "\n\n" + getResources().getString(2131886317));
    }
}
