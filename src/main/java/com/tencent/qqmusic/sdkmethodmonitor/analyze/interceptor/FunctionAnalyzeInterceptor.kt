/*
 * Runs the chain's result through each handle logic in list order, giving each one the previous
 * output. It then passes the final value and the async list to FunctionExecute before calling
 * proceed.
 */
package com.tencent.qqmusic.sdkmethodmonitor.analyze.interceptor

import com.tencent.qqmusic.sdkmethodmonitor.analyze.FunctionExecute
import com.tencent.qqmusic.sdkmethodmonitor.analyze.IFunctionHandleLogic
import com.tencent.qqmusic.sdkmethodmonitor.analyze.MethodAnalyzeChain
import com.tencent.qqmusic.sdkmethodmonitor.analyze.MethodAnalyzeInterceptor

/**
 * 依次交给各处理逻辑处理方法调用结果，再分发执行
 */
class FunctionAnalyzeInterceptor(private val list: List<IFunctionHandleLogic>) :
    MethodAnalyzeInterceptor {

    override suspend fun intercept(chain: MethodAnalyzeChain) {
        var processedResult = chain.result
        list.forEach { logic ->
            try {
                processedResult = logic.handleFunction(chain.methodData, processedResult)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        FunctionExecute.executeHandlers(chain.asyncList, chain.methodData, processedResult)
        chain.proceed()
    }
}
