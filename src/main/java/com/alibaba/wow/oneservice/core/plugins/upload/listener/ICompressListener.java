package com.alibaba.wow.oneservice.core.plugins.upload.listener;

/**
 * ICompressListener
 */

public interface ICompressListener {

    /**
     * 开始压缩
     */
    void onStart(String videoFileId);

    /**
     * 压缩成功
     */
    void onSuccess(String compressPath);

    /**
     * 压缩异常
     */
    void onError(String videoFileId);

    /**
     * 压缩进度
     * @param progress 压缩的进度是0-100
     */
    void onProgress(String videoFileId, int progress);
}
