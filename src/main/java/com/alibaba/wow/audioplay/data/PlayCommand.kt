/*
 * Playback commands keyed by integer code, found by constant name or by code.
 */
package com.alibaba.wow.audioplay.data

import androidx.annotation.Keep

@Keep
enum class PlayCommand(val gmaCmd: Int) {
    None(0),
    Pause(4),
    Exit(7),
    Resume(3),
    Next(6),
    Previous(5),
    DeviceMusic(8),
    ReqBluetooth(39),
    NotifyBluetooth(40),
    Seek(255),
    Ipc(255);

    companion object {

        fun parseOf(aguiCmd: String?): PlayCommand? = values().find { it.name == aguiCmd }

        /**
         * Seek and Ipc share 255, so code 255 always resolves to Seek, the first match.
         */
        fun parseOf(gmaCmd: Int): PlayCommand? = values().find { it.gmaCmd == gmaCmd }
    }
}
