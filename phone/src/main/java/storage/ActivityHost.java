package storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Xml;

import androidx.core.content.FileProvider;

import app.billing2.AppPrefs;
import drive.ActivityEvent;
import drive.HourRecord;
import util.AppUtils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The phone's data store: the hour records (AppPrefs.hourRecords), the events not yet synced with the
 * watch (AppPrefs.unsyncedEvents) and the settings, in one XML file, Data.xml in the app's files folder.
 * The days, weeks, months and years are rolled up from the hours by ActivityStatistics.
 */
public final class ActivityHost {

    /** While set, saveData writes nothing: the stored data is being replaced. */
    private static volatile boolean busy;

    public final Context context;
    public final String path;

    public ActivityHost(Context context) {
        this.context = context;
        this.path = new File(context.getFilesDir(), "Data.xml").getPath();
    }

    public void setBusy(boolean value) {
        busy = value;
    }

    /**
     * Writes xml, or the current records and settings when xml is "", to the file while holding
     * lock. With reload the file is then read back, settings included, as after an import.
     */
    public void saveData(String xml, Object lock, boolean reload) {
        synchronized (lock) {
            if (busy) {
                AppUtils.log("ActivityHost.saveData: busy, nothing written");
                return;
            }
            try (FileOutputStream out = new FileOutputStream(path)) {
                out.write((xml.isEmpty() ? exportData() : xml).getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                AppUtils.log("ActivityHost.saveData: " + e);
            }
        }
        if (reload) {
            importData();
        }
    }

    /** The current records and settings as the text of a data file. */
    public String exportData() {
        synchronized (AppPrefs.lock) {
            try {
                StringWriter text = new StringWriter();
                XmlSerializer xml = Xml.newSerializer();
                xml.setOutput(text);
                xml.startDocument("UTF-8", true);
                xml.startTag(null, "ActivityTracker");
                for (Map.Entry<String, ?> setting : preferences().getAll().entrySet()) {
                    element(xml, "Setting", "name", setting.getKey(),
                            "type", setting.getValue().getClass().getSimpleName(), "value", setting.getValue());
                }
                for (HourRecord hour : AppPrefs.hourRecords) {
                    element(xml, "Hour", "steps", hour.steps, "floors", hour.floors, "time", hour.time,
                            "hour", hour.hour, "day", hour.day, "weekday", hour.weekday, "week", hour.week,
                            "month", hour.month, "year", hour.year);
                }
                for (ActivityEvent event : AppPrefs.unsyncedEvents) {
                    element(xml, "Event", "steps", event.steps, "startDate", event.startDate, "endDate", event.endDate);
                }
                xml.endTag(null, "ActivityTracker");
                xml.endDocument();
                return text.toString();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    /**
     * Reads the saved records into AppPrefs at start. True when they are there to use: read, or no
     * file yet (a new install, also an empty file). False when the file can't be read; AppPrefs is
     * then left as it was.
     */
    public boolean isReady() {
        return load(false);
    }

    /** Reads the records and the settings of the file, as isReady does, after a backup was put there. */
    public boolean importData() {
        return load(true);
    }

    /** The data file as a content Uri that other apps may be granted to read. */
    public Uri getFileUri() {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
    }

    private boolean load(boolean withSettings) {
        synchronized (AppPrefs.lock) {
            File file = new File(path);
            if (file.length() == 0) {
                AppUtils.log("ActivityHost: no saved data");
                return true;
            }
            List<HourRecord> hours = new ArrayList<>();
            List<HourRecord> lastSevenDays = new ArrayList<>();
            List<ActivityEvent> events = new ArrayList<>();
            SharedPreferences.Editor settings = preferences().edit();
            try (FileInputStream in = new FileInputStream(file)) {
                XmlPullParser xml = Xml.newPullParser();
                xml.setInput(in, "UTF-8");
                for (int token = xml.next(); token != XmlPullParser.END_DOCUMENT; token = xml.next()) {
                    if (token != XmlPullParser.START_TAG) {
                        continue;
                    }
                    // A file whose root is not this app's is no export of it.
                    if (xml.getDepth() == 1 && !xml.getName().equals("ActivityTracker")) {
                        throw new IOException("not an ActivityTracker data file");
                    }
                    switch (xml.getName()) {
                        case "Hour":
                            hours.add(new HourRecord(number(xml, "steps"), number(xml, "floors"),
                                    Float.parseFloat(xml.getAttributeValue(null, "time")), number(xml, "hour"),
                                    number(xml, "day"), number(xml, "weekday"), number(xml, "week"),
                                    number(xml, "month"), number(xml, "year")));
                            break;
                        case "Event":
                            events.add(new ActivityEvent(number(xml, "steps"),
                                    Long.parseLong(xml.getAttributeValue(null, "startDate")),
                                    Long.parseLong(xml.getAttributeValue(null, "endDate"))));
                            break;
                        case "Setting":
                            putSetting(settings, xml.getAttributeValue(null, "name"),
                                    xml.getAttributeValue(null, "type"), xml.getAttributeValue(null, "value"));
                            break;
                    }
                }
                // Hours run newest first; those of today and the six days before also go to recentHours.
                LocalDate firstDay = LocalDate.now().minusDays(6);
                for (HourRecord hour : hours) {
                    if (LocalDate.of(hour.year, hour.month, hour.day).isBefore(firstDay)) {
                        break;
                    }
                    lastSevenDays.add(hour);
                }
            } catch (Exception e) {
                AppUtils.log("ActivityHost: unreadable data file: " + e);
                return false;
            }
            AppPrefs.hourRecords = hours;
            AppPrefs.recentHours = lastSevenDays;
            AppPrefs.unsyncedEvents = events;
            if (withSettings) {
                settings.commit();
                AppPrefs.init(context);
            }
            return true;
        }
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    private static int number(XmlPullParser xml, String name) {
        return Integer.parseInt(xml.getAttributeValue(null, name));
    }

    /** Install facts (the PRO purchase, the install date) are this phone's own and not taken from a file. */
    private static void putSetting(SharedPreferences.Editor settings, String name, String type, String value) {
        if (name.equals("ProVersion") || name.equals("AppInstallDate")) {
            return;
        }
        switch (type) {
            case "Integer":
                settings.putInt(name, Integer.parseInt(value));
                break;
            case "Long":
                settings.putLong(name, Long.parseLong(value));
                break;
            case "Float":
                settings.putFloat(name, Float.parseFloat(value));
                break;
            case "Boolean":
                settings.putBoolean(name, Boolean.parseBoolean(value));
                break;
            default:
                settings.putString(name, value);
        }
    }

    private static void element(XmlSerializer xml, String tag, Object... attributes) throws IOException {
        xml.startTag(null, tag);
        for (int i = 0; i < attributes.length; i += 2) {
            xml.attribute(null, (String) attributes[i], String.valueOf(attributes[i + 1]));
        }
        xml.endTag(null, tag);
    }
}
