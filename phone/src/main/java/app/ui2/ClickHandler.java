/*
 * Handles clicks in the share dialog by the kind fixed at construction. Kind 0 opens the system
 * image picker through the fragment's result launcher. Kinds 1 to 4 pass the view id of the save,
 * Instagram, Facebook or Twitter button to shareImage. Any other kind calls shareImage with null.
 * Each branch first checks the fragment field it needs; if that field is still null, Kotlin's
 * UninitializedPropertyAccessException is thrown naming it.
 */
package app.ui2;

import android.content.Intent;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import kotlin.jvm.internal.Intrinsics;

public final class ClickHandler implements View.OnClickListener {
	/**
	 * Selects the branch in onClick; it never changes after construction.
	 */
	public final int kind;
	public final ShareDialogFragment fragment;

	public ClickHandler(ShareDialogFragment fragment, int kind) {
		this.kind = kind;
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		Intent tempIntent;
		ShareDialogFragment fragment;
		ActivityResultLauncher<Intent> tempLauncher;

        switch (kind) {
            case 0:
                fragment = this.fragment;
                tempIntent = new Intent("android.intent.action.PICK");
                tempIntent.setType("image/*");
                tempLauncher = fragment.activityResultLauncher;
                if (tempLauncher != null) {
                    tempLauncher.launch(tempIntent);
                    return;
                }
                // Reached only when the launcher was never assigned; the click then throws instead
                // of silently doing nothing.
                Intrinsics.throwUninitializedPropertyAccessException("activityResultLauncher");
                break;

            case 1:
                fragment = this.fragment;
                View v = fragment.saveButton;
                if (v != null) {
                    // shareImage gets the button's view id, not the view, so the id is what tells
                    // the share targets apart.
                    fragment.shareImage(v.getId());
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("saveButton");
                break;

            case 2:
                fragment = this.fragment;
                View t = fragment.instagramButton;
                if (t != null) {
                    fragment.shareImage(t.getId());
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("instagramButton");
                break;

            case 3:
                fragment = this.fragment;
                View tempView = fragment.facebookButton;
                if (tempView != null) {
                    fragment.shareImage(tempView.getId());
                    // break and return do the same thing here, since nothing follows the switch.
                    break;
                }
                Intrinsics.throwUninitializedPropertyAccessException("facebookButton");
                break;

            case 4:
                fragment = this.fragment;
                tempView = fragment.twitterButton;
                if (tempView != null) {
                    fragment.shareImage(tempView.getId());
                    break;
                }
                Intrinsics.throwUninitializedPropertyAccessException("twitterButton");
                break;

            default:
                fragment = this.fragment;
                // No button is involved, so shareImage receives null as its target id.
                fragment.shareImage(null);
                break;
        }
    }
}
