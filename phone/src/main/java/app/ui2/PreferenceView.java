/*
 * Builds one settings row from its code, its type and up to two stored values, then keeps that
 * row's state in public fields that its click, switch and gesture listeners read and change. The
 * constructor copies the values into value1, targetValue and metricValue and lays out a horizontal
 * content row, then branches on the type to add its views. A value-picker row calls buildPicker
 * before it writes its label, because the picker fills the items and the chosen index that the
 * label reads. A weekly-target row creates its labels before updateValue fills them. Down and
 * fling gestures go on to the hosting settings fragment.
 */
package app.ui2;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.seldara.ActivityTracker.Interface.FragmentSettings;
import com.seldara.ActivityTracker.R;

import app.billing2.AppPrefs;
import kotlin.jvm.functions.Function1;
import util.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * One row of the settings screens. Its type picks what it shows: a screen title with a back arrow,
 * a framed call to action, the weekly target with its - and + buttons, a value chosen in a picker
 * dialog, the accent colours, two segments, an entry to a sub-screen, plain text, the social links
 * or a switch. Each change is handed to preferenceCallbackAction; the listeners that do so are
 * PickerDialogClickListener, SettingsCheckedChangeListener and ClickHandler2.
 */
public final class PreferenceView extends LinearLayout implements GestureDetector.OnGestureListener {
    /** Accent colours offered by the AccentColor row (AppUtils.colorFor). */
    public static final int COLOR_COUNT = 8;

    /**
     * Receives the down and fling gestures and the raw touches of this row.
     */
    public final FragmentSettings fragment;
    public Activity activity;
    /**
     * Chooses what a value picker lists and which number a segment's first option stands for.
     */
    public final int preferenceCode;
    public final SettingViewType preferenceType;
    public final float density;
    public boolean metricSystem;
    /**
     * The first stored value. On a weight row (4020) buildPicker replaces it with the weight in
     * the shown unit, rounded to tenths.
     */
    public float value1;
    /**
     * The weekly target that the - and + buttons change. It starts equal to value1.
     */
    public float targetValue;
    /**
     * Index of the main metric, from the second stored value: 0 steps, 1 calories, 2 distance. It
     * stays 0, so steps, when only one value is given.
     */
    public float metricValue;
    public int firstPickerIndex;
    public Function1<Object, ?> preferenceCallbackAction;

    /**
     * These are built only on ValuePicker rows. On every other row they stay null, and the item
     * lists stay empty.
     */
    public Dialog pickerDialog;
    public NumberPicker firstPicker;
    public NumberPicker secondPicker;
    public final List<String> firstPickerItems = new ArrayList<>();
    public final List<String> secondPickerItems = new ArrayList<>();
    public TextView pickerValueLabel;

    /**
     * Set only on WeeklyTarget rows; updateValue returns early while weeklyTargetLabel is null.
     */
    public TextView weeklyTargetLabel;
    public TextView dailyTargetLabel;
    public Button weeklyTargetDecreaseButton;
    public Button weeklyTargetIncreaseButton;

    private Button buttonOption1;
    private Button buttonOption2;
    private Switch switchButton;
    private final List<View> colorOptions = new ArrayList<>();
    private final LinearLayout content;

