/*
 * Supplies the message and spoken-text strings passed to the QMSDKError constructors. Each public
 * getter delegates to a private loader that reads one string resource through getString, and the
 * resource is read again on each call.
 */
@file:JvmName("QMSDKErrorKt")

package com.alibaba.wow.audioplay.channel.qmsdk.exception

import com.alibaba.wow.audioplay.R
import com.alibaba.wow.baseutil.utils.StringResUtils.getString

fun getFavoriteFailedMessage(): String = loadFavoriteFailed()

fun getCancelFailedMessage(): String = loadCancelFailed()

fun getPlayFailedMessage(): String = loadPlayFailed()

fun getLoginTipMessage(): String = loadLoginTip()

fun getLoginTtsMessage(): String = loadLoginTts()

fun getNoCopyrightMessage(): String = loadNoCopyright()

/**
 * These loaders are file-private, so other files reach them only through the get...Message
 * functions.
 */
private fun loadFavoriteFailed() = getString(R.string.favorite_failed)

private fun loadCancelFailed() = getString(R.string.cancel_failed)

private fun loadPlayFailed() = getString(R.string.play_failed)

private fun loadLoginTip() = getString(R.string.login_qm_tip)

private fun loadLoginTts() = getString(R.string.login_qm_tts)

private fun loadNoCopyright() = getString(R.string.no_copyright)
