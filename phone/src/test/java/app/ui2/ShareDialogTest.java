/*
 * Runs the day screen's share flow end to end with real bitmap pixels. One record of 7000 steps is
 * aggregated into AppPrefs, the DayFragmentTest host is shown, and its share button opens the
 * dialog. A small ContentProvider registered under the media store authority answers the dialog's
 * inserts and file opens with files in the cache folder, so the picked photo and the written image
 * can both be read back. The test checks that the photo becomes the background, that the image is
 * a 1920 px JPEG with white figures near the bottom, and that both send buttons start a chooser
 * with the same image.
 */
package app.ui2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import app.billing2.AppPrefs;
import drive.ActivityStatistics;
import drive.HourRecord;
import util.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareDialogTest {

    /** The device's media store: each entry a file in the app's cache folder. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query returns an empty cursor with the asked-for columns.
            return new MatrixCursor(projection);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Every insert returns id 1 under the given URI, so each written image opens as the
            // cache file "1".
            return ContentUris.withAppendedId(uri, 1);
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            return ParcelFileDescriptor.open(new File(getContext().getCacheDir(), uri.getLastPathSegment()),
                    ParcelFileDescriptor.parseMode(mode));
        }
    }

    @Before
    public void records() {
        LocalDateTime now = LocalDateTime.now();
        AppPrefs.mainMetric = 0;
        AppPrefs.metricSystem = true;
        // Metric units: 7000 steps of 80 cm are 5.6 km, and the dialog's figures are checked as
        // "7,000", "349" and "5.6".
        AppPrefs.userStepLength = 80;
        AppPrefs.userWeight = 80;
        AppPrefs.shownDayIndex = 0;
        // The record sits at the current hour of today, with 60 active minutes and week number 1.
        AppPrefs.hourRecords = new ArrayList<>(List.of(new HourRecord(7000, 0, 60f, now.getHour(), now.getDayOfMonth(),
                now.getDayOfWeek().getValue(), 1, now.getMonthValue(), now.getYear())));
        AppPrefs.recentHours = new ArrayList<>();
        ActivityStatistics.aggregate(false);
        AppPrefs.todaySteps = 7000;
        AppPrefs.dataLoaded = true;
        AppPrefs.allDataLoaded = true;
        // Registered before the host is built, so every media store call from the dialog reaches
        // this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void theTodayTabsShareButtonOpensTheDialogAndItsButtonsPickThePhotoAndWhereTheImageGoes()
            throws Exception {
        DayFragmentTest.Host host = Robolectric.buildActivity(DayFragmentTest.Host.class).setup().get();
        idle();
        host.fragment.buttonShare.performClick();
        idle();
        // The day fragment is the first fragment in the manager, so the dialog added after it is
        // at index 1.
        ShareDialogFragment dialog = (ShareDialogFragment) host.getSupportFragmentManager().getFragments().get(1);
        assertTrue(dialog.getDialog().isShowing());
        assertEquals(List.of("7,000", "349", "5.6"), dialog.statsTexts);

        // My photo: the picked picture becomes the image's background.
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        // The file is named "photo" to match the last segment of the URI returned as the pick
        // result.
        try (FileOutputStream out = new FileOutputStream(new File(host.getCacheDir(), "photo"))) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        dialog.myPhotoButton.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Delivers the pick result as a gallery would, with the photo's content URI as data.
        shadowOf(host).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/photo")));
        idle();
        Bitmap background = ((BitmapDrawable) dialog.shareBackgroundView.getDrawable()).getBitmap();
        // The 40 by 30 red photo fills the background, so its centre at (960, 960) must be red.
        assertEquals(Color.RED, background.getPixel(960, 960));

        // Instagram: a chooser for that app with the image, which the chosen app may read.
        dialog.instagramButton.performClick();
        // The started activity is a chooser, and the actual send intent is carried in its
        // EXTRA_INTENT.
        Intent send = shadowOf(host).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("com.instagram.android", send.getPackage());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class);
        Bitmap image;
        BitmapFactory.Options format = new BitmapFactory.Options();
        try (InputStream in = host.getContentResolver().openInputStream(shared)) {
            image = BitmapFactory.decodeStream(in, null, format);
        }
        // A 1920 px square JPEG, as its name and type say: the photo, with today's figures drawn
        // over it in white along the bottom.
        assertEquals("image/jpeg", format.outMimeType);
        assertEquals(1920, image.getWidth());
        assertEquals(1920, image.getHeight());
        // JPEG is lossy, so the centre is checked as mostly red with thresholds, not as an exact
        // colour.
        assertTrue(Color.red(image.getPixel(960, 960)) > 240 && Color.green(image.getPixel(960, 960)) < 16);
        int white = 0;
        // Counts near-white pixels in rows 1650 to 1799 across the full width; more than 1000
        // shows the figures were drawn there.
        for (int x = 0; x < 1920; x++) {
            for (int y = 1650; y < 1800; y++) {
                int pixel = image.getPixel(x, y);
                white += Color.red(pixel) > 240 && Color.green(pixel) > 240 && Color.blue(pixel) > 240 ? 1 : 0;
            }
        }
        assertTrue(white > 1000);

        // Other: the chooser is open to any app.
        dialog.otherButton.performClick();
        send = shadowOf(host).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(null, send.getPackage());
        // The second chooser shares the same image URI as the first, with no package set.
        assertEquals(shared, send.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
    }
}
