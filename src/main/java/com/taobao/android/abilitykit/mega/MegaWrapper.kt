/*
 * Runs one Mega ability API as an AbilityKit ability and returns its synchronous result as a map.
 * execute maps the params, builds an AbilityEnv and AbilityContext around the Android context of
 * the runtime context, then calls either the given ability or an AbilityHubAdapter. The given
 * ability takes precedence over megaName.
 */
package com.taobao.android.abilitykit.mega

import com.alibaba.ability.IAbility
import com.alibaba.ability.callback.AbilityCallback
import com.alibaba.ability.callback.IOnCallbackListener
import com.alibaba.ability.env.AbilityContext
import com.alibaba.ability.env.AbilityEnv
import com.alibaba.ability.hub.AbilityHubAdapter
import com.alibaba.ability.result.ExecuteResult
import com.taobao.android.abilitykit.AKBaseAbility
import com.taobao.android.abilitykit.AKUIAbilityRuntimeContext

/**
 * 以 AbilityKit 能力的形式调用一个 Mega 能力：传入 ability 时直接执行，否则按 megaName
 * 通过 AbilityHubAdapter 查找；参数经 mapper 转换，返回同步结果的数据。
 */
class MegaWrapper @JvmOverloads constructor(
    private val ability: IAbility?,
    private val megaName: String?,
    private val megaApi: String,
    private val mapper: Mapper? = null
) : AKBaseAbility<Any>() {

    override fun execute(params: MutableMap<String, Any>?, context: Any?): MutableMap<String, Any>? {
        // A null params map becomes an empty map. Without a mapper the params pass through
        // unchanged, so {a=1} stays {a=1}.
        val args: Map<String, Any?> = params?.let { mapper?.map(it) ?: it } ?: emptyMap()
        // A runtime context of any other type leaves the Android context null.
        val androidContext = (context as? AKUIAbilityRuntimeContext)?.getContext()
        val env = AbilityEnv("AbilityKit", "abilitykit").withContext(androidContext)
        val abilityContext = AbilityContext(env)
        // The listener drops every asynchronous result, so the caller only sees what execute
        // returns directly.
        val listener = object : IOnCallbackListener {
            override fun onResult(result: ExecuteResult) {}
        }
        @Suppress("UNCHECKED_CAST")
        val result: ExecuteResult? = if (ability != null) {
            ability.execute(megaApi, abilityContext, args as Map<String, Any>, AbilityCallback(listener))
        } else {
            // A null megaName is passed as an empty string.
            AbilityHubAdapter(env).E(megaName ?: "", megaApi, abilityContext, args, listener)
        }
        // A null result gives null to the caller.
        return result?.toFormattedData()
    }
}
