/*
 * Shared command code and connection state values for live talk.
 */
package com.alibaba.wow.livetalk

const val LIVETALK_CODE: Int = 39
const val STATE_CONNECTING = 3
const val STATE_PLAYING = 4
const val STATE_CONNECTED = 5
const val STATE_CLOSED = 6
