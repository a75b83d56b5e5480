/*
 * Home-screen widget provider base whose update pass builds a fresh widget layout, wires its start
 * button to open ActivityNavigation and pushes the layout to every widget of the concrete
 * provider. onUpdate returns at once if any argument is null. Below API 31 it first starts
 * MotionService when MotionService.foregroundStarted is false. Subclasses supply only the receiver
 * class, since onEnabled and onReceive are final and just defer to the platform. initWidgetView
 * must run before getWidgetView, which otherwise throws.
 */
package app.ui2;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import app.billing2.AppPrefs;
import util.AppUtils;
import com.seldara.ActivityTracker.Engine.MotionService;
import com.seldara.ActivityTracker.Interface.ActivityNavigation;
import com.seldara.ActivityTracker.R;
import kotlin.jvm.internal.Intrinsics;

public abstract class ActivityWidgetProvider extends AppWidgetProvider {

    /**
     * Layout for the current update; initWidgetView replaces it with a new instance each time, so
     * changes made during earlier updates do not carry over.
     */
    public RemoteViews widgetView;

    public void initWidgetView(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Context appContext = AppPrefs.context;
        int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        if (context.getResources().getDisplayMetrics().widthPixels
                > context.getResources().getDisplayMetrics().heightPixels) {
            int heightPixels = context.getResources().getDisplayMetrics().heightPixels;
        }
        widgetView = new RemoteViews(context.getPackageName(), R.layout.widget_main);
    }

    /**
     * Returns the layout built by initWidgetView, throwing an uninitialized-property exception
     * named widgetView if it has not run yet.
     */
    public final RemoteViews getWidgetView() {
        RemoteViews remoteViews = widgetView;
        if (remoteViews != null) {
            return remoteViews;
        }
        Intrinsics.throwUninitializedPropertyAccessException("widgetView");
        throw null;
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
     * Used to build the ComponentName, so the update reaches all widgets registered for the
     * concrete subclass rather than only the ids passed to onUpdate.
     */
    public abstract Class<?> getReceiverClass();

    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        if (context == null || appWidgetManager == null || appWidgetIds == null) {
            return;
        }
        // Below API 31 the update starts the service itself when it is not yet in the foreground:
        // from API 26 through startForegroundService, earlier through startService.
        if (Build.VERSION.SDK_INT < 31) {
            if (!MotionService.foregroundStarted) {
                Intent intent = new Intent(context, MotionService.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ContextCompat.startForegroundService(context, intent);
                } else {
                    context.startService(intent);
                }
            }
        }
        ComponentName watchWidget = new ComponentName(context, getReceiverClass());
        initWidgetView(context);
        Intent activityIntent = new Intent(context, ActivityNavigation.class);
        activityIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        activityIntent.setAction(Intent.ACTION_MAIN);
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with FLAG_IMMUTABLE; SINGLE_TOP reuses the activity when it is already on
        // top instead of stacking a new one.
        PendingIntent pendingActivityIntent = PendingIntent.getActivity(context, 0, activityIntent, PendingIntent.FLAG_IMMUTABLE);
        RemoteViews widgetView = getWidgetView();
        widgetView.setOnClickPendingIntent(R.id.bt_start, pendingActivityIntent);
        this.widgetView = getWidgetView();
        try {
            appWidgetManager.updateAppWidget(watchWidget, getWidgetView());
        } catch (Exception e) {
            AppUtils.log(e.toString());
        }
        getWidgetView().setImageViewBitmap(R.id.image, null);
    }
}
