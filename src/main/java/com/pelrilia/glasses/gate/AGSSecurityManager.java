/*
 * Lazily builds one process-wide security entry point. It stores the Context given to initAPSE and
 * passes that Context to PhoneApdidManager each time a session is requested. The phone and glasses
 * getters differ only in which session they ask for. Before initAPSE runs, the Context passed on
 * is null.
 */
package com.pelrilia.glasses.gate;

import android.content.Context;

import com.pelrilia.glasses.framework.log.Logger;
import com.pelrilia.glasses.gate.apdid.impl.PhoneApdidManager;
import com.pelrilia.glasses.gate.apdid.model.AntUserSessionInfo;

/**
 * Entry of the glasses security layer (APSE): hands out the phone and glasses account sessions
 * that PhoneApdidManager holds.
 */
public class AGSSecurityManager {
    private static final String TAG = "AGSSecurityManager";
    private static volatile AGSSecurityManager instance;
    private Context context;

    public static AGSSecurityManager getInstance() {
        if (instance == null) {
            synchronized (AGSSecurityManager.class) {
                if (instance == null) {
                    instance = new AGSSecurityManager();
                }
            }
        }
        return instance;
    }

    public void initAPSE(Context context) {
        this.context = context;
        Logger.info(TAG, "initAPSE");
    }

    public AntUserSessionInfo getAntUserSessionInfo() {
        return PhoneApdidManager.getInstance(context).getPhoneUserSessionInfo();
    }

    public AntUserSessionInfo getGlassesUserSessionInfo() {
        return PhoneApdidManager.getInstance(context).getGlassesUserSessionInfo();
    }
}
