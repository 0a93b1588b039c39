/*
 * Collects send and drop counters from the send path and turns them, at most once per second, into
 * a score from 0 to 100 and one of four ratings. Producers call onSendSuccess, onSendFailed,
 * onFrameDropped, onFrameProcessed and setQueueSize. evaluateQuality reads these values, subtracts
 * points for queue depth, latency, loss and recent drop rate, and caches the rating. The drop rate
 * is computed only during evaluateQuality; the congestion checks and getDropRate read that stored
 * value.
 */
package evnotec.network;

import com.alibaba.wow.baseutil.utils.LogUtils;

/**
 * ✅ 网络质量监控器 (Network Quality Monitor)
 * 
 * 多维度扣分体系 (基础分100分):
 * 1. 队列深度: 最多扣25分
 * 2. 平均延迟: 最多扣25分
 * 3. 丢包率:   最多扣15分
 * 4. 丢帧率:   最多扣35分
 * 
 * 评级标准: EXCELLENT[80-100] > GOOD[60-80) > POOR[40-60) > VERY_POOR[0-40)
 */
public class NetworkQualityMonitor {
    private static final String TAG = "Publisher_NetQuality";
    
    // ========== 队列深度阈值 (帧数) ==========
    private static final int QUEUE_LOW_THRESHOLD = 5;      // 队列≤5: 优秀
    private static final int QUEUE_MID_THRESHOLD = 15;     // 队列5-15: 良好
    private static final int QUEUE_HIGH_THRESHOLD = 30;    // 队列15-30: 较差
    
    // ========== 延迟阈值 (毫秒) ==========
    private static final long LATENCY_LOW_MS = 50;         // 延迟≤50ms: 优秀
    private static final long LATENCY_MID_MS = 150;        // 延迟50-150ms: 良好
    private static final long LATENCY_HIGH_MS = 300;       // 延迟150-300ms: 较差
    
    // ========== 丢帧率阈值 (小数) ==========
    private static final float LOSS_LOW = 0.05f;
    private static final float LOSS_MID = 0.20f;
    private static final float LOSS_HIGH = 0.50f;
    
    // ========== 评估间隔 ==========
    private static final long REEVALUATE_INTERVAL_MS = 1000; // 每1秒评估一次
    
    // ========== 统计字段 ==========
    private volatile int queueSize = 0;           // 当前队列大小
    private volatile long lastSendTime = 0;       // 上次成功发送时间
    private volatile long totalSent = 0;          // 总成功发送帧数
    private volatile long totalFailed = 0;        // 总失败帧数
    private volatile long latencyAvg = 0;         // 平均延迟 (毫秒)
    private volatile long droppedCount = 0;       // 累计丢帧数
    private volatile long processedCount = 0;     // 累计处理帧数
    /**
     * Snapshots advanced by computeDropRate, so each drop rate covers only the frames since the
     * previous full evaluation.
     */
    private volatile long lastDroppedCount = 0;   // 上次采样的丢帧数
    private volatile long lastProcessedCount = 0; // 上次采样的处理帧数
    private volatile float dropRate = 0;          // 当前丢帧率 (0.0~1.0)
    
    // ========== 评级结果 ==========
    public enum NetworkQuality {
        EXCELLENT,  // 优秀 score >= 80
        GOOD,       // 良好 score 60-79
        POOR,       // 较差 score 40-59
        VERY_POOR   // 极差 score < 40
    }
    
    private NetworkQuality quality = NetworkQuality.GOOD;
    /**
     * 0 lets the first call run a full evaluation; reset leaves it unchanged, so a call within a
     * second after reset still returns the cached rating, GOOD.
     */
    private long lastEvaluateTime = 0;
    
    /**
     * ✅ 计算丢帧率 - 仅基于最近的数据
     * 用当前值 - 上次值，避免长期累积导致的丢帧率无意义
     */
    private float computeDropRate() {
        long currentDropped = droppedCount;
        long currentProcessed = processedCount;
        
        // 计算自上次采样以来的增量
        long droppedDelta = currentDropped - lastDroppedCount;
        long processedDelta = currentProcessed - lastProcessedCount;
        
        // 更新采样点
        lastDroppedCount = currentDropped;
        lastProcessedCount = currentProcessed;
        
        // 避免除以0，使用上次的计算值
        if (processedDelta == 0) {
            // Drops counted in a window with no processed frames are not reflected, because the
            // snapshot has already moved past them; the previous rate is kept.
            return dropRate; // 无新处理，保留上次的值
        }
        
        // 6 drops over 30 processed frames gives 0.2, which is not above LOSS_MID, so it costs 10
        // points and isCongested stays false.
        dropRate = (float) droppedDelta / processedDelta;
        return dropRate;
    }

