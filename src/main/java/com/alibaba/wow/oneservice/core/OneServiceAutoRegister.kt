/*
 * Runs the generated init class of each listed module and records per class whether that worked,
 * so other code can ask for the outcome or wait for it. autoRegisterPlugins claims the single run
 * under a lock. It loads each class by reflection and calls its static init, logging a module that
 * fails and going on to the next. Then it publishes SUCCESS or FAILED and releases the latch.
 * waitForAutoRegisterCompletion blocks on that latch for at most five seconds, and the volatile
 * state lets the check methods see the result from any thread.
 */
package com.alibaba.wow.oneservice.core

import android.app.Application
import com.alibaba.wow.oneservice.constant.OneServiceConst
import com.alibaba.wow.oneservice.core.utils.OneServiceLogUtils
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * 自动注册所有模块的 OneServicePlugin：依次调用每个模块生成的
 * gen_root.OneServiceProvider$$Init$$<module>.init()。
 */
internal object OneServiceAutoRegister {

    private const val TAG = "OneServiceAutoRegister"

    /**
     * 等待自动注册完成的最长时间
     */
    private const val WAIT_TIMEOUT_MS = 5000L

    /**
     * 生成了 OneServiceProvider$$Init$$<module> 的模块
     */
    private val MODULES = arrayOf(
        "oneservice", "agentruntime", "album", "audio_play", "call", "cloud_storage", "home_proxy",
        "keep_alive", "login", "media_editor", "navigate", "notification", "schedule", "share",
        "transport", "travel", "wow_main_tab", "wow_payment", "wow_record", "wow_teleprompter",
        "wow_translate_agent"
    )

    private const val STATE_IDLE = 0
    private const val STATE_RUNNING = 1
    private const val STATE_SUCCESS = 2
    private const val STATE_FAILED = 3

    /**
     * Init 类全限定名 -> 是否注册成功
     */
    private val initClassPaths by lazy(InitClassPathsMapFactory)

    /**
     * Counted down once, in the finally block, so waiters are released even if the loop itself
     * throws.
     */
    private val completion = CountDownLatch(1)

    @Volatile
    private var state = STATE_IDLE

    @JvmStatic
    fun autoRegisterPlugins(application: Application?) {
        // Testing for IDLE and switching to RUNNING happen together under the lock, so only the
        // first caller runs the loop. Later calls, including calls made while it runs, log and
        // return.
        synchronized(this) {
            if (state != STATE_IDLE) {
                OneServiceLogUtils.logWarn(TAG, "autoRegisterPlugins 已执行过，忽略")
                return
            }
            state = STATE_RUNNING
        }
        // With a null application, the class loader that loaded this object is used.
        val classLoader = application?.classLoader ?: OneServiceAutoRegister::class.java.classLoader
        var failed = false
        try {
            for (module in MODULES) {
                val initClassPath = OneServiceConst.ONE_SERVICE_PROVIDER_INIT_FQCN + OneServiceConst.SUFFIX_SEPARATOR + module
                try {
                    // Passing true runs the class's static initialiser on load; invoke with a null
                    // receiver calls init as a static method with no arguments.
                    Class.forName(initClassPath, true, classLoader)
                        .getMethod(OneServiceConst.INIT_METHOD_NAME)
                        .invoke(null)
                    initClassPaths[initClassPath] = true
                } catch (e: Throwable) {
                    initClassPaths[initClassPath] = false
                    failed = true
                    OneServiceLogUtils.logError(TAG, "autoRegisterPlugins 失败 >> $initClassPath >> $e")
                }
            }
        } finally {
            state = if (failed) STATE_FAILED else STATE_SUCCESS
            completion.countDown()
        }
        OneServiceLogUtils.logInfo(TAG, "autoRegisterPlugins 完成 >> $initClassPaths")
    }

    @JvmStatic
    fun isAutoRegisterFailed(): Boolean = state == STATE_FAILED

    @JvmStatic
    fun isAutoRegisterSuccess(): Boolean = state == STATE_SUCCESS

    /**
     * 等待自动注册完成
     *
     * @return true: 自动注册已完成（可以重新查找）；false: 尚未开始或等待超时
     */
    @JvmStatic
    fun waitForAutoRegisterCompletion(): Boolean {
        // Returns false at once before any run has started, instead of waiting on a latch that
        // nothing would count down.
        if (state == STATE_IDLE) {
            return false
        }
        return try {
            completion.await(WAIT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
        } catch (e: InterruptedException) {
            Thread.currentThread().interrupt()
            false
        }
    }
}
