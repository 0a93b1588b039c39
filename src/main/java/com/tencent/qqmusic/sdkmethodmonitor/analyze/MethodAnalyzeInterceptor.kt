package com.tencent.qqmusic.sdkmethodmonitor.analyze

/**
 * One step of a method-call analysis chain; it calls chain.proceed() to hand on to the next step.
 */
interface MethodAnalyzeInterceptor {
    suspend fun intercept(chain: MethodAnalyzeChain)
}
