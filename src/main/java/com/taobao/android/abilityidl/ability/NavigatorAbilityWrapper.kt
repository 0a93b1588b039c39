/*
 * Dispatches navigator API names to the implementation. openURL, replace and openExternalURL share
 * NavigatorOpenURLParams, and close uses NavigatorCloseParams. Each of these parses first and
 * returns an invalid-parameter error when the constructor throws. Otherwise it hands over an event
 * object that forwards results to the caller's callback, and returns null so the outcome arrives
 * through that callback. The back-block listener reports through onExecuting rather than onFinish,
 * and its removal finishes immediately. Unknown API names get a not-found error.
 */
package com.taobao.android.abilityidl.ability

import com.alibaba.ability.AbsAbilityWrapper
import com.alibaba.ability.callback.AbilityCallback
import com.alibaba.ability.env.IAbilityContext
import com.alibaba.ability.result.ErrorResult
import com.alibaba.ability.result.ExecuteResult
import com.alibaba.ability.result.FinishResult
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.taobao.android.abilityidl.callback.IAbilityCallback

class NavigatorAbilityWrapper(impl: AbsNavigatorAbility) : AbsAbilityWrapper<AbsNavigatorAbility>(impl) {
    override fun execute(api: String, context: IAbilityContext, params: Map<String, Any?>, callback: AbilityCallback): ExecuteResult? {
        return when (api) {
            "openURL" -> {
                val param = try {
                    NavigatorOpenURLParams(params)
                } catch (e: Throwable) {
                    // A missing url makes the constructor throw; its message becomes the
                    // invalid-parameter text and openURL is never called.
                    return ErrorResult.StandardError.invalidParam(e.message)
                }
                abilityImpl.openURL(context, param, object : INavigatorActionEvents {
                    override fun handleError(result: ErrorResult) {
                        // Runs the event interface's default handleError before forwarding the
                        // same error to the caller.
                        super.handleError(result)
                        callback.onError(result)
                    }

                    override fun onAction(result: NavigatorActionResult) {
                        callback.onFinish(finishOf(result, "onAction"))
                    }
                })
                // Returning null leaves the outcome to the callback invoked by the event object.
                null
            }
            "replace" -> {
                val param = try {
                    // replace accepts the same parameters as openURL, so a missing url fails the
                    // same way.
                    NavigatorOpenURLParams(params)
                } catch (e: Throwable) {
                    return ErrorResult.StandardError.invalidParam(e.message)
                }
                abilityImpl.replace(context, param, object : INavigatorActionEvents {
                    override fun handleError(result: ErrorResult) {
                        super.handleError(result)
                        callback.onError(result)
                    }

                    override fun onAction(result: NavigatorActionResult) {
                        callback.onFinish(finishOf(result, "onAction"))
                    }
                })
                null
            }
            "openExternalURL" -> {
                val param = try {
                    NavigatorOpenURLParams(params)
                } catch (e: Throwable) {
                    return ErrorResult.StandardError.invalidParam(e.message)
                }
                abilityImpl.openExternalURL(context, param, object : INavigatorOpenExternalURLEvents {
                    override fun handleError(result: ErrorResult) {
                        super.handleError(result)
                        callback.onError(result)
                    }

                    override fun onSuccess() {
                        // Success carries no data: the finish result has a null payload named
                        // onSuccess.
                        callback.onFinish(FinishResult(null, "onSuccess"))
                    }

                    override fun onFail(result: NavigatorFailureResult) {
                        // A failure from the implementation is still delivered through onFinish,
                        // under the event name onFail, not through onError.
                        callback.onFinish(finishOf(result, "onFail"))
                    }
                })
                null
            }
            "close" -> {
                val param = try {
                    NavigatorCloseParams(params)
                } catch (e: Throwable) {
                    return ErrorResult.StandardError.invalidParam(e.message)
                }
                abilityImpl.close(context, param, object : INavigatorActionEvents {
                    override fun handleError(result: ErrorResult) {
                        super.handleError(result)
                        callback.onError(result)
                    }

                    override fun onAction(result: NavigatorActionResult) {
                        callback.onFinish(finishOf(result, "onAction"))
                    }
                })
                null
            }
            "setSystemBackBlockListener" -> {
                abilityImpl.setSystemBackBlockListener(context, object : INavigatorSystemBackBlockListener {
                    override fun handleError(result: ErrorResult) {
                        super.handleError(result)
                        callback.onError(result)
                    }

                    override fun onSuccess() {
                        // Reported with onExecuting, not onFinish, and with a null payload under
                        // the name onSuccess.
                        callback.onExecuting(com.alibaba.ability.result.ExecutingResult(null, "onSuccess"))
                    }
                })
                null
            }
            "removeSystemBackBlockListener" -> {
                // This anonymous IAbilityCallback does not call the default handleError; it only
                // forwards errors.
                abilityImpl.removeSystemBackBlockListener(context, object : IAbilityCallback {
                    override fun handleError(result: ErrorResult) {
                        callback.onError(result)
                    }
                })
                // onFinish is sent as soon as removeSystemBackBlockListener returns, whether or
                // not the implementation has reported an error through handleError.
                callback.onFinish(FinishResult())
                null
            }
            else -> ErrorResult.StandardError.notFound("api not found: $api")
        }
    }
}
