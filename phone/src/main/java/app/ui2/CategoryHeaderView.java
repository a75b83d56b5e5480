/*
 * Builds a horizontal header row holding one light-gray title TextView in the app's typeface,
 * sized in density-independent units. The caller sets the text through getTitle.
 */
package app.ui2;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import util.AppUtils;

public final class CategoryHeaderView extends LinearLayout {
    public final Context context;
    public final TextView title;

    public CategoryHeaderView(FragmentActivity activity) {
        super(activity);
        this.context = activity;
        // Math.rint rounds the pixel value to the nearest integer, with ties going to even. At
        // density 2.0 this gives a 30 px left margin, and at density 1.5 it gives 22.5, which
        // rounds to 22.
        int rounded = (int)(float)Math.rint(this.getResources().getDisplayMetrics().density * 15.0F);
        LayoutParams lp = new LayoutParams(-2, -2);
        lp.setMargins(rounded, 0, 0, 0);
        lp.gravity = 16;

        this.title = new TextView(this.context);
        this.title.setLayoutParams(lp);
        this.title.setPadding(0, 0, 0, 0);
        // Scaled pixels, so the text follows the user's font size setting.
        this.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
        this.title.setTextColor(Color.LTGRAY);
        this.title.setTypeface(AppUtils.loadTypeface(this.context), 0);
        // With the same rounding the minimum row height is 80 px at density 2.0 and 60 px at
        // density 1.5.
        int height = (int)(float)Math.rint(this.getResources().getDisplayMetrics().density * 40.0F);
        this.setMinimumHeight(height);

        this.addView(this.title);
    }

    public final TextView getTitle() {
        return this.title;
    }
}
