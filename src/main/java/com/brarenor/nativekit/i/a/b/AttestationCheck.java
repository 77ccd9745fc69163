package com.brarenor.nativekit.i.a.b;

import android.util.Base64;

import com.google.android.gms.safetynet.SafetyNet;
import com.google.api.client.json.gson.GsonFactory;

import java.nio.charset.StandardCharsets;

/**
 * Asks SafetyNet for an attestation and reports the device as rooted when its signed payload
 * does not pass basicIntegrity.
 */
public class AttestationCheck extends RootDetection {
    /**
     * IntegrityCheck hands on the key MainActivity reads from KeyManager; it is sent as the
     * request's nonce and as its API key.
     */
    private final String nonce;

    public AttestationCheck(String nonce) {
        this.nonce = nonce;
    }

    /**
     * The JWS result is header.payload.signature; only the payload is read. A result that
     * cannot be read reaches onError.
     */
    static void report(String jwsResult, ResultCallback callback) {
        try {
            String payload = new String(Base64.decode(jwsResult.split("\\.")[1], Base64.URL_SAFE), StandardCharsets.UTF_8);
            DetectionResult result = GsonFactory.getDefaultInstance().fromString(payload, DetectionResult.class);
            callback.onResult(!Boolean.TRUE.equals(result.get("basicIntegrity")));
        } catch (Exception e) {
            callback.onError(e);
        }
    }

    @Override
    public void detect() {
        final ResultCallback callback = getCallback();
        try {
            SafetyNet.getClient(getContext())
                    .attest(nonce.getBytes(StandardCharsets.UTF_8), nonce)
                    .addOnSuccessListener(response -> report(response.getJwsResult(), callback))
                    .addOnFailureListener(callback::onError);
        } catch (Exception e) {
            callback.onError(e);
        }
    }
}
