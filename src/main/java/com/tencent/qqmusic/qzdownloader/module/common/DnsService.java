package com.tencent.qqmusic.qzdownloader.module.common;

import android.text.TextUtils;

import com.tencent.qqmusic.module.common.network.schedule.DomainInfo;

import java.net.InetAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Resolves hosts for the downloader and keeps each answer (the ip in DomainInfo.domain) for five
 * minutes, or until invalidate.
 */
public class DnsService {
    private static final long TTL_MS = 5 * 60 * 1000;
    private static final DnsService INSTANCE = new DnsService();
    private final Map<String, DomainInfo> cache = new ConcurrentHashMap<>();

    public static DnsService getInstance() {
        return INSTANCE;
    }

    /** The ip of host, or null when it does not resolve. */
    public DomainInfo getDomainInfo(String host) {
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        DomainInfo info = cache.get(host);
        if (info != null && System.currentTimeMillis() - info.createTime < TTL_MS) {
            return info;
        }
        try {
            info = new DomainInfo(InetAddress.getByName(host).getHostAddress()).source("local");
        } catch (Exception e) {
            cache.remove(host);
            return null;
        }
        cache.put(host, info);
        return info;
    }

    public void invalidate(String host) {
        if (host != null) {
            cache.remove(host);
        }
    }
}
