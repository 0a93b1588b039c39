/*
 * Holds one endpoint as two addresses: a WNS address and an HTTPS address. Scheme prefixes are
 * added to them once, at construction, and the object also carries an enabled flag and a retry
 * count that chained setters change. The final request address is never stored. getHttpUrl and
 * buildUrl pass this object and a host type to Cyclone's URL converter each time they are called.
 */
package com.tencent.qqmusiccommon.appconfig;

import android.text.TextUtils;

import com.tencent.qqmusic.module.common.http.HttpUtil;
import com.lordaren.cyclone.Cyclone;

public final class Cgi {
    private final String wnsUrl;
    private final String httpsUrl;
    private boolean enabled = true;
    private int retryCount = 5;

    public Cgi(String wnsUrl, String httpsUrl, boolean isForward) {
        boolean hasWnsValue = !TextUtils.isEmpty(wnsUrl);
        if (hasWnsValue) {
            this.wnsUrl = isForward ? (CgiUtil.HTTP_PREFIX + wnsUrl) : wnsUrl;
        } else {
            this.wnsUrl = "";
        }
        if (!TextUtils.isEmpty(httpsUrl)) {
            this.httpsUrl = isForward ? (hasWnsValue || !HttpUtil.isHttpUrl(httpsUrl))
                    ? (CgiUtil.HTTPS_PREFIX + httpsUrl) : httpsUrl
                    : httpsUrl;
        } else {
            this.httpsUrl = "";
        }
    }

    public Cgi(String wnsUrl, String httpsUrl) {
        this(wnsUrl, httpsUrl, true);
    }

    public Cgi(String httpsUrl) {
        this("", httpsUrl);
    }

    /**
     * Only the HTTPS address and the flag are checked, so an object with only a WNS address is
     * never valid.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(httpsUrl) && enabled;
    }

    /**
     * 获取原始地址，不追加域名
     */
    public String getHttpsUrl() {
        return httpsUrl;
    }

    /**
     * The host type is read from the persisted preference on every call, so the result follows
     * later setHostType calls without rebuilding this object.
     */
    public String getHttpUrl() {
        return buildUrl(CgiUtil.getHostType());
    }

    public String buildUrl(int hostType) {
        return Cyclone.controller.urlConvertController.convertUrl(this, hostType);
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getWnsUrl() {
        return wnsUrl;
    }

    public Cgi setRetryCount(int retryCount) {
        this.retryCount = retryCount;
        return this;
    }

    public Cgi setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    /**
     * Goes through getHttpUrl, so printing the object runs the URL converter.
     */
    @Override
    public String toString() {
        return "{wns=" + getWnsUrl() +
                " http=" + getHttpUrl() + "}";
    }
}
