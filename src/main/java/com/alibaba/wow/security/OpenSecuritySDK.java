/*
 * Fetches a device token from the open security guard's UMID component, initializing the guard and
 * that component once per process on first use. getUmid calls initUmidLazy first, and both pass
 * the environment code from transferEnv (TEST gives 2, ONLINE gives 0, anything else 1). If
 * fetching the token throws, the utdid from WowApp is returned instead.
 */
package com.alibaba.wow.security;

import android.util.Log;

import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wow.baseutil.app.IAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;

import java.util.concurrent.atomic.AtomicBoolean;

class OpenSecuritySDK {

    /**
     * Set to true by the first initUmidLazy call even when the initialization that follows throws,
     * so a failed init is not retried in this process.
     */
    private static final AtomicBoolean umidInit = new AtomicBoolean(false);

    public static String getUmid() {
        initUmidLazy();
        try {
            return SecurityGuardManager.getInstance(WowApp.getApplication())
                    .getUMIDComp()
                    .getSecurityToken(transferEnv());
        } catch (Exception e) {
            Log.e("OpenSecuritySDK", "getUmid failed", e);
            return WowApp.getUtdid();
        }
    }

    static void initUmidLazy() {
        if (umidInit.compareAndSet(false, true)) {
            try {
                SecurityGuardManager.getInitializer().initialize(WowApp.getApplication());
                SecurityGuardManager.getInstance(WowApp.getApplication())
                        .getUMIDComp()
                        .initUMIDSync(transferEnv());
            } catch (Exception e) {
                Log.e("OpenSecuritySDK", "initialize failed", e);
            }
        }
    }

    private static int transferEnv() {
        if (WowApp.getEnvMode() == IAppInfo.EnvMode.TEST) {
            return 2;
        }
        return WowApp.getEnvMode() == IAppInfo.EnvMode.ONLINE ? 0 : 1;
    }
}
