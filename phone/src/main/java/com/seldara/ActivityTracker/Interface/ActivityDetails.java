/*
 * Runs the activity-tracking details screen. A row of three period tabs chooses which of three
 * CastleScrollView instances (daily, weekly, monthly) is shown, and a row of four icon buttons
 * chooses the metric those views highlight. The setup runs in a fixed order: onCreate reads the
 * starting period and registers for layout callbacks, the first onResume builds every control in
 * code, and the first onGlobalLayout (once widths are known) adds the two accent bars and calls
 * setViewMode, which is what first attaches a period view. viewMode and selectedIndex are the
 * shared state: tab clicks go through onTabSelected to setViewMode, metric clicks through
 * onIconSelected or nextIcon to updateIconStates, and each pushes selectedIndex into the visible
 * period view. scrollToPosition either closes the screen with a chosen day or jumps from a week or
 * month to a matching day in the daily view.
 */
package com.seldara.ActivityTracker.Interface;

import util.AppUtils;

import app.billing2.AppPrefs;
import app.billing2.Period;

import drive.DayRecord;
import drive.MonthRecord;
import drive.WeekRecord;

import app.ui2.BaseAdActivity;
import app.ui2.CastleScrollView;
import app.ui2.DetailsClickListener;
import app.ui2.DisplayMode;
import app.ui2.LongPressReference;
import app.ui2.ScrollFinishReference;
import app.ui2.TouchUpReference;
import app.ui2.ViewMode;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.ScreenBackCallback;

import com.seldara.ActivityTracker.R;

import kotlin.jvm.internal.Intrinsics;

import events.ChartUpdateEvent;

import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

import kotlin.collections.IntIterator;
import kotlin.ranges.IntRange;

/**
 * Acts as its own global layout listener, to place the selection bars once widths exist. It is
 * also the touch listener for period views holding fewer than seven castles, where each finger
 * release advances the metric.
 */
public final class ActivityDetails extends BaseAdActivity implements ViewTreeObserver.OnGlobalLayoutListener, View.OnTouchListener {
    public static final int DEFAULT_VIEW = 0;
    /**
     * Period tabs, created in onResume with ids 101, 102 and 103. onTabSelected tells them apart
     * by identity, and any other view counts as the days tab.
     */
    public TextView buttonDays;
    public TextView buttonMonths;
    public TextView buttonWeeks;
    /**
     * Set once scrollDays has had its one-time setUp and first scroll in setViewMode. The weeks
     * and months flags work the same way, so each view is set up at most once per activity.
     */
    public boolean daysAttached;
    public boolean monthsAttached;
    /**
     * Guards onResume so its build runs only on the first call; without it every resume would
     * create a second set of views, buttons and listeners.
     */
    public boolean resumed;
    public ImageView secondButton;
    public ImageView thirdButton;
    public ImageView fourthButton;
    /**
     * Selected metric, 0 to 3, matching firstButton to fourthButton and the four entries of
     * iconsMetric. One value is shared by all three period views. updateIconStates reads
     * iconsMetric at this index, so it must stay within 0..3.
     */
    public int selectedIndex;
    public boolean weeksAttached;
    /**
     * Thickness in dp of both accent bars. onGlobalLayout multiplies it by the display density, so
     * at density 3 a bar is 9 px tall.
     */
    public final float buttonHeightDp = 3.0f;
    /**
     * Current period. The code treats ordinals 0, 1 and 2 as the days, weeks and months views.
     * onCreate replaces this default with the intent's choice.
     */
    public ViewMode viewMode = ViewMode.Days;
    public ProgressBar activityIndicator;
    /**
     * Host for the period views. After each setViewMode it holds the current period view plus the
     * progress indicator, and nothing else.
     */
    public RelativeLayout scrollStats;
    /**
     * The three period views are built once in onResume and share one LayoutParams object. Only
     * the one for viewMode is a child of scrollStats at any time.
     */
    public CastleScrollView scrollDays;
    public CastleScrollView scrollWeeks;
    public CastleScrollView scrollMonths;
    public RelativeLayout viewSegStats;
    public RelativeLayout segmentedButtonsContainer;
    /**
     * Accent bar under the period tabs. It stays null until the first onGlobalLayout, and
     * setViewMode skips the bar animation and the view swap while it is null.
     */
    public View viewStatSel;
    /**
     * Accent bar under the metric buttons. It stays null until the first onGlobalLayout, and
     * updateIconStates only moves it once it exists.
     */
    public View viewMetricSel;
    public RelativeLayout viewSegMetric;
    public RelativeLayout segmentedMetricsContainer;
    public ImageView buttonBack;
    public ImageView buttonHelp;
    public ImageView iconStat;
    public TextView labelTitle;
    /**
     * The four metric icon bitmaps. onCreate fills them with placeholders and onResume replaces
     * them with crops from the metric sheet. The position in the list matches the button order and
     * selectedIndex.
     */
    public ArrayList iconsMetric;
    public ImageView firstButton;

