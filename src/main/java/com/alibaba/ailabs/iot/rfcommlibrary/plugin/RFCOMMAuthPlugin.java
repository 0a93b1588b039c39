/*
 * Authentication plugin for the RFCOMM layer: authenticate only stores the parameters and
 * listener, and the exchange itself runs in start. The layer calls start after binding, once the
 * link is connected. Binding routes the layer's incoming data to the shared response dispatcher
 * that the auth proxy is built on.
 */
package com.alibaba.ailabs.iot.rfcommlibrary.plugin;

import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;
import com.alibaba.ailabs.iot.aisbase.channel.ITransmissionLayer;
import com.alibaba.ailabs.iot.aisbase.dispatcher.CommandResponseDispatcher;
import com.alibaba.ailabs.iot.aisbase.exception.UnsupportedLayerException;
import com.alibaba.ailabs.iot.aisbase.plugin.auth.AuthPluginBusinessProxy;
import com.alibaba.ailabs.iot.aisbase.plugin.auth.IAuthPlugin;
import com.alibaba.wow.baseutil.utils.LogUtils;

public class RFCOMMAuthPlugin extends BluetoothRFCOMMPluginBase implements IAuthPlugin {
    private static final String TAG = "ALGDeviceService.GMA.Connect.Auth" + RFCOMMAuthPlugin.class.getSimpleName();
    private AuthPluginBusinessProxy businessProxy;
    private byte[] authParams = null;
    private String authString = null;
    private IActionListener<byte[]> authListener;

    @Override
    public void setRetryCount(int count) {
    }


    @Override
    public void release() {
        super.release();
    }

    /**
     * A null listener is replaced by one that only logs the outcome, so start has a listener to
     * pass on as long as authenticate ran first.
     */
    @Override
    public void authenticate(byte[] authParams, String authString, IActionListener<byte[]> listener) {
        LogUtils.i(TAG, "setAuthParams: listener " + (listener == null));
        this.authParams = authParams;
        this.authString = authString;
        this.authListener = listener == null ? new IActionListener<byte[]>() {
            @Override
            public void onSuccess(byte[] data) {
                LogUtils.i(TAG, "Auth success, default auth listener");
            }

            @Override
            public void onFailure(int code, String msg) {
                LogUtils.d(TAG, "Auth failed, errorCode: " + code + ", errorDesc: " + msg);
            }
        } : listener;
    }

    @Override
    public void reset() {
    }


    /**
     * Each start builds a new proxy on the shared dispatcher and begins auth with whatever values
     * were last stored; without an earlier authenticate call, the params, string and listener are
     * all null.
     */
    @Override
    public void start() {
        CommandResponseDispatcher dispatcher = layer.getResponseDispatcher("EB3E0AF3-57F4-4789-AB55-86508580296A");
        this.businessProxy = new AuthPluginBusinessProxy(dispatcher, this.layer);
        businessProxy.startAuth(this, this.authParams, this.authString, this.authListener);
    }


    /**
     * Points the layer's received data at the dispatcher; every plugin here asks for the same key,
     * so each one sets the same dispatcher instance.
     */
    @Override
    public void setTransmissionLayer(ITransmissionLayer layer) throws UnsupportedLayerException {
        super.setTransmissionLayer(layer);
        LogUtils.d(TAG, "init...");
        CommandResponseDispatcher dispatcher = layer.getResponseDispatcher("EB3E0AF3-57F4-4789-AB55-86508580296A");
        this.layer.setDataReceivedCallback(dispatcher);
    }

}
