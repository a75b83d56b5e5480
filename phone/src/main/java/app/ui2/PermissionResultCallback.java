/*
 * Routes activity results for PermissionOnboardingFragment through one class, with kind picking
 * the branch. Kind 0 receives an ActivityResult and, when the returned intent reports
 * importSuccess, shows a dialog whose texts depend on allDataReceived. Any other kind receives a
 * map from permission name to granted flag and, on onboarding pages 0 and 1, sets the end icon of
 * the owner's button1. The generic result is cast inside each branch, so each callback must be
 * registered with a launcher whose output type matches its kind. The map branch reads the owner's
 * button1, iconDone, iconFail and pageIndex plus the static batteryGranted, so the owner's views
 * and icons must be set before a permission result arrives.
 */
package app.ui2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.FragmentActivity;

import util.AppUtils;

import com.seldara.ActivityTracker.R;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class PermissionResultCallback<O> implements ActivityResultCallback<O> {

    /**
     * 0 selects the ActivityResult branch; every other value selects the permission-map branch.
     */
    public final int kind;

    public final PermissionOnboardingFragment owner;

    public PermissionResultCallback(PermissionOnboardingFragment owner, int kind) {
        super();
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onActivityResult(O obj) {
        int n = this.kind;
        PermissionOnboardingFragment owner = this.owner;
        switch (n) {
            case 0:
                ActivityResult result = (ActivityResult)obj;
                boolean notificationsGranted = PermissionOnboardingFragment.notificationsGranted;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                // Cancelled results, and OK results without importSuccess, show nothing.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent intent = result.getData();
                    // Both flags default to false, so an OK result with no data intent is handled
                    // like a failed import.
                    boolean booleanExtra = false;
                    boolean booleanExtra2 = false;
                    if (intent != null) {
                        booleanExtra = intent.getBooleanExtra("importSuccess", false);
                        booleanExtra2 = intent.getBooleanExtra("allDataReceived", false);
                    }
                    // Title and message start as the full-success pair and are replaced only when
                    // allDataReceived is false. For example, importSuccess=true with
                    // allDataReceived=false still shows a dialog, but with the not-all-refreshed
                    // texts.
                    if (booleanExtra) {
                        String title = owner.getResources().getString(R.string.success);
                        Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
                        String message = owner.getResources().getString(R.string.refreshed_health_data);
                        Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
                        if (!booleanExtra2) {
                            title = owner.getResources().getString(R.string.not_all_data_refreshed);
                            Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
                            message = owner.getResources().getString(R.string.all_data_refreshing_failed_message);
                            Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
                        }
                        FragmentActivity activity = owner.requireActivity();
                        Intrinsics.checkNotNullExpressionValue(activity, "requireActivity(...)");
                        AlertDialog2 alert = new AlertDialog2(activity, title, message);
                        // Disables both cancel paths, so dismissal is left to the OK button added
                        // below.
                        alert.setCanceledOnTouchOutside(false);
                        alert.setCancelable(false);
                        String positiveButton = owner.getResources().getString(R.string.ok);
                        Intrinsics.checkNotNullExpressionValue(positiveButton, "getString(...)");
                        alert.addButton(positiveButton, ToggleAction.Companion.getACTION_4());
                        alert.show();
                    }
                }
                break;
            default:
                // Keys are permission names and values are Booleans, as the casts below assume.
                // Only the first entry is read, which fits a request for a single permission.
                Map map = (Map)obj;
                boolean notificationsGranted2 = PermissionOnboardingFragment.notificationsGranted;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                System.out.print(map);
                if (owner.pageIndex == 0) {
                    Set keys = map.keySet();
                    String key = AppUtils.isQOrLater() ? "android.permission.ACTIVITY_RECOGNITION" : "com.google.android.gms.permission.ACTIVITY_RECOGNITION";
                    // Only reacts when the key returned by first is the activity-recognition
                    // permission chosen by the same SDK rule as the request.
                    if (Intrinsics.areEqual(CollectionsKt.firstOrNull(keys), key)) {
                        Collection values = map.values();
                        // The value is unboxed directly, so a null value in the map would throw
                        // here. A result of {android.permission.ACTIVITY_RECOGNITION=true} sets
                        // iconDone, and false sets iconFail.
                        boolean value = (Boolean)CollectionsKt.first(values);
                        if (value) {
                            TextView button1 = owner.button1;
                            if (button1 != null) {
                                BitmapDrawable iconDone = owner.iconDone;
                                if (iconDone != null) {
                                    // The icon goes in the right slot and the other three slots
                                    // are cleared. setCompoundDrawables uses the drawable's
                                    // existing bounds, so iconDone must already have them set.
                                    button1.setCompoundDrawables(null, null, iconDone, null);
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("iconDone");
                                    throw null;
                                }
                            } else {
                                // Reaching here means button1 was never set.
                                Intrinsics.throwUninitializedPropertyAccessException("button1");
                                throw null;
                            }
                        } else {
                            TextView button12 = owner.button1;
                            if (button12 != null) {
                                BitmapDrawable iconFail = owner.iconFail;
                                if (iconFail != null) {
                                    button12.setCompoundDrawables(null, null, iconFail, null);
                                } else {
                                    Intrinsics.throwUninitializedPropertyAccessException("iconFail");
                                    throw null;
                                }
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("button1");
                                throw null;
                            }
                        }
                    }
                }
                // This is a separate if rather than an else, so each page value is tested on its
                // own. Page 1 checks the notifications permission: POST_NOTIFICATIONS when
                // AppUtils.isAndroid13OrNewer holds, ACCESS_NOTIFICATION_POLICY otherwise. The
                // icon changes only if batteryGranted is already true, and then the granted flag
                // is handed to updateButton1Icon.
                if (owner.pageIndex == 1) {
                    Set keys2 = map.keySet();
                    String key = AppUtils.isAndroid13OrNewer() ? "android.permission.POST_NOTIFICATIONS" : "android.permission.ACCESS_NOTIFICATION_POLICY";
                    if (Intrinsics.areEqual(CollectionsKt.firstOrNull(keys2), key) && PermissionOnboardingFragment.batteryGranted) {
                        Collection values2 = map.values();
                        owner.updateButton1Icon((Boolean)CollectionsKt.first(values2));
                    }
                }
                break;
        }
    }
}
