/*
 * Turns a numeric player error code and sub-code into a PlayErrorData that carries a readable
 * message and a troubleshooting hint. The single method is a plain lookup. Each known code yields
 * a record that keeps the given code and sub-code unchanged. Any other code is logged and folded
 * into one generic record. PlayerObserverImpl calls it only while dispatching an error to its
 * registered listeners.
 */
package com.tencent.qqmusic.qplayer.core.player

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.core.player.PlayErrorData

/**
 * A Kotlin object, so there is one stateless instance. TAG is its only field and is used just by
 * the fallback log line.
 */
object PlayErrorUtils {
    private const val TAG = "PlayerErrorUtils"

    /**
     * A single when over distinct constants, so the order of the branches never affects the
     * result. subCode is never inspected, only copied into the record. Each call builds a fresh
     * PlayErrorData, and nothing is cached between calls.
     */
    fun toPlayErrorData(code: Int, subCode: Int): PlayErrorData {
        return when (code) {
            // 存储空间不足
            2 -> {
                val message = "存储空间不足"
                val hint = "建议：检查存储空间是否充足"
                PlayErrorData(code, subCode, message, hint)
            }

            // 播放本地文件不存在
            3 -> {
                val message = "播放本地文件不存在"
                val hint = "建议：检查当前播放歌曲的本地文件是否被删除了"
                PlayErrorData(code, subCode, message, hint)
            }

            // 当前网络异常
            5 -> {
                val message = "当前网络异常"
                val hint = "建议：检查网络是否连接成功"
                PlayErrorData(code, subCode, message, hint)
            }

            // 没有可播放的歌曲
            6 -> {
                val message = "没有可播放的歌曲"
                val hint = "建议：检查当前播放列表内是否存在该歌曲"
                PlayErrorData(code, subCode, message, hint)
            }

            // 当前传入的播放位置已经已经越界
            11 -> {
                val message = "当前传入的播放位置已经已经越界"
                val hint = "建议：检查播放的位置是否已经超过了播放列表的大小"
                PlayErrorData(code, subCode, message, hint)
            }

            // Listed out of numeric order, but like every branch it matches one exact value, so
            // moving branches around changes nothing.
            65 -> {
                val message = "请求音频焦点失败"
                val hint = "建议：检查音频焦点请求逻辑"
                PlayErrorData(code, subCode, message, hint)
            }

            7 -> {
                val message = "播放列表为空"
                // Hints with several suggestions number them and separate them with \n, so text
                // shown as-is puts one suggestion per line.
                val hint =
                    "建议：1. 检查是否在发起播放的时候有调用clearPlayList的操作;\n2.检查播放列表还没恢复完成就发起了播放动作;\n"
                PlayErrorData(code, subCode, message, hint)
            }

            // Codes 226 and 225 both carry the internal-use hint instead of a suggestion, yet
            // listeners still receive them like any other code.
            226 -> {
                val message = "当前是电台播放，已经是第一首电台播放的歌曲了"
                val hint = "内部使用，外部可不关注"
                PlayErrorData(code, subCode, message, hint)
            }

            234 -> {
                val message = "创建播放缓存目录失败"
                val hint = "建议：检查当前是否拥有权限创建内置目录权限"
                PlayErrorData(code, subCode, message, hint)
            }

            202 -> {
                val message = "没有SD卡，或者本地存储空间已满"
                val hint = "建议：1.检查SD卡是否已经挂载;\n 2.检查存储空间是否充足;\n"
                PlayErrorData(code, subCode, message, hint)
            }

            206 -> {
                val message = "二次缓冲失败"
                val hint = "建议：检查当前网络加载速度"
                PlayErrorData(code, subCode, message, hint)
            }

            204 -> {
                val message = "播放器内部异常"
                val hint =
                    "建议：1. 检查当前网络是否正常;\n2.可以查看AudioTrack写入是否正常;\n3. 如果是杜比播放，需要检查MediaCodec是否出现异常;\n"
                PlayErrorData(code, subCode, message, hint)
            }

            215 -> {
                val message = "免登陆歌曲权限token过期"
                val hint = "建议：重新拉取免登陆歌曲信息，并调用播放接口"
                PlayErrorData(code, subCode, message, hint)
            }

            300 -> {
                val message = "播放服务已重启"
                val hint = "建议：检查com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew这个服务是否已经被重启了"
                PlayErrorData(code, subCode, message, hint)
            }

            201 -> {
                val message = "当前歌曲无法播放"
                val hint = "建议：检查当前用户身份位是否可以播放当前歌曲"
                PlayErrorData(code, subCode, message, hint)
            }

            235 -> {
                val message = "设置DataSource失败"
                val hint = "建议：1.检查so是否正确打包进apk;\n 2.IO异常"
                PlayErrorData(code, subCode, message, hint)
            }

            225 -> {
                val message = "当前操作需要强登陆"
                val hint = "内部使用，外部可不关注"
                PlayErrorData(
                    code,
                    subCode, message, hint
                )
            }

            // Code 212 reports rate limiting inside the player, and the hint points at two
            // playback-control calls issued back to back.
            212 -> {
                val message = "播放器内部出现限频繁错误"
                val hint = "建议：检查是不是连续调用了两次播控相关的动作"
                PlayErrorData(code, subCode, message, hint)
            }

            // Codes 213 and 214 both mean the playback link lookup came back empty. They are told
            // apart only by whether the network was available at the time.
            213 -> {
                val message = "当前查询播放链接为空，并且网络不可用"
                val hint = "建议：检查网络是否连接成功"
                PlayErrorData(code, subCode, message, hint)
            }

            214 -> {
                val message = "当前网络处于可用状态，但查询播放链接为空"
                val hint = "建议：记录当前出现问题时间点，提工单分析"
                PlayErrorData(code, subCode, message, hint)
            }

            else -> {
                // The incoming code survives only in this log line, because the returned record
                // replaces it. For example, code 999 with subCode 4 logs both numbers and returns
                // PlayErrorData(203, 4, ...). Passing 203 itself also lands here, since it has no
                // branch of its own.
                MLog.info(
                    TAG,
                    "convertToPlayerErrorData code = " +
                            "$code, subCode = $subCode"
                )
                val message = "未知错误"
                val hint = "建议：记录当前问题发生时间点，提工单分析"
                // Unknown codes are reported as code 203
                PlayErrorData(203, subCode, message, hint)
            }
        }
    }
}
