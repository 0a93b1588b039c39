/*
 * Carries out the permission ability's three calls (check, request and requestPermission) by
 * handing them to WowPermissionStrategyManager and reporting the outcome through the caller's
 * event object. Each call first takes the environment's context and stops with error code 500
 * unless it is an Activity. A failed check or request whose errorCode and errorMsg are both
 * non-empty becomes code 403, and other failures become UNKNOWN_BIZ_ERROR. Results that succeed
 * are turned into IDL types by toPermissionResult or toPermissionRequestPermissionEvent. check
 * reads its result as a return value, while request and requestPermission receive theirs through a
 * lambda given to the manager.
 */
package com.alibaba.wow.ability.impl.permission

import android.app.Activity
import android.text.TextUtils
import com.alibaba.ability.env.IAbilityContext
import com.alibaba.ability.result.ErrorResult
import com.taobao.android.abilityidl.ability.AbsPermissionAbility
import com.taobao.android.abilityidl.ability.IPermissionCheckEvents
import com.taobao.android.abilityidl.ability.IPermissionRequestEvents
import com.taobao.android.abilityidl.ability.IPermissionRequestPermissionEvents
import com.taobao.android.abilityidl.ability.PermissionCheckParams
import com.taobao.android.abilityidl.ability.PermissionRequestParams
import com.taobao.android.abilityidl.ability.PermissionRequestPermissionEvent
import com.taobao.android.abilityidl.ability.PermissionRequestPermissionParams
import com.taobao.android.abilityidl.ability.PermissionResult
import com.taobao.tao.log.TLog

class PermissionAbility : AbsPermissionAbility() {

    /**
     * Asks the manager for the current grant state of the given permission keys and returns at
     * once, without showing any prompt from this method.
     */
    override fun check(
        iAbilityContext: IAbilityContext,
        permissionCheckParams: PermissionCheckParams,
        iPermissionCheckEvents: IPermissionCheckEvents
    ) {
        val env = iAbilityContext.getOrCreateEnv()
        val act: Any? = env.getContext()
        // After this guard the smart cast makes act an Activity for the rest of the method; a null
        // context and a non-Activity context both produce code 500 and differ only in the log
        // line.
        if (act !is Activity) {
            if (act == null) {
                iPermissionCheckEvents.onError(ErrorResult("500", "env.getContext is invalid"))
                TLog.logi("PermissionAbilityTAG", "check", "Error: act = null")
            } else {
                iPermissionCheckEvents.onError(ErrorResult("500", "env.getContext is invalid"))
                TLog.logi("PermissionAbilityTAG", "check", "Error: !is Activity")
            }
            return
        }

        try {
            val permissionKeys = permissionCheckParams.permissions
            // The manager takes an array, so the key list is copied into one; an empty list is
            // passed on as an empty array.
            val permissions = permissionKeys.toTypedArray()
            // The grantResults map in the returned object is keyed by the same strings as
            // PermissionKey, which is what toPermissionResult reads.
            val isGranted: WowGroupedPermissionResult = WowPermissionStrategyManager.checkBizPermissions(act, permissions)
            if (isGranted.ok) {
                iPermissionCheckEvents.onResult(toPermissionResult(isGranted))
                TLog.logi("PermissionAbilityTAG", "request", "checkBizPermissions Success : grantResults = " + isGranted.grantResults)
            } else {
                // Code 403 needs both fields to be non-empty, yet only errorMsg is forwarded. For
                // example, errorCode "X" with a null errorMsg falls through to UNKNOWN_BIZ_ERROR.
                if (!TextUtils.isEmpty(isGranted.errorCode) && !TextUtils.isEmpty(isGranted.errorMsg)) {
                    // The !! cannot throw here, because TextUtils.isEmpty returned false, and that
                    // rules out null.
                    iPermissionCheckEvents.onError(ErrorResult("403", isGranted.errorMsg!!))
                    TLog.logi("PermissionAbilityTAG", "request", "checkBizPermissions failed : isGranted.errorMsg = " + isGranted.errorMsg)
                } else {
                    iPermissionCheckEvents.onError(ErrorResult("UNKNOWN_BIZ_ERROR", "stub"))
                }
                TLog.logi("PermissionAbilityTAG", "request", "checkBizPermissions onError : The permissionKeys parameter is empty")
            }
        } catch (throwable: Throwable) {
            // This also catches exceptions thrown by the onResult or onError calls above, so
            // onError can follow a callback that has already run.
            iPermissionCheckEvents.onError(ErrorResult("UNKNOWN_BIZ_ERROR", throwable.toString()))
            TLog.logi("PermissionAbilityTAG", "check", "Error: Throwable = $throwable")
        }
    }

