/*
 * Turns 32-bit RTP timestamps into values relative to the first one seen. The first call records
 * the base and returns 0. Later calls return the forward distance from that base divided by
 * clockRate, under a lock on this object.
 */
package com.alibaba.ailabs.gma.rtp;

/**
 * 音频PTS转换器
 * 
 * 将RTP时间戳转换为以第一个音频帧为基准（起始点为0）的时间
 * 使用synchronized保证多线程安全
 * 防止32位时间戳回绕
 */
class AudioPtsConverter {
    private static final String TAG = "AudioPtsConverter";
    private long lastPts = -1;
    
    private int clockRate;  // 时钟频率

    AudioPtsConverter(int clockRate) {
        this.clockRate = clockRate;
    }
    
    /**
     * 将RTP时间戳转换为以第一个音频帧为基准的时间
     * 
     * @param timestamp RTP时间戳（32位无符号整数，作为long传入）
     * @return 相对时间戳（以第一个帧为0）
     **/
    public long convertPts(long timestamp) {
        synchronized (this) {
            if (lastPts == -1) {
                lastPts = timestamp;  
                return 0L;
            }
            // 计算增长量（处理回绕所需的掩码）
            long growth = (timestamp - lastPts) & 0xFFFFFFFFL;  
            return growth / clockRate;
        }
    }
}
