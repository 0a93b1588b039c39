/*
 * Maps permission API names to the implementation. check, request and requestPermission each build
 * their own parameter object and answer an invalid-parameter error synchronously if it throws.
 * Otherwise they return null while an event object relays results to the caller's callback. Only
 * requestPermission streams updates: onPermissionUpdate goes out through onExecuting, and
 * onPermissionGranted ends the call through onFinish. Any other name gets a not-found error.
 */
package com.taobao.android.abilityidl.ability

import com.alibaba.ability.AbsAbilityWrapper
import com.alibaba.ability.callback.AbilityCallback
import com.alibaba.ability.env.IAbilityContext
import com.alibaba.ability.result.ErrorResult
import com.alibaba.ability.result.ExecuteResult
import com.alibaba.ability.result.ExecutingResult
import com.alibaba.ability.result.FinishResult
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.taobao.android.abilityidl.callback.IAbilityCallback

class PermissionAbilityWrapper(impl: AbsPermissionAbility) : AbsAbilityWrapper<AbsPermissionAbility>(impl) {
    override fun execute(api: String, context: IAbilityContext, params: Map<String, Any?>, callback: AbilityCallback): ExecuteResult? {
        return when (api) {
            "check" -> {
                val param = try {
                    PermissionCheckParams(params)
                } catch (e: Throwable) {
                    // Thrown when permissions is missing or not a list; the exception message
                    // becomes the error text.
                    return ErrorResult.StandardError.invalidParam(e.message)
                }
                abilityImpl.check(context, param, object : IPermissionCheckEvents {
                    override fun handleError(result: ErrorResult) {
                        super.handleError(result)
                        callback.onError(result)
                    }

                    override fun onResult(result: PermissionResult) {
                        // The PermissionResult is converted by finishOf into a JSON object whose
                        // keys come from its permission fields, sent as event onResult.
                        callback.onFinish(finishOf(result, "onResult"))
                    }
                })
                null
            }
            "request" -> {
                val param = try {
                    // Unlike check, a missing bizName is allowed here; only permissions is
                    // mandatory.
                    PermissionRequestParams(params)
                } catch (e: Throwable) {
                    return ErrorResult.StandardError.invalidParam(e.message)
                }
                abilityImpl.request(context, param, object : IPermissionRequestEvents {
                    override fun handleError(result: ErrorResult) {
                        super.handleError(result)
                        callback.onError(result)
                    }

                    override fun onResult(result: PermissionResult) {
                        callback.onFinish(finishOf(result, "onResult"))
                    }
                })
                null
            }
            "requestPermission" -> {
                val param = try {
                    PermissionRequestPermissionParams(params)
                } catch (e: Throwable) {
                    return ErrorResult.StandardError.invalidParam(e.message)
                }
                abilityImpl.requestPermission(context, param, object : IPermissionRequestPermissionEvents {
                    override fun handleError(result: ErrorResult) {
                        super.handleError(result)
                        callback.onError(result)
                    }

                    override fun onPermissionGranted(event: PermissionRequestPermissionEvent) {
                        // Granting ends the call: the event payload goes out through onFinish
                        // under the name onPermissionGranted.
                        callback.onFinish(finishOf(event, "onPermissionGranted"))
                    }

                    override fun onPermissionUpdate(event: PermissionRequestPermissionEvent) {
                        // Intermediate updates use onExecuting; the event is converted with
                        // fastjson, and the payload becomes null if the conversion is not a JSON
                        // object.
                        callback.onExecuting(ExecutingResult(JSON.toJSON(event) as? JSONObject, "onPermissionUpdate"))
                    }
                })
                null
            }
            else -> ErrorResult.StandardError.notFound("api not found: $api")
        }
    }
}
