/*
 * Generic single-method callback that receives one result of type T.
 */
package com.tencent.qqmusic.openapisdk.core.player

interface SDKCallback<T> {
    fun onResult(result: T)
}
