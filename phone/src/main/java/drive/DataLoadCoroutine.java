/*
 * Runs on a MotionService once its engine is set. After aggregating statistics, it compares the
 * persisted current hour (a date string, step count and active time in AppPrefs) with the newest
 * stored record, then adds a blank record when the newest one is not from today. It then
 * recalculates today, sets the midnight alarm and the optional daily and weekly alarms, and sets
 * both loaded flags. Last, it broadcasts DataFromStorageLoaded locally.
 */
package drive;

import com.seldara.ActivityTracker.Engine.MotionService;

import app.billing2.AppPrefs;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import util.AppUtils;

import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineScope;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.jvm.functions.Function2;

import kotlin.ResultKt;

import java.text.DecimalFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.WeekFields;
import java.util.Locale;

/**
 * Reconciles the saved current-hour counter with hourRecords, makes sure today has a record, then
 * schedules alarms.
 */
public final class DataLoadCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MotionService service;

    public DataLoadCoroutine(MotionService motionService, Continuation continuation) {
        super(2, continuation);
        this.service = motionService;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new DataLoadCoroutine(this.service, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        DataLoadCoroutine dataLoadCoroutine = (DataLoadCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        dataLoadCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        MotionService motionService = this.service;
        // engine is late-initialised and only checked here; the coroutine throws before touching
        // stored data if it is unset.
        if (motionService.engine == null) {
            Intrinsics.throwUninitializedPropertyAccessException("engine");
            throw null;
        }
        ActivityStatistics.aggregate(false);
        // hourRecords and recentHours keep the newest record at index 0, and each insert or update is
        // applied to both lists.
        if (AppPrefs.hourRecords.size() != 0) {
            try {
                DateTimeFormatter ofPattern = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
                // currentHourDate must match yyyy-MM-dd HH:mm. A malformed value makes parse
                // throw, and the catch below only logs it, so no reconciling happens.
                LocalDateTime parse = LocalDateTime.parse(AppPrefs.currentHourDate, ofPattern);
                HourRecord hourRecord = (HourRecord) AppPrefs.hourRecords.get(0);
                HourRecord hourRecord2 = hourRecord;
                // Gives the newest record's hour the parsed minute and second, so the test
                // compares whole hours. For example, a parsed 14:37 against record hour 13 gives
                // 13:37, which is earlier, so a new record is added.
                LocalDateTime of = LocalDateTime.of(hourRecord2.year, hourRecord2.month, hourRecord2.day, hourRecord2.hour, parse.getMinute(), parse.getSecond());
                if (parse.isAfter(of) && !parse.isEqual(of)) {
                    // A later hour becomes a new newest record holding the saved step count and
                    // active time.
                    HourRecord hourRecord3 = new HourRecord(AppPrefs.currentHourStepsCount, 0, AppPrefs.currentHourActiveTime, parse.getHour(), parse.getDayOfMonth(), parse.getDayOfWeek().getValue(), parse.get(WeekFields.of(Locale.getDefault()).weekOfWeekBasedYear()), parse.getMonthValue(), parse.getYear());
                    AppPrefs.hourRecords.add(0, hourRecord3);
                    AppPrefs.recentHours.add(0, hourRecord3);
                } else if (hourRecord2.hour == parse.getHour() && hourRecord2.day == parse.getDayOfMonth() && hourRecord2.month == parse.getMonthValue() && hourRecord2.year == parse.getYear()) {
                    int i3 = hourRecord2.steps;
                    int i4 = AppPrefs.currentHourStepsCount;
                    if (i3 < i4) {
                        hourRecord2.steps = i4;
                        hourRecord2.time = AppPrefs.currentHourActiveTime;
                        // The same record object is written back to index 0 of both lists.
                        AppPrefs.hourRecords.set(0, hourRecord2);
                        AppPrefs.recentHours.set(0, hourRecord2);
                    }
                }
            } catch (Exception e) {
                AppUtils.log("MotionService.CheckRegistryForStepData. Exception raised: " + e);
            }
        }
        // The "00" pattern pads month and day to two digits, so both dates compare as yyyy-MM-dd
        // text; month 3 becomes 03.
        DecimalFormat decimalFormat = new DecimalFormat("00");
        LocalDateTime now = LocalDateTime.now();
        String str = now.getYear() + "-" + decimalFormat.format(Integer.valueOf(now.getMonthValue())) + "-" + decimalFormat.format(Integer.valueOf(now.getDayOfMonth()));
        AppUtils.log("todayDate: " + str);
        // An empty history gets no blank record for today.
        if (AppPrefs.hourRecords.size() == 0) {
            AppUtils.log("App is a new install, no records in Data.xml");
        } else {
            HourRecord hourRecord4 = (HourRecord) AppPrefs.hourRecords.get(0);
            HourRecord hourRecord5 = hourRecord4;
            String str2 = hourRecord5.year + "-" + decimalFormat.format(Integer.valueOf(hourRecord5.month)) + "-" + decimalFormat.format(Integer.valueOf(hourRecord5.day));
            AppUtils.log("lastHourDate: " + str2);
            // Only the date is compared, so a newest record from earlier today needs nothing.
            // Otherwise a zero-step record is added for the current hour.
            if (!Intrinsics.areEqual(str, str2)) {
                AppUtils.log("Add a new blank hour");
                HourRecord hourRecord6 = new HourRecord(0, 0, 0.0f, now.getHour(), now.getDayOfMonth(), now.getDayOfWeek().getValue(), now.get(WeekFields.of(Locale.getDefault()).weekOfWeekBasedYear()), now.getMonthValue(), now.getYear());
                AppPrefs.hourRecords.add(0, hourRecord6);
                AppPrefs.recentHours.add(0, hourRecord6);
            }
        }
        MotionService.recalculateToday(false);
        motionService.scheduleMidnightAlarm();
        if (AppPrefs.appNotifications) {
            motionService.scheduleDailyAlarm(false);
        }
        if (AppPrefs.weeklyOverviewNotification) {
            motionService.scheduleWeeklyAlarm(false);
        }
        // The flags are set before the broadcast, so receivers see them already true.
        AppPrefs.dataLoaded = true;
        AppPrefs.allDataLoaded = true;
        LocalBroadcastManager.getInstance(motionService).sendBroadcast(new Intent("DataFromStorageLoaded"));
        return Unit.INSTANCE;
    }
}
