/*
 * Contract for pop layer content renderers. Each implementation fixes its own params type and
 * runtime context type. It is bound once with a callback, then receives view binding, destruction,
 * string transforms and animation and window events.
 */
package com.taobao.android.abilitykit.ability.pop.render

import android.view.View
import com.alibaba.fastjson.JSONObject
import com.taobao.android.abilitykit.AKUIAbilityRuntimeContext
import com.taobao.android.abilitykit.ability.pop.model.AKPopParams

/**
 * 弹层内容的渲染器：绑定参数与视图，接收动画与窗口变化事件
 */
interface IAKPopRender<P : AKPopParams, CONTEXT : AKUIAbilityRuntimeContext> {

    /**
     * The renderer receives P and CONTEXT already typed, so it needs no casts; rootView may be
     * null.
     */
    fun bind(abilityRuntimeContext: CONTEXT, params: P, rootView: View?, popRenderCallback: IAKPopRenderCallback)

    fun onBindView(ficusView: View?)

    fun onDestroyView()

    fun transformString(data: String?): String?

    fun notifyAnimateEvent(status: String, data: JSONObject?)

    fun notifyWindowChange(status: String, data: JSONObject?)
}
