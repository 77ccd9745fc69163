package com.brarenor.nativekit.security.overlay;

import android.content.Context;
import android.view.MotionEvent;

import androidx.appcompat.app.AlertDialog;

import com.brarenor.nativekit.R;

/**
 * Warns the user when a touch arrives while another window covers the view.
 * Once the user chooses to ignore the warning, touch filtering is turned off.
 */
public class ObscuredTouchHandler {

    /**
     * Per instance and not stored, so each new handler warns again.
     */
    private boolean overlayIgnored;

    /**
     * The warning on screen, so that the further obscured touches of a drag add no dialog.
     */
    private AlertDialog warning;

    public interface ObscuredTouchListener {
        void onFilterChanged(boolean isFilterOn);
    }

    public boolean interceptObscuredTouch(Context context, MotionEvent evt, ObscuredTouchListener listener) {
        // After the user ignores the warning, every touch passes, obscured or not.
        if (!overlayIgnored) {
            boolean tapIsObscured = (evt.getFlags() & MotionEvent.FLAG_WINDOW_IS_OBSCURED) != 0;
            if (tapIsObscured) {
                if (warning != null && warning.isShowing()) {
                    return false;
                }
                // A new dialog is built for each obscured touch that finds no warning showing,
                // until the warning is ignored.
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.alert);
                builder.setMessage(R.string.screen_overlay_alert_message);
                builder.setNegativeButton(R.string.ignore, (dialog, btnID) -> {
                    listener.onFilterChanged(false);
                    overlayIgnored = true;
                    dialog.dismiss();
                });
                builder.setPositiveButton(R.string.ok, null);
                builder.setIcon(android.R.drawable.ic_dialog_alert);
                warning = builder.show();
                // The obscured touch itself is always dropped, even when the user then ignores the
                // warning.
                return false;
            }
        }

        return true;
    }
}
