/*
 * Binds the one-service context to a WindVane web page: events go to a WindVaneEventEmitter, the
 * current URL comes from the web view, and reload refreshes that view. registerEventEntry must
 * reach the emitter before events are fired; until then the emitter only queues them. onDestroy
 * tears down the emitter and drops the view and context, after which events are ignored, the URL
 * is null and reload does nothing.
 */
package com.alibaba.wow.oneservice.core.js;

import android.app.Activity;
import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.webview.IWVWebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.wow.oneservice.core.ProtocolManager;
import com.alibaba.wow.oneservice.core.base.AbsOneServiceBaseContext;
import com.alibaba.wow.oneservice.core.utils.OneServiceLogUtils;
import com.alibaba.wow.oneservice.protocol.app.WowAppServiceProtocol;

import org.json.JSONObject;

/**
 * 封装 H5 容器 Context
 */
public class OneServiceBridgeJsContext extends AbsOneServiceBaseContext {

    private WindVaneEventEmitter windVaneEventEmitter;

    private Context context;
    private IWVWebView webView;

    public OneServiceBridgeJsContext(WindVaneEventEmitter windVaneEventEmitter, IWVWebView webView, Context context) {
        this.windVaneEventEmitter = windVaneEventEmitter;
        this.webView = webView;
        this.context = context;
    }

    @Override
    public void emitter(String eventName, JSONObject args) {
        OneServiceLogUtils.logDebug(TAG, "emitter: event:" + eventName + " args:" + args);
        if (windVaneEventEmitter != null) {
            // The org.json object becomes a fastjson object by a round trip through its string
            // form, since the emitter takes the fastjson type.
            windVaneEventEmitter.emitter(eventName, JSON.parseObject(args.toString()));
        }
    }

    @Override
    public Activity getCurrentActivity() {
        // The activity comes from the app-wide protocol proxy, not from the stored context or
        // view.
        WowAppServiceProtocol protocol = ProtocolManager.getProtocolProxy(WowAppServiceProtocol.class);
        return protocol.getCurrentActivity();
    }

    @Override
    public String getCurrentUrl() {
        if (webView == null) {
            return null;
        }
        return webView.getUrl();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (windVaneEventEmitter != null) {
            // Destroying clears the emitter's queue and its registered context before the
            // reference is dropped.
            windVaneEventEmitter.destroy();
            windVaneEventEmitter = null;
        }
        context = null;
        webView = null;
    }

    public void registerEventEntry(WVCallBackContext callBackContext) {
        if (windVaneEventEmitter != null) {
            windVaneEventEmitter.registerEventEntry(callBackContext);
        }
    }

    @Override
    public void reload() {
        if (webView != null) {
            // The refresh is posted to the view's message queue; webView is checked again inside
            // the task because onDestroy may run before the posted task does.
            webView.getView().post(() -> {
                if (webView != null) {
                    webView.refresh();
                }
            });
        }
    }
}
