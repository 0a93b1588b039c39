/*
 * Maps seven bridge methods onto a UT tracking protocol. Each method passes its arguments to one
 * shared WowUTServiceProtocol proxy, first converting any JSONObject of properties to a map with
 * ConvertUtil. The class declares no fields besides that proxy, so all per-page state lives behind
 * the protocol.
 */
package com.alibaba.wow.oneservice.core.plugins.ut;

import com.alibaba.wow.oneservice.annotation.OneServiceMethod;
import com.alibaba.wow.oneservice.annotation.OneServicePlugin;
import com.alibaba.wow.oneservice.core.ProtocolManager;
import com.alibaba.wow.oneservice.core.base.BaseOneServicePlugin;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;
import com.alibaba.wow.oneservice.core.utils.ConvertUtil;
import com.alibaba.wow.oneservice.protocol.ut.WowUTServiceProtocol;

import org.json.JSONObject;

@OneServicePlugin(group = "OneService",name = "UT")
public class UTPlatformPlugin extends BaseOneServicePlugin {

    /**
     * Resolved once when the class is initialised, and shared by every instance of this plugin.
     */
    private static final WowUTServiceProtocol sUTProxy = ProtocolManager.getProtocolProxy(WowUTServiceProtocol.class);

    @OneServiceMethod
    public void commitEvent(String pageName, int eventID, String arg1, String arg2, String arg3, JSONObject properties, String spm, OneServiceCallback callback) {
        // eventID is passed through as received, so 0 arrives when the bridge had no value for it.
        sUTProxy.trackCustomEvent(pageName,eventID,arg1,arg2,arg3, ConvertUtil.jsonObjectToMap(properties),spm);
    }

    @OneServiceMethod
    public void controlCustomEvent(String pageName, String eventName, int operator, JSONObject properties, String spm, OneServiceCallback callback) {
        sUTProxy.trackEvent(pageName,eventName,operator, ConvertUtil.jsonObjectToMap(properties),spm);
    }

    @OneServiceMethod
    public void currentPageAppear(String pageName, OneServiceCallback callback) {
        // Appearing reports the page by name through trackPage. Disappearing, below, takes no name
        // and calls updatePage instead.
        sUTProxy.trackPage(pageName);
    }

    @OneServiceMethod
    public void currentPageDisappear(OneServiceCallback callback) {
        sUTProxy.updatePage();
    }

    @OneServiceMethod
    public void touchEvent(String pageName, String controlName, JSONObject properties, String spm, OneServiceCallback callback) {
        sUTProxy.trackPageEvent(pageName,controlName,ConvertUtil.jsonObjectToMap(properties),spm);
    }

    @OneServiceMethod
    public void updateCurrentPageName(String pageName, OneServiceCallback callback) {
        sUTProxy.setPageName(pageName);
    }

    @OneServiceMethod
    public void updateCurrentPageProperties(JSONObject properties, OneServiceCallback callback) {
        // Unlike the event methods, which attach properties to a single event, this hands the
        // converted map to setGlobalProperties.
        sUTProxy.setGlobalProperties(ConvertUtil.jsonObjectToMap(properties));
    }
}
