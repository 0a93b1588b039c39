/*
 * Basic IAbilityEnv whose business id can be changed later, while the namespace is fixed at
 * construction.
 */
package com.alibaba.ability.env

import android.content.Context

import com.alibaba.ability.hub.AbilityHubAdapter

import java.lang.ref.WeakReference
import java.util.Locale

/**
 * 创建入口上下文;
 */
open class AbilityEnv @JvmOverloads constructor(
    businessID: String, nsp: String = ""
) : IAbilityEnv {
    final override public var businessId: String
    final override public val namespace: String
    override public var extra: Any? = null
    override public var adapter: AbilityHubAdapter? = null
    override public var contextRef: WeakReference<Context>? = null

    /**
     * The namespace is lowercased with the default locale, so "Foo" is stored as "foo".
     */
    init {
        businessId = businessID
        namespace = nsp.lowercase(Locale.getDefault())
    }
}
