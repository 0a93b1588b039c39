/*
 * Supplies no-op default render hooks and forwards pop events to listeners taken from the runtime
 * context. bind must run first: it stores the params and casts the context to each listener
 * interface, leaving a listener null when the context does not implement it. The notify methods
 * then check popConfig flags before dispatching.
 */
package com.taobao.android.abilitykit.ability.pop.render

import android.view.View

import com.alibaba.fastjson.JSONObject
import com.taobao.android.abilitykit.AKUIAbilityRuntimeContext
import com.taobao.android.abilitykit.ability.pop.IStdPopAnimateListener
import com.taobao.android.abilitykit.ability.pop.IWindowChangeListener
import com.taobao.android.abilitykit.ability.pop.model.AKPopParams

abstract class BaseRender<P : AKPopParams,CONTEXT:AKUIAbilityRuntimeContext> : IAKPopRender<P, CONTEXT> {

    override fun transformString(data: String?): String? {
        return null
    }

    override fun onDestroyView() {

    }

    override fun onBindView(ficusView: View?) {
    }

    @JvmField
    protected var params: AKPopParams? = null

    override fun bind(abilityRuntimeContext: CONTEXT, params: P, rootView: View?, popRenderCallback: IAKPopRenderCallback) {
        this.params = params
        //获取动画监听接收器
        this.animateListener = abilityRuntimeContext.getContext() as? IStdPopAnimateListener
        //事件通道
        this.windowChangeListener = abilityRuntimeContext.getContext() as? IWindowChangeListener
    }

    override fun notifyAnimateEvent(status: String, data: JSONObject?) {
        // Only an explicit false blocks animation events; with no params or popConfig they are
        // still sent.
        if (params?.popConfig?.isAnimateEventEnabled() == false) {
            return
        }
        // The two position-change statuses end an animation; every other status is passed by name
        // to onAnimateStart.
        if (status == "std_pop_did_change_position" || status == "std_pop_did_anim_change_position") {
            animateListener?.onAnimateEnd(data);
        } else {
            animateListener?.onAnimateStart(status,data);
        }
    }

    /**
     * 窗口动画监听器
     */
    var animateListener:IStdPopAnimateListener? = null


    /**
     * 窗口动画变化监听
     */
    var windowChangeListener:IWindowChangeListener? = null

    override fun notifyWindowChange(status: String, data: JSONObject?) {
        //窗口状态发生变化事件单独抛出进行监听
        if (params?.popConfig?.isWindowChangeEventEnabled() == true ) {
            // Unlike animation events, these need the flag to be exactly true, so missing params
            // or popConfig suppresses them.
            windowChangeListener?.onWindowChanged(status, data)
        }
    }

}
