/*
 * A 1×1 window activity that hosts a caller-supplied WowActivityCallBacks. The caller stores the
 * callback in a static map under a random UUID and puts that key in the Intent; onCreate then
 * removes the entry and keeps it. After that, the activity forwards created, started, resumed,
 * stopped, destroyed and result events to it, but not paused or save-state events. A missing key
 * or an unknown key makes the activity finish at once.
 */
package com.alibaba.wow.ability.impl.photo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import com.taobao.tao.log.TLog
import java.util.HashMap
import java.util.UUID

class WowTransParentActivity : Activity() {

    private var callBacks: WowActivityCallBacks? = null

    /**
     * The callback sees the result before the superclass handles it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callBacks?.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Touches outside this tiny window pass through to the windows behind it; the flag is
        // added before super.onCreate runs.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
        super.onCreate(savedInstanceState)
        window.setGravity(Gravity.LEFT or Gravity.TOP)
        val params = window.attributes
        params.x = 0
        params.y = 0
        // A 1×1 window pinned at the top-left corner, so it takes up almost no screen.
        params.height = 1
        params.width = 1
        window.attributes = params
        val key = intent.getStringExtra(CALLBACK_UUID_KEY)
        if (!key.isNullOrEmpty()) {
            // Removing the entry makes each key usable once: a later onCreate with the same
            // Intent, such as after recreation, finds nothing and finishes.
            val registeredCallBacks = pendingCallBacks.remove(key)
            if (registeredCallBacks != null) {
                TLog.logi("PhotoAbilityLogTAG", "onCreate", "Success callBacks onActivityCreated")
                callBacks = registeredCallBacks
                registeredCallBacks.onActivityCreated(this, savedInstanceState)
            } else {
                TLog.logi("PhotoAbilityLogTAG", "onCreate", "Error  callBacks1 null")
                finish()
            }
        } else {
            TLog.logi("PhotoAbilityLogTAG", "onCreate", "Error  key.length = 0")
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        callBacks?.onActivityDestroyed(this)
    }

    override fun onResume() {
        super.onResume()
        callBacks?.onActivityResumed(this)
    }

    override fun onStart() {
        super.onStart()
        callBacks?.onActivityStarted(this)
    }

    override fun onStop() {
        super.onStop()
        callBacks?.onActivityStopped(this)
    }

    companion object {

        /**
         * A static map shared by all instances; each entry stays until an onCreate carrying its
         * key removes it.
         */
        private val pendingCallBacks = HashMap<String, WowActivityCallBacks>()
        private const val CALLBACK_UUID_KEY = "cb_uuid"

        // 可选：初始化 Intent（如需复用）
        @JvmStatic
        fun initIntent(intent: Intent, activityCallBacks: WowActivityCallBacks): Intent {
            // This only registers the callback and tags the Intent; the caller must launch the
            // Intent itself.
            val key = UUID.randomUUID().toString()
            pendingCallBacks[key] = activityCallBacks
            intent.putExtra(CALLBACK_UUID_KEY, key)
            return intent
        }

        // 直接启动并注册回调
        @JvmStatic
        fun start(intent: Intent, context: Context, activityCallBacks: WowActivityCallBacks) {
            val key = UUID.randomUUID().toString()
            pendingCallBacks[key] = activityCallBacks
            intent.putExtra(CALLBACK_UUID_KEY, key)
            context.startActivity(intent)
        }
    }

}
