package com.alibaba.wow.cloudstorage.data

/**
 * state is the number placed under uploadUIState in event maps, so keep these values stable.
 */
enum class UploadUIState(val state: Int){
    INIT(0), // 上传尚未开始
    PREPARING(1), // 准备中
    IN_PROGRESS(2), // 上传中
    CANCELED(3), // 取消
    COMPLETED(4), // 完成
    ERROR(5) // 上传失败
}
