/*
 * Exposes logging to service callers. Each level method passes its tag and message unchanged to a
 * shared log protocol proxy, and enableLog switches logging through the same proxy. upload sends
 * content through TLogUploader and turns its result into callback success or failure.
 */
package com.alibaba.wow.oneservice.core.plugins.log;

import com.alibaba.wow.oneservice.annotation.OneServiceMethod;
import com.alibaba.wow.oneservice.annotation.OneServicePlugin;
import com.alibaba.wow.oneservice.core.ProtocolManager;
import com.alibaba.wow.oneservice.core.base.BaseOneServicePlugin;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;
import com.alibaba.wow.oneservice.protocol.log.WowLogServiceProtocol;
import com.alibaba.wow.push.tlog.TLogUploader;

@SuppressWarnings({"unused", "WeakerAccess"})
@OneServicePlugin(group = "OneService", name = "Log")
public class LogPlatformPlugin extends BaseOneServicePlugin {

    // Static and looked up once at class load, so every plugin instance writes through the same
    // proxy.
    private static final WowLogServiceProtocol sLogProxy = ProtocolManager.getProtocolProxy(WowLogServiceProtocol.class);

    @OneServiceMethod
    public void enableLog(boolean aFlag) {
        sLogProxy.enableLog(aFlag);
    }

    @OneServiceMethod
    public void logD(String aTag, String aMessage) {
        sLogProxy.logDebug(aTag, aMessage);
    }

    @OneServiceMethod
    public void logE(String aTag, String aMessage) {
        sLogProxy.logError(aTag, aMessage);
    }

    @OneServiceMethod
    public void logI(String aTag, String aMessage) {
        sLogProxy.logInfo(aTag, aMessage);
    }

    @OneServiceMethod
    public void logV(String aTag, String aMessage) {
        sLogProxy.logVerbose(aTag, aMessage);
    }

    @OneServiceMethod
    public void logW(String aTag, String aMessage) {
        sLogProxy.logWarn(aTag, aMessage);
    }

    @OneServiceMethod
    public void upload(String aTitle, String aContent, OneServiceCallback aCallback) {
        // The result listener runs when the upload finishes. The callback is answered only from
        // there, not before this method returns.
        TLogUploader.upload(aTitle, aContent, new TLogUploader.Result() {
            @Override
            public void onFailed(String errCode, String errMsg) {
                // The uploader's own code and message are passed through, with an empty third
                // argument.
                aCallback.failed(errCode, errMsg, "");
            }

            @Override
            public void onSuccess(String uploadId) {
                // The upload id is dropped, and success is reported with no payload.
                aCallback.success();
            }
        });
    }

}
