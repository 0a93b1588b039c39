/*
 * Default IAbilityContext holding the caller's business id, tag, environment, weakly held view,
 * payload and user data, plus a fresh PerfTracer per context.
 */
package com.alibaba.ability.env

import android.view.View

import java.lang.ref.WeakReference

/**
 * ability兜底上下文信息;
 * 1.对Ability调用的信息进行封装和传递;
 * 2.承载并记录Ability执行的生命周期;
 */
class AbilityContext : IAbilityContext {
    // bizId为Business的命名空间
    override var bizId: String? = null
    // 类似于tlog，一般为Ability的名字;
    override var tag: String? = null
    // 执行环境;
    override var env: IAbilityEnv? = null
    // Ability相关的view
    override var viewRef: WeakReference<View>? = null
    // 其他运行消息;
    override var payload: Any? = null
    // 上层设置的跟随整个Context的自定义数据;
    override var userDataMap: MutableMap<String, Any>? = null
    // 性能trace链路信息;
    override val perfTracer: PerfTracer = PerfTracer()

    constructor(){}

    /**
     * A null env is kept as null, and getOrCreateEnv fills it in later.
     */
    constructor(pEnv: IAbilityEnv?) {
        env = pEnv
    }
}
