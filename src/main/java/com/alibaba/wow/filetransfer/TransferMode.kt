package com.alibaba.wow.filetransfer

/**
 * 文件传输模式
 */
enum class TransferMode {
    /** 未知模式 */
    UNKNOWN,

    /** 手动提取模式 */
    MANUAL,

    /** 自动提取模式 */
    AUTO_GLASS_IDLE
}
