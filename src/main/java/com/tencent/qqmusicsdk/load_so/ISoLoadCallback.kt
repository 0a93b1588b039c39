package com.tencent.qqmusicsdk.load_so

/**
 * SO加载回调接口
 */
interface ISoLoadCallback {

    /**
     * so加载成功
     */
    fun onLoadSuccess(soName: String?, code: Int = 0)

    /**
     * so加载失败
     */
    fun onLoadFailed(soName: String?, code: Int, msg: String?)
}
