package com.alibaba.wow.travel.base

// 定义一个接口，用于回调通知数据已接收
interface OnDataReceivedListener {
    // 方法，当数据接收到时调用
    fun onDataReceived(data: String?)
}
