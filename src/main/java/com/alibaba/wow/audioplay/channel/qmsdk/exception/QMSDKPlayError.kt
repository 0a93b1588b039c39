/*
 * Converts integer result codes from the player SDK into enum entries and then into results the
 * audio layer can consume. A caller turns a code into a ResultObservable with toResult. That
 * yields success carrying the code only for zero; any other code becomes a failure built by
 * toException. toException resolves the code through a map built once from every entry, logs it,
 * and folds the many SDK reasons into a smaller set of QMSDKError categories wrapped in
 * QMAudioException. fromError covers failures that arrive as a message instead of a code.
 */
package com.alibaba.wow.audioplay.channel.qmsdk.exception

import com.alibaba.wow.audioplay.apm.AudioPlayApm
import com.alibaba.wow.audioplay.util.ResultObservable

/**
 * Codes are sparse and include a negative value, so lookups must go through codeMap rather than
 * ordinal position.
 */
enum class QMSDKPlayError(val code: Int, val msg: String) {
    PLAY_ERR_NONE(0, ""),
    PLAY_ERR_SYSEXP(1, "SDK内部遇到异常"),
    PLAY_ERR_FULL_STORAGE(2, "存储空间不足"),
    PLAY_ERR_NOFILE(3, "待播放的文件不存在"),
    PLAY_ERR_UNSUPPORT(4, "操作不支持"),
    PLAY_ERR_NONE_NETWORK(5, "当前网络异常"),
    PLAY_ERR_NONE_SONG_INFO(6, "没有可播放的歌曲"),
    PLAY_ERR_NULL_LIST(7, "播放列表为空"),
    PLAY_ERR_NONE_AND_NO_PLAY(9, "播放没有错误，同时本次操作无影响"),
    PLAY_ERR_CANNOT_PLAY_TOO_OFTEN(10, "操作太频繁"),
    PLAY_ERR_PLAY_POS_ERR(11, "播放的index非法"),
    PLAY_ERR_THE_SAME_SONG(19, "启播了同一首歌"),
    PLAY_ERR_CANNOT_RESUME_OR_PAUSE(21, "不能重复恢复或者暂停播放"),
    PLAY_ERR_CANNOT_STOP(22, "不能重复停止播放"),
    PLAY_ERR_FILE_SYSEXP(32, "播放器prepare异常"),
    PLAY_ERR_SET_DATA_EXP(33, "播放器设置DataSource异常"),
    PLAY_ERR_SERVICE_NOT_OPENED(35, "播放服务未启动或已经被系统杀死"),
    PLAY_ERR_SAFE_ANCHOR_CHECK_FAIL(63, "此次命令未执行"),
    PLAY_ERR_REQUEST_FOCUS_FAILED(65, "获取音频焦点失败"),
    PLAY_ERR_NEED_VIP(200, "操作需要vip"),
    PLAY_ERR_CANNOT_PLAY(201, "该歌曲暂无版权"),
    PLAY_ERR_NO_STORAGE(202, "没有SD卡，或者本地的存储空间已满"),
    PLAY_ERR_UNKNOWN(203, "未知异常"),
    PLAY_ERR_PLAYER_ERROR(204, "播放器异常"),
    PLAY_ERR_NO_QUALITY(205, "该歌曲没有对应的音质"),
    PLAY_ERR_SECOND_BUFFER(206, "二次缓冲失败"),
    PLAY_ERR_DEVICE_NO_SUPPORT(207, "设备不支持"),
    PLAY_ERR_NEED_SUPER_VIP(208, "操作需要超级会员"),
    PLAY_ERR_RESOURCE_NOT_READY(209, "播放所需的资源没有加载完成"),
    PLAY_ERR_NEED_LOGIN(210, "需要登录"),
    PLAY_ERR_CAN_NOT_TRY(211, "无法试听"),
    PLAY_ERR_CHECK_LOCK_FAIL(212, "触发播放库的同步限制，请重试"),
    PLAY_ERR_URL_IS_NULL_NO_NETWORK(213, "播放链接为空，且此时的网络不可用"),
    PLAY_ERR_PLAY_URL_IS_NULL(214, "播放链接为空，但此时网络正常"),
    PLAY_ERR_FREE_TOKEN_EXPIRED(215, "免登录歌曲权限token过期"),
    PLAY_ERR_NEED_PAY_TRACK(216, "操作需要单曲购买"),
    PLAY_ERR_NEED_PAY_ALBUM(217, "操作需要数字专辑购买"),
    PLAY_ERR_NEED_VIP_LONG_AUDIO(218, "操作需要听书会员"),
    PLAY_ERR_PLAY_LIST_ALL_CANT_PLAY(219, "播放列表无法播放"),
    PLAY_ERR_VOCAL_ACCOMPANY_MODE_CAN_NOT_SWITCH_CURRENT_SONG_QUALITY(
        220,
        "伴奏模式无法切换歌曲的质量"
    ),
    PLAY_ERR_VOCAL_ACCOMPANY_MODE_IS_CLOSE(221, "伴奏模式已关闭"),
    PLAY_ERR_VOCAL_ACCOMPANY_MODE_IS_NOT_READY(222, "伴奏模式尚未就绪"),
    PLAY_ERR_VOCAL_ACCOMPANY_TRY_REFRESH_SONG_INFO(223, "伴奏模式尝试刷新歌曲信息"),
    PLAY_ERR_CANNOT_PLAY_WHOLE(224, "该歌曲不能完整播放"),
    PLAY_ERR_BUSINESS_BLOCKED(225, "操作需要强登录"),
    PLAY_ERR_RADIO_NO_PREV(226, "无法回退到上一首歌曲"),
    PLAY_ERR_SERVICE_RESTART(300, "播放服务已重启"),
    PLAY_ERR_UNSUPPORT_DOLBY(401, "杜比全景声播放时不支持设置音效"),
    PLAY_ERR_UNSUPPORT_EXCELLENT(402, "臻品音质2.0播放时不支持设置音效"),
    PLAY_ERR_UNSUPPORT_GALAXY(403, "臻品全景声播放时不支持设置音效"),
    PLAY_ERR_UNSUPPORT_MASTER_TAPE(404, "臻品母带播放时不支持设置音效"),
    PLAY_ERR_UNSUPPORT_WANOS(405, "Wanos播放时不支持设置音效"),
    PLAY_ERR_CAN_NOT_SET_CURRENT_QUALITY(411, "该音质不支持设置"),
    PLAY_ERR_NEED_PERMISSION(500, "操作需要配置权限，可联系QQ音乐PM配置此功能"),
    PLAY_ERR_SEEK_OUT_OF_RANGE(-600, "进度跳转错误");

