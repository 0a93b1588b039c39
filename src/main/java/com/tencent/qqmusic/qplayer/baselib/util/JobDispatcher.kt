/*
 * Runs callbacks on a background or the main thread, either as GlobalScope coroutines or by
 * posting to a handler thread that HandlerThreadFactory returns for one fixed name.
 */
package com.tencent.qqmusic.qplayer.baselib.util

import com.tencent.qqmusic.openapisdk.core.thread.handler.HandlerThreadFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object JobDispatcher {

    /**
     * 在子线程运行某个回调
     */
    @JvmStatic
    fun runOnBackground(runnable: Runnable) {
        // GlobalScope ties the job to no lifecycle, and nothing here cancels it.
        GlobalScope.launch(Dispatchers.Default) {
            runnable.run()
        }
    }

    /**
     * 在主线程运行某个回调
     */
    @JvmStatic
    fun runOnMain(runnable: Runnable) {
        GlobalScope.launch(Dispatchers.Main) {
            runnable.run()
        }
    }

    fun postBackgroundDelayed(runnable: Runnable?, delay: Long) {
        // A null runnable is dropped silently.
        runnable ?: return
        HandlerThreadFactory.obtainThread("BackGround_HandlerThread").postDelayed(runnable, delay);
    }

    fun postBackground(runnable: Runnable?) {
        HandlerThreadFactory.obtainThread("BackGround_HandlerThread").post(runnable)
    }
}
