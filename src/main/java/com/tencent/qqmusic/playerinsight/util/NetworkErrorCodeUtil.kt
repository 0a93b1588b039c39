/*
 * Turns a request result code into a Chinese user-facing message that also names the method.
 * Listed codes map to fixed texts. Other codes go through NetworkCodeHelper checks in a fixed
 * order: temporary, then retryable and not above the threshold, then account-invalid, then a
 * generic text that embeds the code. A branch that assigns nothing, such as 1001, keeps the
 * default timeout message.
 */
package com.tencent.qqmusic.playerinsight.util

import com.tencent.qqmusicplayerprocess.network.util.NetworkCodeHelper

object NetworkErrorCodeUtil {

    fun describeError(code: Int?, methodName: String?): String {
        var errorMsg = "请求超时，请检查网络连接"
        // A null code returns at once, in a different format that carries only the method name.
        if (code == null) {
            return "请求失败，接口${methodName}"
        }
        when (code) {
            -18 -> {
                errorMsg = "用户取消社交授权（应停止轮询，指引用户重新授权）"
            }
            -16 -> {
                errorMsg = "轮询次数过多，请稍后再试"
            }
            -14 -> {
                errorMsg = "用户取消本次授权（应停止轮询）"
            }
            -11 -> {
                errorMsg = "二维码未扫描，请重试（应继续轮询）"
            }
            -10 -> {
                errorMsg = "二维码过期，请重新刷新二维码（应停止轮询）"
            }
            27 -> {
                errorMsg = "用户被限制（应停止轮询，指引用户联系QQ音乐客服）"
            }
            1000 -> {
                errorMsg = "网络不可用，请检查网络连接"
            }
            1001 -> {
                // keeps the timeout message
            }
            1002 -> {
                errorMsg = "网络请求引擎内部异常，请提交日志，并联系QQ音乐跟进"
            }
            10101 -> {
                errorMsg = "接口参数不合法，请检查传入的参数信息"
            }
            10200 -> {
                errorMsg = "该AppId没有使用该接口的使用权限，请联系QQ音乐开通权限使用功能"
            }
            10201 -> {
                errorMsg = "设备所在IP不合法，请检查所分配给应用的IP是否在国内"
            }
            10204 -> {
                errorMsg = "该接口请求频率过高，请降低请求频率"
            }
            10207,
            10701 -> {
                errorMsg = "该接口必须登录才能使用，请登录后再使用"
            }
            100434,
            200003,
            10487552 -> {
                errorMsg = "该接口参数错误，请检查传入参数是否正确"
            }
            10487558 -> {
                errorMsg = "不是超会或者没有开通试用权益，请开通试用权益"
            }
            else -> {
                when {
                    // The first matching check wins, so a code that is both temporary and
                    // retryable keeps the timeout text, and a retryable code above the threshold
                    // is next tested as account-invalid.
                    NetworkCodeHelper.isTemporaryError(code) -> {
                        // keeps the timeout message
                    }
                    NetworkCodeHelper.isRetryableError(code)
                            && !NetworkCodeHelper.isAboveErrorThreshold(code) -> {
                        errorMsg = "无法联通，请检查网络是否正常"
                    }
                    NetworkCodeHelper.isAccountInvalid(code) -> {
                        errorMsg = "网络不可用，请检查网络连接"
                    }
                    else -> {
                        errorMsg = "code : $code 请提交日志，并联系QQ音乐跟进"
                    }
                }
            }
        }
        // methodName is interpolated as given, so a null name appears as the text null.
        return "接口[${methodName}]，错误信息[${errorMsg}]"
    }
}
