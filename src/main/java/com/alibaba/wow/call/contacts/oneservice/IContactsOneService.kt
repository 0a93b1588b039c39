/*
 * Declares the contacts service operations: agreement check and update, contacts-change
 * observation, contact insertion and contact sync, all but observation taking a
 * OneServiceCallback.
 */
package com.alibaba.wow.call.contacts.oneservice

import com.alibaba.wow.oneservice.core.service.OneServiceCallback
import org.json.JSONObject

interface IContactsOneService {
    fun checkAgreement(callback: OneServiceCallback)
    fun observeContactsChange()
    fun setAgreement(accepted: Boolean, callback: OneServiceCallback)
    fun setContacts(params: JSONObject?, callback: OneServiceCallback)
    fun sync(callback: OneServiceCallback)
}
