/*
 * Answers whether an account site is supported, returning an error result for an empty site and
 * otherwise a finish result whose data holds a single isSupport flag.
 */
package com.alibaba.wow.ability.impl.mtop

import com.alibaba.ability.callback.AbilityCallback
import com.alibaba.ability.env.IAbilityContext
import com.alibaba.ability.result.ErrorResult
import com.alibaba.ability.result.ExecuteResult
import com.alibaba.ability.result.FinishResult
import com.alibaba.fastjson.JSONObject
import mtopsdk.mtop.intf.MtopAccountSiteUtils

internal class AccountSiteHandler(
    private val context: IAbilityContext,
    private val callback: AbilityCallback
) {

    fun checkAccountSiteSupport(param: MtopAccountSiteParam): ExecuteResult {
        // An empty site fails with code 400 before any lookup is made.
        if (param.accountSite.isNullOrEmpty()) {
            return ErrorResult("400", "account参数为空")
        }

        // Support is decided solely by whether the lookup returns non-null.
        val isSupportAccountSite =
            MtopAccountSiteUtils.c(param.accountSite) != null
        val dataJSON = JSONObject(mutableMapOf<String, Any>("isSupport" to isSupportAccountSite))
        return FinishResult(dataJSON)
    }
}
