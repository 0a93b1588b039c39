package com.tencent.qqmusic.openapisdk.core.player

interface IMusicLoader<dataType> {
    /**
     * There is no failed state, only Idle or Loading.
     */
    enum class State {
        Idle,
        Loading
    }

    /**
     * Success and failure handlers both receive a nullable dataType and must accept null.
     */
    fun setOnSuccessCallback(onSuccess: (dataType?) -> Unit)

    fun setOnFailureCallback(onFailure: (dataType?) -> Unit)

    val state: State

    /**
     * Idle cannot tell loaded from not loaded, so isLoaded carries that.
     */
    val isLoaded: Boolean

    interface Listener {
        /**
         * 当开始加载时的回调
         * @param initialLoaderName LoaderName
         */
        fun onLoadStart(initialLoaderName: String)

        /**
         * 当初始化失败时的回调
         *
         * @param initialLoaderName LoaderName
         * @param errorCode errorCode
         * @param throwable 失败的异常信息
         */
        fun onLoadError(initialLoaderName: String, errorCode: Int, throwable: Throwable)

        /**
         * 当初始化成功时的回调
         *
         * @param initialLoaderName LoaderName
         */
        fun onLoadSuccess(initialLoaderName: String)
    }
}
