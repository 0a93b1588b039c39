/*
 * Turns an RTTCalcData's counters into a score from -2 to 2, writes it back into the data and
 * returns it. toLabel gives the name for each score.
 */
package com.tencent.qqmusic.module.common.network.status;

import com.tencent.qqmusic.module.common.network.base.RTTCalcData;

public final class ScoreStrategy {

    /**
     * 根据一段时间的网络数据计算评分
     * 没有错误时：有请求且速度达到1k，认为是最好，否则是良
     * 有错误时：连续超时超过10次是最差，错误不多于请求且没有连续超时是不稳定，其它是差
     */
    public static int calculate(RTTCalcData data) {
        int score;
        if (data.failCount == 0) {
            // With no failures and at least one success, the result is 2 if getAverageDownRtt() is
            // at least 1024, for example 3 successes averaging 2048. With no successes the result
            // is 1.
            if (data.successCount != 0 && data.getAverageDownRtt() >= 1024L) {
                // 有请求 & 达到1K，认为是最好
                score = 2; // BEST
            } else {
                score = 1; // GREAT
            }
        } else {
            // The checks run in order. failCount 12 with consecutiveFailCount 11 gives -2.
            // failCount 2, successCount 5, consecutive 0 gives 0; the same with consecutive 1
            // gives -1; failCount 6 against successCount 5 gives -1.
            if (data.consecutiveFailCount > 10) {
                // 连续超时超过10次，认为是最差
                score = -2; // DISABLED
            } else if (data.failCount > data.successCount || data.consecutiveFailCount > 0) {
                // 存在错误，是差
                score = -1; // POOR
            } else {
                score = 0; // INSTABILITY
            }
        }
        data.score = score;
        return score;
    }

    public static String toLabel(@NetworkScore int score) {
        switch (score) {
            case 2:
                return "BEST";
            case 1:
                return "GREAT";
            case 0:
                return "INSTABILITY";
            case -1:
                return "POOR";
            case -2:
                return "DISABLED";
            default:
                // Returned for any value outside -2 to 2.
                return "UNKNOW";
        }
    }

}
