/*
 * Handles two kinds of activity result for the share dialog. Kind 0 gets a permission map and,
 * when exactly two entries are granted, retries sharing to the fragment's pending target. Any
 * other kind gets a picked image: on RESULT_OK with a data Uri it decodes a bitmap, using
 * ImageDecoder where supported and MediaStore otherwise. It then resets offset and scale and shows
 * the rendered share image. Any exception, checked or not, is rethrown as it is.
 */
package app.ui2;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.graphics.PointF;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import util.AppUtils;
import java.util.Map;
import kotlin.jvm.internal.Intrinsics;

public final class ResultHandler<T> implements ActivityResultCallback<T> {
	public final int kind;
	public final ShareDialogFragment fragment;

	public ResultHandler(ShareDialogFragment fragment, int kind) {
		this.kind = kind;
		this.fragment = fragment;
	}

	@Override
	public final void onActivityResult(Object o) {
		int granted;
		Uri uri;
		Bitmap bitmap;
		ImageDecoder.Source source;
		ShareDialogFragment fragment;

		try {

			switch (kind) {
				case 0:
					Map map = (Map<String,Boolean>) o;

					fragment = this.fragment;
					granted = 0;
					for (Map.Entry smth : ((Map<String, Boolean>) map).entrySet()) {
						if (((Boolean) smth.getValue()).booleanValue()) {
							granted++;
						}
					}
					// Needs exactly two true entries; if a permission is denied, or any other
					// count comes back, nothing is shared.
					if (granted == 2) {
						this.fragment.shareImage(this.fragment.pendingShareTarget);
					}
					break;

				default:
					ActivityResult result = (ActivityResult) o;

					fragment = this.fragment;
					// A cancelled pick, missing result data or a missing Uri leaves the current
					// image unchanged.
					if (result.getResultCode() == -1 /* RESULT_OK */) {
						Intent staticInitialBackgroundResourceID = result.getData();
						if (staticInitialBackgroundResourceID != null) {
							uri = staticInitialBackgroundResourceID.getData();
							if (uri != null) {
								Uri native1 = uri;
								ShareDialogFragment native2 = fragment;

								boolean supportsImageDecoder = AppUtils.supportsImageDecoder();
								if (supportsImageDecoder) {
									source = ImageDecoder.createSource(native2.requireContext().getContentResolver(),
											native1);
									// The copy yields an immutable ARGB_8888 bitmap, whatever
									// configuration the decoder produced.
									bitmap = ImageDecoder.decodeBitmap(source).copy(Bitmap.Config.ARGB_8888, false);
								} else {
									bitmap = MediaStore.Images.Media.getBitmap(native2.requireContext().getContentResolver(), native1);
								}

								native2.backgroundImage = bitmap;
								// A new image starts unpanned at scale 1; renderShareImage reads
								// these fields, so they must be set before it is called.
								native2.imageOffset = new PointF(
										0.0f,
										0.0f
								);
								native2.scale = 1.0f;
								ImageView backgroundView = native2.shareBackgroundView;
								if (backgroundView != null) {
									backgroundView.setImageBitmap(native2.renderShareImage());
								} else {
									Intrinsics.throwUninitializedPropertyAccessException("shareBackgroundView");
								}
							}
						}
					}
					break;
			}
		} catch (final Throwable e) {
			// rethrowUnchecked never returns; its cast to the erased type lets the original
			// exception leave without being wrapped, while the throw keyword satisfies the
			// compiler.
			throw ResultHandler.<RuntimeException>rethrowUnchecked(e);
		}
	}

	// Rethrows the decoders' checked exceptions without wrapping them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		throw (T) thrown;
	}
	}
