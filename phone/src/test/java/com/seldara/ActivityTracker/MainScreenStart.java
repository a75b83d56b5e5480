package com.seldara.ActivityTracker;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.seldara.ActivityTracker.Interface.ActivityNavigation;

import org.junit.Test;
import org.junit.runner.RunWith;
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
 * The phone start command (README): starts the app as Android would for a returning user with a
 * week of records, prints the texts on its main screen and saves a picture of its window as
 * target/phone-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class MainScreenStart {
    static final List<String> DRAWN = new ArrayList<>();

    /** Canvas that notes each text drawn with it (the charts draw their own figures). */
    @Implements(Canvas.class)
    public static class TextRecordingCanvas extends ShadowLegacyCanvas {
        @Override
        @Implementation
        protected void drawText(String text, float x, float y, Paint paint) {
            DRAWN.add(text);
            super.drawText(text, x, y, paint);
        }
    }

    private static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static View window() throws Exception {
        MainScreenSupport.reset();
        MainScreenSupport.returningUser();
        MainScreenSupport.writeRecords(7, 700);
        ActivityNavigation activity = MainScreenSupport.start();
        View window = activity.getWindow().getDecorView();
        // The wheel adds its labels while the first frame draws: draw it, then lay out the next
        // frame, which shows them, as a device would.
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
        DRAWN.clear();
        window.measure(View.MeasureSpec.makeMeasureSpec(window.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(window.getHeight(), View.MeasureSpec.EXACTLY));
        window.layout(0, 0, window.getWidth(), window.getHeight());
        return window;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    @Config(shadows = TextRecordingCanvas.class)
    public void printTexts() throws Exception {
        View window = window();
        List<String> shown = new ArrayList<>();
        texts(window, shown);
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        System.out.println("Texts on the phone's main screen: " + shown);
        System.out.println("Texts drawn by its charts: " + DRAWN);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void savePicture() throws Exception {
        View window = window();
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/phone-screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of the phone window: target/phone-screen.png");
    }
}
