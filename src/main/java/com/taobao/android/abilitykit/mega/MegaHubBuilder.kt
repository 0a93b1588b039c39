/*
 * Returns one MegaWrapper made from the name, API and optional mapper, created lazily on the first
 * build and reused for every later call whatever the data.
 */
package com.taobao.android.abilitykit.mega

import com.taobao.android.abilitykit.AKBaseAbility
import com.taobao.android.abilitykit.AKIBuilderAbility

class MegaHubBuilder<DATA> @JvmOverloads constructor(megaName: String, megaApi: String, mapper: Mapper? = null) : AKIBuilderAbility<DATA> {
    private val megaName = megaName
    private val megaApi = megaApi
    private val mapper = mapper
    private val wrapperLazy = lazy { MegaWrapper(null, megaName, megaApi, mapper) }
    private val wrapper by wrapperLazy
    override fun build(data: DATA?): AKBaseAbility<*> = wrapper
}
