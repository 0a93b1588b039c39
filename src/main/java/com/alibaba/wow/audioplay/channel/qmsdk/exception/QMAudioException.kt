/*
 * Wraps a QMSDKError as an AudioException whose code is the error's numeric code as text.
 */
package com.alibaba.wow.audioplay.channel.qmsdk.exception

import com.alibaba.wow.audioplay.plugin.AudioException

data class QMAudioException(val error: QMSDKError) : AudioException(error.code.toString(), error.msg)
