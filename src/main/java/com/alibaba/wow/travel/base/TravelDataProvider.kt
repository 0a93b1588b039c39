package com.alibaba.wow.travel.base

/**
 * 接口定义了行程数据提供者需要实现的basic功能
 */
interface TravelDataProvider {

    /**
     * 设置数据接收监听器
     *
     * @param listener 实现了OnDataReceivedListener接口的监听器对象
     */
    fun setDataListener(listener: OnDataReceivedListener?)

    /**
     * 初始化数据提供者 在开始监听数据之前，需要调用此方法进行必要的初始化操作
     */
    fun initialize()

    /**
     * 开始监听数据更新 在调用initialize()方法之后，可以调用此方法开始监听数据
     */
    fun startListening()

    /**
     * 停止监听数据更新 当不再需要监听数据时，可以调用此方法停止监听
     */
    fun stopListening()
}
