/*
 * Registers the transport operations as service methods under group "TransportGroup" and name
 * "Transport". Each of the eight methods passes its single argument and callback straight to one
 * TransportPluginKtProxy, with no checks or state of its own. The cancel and status-query methods
 * take a tag string, and the upload, resumable transfer and httpDownload methods take a JSON
 * object.
 */
package com.alibaba.wow.transport.plugin;

import com.alibaba.wow.oneservice.annotation.OneServiceMethod;
import com.alibaba.wow.oneservice.annotation.OneServicePlugin;
import com.alibaba.wow.oneservice.core.base.BaseOneServicePlugin;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;

import org.json.JSONObject;

@OneServicePlugin(group = "TransportGroup", name = "Transport")
public class TransportOneServicePlugin extends BaseOneServicePlugin {
    /**
     * Created once with the plugin. A tag given to a cancel or status method goes to the same
     * instance that received the matching start call.
     */
    private final TransportPluginKtProxy proxy = new TransportPluginKtProxy();

    @OneServiceMethod
    public void cancelOssResumeDownload(String ossTag, OneServiceCallback callback) {
        proxy.cancelOssResumeDownload(ossTag, callback);
    }

    @OneServiceMethod
    public void cancelOssResumeUpload(String ossTag, OneServiceCallback callback) {
        proxy.cancelOssResumeUpload(ossTag, callback);
    }

    @OneServiceMethod
    public void httpDownload(JSONObject params, OneServiceCallback callback) {
        proxy.httpDownload(params, callback);
    }

    @OneServiceMethod
    public void isOssResumeDownloading(String ossTag, OneServiceCallback callback) {
        proxy.isOssResumeDownloading(ossTag, callback);
    }

    @OneServiceMethod
    public void isOssResumeUploading(String ossTag, OneServiceCallback callback) {
        proxy.isOssResumeUploading(ossTag, callback);
    }

    @OneServiceMethod
    public void ossResumeDownload(JSONObject args, OneServiceCallback callback) {
        proxy.ossResumeDownload(args, callback);
    }

    @OneServiceMethod
    public void ossResumeUpload(JSONObject args, OneServiceCallback callback) {
        proxy.ossResumeUpload(args, callback);
    }

    @OneServiceMethod
    public void ossUpload(JSONObject params, OneServiceCallback callback) {
        proxy.ossUpload(params, callback);
    }
}
