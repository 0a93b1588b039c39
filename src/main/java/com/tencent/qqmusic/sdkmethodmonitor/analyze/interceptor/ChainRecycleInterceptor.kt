/*
 * Ends the chain: intercept calls only release on it and never calls proceed.
 */
package com.tencent.qqmusic.sdkmethodmonitor.analyze.interceptor

import com.tencent.qqmusic.sdkmethodmonitor.analyze.MethodAnalyzeChain
import com.tencent.qqmusic.sdkmethodmonitor.analyze.MethodAnalyzeInterceptor

/**
 * 最后一个节点，清空引用
 */
class ChainRecycleInterceptor() : MethodAnalyzeInterceptor {

    override suspend fun intercept(chain: MethodAnalyzeChain) {
        chain.release()
    }
}
