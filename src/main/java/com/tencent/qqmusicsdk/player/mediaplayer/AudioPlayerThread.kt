/*
 * Runs the given Runnable on a named thread that first raises its own priority to the audio level.
 */
package com.tencent.qqmusicsdk.player.mediaplayer

import android.os.Process.THREAD_PRIORITY_AUDIO
import android.os.Process.setThreadPriority

class AudioPlayerThread(
    runnable: Runnable,
    threadName: String
) : Thread(runnable, threadName) {
    override fun run() {
        // Raise the priority to the audio level.
        setThreadPriority(THREAD_PRIORITY_AUDIO)
        // setThreadPriority applies to the calling thread, so it must run here, on the new thread,
        // before the runnable starts.
        super.run()
    }
}
