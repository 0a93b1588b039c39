/*
 * Implements the navigator ability on Android. Each public operation first resolves the host
 * context from the ability environment, and unless that context is a non-null Activity it reports
 * a "500" error through the callback and stops. openURL, openExternalURL and replace all go
 * through performOpenUrl, which folds the URL parameters and element bounds into the target URL.
 * It then either routes the URL internally or fires an ACTION_VIEW intent. replace and close
 * finish the current Activity first, while keyHooker is the only mutable state, shared by the
 * back-key listener methods and onDestroy.
 */
package com.alibaba.wow.ability.impl.navigator

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.KeyEvent
import com.alibaba.ability.env.IAbilityContext
import com.alibaba.ability.result.ErrorResult
import com.alibaba.fastjson.JSONObject
import com.alibaba.wow.router.ORouter
import com.taobao.android.abilityidl.ability.AbsNavigatorAbility
import com.taobao.android.abilityidl.ability.INavigatorActionEvents
import com.taobao.android.abilityidl.ability.INavigatorOpenExternalURLEvents
import com.taobao.android.abilityidl.ability.INavigatorSystemBackBlockListener
import com.taobao.android.abilityidl.ability.NavigatorActionResult
import com.taobao.android.abilityidl.ability.NavigatorCloseParams
import com.taobao.android.abilityidl.ability.NavigatorFailureResult
import com.taobao.android.abilityidl.ability.NavigatorOpenURLParams
import com.taobao.android.abilityidl.callback.IAbilityCallback
import com.taobao.android.megautils.DataAssemblyUtils
import com.taobao.android.megautils.KeyHooker
import com.taobao.tao.log.TLog

class ONavigatorAbility : AbsNavigatorAbility() {

    /**
     * Holds at most one hook at a time; only setSystemBackBlockListener sets it, and every path
     * that calls c() on it resets it to null right after.
     */
    private var keyHooker: KeyHooker? = null
    private val tag: String = "ONavigatorAbilityTAG"

    override fun openURL(
        context: IAbilityContext,
        params: NavigatorOpenURLParams,
        callback: INavigatorActionEvents
    ) {
        // let here only names the context, so the null check inside is still needed; because let
        // is inline, each bare return exits openURL itself.
        context.getOrCreateEnv().getContext().let { con ->
            if (con == null) {
                callback.handleError(ErrorResult("500", "env.getContext is null"))
                TLog.logi(tag, "openURL", "Error: Exception act = null")
                return
            }
            if (con !is Activity) {
                callback.handleError(ErrorResult("500", "env.getContext is invalid"))
                TLog.logi(tag, "openURL", "Error: Exception act !is Activity")
                return
            }
            // With external false the URL goes through ORouter, so the callback only ever receives
            // true here; if routing throws, onAction is never reached.
            val result = performOpenUrl(params, con, false)
            callback.onAction(NavigatorActionResult().apply {
                this.result = result
            })
            TLog.logi(
                tag,
                "openURL",
                "Success: actionResult"
            )
        }
    }

    override fun openExternalURL(
        context: IAbilityContext,
        params: NavigatorOpenURLParams,
        callback: INavigatorOpenExternalURLEvents
    ) {
        context.getOrCreateEnv().getContext().let { con ->
            if (con == null) {
                callback.handleError(ErrorResult("500", "env.getContext is null"))
                TLog.logi(tag, "openExternalURL", "Error: act is null")
                return
            }

            if (con !is Activity) {
                callback.handleError(ErrorResult("500", "env.getContext is invalid"))
                TLog.logi(tag, "openExternalURL", "Error env.getContext is invalid")
                return
            }


            // With external true, result is false only when parsing the URI or starting the
            // ACTION_VIEW Activity throws, for example when no installed app handles the URL
            // scheme.
            val result = performOpenUrl(params, con, true)
            if (result) {
                callback.onSuccess()
                TLog.logi(tag, "openExternalURL", "Success : openUrl")
            } else {
                callback.onFail(NavigatorFailureResult().apply {
                    errorMsg = "跳转失败"
                })
                TLog.logi(
                    tag,
                    "openExternalURL",
                    "Error : onFailure 跳转失败"
                )
            }
        }
    }

    override fun replace(
        context: IAbilityContext,
        params: NavigatorOpenURLParams,
        callback: INavigatorActionEvents
    ) {
        context.getOrCreateEnv().getContext().let { con ->
            if (con == null) {
                callback.handleError(ErrorResult("500", "env.getContext is null"))
                TLog.logi(tag, "replace", "Error : act == null")
                return
            }

            if (con !is Activity) {
                callback.handleError(ErrorResult("500", "env.getContext is invalid"))
                TLog.logi(tag, "replace", "Error : act !is Activity")
                return
            }
            // The current Activity is finished before the new URL is opened from it, so the new
            // page takes the place of the current one; finishActivity always returns true, so the
            // open always follows.
            val finishResult = finishActivity(con, callback)
            if (finishResult) {
                val result = performOpenUrl(params, con, false)
                callback.onAction(NavigatorActionResult().apply {
                    this.result = result
                })
            }
            TLog.logi(
                tag,
                "replace",
                "Success : finishResult = $finishResult"
            )
        }
    }

