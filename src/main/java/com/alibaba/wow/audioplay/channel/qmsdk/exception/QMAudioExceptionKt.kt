/*
 * Sorts a Throwable by the QMSDKError it carries. Every predicate returns false unless the
 * Throwable is a QMAudioException, and then tests its error against one constant or a fixed set.
 * isReportable also writes log lines on every call.
 */
@file:JvmName("QMAudioExceptionKt")

package com.alibaba.wow.audioplay.channel.qmsdk.exception

import com.alibaba.wow.audioplay.apm.AudioPlayApm
import com.taobao.tao.log.TLog

/**
 * Errors for which isReportable returns true; NO_NETWORK, NO_MEDIA, EMPTY_PLAY_FOLDER,
 * CANNOT_PLAY_TOO_OFTEN and CANCEL are left out.
 */
private val reportedErrors = setOf(
    QMSDKError.REQUEST_CONNECTING_QM,
    QMSDKError.QM_APP_NOT_INSTALL,
    QMSDKError.LOGIN_QM,
    QMSDKError.QM_PLAY_FAILED,
    QMSDKError.NO_PERMISSION_PLAY_PAYMENT,
    QMSDKError.FAVORITE_QM_FAILED,
    QMSDKError.UN_FAVORITE_QM_FAILED,
    QMSDKError.NOT_COPYRIGHT
)

private val paymentOrCopyrightErrors = setOf(
    QMSDKError.NO_PERMISSION_PLAY_PAYMENT,
    QMSDKError.NOT_COPYRIGHT,
)

fun Throwable.isCancel() = this is QMAudioException && error == QMSDKError.CANCEL

fun Throwable.isLoginOrInstallError() =
    when ((this as? QMAudioException)?.error) {
        QMSDKError.QM_APP_NOT_INSTALL,
        QMSDKError.REQUEST_CONNECTING_QM -> true
        else -> false
    }

fun Throwable.isReportable(): Boolean {
    TLog.logi("AudioPlay", "QMAudioException", "this throwable is QMAudioException obj:${this is QMAudioException}!")
    // The first log runs for any throwable, the next two only for a QMAudioException, whose result
    // is membership in reportedErrors.
    return if (this !is QMAudioException) {
        false
    } else {
        AudioPlayApm.logInfo("Debug", "error name :${error.name}!")
        TLog.logi("AudioPlay", "QMAudioException", "this error name:${error.name}!")
        error in reportedErrors
    }
}

fun Throwable.isQmAppNotInstalled() = this is QMAudioException && error == QMSDKError.QM_APP_NOT_INSTALL

fun Throwable.isRequestConnectingQm() = this is QMAudioException && error == QMSDKError.REQUEST_CONNECTING_QM

fun Throwable.isPaymentOrCopyrightError(): Boolean =
    this is QMAudioException && error in paymentOrCopyrightErrors