    /**
     * ✅ 计算丢包率 = 失败数 / (成功数 + 失败数)
     * 尚无成功发送时返回0
     */
    private float computeLossRate() {
        // Failures before the first success still give 0; after that the rate covers every send
        // since reset, not a recent window.
        if (totalSent == 0) {
            return 0f;
        }
        return (float) totalFailed / (totalSent + totalFailed);
    }

    /**
     * ✅ 评估网络质量 (多维度评分体系)
     * 
     * 评分细则:
     * - 基础分100分
     * - 队列深度: >30帧(-25分), >15帧(-15分), >5帧(-5分)
     * - 平均延迟: >300ms(-25分), >150ms(-15分), >50ms(-5分)
     * - 丢包率:   >10%(-15分), >5%(-8分), >2%(-3分)
     * - 丢帧率:   >50%(-35分), >20%(-25分), >5%(-10分)
     * 
     * @return 当前网络质量等级 (EXCELLENT/GOOD/POOR/VERY_POOR)
     */
    public NetworkQuality evaluateQuality() {
        long now = System.currentTimeMillis();
        
        // ✅ 避免频繁评估 (最多1秒一次)
        if (now - lastEvaluateTime < REEVALUATE_INTERVAL_MS) {
            // An early return leaves the drop-rate snapshots alone, so the next full evaluation
            // covers the whole gap.
            return quality;
        }
        lastEvaluateTime = now;
        
        // ========== 丢帧率采样 ==========
        // 实时计算丢帧率 (基于增量)
        float currentDropRate = computeDropRate();
        
        // Queue 20 costs 15, latency 200 ms costs 15, loss 6% costs 8 and drop rate 25% costs 25,
        // leaving 37, which is VERY_POOR; the four maximums sum to 100, so the score cannot go
        // below 0.
        int score = 100;  // 基础满分
        
        // ========== 维度1: 队列深度 (最多-25分) ==========
        if (queueSize > QUEUE_HIGH_THRESHOLD) {
            // >30帧堆积
            score -= 25;
        } else if (queueSize > QUEUE_MID_THRESHOLD) {
            // 15-30帧
            score -= 15;
        } else if (queueSize > QUEUE_LOW_THRESHOLD) {
            // 5-15帧
            score -= 5;
        }
        
        // ========== 维度2: 平均延迟 (最多-25分) ==========
        if (latencyAvg > LATENCY_HIGH_MS) {
            // >300ms
            score -= 25;
        } else if (latencyAvg > LATENCY_MID_MS) {
            // 150-300ms
            score -= 15;
        } else if (latencyAvg > LATENCY_LOW_MS) {
            // 50-150ms
            score -= 5;
        }
        
        // ========== 维度3: 丢包率 (最多-15分) ==========
        // ✅ 基于实际发送失败率，反映网络可靠性
        float lossRate = computeLossRate();
        // Loss uses its own literal thresholds; LOSS_LOW, LOSS_MID and LOSS_HIGH apply only to the
        // drop rate.
        if (lossRate > 0.1f) {
            // >10% 丢包
            score -= 15;
        } else if (lossRate > 0.05f) {
            // 5-10%丢包
            score -= 8;
        } else if (lossRate > 0.02f) {
            // 2-5%丢包
            score -= 3;
        }
        
        // ========== 维度4: 丢帧率 (最多-35分) ==========
        // ✅ 基于最近的数据 (增量计算)
        if (currentDropRate > LOSS_HIGH) {
            // >50%丢帧
            score -= 35;
        } else if (currentDropRate > LOSS_MID) {
            // 20-50%丢帧
            score -= 25;
        } else if (currentDropRate > LOSS_LOW) {
            // 5-20%丢帧
            score -= 10;
        }

        // ========== 评级映射 ==========
        NetworkQuality newQuality;
        // Boundary scores go to the better rating: exactly 80 is EXCELLENT, 60 is GOOD and 40 is
        // POOR.
        if (score >= 80) {
            newQuality = NetworkQuality.EXCELLENT;
        } else if (score >= 60) {
            newQuality = NetworkQuality.GOOD;
        } else if (score >= 40) {
            newQuality = NetworkQuality.POOR;
        } else {
            newQuality = NetworkQuality.VERY_POOR;
        }
        
        // ========== 质量变化日志 ==========
        if (newQuality != quality) {
            LogUtils.i(TAG, String.format(
                "[NETWORK] Quality changed: %s -> %s",
                quality, newQuality
            ));
            LogUtils.i(TAG, String.format(
                "  ├─ Score: %d/100", score
            ));
            LogUtils.i(TAG, String.format(
                "  ├─ Queue: %d frames", queueSize
            ));
            LogUtils.i(TAG, String.format(
                "  ├─ Latency: %dms (avg)", latencyAvg
            ));
            LogUtils.i(TAG, String.format(
                "  ├─ Loss Rate: %.2f%%", lossRate * 100
            ));
            LogUtils.i(TAG, String.format(
                "  ├─ Drop Rate: %.2f%%", currentDropRate * 100
            ));
            LogUtils.i(TAG, String.format(
                "  └─ Total Sent: %d, Failed: %d", totalSent, totalFailed
            ));
            
            quality = newQuality;
        } else {
            // 🔍 周期性日志（约每10秒一次）
            if (now % 10000 < REEVALUATE_INTERVAL_MS) {
                // Printed only when the wall clock falls in the first second of a 10-second
                // window; evaluations are at least a second apart, so some windows print nothing.
                LogUtils.d(TAG, String.format(
                    "[NETWORK] Current: %s (Q:%d, L:%dms, Loss:%.2f%%, Drop:%.2f%%)",
                    (quality),
                    (queueSize),
                    (latencyAvg),
                    (lossRate * 100),
                    (currentDropRate * 100)
                ));
            }
        }
        
        return quality;
    }

    
    /**
     * ✅ 获取当前评级
     */
    public NetworkQuality getQuality() {
        return quality;
    }
    
