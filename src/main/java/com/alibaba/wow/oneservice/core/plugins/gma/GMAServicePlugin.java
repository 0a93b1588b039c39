/*
 * Serves network, download and tracking requests for the GMAGroup plugin group. httpRequest and
 * downloadFile validate a JSON params object, then invoke a Mega ability through
 * MegaServiceProtocol by ability name and API. The caller's callback is wrapped in a type-specific
 * adapter whose onResult receives every response. mtopRequest and commitEvent instead look up
 * another registered plugin through OneServiceProvider and delegate to it when one is found. The
 * public constants are JSON key names; URL and PATH are the ones checked here.
 */
package com.alibaba.wow.oneservice.core.plugins.gma;

import android.text.TextUtils;

import com.alibaba.wow.oneservice.annotation.OneServiceMethod;
import com.alibaba.wow.oneservice.annotation.OneServicePlugin;
import com.alibaba.wow.oneservice.core.OneServiceCore;
import com.alibaba.wow.oneservice.core.OneServiceProvider;
import com.alibaba.wow.oneservice.core.ProtocolManager;
import com.alibaba.wow.oneservice.core.base.BaseOneServicePlugin;
import com.alibaba.wow.oneservice.core.plugins.network.NetworkPlatformPlugin;
import com.alibaba.wow.oneservice.core.plugins.ut.UTPlatformPlugin;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;
import com.alibaba.wow.oneservice.protocol.mega.MegaServiceProtocol;

import org.json.JSONObject;

@OneServicePlugin(group = "GMAGroup", name = "GMAService")
public class GMAServicePlugin extends BaseOneServicePlugin {

    private static final String TAG = "GMAServicePlugin";

    /**
     * Ability and API pairs passed to callMegaAbility: HTTPRequest with send for httpRequest, and
     * Downloader with download for downloadFile.
     */
    private static final String HTTP_REQUEST_MEGA_NAME = "HTTPRequest";

    private static final String HTTP_REQUEST_MEGA_API = "send";

    private static final String DOWNLOAD_MEGA_NAME = "Downloader";
    private static final String DOWNLOAD_MEGA_API = "download";

    public static final String URL = "url";
    public static final String METHOD = "method";
    public static final String HEADERS = "headers";
    public static final String TIMEOUT = "timeout";
    public static final String BODY = "body";
    public static final String DATATYPE = "dataType";
    public static final String DATA = "data";

    public static final String NETWORK_TYPE = "networkType";
    public static final String MD5 = "md5";
    public static final String SIZE = "size";
    public static final String PATH = "path";
    public static final String NAME = "name";
    public static final String MIN_UPDATE_INTERVAL = "minUpdateInterval";

    /**
     * Proxy obtained once at construction and shared by both Mega-backed methods.
     */
    private final MegaServiceProtocol mMegaProtocol = ProtocolManager.getProtocolProxy(MegaServiceProtocol.class);

    public GMAServicePlugin() {
    }

    @OneServiceMethod
    public void httpRequest(JSONObject params, OneServiceCallback callback) {
        // Rejects a null params, a missing or empty url, or a null callback before any work
        // starts. failBadParams receives the possibly-null callback and a message that embeds both
        // values.
        if (params == null || TextUtils.isEmpty(params.optString(URL)) || callback == null) {
            OneServiceCore.failBadParams(callback, "httpRequest params error >> " + params + " , " + callback);
            return;
        }
        try {
            MegaHttpRequestOneServiceCallback mc = new MegaHttpRequestOneServiceCallback(callback);
            // mc::onResult becomes the response listener. Each response the ability sends,
            // including status updates, passes through the adapter, which forwards at most one
            // final success or failure.
            mMegaProtocol.callMegaAbility(HTTP_REQUEST_MEGA_NAME, HTTP_REQUEST_MEGA_API, params, mc::onResult);
        } catch (Exception e) {
            // Catches only failures thrown while starting the call, and reports them as a plugin
            // error.
            OneServiceCore.failPluginError(callback, "httpRequest error >> " + e);
        }
    }

    @OneServiceMethod
    public void downloadFile(JSONObject params, OneServiceCallback callback) {
        // Both path and url must be non-empty. For example, params {"url":"u"} with no path is
        // rejected here.
        if (params == null || TextUtils.isEmpty(params.optString(PATH)) || TextUtils.isEmpty(params.optString(URL))
                || callback == null) {
            OneServiceCore.failBadParams(callback, "downloadFile params error >> " + params + " , " + callback);
            return;
        }
        try {
            MegaDownloadOneServiceCallback mc = new MegaDownloadOneServiceCallback(callback);
            mMegaProtocol.callMegaAbility(DOWNLOAD_MEGA_NAME, DOWNLOAD_MEGA_API, params, mc::onResult);
        } catch (Exception e) {
            OneServiceCore.failPluginError(callback, "downloadFile error >> " + e);
        }
    }

    @OneServiceMethod
    public void mtopRequest(String apiName, String apiVersion, JSONObject params,
                            JSONObject options, OneServiceCallback callback) {
        // The network plugin is looked up at call time, and all arguments are passed to it
        // unchanged. The request proceeds only if the lookup returns a plugin.
        NetworkPlatformPlugin npp = OneServiceProvider.getPlugin(NetworkPlatformPlugin.class);
        if (null != npp) {
            npp.networkService(apiName, apiVersion, params, options, callback);
        }
    }

    @OneServiceMethod
    public void commitEvent(String eventId, int eventType, String componentName, String spmAB, String spmC, JSONObject params, String spmD, OneServiceCallback callback) {
        // Uses the same lookup-then-delegate pattern with the tracking plugin, passing every
        // argument through in order.
        UTPlatformPlugin up = OneServiceProvider.getPlugin(UTPlatformPlugin.class);
        if (null != up) {
            up.commitEvent(eventId, eventType, componentName, spmAB, spmC, params, spmD, callback);
        }
    }

}
