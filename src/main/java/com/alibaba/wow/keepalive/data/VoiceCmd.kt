/*
 * Voice commands paired with integer codes: OPEN is 1, CLOSE is 0.
 */
package com.alibaba.wow.keepalive.data

enum class VoiceCmd(val code: Int) {
    OPEN(1),
    CLOSE(0);
}
