/*
 * Reuses the parent's resolver launch; support likewise requires API level 31 or later.
 */
package com.alibaba.wow.keepalive.voice

class VoiceActivateOnePlus() : VoiceActivateOppo() {
    override fun isDeviceSupport(): Boolean {
        return isApi31OrLater()
    }
}
