/*
 * Renders the home-screen widget for today's activity into bitmaps and sends them through
 * RemoteViews. The centre shows a ring with progress of the main metric toward a seventh of its
 * weekly goal, flanked by two tiles for secondary stats chosen in preferences. onUpdate sizes a
 * square canvas from the screen and picks background and text colours from the theme and
 * transparency preferences. It then calls buildStatView twice, and that method reads the canvas
 * size, text sizes and textColor that onUpdate has just set. After the update is sent, the bitmaps
 * are detached from the retained views and recycled.
 */
package com.seldara.ActivityTracker.Interface;

import androidx.core.content.ContextCompat;

import util.AppUtils;
import kotlin.collections.CollectionsKt;

import app.billing2.AppPrefs;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Build;
import android.text.TextPaint;
import android.widget.RemoteViews;

import com.seldara.ActivityTracker.Engine.MotionService;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class WidgetComplex extends AppWidgetProvider {
    /**
     * Canvas size in pixels. The 720 defaults are replaced in onUpdate by half the shorter screen
     * side before any drawing happens.
     */
    public int canvasHeight;
    public int canvasWidth;
    /**
     * Icon strip that is reassigned by each buildStatView call and again by onUpdate, which slices
     * it at its own density-based cell size.
     */
    public Bitmap mainIcons;
    public Bitmap mainMetricIconBitmap;
    public float metricTextSize;
    public Bitmap statIconOriginal;
    public float statLabelSize;
    public float statTextSize;
    public int textColor;
    public Bitmap wheelBitmap;
    public Bitmap bitmapStatBackground;
    /**
     * Share of a full circle covered by the ring's track. Because the track starts at -245
     * degrees, the remaining 0.13 of the circle is the gap left open at the bottom.
     */
    public final float arcRatio = 0.87f;
    public RemoteViews leftWidgetView;
    public RemoteViews rightWidgetView;
    public RemoteViews widgetView;

    public WidgetComplex() {
        int i = 720;
        this.canvasWidth = i;
        this.canvasHeight = i;
        this.metricTextSize = 65.0f;
        this.statTextSize = 10.0f;
        this.statLabelSize = 10.0f;
        this.textColor = -1;
    }

    /**
     * Builds one side tile. z picks the left stat preference, otherwise the right one, and the
     * returned view carries a freshly drawn bitmap that also replaces the bitmapStatBackground
     * reference. The layout depends on canvasWidth, canvasHeight, statTextSize, statLabelSize and
     * textColor as set by onUpdate.
     */
    public final RemoteViews buildStatView(Context context, boolean z) {
        int i2;
        if (z) {
            i2 = AppPrefs.todayWidgetLeftStat;
        } else {
            i2 = AppPrefs.todayWidgetRightStat;
        }
        String pkg = context.getPackageName();
        RemoteViews rv = new RemoteViews(pkg, 2131493027);
        // Spacing is 3% of the canvas height, for example 16 px on a 540-px canvas (16.2
        // truncated).
        int padding = (int)(canvasHeight * 0.03f);

        // ---------------------------
        // ----  Data preparation  ----
        // ---------------------------
        List<String> values = CollectionsKt.mutableListOf(
                new String[]{
                        AppUtils.formatNumber(
                                AppPrefs.todaySteps >= 1000 ? AppPrefs.todaySteps / 1000.0f : (float) AppPrefs.todaySteps,
                                1
                        ) + (
                                AppPrefs.todaySteps < 1000 ? "" : "K"
                        ),
                        String.valueOf(
                                (int) AppUtils.round(
                                        AppUtils.stepsToCalories(AppPrefs.todaySteps),
                                        0
                                )
                        ),
                        AppUtils.formatNumber(
                                AppUtils.round(AppUtils.stepsToDistance(AppPrefs.todaySteps), 1),
                                1
                        ),
                        String.valueOf(
                                (int) AppUtils.round(AppPrefs.todayActiveTime, 0)
                        )
                }
        );
        // Labels follow the same order as the values above: steps, calories, distance and active
        // minutes. Steps from 1000 up are shown in thousands with a K suffix, so 12345 goes to
        // formatNumber as 12.345 with one decimal. Labels are upper-cased with Locale.ROOT, and
        // distance reads KM in metric mode.
        List<String> labels = CollectionsKt.mutableListOf(
                new String[]{
                        context.getResources().getString(2131886266)
                                .toUpperCase(Locale.ROOT),
                        context.getResources().getString(2131886117)
                                .toUpperCase(Locale.ROOT),
                        AppPrefs.metricSystem ? "KM" :
                                context.getResources().getString(2131886219)
                                        .toUpperCase(Locale.ROOT),
                        "MIN"
                }
        );
        // indices keeps each entry's original position, which is also the column of its icon in
        // the strip.
        List<Integer> indices = CollectionsKt.mutableListOf(new Integer[]{0, 1, 2, 3});

        // remove indicated metric
        values.remove(AppPrefs.mainMetric);
        // All three lists drop the same int position, so they stay aligned with three entries
        // each, because the main metric is shown in the ring rather than in a tile.
        labels.remove(AppPrefs.mainMetric);
        indices.remove(AppPrefs.mainMetric);

        // The stat preference indexes the three remaining entries, so it must be 0 to 2. For
        // example, mainMetric 1 removes calories and leaves steps, distance and minutes with
        // indices 0, 2 and 3, so stat 1 shows distance with icon column 2.
        String value = values.get(i2);
        String label = labels.get(i2);
        int iconIndex = indices.get(i2);

        // init bitmap to draw
        bitmapStatBackground = Bitmap.createBitmap(
                canvasWidth,
                canvasHeight,
                Bitmap.Config.ARGB_8888
        );
        Canvas canvas = new Canvas(bitmapStatBackground);
        BitmapFactory.Options opts2 = new BitmapFactory.Options();
        opts2.inScaled = false;
        // Density scaling is switched off in the decode options passed to the loader. The crop
        // below expects 140-px cells in the strip loaded with true.
        mainIcons = AppUtils.loadMetricIcons(
                context,
                opts2,
                true
        );

        // ---------------------------------------------
        // ----  Paint preparation  --------------------
        // ---------------------------------------------
        Paint paintIcon = new Paint();
        paintIcon.setAntiAlias(true);
        paintIcon.setFilterBitmap(true);
        paintIcon.setDither(true);
        // MULTIPLY tints the icon with textColor, so the icon follows the theme's text colour.
        paintIcon.setColorFilter(
                new PorterDuffColorFilter(
                        textColor,
                        PorterDuff.Mode.MULTIPLY
                )
        );

        final float iconWHRatio = 0.288888f;
        // The icon side is about 29% of the canvas width, for example 155 px on a 540-px canvas.
        int iconSize = (int)(canvasWidth * iconWHRatio);

        // ---------------------------------
        // ----------  Draw icons  ---------
        // ---------------------------------
        int widthAndHeight = (int) (35f*140/35);
        // widthAndHeight evaluates to 140, so this crops the 140-by-140 cell at x = iconIndex *
        // 140 in the top row. The strip must therefore be at least (iconIndex + 1) * 140 px wide.
        statIconOriginal = Bitmap.createBitmap(
                mainIcons,
                (int) (iconIndex*140.0f),
                0,
                widthAndHeight,
                widthAndHeight
        );

        // ----------------------------------------
        // ----  Paint preparation  ---------------
        // ----------------------------------------
        TextPaint textValuePaint = new TextPaint();
        textValuePaint.setAntiAlias(true);
        textValuePaint.setTextSize(statTextSize);
        textValuePaint.setColor(textColor);
        textValuePaint.setTypeface(AppUtils.loadTypeface(context));
        textValuePaint.setTextAlign(Paint.Align.LEFT);
        Rect bounds = new Rect();
        // Only the width and height of these bounds feed the layout.
        textValuePaint.getTextBounds(
                value,
                0,
                value.length(),
                bounds
        );
        TextPaint textLabelPaint = new TextPaint();
        textLabelPaint.setAntiAlias(true);
        textLabelPaint.setTextSize(statLabelSize);
        textLabelPaint.setColor(Color.GRAY);
        textLabelPaint.setTypeface(AppUtils.loadTypeface(context));
        textLabelPaint.setTextAlign(Paint.Align.LEFT);
        Rect bounds2 = new Rect();
        textLabelPaint.getTextBounds(
                label,
                0,
                label.length(),
                bounds2
        );

        // The text column is as wide as the wider of the value and the label. offset is the width
        // of the whole icon, gap and text group, and left uses it to centre that group
        // horizontally.
        int w = bounds.width() > bounds2.width() ?
                bounds.width() : bounds2.width();
        int offset = iconSize+padding+w;

        // Integer divisions centre the icon vertically: on a 540-px canvas with a 155-px icon, top
        // = 270 - 77 = 193. The value baseline sits one padding above the bitmap's middle,
        // measured on the height, which equals the width because the canvas is square.
        float top = (bitmapStatBackground.getHeight()/2) - (iconSize/2);
        float left = (bitmapStatBackground.getWidth()/2) - (offset/2);
        float textLeft = (bitmapStatBackground.getHeight()/2)-padding;

        RectF srcRectMain = new RectF(
                left,
                top,
                left+iconSize,
                top+iconSize
        );

        // -------------------------------
        // ------------  Features  -------
        // -------------------------------
        int middle = iconSize;
        // The label baseline sits below the value baseline by the value's text height plus two
        // paddings.
        float textTopMiddle = textLeft+bounds.height()+(padding*2);

        // -------------------------------------
        // ------------  Drawn  ----------------
        // -------------------------------------
        canvas.drawBitmap(
                statIconOriginal,
                null,
                srcRectMain,
                paintIcon
        );
        // Both texts start to the right of the icon, after one padding.
        canvas.drawText(
                value,
                left+middle+padding,
                textLeft,
                textValuePaint
        );
        canvas.drawText(
                label,
                left+middle+padding,
                textTopMiddle,
                textLabelPaint
        );

        Bitmap newState = bitmapStatBackground;

        // Attaches the drawn tile bitmap to the tile's image view. onUpdate clears this reference
        // again after the update is sent.
        rv.setImageViewBitmap(
                2131296814,
                newState
        );

        return rv;
    }

    @Override
    public final void onEnabled(Context context) {
        super.onEnabled(context);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }

    /**
     * Does nothing unless all three arguments are non-null. The ids in iArr are not used one by
     * one; the finished view goes to every instance through the provider's ComponentName.
     */
    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] iArr) {
        if (context != null && appWidgetManager != null && iArr != null) {
            // Below API 31, a widget update also starts the motion service if it is not yet in the
            // foreground. API 26 and above need startForegroundService for this.
            if (Build.VERSION.SDK_INT < 31 && !MotionService.foregroundStarted) {
                Intent service = new Intent(context, MotionService.class);
                if (Build.VERSION.SDK_INT >= 26) {
                    ContextCompat.startForegroundService(context, service);
                } else {
                    context.startService(service);
                }
            }
            ComponentName thisWidget = new ComponentName(context, WidgetComplex.class.getName());
            // Transparency percentages for levels 0 to 4. A stored value from 5 to 100 is treated
            // as a percentage, folded into its 20-point bucket and saved back as the bucket index,
            // so 55 becomes level 2. Values 0 to 4 pass through unchanged.
            int[] iArr2 = {10, 30, 50, 70, 90};
            int todayWidgetTransLevel = AppPrefs.todayWidgetTransLevel;
            if (todayWidgetTransLevel > 4 && todayWidgetTransLevel <= 20) {
                todayWidgetTransLevel = 0;
                AppPrefs.setTodayWidgetTransLevel(0);
            } else if (todayWidgetTransLevel > 20 && todayWidgetTransLevel <= 40) {
                todayWidgetTransLevel = 1;
                AppPrefs.setTodayWidgetTransLevel(1);
            } else if (todayWidgetTransLevel > 40 && todayWidgetTransLevel <= 60) {
                todayWidgetTransLevel = 2;
                AppPrefs.setTodayWidgetTransLevel(2);
            } else if (todayWidgetTransLevel > 60 && todayWidgetTransLevel <= 80) {
                todayWidgetTransLevel = 3;
                AppPrefs.setTodayWidgetTransLevel(3);
            } else if (todayWidgetTransLevel > 80 && todayWidgetTransLevel <= 100) {
                todayWidgetTransLevel = 4;
                AppPrefs.setTodayWidgetTransLevel(4);
            }
            // Alpha is 255 minus the transparency share of 255, printed in hex ahead of the RGB
            // part. At level 2, 50 / 100 * 255 = 127.5 truncates to 127, giving alpha 128, or 80
            // in hex, and the colour #80262626. Every level yields two hex digits (the smallest is
            // 1a at level 4), so parseColor always gets eight digits.
            String color = "#" + String.format("%x", Arrays.copyOf(new Object[]{Integer.valueOf(255 - ((int) (((float) iArr2[todayWidgetTransLevel]) / 100.0f * ((float) 255))))}, 1)) + "262626";
            textColor = -1;
            // Theme 1 keeps the same alpha over a white RGB part and switches textColor, which the
            // tiles and the ring read afterwards.
            if (AppPrefs.todayWidgetTheme == 1) {
                color = "#" + String.format("%x", Arrays.copyOf(new Object[]{Integer.valueOf(255 - ((int) (((float) iArr2[todayWidgetTransLevel]) / 100.0f * ((float) 255))))}, 1)) + "FFFFFF";
                textColor = -16777216;
            }
            // The canvas is a square half the shorter screen side, for example 540 px on a
            // 1080-by-2400 portrait screen.
            canvasWidth = context.getResources().getDisplayMetrics().widthPixels / 2;
            canvasHeight = context.getResources().getDisplayMetrics().widthPixels / 2;
            if (context.getResources().getDisplayMetrics().widthPixels > context.getResources().getDisplayMetrics().heightPixels) {
                canvasWidth = context.getResources().getDisplayMetrics().heightPixels / 2;
                canvasHeight = context.getResources().getDisplayMetrics().heightPixels / 2;
            }
            // Text sizes scale with the canvas: on 540 px, the stat value is 108, the label 81 and
            // the ring number 135.
            statTextSize = (float) Math.round(((float) canvasHeight) * 0.2f);
            statLabelSize = (float) Math.round(((float) canvasHeight) * 0.15f);
            metricTextSize = (float) Math.round(((float) canvasHeight) * 0.25f);
            this.widgetView = new RemoteViews(context.getPackageName(), 2131493024);
            // The tiles are built only here, after the sizes and textColor are set, because
            // buildStatView reads them.
            this.leftWidgetView = buildStatView(context, true);
            this.rightWidgetView = buildStatView(context, false);
            RemoteViews views = widgetView;
            views.setInt(2131296907, "setBackgroundColor", Color.parseColor(color));
            RemoteViews views2 = widgetView;
            // When the host applies the view, the recorded removals run before the additions
            // below, so each container ends up holding only its new tile.
            views2.removeAllViews(2131296910);
            RemoteViews views3 = widgetView;
            views3.removeAllViews(2131296911);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inScaled = false;
            // Cells here are 35 times the density rounded, at least 2, like the strip loaded with
            // false. For example, density 2.75 gives 105-px cells.
            int bitmapSize = (int) (35.0f * ((float) Math.max(Math.round(context.getResources().getDisplayMetrics().density), 2)));
            mainIcons = AppUtils.loadMetricIcons(
                    context,
                    opts,
                    false
            );
            // Goals are weekly targets for steps, calories and distance. They use the same order
            // as values, the texts in columnOne and the icons in columnTwo.
            List<Float> goals = CollectionsKt.mutableListOf(
                    new Float[]{
                            (float) AppPrefs.targetWeeklySteps,
                            (float) AppPrefs.weeklyCaloriesTarget,
                            AppPrefs.weeklyDistanceTarget
                    }
            );
            List<Float> values = CollectionsKt.mutableListOf(
                    new Float[]{
                            (float) AppPrefs.todaySteps,
                            AppUtils.stepsToCalories(AppPrefs.todaySteps),
                            AppUtils.stepsToDistance(AppPrefs.todaySteps)
                    }
            );
            // columnOne holds the display text: the full step count with no decimals, rounded
            // calories, and distance to one decimal.
            List<String> columnOne = CollectionsKt.mutableListOf(
                    new String[]{
                            AppUtils.formatNumber(
                                    AppPrefs.todaySteps,
                                    0
                            ),
                            String.valueOf(
                                    (int) AppUtils.round(AppUtils.stepsToCalories(AppPrefs.todaySteps), 0)
                            ),
                            AppUtils.formatNumber(
                                    AppUtils.round(AppUtils.stepsToDistance(AppPrefs.todaySteps), 1),
                                    1
                            )
                    }
            );
            // The first three cells of the strip give the steps, calories and distance icons at
            // the density-based cell size.
            Bitmap bitmap = Bitmap.createBitmap(
                    mainIcons,
                    0,
                    0,
                    bitmapSize,
                    bitmapSize
            );
            Bitmap bitmap2 = Bitmap.createBitmap(
                    mainIcons,
                    (int) (1*bitmapSize),
                    0,
                    bitmapSize,
                    bitmapSize
            );
            Bitmap bitmap3 = Bitmap.createBitmap(
                    mainIcons,
                    (int) (2*bitmapSize),
                    0,
                    bitmapSize,
                    bitmapSize
            );
            List<Bitmap> columnTwo = CollectionsKt.mutableListOf(new Bitmap[]{
                    bitmap,
                    bitmap2,
                    bitmap3
            });
            // All four lists put the mainMetric entry first, so the wheel below shows the main
            // metric at index 0.
            AppUtils.applyMetric(goals, AppPrefs.mainMetric);
            AppUtils.applyMetric(values, AppPrefs.mainMetric);
            AppUtils.applyMetric(columnOne, AppPrefs.mainMetric);
            AppUtils.applyMetric(columnTwo, AppPrefs.mainMetric);
            // percent holds the daily goal, a seventh of the weekly one, and currentPercentage is
            // today's value divided by it. For example, 5000 steps against a weekly 70000 gives
            // 5000 / 10000 = 0.5.
            float percent = goals.get(0) / 7.0f;
            String centerTextMain = columnOne.get(0);
            float currentPercentage = values.get(0)/percent;
            // Hue grows with progress and is capped at 85 once the goal is passed; at 0.5 it is
            // 0.33333334 * 0.5 * 255 = 42.5. The array given to HSVToColor is the hue, 255, and
            // then 0.2 for theme 0 or 0.8 otherwise.
            float hsvColor = currentPercentage > 1 ? 85.0f : 0.33333334f * currentPercentage * 255.0f;
            float sat = (AppPrefs.todayWidgetTheme == 0) ? 0.2f : 0.8f;
            // The ring stroke is 12 dp converted to pixels.
            float strokeWidthMain = context.getResources().getDisplayMetrics().density * 12.0f;
            int colorMain = Color.HSVToColor(new float[]{hsvColor,255,sat});

            // The gradient is centred on the canvas, with its three colour stops at 0, 0.45 and 1
            // of the sweep.
            SweepGradient sweepGradientMain = new SweepGradient(
                    (float) (canvasWidth / 2),
                    (float) (canvasHeight / 2),
                    new int[]{
                            -65536,
                            -256,
                            -16711936
                    }, new float[]{0.0f, 0.45f, 1.0f}
            );
            Matrix gradientMatrixMain = new Matrix();
            // Rotating by -253 degrees puts the gradient's start 8 degrees before the arc's
            // -245-degree start, so the first stop's colour begins the visible progress arc.
            gradientMatrixMain.setRotate(
                    -253.0f,
                    (float) (canvasWidth/2),
                    (float) (canvasHeight/2)
            );
            sweepGradientMain.setLocalMatrix(gradientMatrixMain);
            float widthFact = 0.2458333f;
            // The ring icon is about 25% of the canvas width, for example 132 px on 540.
            int iconSizeMain = (int) (((float) canvasWidth) * widthFact);
            mainMetricIconBitmap = (Bitmap) columnTwo.get(0);
            // widthFact is reused here as a full circle in degrees, so the track below sweeps 360
            // * 0.87 = 313.2 degrees.
            widthFact = 180.0f * 2;
            // Progress is shifted back by half the gap (0.065), then clamped to the range 0 to
            // 0.87 of a circle. For example, 0.5 becomes 0.435, a 156.6-degree arc. Progress of
            // 0.065 or less shows no arc, and 0.935 or more fills the whole track.
            float fValue = currentPercentage-((1-arcRatio)/2);
            // a NaN progress falls through to an empty arc
            float sweepAngelMain = ((float) 360) * (fValue > arcRatio ?
                    arcRatio : !(fValue < 0.0f) ?
                    fValue : 0.0f);
            wheelBitmap = Bitmap.createBitmap(
                    canvasWidth,
                    canvasHeight,
                    Bitmap.Config.ARGB_8888
            );
            Canvas canvasMain = new Canvas(wheelBitmap);
            // The plain track in colorMain is drawn first, then the gradient progress arc goes
            // over it with the same stroke width and round caps.
            Paint arcPaintMain = new Paint();
            arcPaintMain.setStyle(Paint.Style.STROKE);
            arcPaintMain.setStrokeWidth(strokeWidthMain);
            arcPaintMain.setStrokeCap(Paint.Cap.ROUND);
            arcPaintMain.setAntiAlias(true);
            arcPaintMain.setColor(colorMain);
            Paint gradientArcPaintMain = new Paint();
            gradientArcPaintMain.setStyle(Paint.Style.STROKE);
            gradientArcPaintMain.setStrokeWidth(strokeWidthMain);
            gradientArcPaintMain.setStrokeCap(Paint.Cap.ROUND);
            gradientArcPaintMain.setAntiAlias(true);
            gradientArcPaintMain.setShader(sweepGradientMain);
            TextPaint textPaintMain = new TextPaint();
            textPaintMain.setAntiAlias(true);
            textPaintMain.setTextSize(metricTextSize);
            textPaintMain.setColor(textColor);
            textPaintMain.setTypeface(AppUtils.loadTypeface(context));
            textPaintMain.setTextAlign(Paint.Align.LEFT);
            Rect boundsMain = new Rect();
            textPaintMain.getTextBounds(centerTextMain, 0, centerTextMain.length(), boundsMain);
            // The number's baseline sits a quarter of the text height above the centre. Its start
            // centres the text bounds horizontally, nudged left by a third of the stroke width.
            float textTopMain = (float) (canvasWidth / 2 - boundsMain.height() / 4);
            float textLeftMain = (float) (canvasWidth / 2 - boundsMain.centerX() - ((int) strokeWidthMain) / 3);

            Paint imgPaintMain = new Paint();
            imgPaintMain.setAntiAlias(true);
            imgPaintMain.setFilterBitmap(true);
            imgPaintMain.setDither(true);
            imgPaintMain.setColorFilter(new PorterDuffColorFilter(textColor, PorterDuff.Mode.MULTIPLY));
            // The icon sits 20 dp below the number's baseline and is centred horizontally.
            float topMain = textTopMain + (((float) 20) * context.getResources().getDisplayMetrics().density);
            float leftMain = (float) (canvasWidth / 2 - iconSizeMain / 2);
            float strokeHalfMain = strokeWidthMain / 2.0f;
            // Insetting the oval by half the stroke width keeps the whole stroke inside the
            // bitmap.
            canvasMain.drawArc(
                    strokeHalfMain,
                    strokeHalfMain,
                    (float) (canvasWidth-strokeHalfMain),
                    (float) (canvasHeight-strokeHalfMain),
                    -245.0f,
                    widthFact*arcRatio,
                    false,
                    arcPaintMain
            );
            canvasMain.drawArc(
                    strokeHalfMain,
                    strokeHalfMain,
                    (float) (canvasWidth-strokeHalfMain),
                    (float) (canvasHeight-strokeHalfMain),
                    -245.0f,
                    sweepAngelMain,
                    false,
                    gradientArcPaintMain
            );
            canvasMain.drawText(
                    centerTextMain,
                    textLeftMain,
                    textTopMain,
                    textPaintMain
            );
            RectF srcRect = new RectF(
                    leftMain,
                    topMain,
                    (float) (iconSizeMain+leftMain),
                    (float) (iconSizeMain+topMain)
            );
            canvasMain.drawBitmap(mainMetricIconBitmap, null, srcRect, imgPaintMain);
            RemoteViews views4 = widgetView;
            // The tiles are nested into their containers and the ring bitmap is set on the main
            // view before the click intent is added and the update is sent.
            views4.addView(2131296910, this.leftWidgetView);
            RemoteViews views5 = widgetView;
            views5.addView(2131296911, this.rightWidgetView);
            RemoteViews views6 = widgetView;
            views6.setImageViewBitmap(2131296909, wheelBitmap);
            RemoteViews widgetViewMain = widgetView;
            Intent launchActivity = new Intent(context, ActivityNavigation.class);
            launchActivity.addCategory("android.intent.category.LAUNCHER");
            launchActivity.setAction("android.intent.action.MAIN");
            // A new task is required when starting an activity from outside one.
            launchActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // FLAG_IMMUTABLE is required for PendingIntents on API 31 and above.
            widgetViewMain.setOnClickPendingIntent(2131296907, PendingIntent.getActivity(context, 0, launchActivity, PendingIntent.FLAG_IMMUTABLE));
            widgetView = widgetViewMain;
            // A failed update is only logged, and the cleanup below still runs.
            try {
                appWidgetManager.updateAppWidget(thisWidget, widgetView);
            } catch (Exception e) {
                AppUtils.log(e.toString());
            }
            RemoteViews views7 = widgetView;
            // Once the update is sent, the bitmap references are cleared from the views kept in
            // fields before recycling, so those views no longer point at recycled bitmaps.
            views7.setImageViewBitmap(2131296909, null);
            RemoteViews views8 = leftWidgetView;
            views8.setImageViewBitmap(2131296814, null);
            RemoteViews views9 = rightWidgetView;
            views9.setImageViewBitmap(2131296814, null);
            wheelBitmap.recycle();
            bitmapStatBackground.recycle();
            mainIcons.recycle();
            statIconOriginal.recycle();
            statIconOriginal.recycle();
        }
    }
}
