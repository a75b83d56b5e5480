package base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;

import androidx.wear.watchface.complications.data.ComplicationData;
import androidx.wear.watchface.complications.data.ComplicationType;
import androidx.wear.watchface.complications.data.MonochromaticImage;
import androidx.wear.watchface.complications.data.PlainComplicationText;
import androidx.wear.watchface.complications.data.RangedValueComplicationData;
import androidx.wear.watchface.complications.datasource.ComplicationRequest;
import androidx.wear.watchface.complications.datasource.SuspendingComplicationDataSourceService;

import kotlin.coroutines.Continuation;

import state.AppState;
import util.ChartUtils;

/**
 * Base of the watch's complication data sources: each answers a request with a ranged value (the
 * progress, 0 to 1) and a text, with an icon or a title.
 */
public abstract class ComplicationSource extends SuspendingComplicationDataSourceService {
    /** Returns the ComplicationData for the request. */
    public abstract Object createData(ComplicationRequest request);

    @Override
    public final Object onComplicationRequest(ComplicationRequest request, Continuation<? super ComplicationData> continuation) {
        // Asked before WatchMotionService has run here, it answers from the stored records.
        if (!AppState.isDataLoaded) AppState.loadData(this);
        return createData(request);
    }

    @Override
    public ComplicationData getPreviewData(ComplicationType type) {
        return null;
    }

    /** iconIndex picks the icon of the sheet: 0 steps, 1 calories, 2 distance. */
    public ComplicationData buildIconData(Context context, String text, int iconIndex, float ratio) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        Bitmap sheet = ChartUtils.loadIconSheet(context, options);
        int size = sheet.getHeight();
        Icon icon = Icon.createWithBitmap(Bitmap.createBitmap(sheet, iconIndex * size, 0, size, size));
        return new RangedValueComplicationData.Builder(ratio, 0f, 1f, new PlainComplicationText.Builder(text).build())
                .setText(new PlainComplicationText.Builder(text).build())
                .setMonochromaticImage(new MonochromaticImage.Builder(icon).build())
                .build();
    }

    public ComplicationData buildTitleData(Context context, String text, String title, float ratio) {
        return new RangedValueComplicationData.Builder(ratio, 0f, 1f, new PlainComplicationText.Builder(text).build())
                .setText(new PlainComplicationText.Builder(text).build())
                .setTitle(new PlainComplicationText.Builder(title).build())
                .build();
    }
}
