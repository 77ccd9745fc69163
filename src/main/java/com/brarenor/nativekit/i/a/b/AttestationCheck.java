package com.brarenor.nativekit.i.a.b;

import android.util.Base64;

import com.google.android.gms.safetynet.SafetyNet;
import com.google.api.client.json.gson.GsonFactory;

import java.nio.charset.StandardCharsets;

/**
 * Asks SafetyNet for an attestation and reports the "rooted" claim of its signed payload.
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
     * The JWS result is header.payload.signature; only the payload is read.
     */
    static DetectionResult parse(String jwsResult) throws Exception {
        String payload = new String(Base64.decode(jwsResult.split("\\.")[1], Base64.URL_SAFE), StandardCharsets.UTF_8);
        return GsonFactory.getDefaultInstance().fromString(payload, DetectionResult.class);
    }

    @Override
    public void detect() {
        final ResultCallback callback = getCallback();
        try {
            SafetyNet.getClient(getContext())
                    .attest(nonce.getBytes(StandardCharsets.UTF_8), nonce)
                    .addOnSuccessListener(response -> {
                        try {
                            callback.onResult(parse(response.getJwsResult()).getRooted());
                        } catch (Exception e) {
                            callback.onError(e);
                        }
                    })
                    .addOnFailureListener(callback::onError);
        } catch (Exception e) {
            callback.onError(e);
        }
    }
}
