/*
 * Holds a target frame rate picked from four levels and throttles frame emission to that rate.
 * setTargetFps snaps a requested rate to the nearest level, and updateForQuality sets it from a
 * network rating. shouldEmitFrame compares the wall-clock time since the last emitted frame with
 * 1000 / fps milliseconds. The emit timestamp is an atomic value, and fps and the interval are
 * volatile, so they can be changed from one thread while another polls.
 */
package evnotec.network;

import com.alibaba.wow.baseutil.utils.LogUtils;

import java.util.concurrent.atomic.AtomicLong;

/**
 * ✅ 帧率控制器 (Frame Rate Controller)
 * 
 * 核心功能：
 * 1. 4级帧率档位 (30/20/15/10 fps) - 根据网络质量动态调整
 * 2. 帧间隔计算，便于需要控制输出速率的场景
 * 
 * 注意：此控制器仅提供帧率设置和计算，不直接控制摄像头帧率
 */
public class FrameRateController {
    private static final String TAG = "Publisher_FpsCtrl";
    
    // 4级帧率档位
    private static final int[] FPS_LEVELS = {
        30,  // EXCELLENT
        20,  // GOOD
        15,  // POOR
        10   // VERY_POOR
    };
    
    private volatile int fps = 30;                          // 当前帧率
    private final AtomicLong lastFrameTime = new AtomicLong(0);  // 上一帧时间戳（毫秒）
    private volatile double frameIntervalMs = 1000.0 / 30;  // 帧间隔（毫秒）

    /**
     * ✅ 根据网络质量选择帧率
     * 
     * - EXCELLENT: 30fps
     * - GOOD: 20fps
     * - POOR: 15fps
     * - VERY_POOR: 10fps
     * 
     * @param quality 网络质量等级
     * @return 目标帧率 (fps)
     */
    private int qualityToFps(NetworkQualityMonitor.NetworkQuality quality) {
        // These values repeat FPS_LEVELS, which only setTargetFps reads, so the two lists must
        // change together.
        return switch (quality) {
            case EXCELLENT ->  30;
            case GOOD      ->  20;
            case POOR      ->  15;
            case VERY_POOR ->  10;
            default -> {
                LogUtils.w(TAG, "Unknown network quality: " + quality + ", using default GOOD");
                yield 20;
            }
        };
    }
    
    /**
     * ✅ 获取当前帧间隔（毫秒）
     * 
     * 示例: 20fps → 50ms 间隔
     */
    public double getFrameIntervalMs() {
        return frameIntervalMs;
    }
    
    /**
     * ✅ 获取当前帧率
     */
    public int getFps() {
        return fps;
    }
    
    /**
     * ✅ 重置控制器状态
     */
    public void reset() {
        this.fps = 30;  // 恢复默认30fps
        this.frameIntervalMs = 1000.0 / fps;
        this.lastFrameTime.set(0);
        LogUtils.d(TAG, "🔄 [FPS] Controller reset");
    }
    
    /**
     * ✅ 设置初始帧率（选择最接近的档位）
     * 
     * @param targetFps 期望帧率
     */
    public void setTargetFps(int targetFps) {
        // Zero or negative requests become 20 before the nearest level is searched.
        if (targetFps <= 0) {
            LogUtils.w(TAG, "Invalid FPS value: " + targetFps + ", using default 20");
            targetFps = 20;  // 默认20fps
        }
        
        // 找最接近的档位
        int closestFps = FPS_LEVELS[0];
        // Ties keep the earlier, higher level: 25 stays 30 because 20 is no closer, while 12 picks
        // 10 and 17 picks 15.
        int minDiff = Math.abs(targetFps - closestFps);
        
        for (int level : FPS_LEVELS) {
            int diff = Math.abs(targetFps - level);
            if (diff < minDiff) {
                minDiff = diff;
                closestFps = level;
            }
        }
        
        this.fps = closestFps;
        this.frameIntervalMs = 1000.0 / fps;
        // Clearing the timestamp lets the next shouldEmitFrame pass at once, since now minus 0
        // exceeds any interval.
        this.lastFrameTime.set(0);
        
        LogUtils.i(TAG, String.format("[FPS] Initial: %d fps (requested: %d)", fps, targetFps));
    }
    
    /**
     * ✅ 判断是否应该采集/发送帧
     * 
     * 实现逻辑:
     * 1. 计算距离上次采帧经过的时间
     * 2. 如果时间 >= 帧间隔，允许采集
     * 3. 使用原子操作CAS保证线程安全
     * 
     * @return true = 应采集新帧，false = 跳过此次采集
     */
    public boolean shouldEmitFrame() {
        // At 15 fps the interval is 66.67 ms: a call 60 ms after the last emission returns false,
        // one at 67 ms returns true, and a false result leaves the timestamp where it was.
        long now = System.currentTimeMillis();
        long last = lastFrameTime.get();
        
        // 第一帧总是允许
        if (now - last >= frameIntervalMs) {
            // 使用CAS更新时间戳，避免多线程重复采集
            if (lastFrameTime.compareAndSet(last, now)) {
                // A thread that loses the compare-and-set re-reads the winner's timestamp and
                // passes only if its own time is still a full interval beyond it.
                return true;
            }
            // CAS失败说明其他线程已更新时间戳，重新检查间隔
            return (now - lastFrameTime.get()) >= frameIntervalMs;
        }
        
        // 距离上次采集时间不足，跳过此帧
        return false;
    }
    
    /**
     * ✅ 根据网络质量动态调整帧率
     * 
     * @param quality 当前网络质量等级 (null 时按 GOOD 处理)
     */
    public void updateForQuality(NetworkQualityMonitor.NetworkQuality quality) {
        // ✅ 空值校验
        if (quality == null) {
            LogUtils.w(TAG, "Network quality is null, using default GOOD quality");
            quality = NetworkQualityMonitor.NetworkQuality.GOOD;
        }
        
        int newFps = qualityToFps(quality);
        
        // ✅ 仅在帧率真正变化时更新
        if (newFps!= fps) {
            // Unlike setTargetFps, this keeps lastFrameTime, so the new interval is measured from
            // the last emitted frame.
            int oldFps = fps;
            fps = newFps;
            frameIntervalMs = 1000.0 / fps;
            
            // ✅ 关键指标日志
            LogUtils.i(TAG, String.format(
                "[FPS] Adjusted: %d -> %d fps (interval=%.2fms)", 
                oldFps, fps, frameIntervalMs));
            LogUtils.i(TAG, String.format("  └─ Network: %s", quality));
        }
    }
}
