/*
 * Holds one process-wide Android Context and runs Runnables on the Default coroutine dispatcher,
 * either at once or after a delay. The context stays null until setContext is called, and init
 * does nothing.
 */
package com.tencent.qqmusic.module.common

import android.annotation.SuppressLint
import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@SuppressLint("StaticFieldLeak")
object Global {

    private var context: Context? = null

    @JvmStatic
    fun init() {
    }

    @JvmStatic
    fun setContext(context: Context?) {
        this.context = context
    }

    @JvmStatic
    fun runInBackground(runnable: Runnable) {
        // The Job returned by launch is dropped, so callers cannot cancel the work once it is
        // queued.
        GlobalScope.launch(Dispatchers.Default) {
            runnable.run()
        }
    }

    fun runDelayed(runnable: Runnable, delayMillis: Long) {
        GlobalScope.launch(Dispatchers.Default) {
            // delay suspends without blocking a thread, and a delayMillis of zero or less returns
            // at once.
            delay(delayMillis)
            runnable.run()
        }
    }

    @JvmStatic
    fun getContext(): Context? {
        return context
    }

}
