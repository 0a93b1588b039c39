/*
 * Paging load states, each paired with its own integer code in type, covering initial, loading,
 * more data, no more data, error and repeated request.
 */
package com.alibaba.wow.navigate.ui.paging

enum class LoadState(val type: Int) {
    /**
     * 初始化
     */
    INITIAL(0x100),

    /**
     * 正在分页加载
     */
    Loading(0x111),

    /**
     * 还有更多数据
     */
    HasMore(0X112),

    /**
     * 没更多数据
     */
    NoMore(0X113),

    /**
     * 加载错误
     */
    Error(0X114),

    /**
     * 重复请求
     */
    DUPLICATE(0X115)
}