    /**
     * Passes the whole params object and the Activity to wowRequest and gives the outcome to the
     * caller only from inside the lambda.
     */
    override fun request(
        iAbilityContext: IAbilityContext,
        permissionRequestParams: PermissionRequestParams,
        iPermissionCheckEvents: IPermissionRequestEvents
    ) {
        val env = iAbilityContext.getOrCreateEnv()
        val act: Any? = env.getContext()
        if (act !is Activity) {
            if (act == null) {
                iPermissionCheckEvents.onError(ErrorResult("500", "env.getContext is null"))
                TLog.logi("PermissionAbilityTAG", "request", "Error: act = null")
            } else {
                iPermissionCheckEvents.onError(ErrorResult("500", "env.getContext is invalid"))
                TLog.logi("PermissionAbilityTAG", "request", "Error: !is Activity")
            }
            return
        }

        try {
            // The catch below covers only what is thrown while wowRequest runs on this call stack.
            // If the lambda runs later, exceptions from it are not caught here.
            WowPermissionStrategyManager.wowRequest(permissionRequestParams, act, false) { isGranted: WowGroupedPermissionResult ->
                if (isGranted.ok) {
                    iPermissionCheckEvents.onResult(toPermissionResult(isGranted))
                    TLog.logi("PermissionAbilityTAG", "request", "wowRequest Success : grantResults = " + isGranted.grantResults)
                } else if (!TextUtils.isEmpty(isGranted.errorCode) && !TextUtils.isEmpty(isGranted.errorMsg)) {
                    iPermissionCheckEvents.onError(ErrorResult("403", isGranted.errorMsg!!))
                    TLog.logi("PermissionAbilityTAG", "request", "wowRequest failed : isGranted.errorMsg = " + isGranted.errorMsg)
                } else {
                    // This branch gives ErrorResult an explicit third argument of null, unlike the
                    // other error paths in this class.
                    iPermissionCheckEvents.onError(ErrorResult("UNKNOWN_BIZ_ERROR", "The permissionKeys parameter is empty", null))
                    TLog.logi("PermissionAbilityTAG", "request", "wowRequest onError : The permissionKeys parameter is empty")
                }
            }
        } catch (throwable: Throwable) {
            iPermissionCheckEvents.onError(ErrorResult("UNKNOWN_BIZ_ERROR", throwable.toString()))
            TLog.logi("PermissionAbilityTAG", "request", "Error: Throwable = $throwable")
        }
    }

    /**
     * Reports success through onPermissionUpdate rather than onResult. Every failure maps to
     * UNKNOWN_BIZ_ERROR "Permission denied", because errorCode and errorMsg are not read on this
     * path.
     */
    override fun requestPermission(
        iAbilityContext: IAbilityContext,
        permissionRequestParams: PermissionRequestPermissionParams,
        iPermissionCheckEvents: IPermissionRequestPermissionEvents) {
        val env = iAbilityContext.getOrCreateEnv()
        val act: Any? = env.getContext()
        if (act !is Activity) {
            if (act == null) {
                iPermissionCheckEvents.onError(ErrorResult("500", "env.getContext is null"))
                TLog.logi("PermissionAbilityTAG", "requestPermission", "Error: act = null")
            } else {
                iPermissionCheckEvents.onError(ErrorResult("500", "env.getContext is invalid"))
                TLog.logi("PermissionAbilityTAG", "requestPermission", "Error: !is Activity")
            }
            return
        }

        try {
            // WowPermissionResult carries permissions and grantResults as parallel indexed
            // collections, not a keyed map, so it needs its own converter.
            WowPermissionStrategyManager.wowRequestPermission(permissionRequestParams, act, false) { isGranted: WowPermissionResult ->
                if (isGranted.ok) {
                    iPermissionCheckEvents.onPermissionUpdate(toPermissionRequestPermissionEvent(isGranted))
                    TLog.logi("PermissionAbilityTAG", "request", "checkBizPermissions Success : grantResults = " + isGranted.grantResults)
                } else {
                    iPermissionCheckEvents.onError(ErrorResult("UNKNOWN_BIZ_ERROR", "Permission denied"))
                    TLog.logi("PermissionAbilityTAG", "request", "checkBizPermissions failed : Permission denied")
                }
            }
        } catch (throwable: Throwable) {
            iPermissionCheckEvents.onError(ErrorResult("UNKNOWN_BIZ_ERROR", throwable.toString()))
            TLog.logi("PermissionAbilityTAG", "requestPermission", "Error : Throwable = $throwable")
        }
    }

