/*
 * Builds a small home-screen widget that shows one of today's step, calorie or distance figures
 * over an icon, on a background whose shade and transparency follow the user's preferences, and
 * that opens the app when tapped. onUpdate and onAppWidgetOptionsChanged store the reported
 * minimum width in minWidth and then call buildRemoteViews, which reads it to choose the normal or
 * large card layout. buildRemoteViews leaves its result in widgetView and bitmap, and
 * onAppWidgetOptionsChanged reads widgetView back. Below API 31 an update also starts the motion
 * service if it has not reached the foreground.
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
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.RemoteViews;

import com.seldara.ActivityTracker.Engine.MotionService;
import com.seldara.ActivityTracker.R;

import java.util.List;

public final class WidgetSimple extends AppWidgetProvider {
    public Bitmap bitmap;
    public RemoteViews widgetView;
    public int textColor = Color.WHITE;
    /**
     * Width in dp used until the host reports one; 40 gives (40 + 30) / 70 = 1 column, so the
     * normal layout.
     */
    public int minWidth = 40;

    public final RemoteViews buildRemoteViews(Context context) {
        int[] colorsArray = new int[] { 10, 30, 50, 70, 90 };
        // Levels 0 to 4 are used as they are, while any value from 5 to 100 is collapsed to its
        // level and written back, so the next build reads the level directly; for example, 55
        // becomes 2.
        int index = AppPrefs.todayWidgetTransLevel;
        // Map a 0-100 transparency value onto one of the five levels
        if (index > 4 && index <= 20) {
            index = 0;
            AppPrefs.setTodayWidgetTransLevel(0);
        } else if (index > 20 && index <= 40) {
            index = 1;
            AppPrefs.setTodayWidgetTransLevel(1);
        } else if (index > 40 && index <= 60) {
            index = 2;
            AppPrefs.setTodayWidgetTransLevel(2);
        } else if (index > 60 && index <= 80) {
            index = 3;
            AppPrefs.setTodayWidgetTransLevel(3);
        } else if (index > 80 && index <= 100) {
            index = 4;
            AppPrefs.setTodayWidgetTransLevel(4);
        }
        // For level 2, 50 / 100 × 255 = 127.5, truncated to 127, so the alpha is 128 (hex 80) and
        // the dark colour is #80262626. The five levels give alphas from 230 (e6) down to 26 (1a),
        // all two hex digits, matching Color.parseColor's #AARRGGBB form.
        int transValue = 255 - (int)((float)colorsArray[index] / 100.0F * 255.0F);
        String Colour = "#" + String.format("%x", new Object[] { transValue }) + "262626";
        textColor = Color.WHITE;
        // Theme 1 switches to a white background with black text; any other value keeps dark grey
        // with white text.
        if (AppPrefs.todayWidgetTheme == 1) {
            Colour = "#" + String.format("%x", new Object[] { transValue }) + "FFFFFF";
            textColor = Color.BLACK;
        }

        // AppPrefs.mainMetric later indexes this list: 0 is steps, 1 is calories as a whole
        // number, 2 is distance to one decimal.
        List<String> BarchartLine2 = CollectionsKt.listOf(
                AppUtils.formatNumber(AppPrefs.todaySteps, 0),
                String.valueOf((int)AppUtils.round(AppUtils.stepsToCalories(AppPrefs.todaySteps), 0)),
                AppUtils.formatNumber(AppUtils.round(AppUtils.stepsToDistance(AppPrefs.todaySteps), 1), 1)
        );

        BitmapFactory.Options bitmapOption = new BitmapFactory.Options();
        // Decoding without density scaling keeps the icon at its stored pixel size; the copy is
        // mutable so the Canvas can draw onto it.
        bitmapOption.inScaled = false;
        Bitmap bmp = BitmapFactory.decodeResource(
                context.getResources(),
                2131623938,
                bitmapOption
        );
        bitmap = bmp.copy(Bitmap.Config.ARGB_8888,true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setDither(true);
        paint.setColorFilter(new PorterDuffColorFilter(textColor, PorterDuff.Mode.MULTIPLY));
        // The bitmap is redrawn onto itself through a MULTIPLY filter with textColor: black
        // darkens the icon for the light theme, while white leaves it as decoded.
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()),paint);
        int WdWidth = minWidth + 30;
        // Each 70 dp of width plus 30 counts as a column; from minWidth 110 ((110 + 30) / 70 = 2)
        // the large layout is used.
        int ncolumn = WdWidth / 70;
        float TitleText = 18.0F;
        float scale = context.getResources().getDisplayMetrics().density;
        if (scale < 2.0F){
            TitleText = 25.0F;
        }
        widgetView = new RemoteViews(context.getPackageName(), R.layout.widget_card);
        if (ncolumn > 1) {
            widgetView = new RemoteViews(context.getPackageName(), R.layout.large_widget_card);
            if (scale < 2.0F) {
                TitleText = 56.0F;
            }else {
                TitleText = 45.0F;
            }
        }
        widgetView.setInt(R.id.wcard, "setBackgroundColor", Color.parseColor(Colour));
        widgetView.setImageViewBitmap(R.id.imageView, bitmap);
        // Size is TitleText × density / 4 in sp; density 3 gives 18 × 3 / 4 = 13.5 sp on the
        // normal layout and 45 × 3 / 4 = 33.75 sp on the large one, while screens below density 2
        // start from 25 and 56.
        widgetView.setTextViewTextSize(R.id.burntCal, TypedValue.COMPLEX_UNIT_SP, TitleText / (4.0F / scale));
        widgetView.setTextViewText(R.id.burntCal, (CharSequence)BarchartLine2.get(AppPrefs.mainMetric));
        widgetView.setTextColor(R.id.burntCal, textColor);

        Intent intent = new Intent(context, ActivityNavigation.class);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setAction(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The tap launches ActivityNavigation as the launcher entry in a new task, reusing it when
        // already on top, through an immutable PendingIntent with request code 0.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        widgetView.setOnClickPendingIntent(R.id.wcard, pendingIntent);
        return widgetView;
    }

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        if ((context != null) && (appWidgetManager != null) && (appWidgetIds != null)) {
            int sdkVersion = Build.VERSION.SDK_INT;
            // API 26 to 30 require startForegroundService to start the service from the
            // background, while older versions use startService.
            if ((sdkVersion < 31) && !MotionService.foregroundStarted) {
                Intent service = new Intent(context, MotionService.class);
                if (sdkVersion >= 26) {
                    ContextCompat.startForegroundService(context, service);
                } else {
                    context.startService(service);
                }
            }
            // Only the first instance's options set minWidth, and the update goes to every
            // instance of this provider through its ComponentName.
            Bundle options = appWidgetManager.getAppWidgetOptions(appWidgetIds[0]);
            minWidth = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
            ComponentName thisWidget = new ComponentName(context, WidgetSimple.class.getName());
            appWidgetManager.updateAppWidget(thisWidget, buildRemoteViews(context));
        }
    }

    @Override
    public final void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        if (context != null && appWidgetManager != null && newOptions != null) {
            minWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
            // The return value is unused; widgetView, which buildRemoteViews has just replaced, is
            // sent only to the resized instance.
            buildRemoteViews(context);
            appWidgetManager.updateAppWidget(appWidgetId, widgetView);
            super.onAppWidgetOptionsChanged(
                    context,
                    appWidgetManager,
                    appWidgetId,
                    newOptions
            );
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // AppWidgetProvider's own onReceive routes update and options broadcasts to the callbacks
        // above.
        super.onReceive(context, intent);
    }
}