    override fun close(
        context: IAbilityContext,
        params: NavigatorCloseParams,
        callback: INavigatorActionEvents
    ) {
        context.getOrCreateEnv().getContext().let { con ->
            if (con == null) {
                callback.handleError(ErrorResult("500", "env.getContext is null"))
                TLog.logi(tag, "close", "Error : act == null")
                return
            }
            if (con !is Activity) {
                callback.handleError(ErrorResult("500", "env.getContext is invalid"))
                TLog.logi(tag, "close", "Error : act !is Activity")
                return
            }
            val finishResult = finishActivity(con, callback)
            if (finishResult) {
                // Called after finish() so the closing transition is suppressed when the caller
                // asked for no animation; when animated is true the default transition stays.
                if (!params.animated) {
                    con.overridePendingTransition(0, 0)
                }
                callback.onAction(NavigatorActionResult().apply {
                    result = true
                })
            }
            TLog.logi(
                tag,
                "close",
                "Success : finishActivity = " + finishResult + ", animated = " + params.animated
            )
        }
    }

    override fun setSystemBackBlockListener(
        context: IAbilityContext,
        callback: INavigatorSystemBackBlockListener
    ) {
        //1.多次进来,移除之前的监听
        keyHooker?.c()
        keyHooker = null
        //2.添加新的监听
        val con = context.getOrCreateEnv().getContext()
        // The is-check also rejects null, so one branch covers both failure cases; the previous
        // hooker was already cleared above, so after a failure no hook remains.
        if (con !is Activity) {
            //activity为null或类型不符，返回失败
            callback.handleError(ErrorResult("500", "env.getContext is null or invalid"))
            TLog.logi(tag, "setSystemBackBlockListener", "Error : act !is Activity")
            return
        }
        val window = con.window
        // The listener returns true for every back-key event, down and up, and false for all other
        // keys; the callback fires once per press, on the up event only.
        keyHooker = KeyHooker(window, object : KeyHooker.IKeyListener {
            override fun dispatchKeyEvent(event: KeyEvent): Boolean {
                if (event.keyCode == KeyEvent.KEYCODE_BACK) {
                    //当action为up的时候才触发成功的回调
                    if (event.action == KeyEvent.ACTION_UP) {
                        callback.onSuccess()
                    }
                    return true
                }
                return false
            }
        })
        // Safe to force-unwrap because keyHooker was assigned on the statement just above.
        keyHooker!!.b()
        TLog.logi(tag, "setSystemBackBlockListener", "Success : startListening")
    }

    override fun removeSystemBackBlockListener(
        context: IAbilityContext,
        callback: IAbilityCallback
    ) {
        // Clears the hook the same way onDestroy does; the callback argument is not invoked on
        // this path.
        keyHooker?.c()
        keyHooker = null
        TLog.logi(
            tag,
            "close",
            "Success : removeSystemBackBlockListener"
        )
    }

    /**
     * Calls c() on any remaining hook and drops the reference when the ability is destroyed,
     * matching removeSystemBackBlockListener.
     */
    override fun onDestroy() {
        keyHooker?.c()
        keyHooker = null
    }

    /**
     * Finishes the Activity and reports true unconditionally, so the finishResult checks in
     * replace and close always pass.
     */
    private fun finishActivity(act: Activity, callback: INavigatorActionEvents): Boolean {
        act.finish()
        return true
    }

    /**
     * Builds the final URL in two optional stages and then navigates. urlParams is combined with
     * the original params.url, and elementRect is then combined with the result of that first
     * stage. A null from DataAssemblyUtils.b keeps the previous URL. Example: with urlParams null
     * and elementRect set, only the second stage runs, starting from params.url.
     */
    private fun performOpenUrl(
        params: NavigatorOpenURLParams,
        activity: Activity,
        external: Boolean
    ): Boolean {
        var realUrl = params.url
        val urlParams = params.urlParams
        if (urlParams != null) {
            val realParams = DataAssemblyUtils.b(params.url, JSONObject(urlParams))
            realUrl = realParams ?: params.url
        }
        val elementRect = params.elementRect
        if (elementRect != null) {
            val realParams = DataAssemblyUtils.b(realUrl, JSONObject(elementRect))
            realUrl = realParams ?: realUrl
        }
        // Applied to the current Activity before the new one is started; when animated is true the
        // default transition is left in place.
        if (!params.animated) {
            activity.overridePendingTransition(0, 0)
        }
        if (external) {
            try {
                val uri = Uri.parse(realUrl)
                activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
                TLog.logi(
                    tag,
                    "openUrl",
                    "Success: startActivity realUrl = $realUrl, animated = ${params.animated}, external = $external, params.elementID = ${params.elementID}, params.elementRect = ${params.elementRect}"
                )
            } catch (e: Exception) {
                TLog.logi(tag, "openUrl", "Error: Exception $e")
                return false
            }
            return true
        } else {
            // The return value of open is not inspected, so this branch reports true whenever open
            // returns without throwing.
            ORouter.with(activity).open(realUrl)
            return true
        }
    }
}
