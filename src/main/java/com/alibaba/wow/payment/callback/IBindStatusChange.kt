/*
 * Declares a listener that is handed the new BindStatus when binding status changes.
 */
package com.alibaba.wow.payment.callback

import com.alibaba.wow.payment.model.BindStatus

interface IBindStatusChange {
    fun onBindStatusChange(newBindStatus: BindStatus)
}