    /**
     * Copies fifteen fixed keys from grantResults into PermissionResult fields. A null map, or a
     * key missing from it, leaves that field null. Keys not listed here, such as
     * READ_EXTERNAL_STORAGE or NOTIFICATION_SERVICE, are dropped.
     */
    internal fun toPermissionResult(originResult: WowGroupedPermissionResult): PermissionResult {
        return PermissionResult().apply {
            COARSE_LOCATION = originResult.grantResults?.get("COARSE_LOCATION")
            FINE_LOCATION = originResult.grantResults?.get("FINE_LOCATION")
            READ_CALENDAR = originResult.grantResults?.get("READ_CALENDAR")
            WRITE_CALENDAR = originResult.grantResults?.get("WRITE_CALENDAR")
            READ_CONTACTS = originResult.grantResults?.get("READ_CONTACTS")
            WRITE_CONTACTS = originResult.grantResults?.get("WRITE_CONTACTS")
            READ_IMAGES = originResult.grantResults?.get("READ_IMAGES")
            WRITE_IMAGES = originResult.grantResults?.get("WRITE_IMAGES")
            READ_VIDEO = originResult.grantResults?.get("READ_VIDEO")
            WRITE_VIDEO = originResult.grantResults?.get("WRITE_VIDEO")
            READ_AUDIO = originResult.grantResults?.get("READ_AUDIO")
            WRITE_AUDIO = originResult.grantResults?.get("WRITE_AUDIO")
            RECORD_AUDIO = originResult.grantResults?.get("RECORD_AUDIO")
            TAKE_CAMERA = originResult.grantResults?.get("TAKE_CAMERA")
            READ_PASTEBOARD = originResult.grantResults?.get("READ_PASTEBOARD")
        }
    }

    /**
     * Walks both collections by the indices of permissions, so grantResults must be at least as
     * long. For example, permissions ["android.permission.CAMERA"] with grantResults [0] gives
     * result {"CAMERA": "authorized"}.
     */
    internal fun toPermissionRequestPermissionEvent(originResult: WowPermissionResult): PermissionRequestPermissionEvent {
        val event: PermissionRequestPermissionEvent = PermissionRequestPermissionEvent()
        if (originResult.permissions != null && originResult.grantResults != null) {
            val isNotAuthMap = hashMapOf<String, String>()
            for (i: Int in originResult.permissions!!.indices) {
                // replace removes every occurrence of the substring, not only a leading one. A
                // name without that substring is kept as it is.
                val permission: String = originResult.permissions!![i].replace("android.permission.", "")
                // Any grant code other than 0, -1 or -3 is stored as "unsupport".
                when (originResult.grantResults!![i]) {
                    0 -> {
                        // 授权
                        isNotAuthMap.put(permission, "authorized")
                    }
                    -1 -> {
                        // 用户拒绝授权权限
                        isNotAuthMap.put(permission, "denied")
                    }
                    -3 -> {
                        // 用户拒绝，且不再提示权限
                        isNotAuthMap.put(permission, "onFailureForever")
                    }
                    else -> {
                        // 该权限不存在该map内
                        isNotAuthMap.put(permission, "unsupport")
                    }
                }
            }
            // Set only when both collections are non-null; otherwise the event is returned with
            // result left unassigned.
            event.result = isNotAuthMap
        }

        return event
    }
}
