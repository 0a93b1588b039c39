package com.tencent.qqmusic.business.musicdownload.vipdownload

import android.content.Context

/**
 * 封装付费下载加解密
 */
interface IPayProcessor {


    /**
     * 初始化
     * @param context
     */
    fun init(context: Context):Int


    /**
     * 加密
     * @param taskId 任务id
     * @param data 数据
     * @param length 数据长度
     */
    fun encrypt(taskId :Int,data:ByteArray,length:Int):Int

    /**
     * 解密
     * @param taskId 任务id
     * @param data 数据
     * @param length 数据长度
     */
    fun decrypt(taskId :Int,data:ByteArray,length:Int):Int
}
