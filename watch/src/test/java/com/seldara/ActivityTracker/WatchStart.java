/*
 * Starts the watch app under Robolectric on a round 200dp screen and reports what it shows, with
 * no assertions. start resets state and launches the main activity from the package's launch
 * intent. It then builds the step service the activity asked for, waits for background and
 * main-thread work, draws one frame and lays out the next. printTexts records every string drawn
 * through a legacy canvas shadow, and savePicture renders with native graphics and writes a PNG.
 */
package com.seldara.ActivityTracker;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.seldara.ActivityTracker.Engine.WatchMotionService;
import com.seldara.ActivityTracker.Interface.ActivityMainWatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The watch start command (README): starts the watch app as Android would, prints the texts drawn
 * on its screen and saves a picture of its window as target/watch-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w200dp-h200dp-round-watch-xhdpi")
public class WatchStart {
    /**
     * Static because Robolectric creates the shadow instances itself; TextRecordingCanvas fills it
     * and printTexts prints it.
     */
    static final List<String> TEXTS = new ArrayList<>();

    /** Canvas that notes each text drawn with it. */
    @Implements(Canvas.class)
    public static class TextRecordingCanvas extends ShadowLegacyCanvas {
        @Override
        @Implementation
        protected void drawText(String text, float x, float y, Paint paint) {
            // Recorded, then drawn as usual, so the frame itself is unchanged.
            TEXTS.add(text);
            super.drawText(text, x, y, paint);
        }
    }

    private ActivityMainWatch start() throws InterruptedException {
        WatchTestSupport.resetState();
        Application app = ApplicationProvider.getApplicationContext();
        // Both permissions are granted before launch, as on a device where the user has allowed
        // them.
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION, Manifest.permission.POST_NOTIFICATIONS);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // setup() takes the activity through create, start and resume and makes it visible.
        ActivityMainWatch activity = Robolectric.buildActivity(ActivityMainWatch.class, launch).setup().get();
        // The screen starts the step service; Android would create it.
        Robolectric.buildService(WatchMotionService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        WatchTestSupport.awaitBackgroundWork();
        shadowOf(Looper.getMainLooper()).idle();
        // Draw the first frame, then lay out the next, as a device would.
        View window = activity.getWindow().getDecorView();
        // The first draw goes to a throwaway bitmap. Idling afterwards runs the work it posted,
        // and the exact measure and layout at the window's own size apply any resulting changes
        // before the caller draws again.
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
        window.measure(View.MeasureSpec.makeMeasureSpec(window.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(window.getHeight(), View.MeasureSpec.EXACTLY));
        window.layout(0, 0, window.getWidth(), window.getHeight());
        return activity;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    @Config(shadows = TextRecordingCanvas.class)
    public void printTexts() throws InterruptedException {
        start();
        System.out.println("Texts on the watch screen: " + TEXTS);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void savePicture() throws Exception {
        // NATIVE mode draws real pixels; the legacy canvas does not rasterize.
        View window = start().getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // The path is relative to the working directory, and a missing target folder makes
        // FileOutputStream throw FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/watch-screen.png")) {
            // PNG is lossless, so the quality of 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the watch window: target/watch-screen.png");
    }
}
