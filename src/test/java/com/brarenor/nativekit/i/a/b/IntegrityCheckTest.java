/*
 * Tests root detection end to end: the dialog MainActivity shows on root, the RootBeer fallback
 * when attestation cannot run, and how AttestationCheck turns a signed payload into a result. The
 * shared callback stores into one-element arrays, which the anonymous class can write and the
 * tests then read. The @After hook turns IntegrityCheck off so one test's enabled flag does not
 * reach the next.
 */
package com.brarenor.nativekit.i.a.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.util.Base64;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.brarenor.nativekit.i.a.IntegrityCheck;
import com.brarerix.advocacyapp.AppStartTest;
import com.brarerix.advocacyapp.MainActivity;
import com.scottyab.rootbeer.RootBeer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class IntegrityCheckTest {
  /**
   * A Boolean rather than a boolean, so null means the callback was never called.
   */
  private final Boolean[] rooted = new Boolean[1];
  private final Exception[] error = new Exception[1];
  private final ResultCallback callback = new ResultCallback() {
    @Override
    public void onResult(boolean isRooted) {
      rooted[0] = isRooted;
    }

    @Override
    public void onError(Exception x) {
      error[0] = x;
    }
  };

  @After
  public void disable() {
    IntegrityCheck.setEnabled(false);
  }

  @Test
  public void rootedDeviceDialogShowsAndActivityFinishes() throws Exception {
    Activity activity = AppStartTest.launch().get();
    MainActivity.onRootDetected((MainActivity) activity);
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    assertTrue(dialog.isShowing());
    assertEquals("Rooted device", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
    // The activity stays open until the positive button is pressed and the looper idles.
    assertFalse(activity.isFinishing());
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(activity.isFinishing());

    Activity waiting = AppStartTest.launch().get();
    MainActivity.onRootDetected((MainActivity) waiting);
    // Without any press, two seconds of simulated time are enough for the second activity to
    // finish.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    assertTrue(waiting.isFinishing());
  }

  @Test
  public void withoutPlayServicesTheErrorDialogShowsAndRootBeerDecides() throws Exception {
    Activity activity = AppStartTest.launch().get();
    IntegrityCheck.setEnabled(true);
    // With the check enabled and no attestation service in this environment, an error dialog shows
    // and RootBeer's answer is reported.
    IntegrityCheck.check(activity, callback, "nonce");
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
    // RootBeer looks at the real machine: on a JVM host with su installed it finds root.
    assertEquals(new RootBeer(activity).isRooted(), rooted[0]);
  }

  @Test
  public void attestationWithoutTheServiceReportsAnError() throws Exception {
    Activity activity = AppStartTest.launch().get();
    new AttestationCheck("nonce").start(activity, callback);
    // The error can arrive late, so this polls up to 50 times every 100 ms, about five seconds in
    // all, idling the main looper so posted callbacks run.
    for (int i = 0; i < 50 && error[0] == null; i++) {
      Thread.sleep(100);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertNotNull(error[0]);
    assertEquals(null, rooted[0]);
  }

  /**
   * Builds a three-part, dot-separated token whose middle part is the URL-safe, unpadded,
   * unwrapped Base64 of a JSON payload with ctsProfileMatch and basicIntegrity both set to the
   * argument. The outer parts stay the same on every call.
   */
  private static String attestation(boolean basicIntegrity) throws Exception {
    String json = "{\"nonce\":\"bm9uY2U=\",\"timestampMs\":1765000000000,\"apkPackageName\":\"com.brarerix.android.advocacy\","
        + "\"ctsProfileMatch\":" + basicIntegrity + ",\"basicIntegrity\":" + basicIntegrity + "}";
    return "eyJhbGciOiJSUzI1NiJ9." + Base64.encodeToString(json.getBytes("UTF-8"),
        Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING) + ".c2ln";
  }

  @Test
  public void basicIntegrityOfTheSignedPayloadDecides() throws Exception {
    // A basicIntegrity of true reports not rooted and false reports rooted, and neither produces
    // an error.
    AttestationCheck.report(attestation(true), callback);
    assertEquals(Boolean.FALSE, rooted[0]);
    AttestationCheck.report(attestation(false), callback);
    assertEquals(Boolean.TRUE, rooted[0]);
    assertNull(error[0]);

    rooted[0] = null;
    // A string that is not in token form goes to onError and leaves the result null.
    AttestationCheck.report("not-a-jws", callback);
    assertNotNull(error[0]);
    assertNull(rooted[0]);
  }
}