    /**
     * Uses index as a position in the list for the current period. In the days view it stores
     * index as AppPrefs.shownDayIndex, returns a result and finishes. In the weeks or months view
     * it finds a day record in the same week or month, switches to the days tab and scrolls the
     * daily view to that record.
     */
    public final void scrollToPosition(int index) {
        int ordinal = this.viewMode.ordinal();
        // Starts at -1. If the weeks or months search below finds no matching day record, -1 is
        // the value carried forward.
        int dayIndex = -1;
        if (ordinal == 0) {
            AppPrefs.shownDayIndex = index;
            CastleScrollView castleScrollView = this.scrollDays;
            if (castleScrollView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("scrollDays");
                throw null;
            }
            // All three views are flagged before finish(). onDestroy sets the same flag again
            // later.
            castleScrollView.setActivityDestroyed(true);
            CastleScrollView castleScrollView2 = this.scrollWeeks;
            if (castleScrollView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("scrollWeeks");
                throw null;
            }
            castleScrollView2.setActivityDestroyed(true);
            CastleScrollView castleScrollView3 = this.scrollMonths;
            if (castleScrollView3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("scrollMonths");
                throw null;
            }
            castleScrollView3.setActivityDestroyed(true);
            // The result carries only ActivityType = 1. The chosen day travels through
            // AppPrefs.shownDayIndex, which setViewMode also reads when it first sets up the daily
            // view.
            Intent intent = new Intent();
            intent.putExtra("ActivityType", 1);
            setResult(Activity.RESULT_OK, intent);
            finish();
            // finish() does not stop this method. Because viewMode is still Days, the final block
            // is skipped, so no tab switch or scroll follows.
            dayIndex = 0;
        } else if (ordinal == 1) {
            // The week and year come from the entry at index in AppPrefs.weekRecords. They are then
            // matched against the entries of AppPrefs.dayRecords. An index outside weekRecords throws
            // before any search.
            int selectedWeek = ((WeekRecord) AppPrefs.weekRecords.get(index)).week;
            int selectedYear = ((WeekRecord) AppPrefs.weekRecords.get(index)).year;
            List list = AppPrefs.dayRecords;
            // Walks backwards from the end, so the match closest to the end of dayRecords wins.
            // After previous(), nextIndex() is the index of the record just returned: a match at
            // position 40 gives 40.
            ListIterator listIterator = list.listIterator(list.size());
            while (listIterator.hasPrevious()) {
                DayRecord record = (DayRecord) listIterator.previous();
                // Week and year must both match, so the same week number in another year is passed
                // over.
                if (record.week == selectedWeek && record.year == selectedYear) {
                    dayIndex = listIterator.nextIndex();
                    break;
                }
            }
            // Shift the index according to the locale's first day of the week
            int sundayShift = WeekFields.of(Locale.getDefault()).getFirstDayOfWeek().getValue() == 7 ? 0 : 1;
            // The added offset is (7 - first + sundayShift) % 7, where first is the ISO day value
            // (Monday 1 to Sunday 7). A Monday-first locale gives (7-1+1)%7 = 0, a Sunday-first
            // one (7-7+0)%7 = 0, and a Saturday-first one (7-6+1)%7 = 2. With no match, the result
            // is -1 plus that offset.
            dayIndex += (7 - WeekFields.of(Locale.getDefault()).getFirstDayOfWeek().getValue() + sundayShift) % 7;
        } else if (ordinal == 2) {
            // Same search as the weeks branch, keyed on month and year, taken from
            // AppPrefs.monthRecords at index.
            int selectedMonth = ((MonthRecord) AppPrefs.monthRecords.get(index)).month;
            int selectedYear2 = ((MonthRecord) AppPrefs.monthRecords.get(index)).year;
            List list2 = AppPrefs.dayRecords;
            // Same backward walk as the weeks branch, so the month's record nearest the end of
            // dayRecords is used. No locale offset is added here.
            ListIterator listIterator2 = list2.listIterator(list2.size());
            while (listIterator2.hasPrevious()) {
                DayRecord monthRecord = (DayRecord) listIterator2.previous();
                if (monthRecord.month == selectedMonth && monthRecord.year == selectedYear2) {
                    dayIndex = listIterator2.nextIndex();
                    break;
                }
            }
        } else {
            // Any ordinal beyond 2 targets day 0. The block below still runs, because viewMode is
            // not Days.
            dayIndex = 0;
        }
        if (this.viewMode != ViewMode.Days) {
            // Reached for every view except days, whose branch has already finished the activity.
            AppUtils.log("dayIndex: " + dayIndex);
            TextView textView = this.buttonDays;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("buttonDays");
                throw null;
            }
            // The tab switch comes first so the days view is set up and attached before it is
            // scrolled. On a first visit setUp scrolls to shownDayIndex, and the next call then moves
            // it to dayIndex.
            onTabSelected(textView);
            CastleScrollView castleScrollView4 = this.scrollDays;
            if (castleScrollView4 != null) {
                // The daily view is attached by now, because onTabSelected switched the mode.
                // dayIndex may be -1 or shifted, as computed above.
                castleScrollView4.scrollToCastle(dayIndex, true, false);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("scrollDays");
                throw null;
            }
        }
    }

    /**
     * Takes a sender and an event; both must be non-null, or checkNotNullParameter throws before
     * anything changes. It undoes the VISIBLE state that setViewMode gives the indicator on every
     * view swap.
     */
    public final void hideProgress(Object obj, ChartUpdateEvent chartUpdateEvent) {
        Intrinsics.checkNotNullParameter(obj, "sender");
        Intrinsics.checkNotNullParameter(chartUpdateEvent, "e");
        View view = this.activityIndicator;
        if (view != null) {
            // GONE, so the indicator also gives up its layout space.
            view.setVisibility(View.GONE);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("activityIndicator");
            throw null;
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        AppUtils.log("ActivityDetails");
        super.onCreate(bundle);
        this.hasBottomNav = false;
        setContentView(R.layout.activity_details);
        // The OpenSubview extra picks the starting period, defaulting to 0. A value outside the
        // ViewMode constants makes values()[...] throw ArrayIndexOutOfBoundsException. Only
        // viewMode is stored here; tab styling and the shown view follow in onGlobalLayout.
        this.viewMode = ViewMode.values()[getIntent().getIntExtra("OpenSubview", 0)];
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.topView);
        // The listener stays registered and is called on every layout pass. onGlobalLayout does
        // its work only until both bars exist.
        relativeLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
        int capacity = 4;
        // Four 1x1 ARGB_8888 placeholders fill the list because onResume replaces entries with
        // ArrayList.set, which needs each index to exist already. The count of four matches the
        // four metric buttons and the 0..3 range of selectedIndex.
        ArrayList arrayList = new ArrayList(capacity);
        for (int i = 0; i < capacity; i++) {
            Bitmap createBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            Intrinsics.checkNotNullExpressionValue(createBitmap, "createBitmap(...)");
            arrayList.add(createBitmap);
        }
        this.iconsMetric = arrayList;
        // Registered with this activity as lifecycle owner, so the dispatcher only uses the
        // callback while the activity is started and drops it on destroy.
        getOnBackPressedDispatcher().addCallback(this, new ScreenBackCallback(this, 2));
    }

    @Override
    public final void onGlobalLayout() {
        // Once both bars exist, every later layout pass returns here, so the bars are added
        // exactly once.
        if (this.viewStatSel != null && this.viewMetricSel != null) {
            return;
        }
        TextView textView = this.buttonDays;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonDays");
            throw null;
        }
        // The tab bar is as wide as buttonDays and buttonHeightDp tall in pixels (9 px at density
        // 3). getWidth() is 0 before layout, which is why this runs here and not in onResume.
        int width = textView.getWidth();
        float f = getResources().getDisplayMetrics().density * this.buttonHeightDp;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, (int) f);
        TextView textView2 = this.buttonDays;
        if (textView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonDays");
            throw null;
        }
        // Rule 3 is RelativeLayout.BELOW, which places the bar under buttonDays inside
        // segmentedButtonsContainer.
        layoutParams.addRule(3, textView2.getId());
        this.viewStatSel = new View(this);
        View view2 = this.viewStatSel;
        if (view2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewStatSel");
            throw null;
        }
        view2.setLayoutParams(layoutParams);
        View view3 = this.viewStatSel;
        if (view3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewStatSel");
            throw null;
        }
        // The colour is read from AppPrefs.colorAccent once, at creation. Later changes to that
        // preference do not recolour an existing bar.
        view3.setBackgroundColor(AppUtils.colorFor(AppPrefs.colorAccent));
        RelativeLayout relativeLayout = this.segmentedButtonsContainer;
        if (relativeLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("segmentedButtonsContainer");
            throw null;
        }
        View view4 = this.viewStatSel;
        if (view4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewStatSel");
            throw null;
        }
        relativeLayout.addView(view4);
        // With viewStatSel now set, setViewMode gets past its null check. It moves the bar to the
        // current tab and makes the first period view and the indicator children of scrollStats.
        setViewMode(this.viewMode.ordinal());
        ImageView imageView = this.firstButton;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("firstButton");
            throw null;
        }
        // The metric bar is narrower than a button by half of u = widthPixels * 0.0930555. At 1080
        // px wide and density 3, u/2 truncates to 50 and a button is 205 px, so the bar is 155 px
        // wide.
        int width2 = imageView.getWidth();
        float f2 = getResources().getDisplayMetrics().widthPixels * 0.0930555f;
        float f3 = getResources().getDisplayMetrics().density * this.buttonHeightDp;
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(width2 - (int) (f2 / 2), (int) f3);
        ImageView imageView2 = this.firstButton;
        if (imageView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("firstButton");
            throw null;
        }
        layoutParams2.addRule(3, imageView2.getId());
        // The negative top margin of u/2 (50 px in that example) pulls the bar up into the
        // button's bottom padding, instead of leaving it below the padded square.
        layoutParams2.topMargin = -(int) (getResources().getDisplayMetrics().widthPixels * 0.0930555f / 2);
        this.viewMetricSel = new View(this);
        View view5 = this.viewMetricSel;
        if (view5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewMetricSel");
            throw null;
        }
        view5.setLayoutParams(layoutParams2);
        View view6 = this.viewMetricSel;
        if (view6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewMetricSel");
            throw null;
        }
        view6.setBackgroundColor(AppUtils.colorFor(AppPrefs.colorAccent));
        RelativeLayout relativeLayout2 = this.segmentedMetricsContainer;
        if (relativeLayout2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("segmentedMetricsContainer");
            throw null;
        }
        View view7 = this.viewMetricSel;
        if (view7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewMetricSel");
            throw null;
        }
        relativeLayout2.addView(view7);
        // Called only after viewMetricSel is added, so this call also slides the bar under the
        // selected button; the same call from onResume's flow would have returned early.
        updateIconStates();
    }

    @Override
    public final void onPause() {
        super.onPause();
        int ordinal = this.viewMode.ordinal();
        CastleScrollView castleScrollView;
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    return;
                }
                castleScrollView = this.scrollMonths;
                if (castleScrollView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("scrollMonths");
                    throw null;
                }
            } else {
                castleScrollView = this.scrollWeeks;
                if (castleScrollView == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("scrollWeeks");
                    throw null;
                }
            }
        } else {
            castleScrollView = this.scrollDays;
            if (castleScrollView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("scrollDays");
                throw null;
            }
        }
        // These fields are written directly on the view. Because onResume's body runs only once,
        // nothing in this class sets them back on the next resume.
        castleScrollView.scrollTarget = -1;
        castleScrollView.detached = true;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Only the first resume builds anything. Later resumes keep the existing views and the
        // current metric.
        if (this.resumed) {
            return;
        }
        this.resumed = true;
        // The first metric is selected on entry, matching the icon shown in iconStat and on
        // firstButton below.
        this.selectedIndex = 0;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inScaled = false keeps the sheet at its stored pixel size, so the crop rectangles below
        // are in the sheet's own pixels, not density-scaled ones.
        options.inScaled = false;
        Bitmap bitmapO = AppUtils.loadIconSheet(this, options);
        // frescale rounds density with Math.rint (half to even, so 2.5 gives 2). fseg is at least
        // 2, and one sheet cell is fseg * 30 px. At density 2.625 these are 3, 3 and 90 px; at
        // density 1.5 they are 2, 2 and 60 px.
        float frescale = (float) Math.rint(getResources().getDisplayMetrics().density);
        float fseg = Math.max(frescale, 2.0f);
        float seg = fseg * 30.0f;
        View viewFindViewById = findViewById(R.id.backBt);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById, "findViewById(...)");
        ImageView imageView3 = (ImageView) viewFindViewById;
        this.buttonBack = imageView3;
        // Back icon: the cell in column 2, row 0. With 90 px cells the crop starts at (180, 0) and
        // is 90 x 90. createBitmap throws if the rectangle runs past the sheet's edge.
        imageView3.setImageBitmap(Bitmap.createBitmap(bitmapO, (int) (2 * seg), (int) (0 * seg), (int) seg, (int) seg));
        ImageView imageView4 = this.buttonBack;
        if (imageView4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonBack");
            throw null;
        }
        // The click handlers in this method are DetailsClickListener instances told apart by an
        // integer tag: 0 and 1 for back and help, 2 to 4 for the tabs, 5 to 8 for the metric
        // buttons.
        imageView4.setOnClickListener(new DetailsClickListener(this, 0));
        View viewFindViewById2 = findViewById(R.id.helpBt);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById2, "findViewById(...)");
        ImageView imageView5 = (ImageView) viewFindViewById2;
        this.buttonHelp = imageView5;
        imageView5.setBackgroundTintMode(PorterDuff.Mode.SRC_IN);
        ImageView imageView6 = this.buttonHelp;
        if (imageView6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonHelp");
            throw null;
        }
        // The help icon is tinted dark grey. Its crop is column 1, row 4 of the same sheet: (90,
        // 360) with 90 px cells.
        imageView6.setColorFilter(Color.DKGRAY);
        ImageView imageView7 = this.buttonHelp;
        if (imageView7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonHelp");
            throw null;
        }
        imageView7.setImageBitmap(Bitmap.createBitmap(bitmapO, (int) (1 * seg), (int) (4 * seg), (int) seg, (int) seg));
        ImageView imageView8 = this.buttonHelp;
        if (imageView8 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonHelp");
            throw null;
        }
        imageView8.setOnClickListener(new DetailsClickListener(this, 1));
        View viewFindViewById3 = findViewById(R.id.labelTitle);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById3, "findViewById(...)");
        TextView textView = (TextView) viewFindViewById3;
        this.labelTitle = textView;
        textView.setText(getResources().getString(R.string.activity_track_title));
        TextView textView2 = this.labelTitle;
        if (textView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("labelTitle");
            throw null;
        }
        // The title and all three tab labels load their typeface through AppUtils.loadTypeface,
        // once per view.
        textView2.setTypeface(AppUtils.loadTypeface(this));
        TextView textView3 = this.labelTitle;
        if (textView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("labelTitle");
            throw null;
        }
        textView3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25.0f);
        TextView textView4 = this.labelTitle;
        if (textView4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("labelTitle");
            throw null;
        }
        textView4.setTextColor(Color.WHITE);
        // The indicator is 50 px per rounded density unit, centred in its parent.
        // At density 3 it is 150 px.
        int indicatorSize = (int) (50 * frescale);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(indicatorSize, indicatorSize);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Large indeterminate style. It is not yet in any parent; setViewMode adds it to
        // scrollStats after the period view.
        ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleLarge);
        this.activityIndicator = progressBar;
        progressBar.setLayoutParams(layoutParams);
        ProgressBar progressBar2 = this.activityIndicator;
        if (progressBar2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("activityIndicator");
            throw null;
        }
        progressBar2.setIndeterminate(true);
        // Each period view is 60% of the screen height, rounded: a 2400 px tall screen gives 1440
        // px. Width -1 is MATCH_PARENT.
        double dRint = Math.rint(getResources().getDisplayMetrics().heightPixels * 0.6d);
        View viewFindViewById4 = findViewById(R.id.scrollStats);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById4, "findViewById(...)");
        RelativeLayout relativeLayout = (RelativeLayout) viewFindViewById4;
        this.scrollStats = relativeLayout;
        // This one LayoutParams object is set on all three period views, so a change made through
        // one of them changes the others too.
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(-1, (int) dRint);
        CastleScrollView castleScrollView = new CastleScrollView(this);
        this.scrollDays = castleScrollView;
        castleScrollView.setLayoutParams(layoutParams2);
        CastleScrollView castleScrollView2 = this.scrollDays;
        if (castleScrollView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("scrollDays");
            throw null;
        }
        // Each period view gets its own tap, long-press and finish-drawing handlers. The integer
        // passed with this differs per view within each handler type.
        castleScrollView2.setOnCastlesTapped(new TouchUpReference(this, 0));
        CastleScrollView castleScrollView3 = this.scrollDays;
        if (castleScrollView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("scrollDays");
            throw null;
        }
        castleScrollView3.setOnCastlesLongPress(new LongPressReference(this, 1));
        CastleScrollView castleScrollView4 = this.scrollDays;
        if (castleScrollView4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("scrollDays");
            throw null;
        }
        castleScrollView4.setOnFinishDrawing(new ScrollFinishReference(this, 1));
        CastleScrollView castleScrollView5 = new CastleScrollView(this);
        this.scrollWeeks = castleScrollView5;
        castleScrollView5.setLayoutParams(layoutParams2);
        CastleScrollView castleScrollView6 = this.scrollWeeks;
        if (castleScrollView6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("scrollWeeks");
            throw null;
        }
        castleScrollView6.setOnCastlesTapped(new TouchUpReference(this, 1));
        CastleScrollView castleScrollView7 = this.scrollWeeks;
        if (castleScrollView7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("scrollWeeks");
            throw null;
        }
        castleScrollView7.setOnCastlesLongPress(new LongPressReference(this, 2));
        CastleScrollView castleScrollView8 = this.scrollWeeks;
        if (castleScrollView8 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("scrollWeeks");
            throw null;
        }
        castleScrollView8.setOnFinishDrawing(new ScrollFinishReference(this, 2));
        CastleScrollView castleScrollView9 = new CastleScrollView(this);
        this.scrollMonths = castleScrollView9;
        castleScrollView9.setLayoutParams(layoutParams2);
        CastleScrollView castleScrollView10 = this.scrollMonths;
        if (castleScrollView10 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("scrollMonths");
            throw null;
        }
        castleScrollView10.setOnCastlesTapped(new TouchUpReference(this, 2));
        CastleScrollView castleScrollView11 = this.scrollMonths;
        if (castleScrollView11 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("scrollMonths");
            throw null;
        }
        castleScrollView11.setOnCastlesLongPress(new LongPressReference(this, 0));
        CastleScrollView castleScrollView12 = this.scrollMonths;
        if (castleScrollView12 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("scrollMonths");
            throw null;
        }
        castleScrollView12.setOnFinishDrawing(new ScrollFinishReference(this, 0));
        // Tab width is the longest label, counted in characters, times rint(widthPixels *
        // 0.03425). At 1080 px the factor is rint(36.99) = 37, so a longest label of 6 characters
        // gives 222 px. That minimum is applied to all three tabs so they step evenly.
        int[] iArr = {getResources().getString(R.string.actTracker_period_days).length(), getResources().getString(R.string.actTracker_period_weeks).length(), getResources().getString(R.string.actTracker_period_months).length()};
        float f4 = (float) Math.rint(getResources().getDisplayMetrics().widthPixels * 0.03425f);
        int length = iArr[0];
        // IntRange(1, 2) is inclusive, so indices 1 and 2 are compared against the starting value
        // taken from index 0.
        IntIterator it = new IntRange(1, 2).iterator();
        while (it.hasNext()) {
            int next = iArr[it.nextInt()];
            if (length < next) {
                length = next;
            }
        }
        int i4 = (int) (f4 * length);
        // f5 is the tab height, rint(widthPixels * 0.1111), which is 120 px at 1080. i5 is the
        // inner padding, truncated: 1080 * 0.0138 = 14.9 gives 14.
        float f5 = (float) Math.rint(getResources().getDisplayMetrics().widthPixels * 0.1111f);
        int i5 = (int) (getResources().getDisplayMetrics().widthPixels * 0.0138f);
        View viewFindViewById5 = findViewById(R.id.segmentedStatsBt);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById5, "findViewById(...)");
        this.viewSegStats = (RelativeLayout) viewFindViewById5;
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(-2, -2);
        RelativeLayout relativeLayout2 = this.viewSegStats;
        if (relativeLayout2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewSegStats");
            throw null;
        }
        // Rule 14 is RelativeLayout.CENTER_HORIZONTAL, which centres the tab row within
        // segmentedStatsBt.
        layoutParams3.addRule(14, relativeLayout2.getId());
        RelativeLayout relativeLayout3 = new RelativeLayout(this);
        this.segmentedButtonsContainer = relativeLayout3;
        relativeLayout3.setLayoutParams(layoutParams3);
        RelativeLayout relativeLayout4 = this.segmentedButtonsContainer;
        if (relativeLayout4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("segmentedButtonsContainer");
            throw null;
        }
        // Side padding of widthPixels * 0.0555, truncated to 59 px at 1080.
        relativeLayout4.setPadding((int) (getResources().getDisplayMetrics().widthPixels * 0.0555f), 0, (int) (getResources().getDisplayMetrics().widthPixels * 0.0555f), 0);
        RelativeLayout relativeLayout5 = this.segmentedButtonsContainer;
        if (relativeLayout5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("segmentedButtonsContainer");
            throw null;
        }
        // Fixed ids (100, 101 to 103, 200, 201 to 204) are set before any rule reads them through
        // getId(). A view with no id reports View.NO_ID, which would leave a RIGHT_OF or ALIGN
        // rule without its intended anchor.
        relativeLayout5.setId(100);
        RelativeLayout relativeLayout6 = this.viewSegStats;
        if (relativeLayout6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewSegStats");
            throw null;
        }
        RelativeLayout relativeLayout7 = this.segmentedButtonsContainer;
        if (relativeLayout7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("segmentedButtonsContainer");
            throw null;
        }
        relativeLayout6.addView(relativeLayout7);
        // irint is the shared tab height for all three tabs.
        int irint = (int) f5;
        RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(-2, irint);
        RelativeLayout relativeLayout8 = this.segmentedButtonsContainer;
        if (relativeLayout8 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("segmentedButtonsContainer");
            throw null;
        }
        // Rule 9 is ALIGN_PARENT_LEFT, which puts the days tab at the start of the container.
        layoutParams4.addRule(9, relativeLayout8.getId());
        TextView textView5 = new TextView(this);
        this.buttonDays = textView5;
        textView5.setLayoutParams(layoutParams4);
        TextView textView6 = this.buttonDays;
        if (textView6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonDays");
            throw null;
        }
        textView6.setText(getResources().getString(R.string.actTracker_period_days));
        TextView textView7 = this.buttonDays;
        if (textView7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonDays");
            throw null;
        }
        textView7.setTypeface(AppUtils.loadTypeface(this));
        TextView textView8 = this.buttonDays;
        if (textView8 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonDays");
            throw null;
        }
        // The shared minimum width makes all tabs equally wide unless a label needs more room.
        // setViewMode's bar offset counts on equal widths.
        textView8.setMinWidth(i4);
        TextView textView9 = this.buttonDays;
        if (textView9 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonDays");
            throw null;
        }
        textView9.setPadding(i5, i5, i5, i5);
        TextView textView10 = this.buttonDays;
        if (textView10 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonDays");
            throw null;
        }
        // Gravity 17 is Gravity.CENTER, which centres the label inside its padded box.
        textView10.setGravity(17);
        TextView textView11 = this.buttonDays;
        if (textView11 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonDays");
            throw null;
        }
        textView11.setId(101);
        TextView textView12 = this.buttonDays;
        if (textView12 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonDays");
            throw null;
        }
        textView12.setOnClickListener(new DetailsClickListener(this, 2));
        RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(-2, irint);
        TextView textView13 = this.buttonDays;
        if (textView13 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonDays");
            throw null;
        }
        // Rule 1 is RIGHT_OF: weeks follows days, and months follows weeks. Each gets a left
        // margin of rint(widthPixels * 0.0277), 30 px at 1080, the same margin setViewMode adds
        // per step when moving the tab bar.
        layoutParams5.addRule(1, textView13.getId());
        layoutParams5.leftMargin = (int) (float) Math.rint(getResources().getDisplayMetrics().widthPixels * 0.0277f);
        TextView textView14 = new TextView(this);
        this.buttonWeeks = textView14;
        textView14.setLayoutParams(layoutParams5);
        TextView textView15 = this.buttonWeeks;
        if (textView15 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonWeeks");
            throw null;
        }
        textView15.setText(getResources().getString(R.string.actTracker_period_weeks));
        TextView textView16 = this.buttonWeeks;
        if (textView16 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonWeeks");
            throw null;
        }
        textView16.setTypeface(AppUtils.loadTypeface(this));
        TextView textView17 = this.buttonWeeks;
        if (textView17 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonWeeks");
            throw null;
        }
        textView17.setMinWidth(i4);
        TextView textView18 = this.buttonWeeks;
        if (textView18 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonWeeks");
            throw null;
        }
        textView18.setPadding(i5, i5, i5, i5);
        TextView textView19 = this.buttonWeeks;
        if (textView19 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonWeeks");
            throw null;
        }
        textView19.setGravity(17);
        TextView textView20 = this.buttonWeeks;
        if (textView20 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonWeeks");
            throw null;
        }
        textView20.setId(102);
        TextView textView21 = this.buttonWeeks;
        if (textView21 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonWeeks");
            throw null;
        }
        textView21.setOnClickListener(new DetailsClickListener(this, 3));
        RelativeLayout.LayoutParams layoutParams6 = new RelativeLayout.LayoutParams(-2, irint);
        TextView textView22 = this.buttonWeeks;
        if (textView22 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonWeeks");
            throw null;
        }
        layoutParams6.addRule(1, textView22.getId());
        layoutParams6.leftMargin = (int) (float) Math.rint(getResources().getDisplayMetrics().widthPixels * 0.0277f);
        TextView textView23 = new TextView(this);
        this.buttonMonths = textView23;
        textView23.setLayoutParams(layoutParams6);
        TextView textView24 = this.buttonMonths;
        if (textView24 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonMonths");
            throw null;
        }
        textView24.setText(getResources().getString(R.string.actTracker_period_months));
        TextView textView25 = this.buttonMonths;
        if (textView25 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonMonths");
            throw null;
        }
        textView25.setTypeface(AppUtils.loadTypeface(this));
        TextView textView26 = this.buttonMonths;
        if (textView26 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonMonths");
            throw null;
        }
        textView26.setMinWidth(i4);
        TextView textView27 = this.buttonMonths;
        if (textView27 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonMonths");
            throw null;
        }
        textView27.setPadding(i5, i5, i5, i5);
        TextView textView28 = this.buttonMonths;
        if (textView28 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonMonths");
            throw null;
        }
        textView28.setGravity(17);
        TextView textView29 = this.buttonMonths;
        if (textView29 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonMonths");
            throw null;
        }
        textView29.setId(103);
        TextView textView30 = this.buttonMonths;
        if (textView30 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonMonths");
            throw null;
        }
        textView30.setOnClickListener(new DetailsClickListener(this, 4));
        RelativeLayout relativeLayout9 = this.segmentedButtonsContainer;
        if (relativeLayout9 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("segmentedButtonsContainer");
            throw null;
        }
        TextView textView31 = this.buttonDays;
        if (textView31 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonDays");
            throw null;
        }
        // Children are added in creation order. The RIGHT_OF rules decide the positions, not the
        // add order.
        relativeLayout9.addView(textView31);
        RelativeLayout relativeLayout10 = this.segmentedButtonsContainer;
        if (relativeLayout10 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("segmentedButtonsContainer");
            throw null;
        }
        TextView textView32 = this.buttonWeeks;
        if (textView32 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonWeeks");
            throw null;
        }
        relativeLayout10.addView(textView32);
        RelativeLayout relativeLayout11 = this.segmentedButtonsContainer;
        if (relativeLayout11 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("segmentedButtonsContainer");
            throw null;
        }
        TextView textView33 = this.buttonMonths;
        if (textView33 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonMonths");
            throw null;
        }
        relativeLayout11.addView(textView33);
        // Metric icons come from a separate sheet with cells of fseg * 35 px. i6 (half of
        // widthPixels * 0.0930555) is each button's padding, and i8 = 2 * i6 + cell is its square
        // side: 50, 105 and 205 px at 1080 px wide and density 3.
        Bitmap bitmapO2 = AppUtils.loadMetricIcons(this, options, false);
        float f6 = fseg * 35.0f;
        int i6 = (int) (getResources().getDisplayMetrics().widthPixels * 0.0930555f / 2);
        int i7 = (int) f6;
        int i8 = i6 * 2 + i7;
        ArrayList arrayList = this.iconsMetric;
        if (arrayList == null) {
            Intrinsics.throwUninitializedPropertyAccessException("iconsMetric");
            throw null;
        }
        int size = arrayList.size();
        // Cell i9 is cropped from x = i9 * f6 on the first row. With four entries, the sheet must
        // be at least four cells wide (420 px at fseg 3), or createBitmap throws.
        for (int i9 = 0; i9 < size; i9++) {
            ArrayList arrayList2 = this.iconsMetric;
            if (arrayList2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("iconsMetric");
                throw null;
            }
            int i10 = (int) (i9 * f6);
            Bitmap bitmapCreateBitmap = Bitmap.createBitmap(bitmapO2, i10, 0, i7, i7);
            Intrinsics.checkNotNullExpressionValue(bitmapCreateBitmap, "createBitmap(...)");
            arrayList2.set(i9, bitmapCreateBitmap);
        }
        ArrayList arrayList3 = this.iconsMetric;
        if (arrayList3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("iconsMetric");
            throw null;
        }
        // The list is passed to AppUtils.applyMetric with AppPrefs.mainMetric before any entry is
        // read. Every image set below comes from the list as that call leaves it.
        AppUtils.applyMetric(arrayList3, AppPrefs.mainMetric);
        View viewFindViewById6 = findViewById(R.id.statIconImage);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById6, "findViewById(...)");
        ImageView imageView9 = (ImageView) viewFindViewById6;
        this.iconStat = imageView9;
        ArrayList arrayList4 = this.iconsMetric;
        if (arrayList4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("iconsMetric");
            throw null;
        }
        // iconStat starts with entry 0, matching selectedIndex = 0. updateIconStates later
        // replaces it with the selected entry. Colour -1 is opaque white.
        imageView9.setImageBitmap((Bitmap) arrayList4.get(0));
        ImageView imageView10 = this.iconStat;
        if (imageView10 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("iconStat");
            throw null;
        }
        imageView10.setColorFilter(-1, PorterDuff.Mode.SRC_IN);
        View viewFindViewById7 = findViewById(R.id.segmentedIconsBt);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById7, "findViewById(...)");
        this.viewSegMetric = (RelativeLayout) viewFindViewById7;
        RelativeLayout.LayoutParams layoutParams7 = new RelativeLayout.LayoutParams(-2, -2);
        // The metric row is centred inside segmentedIconsBt, with side padding of widthPixels *
        // 0.055555556 (60 px at 1080).
        layoutParams7.addRule(RelativeLayout.CENTER_IN_PARENT);
        RelativeLayout relativeLayout12 = new RelativeLayout(this);
        this.segmentedMetricsContainer = relativeLayout12;
        relativeLayout12.setLayoutParams(layoutParams7);
        RelativeLayout relativeLayout13 = this.segmentedMetricsContainer;
        if (relativeLayout13 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("segmentedMetricsContainer");
            throw null;
        }
        relativeLayout13.setPadding((int) (getResources().getDisplayMetrics().widthPixels * 0.055555556f), 0, (int) (getResources().getDisplayMetrics().widthPixels * 0.055555556f), 0);
        RelativeLayout relativeLayout14 = this.segmentedMetricsContainer;
        if (relativeLayout14 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("segmentedMetricsContainer");
            throw null;
        }
        relativeLayout14.setId(200);
        RelativeLayout relativeLayout15 = this.viewSegMetric;
        if (relativeLayout15 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewSegMetric");
            throw null;
        }
        RelativeLayout relativeLayout16 = this.segmentedMetricsContainer;
        if (relativeLayout16 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("segmentedMetricsContainer");
            throw null;
        }
        relativeLayout15.addView(relativeLayout16);
        RelativeLayout.LayoutParams layoutParams8 = new RelativeLayout.LayoutParams(i8, i8);
        RelativeLayout relativeLayout17 = this.segmentedMetricsContainer;
        if (relativeLayout17 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("segmentedMetricsContainer");
            throw null;
        }
        // firstButton is pinned to the container's left edge. The other three chain with RIGHT_OF
        // and no margins, so button k starts k * i8 px from the first; updateIconStates depends on
        // that spacing.
        layoutParams8.addRule(9, relativeLayout17.getId());
        ImageView imageView11 = new ImageView(this);
        this.firstButton = imageView11;
        imageView11.setLayoutParams(layoutParams8);
        ImageView imageView12 = this.firstButton;
        if (imageView12 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("firstButton");
            throw null;
        }
        // FIT_XY stretches each icon into the padded square. The white filter set here is replaced
        // by updateIconStates on the first layout pass.
        imageView12.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageView imageView13 = this.firstButton;
        if (imageView13 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("firstButton");
            throw null;
        }
        imageView13.setColorFilter(-1, PorterDuff.Mode.SRC_IN);
        ImageView imageView14 = this.firstButton;
        if (imageView14 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("firstButton");
            throw null;
        }
        ArrayList arrayList5 = this.iconsMetric;
        if (arrayList5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("iconsMetric");
            throw null;
        }
        imageView14.setImageBitmap((Bitmap) arrayList5.get(0));
        ImageView imageView15 = this.firstButton;
        if (imageView15 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("firstButton");
            throw null;
        }
        // Padding of i6 on each side of an i8 square leaves exactly one cell width (i7) for the
        // icon: 205 - 2 * 50 = 105.
        imageView15.setPadding(i6, i6, i6, i6);
        ImageView imageView16 = this.firstButton;
        if (imageView16 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("firstButton");
            throw null;
        }
        imageView16.setId(201);
        ImageView imageView17 = this.firstButton;
        if (imageView17 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("firstButton");
            throw null;
        }
        // Tags 5 to 8 mark the four metric buttons in order.
        imageView17.setOnClickListener(new DetailsClickListener(this, 5));
        RelativeLayout.LayoutParams layoutParams9 = new RelativeLayout.LayoutParams(i8, i8);
        ImageView imageView18 = this.firstButton;
        if (imageView18 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("firstButton");
            throw null;
        }
        layoutParams9.addRule(1, imageView18.getId());
        ImageView imageView19 = new ImageView(this);
        this.secondButton = imageView19;
        imageView19.setLayoutParams(layoutParams9);
        ImageView imageView20 = this.secondButton;
        if (imageView20 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("secondButton");
            throw null;
        }
        imageView20.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageView imageView21 = this.secondButton;
        if (imageView21 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("secondButton");
            throw null;
        }
        imageView21.setColorFilter(-1, PorterDuff.Mode.SRC_IN);
        ImageView imageView22 = this.secondButton;
        if (imageView22 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("secondButton");
            throw null;
        }
        ArrayList arrayList6 = this.iconsMetric;
        if (arrayList6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("iconsMetric");
            throw null;
        }
        imageView22.setImageBitmap((Bitmap) arrayList6.get(1));
        ImageView imageView23 = this.secondButton;
        if (imageView23 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("secondButton");
            throw null;
        }
        imageView23.setPadding(i6, i6, i6, i6);
        ImageView imageView24 = this.secondButton;
        if (imageView24 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("secondButton");
            throw null;
        }
        imageView24.setId(202);
        ImageView imageView25 = this.secondButton;
        if (imageView25 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("secondButton");
            throw null;
        }
        imageView25.setOnClickListener(new DetailsClickListener(this, 6));
        RelativeLayout.LayoutParams layoutParams10 = new RelativeLayout.LayoutParams(i8, i8);
        ImageView imageView26 = this.secondButton;
        if (imageView26 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("secondButton");
            throw null;
        }
        layoutParams10.addRule(1, imageView26.getId());
        ImageView imageView27 = new ImageView(this);
        this.thirdButton = imageView27;
        imageView27.setLayoutParams(layoutParams10);
        ImageView imageView28 = this.thirdButton;
        if (imageView28 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("thirdButton");
            throw null;
        }
        imageView28.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageView imageView29 = this.thirdButton;
        if (imageView29 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("thirdButton");
            throw null;
        }
        imageView29.setColorFilter(-1, PorterDuff.Mode.SRC_IN);
        ImageView imageView30 = this.thirdButton;
        if (imageView30 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("thirdButton");
            throw null;
        }
        ArrayList arrayList7 = this.iconsMetric;
        if (arrayList7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("iconsMetric");
            throw null;
        }
        imageView30.setImageBitmap((Bitmap) arrayList7.get(2));
        ImageView imageView31 = this.thirdButton;
        if (imageView31 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("thirdButton");
            throw null;
        }
        imageView31.setPadding(i6, i6, i6, i6);
        ImageView imageView32 = this.thirdButton;
        if (imageView32 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("thirdButton");
            throw null;
        }
        imageView32.setId(203);
        ImageView imageView33 = this.thirdButton;
        if (imageView33 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("thirdButton");
            throw null;
        }
        imageView33.setOnClickListener(new DetailsClickListener(this, 7));
        RelativeLayout.LayoutParams layoutParams11 = new RelativeLayout.LayoutParams(i8, i8);
        ImageView imageView34 = this.thirdButton;
        if (imageView34 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("thirdButton");
            throw null;
        }
        layoutParams11.addRule(1, imageView34.getId());
        ImageView imageView35 = new ImageView(this);
        this.fourthButton = imageView35;
        imageView35.setLayoutParams(layoutParams11);
        ImageView imageView36 = this.fourthButton;
        if (imageView36 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fourthButton");
            throw null;
        }
        imageView36.setScaleType(ImageView.ScaleType.FIT_XY);
        ImageView imageView37 = this.fourthButton;
        if (imageView37 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fourthButton");
            throw null;
        }
        imageView37.setColorFilter(-1, PorterDuff.Mode.SRC_IN);
        ImageView imageView38 = this.fourthButton;
        if (imageView38 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fourthButton");
            throw null;
        }
        ArrayList arrayList8 = this.iconsMetric;
        if (arrayList8 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("iconsMetric");
            throw null;
        }
        imageView38.setImageBitmap((Bitmap) arrayList8.get(3));
        ImageView imageView39 = this.fourthButton;
        if (imageView39 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fourthButton");
            throw null;
        }
        imageView39.setPadding(i6, i6, i6, i6);
        ImageView imageView40 = this.fourthButton;
        if (imageView40 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fourthButton");
            throw null;
        }
        imageView40.setId(204);
        ImageView imageView41 = this.fourthButton;
        if (imageView41 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fourthButton");
            throw null;
        }
        imageView41.setOnClickListener(new DetailsClickListener(this, 8));
        RelativeLayout relativeLayout18 = this.segmentedMetricsContainer;
        if (relativeLayout18 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("segmentedMetricsContainer");
            throw null;
        }
        ImageView imageView42 = this.firstButton;
        if (imageView42 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("firstButton");
            throw null;
        }
        // All four buttons must be in the container before the first layout, so that
        // onGlobalLayout and updateIconStates can read firstButton's measured width.
        relativeLayout18.addView(imageView42);
        RelativeLayout relativeLayout19 = this.segmentedMetricsContainer;
        if (relativeLayout19 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("segmentedMetricsContainer");
            throw null;
        }
        ImageView imageView43 = this.secondButton;
        if (imageView43 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("secondButton");
            throw null;
        }
        relativeLayout19.addView(imageView43);
        RelativeLayout relativeLayout20 = this.segmentedMetricsContainer;
        if (relativeLayout20 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("segmentedMetricsContainer");
            throw null;
        }
        ImageView imageView44 = this.thirdButton;
        if (imageView44 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("thirdButton");
            throw null;
        }
        relativeLayout20.addView(imageView44);
        RelativeLayout relativeLayout21 = this.segmentedMetricsContainer;
        if (relativeLayout21 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("segmentedMetricsContainer");
            throw null;
        }
        ImageView imageView45 = this.fourthButton;
        if (imageView45 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fourthButton");
            throw null;
        }
        relativeLayout21.addView(imageView45);
    }

    /**
     * Handles a tap on a metric button. Anything that is not an ImageView is ignored, and an
     * ImageView other than the second to fourth buttons selects index 0. The new index goes only
     * to the current period's view; the others receive it from setViewMode when they are next
     * shown.
     */
    public final void onIconSelected(Object obj) {
        if (!(obj instanceof ImageView)) {
            return;
        }
        ImageView imageView = (ImageView) obj;
        // The previous index is kept so the icons are restyled and the bar animated only when the
        // selection changes. Tapping the selected button again still calls updateSelectedCastle.
        int i = this.selectedIndex;
        this.selectedIndex = 0;
        ImageView imageView2 = this.secondButton;
        if (imageView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("secondButton");
            throw null;
        }
        // Intrinsics.areEqual calls equals, which for views is identity, so only these exact
        // button instances match.
        if (Intrinsics.areEqual(imageView, imageView2)) {
            this.selectedIndex = 1;
        }
        ImageView imageView3 = this.thirdButton;
        if (imageView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("thirdButton");
            throw null;
        }
        if (Intrinsics.areEqual(imageView, imageView3)) {
            this.selectedIndex = 2;
        }
        ImageView imageView4 = this.fourthButton;
        if (imageView4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fourthButton");
            throw null;
        }
        if (Intrinsics.areEqual(imageView, imageView4)) {
            this.selectedIndex = 3;
        }
        // The three checks are separate ifs, but viewMode holds one value, so at most one view is
        // updated.
        if (this.viewMode == ViewMode.Days) {
            CastleScrollView castleScrollView = this.scrollDays;
            if (castleScrollView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("scrollDays");
                throw null;
            }
            castleScrollView.updateSelectedCastle(this.selectedIndex, false);
        }
        if (this.viewMode == ViewMode.Weeks) {
            CastleScrollView castleScrollView2 = this.scrollWeeks;
            if (castleScrollView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("scrollWeeks");
                throw null;
            }
            castleScrollView2.updateSelectedCastle(this.selectedIndex, false);
        }
        if (this.viewMode == ViewMode.Months) {
            CastleScrollView castleScrollView3 = this.scrollMonths;
            if (castleScrollView3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("scrollMonths");
                throw null;
            }
            castleScrollView3.updateSelectedCastle(this.selectedIndex, false);
        }
        if (i != this.selectedIndex) {
            updateIconStates();
        }
    }

    /**
     * Handles a tap on a period tab. buttonWeeks maps to 1, buttonMonths to 2, and any other
     * TextView (including buttonDays) to 0. scrollToPosition also calls it with buttonDays to
     * switch to the daily view.
     */
    public final void onTabSelected(Object obj) {
        if (!(obj instanceof TextView)) {
            return;
        }
        TextView textView = (TextView) obj;
        int ordinal = this.viewMode.ordinal();
        int i = 0;
        TextView textView2 = this.buttonWeeks;
        if (textView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonWeeks");
            throw null;
        }
        if (Intrinsics.areEqual(textView, textView2)) {
            i = 1;
        }
        TextView textView3 = this.buttonMonths;
        if (textView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonMonths");
            throw null;
        }
        if (Intrinsics.areEqual(textView, textView3)) {
            i = 2;
        }
        // Tapping the current tab does nothing, so the bar is not re-animated and the shown view
        // is not removed and re-added.
        if (ordinal != i) {
            setViewMode(i);
        }
    }

    /**
     * Advances the metric in the cycle 0, 1, 2, 3, 0. onTouch calls it on each release over a
     * short period view. Unlike onIconSelected, it always restyles the icons, because the index
     * always changes.
     */
    public final void nextIcon() {
        int i = this.selectedIndex + 1;
        this.selectedIndex = i;
        if (i > 3) {
            this.selectedIndex = 0;
        }
        // Only the current period's view gets the new index; the others receive it from
        // setViewMode.
        int ordinal = this.viewMode.ordinal();
        if (ordinal == 0) {
            CastleScrollView castleScrollView3 = this.scrollDays;
            if (castleScrollView3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("scrollDays");
                throw null;
            }
            castleScrollView3.updateSelectedCastle(this.selectedIndex, false);
        } else if (ordinal == 1) {
            CastleScrollView castleScrollView2 = this.scrollWeeks;
            if (castleScrollView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("scrollWeeks");
                throw null;
            }
            castleScrollView2.updateSelectedCastle(this.selectedIndex, false);
        } else if (ordinal == 2) {
            CastleScrollView castleScrollView = this.scrollMonths;
            if (castleScrollView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("scrollMonths");
                throw null;
            }
            castleScrollView.updateSelectedCastle(this.selectedIndex, false);
        }
        updateIconStates();
    }

    /**
     * Greys and shrinks all four metric buttons, then whitens and enlarges the selected one, shows
     * its icon in iconStat, and slides the metric bar under it once that bar exists.
     */
    public final void updateIconStates() {
        float f;
        // Selected scale f and unselected scale f2 depend on the rounded density. Up to 3 they are
        // 0.8 and 0.7; above 3 they are 0.7 and 0.6. Scaling is drawn around the view's pivot and
        // leaves the layout size, and so the button spacing, unchanged.
        float f2 = 0.7f;
        float f3 = (float) Math.rint(getResources().getDisplayMetrics().density);
        if (f3 <= 3.0f) {
            f = 0.8f;
        } else {
            f = 0.7f;
        }
        if (((float) Math.rint(getResources().getDisplayMetrics().density)) > 3.0f) {
            f2 = 0.6f;
        }
        ImageView imageView2 = this.firstButton;
        if (imageView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("firstButton");
            throw null;
        }
        imageView2.setScaleX(f2);
        ImageView imageView3 = this.firstButton;
        if (imageView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("firstButton");
            throw null;
        }
        imageView3.setScaleY(f2);
        ImageView imageView4 = this.firstButton;
        if (imageView4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("firstButton");
            throw null;
        }
        // -3355444 is 0xFFCCCCCC, an opaque light grey used for unselected buttons. The selected
        // one is later set to -1, white.
        imageView4.setColorFilter(-3355444, PorterDuff.Mode.SRC_IN);
        ImageView imageView5 = this.secondButton;
        if (imageView5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("secondButton");
            throw null;
        }
        imageView5.setScaleX(f2);
        ImageView imageView6 = this.secondButton;
        if (imageView6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("secondButton");
            throw null;
        }
        imageView6.setScaleY(f2);
        ImageView imageView7 = this.secondButton;
        if (imageView7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("secondButton");
            throw null;
        }
        imageView7.setColorFilter(-3355444, PorterDuff.Mode.SRC_IN);
        ImageView imageView8 = this.thirdButton;
        if (imageView8 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("thirdButton");
            throw null;
        }
        imageView8.setScaleX(f2);
        ImageView imageView9 = this.thirdButton;
        if (imageView9 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("thirdButton");
            throw null;
        }
        imageView9.setScaleY(f2);
        ImageView imageView10 = this.thirdButton;
        if (imageView10 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("thirdButton");
            throw null;
        }
        imageView10.setColorFilter(-3355444, PorterDuff.Mode.SRC_IN);
        ImageView imageView11 = this.fourthButton;
        if (imageView11 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fourthButton");
            throw null;
        }
        imageView11.setScaleX(f2);
        ImageView imageView12 = this.fourthButton;
        if (imageView12 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fourthButton");
            throw null;
        }
        imageView12.setScaleY(f2);
        ImageView imageView13 = this.fourthButton;
        if (imageView13 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fourthButton");
            throw null;
        }
        imageView13.setColorFilter(-3355444, PorterDuff.Mode.SRC_IN);
        ImageView imageView14 = this.iconStat;
        if (imageView14 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("iconStat");
            throw null;
        }
        ArrayList arrayList = this.iconsMetric;
        if (arrayList == null) {
            Intrinsics.throwUninitializedPropertyAccessException("iconsMetric");
            throw null;
        }
        // iconsMetric is read at selectedIndex before the branch below, so an index outside 0..3
        // throws here.
        imageView14.setImageBitmap((Bitmap) arrayList.get(this.selectedIndex));
        int i = this.selectedIndex;
        // Exactly one button is restyled as selected for indices 0 to 3. Any other value matches
        // no branch.
        if (i != 0) {
            if (i != 1) {
                if (i != 2) {
                    if (i == 3) {
                        ImageView imageView15 = this.fourthButton;
                        if (imageView15 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("fourthButton");
                            throw null;
                        }
                        imageView15.setScaleX(f);
                        ImageView imageView16 = this.fourthButton;
                        if (imageView16 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("fourthButton");
                            throw null;
                        }
                        imageView16.setScaleY(f);
                        ImageView imageView17 = this.fourthButton;
                        if (imageView17 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("fourthButton");
                            throw null;
                        }
                        imageView17.setColorFilter(-1, PorterDuff.Mode.SRC_IN);
                    }
                } else {
                    ImageView imageView18 = this.thirdButton;
                    if (imageView18 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("thirdButton");
                        throw null;
                    }
                    imageView18.setScaleX(f);
                    ImageView imageView19 = this.thirdButton;
                    if (imageView19 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("thirdButton");
                        throw null;
                    }
                    imageView19.setScaleY(f);
                    ImageView imageView20 = this.thirdButton;
                    if (imageView20 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("thirdButton");
                        throw null;
                    }
                    imageView20.setColorFilter(-1, PorterDuff.Mode.SRC_IN);
                }
            } else {
                ImageView imageView21 = this.secondButton;
                if (imageView21 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("secondButton");
                    throw null;
                }
                imageView21.setScaleX(f);
                ImageView imageView22 = this.secondButton;
                if (imageView22 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("secondButton");
                    throw null;
                }
                imageView22.setScaleY(f);
                ImageView imageView23 = this.secondButton;
                if (imageView23 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("secondButton");
                    throw null;
                }
                imageView23.setColorFilter(-1, PorterDuff.Mode.SRC_IN);
            }
        } else {
            ImageView imageView24 = this.firstButton;
            if (imageView24 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("firstButton");
                throw null;
            }
            imageView24.setScaleX(f);
            ImageView imageView25 = this.firstButton;
            if (imageView25 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("firstButton");
                throw null;
            }
            imageView25.setScaleY(f);
            ImageView imageView26 = this.firstButton;
            if (imageView26 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("firstButton");
                throw null;
            }
            imageView26.setColorFilter(-1, PorterDuff.Mode.SRC_IN);
        }
        // Before the first layout, viewMetricSel is null, so only the icons are restyled.
        // onGlobalLayout calls this method again once the bar exists.
        if (this.viewMetricSel == null) {
            return;
        }
        ImageView imageView = this.firstButton;
        if (imageView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("firstButton");
            throw null;
        }
        // Offset = u / 4 + button width * index, with u = widthPixels * 0.0930555. The bar is u/2
        // narrower than a button, so u/4 centres it. At 1080 px and density 3, u/4 is 25.1 and a
        // button is 205 px, giving 25.1, 230.1, 435.1 and 640.1 for indices 0 to 3.
        float selectedSegmentOffsetX = ((0.0930555f * getResources().getDisplayMetrics().widthPixels) / 4) + ((float) imageView.getWidth() * this.selectedIndex);
        View view2 = this.viewMetricSel;
        if (view2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewMetricSel");
            throw null;
        }
        // The slide and the scale pulse start together. Translation takes 150 ms, while scaleX
        // goes to 1.5 and back to 1.0 over two 150 ms steps.
        view2.animate().translationX(selectedSegmentOffsetX).setDuration(150L).start();
        View view3 = this.viewMetricSel;
        if (view3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewMetricSel");
            throw null;
        }
        ObjectAnimator objectAnimatorOfFloat = ObjectAnimator.ofFloat(view3, "scaleX", 1.5f);
        objectAnimatorOfFloat.setDuration(150L);
        View view4 = this.viewMetricSel;
        if (view4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewMetricSel");
            throw null;
        }
        ObjectAnimator objectAnimatorOfFloat2 = ObjectAnimator.ofFloat(view4, "scaleX", 1.0f);
        objectAnimatorOfFloat2.setDuration(150L);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(objectAnimatorOfFloat, objectAnimatorOfFloat2);
        animatorSet.start();
    }

    /**
     * Makes index the current period. It restyles the tabs and, once viewStatSel exists, slides
     * the tab bar, swaps the period view in scrollStats and shows the indicator. index must be a
     * valid ViewMode ordinal, or values()[index] throws.
     */
    public final void setViewMode(int index) {
        this.viewMode = ViewMode.values()[index];
        TextView textView = this.buttonDays;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonDays");
            throw null;
        }
        // -1 (white) marks the current period and -3355444 (light grey) the others. All three
        // labels are reset to 18 sp before the current one is enlarged.
        textView.setTextColor(this.viewMode == ViewMode.Days ? -1 : -3355444);
        TextView textView2 = this.buttonDays;
        if (textView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonDays");
            throw null;
        }
        textView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
        TextView textView3 = this.buttonWeeks;
        if (textView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonWeeks");
            throw null;
        }
        textView3.setTextColor(this.viewMode == ViewMode.Weeks ? -1 : -3355444);
        TextView textView4 = this.buttonWeeks;
        if (textView4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonWeeks");
            throw null;
        }
        textView4.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
        TextView textView5 = this.buttonMonths;
        if (textView5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonMonths");
            throw null;
        }
        textView5.setTextColor(this.viewMode == ViewMode.Months ? -1 : -3355444);
        TextView textView6 = this.buttonMonths;
        if (textView6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonMonths");
            throw null;
        }
        textView6.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18.0f);
        // Enlarge the label of the selected period
        int ordinal = this.viewMode.ordinal();
        TextView selectedLabel;
        if (ordinal == 0) {
            selectedLabel = this.buttonDays;
            if (selectedLabel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("buttonDays");
                throw null;
            }
            selectedLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0f);
        } else if (ordinal == 1) {
            selectedLabel = this.buttonWeeks;
            if (selectedLabel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("buttonWeeks");
                throw null;
            }
            selectedLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0f);
        } else if (ordinal == 2) {
            selectedLabel = this.buttonMonths;
            if (selectedLabel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("buttonMonths");
                throw null;
            }
            selectedLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22.0f);
        }
        // Before the first layout only the labels are styled. onGlobalLayout calls this method
        // again after creating the bar, which is when a period view is first attached.
        if (this.viewStatSel == null) {
            return;
        }
        TextView textView7 = this.buttonDays;
        if (textView7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonDays");
            throw null;
        }
        // The bar moves in equal steps of buttonDays's width plus the tab margin. With 222 + 30
        // px, index 2 gives 504 px. Every step uses buttonDays's width, which matches the layout
        // while all tabs are equally wide.
        float fM = ((float) textView7.getWidth() + (float) Math.rint(getResources().getDisplayMetrics().widthPixels * 0.0277f)) * index;
        View view2 = this.viewStatSel;
        if (view2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewStatSel");
            throw null;
        }
        ViewPropertyAnimator viewPropertyAnimatorTranslationX = view2.animate().translationX(fM);
        long j = 150;
        viewPropertyAnimatorTranslationX.setDuration(j).start();
        View view3 = this.viewStatSel;
        if (view3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewStatSel");
            throw null;
        }
        ObjectAnimator objectAnimatorOfFloat = ObjectAnimator.ofFloat(view3, "scaleX", 1.5f);
        objectAnimatorOfFloat.setDuration(j);
        View view4 = this.viewStatSel;
        if (view4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewStatSel");
            throw null;
        }
        ObjectAnimator objectAnimatorOfFloat2 = ObjectAnimator.ofFloat(view4, "scaleX", 1.0f);
        objectAnimatorOfFloat2.setDuration(j);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(objectAnimatorOfFloat, objectAnimatorOfFloat2);
        animatorSet.start();
        RelativeLayout relativeLayout = this.scrollStats;
        if (relativeLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("scrollStats");
            throw null;
        }
        // Removes the previous period view and the indicator together. Both are re-added below,
        // the indicator last.
        relativeLayout.removeAllViews();
        int ordinal1 = this.viewMode.ordinal();
        if (ordinal1 != 0) {
            if (ordinal1 != 1) {
                if (ordinal1 == 2) {
                    // First visit to this period: set it up with the current metric, select that
                    // metric with true as the second argument, scroll to castle 0, and hook
                    // onTouch if it holds fewer than 7 castles. monthsAttached ensures this
                    // happens once per activity.
                    if (!this.monthsAttached) {
                        CastleScrollView castleScrollView = this.scrollMonths;
                        if (castleScrollView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("scrollMonths");
                            throw null;
                        }
                        castleScrollView.setUp(Period.Monthly, DisplayMode.ViewController, this.selectedIndex);
                        CastleScrollView castleScrollView2 = this.scrollMonths;
                        if (castleScrollView2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("scrollMonths");
                            throw null;
                        }
                        castleScrollView2.updateSelectedCastle(this.selectedIndex, true);
                        CastleScrollView castleScrollView3 = this.scrollMonths;
                        if (castleScrollView3 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("scrollMonths");
                            throw null;
                        }
                        castleScrollView3.scrollToCastle(0, true, true);
                        CastleScrollView castleScrollView4 = this.scrollMonths;
                        if (castleScrollView4 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("scrollMonths");
                            throw null;
                        }
                        // Below 7 castles the view gets this activity as touch listener. onTouch
                        // consumes every event there, and each release advances the metric through
                        // nextIcon.
                        if (castleScrollView4.getCustomCastles().getCastlesCount() < 7) {
                            CastleScrollView castleScrollView5 = this.scrollMonths;
                            if (castleScrollView5 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("scrollMonths");
                                throw null;
                            }
                            castleScrollView5.setOnTouchListener(this);
                        }
                        this.monthsAttached = true;
                    } else {
                        CastleScrollView castleScrollView6 = this.scrollMonths;
                        if (castleScrollView6 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("scrollMonths");
                            throw null;
                        }
                        // Later visits only pass the current metric, which may have changed while
                        // another period was shown.
                        castleScrollView6.updateSelectedCastle(this.selectedIndex, false);
                    }
                    RelativeLayout relativeLayout2 = this.scrollStats;
                    if (relativeLayout2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("scrollStats");
                        throw null;
                    }
                    CastleScrollView castleScrollView7 = this.scrollMonths;
                    if (castleScrollView7 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("scrollMonths");
                        throw null;
                    }
                    relativeLayout2.addView(castleScrollView7);
                }
            } else {
                // Same one-time setup as the months branch, for the weekly view with
                // Period.Weekly.
                if (!this.weeksAttached) {
                    CastleScrollView castleScrollView8 = this.scrollWeeks;
                    if (castleScrollView8 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("scrollWeeks");
                        throw null;
                    }
                    castleScrollView8.setUp(Period.Weekly, DisplayMode.ViewController, this.selectedIndex);
                    CastleScrollView castleScrollView9 = this.scrollWeeks;
                    if (castleScrollView9 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("scrollWeeks");
                        throw null;
                    }
                    castleScrollView9.updateSelectedCastle(this.selectedIndex, true);
                    CastleScrollView castleScrollView10 = this.scrollWeeks;
                    if (castleScrollView10 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("scrollWeeks");
                        throw null;
                    }
                    castleScrollView10.scrollToCastle(0, true, true);
                    CastleScrollView castleScrollView11 = this.scrollWeeks;
                    if (castleScrollView11 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("scrollWeeks");
                        throw null;
                    }
                    if (castleScrollView11.getCustomCastles().getCastlesCount() < 7) {
                        CastleScrollView castleScrollView12 = this.scrollWeeks;
                        if (castleScrollView12 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("scrollWeeks");
                            throw null;
                        }
                        castleScrollView12.setOnTouchListener(this);
                    }
                    this.weeksAttached = true;
                } else {
                    CastleScrollView castleScrollView13 = this.scrollWeeks;
                    if (castleScrollView13 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("scrollWeeks");
                        throw null;
                    }
                    castleScrollView13.updateSelectedCastle(this.selectedIndex, false);
                }
                RelativeLayout relativeLayout3 = this.scrollStats;
                if (relativeLayout3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("scrollStats");
                    throw null;
                }
                CastleScrollView castleScrollView14 = this.scrollWeeks;
                if (castleScrollView14 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("scrollWeeks");
                    throw null;
                }
                relativeLayout3.addView(castleScrollView14);
            }
        } else {
            // Same one-time setup for the daily view, except that the first scroll target comes
            // from AppPrefs.shownDayIndex.
            if (!this.daysAttached) {
                CastleScrollView castleScrollView15 = this.scrollDays;
                if (castleScrollView15 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("scrollDays");
                    throw null;
                }
                castleScrollView15.setUp(Period.Daily, DisplayMode.ViewController, this.selectedIndex);
                CastleScrollView castleScrollView16 = this.scrollDays;
                if (castleScrollView16 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("scrollDays");
                    throw null;
                }
                castleScrollView16.updateSelectedCastle(this.selectedIndex, true);
                CastleScrollView castleScrollView17 = this.scrollDays;
                if (castleScrollView17 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("scrollDays");
                    throw null;
                }
                // The days view starts at AppPrefs.shownDayIndex, the value scrollToPosition stores.
                // The weeks and months views start at 0.
                castleScrollView17.scrollToCastle(AppPrefs.shownDayIndex, true, true);
                CastleScrollView castleScrollView18 = this.scrollDays;
                if (castleScrollView18 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("scrollDays");
                    throw null;
                }
                if (castleScrollView18.getCustomCastles().getCastlesCount() < 7) {
                    CastleScrollView castleScrollView19 = this.scrollDays;
                    if (castleScrollView19 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("scrollDays");
                        throw null;
                    }
                    castleScrollView19.setOnTouchListener(this);
                }
                this.daysAttached = true;
            } else {
                CastleScrollView castleScrollView20 = this.scrollDays;
                if (castleScrollView20 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("scrollDays");
                    throw null;
                }
                // Later visits pass only the current metric. scrollToPosition scrolls the daily
                // view itself after switching here.
                castleScrollView20.updateSelectedCastle(this.selectedIndex, false);
            }
            CastleScrollView castleScrollView21 = this.scrollDays;
            if (castleScrollView21 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("scrollDays");
                throw null;
            }
            View view5 = new View(castleScrollView21.getContext());
            view5.setLayoutParams(new RelativeLayout.LayoutParams(1000, 1000));
            view5.setBackgroundColor(Color.DKGRAY);
            RelativeLayout relativeLayout4 = this.scrollStats;
            if (relativeLayout4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("scrollStats");
                throw null;
            }
            CastleScrollView castleScrollView22 = this.scrollDays;
            if (castleScrollView22 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("scrollDays");
                throw null;
            }
            relativeLayout4.addView(castleScrollView22);
        }
        RelativeLayout relativeLayout5 = this.scrollStats;
        if (relativeLayout5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("scrollStats");
            throw null;
        }
        ProgressBar progressBar = this.activityIndicator;
        if (progressBar == null) {
            Intrinsics.throwUninitializedPropertyAccessException("activityIndicator");
            throw null;
        }
        // Added after the period view, so it is drawn on top of it and centred by the rule set in
        // onResume. It stays visible until hideProgress runs.
        relativeLayout5.addView(progressBar);
        View view6 = this.activityIndicator;
        if (view6 != null) {
            view6.setVisibility(View.VISIBLE);
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("activityIndicator");
            throw null;
        }
    }

    @Override
    public final void onDestroy() {
        CastleScrollView castleScrollView = this.scrollDays;
        if (castleScrollView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("scrollDays");
            throw null;
        }
        castleScrollView.setActivityDestroyed(true);
        CastleScrollView castleScrollView2 = this.scrollWeeks;
        if (castleScrollView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("scrollWeeks");
            throw null;
        }
        castleScrollView2.setActivityDestroyed(true);
        CastleScrollView castleScrollView3 = this.scrollMonths;
        if (castleScrollView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("scrollMonths");
            throw null;
        }
        castleScrollView3.setActivityDestroyed(true);
        super.onDestroy();
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent != null && view != null) {
            if (motionEvent.getAction() == 1) {
                nextIcon();
            }
            return true;
        }
        return false;
    }
}
