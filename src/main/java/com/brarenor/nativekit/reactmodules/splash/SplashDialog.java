/*
 * Shows and hides one splash dialog built from a view inflated once and reused across dialogs. All
 * state is static: inflateContent must run before show, show remembers its activity weakly, and
 * hide can then dismiss the dialog even when passed no activity. Dialog work runs on the
 * activity's UI thread.
 */
package com.brarenor.nativekit.reactmodules.splash;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brarenor.nativekit.R;

import java.lang.ref.WeakReference;

public class SplashDialog {
  /**
   * Held weakly so the remembered activity can still be garbage collected; hide then finds null
   * and returns.
   */
  private static WeakReference<Activity> activityRef;
  private static Dialog dialog;
  private static View contentView;

  public static void hide(Activity activity) {
    if (activity == null && activityRef != null) {
      activity = activityRef.get();
    }

    if (activity == null) {
      return;
    }

    activity.runOnUiThread(
        () -> {
          if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
          }
        });
  }

  /**
   * Inflating with no parent gives a detached view that show attaches to each new dialog; this
   * must run before show, which dereferences contentView.
   */
  public static void inflateContent(Context context, int layout) {
    LayoutInflater inflater =
        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    contentView = inflater.inflate(layout, null);
  }

  public static void show(final Activity activity) {
    if (activity == null) {
      return;
    }
    activityRef = new WeakReference<>(activity);

    activity.runOnUiThread(
        () -> {
          // A finishing activity cannot host a dialog, and a splash already up stays as it is.
          if (!activity.isFinishing() && (dialog == null || !dialog.isShowing())) {
            // A new dialog per show ties it to the activity passed in.
            dialog = new Dialog(activity, R.style.SplashScreen_SplashTheme);
            // The shared view still sits in the previous dialog's window until taken out.
            if (contentView.getParent() != null) ((ViewGroup) contentView.getParent()).removeView(contentView);
            dialog.setContentView(contentView);
            dialog.setCancelable(false);

            if (!dialog.isShowing()) {
              dialog.show();
            }
          }
        });
  }
}
