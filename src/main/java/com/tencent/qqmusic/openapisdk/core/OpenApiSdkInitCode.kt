/*
 * Holds the integer result codes of SDK initialization: success, not main process, and already
 * initialized.
 */
package com.tencent.qqmusic.openapisdk.core

interface OpenApiSdkInitCode {
    companion object {

        /**
         * 初始化成功
         */
        const val codeZero = 0

        /**
         * 不是主进程, 无法初始化
         */
        const val codeOne = 1

        /**
         * 已经完成初始化
         */
        const val codeTwo = 2
    }
}
