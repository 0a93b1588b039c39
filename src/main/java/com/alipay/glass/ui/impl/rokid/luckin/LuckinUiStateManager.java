/*
 * Keeps the flag for whether the coffee order notice countdown is running and, on glasses that
 * cannot reach the network themselves, forwards it to the phone. getInstance lazily builds one
 * shared manager with double-checked locking. setNoticeCountdownRunning first stores the flag
 * through CoffeeHelper. It then reads the SDK's meta info and host callback, and sends a device
 * link message only when both exist and the device is a glass without network support.
 */
package com.alipay.glass.ui.impl.rokid.luckin;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.alipay.android.glassapi.DeviceRequireData;
import com.alipay.api.AlipayGlassSdk;
import com.alipay.api.callback.GlassSDKCallback;
import com.alipay.coffee.mgr.CoffeeHelper;
import com.alipay.glass.GlassSDKImpl;
import com.alipay.glass.metainfo.GlassMetaInfo;

/**
 * UI state of the coffee pages that the SDK must know: whether the order notice countdown runs.
 * Glasses without their own network also tell the phone ("updateCoffeeNoticeStatus").
 */
public class LuckinUiStateManager {
    /**
     * Volatile so that a thread skipping the lock in getInstance never sees a half-built manager.
     */
    private static volatile LuckinUiStateManager instance;
    private final Context context;

    private LuckinUiStateManager(Context context) {
        this.context = context;
    }

    public static LuckinUiStateManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LuckinUiStateManager.class) {
                if (instance == null) {
                    // Holds the application context, not the caller's, so the singleton does not
                    // keep an Activity alive; contexts passed in later calls are ignored.
                    instance = new LuckinUiStateManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public void setNoticeCountdownRunning(boolean running) {
        CoffeeHelper.setNoticeCountdownRunning(running);
        GlassSDKImpl impl = AlipayGlassSdk.getInstance(context).getGlassSDKImpl();
        GlassMetaInfo metaInfo = impl.getMetaInfo();
        GlassSDKCallback callback = impl.getGlassCallback();
        // The local flag is stored before this check, so it is updated even when nothing is sent:
        // no meta info, no callback, not a glass, or a glass with its own network.
        if (metaInfo == null || callback == null || !metaInfo.isGlass() || metaInfo.isGlassSupportNetwork()) {
            return;
        }
        JSONObject params = new JSONObject();
        params.put("noticeStatus", running);
        JSONObject action = new JSONObject();
        action.put("action", "updateCoffeeNoticeStatus");
        // params goes in as a string, so the receiver parses twice, e.g.
        // {"action":"updateCoffeeNoticeStatus","params":"{\"noticeStatus\":true}"}.
        action.put("params", params.toJSONString());
        callback.sendDeviceLink(new DeviceRequireData("PaySDK", action.toJSONString()));
    }
}
