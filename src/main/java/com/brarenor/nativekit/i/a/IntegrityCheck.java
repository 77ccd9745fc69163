/*
 * Decides whether the device looks rooted and reports the answer through a ResultCallback. When
 * disabled, check reports false at once. Otherwise it uses the attestation check if Google Play
 * services are available. It falls back to the RootBeer local check when they are not, or when
 * attestation reports an error. If the missing services can be fixed by the user, an error dialog
 * is shown first.
 */
package com.brarenor.nativekit.i.a;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.brarenor.nativekit.i.a.b.AttestationCheck;
import com.brarenor.nativekit.i.a.b.ResultCallback;
import com.brarenor.nativekit.i.a.b.RootBeerCheck;

import com.google.android.gms.common.GoogleApiAvailability;

public class IntegrityCheck {
    private static boolean enabled = false;

    public static void setEnabled(boolean enabled) {
        IntegrityCheck.enabled = enabled;
    }

    public static void check(final Context context, final ResultCallback callback, String nonce) {
        if (!enabled) {
            callback.onResult(false);

            return;
        }

        if (isPlayServicesAvailable(context)) {
            runAttestationCheck(context, callback, nonce);
        } else {
            runRootCheck(context, callback);
        }
    }

    private static boolean isPlayServicesAvailable(Context context) {
        GoogleApiAvailability googleAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleAvailability.isGooglePlayServicesAvailable(context);

        // 0 means the services are available
        if (resultCode == 0) {
            return true;
        }

        else if (googleAvailability.isUserResolvableError(resultCode)) {
            // The cast requires the context to be an Activity here, and 2404 is the request code
            // handed to the error dialog.
            Dialog dialog = googleAvailability.getErrorDialog((Activity) context, resultCode, 2404);
            dialog.show();
        }

        return false;
    }

    private static void runRootCheck(Context context, final ResultCallback callback) {
        new RootBeerCheck(context, callback).detect();
    }

    private static void runAttestationCheck(final Context context, final ResultCallback callback, String nonce) {
        new AttestationCheck(nonce)
                .start(context, new ResultCallback() {
                    @Override
                    public void onResult(boolean rooted) {
                        callback.onResult(rooted);
                    }

                    @Override
                    public void onError(Exception x) {
                        // An attestation error is never reported as a verdict, and the local check
                        // supplies the answer instead.
                        runRootCheck(context, callback);
                    }
                });
    }
}
