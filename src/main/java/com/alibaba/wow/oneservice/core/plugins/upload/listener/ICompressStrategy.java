package com.alibaba.wow.oneservice.core.plugins.upload.listener;

/**
 * 压缩策略
 */
public interface ICompressStrategy {

    /**
     * 是否启用压缩策略
     */
    boolean isEnabled();

    /**
     * 压缩阀值 单位:Byte
     */
    long getThresholdBytes();

    /**
     * 是否需要压缩
     * @param size 文件的大小 单位:Byte
     * @return 是否需要压缩
     */
    boolean needCompress(long size);

    /**
     * 压缩后的 最大值
     */
    int getUploadHighest();

    /**
     * 压缩的比率
     */
    float getRatio();

    /**
     * 压缩后的最大值 单位:Byte
     */
    long getHighestBytes();
}
