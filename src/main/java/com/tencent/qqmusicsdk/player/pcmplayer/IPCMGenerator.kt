/*
 * Sample source for GeneratePCMPlayer, which calls init and then reads rate, channels and encoding
 * to build output. It pulls samples through the matching read method, treating a result of zero or
 * less as an error, and calls release on replacement or shutdown.
 */
package com.tencent.qqmusicsdk.player.pcmplayer

interface IPCMGenerator {
    /**
     * 读取Bytes
     */
    fun readBytes(byteArray: ByteArray, offset: Int, len: Int): Int

    /**
     * 读取Shorts
     */
    fun readShorts(shortArray: ShortArray, offset: Int, len: Int): Int

    /**
     * 读取Floats
     */
    fun readFloats(floatArray: FloatArray, offset: Int, len: Int): Int

    /**
     * 初始化
     */
    fun init()

    /**
     * 获取采样率
     */
    fun getSampleRate(): Int

    /**
     * 获取编码格式
     */
    fun getEncodingFormat(): Int

    /**
     * 获取通道数
     */
    fun getChannelCount(): Int

    /**
     * 释放
     */
    fun release()

    /**
     * 更新配置
     */
    fun updateConfig(config: String): Boolean
}
