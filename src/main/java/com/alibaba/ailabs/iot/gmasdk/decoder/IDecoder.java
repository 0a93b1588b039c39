package com.alibaba.ailabs.iot.gmasdk.decoder;

import com.alibaba.ailabs.iot.gmasdk.DecodeAudioData;

/**
 * 不同解码方法的公共接口
 */
public interface IDecoder {
    /**
     * 解码
     *
     * @param rawData 设备传过来的原始数据
     * @return 解码后供本地语音算法使用的数据
     */
    DecodeAudioData decode(byte[] rawData);

    /**
     * 关闭解码器
     */
    void close();

    /**
     * 初始化解码器
     */
    void init();
}
