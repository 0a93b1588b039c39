/*
 * Dispatches three general-setting apis to an AbsGeneralSettingAbility, each first parsing the map
 * into GeneralSettingParams so that a missing key is rejected before the implementation runs. get
 * and unsetChangeListener answer synchronously with either the implementation's error or a
 * FinishResult. setChangeListener registers an event object that forwards each change or error to
 * the callback and returns null.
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

class GeneralSettingAbilityWrapper(impl: AbsGeneralSettingAbility) : AbsAbilityWrapper<AbsGeneralSettingAbility>(impl) {
    override fun execute(api: String, context: IAbilityContext, params: Map<String, Any>, callback: AbilityCallback): ExecuteResult? {
        return when(api) {
            "get" -> {
                // A map without key makes the constructor throw, so the call returns invalidParam
                // with that message.
                val param = try {
                    GeneralSettingParams(params)
                } catch (e: Throwable) {
                    return ErrorResult.StandardError.invalidParam(e.message)
                }
                // A non-null result.error is returned as is; otherwise data is wrapped under one
                // entry, so a value v becomes {"result": v}.
                val result = abilityImpl.get(context, param)
                (result.error as ErrorResult?) ?: FinishResult(JSONObject(
                        mutableMapOf("result" to (result.data))
                ))
            }
            "setChangeListener" -> {
                val param = try {
                    GeneralSettingParams(params)
                } catch (e: Throwable) {
                    return ErrorResult.StandardError.invalidParam(e.message)
                }
                abilityImpl.setChangeListener(context, param, object : IGeneralSettingChangeListenerEvents {
                    override fun onSettingChange(result: GeneralSettingOnChangeData) {
                        // Each onSettingChange call produces its own onFinish tagged onChange.
                        callback.onFinish(FinishResult(JSON.toJSON(result) as? JSONObject, "onChange"))
                    }
                    override fun handleError(result: ErrorResult) {
                        super.handleError(result)
                        callback.onError(result)
                    }
                })
                null
            }
            "unsetChangeListener" -> {
                val param = try {
                    GeneralSettingParams(params)
                } catch (e: Throwable) {
                    return ErrorResult.StandardError.invalidParam(e.message)
                }
                // On success, a FinishResult built with no arguments is returned.
                val result = abilityImpl.unsetChangeListener(context, param)
                (result.error as ErrorResult?) ?: FinishResult()
            }
            else -> {
                null
            }
        }
    }
}
