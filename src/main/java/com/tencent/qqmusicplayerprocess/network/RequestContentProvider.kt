package com.tencent.qqmusicplayerprocess.network

import java.io.DataOutputStream

/**
 * 请求内容提供者，以写流的方式提供请求内容
 */
interface RequestContentProvider {
    /**
     * 往输出流中写数据
     */
    fun writeContent(outputStream: DataOutputStream): Int
}
