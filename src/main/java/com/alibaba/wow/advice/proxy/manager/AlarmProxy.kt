/*
 * Wraps each scheduling call on an AlarmManager so that a shared AdviceWrapper receives a
 * description of the call together with a lambda that performs it. Every method follows the same
 * path: it copies the arguments into a params map, adds a fixed numeric tag, the AlarmManager as
 * caller, the method name and those params to an ext map, then hands the real call and ext to
 * executeVoid. No state is kept between calls apart from the single wrapper, and the methods do
 * not depend on being called in any order.
 */
package com.alibaba.wow.advice.proxy.manager

import android.annotation.SuppressLint
import android.app.AlarmManager
import android.app.PendingIntent
import android.os.Handler
import com.alibaba.wow.advice.data.RequestType
import com.alibaba.wow.advice.utils.AdviceWrapper

/**
 * Routes AlarmManager calls through the advice wrapper, passing the call's
 * tag, caller, method name and parameters along with the actual call.
 */
class AlarmProxy {
    companion object {
        /**
         * Built once when the companion is first used and shared by every method, so every alarm
         * call is reported under RequestType.ALARM.
         */
        private val wrapper = AdviceWrapper(RequestType.ALARM, true)

        @JvmStatic
        fun set(alarmManager: AlarmManager, type: Int, triggerAtMillis: Long, operation: PendingIntent?) {
            // For set(am, 0, 1000L, pi) this yields {type=0, triggerAtMillis=1000,
            // pendingIntent=pi}.
            val params = mutableMapOf<String, Any?>(
                "type" to type,
                "triggerAtMillis" to triggerAtMillis
            ).apply {
                // A null PendingIntent is left out of params rather than stored as a null value. A
                // missing "pendingIntent" key therefore means the caller passed null; the platform
                // takes no null operation, so the call then fails with a NullPointerException.
                operation?.let { put("pendingIntent", it) }
            }
            // The tag string tells apart overloads that share a methodName: this PendingIntent
            // form of set is "1", and the listener form below is "2".
            val ext = mutableMapOf("tag" to "1", "caller" to alarmManager, "methodName" to "set", "params" to params)
            // The !! sits inside the lambda, so a null operation only throws if and when
            // executeVoid invokes the lambda, not while the maps are built.
            wrapper.executeVoid({ alarmManager.set(type, triggerAtMillis, operation!!) }, ext)
        }

        @JvmStatic
        fun set(
            alarmManager: AlarmManager,
            type: Int,
            triggerAtMillis: Long,
            tag: String,
            listener: AlarmManager.OnAlarmListener?,
            targetHandler: Handler?
        ) {
            // The listener overloads always record the tag string, since it is non-null, while
            // listener and handler are added only when present.
            val params = mutableMapOf<String, Any?>(
                "type" to type,
                "triggerAtMillis" to triggerAtMillis,
                "tag" to tag
            ).apply {
                // Like a null PendingIntent, a null listener becomes an absent "alarmListener" key
                // rather than a null value.
                listener?.let { put("alarmListener", it) }
                // A null handler is likewise left out of params, but unlike the listener it is
                // still passed through to the platform as null.
                targetHandler?.let { put("targetHandler", it) }
            }
            val ext = mutableMapOf("tag" to "2", "caller" to alarmManager, "methodName" to "set", "params" to params)
            // Only the listener is forced non-null here, because the platform overload accepts a
            // null targetHandler.
            wrapper.executeVoid({ alarmManager.set(type, triggerAtMillis, tag, listener!!, targetHandler) }, ext)
        }

        /**
         * The lint permission check is silenced, so this wrapper does not check whether the app
         * holds any permission the platform needs for alarm clocks.
         */
        @JvmStatic
        @SuppressLint("MissingPermission")
        fun setAlarmClock(alarmManager: AlarmManager, info: AlarmManager.AlarmClockInfo, operation: PendingIntent?) {
            // The AlarmClockInfo parameter is non-null, so it is always present in params, and
            // only the PendingIntent is optional.
            val params = mutableMapOf<String, Any?>("alarmClockInfo" to info).apply {
                operation?.let { put("pendingIntent", it) }
            }
            val ext = mutableMapOf(
                "tag" to "3",
                "caller" to alarmManager,
                "methodName" to "setAlarmClock",
                "params" to params
            )
            // The info value is passed unchanged, and the operation is forced non-null only when
            // the wrapped call runs.
            wrapper.executeVoid({ alarmManager.setAlarmClock(info,  operation!!) }, ext)
        }

        @JvmStatic
        fun setAndAllowWhileIdle(alarmManager: AlarmManager, type: Int, triggerAtMillis: Long, operation: PendingIntent?) {
            val params = mutableMapOf<String, Any?>(
                "type" to type,
                "triggerAtMillis" to triggerAtMillis
            ).apply {
                operation?.let { put("pendingIntent", it) }
            }
            // Tag "4" marks the idle-allowed inexact form, so it can be told apart from
            // setExactAndAllowWhileIdle, which is "7".
            val ext = mutableMapOf(
                "tag" to "4",
                "caller" to alarmManager,
                "methodName" to "setAndAllowWhileIdle",
                "params" to params
            )
            wrapper.executeVoid({ alarmManager.setAndAllowWhileIdle(type, triggerAtMillis, operation!!) }, ext)
        }

        @JvmStatic
        fun setExact(alarmManager: AlarmManager, type: Int, triggerAtMillis: Long, operation: PendingIntent?) {
            val params = mutableMapOf<String, Any?>(
                "type" to type,
                "triggerAtMillis" to triggerAtMillis
            ).apply {
                operation?.let { put("pendingIntent", it) }
            }
            // Both setExact overloads report the methodName "setExact", so the tag ("5" for
            // PendingIntent, "6" for listener) is what tells them apart.
            val ext = mutableMapOf(
                "tag" to "5",
                "caller" to alarmManager,
                "methodName" to "setExact",
                "params" to params
            )
            wrapper.executeVoid({ alarmManager.setExact(type, triggerAtMillis, operation!!) }, ext)
        }

        @JvmStatic
        fun setExact(
            alarmManager: AlarmManager,
            type: Int,
            triggerAtMillis: Long,
            tag: String,
            listener: AlarmManager.OnAlarmListener?,
            targetHandler: Handler?
        ) {
            // Same layout as the listener form of set, so a consumer can read both with the same
            // keys.
            val params = mutableMapOf<String, Any?>(
                "type" to type,
                "triggerAtMillis" to triggerAtMillis,
                "tag" to tag
            ).apply {
                listener?.let { put("alarmListener", it) }
                targetHandler?.let { put("targetHandler", it) }
            }
            val ext = mutableMapOf(
                "tag" to "6",
                "caller" to alarmManager,
                "methodName" to "setExact",
                "params" to params
            )
            wrapper.executeVoid({ alarmManager.setExact(type, triggerAtMillis, tag, listener!!, targetHandler) }, ext)
        }

        @JvmStatic
        fun setExactAndAllowWhileIdle(alarmManager: AlarmManager, type: Int, triggerAtMillis: Long, operation: PendingIntent?) {
            val params = mutableMapOf<String, Any?>(
                "type" to type,
                "triggerAtMillis" to triggerAtMillis
            ).apply {
                operation?.let { put("pendingIntent", it) }
            }
            val ext = mutableMapOf(
                "tag" to "7",
                "caller" to alarmManager,
                "methodName" to "setExactAndAllowWhileIdle",
                "params" to params
            )
            wrapper.executeVoid({ alarmManager.setExactAndAllowWhileIdle(type, triggerAtMillis, operation!!) }, ext)
        }

        /**
         * The repeating forms add "intervalMillis" beside "triggerAtMillis" in params.
         */
        @JvmStatic
        fun setInexactRepeating(alarmManager: AlarmManager, type: Int, triggerAtMillis: Long, intervalMillis: Long, operation: PendingIntent?) {
            val params = mutableMapOf<String, Any?>(
                "type" to type,
                "triggerAtMillis" to triggerAtMillis,
                "intervalMillis" to intervalMillis
            ).apply {
                operation?.let { put("pendingIntent", it) }
            }
            // Tags do not follow the member order: setInexactRepeating uses "9", and setRepeating
            // below uses "8".
            val ext = mutableMapOf(
                "tag" to "9",
                "caller" to alarmManager,
                "methodName" to "setInexactRepeating",
                "params" to params
            )
            wrapper.executeVoid({ alarmManager.setInexactRepeating(type, triggerAtMillis, intervalMillis, operation!!) }, ext)
        }

        @JvmStatic
        fun setRepeating(alarmManager: AlarmManager, type: Int, triggerAtMillis: Long, intervalMillis: Long, operation: PendingIntent?) {
            val params = mutableMapOf<String, Any?>(
                "type" to type,
                "triggerAtMillis" to triggerAtMillis,
                "intervalMillis" to intervalMillis
            ).apply {
                operation?.let { put("pendingIntent", it) }
            }
            val ext = mutableMapOf(
                "tag" to "8",
                "caller" to alarmManager,
                "methodName" to "setRepeating",
                "params" to params
            )
            wrapper.executeVoid({ alarmManager.setRepeating(type, triggerAtMillis, intervalMillis, operation!!) }, ext)
        }

        @JvmStatic
        fun setWindow(alarmManager: AlarmManager, type: Int, windowStartMillis: Long, windowLengthMillis: Long, operation: PendingIntent?) {
            // The window forms record "windowStartMillis" and "windowLengthMillis" in place of
            // "triggerAtMillis", so a consumer must check methodName before reading the time keys.
            val params = mutableMapOf<String, Any?>(
                "type" to type,
                "windowStartMillis" to windowStartMillis,
                "windowLengthMillis" to windowLengthMillis
            ).apply {
                operation?.let { put("pendingIntent", it) }
            }
            // Tag "10" is the PendingIntent window form, and "11" is the listener form that
            // follows.
            val ext = mutableMapOf(
                "tag" to "10",
                "caller" to alarmManager,
                "methodName" to "setWindow",
                "params" to params
            )
            wrapper.executeVoid({ alarmManager.setWindow(type, windowStartMillis, windowLengthMillis, operation!!) }, ext)
        }

        @JvmStatic
        fun setWindow(alarmManager: AlarmManager, type: Int, windowStartMillis: Long, windowLengthMillis: Long, tag: String, listener: AlarmManager.OnAlarmListener?, targetHandler: Handler?) {
            // Four keys are always present here, and up to two more are added when a listener or
            // handler is supplied.
            val params = mutableMapOf<String, Any?>(
                "type" to type,
                "windowStartMillis" to windowStartMillis,
                "windowLengthMillis" to windowLengthMillis,
                "tag" to tag
            ).apply {
                listener?.let { put("alarmListener", it) }
                targetHandler?.let { put("targetHandler", it) }
            }
            val ext = mutableMapOf(
                "tag" to "11",
                "caller" to alarmManager,
                "methodName" to "setWindow",
                "params" to params
            )
            // As in every method, the platform call happens only inside the lambda, so nothing is
            // scheduled unless the wrapper invokes it.
            wrapper.executeVoid({ alarmManager.setWindow(type, windowStartMillis, windowLengthMillis, tag, listener!!, targetHandler) }, ext)
        }
    }
}
