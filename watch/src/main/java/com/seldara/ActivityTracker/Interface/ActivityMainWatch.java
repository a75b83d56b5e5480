/*
 * Draws the watch's activity display as three full-screen bitmaps and shows them as pages of a
 * vertically snapping list. Page one is a goal ring for the selected metric with the other two
 * metrics below it, page two is today's hourly bar charts, and page three comes from
 * CustomWidgets. All figures are read from static AppState fields. onCreate binds the views, sizes
 * CustomWidgets to the display, installs the adapter, starts the permission request and registers
 * a local broadcast receiver. onStart asks for missing permissions and runs the bind task,
 * onResume redraws every page, and onDestroy unbinds the service and unregisters the receiver.
 */
package com.seldara.ActivityTracker.Interface;

import util.ChartUtils;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.SizeF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.wear.widget.BoxInsetLayout;

import androidx.recyclerview.widget.PagerSnapHelper;

import databinding.ActivityMainBinding;

import java.time.LocalDateTime;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.collections.ArraysKt;
import kotlin.collections.EmptyList;

import state.AppState;

import kotlin.jvm.internal.Ref;

import drive.DayRecord;
import drive.HourRecord;
import data.TrackerServiceConnection;
import data.DataBroadcastReceiver;

import ui.CustomWidgets;
import ui.BindServiceTask;
import ui.EmptyTask;
import ui.PermissionRequester;
import ui.WatchRecyclerAdapter;

import androidx.core.app.NotificationManagerCompat;

import androidx.core.content.res.ResourcesCompat;

import androidx.core.splashscreen.SplashScreen;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import kotlin.collections.CollectionsKt;

/**
 * Fields are set in onCreate, except serviceConnection, which onDestroy treats as possibly still
 * null.
 */
public final class ActivityMainWatch extends Activity {
    /**
     * Position of today's record in the day list, used both as the index written to and as the
     * minimum size the list must exceed.
     */
    public static final int DEFAULT_INDEX = 0;
    public ActivityMainBinding binding;
    public DataBroadcastReceiver broadcastReceiver;
    public CustomWidgets customWidgets;
    public TrackerServiceConnection serviceConnection;
    public WatchRecyclerAdapter recyclerViewAdapter;
    public boolean isResumed;
    public boolean isVisible;

