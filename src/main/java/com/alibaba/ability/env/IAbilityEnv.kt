/*
 * Contract for an ability execution environment. Its default methods resolve the Android Context,
 * cast the extra payload and offer chainable setters that return the same env.
 */
package com.alibaba.ability.env

import android.content.Context

import com.alibaba.ability.MegaUtils
import com.alibaba.ability.hub.AbilityHubAdapter

import java.lang.ref.WeakReference

interface IAbilityEnv {
    // bizId为Business的命名空间
    public var businessId: String
    // 区分Ability
    public val namespace: String
    // 执行时传入的数据
    public var extra: Any?
    // 环境依赖的调度器
    public var adapter: AbilityHubAdapter?
    // 环境依赖的弱引用Context, 使用时从这里判断是否存活
    public var contextRef: WeakReference<Context>?

    fun getContext(): Context? {
        // Falls back to the application context when no context was bound or the weakly held one
        // has been collected.
        return contextRef?.get() ?: MegaUtils.getAppContext()
    }

    /**
     * 将IAbilityEnv中的extra类型进行转换;
     */
    fun <T> getExtraAs(): T? {
        return extra as? T
    }

    /**
     * 设置外界数据;
     */
    fun withExtra(value: Any?): IAbilityEnv {
        extra = value
        return this
    }

    /**
     * 当前Ability执行时传入的Context;
     */
    fun withContext(context: Context?): IAbilityEnv {
        // A null context keeps the previous reference, unlike withExtra, which overwrites extra
        // with null.
        if (context != null) {
            contextRef = WeakReference(context)
        }
        return this
    }

    /**
     * 切换业务ID，面向订阅类型Ability;
     */
    fun switchBusinessId(bizID: String) {
        businessId = bizID
    }
}
