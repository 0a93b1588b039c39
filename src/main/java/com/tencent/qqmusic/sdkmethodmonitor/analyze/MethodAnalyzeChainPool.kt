/*
 * Pool of reusable chains that share one interceptor list. It starts with size chains and hands
 * them out oldest first. It takes them back through recycle.
 */
package com.tencent.qqmusic.sdkmethodmonitor.analyze

import com.tencent.qqmusic.sdkmethodmonitor.data.MethodCallData
import java.util.concurrent.CopyOnWriteArrayList

class MethodAnalyzeChainPool constructor(
    private val size: Int,
    private val interceptors: CopyOnWriteArrayList<MethodAnalyzeInterceptor>
) {

    private val chains = CopyOnWriteArrayList<MethodAnalyzeChain>()

    init {
        repeat(size) {
            chains.add(MethodAnalyzeChain(null, interceptors))
        }
    }


    @Synchronized
    fun obtain(
        methodData: MethodCallData?,
        asyncList: Array<out String>?,
        result: Any?
    ): MethodAnalyzeChain {
        // Tops up before removing. With 2 left it adds one, making 3, then removes one, leaving 2,
        // so removeAt never runs on an empty list.
        if (chains.size < 3) {
            chains.add(MethodAnalyzeChain(null, interceptors))
        }
        val chain = chains.removeAt(0)
        chain.setup(result, methodData, asyncList)
        return chain
    }

    @Synchronized
    fun recycle(chain: MethodAnalyzeChain) {
        // Clears the chain, including its call data, before it can be handed out again.
        chain.reset()
        chains.add(chain)
    }

}
