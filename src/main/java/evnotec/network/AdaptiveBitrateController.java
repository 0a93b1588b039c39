/*
 * Keeps a current bitrate level in a seven-entry table and, on each network quality rating, moves
 * it toward the level that rating maps to. Each real change is reported, with the matching GOP
 * length, to a listener. Ratings arrive through onNetworkQuality or through adjustLevel with an
 * emergency flag; forceMinimum skips the cooldowns, while reset and setInitialBitrate set the
 * level without notifying. A higher index means a lower bitrate, and every cooldown is measured
 * from the time of the last real change.
 */
package evnotec.network;

import com.alibaba.wow.baseutil.utils.LogUtils;

/**
 * ✅ 码率控制器 (Adaptive Bitrate Controller)
 * 
 * 核心功能：
 * 1. 三级冷却机制 - 普通档位切换 + 紧急快速降级
 * 2. 7级码率档位 - 根据网络质量动态调整
 * 3. 自适应GOP - 低码率档位使用更短的GOP
 * 
 * 冷却时间设计：
 * - 紧急降级: 500ms
 * - 普通降级: 1.5秒
 * - 升级: 8秒
 */
public class AdaptiveBitrateController {
    private static final String TAG = "Publisher_BitrateCtrl";
    
    // ✅ 三级冷却机制
    private static final long UPGRADE_COOLDOWN_MS = 8000;   // 升级冷却: 8秒
    private static final long DOWNGRADE_COOLDOWN_MS = 1500; // 降级冷却: 1.5秒
    private static final long EMERGENCY_COOLDOWN_MS = 500;  // 紧急降级: 500ms  
    
    // 7级码率档位
    private static final int[] BITRATES = {
        8000000,  // 8Mbps   - EXCELLENT
        6000000,  // 6Mbps
        4000000,  // 4Mbps   - GOOD
        2000000,  // 2Mbps
        1200000,  // 1.2Mbps - POOR
        800000,   // 800Kbps
        500000    // 500Kbps - VERY_POOR
    };
    
    // 自适应GOP (与码率档位一一对应)
    private static final int[] GOP_SECONDS = {
        2,  // 高码率: 2秒GOP
        2,  
        2,  
        1,  // 中码率: 1秒GOP
        1,  
        1,  
        1   // 低码率: 1秒GOP
    };
    
    /**
     * Index shared by BITRATES and GOP_SECONDS, so both tables must keep the same length; 0 is the
     * highest bitrate and 6 the lowest.
     */
    private int level = 1;           // 当前码率档位 (初始6Mbps)
    /**
     * 0 lets the first adjustment pass any cooldown; calls stopped by a cooldown leave it
     * unchanged.
     */
    private long lastChangeTime = 0; // 上次调整时间
    private BitrateChangeListener listener;
    
    public interface BitrateChangeListener {
        void onBitrateChanged(int bitrate, int gopSeconds);
    }

    /**
     * ✅ 网络质量 → 码率档位映射
     */
    private int qualityToLevel(NetworkQualityMonitor.NetworkQuality quality) {
        // Only levels 0, 2, 4 and 6 are targets; 1, 3 and 5 are reached while stepping, by the
        // two-level emergency drop, by reset or by setInitialBitrate.
        return switch (quality) {
            case EXCELLENT -> 0;  // 8Mbps
            case GOOD      -> 2;  // 4Mbps
            case POOR      -> 4;  // 1.2Mbps
            case VERY_POOR -> 6;  // 500Kbps
        };
    }


    /**
     * 根据网络质量调整码率 (非紧急模式)
     */
    public void onNetworkQuality(NetworkQualityMonitor.NetworkQuality quality) {
        adjustLevel(quality, false);
    }
    
