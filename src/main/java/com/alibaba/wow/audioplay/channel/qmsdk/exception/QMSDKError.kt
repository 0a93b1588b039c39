/*
 * Lists the QM SDK failures, each with a numeric code, a display message and a spoken text, and
 * turns a constant into a QMAudioException or a failed Result. The string arguments are evaluated
 * once, when the enum class is initialised, so each constant keeps the text read at that moment.
 */
package com.alibaba.wow.audioplay.channel.qmsdk.exception

import com.alibaba.wow.audioplay.R
import com.alibaba.wow.baseutil.utils.StringResUtils.getString

enum class QMSDKError(val code: Int, val msg: String, val tts: String) {

    LOGIN_QM(1, getLoginTipMessage(), getLoginTtsMessage()),
    NO_NETWORK(2, getString(R.string.network_error), ""),
    NO_MEDIA(3, "", ""),
    EMPTY_PLAY_FOLDER(4, getString(R.string.empty_picks_playlist), ""),
    CANNOT_PLAY_TOO_OFTEN(5, getString(R.string.too_many_attempts_tip), ""),
    QM_PLAY_FAILED(6, getPlayFailedMessage(), getPlayFailedMessage()),
    NO_PERMISSION_PLAY_PAYMENT(7, getString(R.string.qm_buy_music_tip), getString(R.string.qm_payment_music_tip)),
    REQUEST_CONNECTING_QM(8, getLoginTipMessage(), getLoginTtsMessage()),
    QM_APP_NOT_INSTALL(9, getLoginTipMessage(), getLoginTtsMessage()),
    CANCEL(10, "", ""),
    FAVORITE_QM_FAILED(11, getFavoriteFailedMessage(), getFavoriteFailedMessage()),
    UN_FAVORITE_QM_FAILED(12, getCancelFailedMessage(), getCancelFailedMessage()),
    NOT_COPYRIGHT(13, getNoCopyrightMessage(), getNoCopyrightMessage()),
    ;

    internal fun exception() = QMAudioException(this)

    /**
     * For example NOT_COPYRIGHT.failure<Unit>() gives a failed Result whose exception has code
     * "13".
     */
    internal fun <T> failure() = Result.failure<T>(exception())
}
