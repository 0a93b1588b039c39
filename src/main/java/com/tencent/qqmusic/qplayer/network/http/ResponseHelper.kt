/*
 * Defines TAG, a string constant private to this file.
 */
package com.tencent.qqmusic.qplayer.network.http

private const val TAG = "ResponseHelper"
