/*
 * Handles JSON requests arriving from the gate. Each request names an action, and only the device
 * activation action does work: it forwards the whole request to the APDID module of the trusted
 * terminal manager. That path needs the Context from the plugin passed to initialize, so
 * initialize must run before a device activation request arrives. The reply is a JSON object that
 * echoes the action with a data string.
 */
package com.ant.blueshield.impl;

import android.content.Context;
import android.text.TextUtils;

import com.alipay.blueshield.IAPDIDModule;
import com.alipay.blueshield.TrustedTerminalManager;
import com.ant.blueshield.BlueShieldException;
import com.ant.blueshield.framework.IPlugin;
import com.ant.blueshield.gate.IGateLinkModule;

import org.json.JSONObject;

public class GateLinkModule implements IGateLinkModule {

    private IPlugin plugin;

    @Override
    public void initGate(IDeviceLinkCallback callback) {

    }

    @Override
    public void registerDeviceLinkCallback(IDeviceLinkCallback callback) {

    }

    @Override
    public String onGateDataReceived(String reqData) {
        JSONObject resultRet;
        try {
            // Empty input returns "{}" with no action field.
            if (TextUtils.isEmpty(reqData)) {
                resultRet = new JSONObject();
                return resultRet.toString();
            }
            JSONObject reqJsonObj  = new JSONObject(reqData);

            // getString throws when the action field is missing, and the catch below then turns
            // any such failure into "{}".
            String action = reqJsonObj.getString("action");

            String data = "";
            // Any other action still gets a reply with an empty data string, e.g.
            // {"action":"x","data":""}.
            if (GateLinkAction.SYNC_CONFIG.toString().equals(action)) {
                // config sync returns no data
            } else if (GateLinkAction.DEVICE_ACTIVE.toString().equals(action)){
                Context context = plugin.getContext();
                data = fetchRemoteData(context, reqJsonObj);
            }

            resultRet = new JSONObject();
            resultRet.put("action", action);
            resultRet.put("data",  data);
        } catch (Throwable e) {
            resultRet = new JSONObject();
        }
        return resultRet.toString();
    }

    private String fetchRemoteData(Context context, JSONObject reqJsonObj) {
        TrustedTerminalManager manager = TrustedTerminalManager.getInstance(context, "nearx_bs");
        IAPDIDModule bsModule = (IAPDIDModule) manager.getModule(IAPDIDModule.class);
        String data = "";
        try {
            data = bsModule.updateRemoteData(reqJsonObj);
        } catch (Exception e) {
            // failures yield an empty result
        }
        return data;
    }

    @Override
    public int finitialize() {
        return 0;
    }

    @Override
    public void init() throws BlueShieldException {

    }

    @Override
    public int initialize(IPlugin plugin) {
        this.plugin = plugin;
        return 0;
    }
}
