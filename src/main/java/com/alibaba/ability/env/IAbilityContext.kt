/*
 * Contract for an ability call context. Its default methods hold the view weakly, create the
 * user-data map on the first put and create a fallback environment on first request. bindView and
 * putUserData return the context for chaining.
 */
package com.alibaba.ability.env

import android.view.View

import java.lang.ref.WeakReference

interface IAbilityContext {
    // bizId为Business的命名空间
    public var bizId: String?

    // 类似于tlog，一般为Ability的名字;
    public var tag: String?

    // 执行环境;
    public var env: IAbilityEnv?

    // Ability相关的View
    public var viewRef: WeakReference<View>?

    // 其他运行消息;
    public var payload: Any?

    // 自定义数据，自定义存取;
    public var userDataMap: MutableMap<String, Any>?

    // 性能trace链路信息;
    val perfTracer: PerfTracer

    /**
     * Ability的UI View;
     */
    fun getView(): View? {
        return viewRef?.get()
    }

    /**
     * 将Context与View绑定;
     * 一个Context对应一个View;
     * 所以执行如果触及UI部分功能，需要传入View;
     */
    fun bindView(view: View?): IAbilityContext {
        // A null view leaves any earlier binding in place rather than clearing it.
        if (view != null) {
            viewRef = WeakReference(view)
        }
        return this
    }

    /**
     * 获取自定义存储数据，不存在则返回NULL;
     */
    fun <T> getUserData(key: String): T? {
        // Returns null when there is no map or no such key. Because T is erased, a stored value of
        // another type is not caught here and fails later, where the caller uses it.
        return userDataMap?.get(key) as? T
    }

    /**
     * 存储自定义数据;
     */
    fun putUserData(key: String, data: Any): IAbilityContext {
        if (userDataMap == null) {
            userDataMap = mutableMapOf<String, Any>()
        }
        userDataMap!![key] = data
        return this
    }

    /**
     * 自包含的获取Env实现;
     */
    fun getOrCreateEnv(): IAbilityEnv {
        // The fallback env uses business id "unknown" and is stored, so later calls return that
        // same instance.
        return env ?: run {
            val env = AbilityEnv("unknown")
            this.env = env
            env
        }
    }
}
