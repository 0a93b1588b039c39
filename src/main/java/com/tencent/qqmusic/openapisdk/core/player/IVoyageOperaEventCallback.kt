/*
 * A functional interface, so a lambda can receive an operation result with optional raw data.
 */
package com.tencent.qqmusic.openapisdk.core.player

fun interface IVoyageOperaEventCallback {

    fun onOperationEvent(operationResult: VoyageOperationResult, rawData: Any?)
}
