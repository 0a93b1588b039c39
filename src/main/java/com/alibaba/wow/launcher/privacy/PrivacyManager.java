/*
 * Keeps the user's privacy-agreement flag in a multi-process MMKV store, so each process of the
 * app reads the same value. Also builds the service-agreement and privacy-policy links with
 * forceNativeWebkit=true appended, and sends the init_service_delayed broadcast that other
 * components can listen for.
 */
package com.alibaba.wow.launcher.privacy;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tencent.mmkv.MMKV;

public class PrivacyManager {

    private static final String KEY_HAS_AGREED_PRIVACY = "has_agreed_privacy";

    /**
     * Opened once per process at class load; MULTI_PROCESS_MODE lets a flag written in one process
     * be seen in another.
     */
    private static final MMKV prefs = MMKV.mmkvWithID("app_privacy_manager", MMKV.MULTI_PROCESS_MODE);

    public static void markPrivacyAgreed() {
        prefs.Y(KEY_HAS_AGREED_PRIVACY, true);
    }

    public static final String ACTION_INIT_SERVICE_DELAYED = "init_service_delayed";

    private static final String SERVICE_AGREEMENT_URL="https://terms.example/legal-agreement/terms/c_platform_service_agreement/20250929104004998/20250929104004998.html";

    private static final String PRIVACY_POLICY_URL ="https://terms.example/legal-agreement/terms/privacy_policy_full/20250929104841848/20250929104841848.html";

    public static String getPrivacyPolicyUrl() {
        return Uri.parse(PRIVACY_POLICY_URL)
                .buildUpon()
                .appendQueryParameter("forceNativeWebkit", "true")
                .toString();
    }

    public static String getServiceAgreementUrl() {
        return Uri.parse(SERVICE_AGREEMENT_URL)
                .buildUpon()
                .appendQueryParameter("forceNativeWebkit", "true")
                .toString();
    }

    public static boolean hasAgreedPrivacy() {
        return prefs.l(KEY_HAS_AGREED_PRIVACY, false);
    }

    public static void sendInitServiceDelayed(Context context) {
        // Implicit broadcast carrying only the action, with no target package or permission set.
        Intent intent = new Intent(ACTION_INIT_SERVICE_DELAYED);
        context.sendBroadcast(intent);
    }
}
