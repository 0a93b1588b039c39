package com.tencent.qqmusic.qzdownloader.downloader.strategy;

import android.text.TextUtils;

import com.tencent.qqmusic.qzdownloader.downloader.DownloadResult;
import com.tencent.qqmusic.qzdownloader.module.common.DnsService;

/**
 * The ip that DNS gave for a host, with where it came from.
 */
public class HttpDnsStrategy {
    private final String host;
    private volatile String resolvedIp;
    private volatile String dnsSource;

    public HttpDnsStrategy(String host) {
        this.host = host;
    }

    public void setResolvedIp(String ip) {
        resolvedIp = ip;
    }

    public void setDnsSource(String source) {
        dnsSource = source;
    }

    /** A failed download from ip in place of host drops host's cached address. */
    public static void reportResult(String host, String ip, DownloadResult result) {
        if (result != null && !result.getStatus().isSucceed() && !TextUtils.isEmpty(host)
                && !TextUtils.equals(host, ip)) {
            DnsService.getInstance().invalidate(host);
        }
    }
}
