/*
 * Adds up round-trip-time totals and success and failure counters, and keeps a score field beside
 * them. recordFailure and merge change the counters and then run ScoreStrategy.calculate on this
 * object, which also carries the shared NetworkStatusContext. addUpload and addDownload only add
 * to the totals and do not run the scoring step.
 */
package com.tencent.qqmusic.module.common.network.base;

import com.tencent.qqmusic.module.common.network.status.NetworkScore;
import com.tencent.qqmusic.module.common.network.status.NetworkStatusContext;
import com.tencent.qqmusic.module.common.network.status.ScoreStrategy;

public class RTTCalcData {
    public long upTotalRtt;
    public long upTotalCount;

    public long downTotalRtt;
    public long downTotalCount;
    public int successCount;
    public int failCount;
    public int consecutiveFailCount;

    public final NetworkStatusContext statusContext;

    /**
     * Starts at 0; ScoreStrategy.calculate runs after every failure or merge.
     */
    @NetworkScore
    public int score;

    public RTTCalcData(NetworkStatusContext statusContext) {
        upTotalRtt = 0;
        upTotalCount = 0;
        downTotalRtt = 0;
        downTotalCount = 0;
        successCount = 0;
        failCount = 0;
        consecutiveFailCount = 0;
        score = 0;
        this.statusContext = statusContext;
    }

    private void updateScore() {
        ScoreStrategy.calculate(this);
    }

    public void recordFailure() {
        ++failCount;
        ++consecutiveFailCount;
        updateScore();
    }

    /**
     * rtt is a summed total and count is the number of samples in it, so averages come from
     * dividing one by the other.
     */
    public void addUpload(long rtt, long count) {
        upTotalRtt += rtt;
        upTotalCount += count;
    }

    public void addDownload(long rtt, long count) {
        downTotalRtt += rtt;
        downTotalCount += count;
    }

    /**
     * Integer division truncates: a total of 250 over 3 samples gives 83. With no samples it
     * returns 0 instead of dividing by zero.
     */
    public long getAverageDownRtt() {
        return downTotalCount > 0 ? downTotalRtt / downTotalCount : 0;
    }

    /**
     * The incoming totals are added, but the merge counts as exactly one success whatever the
     * other object's counters say, and it resets the failure streak.
     */
    public void merge(RTTCalcData data) {
        addUpload(data.upTotalRtt, data.upTotalCount);
        addDownload(data.downTotalRtt, data.downTotalCount);
        ++successCount;
        consecutiveFailCount = 0;
        updateScore();
    }

    @Override
    public String toString() {
        // Averages are truncated the same way as in getAverageDownRtt.
        return "[up:" + (upTotalCount > 0 ? (upTotalRtt / upTotalCount) : 0) + "]" + "["
                + "down:" + (downTotalCount > 0 ? (downTotalRtt / downTotalCount) : 0) + "]" + "["
                + "sc:" + successCount + "]" + "["
                + "fc:" + failCount + "]" + "["
                + "pf:" + consecutiveFailCount + "]"
                + "[score:" + ScoreStrategy.toLabel(score) + "]";
    }
}
