/*
 * Routes broadcast intents to hook methods by matching the intent's action string in the final
 * onReceive. Subclasses must implement pauseAds and resumeAds, and every other hook is an empty
 * default they may override. Only two hooks get data from the intent: appNotificationSetting
 * receives the intent itself and updateUserActivityType receives its extras. Any action not
 * listed, including EventsFilesLoaded and UpdateChallenges, causes no call.
 */
package app.billing2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import kotlin.jvm.internal.Intrinsics;

public abstract class ActionReceiver extends BroadcastReceiver {

  public abstract void pauseAds();

  public abstract void resumeAds();

  public void refreshInterface() {
  }

  public void dailyNotificationsAlarm() {
  }

  public void midnightNotificationsAlarm() {
  }

  public void weeklyNotificationAlarm() {
  }

  public void appMainNotificationSetting() {
  }

  /**
   * onReceive returns early on a null intent, so a call from there always passes a non-null intent
   * and this check does not fail on that path. Overrides receive the whole intent.
   */
  public void appNotificationSetting(Intent intent) {
    Intrinsics.checkNotNullParameter(intent, "intent");
  }

  public void accelerometerSensitivitySetting() {
  }

  public void useAccelerometerSetting() {
  }

  public void widgetSetting() {
  }

  /**
   * The bundle comes from Intent.getExtras, which returns null when the intent carries no extras,
   * so overrides must accept null.
   */
  public void updateUserActivityType(Bundle bundle) {
  }

  public void readingDataForLast7DaysDone() {
  }

  public void queryLast7DaysHoursDone() {
  }

  public void readingDataDone() {
  }

  public void dataFromStorageLoaded() {
  }

  @Override
  public final void onReceive(Context context, Intent intent) {
    // A null intent is ignored, and the dispatch itself never uses context.
    if (intent == null)
      return;

    // This test stands apart from the chain below, but an intent has a single action, so at most
    // one hook runs per broadcast.
    if (Intrinsics.areEqual(intent.getAction(), "RefreshInterface")) {
      refreshInterface();
    }

    if (Intrinsics.areEqual(intent.getAction(), "PauseAds")) {
      pauseAds();
    } else if (Intrinsics.areEqual(intent.getAction(), "ResumeAds")) {
      resumeAds();
    } else if (Intrinsics.areEqual(intent.getAction(), "DailyNotificationsAlarm")) {
      dailyNotificationsAlarm();
    } else if (Intrinsics.areEqual(intent.getAction(), "MidnightNotificationsAlarm")) {
      midnightNotificationsAlarm();
    } else if (Intrinsics.areEqual(intent.getAction(), "WeeklyNotificationAlarm")) {
      weeklyNotificationAlarm();
    } else if (Intrinsics.areEqual(intent.getAction(), "AppMainNotificationSetting")) {
      appMainNotificationSetting();
    } else if (Intrinsics.areEqual(intent.getAction(), "AppNotificationSetting")) {
      appNotificationSetting(intent);
    } else if (Intrinsics.areEqual(intent.getAction(), "AccelerometerSensitivitySetting")) {
      accelerometerSensitivitySetting();
    } else if (Intrinsics.areEqual(intent.getAction(), "UseAccelerometerSetting")) {
      useAccelerometerSetting();
    } else if (Intrinsics.areEqual(intent.getAction(), "WidgetSetting")) {
      widgetSetting();
    } else if (Intrinsics.areEqual(intent.getAction(), "UpdateUserActivityType")) {
      updateUserActivityType(intent.getExtras());
    } else if (Intrinsics.areEqual(intent.getAction(), "ReadingDataForLast7DaysDone")) {
      readingDataForLast7DaysDone();
    } else if (Intrinsics.areEqual(intent.getAction(), "QueryLast7DaysHoursDone")) {
      queryLast7DaysHoursDone();
    } else if (Intrinsics.areEqual(intent.getAction(), "ReadingDataDone")) {
      readingDataDone();
    } else if (Intrinsics.areEqual(intent.getAction(), "DataFromStorageLoaded")) {
      dataFromStorageLoaded();
    } else if (Intrinsics.areEqual(intent.getAction(), "EventsFilesLoaded")) {
      // Nothing to do for this action.
    } else if (Intrinsics.areEqual(intent.getAction(), "UpdateChallenges")) {
      // Nothing to do for this action.
    }
  }
}
