package com.alibaba.wow.travel.base

/**
 * 数据转发接口，定义转发数据到不同设备的通用方法
 */
interface DataForwarder {
    /**
     * 转发数据的方法
     *
     * @param data 待转发的数据
     */
    fun forward(data: String?)
}
