/*
 * Wraps a host BindingCallBack. Scheme, ext-info and return-url calls pass straight through.
 * Success and failure each log, then push an event on GlassStateMachine, then call the host. As a
 * result the glass UI gets the result before the host does. Subclasses reach the host callback
 * through mRealCallback.
 */
package com.alipay.glass.ui.proxy;

import com.alipay.api.callback.BindingCallBack;
import com.alipay.glass.globalstate.event.NormalEventData;
import com.alipay.glass.globalstate.model.EventState;
import com.alipay.glass.globalstate.model.GlassStateMachine;
import com.alipay.glass.log.Log;

import java.util.Map;

/**
 * Hands the binding results on to the host's callback and tells the glass UI: success and failure
 * become BIND_EVENT_SUCCESS / BIND_EVENT_FAIL on the state machine.
 */
public class BaseBindingCallbackProxy implements BindingCallBack {
    private static final String TAG = "BaseBindingCallbackProxy";
    /**
     * Must be non-null: every method calls it without a check.
     */
    protected final BindingCallBack mRealCallback;

    public BaseBindingCallbackProxy(BindingCallBack realCallback) {
        mRealCallback = realCallback;
    }

    @Override
    public void onGetBindingSchemeSuccess(String bindingScheme, String data) {
        mRealCallback.onGetBindingSchemeSuccess(bindingScheme, data);
    }

    @Override
    public void onBindingSuccess() {
        Log.i(TAG, "onBindingSuccess");
        // Pushed before the host is told, so the UI state has changed by the time the host
        // callback runs.
        GlassStateMachine.pushEvent(EventState.BIND_EVENT_SUCCESS, new NormalEventData());
        mRealCallback.onBindingSuccess();
    }

    @Override
    public void onBindingFailed(String errorCode) {
        Log.i(TAG, "onBindingFailed " + errorCode);
        NormalEventData data = new NormalEventData();
        // The code is passed on as given, null included, so the UI side can show or branch on it.
        data.setErrorCode(errorCode);
        GlassStateMachine.pushEvent(EventState.BIND_EVENT_FAIL, data);
        mRealCallback.onBindingFailed(errorCode);
    }

    @Override
    public Map<String, Object> onGetBindExtInfo(Map<String, Object> extInfo, String action) {
        // The host's map is returned as is; this proxy neither reads nor changes it.
        return mRealCallback.onGetBindExtInfo(extInfo, action);
    }

    @Override
    public String getReturnUrl() {
        return mRealCallback.getReturnUrl();
    }
}
