/*
 * Carries out the contacts service by forwarding each call to ContactManagerImpl or NetworkUtils.
 * Checking and setting the agreement run on one shared IO coroutine scope, so they return at once
 * and the result reaches the caller later through the callback handed to NetworkUtils. Accepting
 * the agreement starts contacts-change observation before the network call is launched.
 * setContacts opens the system new-contact screen on the current activity, while sync runs on the
 * calling thread and reports a boolean "result" through callback.success.
 */
package com.alibaba.wow.call.contacts.oneservice

import android.content.Intent
import android.provider.ContactsContract
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.call.contacts.api.ContactManagerImpl
import com.alibaba.wow.call.contacts.utils.NetworkUtils
import com.alibaba.wow.oneservice.core.service.OneServiceCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONObject

class ContactsOneServiceProxy : IContactsOneService {

    companion object {
        private const val TAG = "ContactsOneServiceProxy"
    }

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope or the other launched calls,
     * and Dispatchers.IO keeps network work off the calling thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO) // 创建一个协程作用域

    override fun checkAgreement(callback: OneServiceCallback) {
        scope.launch {
            NetworkUtils.checkAgreement(callback)
        }
    }

    override fun observeContactsChange() {
        ContactManagerImpl.getInstance().observeContactsChange()
    }

    override fun setAgreement(accepted: Boolean, callback: OneServiceCallback) {
        // Observation starts on the calling thread and only when the agreement is accepted;
        // declining makes no call here to stop it.
        if (accepted) {
            observeContactsChange()
        }
        scope.launch {
            NetworkUtils.setAgreement(accepted, callback)
        }
    }

    override fun setContacts(params: JSONObject?, callback: OneServiceCallback) {
        // A null params makes this a no-op; a missing "phone" key gives optString's empty string,
        // so the editor opens with an empty phone field.
        params?.let {
            val phoneNumber = it.optString("phone")
            // Exceptions from starting the activity are caught here and do not reach the caller;
            // with no current activity nothing is started.
            val result = runCatching {
                val curActivity = WowApp.getCurrentActivity()
                if (null != curActivity) {
                    val intent = Intent(Intent.ACTION_INSERT).apply {
                        // ACTION_INSERT on the raw-contact directory type asks the contacts app
                        // for a new-contact editor; "phone" and "phone_type" are the keys defined
                        // by ContactsContract.Intents.Insert.
                        type = "vnd.android.cursor.dir/raw_contact"
                        putExtra("phone", phoneNumber)
                        putExtra("phone_type", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
                    }
                    curActivity.startActivity(intent)
                }
            }
            LogUtils.e("ContactsOneServiceProxy", "setContacts exception" + result.exceptionOrNull()?.message)
        }
    }

    override fun sync(callback: OneServiceCallback) {
        try {
            // callback.success gets result true only when syncContacts returns without throwing; any
            // exception is logged and reported with result false.
            ContactManagerImpl.getInstance().syncContacts()
            JSONObject().let {
                it.put("result", true)
                callback.success(it)
            }
        } catch (e: Exception) {
            // Guards against logging itself throwing, so the failure still reaches the callback
            // below.
            try {
                LogUtils.e(TAG, "sync error: ${e.message}")
            } catch (_: Exception) {
                LogUtils.d(TAG, "sync error")
            }
            callback.success(JSONObject().put("result", false))
        }
    }
}
