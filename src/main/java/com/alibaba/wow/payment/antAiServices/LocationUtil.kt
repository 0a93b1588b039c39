/*
 * Wraps the navigation service's callback-based location calls so coroutine callers can use them.
 * Each suspend function looks up NavigationService through OneServiceProvider on every call and
 * passes it an anonymous OneServiceCallback. Whichever callback fires decides the value the
 * coroutine resumes with. The request function only logs its outcome. No state is kept between
 * calls.
 */
package com.alibaba.wow.payment.antAiServices

import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.oneservice.core.OneServiceProvider
import com.alibaba.wow.oneservice.core.service.OneServiceCallback
import com.alibaba.wow.service.navigation.NavigationService
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject

class LocationUtil {
    /**
     * Members live in the companion object, so they are called on the class itself without an
     * instance.
     */
    companion object {
        /**
         * Resolves to one of four things. A success gives the service's location payload, or an
         * empty JSONObject when that success carries none. A failure gives a JSONObject of "code"
         * and "message", plus "extra" on the four-argument failure. Null comes back only when no
         * NavigationService is registered.
         */
        suspend fun getLocation(): JSONObject? {
            return suspendCancellableCoroutine { cancellableContinuation -> val navigationService = OneServiceProvider.getService(NavigationService::class.java)
                // With no service, the coroutine is resumed with null here. The ?. call on the
                // next line then skips the request, so resume runs only once.
                if (navigationService == null) cancellableContinuation.resume(null, null)
                navigationService
                    ?.getLocation(JSONObject().put("maxDelay", 3), object : OneServiceCallback {
                        override fun failed(code: String, message: String, localizedMsg: String, extra: JSONObject?) {
                            cancellableContinuation.resume(
                                JSONObject(mapOf("code" to code,
                                    "message" to message,
                                    "extra" to extra)),
                                null)
                        }

                        override fun failed(code: String, message: String, localizedMsg: String) {
                            // The isActive guard skips resuming when the coroutine was already
                            // resumed or cancelled, since resuming a continuation twice throws.
                            if (cancellableContinuation.isActive) cancellableContinuation.resume(
                                JSONObject(mapOf("code" to code,
                                    "message" to message)),
                                null)
                        }

                        override fun success() {
                            if (cancellableContinuation.isActive) cancellableContinuation.resume(
                                JSONObject(),
                                null)
                        }

                        // A null payload becomes an empty object, so a success never resolves to
                        // null; only the missing-service path does.
                        override fun success(jsonObject: JSONObject?) {
                            if (cancellableContinuation.isActive) cancellableContinuation.resume(
                                jsonObject ?: JSONObject(),
                                null)
                        }

                    })
            }

        }

        /**
         * Resolves to "-1" when the service is missing or reports any failure, and to null for a
         * success with no payload. Otherwise it resolves to the payload's "code" string. optString
         * gives "" when that key is absent, and a null payload yields null.
         */
        suspend fun checkCompleteLocationPermissions(): String? {
            return suspendCancellableCoroutine { cancellableContinuation ->
                val navigationService = OneServiceProvider.getService(NavigationService::class.java)
                // Resuming with "-1" here makes a missing service look the same as a failed check;
                // the ?. call below is then skipped.
                if (navigationService == null) cancellableContinuation.resume("-1", null)
                navigationService?.hasCompleteLocationPermissions(object : OneServiceCallback {

                    override fun failed(code: String, message: String, localizedMsg: String, extra: JSONObject?) {
                        if (cancellableContinuation.isActive) cancellableContinuation.resume(
                            "-1",
                            null)
                    }

                    override fun failed(code: String, message: String, localizedMsg: String) {
                        if (cancellableContinuation.isActive) cancellableContinuation.resume(
                            "-1",
                            null)
                    }


                    override fun success() {
                        if (cancellableContinuation.isActive) cancellableContinuation.resume(
                            null,
                            null)
                    }


                    override fun success(jsonObject: JSONObject?) {
                        if (cancellableContinuation.isActive) {
                            LogUtils.i("AIPay", "jsonObject:$jsonObject")
                            cancellableContinuation.resume(
                                jsonObject?.optString("code"),
                                null)
                        }

                    }
                })
            }

        }

        /**
         * Fire-and-forget: it returns at once and does nothing when no NavigationService is
         * registered. Every callback only logs at debug level, so the result must be read through
         * a later checkCompleteLocationPermissions call.
         */
        fun requestCompleteLocationPermissions() {
            OneServiceProvider.getService(NavigationService::class.java)?.requestCompleteLocationPermissions(JSONObject(), object : OneServiceCallback {
                override fun failed(code: String, message: String, localizedMsg: String, extra: JSONObject?) {
                    LogUtils.d("AIPay", "requestCompleteLocationPermissions failed $code $message $localizedMsg $extra")
                }

                override fun failed(code: String, message: String, localizedMsg: String) {
                    LogUtils.d("AIPay", "requestCompleteLocationPermissions failed $code $message $localizedMsg")
                }

                override fun success() {
                    LogUtils.d("AIPay", "requestCompleteLocationPermissions success")
                }

                override fun success(jsonObject: JSONObject?) {
                    LogUtils.d("AIPay", "requestCompleteLocationPermissions success $jsonObject")
                }

            })
        }
    }
}
