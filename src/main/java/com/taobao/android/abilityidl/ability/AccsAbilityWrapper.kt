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

class AccsAbilityWrapper(impl: AbsAccsAbility) : AbsAbilityWrapper<AbsAccsAbility>(impl) {
    override fun execute(api: String, context: IAbilityContext, params: Map<String, Any?>, callback: AbilityCallback): ExecuteResult? {
        // Connection and message events keep coming, so they are sent as executing results.
        val connEvents = object : IAccsConnEvents {
            override fun handleError(result: ErrorResult) {
                super.handleError(result)
                callback.onError(result)
            }

            override fun onConnect(result: AccsConnectCommonResult) {
                callback.onExecuting(ExecutingResult(JSON.toJSON(result) as? JSONObject, "onConnect"))
            }

            override fun onListenerKey(result: AccsListenerKeyResult) {
                callback.onExecuting(ExecutingResult(JSON.toJSON(result) as? JSONObject, "onListenerKey"))
            }

            override fun onConnectFail(result: AccsConnectFailResult) {
                callback.onExecuting(ExecutingResult(JSON.toJSON(result) as? JSONObject, "onConnectFail"))
            }

            override fun onDisconnect(result: AccsConnectCommonResult) {
                callback.onExecuting(ExecutingResult(JSON.toJSON(result) as? JSONObject, "onDisconnect"))
            }
        }
        val plain = object : IAbilityCallback {
            override fun handleError(result: ErrorResult) {
                callback.onError(result)
            }
        }
        return when (api) {
            "connection" -> {
                abilityImpl.connection(context, connEvents)
                null
            }
            "addConnectionListener" -> {
                abilityImpl.addConnectionListener(context, connEvents)
                null
            }
            "removeConnectionListener" -> {
                abilityImpl.removeConnectionListener(context, plain)
                FinishResult()
            }
            "bindService" -> {
                val param = try {
                    AccsServiceParams(params)
                } catch (e: Throwable) {
                    return ErrorResult.StandardError.invalidParam(e.message)
                }
                abilityImpl.bindService(context, param, object : IAccsBindEvents {
                    override fun handleError(result: ErrorResult) {
                        super.handleError(result)
                        callback.onError(result)
                    }

                    override fun onReceived(result: AccsReceivedResult) {
                        callback.onExecuting(ExecutingResult(JSON.toJSON(result) as? JSONObject, "onReceived"))
                    }

                    override fun onBind(result: AccsBindResult) {
                        callback.onExecuting(ExecutingResult(JSON.toJSON(result) as? JSONObject, "onBind"))
                    }
                })
                null
            }
            "unBindService" -> {
                val param = try {
                    AccsServiceParams(params)
                } catch (e: Throwable) {
                    return ErrorResult.StandardError.invalidParam(e.message)
                }
                abilityImpl.unBindService(context, param, plain)
                FinishResult()
            }
            "send" -> {
                val param = try {
                    AccsSendParams(params)
                } catch (e: Throwable) {
                    return ErrorResult.StandardError.invalidParam(e.message)
                }
                var failed = false
                abilityImpl.send(context, param, object : IAbilityCallback {
                    override fun handleError(result: ErrorResult) {
                        failed = true
                        callback.onError(result)
                    }
                })
                // An error already reported ends the call; only a send that reported none finishes.
                if (failed) null else FinishResult()
            }
            else -> ErrorResult.StandardError.notFound("api not found: $api")
        }
    }
}
