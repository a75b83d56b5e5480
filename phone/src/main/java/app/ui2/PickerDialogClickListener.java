package app.ui2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.seldara.ActivityTracker.Interface.ActivitySubscriptions;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import kotlin.text.StringsKt;
import app.billing2.AppPrefs;
import util.AppUtils;
import com.seldara.ActivityTracker.Interface.ActivitySubscriptions;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.text.DecimalFormatSymbols;
import java.util.regex.Pattern;

/**
 * Handles every click on a PreferenceView, and listenerType picks the action. Each branch reads a
 * late-set field of the view and throws UninitializedPropertyAccessException if it was never
 * assigned, so the view must be fully set up before any click arrives.
 */
public final class PickerDialogClickListener implements View.OnClickListener {
    public final int listenerType;
    public final PreferenceView preferenceView;

    public PickerDialogClickListener(PreferenceView preferenceView, int i) {
        this.listenerType = i;
        this.preferenceView = preferenceView;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        PreferenceView preferenceView = this.preferenceView;
        switch (this.listenerType) {
            case 0:
                Intrinsics.checkNotNullParameter(preferenceView, "this$0");
                int i2 = preferenceView.preferenceCode;
                // option 1 stands for 0 on codes 6010 and 5060, for 1 on all others
                int i = (i2 == 6010 || i2 == 5060) ? 0 : 1;
                float f = preferenceView.value1;
                // 1 - f flips between 0 and 1, so value1 must already be 0 or 1. The callback
                // fires only when the chosen option differs from the stored value, and the button
                // is reselected either way. Example: code 6010 with value1 = 1 gives f2 = 0, so
                // the callback gets "0".
                if (f != i) {
                    float f2 = 1 - f;
                    preferenceView.value1 = f2;
                    Function1 function1 = preferenceView.preferenceCallbackAction;
                    if (function1 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("preferenceCallbackAction");
                        throw null;
                    }
                    function1.invoke(String.valueOf((int) f2));
                }
                preferenceView.selectOption(preferenceView.getButtonOption1());
                return;
            case 1:
                Intrinsics.checkNotNullParameter(preferenceView, "this$0");
                int i4 = preferenceView.preferenceCode;
                // option 2 stands for 1 on codes 6010 and 5060, for 0 on all others
                int i3 = (i4 == 6010 || i4 == 5060) ? 1 : 0;
                float f3 = preferenceView.value1;
                // This is the same flip as option 1 with the opposite mapping. A repeated tap on
                // the already selected option sends nothing.
                if (f3 != i3) {
                    float f4 = 1 - f3;
                    preferenceView.value1 = f4;
                    Function1 function12 = preferenceView.preferenceCallbackAction;
                    if (function12 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("preferenceCallbackAction");
                        throw null;
                    }
                    function12.invoke(String.valueOf((int) f4));
                }
                preferenceView.selectOption(preferenceView.getButtonOption2());
                return;
            case 2:
                Intrinsics.checkNotNullParameter(preferenceView, "this$0");
                // Both step buttons go to adjustWeeklyTarget, which tells decrease from increase
                // by the button it is given.
                Button button = preferenceView.weeklyTargetDecreaseButton;
                if (button != null) {
                    preferenceView.adjustWeeklyTarget(button);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("weeklyTargetDecreaseButton");
                    throw null;
                }
            case 3:
                Intrinsics.checkNotNullParameter(preferenceView, "this$0");
                Button button2 = preferenceView.weeklyTargetIncreaseButton;
                if (button2 != null) {
                    preferenceView.adjustWeeklyTarget(button2);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("weeklyTargetIncreaseButton");
                    throw null;
                }
            case 4:
                Intrinsics.checkNotNullParameter(preferenceView, "this$0");
                // Cases 4 to 6 pass the Integer 0, while cases 7 to 9 pass strings. The callback
                // is untyped here, so its receiver has to accept whatever its case sends.
                Function1 function13 = preferenceView.preferenceCallbackAction;
                if (function13 != null) {
                    function13.invoke(0);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("preferenceCallbackAction");
                    throw null;
                }
            case 5:
                Intrinsics.checkNotNullParameter(preferenceView, "this$0");
                Function1 function14 = preferenceView.preferenceCallbackAction;
                if (function14 != null) {
                    function14.invoke(0);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("preferenceCallbackAction");
                    throw null;
                }
            case 6:
                Intrinsics.checkNotNullParameter(preferenceView, "this$0");
                Function1 function15 = preferenceView.preferenceCallbackAction;
                if (function15 != null) {
                    function15.invoke(0);
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("preferenceCallbackAction");
                    throw null;
                }
            case 7:
                Intrinsics.checkNotNullParameter(preferenceView, "this$0");
                Function1 function16 = preferenceView.preferenceCallbackAction;
                if (function16 != null) {
                    function16.invoke("0");
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("preferenceCallbackAction");
                    throw null;
                }
            case 8:
                Intrinsics.checkNotNullParameter(preferenceView, "this$0");
                Function1 function17 = preferenceView.preferenceCallbackAction;
                if (function17 != null) {
                    function17.invoke("1");
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("preferenceCallbackAction");
                    throw null;
                }
            case 9:
                Intrinsics.checkNotNullParameter(preferenceView, "this$0");
                Function1 function18 = preferenceView.preferenceCallbackAction;
                if (function18 != null) {
                    function18.invoke("2");
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("preferenceCallbackAction");
                    throw null;
                }
            case 10:
                Intrinsics.checkNotNullParameter(preferenceView, "this$0");
                int i14 = preferenceView.preferenceCode;
                // these preferences are only available with a subscription
                if (i14 == 5080 || i14 == 5090 || i14 == 6040 || i14 == 6020 || i14 == 6030 || i14 == 7010 || i14 == 7020 || i14 == 16000) {
                    // Without a subscription, the listed codes open the subscription screen and
                    // return, so the picker never opens. With one, they fall through to the same
                    // dialog as every other code.
                    if (!AppPrefs.proVersion) {
                        AppUtils.log("Show ActivitySubscriptions");
                        Activity activity = preferenceView.activity;
                        if (activity != null) {
                            activity.startActivity(new Intent(activity, ActivitySubscriptions.class));
                            return;
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("activity");
                            throw null;
                        }
                    }
                    Dialog dialog = preferenceView.pickerDialog;
                    if (dialog != null) {
                        dialog.show();
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("pickerDialog");
                        throw null;
                    }
                }
                Dialog dialog2 = preferenceView.pickerDialog;
                if (dialog2 != null) {
                    dialog2.show();
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("pickerDialog");
                    throw null;
                }
            case 11:
                Intrinsics.checkNotNullParameter(preferenceView, "this$0");
                // This is the picker's confirm action. Every branch stores value1, updates the
                // label if present and calls back. The dialog closes only after that, so an unset
                // callback throws and leaves the dialog open.
                Function1 function19 = preferenceView.preferenceCallbackAction;
                int i16 = preferenceView.preferenceCode;
                NumberPicker firstPicker = preferenceView.firstPicker;
                if (firstPicker == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("firstPicker");
                    throw null;
                }
                if (i16 == 4020) {
                    // Picker items are text, and the sum of both wheels is the weight in the
                    // displayed unit. Example: "70" and "0.5" give 70.5, labelled with the
                    // locale's decimal separator.
                    float fD = Float.parseFloat((String) preferenceView.firstPickerItems.get(firstPicker.getValue()));
                    NumberPicker secondPicker = preferenceView.secondPicker;
                    if (secondPicker == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("secondPicker");
                        throw null;
                    }
                    float fD2 = Float.parseFloat((String) preferenceView.secondPickerItems.get(secondPicker.getValue())) + fD;
                    // value1 keeps the displayed unit; only the callback value is converted.
                    preferenceView.value1 = fD2;
                    String strL = StringsKt.replace(String.valueOf(fD2), '.', DecimalFormatSymbols.getInstance().getDecimalSeparator(), false);
                    float weight;
                    if (preferenceView.metricSystem) {
                        TextView textView = preferenceView.pickerValueLabel;
                        if (textView != null) {
                            textView.setText(strL.concat(" kg"));
                        }
                        if (function19 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("preferenceCallbackAction");
                            throw null;
                        }
                        weight = preferenceView.value1;
                    } else {
                        TextView textView2 = preferenceView.pickerValueLabel;
                        if (textView2 != null) {
                            textView2.setText(strL.concat(" lbs"));
                        }
                        if (function19 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("preferenceCallbackAction");
                            throw null;
                        }
                        // the callback always gets kilograms
                        weight = preferenceView.value1 * 0.453592f;
                    }
                    // Example: 150 lbs becomes 150 × 0.453592 ≈ 68.04 before the call. Metric
                    // values pass through unchanged.
                    function19.invoke(Float.valueOf(weight));
                } else if (i16 != 4030) {
                    if (i16 == 4040) {
                        // Index 0 means 0 without parsing. Any other item is stripped to digits
                        // and dots, so it must leave exactly one parsable number or parseFloat
                        // throws. Example: "30 in" gives 30.
                        if (firstPicker.getValue() == 0) {
                            preferenceView.value1 = 0.0f;
                        } else {
                            preferenceView.value1 = Float.parseFloat(Pattern.compile("[^0-9.]").matcher((CharSequence) preferenceView.firstPickerItems.get(firstPicker.getValue())).replaceAll(""));
                        }
                        TextView textView3 = preferenceView.pickerValueLabel;
                        if (textView3 != null) {
                            textView3.setText((CharSequence) preferenceView.firstPickerItems.get(firstPicker.getValue()));
                        }
                        float length;
                        if (!preferenceView.metricSystem) {
                            // the callback always gets centimetres
                            length = preferenceView.value1 * 2.54f;
                            if (function19 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("preferenceCallbackAction");
                                throw null;
                            }
                        } else {
                            if (function19 == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("preferenceCallbackAction");
                                throw null;
                            }
                            length = preferenceView.value1;
                        }
                        // Example: 30 inches reach the callback as 30 × 2.54 = 76.2.
                        function19.invoke(Float.valueOf(length));
                    } else if (i16 != 14000) {
                        // All remaining codes store the picker index, not the item text, and send
                        // it as a string. firstPickerIndex tracks the same index.
                        preferenceView.value1 = firstPicker.getValue();
                        TextView textView4 = preferenceView.pickerValueLabel;
                        if (textView4 != null) {
                            textView4.setText((CharSequence) preferenceView.firstPickerItems.get(firstPicker.getValue()));
                        }
                        preferenceView.firstPickerIndex = firstPicker.getValue();
                        if (function19 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("preferenceCallbackAction");
                            throw null;
                        }
                        int pickerValue = firstPicker.getValue();
                        function19.invoke(String.valueOf(pickerValue));
                    } else {
                        // value1 stays 2 unless the selected item equals one of five resource
                        // strings, which map to 1 to 5. The callback gets that number as a string.
                        preferenceView.value1 = 2.0f;
                        Activity activity = preferenceView.activity;
                        if (activity == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("activity");
                            throw null;
                        }
                        if (Intrinsics.areEqual(preferenceView.firstPickerItems.get(firstPicker.getValue()), activity.getResources().getString(2131886324))) {
                            preferenceView.value1 = 1.0f;
                        }
                        if (Intrinsics.areEqual(preferenceView.firstPickerItems.get(firstPicker.getValue()), activity.getResources().getString(2131886210))) {
                            preferenceView.value1 = 2.0f;
                        }
                        if (Intrinsics.areEqual(preferenceView.firstPickerItems.get(firstPicker.getValue()), activity.getResources().getString(2131886217))) {
                            preferenceView.value1 = 3.0f;
                        }
                        if (Intrinsics.areEqual(preferenceView.firstPickerItems.get(firstPicker.getValue()), activity.getResources().getString(2131886194))) {
                            preferenceView.value1 = 4.0f;
                        }
                        if (Intrinsics.areEqual(preferenceView.firstPickerItems.get(firstPicker.getValue()), activity.getResources().getString(2131886323))) {
                            preferenceView.value1 = 5.0f;
                        }
                        TextView textView5 = preferenceView.pickerValueLabel;
                        if (textView5 != null) {
                            textView5.setText((CharSequence) preferenceView.firstPickerItems.get(firstPicker.getValue()));
                        }
                        if (function19 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("preferenceCallbackAction");
                            throw null;
                        }
                        function19.invoke(String.valueOf((int) preferenceView.value1));
                    }
                } else {
                    // value1 holds the number parsed from the item text, while in imperial the
                    // callback value is computed from the index alone.
                    float fD3 = Float.parseFloat(Pattern.compile("[^0-9.]").matcher((CharSequence) preferenceView.firstPickerItems.get(firstPicker.getValue())).replaceAll(""));
                    preferenceView.value1 = fD3;
                    TextView textView6 = preferenceView.pickerValueLabel;
                    if (textView6 != null) {
                        textView6.setText((CharSequence) preferenceView.firstPickerItems.get(firstPicker.getValue()));
                    }
                    float height;
                    if (!preferenceView.metricSystem) {
                        // the picker index counts inches starting at one foot; the callback gets centimetres
                        int feet = (firstPicker.getValue() / 12) + 1;
                        // Example: index 14 gives feet = 2 plus 14 % 12 = 2 inches, so 2 × 30.48 +
                        // 2 × 2.54 = 66.04.
                        height = (feet * 30.48f) + ((firstPicker.getValue() % 12) * 2.54f);
                        if (function19 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("preferenceCallbackAction");
                            throw null;
                        }
                    } else {
                        if (function19 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("preferenceCallbackAction");
                            throw null;
                        }
                        height = preferenceView.value1;
                    }
                    function19.invoke(Float.valueOf(height));
                }
                // This is reached only after a callback has run, so every confirm path closes the
                // dialog.
                Dialog dialog3 = preferenceView.pickerDialog;
                if (dialog3 != null) {
                    dialog3.dismiss();
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("pickerDialog");
                    throw null;
                }
            default:
                Intrinsics.checkNotNullParameter(preferenceView, "this$0");
                // Any other listenerType only closes the dialog and leaves value1 and the callback
                // untouched.
                Dialog dialog4 = preferenceView.pickerDialog;
                if (dialog4 != null) {
                    dialog4.dismiss();
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("pickerDialog");
                    throw null;
                }
        }
    }
}
