/*
 * Keeps process-wide static copies of identity values: the android_id, a user ID from the
 * framework user agent, and session-info objects for the glasses and the phone. Each getter fills
 * its field on first use and reuses it while it is non-empty. A null or empty result is queried
 * again on the next call. preload replaces each session object only while its apdid token is
 * empty. There is no synchronization, so concurrent first calls may each perform the lookup.
 */
package com.pelrilia.glasses.network.tool;

import com.alibaba.wireless.security.aopsdk.replace.android.provider.Settings;
import com.pelrilia.glasses.framework.ApplicationAgent;
import com.pelrilia.glasses.framework.UserInfoAgent;
import com.pelrilia.glasses.framework.log.Logger;
import com.pelrilia.glasses.gate.AGSSecurityManager;
import com.pelrilia.glasses.gate.apdid.model.AntUserSessionInfo;

public class UserInfoCache {
    private static final String TAG = "UserInfoCache";
    private static String androidId;
    /**
     * Starts as an empty object, set in the static block, so preload can call getApdidToken
     * without a null check.
     */
    public static AntUserSessionInfo glassesUserInfo;
    public static AntUserSessionInfo phoneUserInfo;
    private static String userId;

    public static String getAndroidId() {
        try {
            String cachedAndroidId = androidId;
            if (cachedAndroidId == null || cachedAndroidId.isEmpty()) {
                // A null result leaves the field null, so the next call queries the setting again.
                androidId = Settings.Secure.getString(ApplicationAgent.getInstance().getApplicationContext().getContentResolver(), "android_id");
            }
            return androidId;
        } catch (Throwable th) {
            throw th;
        }
    }

    /**
     * Prefers the cached or freshly fetched user ID and falls back to the android_id when no user
     * ID is available.
     */
    public static String getUserIdOrAndroidId() {
        String cachedUserId = userId;
        if (cachedUserId == null || cachedUserId.isEmpty()) {
            try {
                userId = UserInfoAgent.getInstance().getUID(false);
            } catch (NoClassDefFoundError noClassDefFoundError) {
            } catch (Throwable th) {
                Logger.error(TAG, "getUserInfo Error ", th);
            }
        }
        String id = userId;
        if (id == null || id.isEmpty()) {
            id = getAndroidId();
            androidId = id;
        }
        Logger.info(TAG, "getUserIdOrAndroidId: " + id);
        return id;
    }

    /**
     * Same user-ID lookup as getUserIdOrAndroidId, but the fallback is RandomUtils' unique ID,
     * which is not cached in this class.
     */
    public static String getUserIdOrUniqueId() {
        String cachedUserId = userId;
        if (cachedUserId == null || cachedUserId.isEmpty()) {
            try {
                userId = UserInfoAgent.getInstance().getUID(false);
            } catch (NoClassDefFoundError noClassDefFoundError) {
            } catch (Throwable th) {
                Logger.error(TAG, "getUserInfo Error ", th);
            }
        }
        String id = userId;
        if (id == null || id.isEmpty()) {
            id = RandomUtils.getUniqueId(ApplicationAgent.getInstance().getApplicationContext());
        }
        Logger.info(TAG, "getUserIdOrUniqueId: " + id);
        return id;
    }

    static {
        glassesUserInfo = new AntUserSessionInfo();
        phoneUserInfo = new AntUserSessionInfo();
    }

    public static void preload() {
        // A non-empty token means the session info is already loaded. Once both tokens are
        // present, repeated preload calls do no lookups.
        if (glassesUserInfo.getApdidToken() == null || glassesUserInfo.getApdidToken().isEmpty()) {
            Logger.info("AGSClientTool", "getGlassesUserSessionInfo called");
            glassesUserInfo = AGSSecurityManager.getInstance().getGlassesUserSessionInfo();
        }
        if (phoneUserInfo.getApdidToken() == null || phoneUserInfo.getApdidToken().isEmpty()) {
            Logger.info("AGSClientTool", "getAntUserSessionInfo called");
            phoneUserInfo = AGSSecurityManager.getInstance().getAntUserSessionInfo();
        }
    }
}