    /**
     * Returns at once unless AppState reports data loaded or prefers recorded days. Otherwise it
     * draws three ARGB_8888 bitmaps sized to CustomWidgets width and height and hands them to the
     * adapter in page order. Because it notifies the adapter and changes view visibility, it must
     * run on the main thread. onResume calls it; other callers can reach it because it is public.
     */
    public final void refreshWidgets() {
        if (!(AppState.isDataLoaded || AppState.preferRecordedDays)) return;
        List<DayRecord> dailyStepsInfo = AppState.days();
        // The size check covers an empty day list. When a first entry exists, it is overwritten in
        // place with today's live step and active-time totals, so the history page drawn later
        // shows current numbers.
        if (dailyStepsInfo.size() > DEFAULT_INDEX) {
            ((DayRecord) dailyStepsInfo.get(DEFAULT_INDEX)).steps = AppState.todaySteps;
            (dailyStepsInfo.get(DEFAULT_INDEX)).time = AppState.todayActiveTime;
        }
        // Slots 0, 1 and 2 hold the summary, hourly chart and history pages, in the order the
        // adapter shows them.
        Bitmap[] bitmaps = new Bitmap[3];

        // Page 1: goal ring for the selected metric and the two other metrics below it
        CustomWidgets widgets = this.customWidgets;
        float steps = AppState.todaySteps;
        // The daily goal is one seventh of the weekly target. With a weekly target of 70000 the
        // goal is 10000, so 7500 steps gives a ring progress of 0.75.
        float dailyStepsGoal = AppState.targetWeeklySteps / 7;
        String caloriesText = ChartUtils.formatCalories(this, (int) ChartUtils.stepsToCalories(AppState.todaySteps));
        String distanceText = ChartUtils.formatNumber(1, ChartUtils.stepsToDistance(AppState.todaySteps));
        String minutesText = ChartUtils.formatNumber(0, AppState.todayActiveTime);
        boolean metric = AppState.metricSystem;
        float height = widgets.height;
        // Ring radius is a third of the height and the stroke is 3.25 percent of it. On a 400 px
        // tall screen that is a radius of about 133.3 and a stroke of 13.
        float ringRadius = height / 3.0F;
        float ringStroke = height * 0.0325F;
        float mainTextSize = height * 0.14F * widgets.fontScale;
        float width = widgets.width;
        float two = 2;
        float centerHeight = widgets.height;
        // The ring centre sits one twelfth of the height above the middle, which leaves room for
        // the bottom row. With a height of 400 the centre y is 200 - 33.3 = 166.7.
        PointF ringCenter = new PointF(width / two, centerHeight / two - centerHeight / 12);
        float bitmapWidth = widgets.width;
        float bitmapHeight = widgets.height;
        SizeF size = new SizeF(bitmapWidth, bitmapHeight);
        // The list is filled with three zeros because a capacity of 3 only reserves space, and the
        // following set calls need existing indexes.
        ArrayList progress = new ArrayList<>(3);
        for (int index = 0; index < 3; index++) {
            progress.add(Float.valueOf(0.0F));
        }
        // Each ratio is capped at 1 so that passing the goal fills the ring exactly and never
        // draws past the arc's end.
        progress.set(0, Math.min(steps / dailyStepsGoal, 1.0F));
        int stepCount = (int) steps;
        // Calorie and distance goals are also weekly targets divided by seven, each measured
        // against today's steps converted with ChartUtils.
        progress.set(1, Math.min(ChartUtils.stepsToCalories(stepCount) / (AppState.weeklyCaloriesTarget / 7), 1.0F));
        progress.set(2, Math.min(ChartUtils.stepsToDistance(stepCount) / (AppState.weeklyDistanceTarget / 7), 1.0F));
        // After ChartUtils.rotate with the main metric, only the first entry is read, for both the
        // ring length and the track hue.
        ChartUtils.rotate(progress, AppState.mainMetric);
        Bitmap summaryBitmap = Bitmap.createBitmap((int) size.getWidth(), (int) size.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(summaryBitmap);
        Paint trackPaint = new Paint();
        Paint progressPaint = new Paint();
        Paint.Style style = Paint.Style.STROKE;
        trackPaint.setStyle(style);
        trackPaint.setStrokeWidth(ringStroke);
        Paint.Cap cap = Paint.Cap.ROUND;
        trackPaint.setStrokeCap(cap);
        trackPaint.setAntiAlias(true);
        float firstProgress = ((Number) progress.get(0)).floatValue();
        float three = 3;
        int theme = AppState.appTheme;
        float fullCircle = 360;
        // Track hue moves from red towards green as the goal gets closer
        float hue = firstProgress * 1 / three * fullCircle;
        // Brightness depends on the theme: 0.8 when appTheme is 1 and 0.2 otherwise. A progress of
        // 0.5 gives hue 0.5 / 3 * 360 = 60, and a full ring gives 120.
        trackPaint.setColor(Color.HSVToColor(new float[]{hue, 1.0F, theme == 1 ? 0.8F : 0.2F}));
        progressPaint.setStyle(style);
        progressPaint.setStrokeWidth(ringStroke);
        progressPaint.setStrokeCap(cap);
        progressPaint.setAntiAlias(true);
        float centerX = size.getWidth() / 2.0F;
        float centerY = size.getHeight() / 2.0F;
        int[] gradientColors = {-65536, -256, -16711936};
        // The sweep gradient places its three colours at 0, 45 and 100 percent of the turn around
        // the bitmap centre.
        Shader shader = new SweepGradient(centerX, centerY, gradientColors, new float[]{0.0F, 0.45F, 1.0F});
        Matrix matrix = new Matrix();
        // The gradient is turned by -253 degrees about the bitmap centre, not the ring centre, so
        // that its first colour falls near the arc's start angle.
        matrix.setRotate(-253.0F, size.getWidth() / 2.0F, size.getHeight() / 2.0F);
        shader.setLocalMatrix(matrix);
        progressPaint.setShader(shader);
        float arcX = ringCenter.x;
        float halfStroke = ringStroke / two;
        float arcY = ringCenter.y;
        float arcOffset = 0;
        // The arc covers 87 percent of a circle, 313.2 degrees. It starts at -245 degrees,
        // measured clockwise from three o'clock, and ends at 68.2, which leaves a 46.8 degree gap
        // at the bottom.
        float arcSweep = fullCircle * 0.87F;
        // The bounding box is pulled in by half a stroke on every side, so the outer edge of the
        // stroke meets ringRadius and the round caps stay inside it. arcOffset is added only to
        // the top edge.
        canvas.drawArc(arcX - ringRadius + halfStroke, arcY - ringRadius + halfStroke + arcOffset, arcX + ringRadius - halfStroke,
                arcY + ringRadius - halfStroke, -245.0F, arcSweep, false, trackPaint);
        float progressArcX = ringCenter.x;
        float progressArcY = ringCenter.y;
        // The progress arc shares the start angle and scales the sweep by progress. A progress of
        // 0.5 draws 156.6 degrees.
        canvas.drawArc(progressArcX - ringRadius + halfStroke, progressArcY - ringRadius + halfStroke + arcOffset,
                progressArcX + ringRadius - halfStroke, progressArcY + ringRadius - halfStroke, -245.0F,
                ((Number) progress.get(0)).floatValue() * arcSweep, false, progressPaint);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inScaled is false so the sheet keeps its pixel size and the cell offsets computed from
        // iconSize line up with it.
        options.inScaled = false;
        Context iconContext = widgets.context;
        // One square icon per metric, laid out side by side
        Bitmap iconSheet = ChartUtils.loadIconSheet(iconContext, options);
        Context densityContext = widgets.context;
        // Display density is rounded to a whole number, and 1 is treated as 2. Densities 1 and 2
        // both give 70 px cells, and density 3 gives 105 px.
        int density = (int) (float) Math.rint(densityContext.getResources().getDisplayMetrics().density);
        int iconSize = (int) ((density == 1 ? 2 : density) * 35.0F);
        float iconHeight = widgets.height * 0.125F;
        // The first three cells of the sheet are cut out in order: steps, calories, distance.
        Bitmap stepsIcon = Bitmap.createBitmap(iconSheet, 0, 0, iconSize, iconSize);
        Bitmap caloriesIcon = Bitmap.createBitmap(iconSheet, iconSize, 0, iconSize, iconSize);
        Bitmap distanceIcon = Bitmap.createBitmap(iconSheet, iconSize * 2, 0, iconSize, iconSize);
        // When appTheme is 1, each icon is replaced by the bitmap that
        // CustomWidgets.applyLightTheme returns.
        if (AppState.appTheme == 1) {
            stepsIcon = CustomWidgets.applyLightTheme(stepsIcon);
            caloriesIcon = CustomWidgets.applyLightTheme(caloriesIcon);
            distanceIcon = CustomWidgets.applyLightTheme(distanceIcon);
        }
        float iconCenterX = ringCenter.x;
        float halfIcon = iconHeight / 2.0F;
        float iconCenterY = ringCenter.y;
        // The main icon is a square 12.5 percent of the height tall, centred horizontally, with
        // its top 7 percent of the height below the ring centre.
        float iconTop = widgets.height * 0.07F + iconCenterY;
        RectF iconRect = new RectF(iconCenterX - halfIcon, iconTop, iconCenterX + halfIcon, iconHeight + iconTop);
        float labelX = widgets.width / two;
        // The main label's baseline is 1 percent of the height above the ring centre. Because the
        // paint is centre-aligned, x is the middle of the screen.
        float labelY = ringCenter.y - widgets.height * 0.01F;
        PointF labelPoint = new PointF(labelX, labelY);
        Bitmap[] iconArray = {stepsIcon, caloriesIcon, distanceIcon};
        List iconCollection = ArraysKt.asList(iconArray);
        ArrayList icons = new ArrayList<>(iconCollection);
        String[] labels = new String[3];
        Context stepsContext = widgets.context;
        labels[0] = ChartUtils.formatSteps(stepsContext, stepCount);
        labels[1] = caloriesText;
        labels[2] = distanceText;
        List labelCollection = ArraysKt.asList(labels);
        ArrayList mainTexts = new ArrayList<>(labelCollection);
        // Icons and labels pass through the same rotate call as the progress list, so the first
        // entry of each matches the ring.
        ChartUtils.rotate(icons, AppState.mainMetric);
        ChartUtils.rotate(mainTexts, AppState.mainMetric);
        Paint bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);
        canvas.drawBitmap((Bitmap) icons.get(0), null, iconRect, bitmapPaint);
        // The main text colour switches on appTheme, with a separate value for theme 1.
        int textColor = AppState.appTheme == 1 ? -16777216 : -1;
        Context fontContext = widgets.context;
        Typeface typeface = ResourcesCompat.getFont(fontContext, 2131296257);
        Paint mainTextPaint = new TextPaint();
        mainTextPaint.setAntiAlias(true);
        mainTextPaint.setTypeface(typeface);
        mainTextPaint.setTextSize(mainTextSize);
        mainTextPaint.setTextAlign(Paint.Align.CENTER);
        mainTextPaint.setColor(textColor);
        canvas.drawText((String) mainTexts.get(0), labelPoint.x, labelPoint.y, mainTextPaint);
        // List.remove with an int removes by position. Since each position holds its own number,
        // this drops the value equal to mainMetric. The first two remaining values pick the sheet
        // cells for the small icons. For mainMetric 1, [0,2,3,4,5] remains, giving cells 0 and 2.
        List otherIndices = CollectionsKt.arrayListOf(new Integer[]{0, 1, 2, 3, 4, 5});
        otherIndices.remove(AppState.mainMetric);
        Bitmap leftIcon = Bitmap.createBitmap(iconSheet, ((Number) otherIndices.get(0)).intValue() * iconSize, 0, iconSize, iconSize);
        Bitmap rightIcon = Bitmap.createBitmap(iconSheet, ((Number) otherIndices.get(1)).intValue() * iconSize, 0, iconSize, iconSize);
        if (AppState.appTheme == 1) {
            leftIcon = CustomWidgets.applyLightTheme(leftIcon);
            rightIcon = CustomWidgets.applyLightTheme(rightIcon);
        }
        // The bottom row splits the width into quarters. Each small icon is centred in the first
        // or third quarter, and its value text starts at the next quarter line. With width 400 and
        // height 400, the row is 64 tall, the icons are 46, and the left icon starts at x = 27.
        float quarterWidth = widgets.width / 4.0F;
        float bottomHeight = widgets.height;
        float rowHeight = 0.16F * bottomHeight;
        float smallIconSize = 0.115F * bottomHeight;
        float iconPadX = (quarterWidth - smallIconSize) / two;
        float iconPadY = (rowHeight - smallIconSize) / two;
        float bottomMargin = bottomHeight * 0.073F;
        float leftIconTop = widgets.height - rowHeight + iconPadY;
        // Subtracting bottomMargin, 7.3 percent of the height, lifts the whole row off the bottom
        // edge.
        RectF leftIconRect = new RectF(iconPadX, leftIconTop - bottomMargin, iconPadX + smallIconSize, leftIconTop + smallIconSize - bottomMargin);
        float rightIconLeft = quarterWidth * two + iconPadX;
        float rightIconTop = widgets.height - rowHeight + iconPadY;
        RectF rightIconRect = new RectF(rightIconLeft, rightIconTop - bottomMargin, rightIconLeft + smallIconSize, rightIconTop + smallIconSize - bottomMargin);
        canvas.drawBitmap(leftIcon, null, leftIconRect, bitmapPaint);
        canvas.drawBitmap(rightIcon, null, rightIconRect, bitmapPaint);
        float statsHeight = widgets.height;
        float fontScale = widgets.fontScale;
        // Value text is 9 percent and unit text 5 percent of the height, each multiplied by the
        // system font scale.
        float valueTextSize = statsHeight * 0.09F * fontScale;
        float unitTextSize = statsHeight * 0.05F * fontScale;
        int unitColor;
        int valueColor;
        // The grey used for units and the colour used for values both switch on appTheme, with a
        // separate pair for theme 1.
        if (AppState.appTheme == 1) {
            unitColor = -12303292;
            valueColor = -16777216;
        } else {
            unitColor = -7829368;
            valueColor = -1;
        }
        Paint valuePaint = new TextPaint();
        valuePaint.setAntiAlias(true);
        valuePaint.setTypeface(typeface);
        valuePaint.setTextSize(valueTextSize);
        Paint.Align align = Paint.Align.LEFT;
        valuePaint.setTextAlign(align);
        valuePaint.setColor(valueColor);
        Paint unitPaint = new TextPaint();
        unitPaint.setAntiAlias(true);
        unitPaint.setTypeface(typeface);
        unitPaint.setTextSize(unitTextSize);
        unitPaint.setTextAlign(align);
        unitPaint.setColor(unitColor);
        float statsBottom = widgets.height;
        float halfRow = rowHeight / two;
        // Values sit on the row's vertical middle and units on its lifted bottom line, both
        // left-aligned from the same x.
        PointF leftValuePoint = new PointF(quarterWidth, statsBottom - halfRow - bottomMargin);
        float leftUnitY = widgets.height - bottomMargin;
        PointF leftUnitPoint = new PointF(quarterWidth, leftUnitY);
        float rightX = quarterWidth * 3.0F;
        float rightValueY = widgets.height - halfRow - bottomMargin;
        PointF rightValuePoint = new PointF(rightX, rightValueY);
        float rightUnitY = widgets.height - bottomMargin;
        PointF rightUnitPoint = new PointF(rightX, rightUnitY);
        // Steps are shown in thousands, rounded up to one decimal. For 7340 steps, 7.34 * 10 =
        // 73.4, which ceils to 74 and prints as 7.4K. The other entries reuse the texts already
        // built.
        List values = CollectionsKt.arrayListOf(new String[]{(float) Math.ceil(steps / 1000.0F * 10) / 10.0F + "K", caloriesText, distanceText, minutesText});
        // Five empty slots are created. Slots 0 to 3 are set below and slot 4 keeps the empty
        // string.
        ArrayList units = new ArrayList<>(5);
        for (int index = 0; index < 5; index++) {
            units.add("");
        }
        Context stepsLabelContext = widgets.context;
        String stepsLabel = stepsLabelContext.getResources().getString(2131886088);
        Locale stepsLocale = Locale.getDefault();
        String stepsUnit = stepsLabel.toUpperCase(stepsLocale);
        units.set(0, stepsUnit);
        Context caloriesLabelContext = widgets.context;
        String caloriesLabel = caloriesLabelContext.getResources().getString(2131886081);
        Locale caloriesLocale = Locale.getDefault();
        String caloriesUnit = caloriesLabel.toUpperCase(caloriesLocale);
        units.set(1, caloriesUnit);
        String distanceUnit;
        // In the metric system the distance unit is the literal KM. Otherwise the unit is a string
        // resource, upper-cased in the default locale.
        if (metric) {
            distanceUnit = "KM";
        } else {
            Context distanceLabelContext = widgets.context;
            String distanceLabel = distanceLabelContext.getResources().getString(2131886085);
            Locale distanceLocale = Locale.getDefault();
            distanceUnit = distanceLabel.toUpperCase(distanceLocale);
        }
        units.set(2, distanceUnit);
        units.set(3, "MIN");
        // Both lists drop the entry at index mainMetric, so their positions stay aligned. For
        // mainMetric 0 the left column shows calories and the right shows distance. For mainMetric
        // 1 the left shows steps and the right shows distance.
        values.remove(AppState.mainMetric);
        units.remove(AppState.mainMetric);
        canvas.drawText((String) values.get(0), leftValuePoint.x, leftValuePoint.y, valuePaint);
        canvas.drawText((String) units.get(0), leftUnitPoint.x, leftUnitPoint.y, unitPaint);
        canvas.drawText((String) values.get(1), rightValuePoint.x, rightValuePoint.y, valuePaint);
        canvas.drawText((String) units.get(1), rightUnitPoint.x, rightUnitPoint.y, unitPaint);
        bitmaps[0] = summaryBitmap;

        // Page 2: today's hourly bar charts
        CustomWidgets chartWidgets = this.customWidgets;
        List hourlyRecords;
        // The cached AppState.hoursList is used when it has entries. Otherwise AppState.hours()
        // supplies the records.
        if (AppState.hoursList.size() > 0) {
            hourlyRecords = AppState.hoursList;
        } else {
            hourlyRecords = AppState.hours();
        }
        ArrayList hours = new ArrayList<>();
        // Twenty-four zero records stamped with today's date fields fill every slot, so hours with
        // no data still keep their position.
        LocalDateTime now = LocalDateTime.now().plusDays(0);
        for (int hourOfDay = 0; hourOfDay < 24; hourOfDay++) {
            int dayOfMonth = now.getDayOfMonth();
            int dayOfWeek = now.getDayOfWeek().getValue();
            // The week number uses the default locale's week definition.
            int weekOfYear = now.get(WeekFields.of(Locale.getDefault()).weekOfWeekBasedYear());
            int monthValue = now.getMonthValue();
            int year = now.getYear();
            hours.add(new HourRecord(0, 0, 0.0F, hourOfDay, dayOfMonth, dayOfWeek, weekOfYear, monthValue, year));
        }
        int recordCount = hourlyRecords.size();
        int found = 0;
        // Records matching today's day, month and year replace the placeholder at their hour
        // field. An hour outside 0 to 23 would make set throw IndexOutOfBoundsException, and a
        // later record for the same hour overwrites an earlier one. Today's records must be
        // contiguous, because matches after the first gap are never seen.
        for (int index = 0; index < recordCount; index++) {
            HourRecord record = (HourRecord) hourlyRecords.get(index);
            if (record.day == now.getDayOfMonth()) {
                int monthValue = now.getMonthValue();
                if (record.month == monthValue) {
                    int year = now.getYear();
                    if (record.year == year) {
                        hours.set(record.hour, record);
                        found = 1;
                        continue;
                    }
                }
            }
            // Stop at the first record after today's run
            if (found != 0) {
                break;
            }
        }
        boolean use24Hour = AppState.is24HourFormat;
        // A font scale above 1 enlarges the top margin and title band in proportion. For fontScale
        // 1.3 the factors become 0.0416 and 0.1768. A scale of 1 or below leaves the defaults.
        float extraScale = chartWidgets.fontScale - 1.0F;
        Float zero = 0.0F;
        float topMarginFactor = 0.032F;
        float titleHeightFactor = 0.136F;
        if (extraScale > 0.0F) {
            topMarginFactor = 0.032F + extraScale * 0.032F;
            titleHeightFactor = 0.136F + extraScale * 0.136F;
        }
        float chartHeight = chartWidgets.height;
        float topMargin = topMarginFactor * chartHeight;
        float titleHeight = titleHeightFactor * chartHeight;
        float axisHeight = 0.09F * chartHeight;
        // The axis band and bottom padding are fixed fractions of the height and do not follow the
        // font scale.
        float bottomPadding = chartHeight * 0.057F;
        float chartBitmapWidth = chartWidgets.width;
        float chartBitmapHeight = chartWidgets.height;
        SizeF chartSize = new SizeF(chartBitmapWidth, chartBitmapHeight);
        Bitmap chartBitmap = Bitmap.createBitmap((int) chartSize.getWidth(), (int) chartSize.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas chartCanvas = new Canvas(chartBitmap);
        int hourCount = hours.size();
        float maxMinutes = 0.0F;
        int maxSteps = 0;
        // The strict comparisons keep the first hour on ties. With no data both maxima stay 0.
        for (int index = 0; index < hourCount; index++) {
            if (((HourRecord) hours.get(index)).steps > maxSteps) {
                maxSteps = ((HourRecord) hours.get(index)).steps;
                int maxStepsHour = ((HourRecord) hours.get(index)).hour;
            }
            if (((HourRecord) hours.get(index)).time > maxMinutes) {
                maxMinutes = ((HourRecord) hours.get(index)).time;
                int maxMinutesHour = ((HourRecord) hours.get(index)).hour;
            }
        }
        ArrayList maxValues = new ArrayList<>(3);
        for (int index = 0; index < 3; index++) {
            maxValues.add(zero);
        }
        // Calorie and distance maxima are derived from the hour with the most steps, not computed
        // per metric.
        maxValues.set(0, (float) maxSteps);
        maxValues.set(1, ChartUtils.stepsToCalories(maxSteps));
        maxValues.set(2, ChartUtils.stepsToDistance(maxSteps));
        // Scale steps per metric are 500 steps, 25 calories and 1 distance unit. They are rotated
        // with the maxima so that the first entries of both lists pair up.
        ArrayList scaleSteps = CollectionsKt.arrayListOf(new Float[]{500.0F, 25.0F, 1.0F});
        ChartUtils.rotate(maxValues, AppState.mainMetric);
        ChartUtils.rotate(scaleSteps, AppState.mainMetric);
        // Round the maximum up to the next whole scale step
        float scaleMultiplier = (int) ((float) Math.rint(((Number) maxValues.get(0)).floatValue())
                / ((Number) scaleSteps.get(0)).floatValue()) + 1;
        // The maximum is rounded, divided by the step, truncated and then bumped by one step, so
        // the scale always exceeds the maximum. For 1234 steps, 2.468 truncates to 2 and gives 3 *
        // 500 = 1500. For exactly 1000 steps the scale is also 1500, and for 0 steps it is 500.
        float stepsScale = ((Number) scaleSteps.get(0)).floatValue() * scaleMultiplier;
        float roundedMinutes = (float) Math.rint(maxMinutes);
        float five = 5;
        // Minutes round up the same way in fives: 37 gives 40 and 40 gives 45.
        float minutesScale = ((int) (roundedMinutes / five) + 1) * five;
        // When mainMetric is 2, the scale is the truncated maximum plus one. A distance of 3.4
        // gives 4.
        if (AppState.mainMetric == 2) {
            stepsScale = (int) ((Number) maxValues.get(0)).floatValue() + 1;
        }
        float leftMargin = chartWidgets.width * 0.064F;
        ArrayList maxTexts = new ArrayList<>(3);
        for (int index = 0; index < 3; index++) {
            maxTexts.add("");
        }
        Context maxStepsContext = chartWidgets.context;
        maxTexts.set(0, ChartUtils.formatSteps(maxStepsContext, maxSteps));
        Context maxCaloriesContext = chartWidgets.context;
        maxTexts.set(1, ChartUtils.formatCalories(maxCaloriesContext, (int) ChartUtils.stepsToCalories(maxSteps)));
        maxTexts.set(2, ChartUtils.formatNumber(1, ChartUtils.stepsToDistance(maxSteps)));
        ArrayList chartTitles = new ArrayList<>(3);
        for (int index = 0; index < 3; index++) {
            chartTitles.add("");
        }
        Context stepsTitleContext = chartWidgets.context;
        String stepsTitle = stepsTitleContext.getString(2131886088);
        Locale stepsTitleLocale = Locale.getDefault();
        String stepsTitleUpper = stepsTitle.toUpperCase(stepsTitleLocale);
        chartTitles.set(0, stepsTitleUpper);
        Context caloriesTitleContext = chartWidgets.context;
        String caloriesTitle = caloriesTitleContext.getString(2131886082);
        Locale caloriesTitleLocale = Locale.getDefault();
        String caloriesTitleUpper = caloriesTitle.toUpperCase(caloriesTitleLocale);
        chartTitles.set(1, caloriesTitleUpper);
        String distanceTitle;
        if (AppState.metricSystem) {
            distanceTitle = "KM";
        } else {
            Context distanceTitleContext = chartWidgets.context;
            String distanceTitleText = distanceTitleContext.getString(2131886085);
            Locale distanceTitleLocale = Locale.getDefault();
            distanceTitle = distanceTitleText.toUpperCase(distanceTitleLocale);
        }
        chartTitles.set(2, distanceTitle);
        ChartUtils.rotate(maxTexts, AppState.mainMetric);
        ChartUtils.rotate(chartTitles, AppState.mainMetric);
        // Bars are 2.1 percent of the width. halfBar is how far a round cap extends past each end
        // of a line.
        float barWidth = chartWidgets.width * 0.021F;
        float halfBar = barWidth / two;
        // Row 0 charts the selected metric, row 1 the active minutes
        int row = 0;
        while (row < 2) {
            // The plot height is what remains after the top margin, two title bands, the axis band
            // and the bottom padding. With height 400 and font scale 1 that is 400 - 12.8 - 108.8
            // - 36 - 22.8 = 219.6.
            float plotHeight = chartWidgets.height - axisHeight - two * titleHeight - topMargin - bottomPadding;
            float halfPlot = plotHeight / two;
            float rowOffset = (halfPlot + titleHeight) * row;
            float barAreaHeight = plotHeight / three;
            String title;
            // Row 0 gets two thirds of the plot and row 1 gets one third. Row 1 starts below row
            // 0's bars plus one title band. With a plot of 219.6, the bars are 146.4 and 73.2 tall
            // and row 1's offset is 146.4 + 54.4 = 200.8.
            if (row != 0) {
                if (row != 1) {
                    title = "";
                    barAreaHeight = halfPlot;
                } else {
                    Context minutesTitleContext = chartWidgets.context;
                    String minutesTitle = minutesTitleContext.getString(2131886080);
                    Locale minutesTitleLocale = Locale.getDefault();
                    title = minutesTitle.toUpperCase(minutesTitleLocale);
                    rowOffset = barAreaHeight * two + titleHeight;
                }
            } else {
                title = (String) chartTitles.get(0);
                barAreaHeight *= two;
            }
            int titleColor = AppState.appTheme == 1 ? -16777216 : -1;
            float titleSize = chartWidgets.height * 0.073F * chartWidgets.fontScale;
            // The title baseline sits a quarter of the text size above the bottom of the title
            // band, at the left margin.
            PointF titlePoint = new PointF(leftMargin, topMargin + rowOffset + titleHeight - 0.25F * titleSize);
            Paint titlePaint = new TextPaint();
            titlePaint.setAntiAlias(true);
            Context titleContext = chartWidgets.context;
            titlePaint.setTypeface(ResourcesCompat.getFont(titleContext, 2131296257));
            titlePaint.setTextSize(titleSize);
            titlePaint.setColor(titleColor);
            chartCanvas.drawText(title, titlePoint.x, titlePoint.y, titlePaint);
            for (int hour = 0; hour < 24; hour++) {
                // Hour 0 sits at leftMargin + halfBar and hour 23 at width - leftMargin - halfBar,
                // with 23 equal gaps between them. At width 400 each gap is about 14.8 px.
                float x = halfBar + leftMargin + (chartWidgets.width - barWidth - leftMargin - leftMargin) / 23 * hour;
                float gridTop = topMargin + titleHeight + halfBar + rowOffset;
                PointF gridStart = new PointF(x, gridTop);
                PointF gridEnd = new PointF(x, gridTop + barAreaHeight - halfBar);
                Paint gridPaint = new Paint();
                gridPaint.setStrokeCap(Paint.Cap.ROUND);
                Context gridContext = chartWidgets.context;
                // The grid line is one density-independent pixel wide, because the stroke is
                // scaled by display density.
                gridPaint.setStrokeWidth(gridContext.getResources().getDisplayMetrics().density * 1.0F);
                int darkGrid = Color.argb(255, 51, 51, 51);
                int lightGrid = Color.argb(255, 229, 229, 229);
                // The grid colour switches on appTheme, with a separate shade for theme 1.
                gridPaint.setColor(AppState.appTheme == 1 ? lightGrid : darkGrid);
                chartCanvas.drawLine(gridStart.x, gridStart.y, gridEnd.x, gridEnd.y, gridPaint);
                String hourLabel;
                // Only hours 6, 12 and 18 get a label, in 24-hour or AM/PM form depending on
                // AppState. Every other hour gets an empty string and draws nothing.
                if (hour != 6) {
                    if (hour != 12) {
                        if (hour != 18) {
                            hourLabel = "";
                        } else if (use24Hour) {
                            hourLabel = "18";
                        } else {
                            hourLabel = "6 PM";
                        }
                    } else if (use24Hour) {
                        hourLabel = "12";
                    } else {
                        hourLabel = "12 PM";
                    }
                } else if (use24Hour) {
                    hourLabel = "6";
                } else {
                    hourLabel = "6 AM";
                }
                if (!hourLabel.isEmpty()) {
                    float hourLabelSize = chartWidgets.height * 0.046F * chartWidgets.fontScale;
                    // The label baseline is placed so the text is roughly centred in the axis band
                    // that sits above the bottom padding.
                    float hourLabelY = chartWidgets.height - (axisHeight - hourLabelSize) / two - bottomPadding;
                    PointF hourLabelPoint = new PointF(x, hourLabelY);
                    Paint hourLabelPaint = new TextPaint();
                    hourLabelPaint.setTextAlign(Paint.Align.CENTER);
                    hourLabelPaint.setAntiAlias(true);
                    Context hourLabelContext = chartWidgets.context;
                    hourLabelPaint.setTypeface(ResourcesCompat.getFont(hourLabelContext, 2131296257));
                    hourLabelPaint.setTextSize(hourLabelSize);
                    hourLabelPaint.setColor(Color.LTGRAY);
                    chartCanvas.drawText(hourLabel, hourLabelPoint.x, hourLabelPoint.y, hourLabelPaint);
                }
            }
            int stepsColorEven = Color.rgb(166, 217, 229);
            int stepsColorOdd = Color.rgb(102, 204, 229);
            int minutesColorEven = Color.argb(255, 218, 230, 166);
            int minutesColorOdd = Color.argb(255, 204, 230, 102);
            // The count is capped at 24, matching the number of grid slots.
            int barCount = Math.min(hours.size(), 24);
            for (int hour = 0; hour < barCount; hour++) {
                // A bar is drawn only when both steps and active time for that hour are non-zero.
                // An hour with steps but zero time is left blank in both rows.
                if (((HourRecord) hours.get(hour)).steps != 0 && ((HourRecord) hours.get(hour)).time != 0.0F) {
                    ArrayList hourValues = new ArrayList<>(3);
                    for (int index = 0; index < 3; index++) {
                        hourValues.add(zero);
                    }
                    hourValues.set(0, (float) ((HourRecord) hours.get(hour)).steps);
                    hourValues.set(1, ChartUtils.stepsToCalories(((HourRecord) hours.get(hour)).steps));
                    hourValues.set(2, ChartUtils.stepsToDistance(((HourRecord) hours.get(hour)).steps));
                    ChartUtils.rotate(hourValues, AppState.mainMetric);
                    // Row 0 measures the rotated first value against the metric scale. Row 1
                    // replaces that ratio with active minutes over the minutes scale.
                    float factor = ((Number) hourValues.get(0)).floatValue() / stepsScale;
                    String factorLog = "factor" + hour + " = " + factor + ", ";
                    System.out.print(factorLog);
                    if (row == 1) {
                        factor = ((HourRecord) hours.get(hour)).time / minutesScale;
                    }
                    int barHour = ((HourRecord) hours.get(hour)).hour;
                    // The bar is placed by the record's own hour field, using the same spacing as
                    // the grid lines.
                    float barX = halfBar + leftMargin + (chartWidgets.width - barWidth - leftMargin - leftMargin) / 23 * barHour;
                    float barBase = topMargin + titleHeight + rowOffset;
                    // The top point is lowered by halfBar so the round cap ends at the scaled
                    // height. The min keeps it no lower than the base. With an area of 146.4, a
                    // factor of 0.5 and halfBar 4.2, the top sits 77.4 below the row start. A very
                    // small factor clamps to the base and gives a dot.
                    float barTopY = Math.min(barAreaHeight - factor * barAreaHeight + halfBar, barAreaHeight) + barBase;
                    PointF topPt = new PointF(barX, barTopY);
                    System.out.print("topPt.y " + hour + " = " + topPt.y + ", ");
                    PointF bottomPt = new PointF(barX, barBase + barAreaHeight);
                    Paint barPaint = new Paint();
                    barPaint.setStrokeCap(Paint.Cap.ROUND);
                    barPaint.setStrokeWidth(barWidth);
                    // Bar colour alternates between two shades on even and odd hours. Row 0 uses
                    // the step shades and row 1 the minute shades.
                    barPaint.setColor(row != 0 ? row != 1 ? -1 : barHour % 2 == 0 ? minutesColorEven : minutesColorOdd
                            : barHour % 2 == 0 ? stepsColorEven : stepsColorOdd);
                    chartCanvas.drawLine(topPt.x, topPt.y, bottomPt.x, bottomPt.y, barPaint);
                }
            }
            // The scale is printed truncated to an integer, showing minutes for row 1.
            String scaleLabel = String.valueOf((int) stepsScale);
            if (row == 1) {
                scaleLabel = String.valueOf((int) minutesScale);
            }
            float scaleTextSize = chartWidgets.height * 0.056F * chartWidgets.fontScale;
            // The scale label sits at the top left of the bar area, three quarters of its text
            // size below the area's top. It reuses the title paint with a new size and colour.
            PointF scalePoint = new PointF(leftMargin, 0.75F * scaleTextSize + (topMargin + titleHeight + rowOffset));
            titlePaint.setAntiAlias(true);
            Context scaleContext = chartWidgets.context;
            titlePaint.setTypeface(ResourcesCompat.getFont(scaleContext, 2131296257));
            titlePaint.setTextSize(scaleTextSize);
            titlePaint.setColor(Color.LTGRAY);
            chartCanvas.drawText(scaleLabel, scalePoint.x, scalePoint.y, titlePaint);
            row++;
        }
        bitmaps[1] = chartBitmap;

        // Page 3: history of the recent days
        CustomWidgets historyWidgets = this.customWidgets;
        // The history page receives the same day list that had today's live values written into
        // its first entry.
        bitmaps[2] = historyWidgets.createHistoryBitmap(dailyStepsInfo, AppState.metricSystem);
        // The page order here is the order the adapter shows, top to bottom.
        List pages = CollectionsKt.listOf(bitmaps);
        WatchRecyclerAdapter adapter = recyclerViewAdapter;
        adapter.items = pages;
        adapter.notifyDataSetChanged();
        // After the first refresh that gets this far, the progress bar is hidden and the list is
        // shown. Later calls return here, since 0 is View.VISIBLE.
        if (((CustomRecyclerView) this.binding.recyclerView).getVisibility() == 0) {
            return;
        }
        ((ProgressBar) this.binding.progressBar).setVisibility(View.GONE);
        ((CustomRecyclerView) this.binding.recyclerView).setVisibility(View.VISIBLE);
    }

    /**
     * Binds the layout by hand, sizes the drawing helper to the display, sets up the paging list,
     * starts the permission request and listens for data broadcasts.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The splash screen is installed before super.onCreate and before any content view is set.
        SplashScreen.installSplashScreen(this);
        super.onCreate(savedInstanceState);
        View root = getLayoutInflater().inflate(2131623964, null, false);
        boolean isGroup = root instanceof ViewGroup;
        // missingId tracks which view lookup failed, so the final exception can name the missing
        // resource.
        int missingId = 2131427681;
        View progressCandidate;
        // Each direct child of the root and its descendants are searched, but not the root itself.
        // A root that is not a ViewGroup gives null, which leads to the exception below.
        findProgress: {
            if (isGroup) {
                ViewGroup group = (ViewGroup) root;
                int childCount = group.getChildCount();
                for (int index = 0; index < childCount; index++) {
                    progressCandidate = group.getChildAt(index).findViewById(2131427681);
                    if (progressCandidate != null) {
                        break findProgress;
                    }
                }
            }
            progressCandidate = null;
        }
        ProgressBar progressBar = (ProgressBar) progressCandidate;
        if (progressBar != null) {
            // From here on, a failure reports the list's ID instead of the progress bar's.
            missingId = 2131427687;
            View recyclerCandidate;
            findRecycler: {
                if (isGroup) {
                    ViewGroup group = (ViewGroup) root;
                    int childCount = group.getChildCount();
                    for (int index = 0; index < childCount; index++) {
                        recyclerCandidate = group.getChildAt(index).findViewById(2131427687);
                        if (recyclerCandidate != null) {
                            break findRecycler;
                        }
                    }
                }
                recyclerCandidate = null;
            }
            CustomRecyclerView recyclerView = (CustomRecyclerView) recyclerCandidate;
            if (recyclerView != null) {
                // The cast requires the inflated root to be a BoxInsetLayout, otherwise it throws
                // ClassCastException.
                BoxInsetLayout layout = (BoxInsetLayout) root;
                this.binding = new ActivityMainBinding(layout, progressBar, recyclerView);
                setContentView(layout);
                CustomWidgets customWidgetsInstance = new CustomWidgets();
                this.customWidgets = customWidgetsInstance;
                // Page bitmaps are drawn at the full display size in pixels, and the text sizes
                // also follow the system font scale.
                float screenWidth = getResources().getDisplayMetrics().widthPixels;
                float screenHeight = getResources().getDisplayMetrics().heightPixels;
                customWidgetsInstance.context = this;
                customWidgetsInstance.width = screenWidth;
                customWidgetsInstance.height = screenHeight;
                customWidgetsInstance.fontScale = getResources().getConfiguration().fontScale;
                WatchRecyclerAdapter adapterInstance = new WatchRecyclerAdapter();
                // The adapter starts with an empty list until the first refresh supplies pages.
                adapterInstance.items = EmptyList.INSTANCE;
                adapterInstance.context = this;
                this.recyclerViewAdapter = adapterInstance;
                ((CustomRecyclerView) this.binding.recyclerView).setAdapter(adapterInstance);
                ((CustomRecyclerView) this.binding.recyclerView).setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                CustomRecyclerView customRecyclerView = (CustomRecyclerView) this.binding.recyclerView;
                // The same false flag turns off both edge-item centering and the circular
                // scrolling gesture.
                boolean edgeItemsEnabled = false;
                customRecyclerView.setEdgeItemsCenteringEnabled(edgeItemsEnabled);
                ((CustomRecyclerView) this.binding.recyclerView).setCircularScrollingGestureEnabled(edgeItemsEnabled);
                // The snap helper settles each fling on exactly one page.
                new PagerSnapHelper().attachToRecyclerView((CustomRecyclerView) this.binding.recyclerView);
                Handler mainHandler = new Handler(Looper.getMainLooper());
                // The holder briefly holds an EmptyTask and is then set to the requester before it
                // runs, so the requester can read its own instance through the holder.
                Ref.ObjectRef permissionResultHolder = new Ref.ObjectRef();
                permissionResultHolder.element = new EmptyTask();
                // From API 29 the platform activity-recognition permission is used. Older releases
                // use the Play services permission name.
                String permission = Build.VERSION.SDK_INT >= 29 ? "android.permission.ACTIVITY_RECOGNITION"
                        : "com.google.android.gms.permission.ACTIVITY_RECOGNITION";
                Runnable permissionRequester = new PermissionRequester(this, permission, mainHandler, permissionResultHolder);
                permissionResultHolder.element = permissionRequester;
                permissionRequester.run();
                // One receiver handles both the loaded-data and refresh actions on the local bus.
                // onDestroy unregisters it.
                broadcastReceiver = new DataBroadcastReceiver(this, 1);
                LocalBroadcastManager loadedBus = LocalBroadcastManager.getInstance(this);
                loadedBus.registerReceiver(broadcastReceiver, new IntentFilter("DataFromStorageLoaded"));
                LocalBroadcastManager refreshBus = LocalBroadcastManager.getInstance(this);
                refreshBus.registerReceiver(broadcastReceiver, new IntentFilter("RefreshInterface"));
                return;
            }
        }
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Checks permissions on every start and then runs the service bind task.
     */
    @Override
    public final void onStart() {
        super.onStart();
        // Below API 33 the second entry is an empty string, which the loop skips.
        String[] array = new String[] {Build.VERSION.SDK_INT >= 29 ? "android.permission.ACTIVITY_RECOGNITION" : "com.google.android.gms.permission.ACTIVITY_RECOGNITION", Build.VERSION.SDK_INT >= 33 ? "android.permission.POST_NOTIFICATIONS" : ""};
        for (int index = 0; index < 2; index++) {
            String type = array[index];
            if (type == null) {
                throw new NullPointerException("permission must be non-null");
            }
            if (type.isEmpty()) {
                continue;
            }
            // Before API 33 the notification permission is judged by whether notifications are enabled
            if (Build.VERSION.SDK_INT < 33 && TextUtils.equals("android.permission.POST_NOTIFICATIONS", type)
                    ? !NotificationManagerCompat.from(this).areNotificationsEnabled()
                    : checkPermission(type, android.os.Process.myPid(), android.os.Process.myUid()) == PackageManager.PERMISSION_DENIED) {
                // The first missing permission triggers one request for the whole array with
                // request code 1000. The loop then stops, so each start asks at most once.
                requestPermissions(array, 1000);
                break;
            }
        }
        // A new BindServiceTask is built and run on every start, with its holder set to the task
        // itself before run.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Ref.ObjectRef permissionResultHolder = new Ref.ObjectRef();
        Runnable startTask = new BindServiceTask(this, mainHandler, permissionResultHolder);
        permissionResultHolder.element = startTask;
        startTask.run();
    }

    /**
     * Redraws all pages each time the activity resumes, including right after the first start.
     */
    @Override
    public final void onResume() {
        super.onResume();
        this.refreshWidgets();
    }

    @Override
    public final void onDestroy() {
        // The service is unbound only if a connection was stored. The receiver is unregistered
        // only if onCreate got far enough to create it. Both happen before super.onDestroy.
        TrackerServiceConnection connection = this.serviceConnection;
        if (connection != null) {
            this.unbindService(connection);
        }
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        }

        super.onDestroy();
    }
}