    /**
     * values must hold at least one element, because values.get(0) throws on an empty list. Every
     * type except Text, TextWithBorder, WeeklyTarget and Social also crops an icon, so icons must
     * not be null for those rows.
     */
    public PreferenceView(FragmentSettings fragment, FragmentActivity activity, int code, String title, String summary,
                          Bitmap icons, float iconX, float iconY, SettingViewType type, String text1, String text2,
                          ArrayList<Float> values, Function1<Object, ?> callback, boolean metric) {
        super(activity);
        this.fragment = fragment;
        this.activity = activity;
        this.preferenceCode = code;
        this.preferenceType = type;
        this.preferenceCallbackAction = callback;
        this.metricSystem = metric;
        this.density = activity.getResources().getDisplayMetrics().density;
        this.value1 = values.get(0);
        this.targetValue = values.get(0);
        if (values.size() > 1) {
            this.metricValue = values.get(1);
        }
        int padding = dp(15);
        setOrientation(VERTICAL);
        content = new LinearLayout(activity);
        content.setOrientation(HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setPadding(padding, dp(8), padding, dp(8));
        content.setMinimumHeight(dp(56));
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The listener goes on the whole row, not on content, so touches anywhere in the row reach
        // the gesture handling.
        setOnTouchListener(new GestureTouchListener(this, 0));

        switch (type) {
            case Title:
                addIcon(icons, 0, 0);
                // The summary is empty, so addTexts adds only the title. The label it returns is
                // then set in bold.
                addTexts(title, "", 20).setTypeface(AppUtils.loadTypeface(activity), android.graphics.Typeface.BOLD);
                content.setOnClickListener(new PickerDialogClickListener(this, 4));
                break;
            case TextWithBorder: {
                TextView label = text(text1, 16, AppUtils.colorFor(AppPrefs.colorAccent));
                label.setGravity(Gravity.CENTER);
                GradientDrawable frame = new GradientDrawable();
                frame.setCornerRadius(dp(8));
                frame.setStroke(dp(2), AppUtils.colorFor(AppPrefs.colorAccent));
                label.setBackground(frame);
                label.setPadding(padding, padding, padding, padding);
                content.addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                content.setOnClickListener(new PickerDialogClickListener(this, 6));
                break;
            }
            case WeeklyTarget:
                addWeeklyTarget();
                break;
            case ValuePicker:
                addIcon(icons, iconX, iconY);
                addTexts(title, summary, 16);
                buildPicker();
                // Falls back to an empty label when no item exists at firstPickerIndex.
                pickerValueLabel = text(firstPickerIndex < firstPickerItems.size() ? firstPickerItems.get(firstPickerIndex) : "", 16, AppUtils.colorFor(AppPrefs.colorAccent));
                content.addView(pickerValueLabel);
                content.setOnClickListener(new PickerDialogClickListener(this, 10));
                break;
            case AccentColor: {
                addIcon(icons, iconX, iconY);
                LinearLayout column = column();
                column.addView(text(title, 16, Color.WHITE));
                LinearLayout colors = new LinearLayout(activity);
                for (int i = 0; i < COLOR_COUNT; i++) {
                    View option = new View(activity);
                    // The view's id is its colour index, so a click on a swatch tells which of the
                    // eight colours was chosen.
                    option.setId(i);
                    option.setOnClickListener(new ClickHandler2(0, option, this));
                    LayoutParams lp = new LayoutParams(dp(28), dp(28));
                    lp.setMargins(0, dp(8), dp(8), 0);
                    colors.addView(option, lp);
                    colorOptions.add(option);
                }
                column.addView(colors);
                content.addView(column, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                // Runs after the loop so that every swatch exists before one is ringed.
                updateColorSelection();
                break;
            }
            case SegmentControl: {
                addIcon(icons, iconX, iconY);
                addTexts(title, summary, 16);
                buttonOption1 = segment(text1, new PickerDialogClickListener(this, 0));
                buttonOption2 = segment(text2, new PickerDialogClickListener(this, 1));
                // Option 1 stands for 0 on codes 6010 and 5060 and for 1 on all others.
                int option1Value = (code == 6010 || code == 5060) ? 0 : 1;
                // A float is compared with an int, so only an exact match picks option 1, and any
                // other value picks option 2. For example, value1 0 picks option 1 on code 6010
                // but option 2 on code 100.
                selectOption(value1 == option1Value ? buttonOption1 : buttonOption2);
                break;
            }
            case Button:
                addIcon(icons, iconX, iconY);
                addTexts(title, summary, 16);
                // A chevron shows that the row opens something.
                content.addView(text("\u203A", 24, Color.LTGRAY));
                content.setOnClickListener(new PickerDialogClickListener(this, 5));
                break;
            case Empty:
                addIcon(icons, iconX, iconY);
                addTexts(title, summary, 16);
                // Uses the same click kind as Button but shows no chevron.
                content.setOnClickListener(new PickerDialogClickListener(this, 5));
                break;
            case Social: {
                String[] names = {"Instagram", "Facebook", "Twitter"};
                for (int i = 0; i < names.length; i++) {
                    TextView link = text(names[i], 14, AppUtils.colorFor(AppPrefs.colorAccent));
                    link.setGravity(Gravity.CENTER);
                    // Kinds 7, 8 and 9 follow the order of names: Instagram, Facebook, Twitter.
                    link.setOnClickListener(new PickerDialogClickListener(this, 7 + i));
                    content.addView(link, new LayoutParams(0, dp(40), 1));
                }
                break;
            }
            case Text: {
                LinearLayout column = column();
                column.setGravity(Gravity.CENTER_HORIZONTAL);
                column.addView(text(text1, 14, Color.LTGRAY));
                column.addView(text(text2, 12, Color.GRAY));
                content.addView(column, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
                content.setOnClickListener(new PickerDialogClickListener(this, 6));
                break;
            }
            case Switch:
                addIcon(icons, iconX, iconY);
                addTexts(title, summary, 16);
                switchButton = new Switch(activity);
                // Only a stored 1.0 starts checked; 0 or any other value starts unchecked.
                switchButton.setChecked(value1 == 1.0f);
                switchButton.setOnCheckedChangeListener(new SettingsCheckedChangeListener(0, this));
                content.addView(switchButton);
                break;
        }
    }

    public final Button getButtonOption1() {
        return buttonOption1;
    }

    public final Button getButtonOption2() {
        return buttonOption2;
    }

    public final CompoundButton getSwitchButton() {
        return switchButton;
    }

    /** Shows the given segment as chosen and the other one as not. */
    public final void selectOption(View option) {
        // Each button gets a drawable of its own on every call. Both buttons exist only on
        // SegmentControl rows, so calling this on any other row fails on a null button. The match
        // is by reference.
        for (Button button : new Button[]{buttonOption1, buttonOption2}) {
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius(dp(6));
            boolean chosen = button == option;
            background.setColor(chosen ? AppUtils.colorFor(AppPrefs.colorAccent) : Color.DKGRAY);
            button.setBackground(background);
            button.setTextColor(chosen ? Color.BLACK : Color.WHITE);
        }
    }

    /** Rings the colour whose index is value1. */
    public final void updateColorSelection() {
        for (int i = 0; i < colorOptions.size(); i++) {
            GradientDrawable swatch = new GradientDrawable();
            swatch.setShape(GradientDrawable.OVAL);
            swatch.setColor(AppUtils.colorFor(i));
            // The value is truncated, so 3.9 rings swatch 3, and a value outside 0..7 rings none.
            if (i == (int) value1) {
                swatch.setStroke(dp(3), Color.WHITE);
            }
            colorOptions.get(i).setBackground(swatch);
        }
    }

    /**
     * Steps the weekly target down or up by one a day (1000 steps, 10 kcal or 1 km or mile a day)
     * and hands "target metric" to the callback. It does not go below one step.
     */
    public final void adjustWeeklyTarget(Button button) {
        // Example with steps: the step is 7000. A target of 7000 decreased gives max(7000, 0) and
        // stays 7000. Increased, it becomes 14000, and the callback gets "14000 0".
        float step = weeklyTargetStep((int) metricValue);
        if (button == weeklyTargetDecreaseButton) {
            targetValue = Math.max(step, targetValue - step);
        } else {
            targetValue += step;
        }
        updateValue(true);
        // Distance keeps its decimals, as in "21.0 2"; steps and calories are sent as whole
        // numbers.
        String target = (int) metricValue == 2 ? String.valueOf(targetValue) : String.valueOf((int) targetValue);
        preferenceCallbackAction.invoke(target + " " + (int) metricValue);
    }

    /**
     * Returns a week's worth of one daily step: 70 for calories, 7 for distance, and 7000 for
     * index 0 or any other index.
     */
    public static float weeklyTargetStep(int metric) {
        return metric == 1 ? 70f : (metric == 2 ? 7f : 7000f);
    }

    /** Writes the weekly target and its daily share in the main metric's unit. */
    public final void updateValue(boolean animate) {
        if (weeklyTargetLabel == null) {
            return;
        }
        int metric = (int) metricValue;
        String unit = metricUnit(metric);
        // Distance shows one decimal; the other metrics show whole numbers with grouping. The
        // daily share uses integer division: 50000 steps gives 7142 a day.
        if (metric == 2) {
            weeklyTargetLabel.setText(String.format(Locale.getDefault(), "%.1f %s", targetValue, unit));
            dailyTargetLabel.setText(String.format(Locale.getDefault(), "%.1f %s %s", targetValue / 7, unit, activity.getString(R.string.settings_per_day)));
        } else {
            weeklyTargetLabel.setText(String.format(Locale.getDefault(), "%,d %s", (int) targetValue, unit));
            dailyTargetLabel.setText(String.format(Locale.getDefault(), "%,d %s %s", (int) targetValue / 7, unit, activity.getString(R.string.settings_per_day)));
        }
        if (animate) {
            // Animates 0 to 0.15 and back over 200 ms. The two listeners get 24 and 14, the text
            // sizes of the weekly and daily labels.
            ValueAnimator pulse = ValueAnimator.ofFloat(0f, 0.15f, 0f);
            pulse.setDuration(200);
            pulse.addUpdateListener(new PreferenceAnimationUpdateListener(this, 24f, 14f, false, 0));
            pulse.addListener(new TargetLabelAnimatorListener(this, 24f, 14f));
            pulse.start();
        }
    }

    public final void redraw() {
        // Asks for a new layout as well as a redraw, for changes that alter a view's size.
        requestLayout();
        invalidate();
    }

    /**
     * Index 0 and any index other than 1 or 2 give steps. For distance, the unit follows the
     * app-wide AppPrefs.metricSystem, not this row's metricSystem field.
     */
    private String metricUnit(int metric) {
        if (metric == 1) {
            return activity.getString(R.string.settings_unit_calories);
        }
        if (metric == 2) {
            return activity.getString(AppPrefs.metricSystem ? R.string.settings_unit_km : R.string.settings_unit_miles);
        }
        return activity.getString(R.string.settings_unit_steps);
    }

    private void addWeeklyTarget() {
        LinearLayout column = column();
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        column.addView(text(activity.getString(R.string.settings_weekly_target), 14, Color.LTGRAY));
        LinearLayout row = new LinearLayout(activity);
        row.setGravity(Gravity.CENTER_VERTICAL);
        // segment adds the button to content at once. A view can have only one parent, so it is
        // removed there before row takes it; without that step addView would throw.
        weeklyTargetDecreaseButton = segment("\u2212", new PickerDialogClickListener(this, 2));
        content.removeView(weeklyTargetDecreaseButton);
        row.addView(weeklyTargetDecreaseButton);
        weeklyTargetLabel = text("", 24, Color.WHITE);
        weeklyTargetLabel.setGravity(Gravity.CENTER);
        row.addView(weeklyTargetLabel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        weeklyTargetIncreaseButton = segment("+", new PickerDialogClickListener(this, 3));
        content.removeView(weeklyTargetIncreaseButton);
        row.addView(weeklyTargetIncreaseButton);
        column.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        dailyTargetLabel = text("", 14, Color.LTGRAY);
        column.addView(dailyTargetLabel);
        content.addView(column, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // Fills both labels once, without the pulse.
        updateValue(false);
    }

    /**
     * Fills the picker items for this row's code, chooses the one that shows the stored value and
     * builds the dialog: its OK button hands the choice on (PickerDialogClickListener 11).
     */
    private void buildPicker() {
        float value = value1;
        switch (preferenceCode) {
            case 4020: {
                // Weight: whole kilograms or pounds, then tenths.
                float shown = metricSystem ? value : value / 0.453592f;
                int min = metricSystem ? 20 : 45;
                int max = metricSystem ? 250 : 550;
                for (int i = min; i <= max; i++) {
                    firstPickerItems.add(String.valueOf(i));
                }
                for (int i = 0; i < 10; i++) {
                    secondPickerItems.add("0." + i);
                }
                value1 = AppUtils.round(shown, 1);
                // Values outside the list are clamped. A stored 10 kg shows as 20, but the tenths
                // still come from value1.
                int whole = Math.max(min, Math.min(max, (int) value1));
                firstPickerIndex = whole - min;
                break;
            }
            case 4030:
                // Height: centimetres, or feet and inches from 1'0".
                if (metricSystem) {
                    // 151 items, so the index ranges over 0..150.
                    for (int i = 100; i <= 250; i++) {
                        firstPickerItems.add(i + " cm");
                    }
                    firstPickerIndex = Math.max(0, Math.min(150, Math.round(value) - 100));
                } else {
                    // 96 items, from 1'0" to 8'11". For example, 180 cm gives 70.87 in, rounded to
                    // 71. That is index 59, and item 59 reads 5'11".
                    for (int i = 0; i < 96; i++) {
                        firstPickerItems.add((i / 12 + 1) + "'" + (i % 12) + "\"");
                    }
                    firstPickerIndex = Math.max(0, Math.min(95, Math.round(value / 2.54f) - 12));
                }
                break;
            case 4040:
                // Step length: automatic (0), then centimetres or inches.
                firstPickerItems.add(activity.getString(R.string.settings_step_length_auto));
                int min = metricSystem ? 30 : 12;
                int max = metricSystem ? 150 : 60;
                for (int i = min; i <= max; i++) {
                    firstPickerItems.add(i + (metricSystem ? " cm" : " in"));
                }
                // A stored 0 or less keeps index 0, the automatic entry. Otherwise entry 1 is the
                // minimum: 75 cm gives 75 - 30 + 1 = 46.
                if (value > 0) {
                    int length = Math.round(metricSystem ? value : value / 2.54f);
                    firstPickerIndex = Math.max(1, Math.min(max - min + 1, length - min + 1));
                }
                break;
            case 14000:
                firstPickerItems.add(activity.getString(R.string.sensitivity_very_low));
                firstPickerItems.add(activity.getString(R.string.sensitivity_low));
                firstPickerItems.add(activity.getString(R.string.sensitivity_medium));
                firstPickerItems.add(activity.getString(R.string.sensitivity_high));
                firstPickerItems.add(activity.getString(R.string.sensitivity_very_high));
                // Stored levels run from 1 to 5, so index is value - 1, clamped to 0..4.
                firstPickerIndex = Math.max(0, Math.min(4, (int) value - 1));
                break;
            case 16000:
                firstPickerItems.add(metricUnit(0));
                firstPickerItems.add(metricUnit(1));
                firstPickerItems.add(metricUnit(2));
                // The stored value is used as the index without a clamp.
                firstPickerIndex = (int) value;
                break;
            case 6040:
                for (int level : new int[]{10, 30, 50, 70, 90}) {
                    firstPickerItems.add(level + "%");
                }
                // Five levels, from 10% to 90% in steps of 20; the stored value is the index,
                // clamped to 0..4.
                firstPickerIndex = Math.max(0, Math.min(4, (int) value));
                break;
            default:
                // The side stats: the metrics and the active minutes, less the main metric.
                firstPickerItems.add(metricUnit(0));
                firstPickerItems.add(metricUnit(1));
                firstPickerItems.add(activity.getString(AppPrefs.metricSystem ? R.string.settings_unit_km : R.string.settings_unit_miles));
                firstPickerItems.add(activity.getString(R.string.settings_unit_minutes));
                // The int cast calls remove by index, not by object. It drops the main metric and
                // leaves three items. For example, with calories as the main metric the list is
                // steps, distance and minutes, and a stored 2 picks minutes.
                firstPickerItems.remove((int) metricValue);
                firstPickerIndex = Math.max(0, Math.min(firstPickerItems.size() - 1, (int) value));
                break;
        }

        // The dialog is only built here; it is not shown.
        pickerDialog = new Dialog(activity);
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(VERTICAL);
        column.setPadding(dp(15), dp(15), dp(15), dp(15));
        LinearLayout pickers = new LinearLayout(activity);
        pickers.setGravity(Gravity.CENTER);
        firstPicker = picker(firstPickerItems, firstPickerIndex);
        pickers.addView(firstPicker);
        // Only the weight row fills a second list, so only it gets a tenths picker.
        if (!secondPickerItems.isEmpty()) {
            // The tenths digit comes from value1's fraction: 154.3 gives 3.
            secondPicker = picker(secondPickerItems, Math.round((value1 - (int) value1) * 10));
            pickers.addView(secondPicker);
        }
        column.addView(pickers);
        Button ok = new Button(activity);
        ok.setText(activity.getString(R.string.button_ok));
        ok.setOnClickListener(new PickerDialogClickListener(this, 11));
        column.addView(ok);
        Button cancel = new Button(activity);
        cancel.setText(activity.getString(R.string.settings_cancel));
        cancel.setOnClickListener(new PickerDialogClickListener(this, 12));
        column.addView(cancel);
        pickerDialog.setContentView(column);
    }

    private NumberPicker picker(List<String> items, int index) {
        NumberPicker picker = new NumberPicker(activity);
        picker.setMinValue(0);
        // The index range is 0 to size - 1, one index for each displayed string.
        picker.setMaxValue(items.size() - 1);
        picker.setDisplayedValues(items.toArray(new String[0]));
        picker.setWrapSelectorWheel(false);
        picker.setValue(index);
        return picker;
    }

    private void addIcon(Bitmap icons, float iconX, float iconY) {
        // The sheet is eight square cells wide. With a width of 800, a cell is 100 px, so iconX 2
        // and iconY 1 crop the square at (200, 100). The coordinates are truncated to whole cells.
        int cell = icons.getWidth() / 8;
        ImageView icon = new ImageView(activity);
        icon.setImageBitmap(Bitmap.createBitmap(icons, (int) iconX * cell, (int) iconY * cell, cell, cell));
        LayoutParams lp = new LayoutParams(dp(28), dp(28));
        lp.setMargins(0, 0, dp(15), 0);
        content.addView(icon, lp);
    }

    private TextView addTexts(String title, String summary, int size) {
        LinearLayout column = column();
        TextView titleLabel = text(title, size, Color.WHITE);
        column.addView(titleLabel);
        // A null or empty summary adds no second line.
        if (summary != null && !summary.isEmpty()) {
            column.addView(text(summary, 12, Color.GRAY));
        }
        content.addView(column, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        // Returns the title label so that a caller can restyle it, as the Title row does.
        return titleLabel;
    }

    private LinearLayout column() {
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(VERTICAL);
        return column;
    }

    private TextView text(String value, int size, int color) {
        TextView label = new TextView(activity);
        label.setText(value);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        label.setTextColor(color);
        label.setTypeface(AppUtils.loadTypeface(activity));
        return label;
    }

    private Button segment(String label, View.OnClickListener listener) {
        Button button = new Button(activity);
        button.setText(label);
        button.setAllCaps(false);
        // Clears the Button's own minimum width so that the 48 dp view minimum applies.
        button.setMinWidth(0);
        button.setMinimumWidth(dp(48));
        button.setOnClickListener(listener);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(40));
        lp.setMargins(dp(4), 0, 0, 0);
        // Each button is added to content at once, 40 dp high with a 4 dp left margin. Callers
        // that want it elsewhere must remove it first.
        content.addView(button, lp);
        return button;
    }

    private int dp(float value) {
        // Rounds to whole pixels: 15 dp at density 2.75 is 41.25, giving 41.
        return Math.round(value * density);
    }

    /** Touches on the row reach the screen's swipe-back gesture. */
    public final boolean onTouch(View view, MotionEvent event) {
        return fragment.onTouch(view, event);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Only down and fling reach the fragment; show-press, single tap, scroll and long press
        // are ignored here.
        return fragment.onDown(e);
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return fragment.onFling(e1, e2, velocityX, velocityY);
    }
}
