/*
 * Mutable holder with no behavior, grouping a counter, an enabled flag, a Context, a Play Core
 * ReviewManager, and SharedPreferences with its editor.
 */
package app.billing2;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.play.core.review.ReviewManager;

public final class ReviewState {
  public int counter;
  public Context context;
  public String label;
  public ReviewManager reviewManager;
  public SharedPreferences preferences;
  public SharedPreferences.Editor preferencesEditor;
  public boolean enabled;
}
