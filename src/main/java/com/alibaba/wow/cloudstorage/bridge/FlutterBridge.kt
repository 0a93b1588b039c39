/*
 * Connects native upload code with Flutter pages through FlutterBoost events.
 * addUserActionCallback stores one callback, resets the retry counter and posts retryRunnable to
 * the main thread. retryRunnable re-posts itself until FlutterBoost.l().i() returns non-null, then
 * subscribes eventListener to the cloudStorageAction event. Each incoming event goes through
 * onEvent, which turns the userAction string into an UploadUserAction for the stored callback.
 * sendUploadUIState flattens outgoing UI state into a map, and removeEventListener undoes the
 * subscription only after it has succeeded.
 */
package com.alibaba.wow.cloudstorage.bridge

import android.os.Handler
import android.os.Looper
import com.alibaba.wow.cloudstorage.data.UploadUIStateData
import com.alibaba.wow.cloudstorage.data.UploadUserAction
import com.alibaba.wow.cloudstorage.utils.WowLog
import com.idlefish.flutterboost.EventListener
import com.idlefish.flutterboost.FlutterBoost
import com.idlefish.flutterboost.ListenerRemover

class FlutterBridge {

    companion object {
        private const val TAG = "FlutterBridge"
        private const val MAX_RETRY_COUNT = 10

        private const val CLOUD_STORAGE_ACTION_EVENT = "cloudStorageAction"
        private const val USER_ACTION_KEY = "userAction"

        /**
         * Created on first access under a lock, so concurrent first callers get the same bridge.
         */
        val instance: FlutterBridge by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            FlutterBridge()
        }
    }

    interface UserActionCallback {
        fun onUserAction(userAction: UploadUserAction)
    }

    /**
     * Only one callback is kept; a later addUserActionCallback replaces the earlier one.
     */
    private var userActionCallback: UserActionCallback? = null
    /**
     * Set only after a successful registration, and stays null if the retries run out.
     */
    private var listenerRemover: ListenerRemover? = null
    private val mainHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Counts null results since the last addUserActionCallback, which resets it to zero.
     */
    private var retryCount = 0

    // Registers the event listener once the Flutter engine exists, retrying every 100 ms
    private val retryRunnable = object : Runnable {
        override fun run() {
            try {
                if (FlutterBoost.l().i() == null) {
                    WowLog.warn(TAG, "addEventListener error: FlutterBoost.instance().engine is null")

                    retryCount++
                    if (retryCount > MAX_RETRY_COUNT) {
                        WowLog.error(TAG, "addEventListener error: retry count exceed MAX_RETRY_COUNT")
                        return
                    }

                    mainHandler.postDelayed(this, 100)
                    return
                }

                // Kept so removeEventListener can unsubscribe later.
                listenerRemover = FlutterBoost.l().addEventListener(CLOUD_STORAGE_ACTION_EVENT, eventListener)
                WowLog.debug(TAG, "addEventListener success.")
            } catch (e: Exception) {
                e.printStackTrace()
                WowLog.error(TAG, "addEventListener error: " + e.message)
            }
        }
    }

    /**
     * Other event names and non-String userAction values are ignored; a string is matched against
     * each action's value as text, and anything unmatched becomes ACTION_UNKNOW.
     */
    private fun onEvent(name: String?, arguments: Map<String, Any>) {
        WowLog.debug(TAG, "onEvent: $name, $arguments")
        if (CLOUD_STORAGE_ACTION_EVENT == name) {
            val userAction = arguments.get(USER_ACTION_KEY)
            if (userAction is String) {
                WowLog.debug(TAG, "onEvent userAction: $userAction")
                var uploadUserAction = UploadUserAction.ACTION_UNKNOW
                if (userAction == UploadUserAction.ACTION_START.value.toString()) {
                    uploadUserAction = UploadUserAction.ACTION_START
                } else if (userAction == UploadUserAction.ACTION_CANCEL.value.toString()) {
                    uploadUserAction = UploadUserAction.ACTION_CANCEL
                } else if (userAction == UploadUserAction.ACTION_PAUSE.value.toString()) {
                    uploadUserAction = UploadUserAction.ACTION_PAUSE
                } else if (userAction == UploadUserAction.ACTION_RESUME.value.toString()) {
                    uploadUserAction = UploadUserAction.ACTION_RESUME
                }

                // The action is dropped if no callback has been registered.
                userActionCallback?.onUserAction(uploadUserAction)
            }
        }
    }

    /**
     * Declared after retryRunnable but only read when run executes, after construction, so it is
     * initialized by then.
     */
    private val eventListener = EventListener { name, arguments ->
        onEvent(name, arguments)
    }

    /**
     * Posting instead of calling run directly keeps the null check and its delayed retries on the
     * main thread.
     */
    fun addUserActionCallback(callback: UserActionCallback) {
        WowLog.info(TAG, "addEventListener: $callback")
        userActionCallback = callback

        retryCount = 0
        mainHandler.post(retryRunnable)
    }

    fun removeEventListener() {
        // Does nothing before registration succeeds, since the remover is still null.
        listenerRemover?.remove()
    }

    fun sendUploadUIState(uploadUIStateData: UploadUIStateData) {
        // The enum is sent as its Int code; the other five fields go in as they are.
        val eventParams: Map<String, Any> = mutableMapOf(
            "uploadUIState" to uploadUIStateData.uiState.state,
            "uploadProgress" to uploadUIStateData.uploadProgress,
            "estimatedTime" to uploadUIStateData.estimatedTime,
            "uploadedImageCnt" to uploadUIStateData.uploadedImageCnt,
            "uploadedVideoCnt" to uploadUIStateData.uploadedVideoCnt,
            "errorCode" to uploadUIStateData.errorCode
        )

        WowLog.debug(TAG, "sendDataToFlutter: $eventParams")
        // UploadStateDispatcher uses the same cloudStorageUploadUIState event name.
        FlutterBoost.l().p("cloudStorageUploadUIState", eventParams);
    }
}
