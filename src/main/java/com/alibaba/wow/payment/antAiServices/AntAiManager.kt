/*
 * Holds the current recognition scene as process-wide shared state.
 */
package com.alibaba.wow.payment.antAiServices

/**
 * 支持ant的service，管理结构化数据
 */
class AntAiManager {
    companion object {
        const val TAG = "AntAiManager"
        //场景
        @JvmStatic
        var scene: String = ""
    }

}
