package com.tencent.qqmusic.qplayer.core.speedtest;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.module.common.connect.RequestMsg;
import com.tencent.qqmusicsdk.sdklog.SDKLog;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Vector;

/**
 * Speed test of the song CDN hosts. Hosts are ordered by their time bucket ({@link SpeedTestConfig});
 * while "self-built first" is on, hosts in the same bucket keep the configured order, so the first
 * configured host wins ties; otherwise the measured time decides.
 */
public class SongSpeedTest extends SpeedTest {

    private final List<Integer> bucketLimits;
    private volatile boolean selfBuildFirst = true;
    /** The best host when the order was last computed. */
    private volatile String lastBestDns;

    public SongSpeedTest(@NonNull Vector<String> baseUrls, @NonNull Vector<String> urls,
                         @NonNull Bundle extras, @Nullable SpeedTestResultUpdateListener listener, String dirName) {
        super(baseUrls, urls, extras, listener, dirName);
        bucketLimits = createConfig().bucketLimits;
    }

    public SongSpeedTest(@NonNull Vector<String> baseUrls, @NonNull Vector<String> urls, @NonNull long[] timecast,
                         @NonNull Bundle extras, @Nullable SpeedTestResultUpdateListener listener, String dirName) {
        super(baseUrls, urls, timecast, extras, listener, dirName);
        bucketLimits = createConfig().bucketLimits;
    }

    @Override
    protected RequestMsg buildRequest(SpeedTestBean speedTestBean) {
        return new RequestMsg(speedTestBean.fileUrl);
    }

    private List<Integer> limits() {
        // The super constructor may sort before bucketLimits is assigned.
        return bucketLimits != null ? bucketLimits : createConfig().bucketLimits;
    }

    @Override
    protected void refreshSortedResults() {
        synchronized (lock) {
            if (selfBuildFirst || bucketLimits == null) {
                final List<Integer> limits = limits();
                Collections.sort(speedTestBeans, new Comparator<SpeedTestBean>() {
                    @Override
                    public int compare(SpeedTestBean a, SpeedTestBean b) {
                        int bucketA = a.timeCost < UNAVAILABLE_TIME ? findBucketIndex(limits, a.timeCost) : Integer.MAX_VALUE;
                        int bucketB = b.timeCost < UNAVAILABLE_TIME ? findBucketIndex(limits, b.timeCost) : Integer.MAX_VALUE;
                        if (bucketA != bucketB) {
                            return bucketA < bucketB ? -1 : 1;
                        }
                        if (bucketA == Integer.MAX_VALUE) {
                            return Long.compare(a.timeCost, b.timeCost);
                        }
                        return Integer.compare(a.originalSort, b.originalSort);
                    }
                });
            }
            if (!speedTestBeans.isEmpty()) {
                lastBestDns = speedTestBeans.get(0).dns;
            }
        }
    }

    public void setSelfBuildFirst(boolean enabled) {
        synchronized (lock) {
            if (selfBuildFirst == enabled) {
                return;
            }
            selfBuildFirst = enabled;
            if (!enabled) {
                Collections.sort(speedTestBeans);
            }
            refreshSortedResults();
            SDKLog.info(TAG, "setSelfBuildFirst " + enabled + ", best: " + lastBestDns);
        }
    }

    /** True when the host in use is no longer the best one, so the player should pick the CDN again. */
    public boolean shouldRefreshCdn() {
        synchronized (lock) {
            if (speedTestBeans.isEmpty() || resultIndex < 0 || resultIndex >= speedTestBeans.size()) {
                return false;
            }
            return resultIndex != 0 || !speedTestBeans.get(0).dns.equals(lastBestDns);
        }
    }

    /** Uses the first https host from now on; does nothing when there is none. */
    public void switchToHttps() {
        synchronized (lock) {
            for (int i = 0; i < speedTestBeans.size(); i++) {
                if (speedTestBeans.get(i).isHttps) {
                    resultIndex = i;
                    SDKLog.info(TAG, "switchToHttps: " + speedTestBeans.get(i).dns);
                    return;
                }
            }
        }
    }
}
