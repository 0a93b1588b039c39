/*
 * Aggregates request results over one status interval: one total RTTCalcData plus one RTTCalcData
 * per tag, created on first use. Every failure or merged result is applied to both the tag's entry
 * and the total. Only a change in the total's score is reported to listeners.
 */
package com.tencent.qqmusic.module.common.network.status;

import com.tencent.qqmusic.module.common.network.base.IntervalData;
import com.tencent.qqmusic.module.common.network.base.RTTCalcData;
import com.tencent.qqmusic.module.common.network.base.TimeCache;

import java.util.HashMap;
import java.util.Map;

/**
 * 某时间段内的网络请求数据汇总
 */
public class NetworkStatus extends IntervalData implements TimeCache.ITimeData {
    private static final String TAG = "NetworkStatus";
    public final Map<String, RTTCalcData> details = new HashMap<>();
    public final NetworkStatusContext statusContext;
    public final RTTCalcData total;

    public NetworkStatus(NetworkStatusContext statusContext) {
        this.statusContext = statusContext;
        total = new RTTCalcData(statusContext);
    }

    private RTTCalcData getOrCreateDetail(String tag) {
        // A null tag is stored under "NetworkStatus". It shares that bucket with any explicit tag
        // of the same string.
        if (tag == null) {
            tag = TAG;
        }
        if (details.containsKey(tag)) {
            return details.get(tag);
        }
        RTTCalcData data = new RTTCalcData(statusContext);
        details.put(tag, data);
        return data;
    }

    @Override
    public void onExpired() {

    }

    public void recordFailure(String tag) {
        getOrCreateDetail(tag).recordFailure();
        total.recordFailure();
    }

    public void merge(RTTCalcData newData, String tag) {
        // The tag's detail is merged first. Only the total is compared before and after, so a
        // score change in the detail alone is not reported.
        getOrCreateDetail(tag).merge(newData);
        int oldScore = total.score;
        total.merge(newData);
        int newScore = total.score;
        if (oldScore != newScore) {
            // Notifies through newData's context, not this status's field. recordFailure never
            // triggers this notification.
            newData.statusContext.onScoreChanged(oldScore, newScore);
        }
    }

    @Override
    public long getTime() {
        return startTime;
    }
}
