/*
 * Lists the file-transfer stages, each tied to a fixed integer code: -1 for error, 0 for idle,
 * then 1 to 6 from request received to cancelled.
 */
package com.alibaba.wow.filetransfer.data

/**
 * 表示文件传输的状态
 */
enum class TransferState(private val mValue: Int) {
    /**
     * 传输出错
     */
    TRANSFER_ERROR(-1),

    /**
     * 当前未在传输中
     */
    TRANSFER_IDLE(0),

    /**
     * 已收到传输请求
     */
    TRANSFER_AWARE(1),

    /**
     * 连接WIFI中
     */
    TRANSFER_CONNECTING_WIFI(2),

    /**
     * 连接远端文件系统中
     */
    TRANSFER_CONNECTING_REMOTE_FS(3),

    /**
     * 传输中
     */
    TRANSFER_IN_PROGRESS(4),

    /**
     * 传输完成
     */
    TRANSFER_COMPLETED(5),

    /**
     * 取消传输
     */
    TRANSFER_CANCEL(6);

    /**
     * Gives read-only access to the private code, so TRANSFER_IN_PROGRESS.value is 4.
     */
    val value: Int
        get() = mValue
}
