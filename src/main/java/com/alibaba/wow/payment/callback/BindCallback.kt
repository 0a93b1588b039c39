/*
 * Declares a single-method listener that receives a BindStatus result.
 */
package com.alibaba.wow.payment.callback

import com.alibaba.wow.payment.model.BindStatus

interface BindCallback {
    fun onBindStatus(bindStatus: BindStatus)
}
