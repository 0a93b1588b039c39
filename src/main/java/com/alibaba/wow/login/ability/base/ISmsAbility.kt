/*
 * Contract for an SMS ability: the title, subtitle and button text, content inflation, phone and
 * code checks, lifecycle hooks, the requestSmsCode and submit actions taking string-keyed params,
 * and a suspending preparation step.
 */
package com.alibaba.wow.login.ability.base

import android.app.Activity
import android.view.ViewGroup

interface ISmsAbility {
    fun getTitle(): String

    fun getSubtitle(): String

    fun getButtonText(): String

    fun inflateContent(parent: ViewGroup)

    fun isValidPhone(phoneNumber: String?): Boolean

    fun isValidPhoneAndCode(phoneNumber: String?, smsCode: String?): Boolean

    fun onAttachActivity(activity: Activity)

    fun onResume()

    fun requestSmsCode(params: Map<String, String>)

    fun submit(params: Map<String, String>)

    suspend fun prepareSmsRequest(params: Map<String, Any>?)
}
