/*
 * Gets security factors (the mini WUA) from the unified security component, which is fetched and
 * initialized lazily into a static field. miniWUA makes sure of initialization, then passes data,
 * env, appkey, api and useWua=false to getSecurityFactors and returns its map. It returns null
 * when initialization or the factor call fails. Both methods are static synchronized on the class.
 */
package com.uc.platform.base.service.encrypt;

import android.content.Context;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.middletier.IUnifiedSecurityComponent;
import com.uc.platform.base.log.PlatformLog;

import java.util.HashMap;

public class UnifiedSecurityService {
    private static final String KEY_AUTH_CODE = "authCode";
    private static final String KEY_DATA = "data";
    private static final String KEY_ENV = "env";
    private static final String KEY_APPKEY = "appkey";
    private static final String KEY_API = "api";
    private static final String KEY_USEWUA = "useWua";

    /**
     * Assigned before init is called. Once it is non-null, later calls return true without calling
     * init again.
     */
    private static IUnifiedSecurityComponent gUnifiedSecurityComp;
    private static String TAG = "AVMP-Comp";
    public static final int ENV_PRODUCT = 0;

    private synchronized static boolean initUnifiedSecurity(Context context) {
        try {
            if (gUnifiedSecurityComp != null) {
                PlatformLog.e(TAG, "UnifiedSecurity instance has been initialized");
                return true;
            }
            gUnifiedSecurityComp = SecurityGuardManager.getInstance(context).getInterface(IUnifiedSecurityComponent.class);
            HashMap<String, Object> params = new HashMap<>();
            params.put(KEY_AUTH_CODE, "");
            gUnifiedSecurityComp.init(params);
            return true;
        } catch (SecException e) {
            PlatformLog.e(TAG, "init failed with errorCode " + e.getErrorCode());
        } catch (Exception e) {
            PlatformLog.e(TAG, "unkown exception has occured");
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 返回mini的wua值
     */
    public synchronized static HashMap<String, String> miniWUA(Context context, String api, String MobileData, String appkey) {
        HashMap<String, String> result = null;
        try {
            // When the first call has set the component, the second returns true at once; its
            // result alone decides whether to continue.
            initUnifiedSecurity(context);
            if (!initUnifiedSecurity(context)) {
                return null;
            }
            HashMap<String, Object> params = new HashMap<>();
            params.put(KEY_DATA, MobileData);
            // Always requests the environment value 0 (ENV_PRODUCT).
            params.put(KEY_ENV, ENV_PRODUCT);
            params.put(KEY_APPKEY, appkey);
            params.put(KEY_API, api);
            params.put(KEY_USEWUA, false);
            result = gUnifiedSecurityComp.getSecurityFactors(params);
        } catch (SecException e) {
            PlatformLog.e(TAG, "miniWUA failed with errorCode " + e.getErrorCode());
            e.printStackTrace();
        }
        return result;
    }
}
