/*
 * Sends touches flagged as coming through an obscuring window to the React root view of the
 * launched app. It records what gets through to a touch listener on the view and checks the
 * warning dialog and its two buttons. touchObscured builds one such down event, dispatches it,
 * idles the looper and returns the latest dialog, which may be one already shown. The tests show
 * that OK keeps the filter on, while Ignore turns it off for later touches.
 */
package com.brarenor.nativekit.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.brarerix.advocacyapp.AppStartTest;
import com.brarerix.android.advocacy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SecureReactRootViewTest {
  /**
   * Holds only the events that passed the view's obscured-touch filter and reached the listener.
   */
  private final List<MotionEvent> delivered = new ArrayList<>();
  private SecureReactRootView root;

  private void startApp() throws Exception {
    FragmentActivity activity = (FragmentActivity) AppStartTest.launch().get();
    root = (SecureReactRootView) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView();
    // The listener returns the result of add, which is true, so it consumes every event it
    // receives.
    root.setOnTouchListener((v, event) -> delivered.add(event));
  }

  private AlertDialog touchObscured() {
    MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
    coords.x = coords.y = 10;
    // The full form of obtain is used because only it accepts flags; the last argument marks the
    // window as obscured.
    MotionEvent event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, new MotionEvent.PointerProperties[]{
        new MotionEvent.PointerProperties()}, new MotionEvent.PointerCoords[]{coords}, 0, 0, 1, 1, 0, 0, 0,
        MotionEvent.FLAG_WINDOW_IS_OBSCURED);
    root.dispatchTouchEvent(event);
    ShadowLooper.idleMainLooper();
    // The warning is shown through the main looper, so the idle step is needed before the dialog
    // can be read.
    return (AlertDialog) ShadowDialog.getLatestDialog();
  }

  @Test
  public void obscuredTouchIsDroppedAndWarned() throws Exception {
    startApp();
    AlertDialog dialog = touchObscured();

    assertTrue(delivered.isEmpty());
    assertTrue(dialog.isShowing());
    assertEquals("Alert", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
    // The message text is compared with the app's string resource, so changes to the wording do
    // not break the test.
    assertEquals(root.getContext().getString(R.string.screen_overlay_alert_message),
        ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    assertEquals("Ignore", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    // a drag's next obscured touch keeps the one warning
    assertSame(dialog, touchObscured());
    assertTrue(delivered.isEmpty());
  }

  @Test
  public void okKeepsFilteringAndIgnoreLetsLaterTouchesThrough() throws Exception {
    startApp();
    AlertDialog first = touchObscured();
    // OK closes the warning but keeps the filter on, as the next touch shows.
    first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    ShadowLooper.idleMainLooper();
    assertFalse(first.isShowing());

    AlertDialog second = touchObscured();
    // A second obscured touch is still dropped and opens a new warning dialog.
    assertTrue(second != first && second.isShowing() && delivered.isEmpty());
    second.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    ShadowLooper.idleMainLooper();
    assertFalse(second.isShowing());
    // Ignore turns off the view's filter for obscured touches.
    assertFalse(root.getFilterTouchesWhenObscured());

    assertSame(second, touchObscured());
    // With the filter off, the touch reaches the listener and no new warning is shown, because the
    // latest dialog is still the closed one.
    assertEquals(1, delivered.size());
  }
}
