/*
 * Turns the step records kept in AppPrefs into index-aligned chart series and builds a 24-slot
 * hourly view of one day. buildChartValues picks daily, weekly or monthly records and sizes the
 * steps, calories, distance, time and label lists to the record count. It fills entry i of each
 * list from record i, treating index 0 as the current period by folding in AppPrefs.todaySteps.
 * getHoursForDay fills hoursForDay with placeholders for the target date, overwrites the slots
 * that have stored records, and returns that same list. The list fields stay null until the
 * matching method has run.
 */
package app.billing2;

import kotlin.collections.ArraysKt;
import drive.DayRecord;
import drive.HourRecord;
import drive.MonthRecord;
import drive.WeekRecord;
import util.AppUtils;
import app.ui2.DisplayMode;

import kotlin.jvm.internal.Intrinsics;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class ChartData {
  public int dayCount;
  /**
   * Replaced by a new list on each getHoursForDay call, so a list returned earlier is not changed
   * by later calls.
   */
  public ArrayList hoursForDay;

  /**
   * This list and the four below share one index: entry i of each describes the same record. All
   * five are rebuilt at a fresh size on every buildChartValues call.
   */
  public ArrayList stepsValues;
  public ArrayList caloriesValues;
  public ArrayList distanceValues;
  public ArrayList timeValues;
  public ArrayList bottomText;

  public final void buildChartValues(DisplayMode viewType, Period type) {
    Intrinsics.checkNotNullParameter(type, "type");

    // Daily reads AppPrefs.dayRecords as DayRecord, Weekly reads AppPrefs.weekRecords as WeekRecord, and
    // Monthly reads AppPrefs.monthRecords as MonthRecord. Daily with any view type other than
    // ViewController uses an empty list, so every list comes out empty.
    int logs;
    List list = new ArrayList();
    if (type == Period.Daily) {
      if (viewType == DisplayMode.ViewController) {
        list = AppPrefs.dayRecords;
      }
      logs = list.size();
    } else if (type == Period.Weekly) {
      logs = AppPrefs.weekRecords.size();
    } else if (type == Period.Monthly) {
      logs = AppPrefs.monthRecords.size();
    } else {
      logs = 0;
    }

    // ImageView keeps only the first seven records, so with 30 stored daily records only indices 0
    // to 6 are charted.
    if (viewType == DisplayMode.ImageView && logs > 7)
      logs = 7;
    // Each list starts as logs zeros, so the set calls below stay in range; the floats are boxed
    // into the list.
    this.stepsValues = (ArrayList) ArraysKt.toMutableList(new float[logs]);
    this.caloriesValues = (ArrayList) ArraysKt.toMutableList(new float[logs]);
    this.distanceValues = (ArrayList) ArraysKt.toMutableList(new float[logs]);
    this.timeValues = (ArrayList) ArraysKt.toMutableList(new float[logs]);
    // Labels start empty so each slot exists before set is called. The daily branch later puts the
    // weekday in front of the value stored here.
    String[] labels = new String[logs];
    for (int i = 0; i < logs; ++i) {
      labels[i] = "";
    }
    this.bottomText = new ArrayList(ArraysKt.asList(labels));

    for (int i = 0; i < logs; ++i) {
      int today = 0;
      if (type == Period.Daily) {
        DayRecord record = (DayRecord) list.get(i);
        today = record.steps;

        int day = ((DayRecord) list.get(i)).day;
        int month = ((DayRecord) list.get(i)).month;
        int year = ((DayRecord) list.get(i)).year;
        // The first entry shows AppPrefs.todaySteps rather than the stored count for that day.
        if (i == 0) today = AppPrefs.todaySteps;
        // AppUtils.isDayFirst selects the order: day 5 of month 3 becomes 5/3 when it returns true
        // and 3/5 otherwise.
        if (AppUtils.isDayFirst()) {
          ArrayList bottomText = this.bottomText;
          if (bottomText != null) {
            bottomText.set(i, day + "/" + month);
          } else {
            Intrinsics.throwUninitializedPropertyAccessException("bottomText");
            throw null;
          }
        } else {
          ArrayList bottomText = this.bottomText;
          if (bottomText != null) {
            bottomText.set(i, month + "/" + day);
          } else {
            Intrinsics.throwUninitializedPropertyAccessException("bottomText");
            throw null;
          }
        }
        // Time comes from the stored record even at index 0, where steps use todaySteps instead.
        if (this.timeValues != null) {
          ArrayList timeValues = this.timeValues;
          timeValues.set(i, ((DayRecord) list.get(i)).time);
        } else {
          Intrinsics.throwUninitializedPropertyAccessException("timeValues");
          throw null;
        }
        // LocalDateTime.of throws DateTimeException if the stored day, month and year do not form
        // a valid date.
        LocalDateTime date = LocalDateTime.of(year, month, day, 0, 0);
        String weekdayName = date.format(DateTimeFormatter.ofPattern("EEEE"));
        Intrinsics.checkNotNullExpressionValue(weekdayName, "format(...)");
        // The full weekday name in the default locale is cut to two characters and uppercased.
        // Monday in English gives MO, so the label becomes MO 5/3. A name shorter than two
        // characters would make substring throw.
        String shortDay = weekdayName.substring(0, 2);
        Intrinsics.checkNotNullExpressionValue(shortDay, "substring(...)");
        if (this.bottomText != null) {
          ArrayList bottomText = this.bottomText;
          Locale locale = Locale.getDefault();
          Intrinsics.checkNotNullExpressionValue(locale, "getDefault(...)");
          String uppercaseShortDay = shortDay.toUpperCase(locale);
          Intrinsics.checkNotNullExpressionValue(uppercaseShortDay, "toUpperCase(...)");
          if (this.bottomText != null) {
            bottomText.set(i, uppercaseShortDay + " " + this.bottomText.get(i));
          } else {
            Intrinsics.throwUninitializedPropertyAccessException("bottomText");
            throw null;
          }
        } else {
          Intrinsics.throwUninitializedPropertyAccessException("bottomText");
          throw null;
        }
      } else if (type == Period.Weekly) {
        WeekRecord record = (WeekRecord) AppPrefs.weekRecords.get(i);
        today = record.steps;

        int week = ((WeekRecord) AppPrefs.weekRecords.get(i)).week;
        int year = ((WeekRecord) AppPrefs.weekRecords.get(i)).year;
        // This swaps the first stored day's count for todaySteps. With a week of 5000, dayRecords[0]
        // at 1200 and todaySteps at 1500, the first entry becomes 5300. AppPrefs.dayRecords must not
        // be empty here, whatever the view type.
        if (i == 0)
          today = today + AppPrefs.todaySteps - ((DayRecord) AppPrefs.dayRecords.get(0)).steps;

        if (this.timeValues != null) {
          ArrayList timeValues = this.timeValues;
          timeValues.set(i, ((WeekRecord) AppPrefs.weekRecords.get(i)).time);
        } else {
          Intrinsics.throwUninitializedPropertyAccessException("timeValues");
          throw null;
        }
        if (this.bottomText != null) {
          ArrayList bottomText = this.bottomText;
          // Weekly labels are the week number, a slash, then the year; monthly labels below take
          // the same form with the month.
          bottomText.set(i, week + "/" + year);
        } else {
          Intrinsics.throwUninitializedPropertyAccessException("bottomText");
          throw null;
        }
      } else if (type == Period.Monthly) {
        MonthRecord record = (MonthRecord) AppPrefs.monthRecords.get(i);
        today = record.steps;

        int month = ((MonthRecord) AppPrefs.monthRecords.get(i)).month;
        int year = ((MonthRecord) AppPrefs.monthRecords.get(i)).year;
        // Same adjustment as the weekly case, so index 0 again needs a non-empty dayRecords.
        if (i == 0) today = today + AppPrefs.todaySteps - ((DayRecord) AppPrefs.dayRecords.get(0)).steps;

        if (this.timeValues != null) {
          ArrayList timeValues = this.timeValues;
          timeValues.set(i, ((MonthRecord) AppPrefs.monthRecords.get(i)).time);
        } else {
          Intrinsics.throwUninitializedPropertyAccessException("timeValues");
          throw null;
        }
        if (this.bottomText != null) {
          ArrayList bottomText = this.bottomText;
          bottomText.set(i, month + "/" + year);
        } else {
          Intrinsics.throwUninitializedPropertyAccessException("bottomText");
          throw null;
        }
      }

      // Compute steps, calories, distance
      if (this.stepsValues != null) {
        ArrayList stepsValues = this.stepsValues;
        // Steps are stored as a float. Calories pass through AppUtils.round with a second argument
        // of 0, while distance is stored as AppUtils.stepsToDistance returns it.
        stepsValues.set(i, (float) today);
      } else {
        Intrinsics.throwUninitializedPropertyAccessException("stepsValues");
        throw null;
      }
      if (this.caloriesValues != null) {
        ArrayList caloriesValues = this.caloriesValues;
        caloriesValues.set(i, AppUtils.round(AppUtils.stepsToCalories(today), 0));
      } else {
        Intrinsics.throwUninitializedPropertyAccessException("caloriesValues");
        throw null;
      }
      if (this.distanceValues != null) {
        ArrayList distanceValues = this.distanceValues;
        distanceValues.set(i, AppUtils.stepsToDistance(today));
      } else {
        Intrinsics.throwUninitializedPropertyAccessException("distanceValues");
        throw null;
      }
    }
  }

  /**
   * dayOffset counts days back from the current time, so 0 is today and 3 is three days ago. A
   * negative offset points into the future and still passes the under-7 test.
   */
  public final List getHoursForDay(int dayOffset) {
    List list;

    // Within the last seven days AppPrefs.recentHours is used if it has entries, otherwise
    // AppPrefs.hourRecords.
    if (dayOffset < 7 && AppPrefs.recentHours.size() > 0) {
      list = AppPrefs.recentHours;
    } else {
      list = AppPrefs.hourRecords;
    }
    this.hoursForDay = new ArrayList();
    LocalDateTime date = LocalDateTime.now().plusDays(dayOffset * -1);

    for (int i = 0; i < 24; ++i) {
      if (this.hoursForDay != null) {
        ArrayList hoursForDay = this.hoursForDay;
        int dayOfMonth = date.getDayOfMonth();
        int dayOfWeek = date.getDayOfWeek().getValue();
        // The week number uses the default locale's week definition, so it can differ between
        // locales for the same date.
        int week = date.get(WeekFields.of(Locale.getDefault()).weekOfWeekBasedYear());
        int month = date.getMonthValue();
        int year = date.getYear();
        // Hour i gets a placeholder record stamped with the target date and with its first three
        // arguments zero, so hours without stored data still appear.
        HourRecord obj = new HourRecord(0, 0, 0.0f, i, dayOfMonth, dayOfWeek, week, month, year);
        hoursForDay.add(obj);
      } else {
        Intrinsics.throwUninitializedPropertyAccessException("hoursForDay");
        throw null;
      }
    }

    // Records of one day follow each other, so stop after the matching run ends.
    boolean found = false;
    int size = list.size();

    for (int i = 0; i < size; ++i) {
      HourRecord record = (HourRecord) list.get(i);
      if (record.day == date.getDayOfMonth() && record.month == date.getMonthValue() && record.year == date.getYear()) {
        if (this.hoursForDay != null) {
          ArrayList hoursForDay = this.hoursForDay;
          // record.hour picks the slot and must be 0 to 23 or set throws
          // IndexOutOfBoundsException. If two records share an hour, the later one in the list
          // wins.
          hoursForDay.set(record.hour, record);
        } else {
          Intrinsics.throwUninitializedPropertyAccessException("hoursForDay");
          throw null;
        }

        found = true;
      } else if (found) {
        // Because of this break, once a matching run has been found, any matching record that
        // comes after a non-matching one is never read.
        break;
      }
    }

    if (this.hoursForDay != null) {
      return this.hoursForDay;
    } else {
      Intrinsics.throwUninitializedPropertyAccessException("hoursForDay");
      throw null;
    }
  }
}
