/*
 * Handles clicks on the permission onboarding pages of PermissionOnboardingFragment, with the
 * behaviour chosen by action. Some branches only run launcher lambdas the fragment holds. Others
 * build a permission request, either through AppUtils.runPermissionTask with an ActionTask or
 * directly through the fragment's permissionLauncher. The rest show refresh or import dialogs
 * wired to ImportActionCallback and ToggleAction actions. The notification branch sets the
 * fragment's static batteryGranted flag before launching, and the page-1 permission result handler
 * relies on that flag before it updates the button icon.
 */
package app.ui2;

import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import app.settings.ActionTask;
import util.AppUtils;

import com.seldara.ActivityTracker.R;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * One listener class serves several buttons of the onboarding fragment; action picks the behaviour
 * from 0 to 5, and any other value takes the default branch.
 */
public final class SettingsClickListener2 implements View.OnClickListener {
    /**
     * Fixed at construction; each button gets its own instance carrying its own action value.
     */
    public final int action;
    public final PermissionOnboardingFragment owner;

    public SettingsClickListener2(PermissionOnboardingFragment owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        int n = this.action;
        PermissionOnboardingFragment owner = this.owner;
        switch (n) {
            case 0:
                boolean notificationsGranted = PermissionOnboardingFragment.notificationsGranted;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                Function0 batteryAction = owner.pendingBatteryLauncher;
                // The launcher may not be set yet, and a click then does nothing.
                if (batteryAction != null) {
                    batteryAction.invoke();
                }
                break;
            case 1:
                boolean notificationsGranted1 = PermissionOnboardingFragment.notificationsGranted;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                // Same rule as the battery launcher: while pendingPermissionLauncher is unset, the
                // click is a no-op.
                Function0 permissionAction = owner.pendingPermissionLauncher;
                if (permissionAction != null) {
                    if (permissionAction == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("OnClose");
                        throw null;
                    }
                    permissionAction.invoke();
                }
                break;
            case 2:
                boolean notificationsGranted2 = PermissionOnboardingFragment.notificationsGranted;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                // The request carries exactly one permission name, picked by SDK level just below.
                String[] array = new String[1];
                // Android 10 and newer use the platform activity-recognition permission, older
                // versions the Google Play services one. The page-0 result handler picks its key
                // the same way, so both must change together.
                array[0] = AppUtils.isQOrLater() ? "android.permission.ACTIVITY_RECOGNITION" : "com.google.android.gms.permission.ACTIVITY_RECOGNITION";
                // requireActivity throws IllegalStateException if the fragment is detached when
                // clicked.
                FragmentActivity activity = owner.requireActivity();
                Intrinsics.checkNotNullExpressionValue(activity, "requireActivity(...)");
                // The ActionTask receives the single-permission array chosen above.
                AppUtils.runPermissionTask(activity, new ActionTask(3, owner, array));
                break;
            case 3:
                boolean notificationsGranted6 = PermissionOnboardingFragment.notificationsGranted;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                // Below Android 13 grantResult2 stays 0 (granted) but is never read there.
                int grantResult = ContextCompat.checkSelfPermission(owner.requireContext(), "android.permission.ACCESS_NOTIFICATION_POLICY");
                int grantResult2 = 0;
                if (AppUtils.isAndroid13OrNewer()) {
                    grantResult2 = ContextCompat.checkSelfPermission(owner.requireContext(), "android.permission.POST_NOTIFICATIONS");
                }
                // Collects at most one permission, because each path of the if/else below adds a
                // single name or none.
                ArrayList missingPermissions = new ArrayList<>();
                if (AppUtils.isAndroid13OrNewer()) {
                    // Setting batteryGranted before the request lets the page-1 result handler
                    // update the button icon, since it ignores results while the flag is false.
                    if (grantResult2 == PackageManager.PERMISSION_DENIED) {
                        // batteryGranted is a static field, so once set here it stays true for
                        // later fragment instances as well; nothing in this listener clears it.
                        PermissionOnboardingFragment.batteryGranted = true;
                        missingPermissions.add("android.permission.POST_NOTIFICATIONS");
                    } else {
                        // When already granted, the icon is updated straight away with true, no
                        // request is made, and batteryGranted is left unchanged.
                        owner.updateButton1Icon(true);
                        String value = "Post Notifications Enabled";
                        System.out.print(value);
                    }
                } else if (grantResult == PackageManager.PERMISSION_DENIED) {
                    // On this pre-Android 13 path batteryGranted is not set, so the page-1 result
                    // handler ignores the answer to this request.
                    missingPermissions.add("android.permission.ACCESS_NOTIFICATION_POLICY");
                } else {
                    owner.updateButton1Icon(true);
                    String value2 = "Notifications Policy Enabled";
                    System.out.print(value2);
                }
                // Nothing is requested when the permission is already granted.
                if (!missingPermissions.isEmpty()) {
                    // toArray(new String[0]) returns a String[] sized to the list, which is why
                    // the cast back to String[] holds.
                    Object[] values = missingPermissions.toArray(new String[0]);
                    // permissionLauncher is used without a null check, so it must already be
                    // registered by the fragment before this button can be clicked.
                    owner.permissionLauncher.launch((String[]) values);
                }
                break;
            case 4:
                boolean notificationsGranted3 = PermissionOnboardingFragment.notificationsGranted;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                // The dialog title and body come from resources, so each getString result is
                // non-null-checked before use.
                String heading = owner.getResources().getString(R.string.refresh_health_data);
                Intrinsics.checkNotNullExpressionValue(heading, "getString(...)");
                String source = owner.getResources().getString(R.string.before_refresh);
                Intrinsics.checkNotNullExpressionValue(source, "getString(...)");
                FragmentActivity activity2 = owner.requireActivity();
                Intrinsics.checkNotNullExpressionValue(activity2, "requireActivity(...)");
                // Two-button dialog: Refresh runs ImportActionCallback 0, Later runs
                // ToggleAction.ACTION_2.
                AlertDialog2 alert = new AlertDialog2(activity2, heading, source);
                String positiveButton = owner.getResources().getString(R.string.refresh);
                Intrinsics.checkNotNullExpressionValue(positiveButton, "getString(...)");
                alert.addButton(positiveButton, new ImportActionCallback(owner, 0));
                String negativeButton = owner.getResources().getString(R.string.later);
                Intrinsics.checkNotNullExpressionValue(negativeButton, "getString(...)");
                alert.addButton(negativeButton, ToggleAction.Companion.getACTION_2());
                alert.show();
                break;
            case 5:
                boolean notificationsGranted4 = PermissionOnboardingFragment.notificationsGranted;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                FragmentActivity activity3 = owner.requireActivity();
                Intrinsics.checkNotNullExpressionValue(activity3, "requireActivity(...)");
                // This branch only supplies the activity, ImportActionCallback kinds 1 and 2 and
                // ToggleAction.ACTION_3; the dialog itself is built inside
                // AppUtils.showImportDialog.
                AppUtils.showImportDialog(activity3, new ImportActionCallback(owner, 1), new ImportActionCallback(owner, 2), ToggleAction.Companion.getACTION_3(), 4);
                break;
            default:
                boolean notificationsGranted5 = PermissionOnboardingFragment.notificationsGranted;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                // Page 2 reuses the permission launcher and every other page uses the settings
                // launcher; if that launcher is unset the click is a no-op.
                if (owner.pageIndex == 2) {
                    // Same no-op-when-unset rule as the other launcher branches.
                    Function0 permissionAction2 = owner.pendingPermissionLauncher;
                    if (permissionAction2 != null) {
                        if (permissionAction2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("OnClose");
                            throw null;
                        }
                        permissionAction2.invoke();
                    }
                } else {
                    Function0 settingsAction = owner.pendingSettingsLauncher;
                    if (settingsAction != null) {
                        settingsAction.invoke();
                    }
                }
                break;
        }
    }
}
