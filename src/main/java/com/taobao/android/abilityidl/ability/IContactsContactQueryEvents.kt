/*
 * Callback contract for a contacts query that delivers one ContactsQueryResult to onQueryResult;
 * handleError simply defers to the IAbilityCallback implementation.
 */
package com.taobao.android.abilityidl.ability

import com.alibaba.ability.result.ErrorResult
import com.taobao.android.abilityidl.callback.IAbilityCallback

interface IContactsContactQueryEvents : IAbilityCallback {

    fun onQueryResult(result: ContactsQueryResult)

    /**
     * 返回错误信息时调用该方法
     *
     * @param result 结果包装类，不为null
     */
    override fun handleError(result: ErrorResult) {
        super.handleError(result)
    }

}
