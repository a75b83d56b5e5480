/*
 * Shows a list of prebuilt bitmaps as full-screen pages in a RecyclerView; the page count and
 * content come straight from items, so context and items must be set before the adapter is
 * attached.
 */
package ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/** The main screen's pages: one screen-filling picture each. */
public final class WatchRecyclerAdapter extends RecyclerView.Adapter<WatchRecyclerAdapter.PageHolder> {
    public List<Bitmap> items;
    public Context context;

    public static final class PageHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        PageHolder(ImageView image) {
            super(image);
            this.image = image;
        }
    }

    @Override
    public PageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(context);
        // MATCH_PARENT in both directions makes each page fill the list, one page per screen.
        image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new PageHolder(image);
    }

    @Override
    public void onBindViewHolder(PageHolder holder, int position) {
        // The bitmap is shown as given; after items change, the adapter must be notified for the
        // list to redraw.
        holder.image.setImageBitmap(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
