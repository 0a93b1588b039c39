package com.alipay.android.clientintent;

/**
 * Receives the intents recognized on the phone from the recorded audio (intentData as JSON text).
 */
public interface GlassClientIntentCallback {
    void onClientIntent(String intentData);
}
