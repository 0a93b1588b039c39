/*
 * Five log methods, one per level from verbose to error, each taking a nullable tag and message.
 */
package com.tencent.qqmusicplayerprocess.service

/**
 * @ClassName ILogInterface
 * @Description 打印保存log的接口
 *
 */
interface ILogInterface {
    fun v(tag: String?, log: String?)
    fun d(tag: String?, log: String?)
    fun i(tag: String?, log: String?)
    fun w(tag: String?, log: String?)
    fun e(tag: String?, log: String?)
}
