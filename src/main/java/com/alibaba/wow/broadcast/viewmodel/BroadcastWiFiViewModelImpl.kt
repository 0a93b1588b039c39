package com.alibaba.wow.broadcast.viewmodel

/**
 * BroadcastWiFiViewModel 的实现
 */
internal class BroadcastWiFiViewModelImpl : BroadcastWiFiViewModel()
