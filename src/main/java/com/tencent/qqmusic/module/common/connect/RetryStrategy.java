package com.tencent.qqmusic.module.common.connect;

import java.util.ArrayList;
import java.util.List;

/**
 * 重试策略
 */
public class RetryStrategy {

    /**
     * A single shared, mutable instance; changes to its fields are seen by every user of DEFAULT.
     */
    public static final RetryStrategy DEFAULT = createDefault();

    /**
     * 最大重试次数
     */
    public int maxRetryCount = ConnConfig.defaultRetryCount;

    /**
     * ip切换数量
     */
    public int maxSwitchCount = ConnConfig.defaultRetryCount;

    public final List<String> errorHosts = new ArrayList<>();

    // 重试之前的间隔时间
    public long retryIntervalMs = 1000;

    /** Tries on the resolved ip, then on the domain, then on extraRetryUrls in turn. */
    public int ipRetryCount = 0;
    public int domainRetryCount = 0;
    public final List<String> extraRetryUrls = new ArrayList<>();

    public static RetryStrategy createDefault() {
        return new RetryStrategy();
    }

    /**
     * With the defaults: 2 + 2 + 0 error hosts = 4.
     */
    public int getTotalRetryCount() {
        return maxRetryCount + maxSwitchCount + errorHosts.size();
    }
}
