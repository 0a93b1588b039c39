package com.alibaba.wow.call

import android.app.Application
import com.alibaba.wow.call.contacts.api.ContactManagerImpl

/**
 * Start-up entry of the call part: hands the application to the contacts manager, which resumes
 * watching the phone book when the user has already agreed to the sync.
 */
class CallInitializer private constructor() {

    companion object {
        @Volatile
        private var instance: CallInitializer? = null

        @JvmStatic
        fun getOrCreate(): CallInitializer =
            instance ?: synchronized(this) { instance ?: CallInitializer().also { instance = it } }
    }

    @Volatile
    private var initialized = false

    fun init(application: Application) {
        if (initialized) return
        initialized = true
        ContactManagerImpl.getInstance().init(application)
    }
}