    /**
     * ✅ 获取当前丢帧率
     */
    public float getDropRate() {
        return dropRate;
    }
    
    /**
     * ✅ 判断网络是否显著拥塞（丢帧率>20%）
     * 
     * @return true = 网络拥塞，false = 网络正常
     */
    public boolean isCongested() {
        return dropRate > 0.2f;
    }
    
    /**
     * ✅ 检查网络是否严重拥塞（丢帧率>50%）
     */
    public boolean isSeverelyCongested() {
        return dropRate > 0.5f;
    }
    
    /**
     * ✅ 记录丢帧数量
     */
    public void onFrameDropped(int dropVideo, int dropAudio) {
        // Video and audio drops feed one counter, which computeDropRate compares against
        // processedCount.
        this.droppedCount += (dropVideo + dropAudio);
    }
    
    /**
     * ✅ 记录一次处理帧事件
     */
    public void onFrameProcessed() {
        this.processedCount++;
    }
    
    /**
     * ✅ 更新队列大小
     * 
     * @param size 当前队列中待发送的帧数
     */
    public void setQueueSize(int size) {
        this.queueSize = size;
    }

    public void onSendFailed() {
        this.totalFailed++;
    }

    /**
     * ✅ 记录成功发送，更新延迟
     * 
     * @param latencyMs 本次发送的延迟 (毫秒)
     */
    public void onSendSuccess(long latencyMs) {
        this.lastSendTime = System.currentTimeMillis();
        this.totalSent++;
        
        // 更新平均延迟 (指数加权平均: 新值×10% + 旧值×90%)
        if (latencyAvg == 0) {
            // The first sample, or any sample taken while the average reads 0, is used as is.
            latencyAvg = latencyMs;
        } else {
            // Integer weighted average: average 100 and sample 200 give (900 + 200) / 10 = 110;
            // truncation means a sample less than 10 ms above the average never raises it.
            latencyAvg = (latencyAvg * 9 + latencyMs) / 10;
        }
    }
    
    /**
     * ✅ 重置监控状态
     */
    public void reset() {
        queueSize = 0;
        totalSent = 0;
        totalFailed = 0;
        latencyAvg = 0;
        droppedCount = 0;
        processedCount = 0;
        lastDroppedCount = 0;
        lastProcessedCount = 0;
        dropRate = 0;
        quality = NetworkQuality.GOOD;
    }
}
