/*
 * Decides, for each encoded video frame, whether to skip it. Key frames and codec config frames
 * always pass, and P-frames are thinned by a pattern chosen from the quality set through
 * setQuality, but only within 5 seconds after the last key frame. The run counter and the
 * key-frame time are updated inside shouldDropFrame, so it must see every frame in order.
 */
package evnotec.network;

import com.alibaba.wow.baseutil.utils.LogUtils;

/**
 * ✅ 帧丢弃控制器 (Frame Drop Controller)
 * 
 * 核心策略：
 * 1. I帧和编码配置帧永不丢弃
 * 2. P帧根据网络质量选择性丢弃
 * 3. 仅在最近一个I帧之后的5秒内丢帧
 */
public class FrameDropController {
    private static final String TAG = "Publisher_FrameDrop";
    
    /**
     * Stays 0 until a key frame arrives, so every P-frame before the first key frame passes rule
     * 3.
     */
    private long lastKeyFrameTime = 0L;  // 最后一个I帧的时间戳
    /**
     * Length of the current drop run; it returns to 0 whenever a frame is sent, so the modulo
     * patterns count within one run.
     */
    private int dropCount = 0;            // 连续丢弃计数
    private NetworkQualityMonitor.NetworkQuality quality = NetworkQualityMonitor.NetworkQuality.GOOD;
    
    /**
     * ✅ 重置控制器状态
     */
    public void reset() {
        lastKeyFrameTime = 0L;
        dropCount = 0;
        quality = NetworkQualityMonitor.NetworkQuality.GOOD;
    }
    
    /**
     * ✅ 帧丢弃决策
     * 
     * @param flags 帧标志位 (bit0 = 关键帧, bit1 = 编码配置帧)
     * @return true表示应丢弃该帧，false表示应发送
     */
    public boolean shouldDropFrame(int flags) {
        boolean isKeyFrame = (flags & 1) != 0;
        boolean isCodecConfig = (flags & 2) != 0;
        // ========== 规则1: I帧永不丢弃 ==========
        // I帧是视频基准帧，丢弃会导致后续帧无法解码
        if (isKeyFrame) {
            lastKeyFrameTime = System.currentTimeMillis();
            dropCount = 0; // 重置丢帧计数
            return false;
        }

        // ========== 规则2: 编码配置帧永不丢弃 ==========
        if (isCodecConfig) {
            return false;
        }
        
        // ========== 规则3: 距上一个I帧超过5秒后不再丢帧 ==========
        if (System.currentTimeMillis() - lastKeyFrameTime > 5000) {
            dropCount = 0;
            return false;
        }
        
        // ========== 规则4: 根据网络质量动态丢帧策略 ==========
        boolean shouldDrop = false;
        
        switch (quality) {
            case VERY_POOR:
                // 极差网络: 每4帧丢3帧
                shouldDrop = (dropCount % 4) != 3;
                break;
                
            case POOR:
                // 差网络: 每2帧丢1帧
                shouldDrop = (dropCount % 2) == 0;
                break;
                
            case EXCELLENT:
            case GOOD:
            default:
                shouldDrop = false;
                break;
        }
        
        // 更新丢弃计数
        if (shouldDrop) {
            // Runs never pass 3, so this logs on the first drop of each run.
            dropCount++;
            // 每10次丢帧打印一次日志，避免日志过多
            if (dropCount % 10 == 1) {
                LogUtils.d(TAG, String.format(
                    "🎯 [FRAME DROP] Dropped %d P-frames (Quality: %s)", 
                    dropCount, quality));
            }
        } else {
            if (dropCount > 0) {
                LogUtils.d(TAG, String.format(
                    "🎯 [FRAME DROP] Resumed after %d drops", dropCount));
            }
            dropCount = 0;
        }
        
        return shouldDrop;
    }
    
    /**
     * ✅ 更新网络质量 - 网络质量评级变化时调用
     */
    public void setQuality(NetworkQualityMonitor.NetworkQuality newQuality) {
        if (newQuality != quality) {
            LogUtils.i(TAG, String.format("[FRAME DROP] Strategy updated for %s network", newQuality));
            
            // ✅ 只输出关键的丢帧策略变化
            String strategy = switch (newQuality) {
                case EXCELLENT, GOOD -> "No dropping";
                case POOR            -> "Drop 50% P-frames";
                case VERY_POOR       -> "Drop 75% P-frames";
            };
            LogUtils.i(TAG, String.format("  └─ Strategy: %s", strategy));
            
            quality = newQuality;
        }
    }
}