    /**
     * ✅ 码率调整方法
     * 
     * @param quality 当前网络质量（由NetworkQualityMonitor计算）
     * @param isEmergency 是否紧急拥塞
     */
    public void adjustLevel(NetworkQualityMonitor.NetworkQuality quality, boolean isEmergency) {
        long now = System.currentTimeMillis();
        int newLevel = qualityToLevel(quality);
        
        // ✅ 如果档位未变化且非紧急情况，直接返回
        if (newLevel == level &&!isEmergency) {
            return;
        }
        
        // ✅ 三级冷却机制：升级8秒，降级1.5秒，紧急降级500ms
        boolean isDowngrade = newLevel > level;
        // An emergency call needs only 500 ms since the last change in either direction; otherwise
        // a downgrade needs 1500 ms and an upgrade 8000 ms.
        long cooldown = isEmergency?  EMERGENCY_COOLDOWN_MS :
                        (isDowngrade ? DOWNGRADE_COOLDOWN_MS : UPGRADE_COOLDOWN_MS);
        
        if ((now - lastChangeTime) < cooldown) {
            // 仍处于冷却期，跳过此次调整
            return;
        }
        
        int oldLevel = level;
        
        // ✅ 紧急快速降级策略
        if (isEmergency && isDowngrade) {
            // From level 1, an emergency VERY_POOR goes straight to 6, while POOR or GOOD go to 3,
            // which can pass the target level.
            if (quality == NetworkQualityMonitor.NetworkQuality.VERY_POOR) {
                // 极度拥塞 → 直接降到最低档
                level = BITRATES.length - 1;
                LogUtils.w(TAG, "[BITRATE] EMERGENCY: Network severely congested, jumping to minimum bitrate");
            } else {
                // 一般拥塞 → 快速降两级
                level = Math.min(level + 2, BITRATES.length - 1);
                LogUtils.w(TAG, "[BITRATE] EMERGENCY: Network congested, fast downgrade");
            }
        } else {
            // ✅ 渐进式调整策略
            // 降级: 渐进 +1
            // 升级: 渐进 -1
            level = isDowngrade? level + 1 : (newLevel < level ? level - 1 : level);
        }
        
        // ✅ 边界约束 (防止越界)
        level = Math.max(0, Math.min(level, BITRATES.length - 1));
        
        // ✅ 仅在码率真正变化时执行
        if (level != oldLevel) {
            // Ordinary calls move one level per accepted call, so falling from level 0 to 6 takes
            // six downgrades, at least 7.5 seconds after the first, and climbing back takes at
            // least 48 seconds after the last downgrade.
            lastChangeTime = now;
            
            int bitrate = BITRATES[level];
            int gopSeconds = GOP_SECONDS[level];
            String reason = isEmergency? "EMERGENCY" : "Normal";
            String direction = isDowngrade? "Downgrade" : "Upgrade";
            
            // ✅ 详细调整日志
            LogUtils.i(TAG, String.format("[BITRATE] Adjusted Level %d -> %d", oldLevel, level));
            LogUtils.i(TAG, String.format("  ├─ Bitrate: %d bps (%.2f Mbps)", bitrate, bitrate / 1_000_000f));
            LogUtils.i(TAG, String.format("  ├─ GOP: %d seconds", gopSeconds));
            LogUtils.i(TAG, String.format("  ├─ Network: %s", quality));
            LogUtils.i(TAG, String.format("  ├─ Mode: %s", reason));
            LogUtils.i(TAG, String.format("  └─ Direction: %s", direction));
            
            // 通知监听器应用新码率
            if (listener != null) {
                listener.onBitrateChanged(bitrate, gopSeconds);
            }
        }
    }
    
    /**
     * ✅ 强制降至最低档
     */
    public void forceMinimum() {
        if (level == BITRATES.length - 1) {
            return; // 已是最低档，无需调整
        }
        
        int oldLevel = level;
        level = BITRATES.length - 1;
        // Skips every cooldown here, but stamping the time makes the next ordinary upgrade wait a
        // full 8 seconds.
        lastChangeTime = System.currentTimeMillis();
        
        int minBitrate = BITRATES[level];
        int minGop = GOP_SECONDS[level];
        
        // ✅ 强制最低档日志
        LogUtils.w(TAG, String.format("[BITRATE] FORCED to minimum: Level %d -> %d", oldLevel, level));
        LogUtils.w(TAG, String.format("  └─ Bitrate: %d bps (%.2f Kbps)", minBitrate, minBitrate / 1000f));
        
        if (listener != null) {
            listener.onBitrateChanged(minBitrate, minGop);
        }
    }
    
    /**
     * ✅ 获取当前码率 (bps)
     */
    public int getBitrate() {
        return BITRATES[level];
    }
    
    /**
     * ✅ 获取当前档位
     */
    public int getLevel() {
        return level;
    }
    
    /**
     * ✅ 获取当前GOP大小 (秒)
     */
    public int getGopSeconds() {
        return GOP_SECONDS[level];
    }
    
    /**
     * ✅ 检查是否已处于最低档
     */
    public boolean isAtMinimum() {
        return level == BITRATES.length - 1;
    }
    
    /**
     * ✅ 重置控制器状态到默认档位(level=1)
     */
    public void reset() {
        // The listener is not called, so it keeps the last bitrate it received until the next
        // change.
        level = 1;  // 默认6Mbps
        lastChangeTime = 0;
    }
    
    /**
     * ✅ 设置码率变化监听器
     */
    public void setListener(BitrateChangeListener listener) {
        this.listener = listener;
    }
    
    /**
     * ✅ 设置初始码率 (选择最接近的档位)
     * 
     * @param targetBitrate 目标码率
     */
    public void setInitialBitrate(int targetBitrate) {
        // 找到最接近的档位
        int bestLevel = 1;
        // Starts from level 1 and switches only on a strictly smaller gap, so ties keep the
        // earlier candidate: 7 Mbps stays at level 1, and 3 Mbps, as close to 4 as to 2 Mbps,
        // picks level 2.
        int minDiff = Math.abs(targetBitrate - BITRATES[1]);
        for (int i = 0; i < BITRATES.length; i++) {
            int diff = Math.abs(targetBitrate - BITRATES[i]);
            if (diff < minDiff) {
                minDiff = diff;
                bestLevel = i;
            }
        }
        
        // No cooldown stamp and no listener call.
        this.level = bestLevel;
        LogUtils.i(TAG, String.format("🎬 [BITRATE] Initial Level: %d (%.2f Mbps)", 
            level, BITRATES[level] / 1_000_000f));
    }
}
