/*
 * Android context that takes the current Activity from WowApp and does nothing else: the URL is
 * always an empty string, and events and reload requests are dropped.
 */
package com.alibaba.wow.oneservice.core.context;

import android.app.Activity;

import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.oneservice.core.base.AbsOneServiceBaseContext;

import org.json.JSONObject;

public class OneServiceBridgeAndroidContext extends AbsOneServiceBaseContext {
    
    @Override
    public Activity getCurrentActivity() {
        return WowApp.getCurrentActivity();
    }

    @Override
    public String getCurrentUrl() {
        return "";
    }

    @Override
    public void emitter(String event, JSONObject parameters) {
        
    }

    @Override
    public void reload() {
        
    }
}