    companion object {
        /**
         * associateBy would keep the last entry on a duplicate code; the codes listed are all
         * distinct, so each code resolves to exactly one entry.
         */
        private val codeMap: Map<Int, QMSDKPlayError> =
            values().associateBy { it.code }

        /**
         * An extension on Int declared in the companion, so callers need to import it. For
         * example, 0.toResult() succeeds with 0, while 201.toResult() fails with an exception
         * whose category is NOT_COPYRIGHT.
         */
        fun Int.toResult(): ResultObservable<Int> {
            val code = this
            val result: Result<Int> =
                if (code == PLAY_ERR_NONE.code) {
                    Result.success(code)
                } else {
                    Result.failure(toException(code))
                }
            return ResultObservable.create(result)
        }

        fun toException(code: Int): QMAudioException {
            // A code with no entry, such as 8 or 999, falls back to PLAY_ERR_UNKNOWN and so ends
            // up as QM_PLAY_FAILED.
            val qmErrorCode = codeMap[code] ?: PLAY_ERR_UNKNOWN
            // Logs both the resolved entry and the raw code, so an unmapped code is still visible
            // even though the entry reads as unknown.
            AudioPlayApm.logError("QMSDKError", "exception: $qmErrorCode, $code")
            return when (qmErrorCode) {
                PLAY_ERR_SYSEXP,
                PLAY_ERR_FULL_STORAGE,
                PLAY_ERR_NOFILE,
                PLAY_ERR_UNSUPPORT,
                PLAY_ERR_PLAY_POS_ERR,
                PLAY_ERR_UNKNOWN,
                PLAY_ERR_PLAYER_ERROR,
                PLAY_ERR_DEVICE_NO_SUPPORT,
                PLAY_ERR_URL_IS_NULL_NO_NETWORK,
                PLAY_ERR_PLAY_URL_IS_NULL,
                PLAY_ERR_VOCAL_ACCOMPANY_MODE_CAN_NOT_SWITCH_CURRENT_SONG_QUALITY,
                PLAY_ERR_VOCAL_ACCOMPANY_MODE_IS_CLOSE,
                PLAY_ERR_VOCAL_ACCOMPANY_MODE_IS_NOT_READY,
                PLAY_ERR_VOCAL_ACCOMPANY_TRY_REFRESH_SONG_INFO,
                PLAY_ERR_RADIO_NO_PREV,
                PLAY_ERR_UNSUPPORT_DOLBY,
                PLAY_ERR_UNSUPPORT_EXCELLENT,
                PLAY_ERR_UNSUPPORT_GALAXY,
                PLAY_ERR_UNSUPPORT_MASTER_TAPE,
                PLAY_ERR_UNSUPPORT_WANOS,
                PLAY_ERR_CAN_NOT_SET_CURRENT_QUALITY,
                PLAY_ERR_NEED_PERMISSION,
                PLAY_ERR_NO_QUALITY,
                PLAY_ERR_SECOND_BUFFER,
                PLAY_ERR_SEEK_OUT_OF_RANGE,
                PLAY_ERR_CHECK_LOCK_FAIL,
                PLAY_ERR_SERVICE_RESTART,
                PLAY_ERR_FILE_SYSEXP,
                PLAY_ERR_SET_DATA_EXP,
                PLAY_ERR_SERVICE_NOT_OPENED,
                PLAY_ERR_SAFE_ANCHOR_CHECK_FAIL,
                PLAY_ERR_REQUEST_FOCUS_FAILED,
                PLAY_ERR_NO_STORAGE,
                PLAY_ERR_RESOURCE_NOT_READY,
                PLAY_ERR_CAN_NOT_TRY,
                PLAY_ERR_FREE_TOKEN_EXPIRED,
                PLAY_ERR_PLAY_LIST_ALL_CANT_PLAY -> QMAudioException(QMSDKError.QM_PLAY_FAILED)

                PLAY_ERR_CANNOT_PLAY -> QMAudioException(QMSDKError.NOT_COPYRIGHT)

                PLAY_ERR_NONE_NETWORK -> QMAudioException(QMSDKError.NO_NETWORK)

                PLAY_ERR_NONE_SONG_INFO -> QMAudioException(QMSDKError.NO_MEDIA)

                PLAY_ERR_NULL_LIST -> QMAudioException(QMSDKError.EMPTY_PLAY_FOLDER)

                PLAY_ERR_CANNOT_PLAY_TOO_OFTEN -> QMAudioException(QMSDKError.CANNOT_PLAY_TOO_OFTEN)

                // All purchase and membership requirements share one category, so callers cannot
                // tell a VIP requirement from a track or album purchase.
                PLAY_ERR_NEED_VIP,
                PLAY_ERR_NEED_SUPER_VIP,
                PLAY_ERR_NEED_PAY_TRACK,
                PLAY_ERR_NEED_PAY_ALBUM,
                PLAY_ERR_NEED_VIP_LONG_AUDIO -> QMAudioException(QMSDKError.NO_PERMISSION_PLAY_PAYMENT)

                // A business block is reported the same way as a missing login, which gives
                // callers a single login category.
                PLAY_ERR_BUSINESS_BLOCKED,
                PLAY_ERR_NEED_LOGIN -> QMAudioException(QMSDKError.LOGIN_QM)

                else -> QMAudioException(QMSDKError.QM_PLAY_FAILED)
            }
        }

        /**
         * Uses the same test as toResult, so only code 0 counts as no error; code 9 does not.
         */
        fun Int.isNoError(): Boolean {
            return this == PLAY_ERR_NONE.code
        }

        /**
         * An OpenAPI request that failed with only a message: the message becomes the error, the
         * unknown-error text when it is empty.
         */
        fun fromError(errorMsg: String?): Exception {
            // Logged under the same tag as code failures, with the raw message, which may be null.
            AudioPlayApm.logError("QMSDKError", "request error: $errorMsg")
            // A null message is treated like an empty one. The result is a plain Exception rather
            // than a QMAudioException, so it carries no QMSDKError category.
            return Exception(if (errorMsg.isNullOrEmpty()) PLAY_ERR_UNKNOWN.msg else errorMsg)
        }

    }


}
