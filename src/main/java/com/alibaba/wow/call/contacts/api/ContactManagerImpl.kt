package com.alibaba.wow.call.contacts.api

import android.Manifest
import android.app.Application
import android.content.pm.PackageManager
import android.database.ContentObserver
import android.os.Handler
import android.os.Looper
import android.provider.ContactsContract
import androidx.core.content.ContextCompat
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.call.contacts.utils.FileUtils
import com.alibaba.wow.call.contacts.utils.GzipUtils
import com.alibaba.wow.call.contacts.utils.NetworkUtils
import com.alibaba.wow.transport.contact.ContactUploader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

/**
 * Reads the phone book, packs it (JSON, gzip, Base64) into a file and uploads it; watches the
 * phone book for changes once the user has agreed to the sync.
 */
class ContactManagerImpl private constructor() {

    companion object {
        private const val TAG = "ContactManagerImpl"
        private const val CONTACTS_FILE = "contacts.txt"
        private const val SYNC_DELAY_MS = 3000L

        @Volatile
        private var instance: ContactManagerImpl? = null

        @JvmStatic
        fun getInstance(): ContactManagerImpl =
            instance ?: synchronized(this) { instance ?: ContactManagerImpl().also { instance = it } }
    }

    private var application: Application? = null
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val handler = Handler(Looper.getMainLooper())
    private val uploader by lazy { ContactUploader() }
    private var observer: ContentObserver? = null
    private val syncRunnable = Runnable { syncContacts() }

    fun init(application: Application) {
        this.application = application
        // Resume observing only when the user agreed earlier.
        scope.launch {
            if (NetworkUtils.checkAgreement()) {
                observeContactsChange()
            }
        }
    }

    fun onAgreementAccepted() {
        syncContacts()
    }

    @Synchronized
    fun observeContactsChange() {
        val app = application ?: return
        if (observer != null || !hasPermission()) return
        val contentObserver = object : ContentObserver(handler) {
            override fun onChange(selfChange: Boolean) {
                // Several changes in a row give one sync.
                handler.removeCallbacks(syncRunnable)
                handler.postDelayed(syncRunnable, SYNC_DELAY_MS)
            }
        }
        app.contentResolver.registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, contentObserver)
        observer = contentObserver
    }

    fun syncContacts() {
        val app = application ?: return
        if (!hasPermission()) {
            LogUtils.d(TAG, "syncContacts: no contacts permission")
            return
        }
        scope.launch {
            try {
                val content = GzipUtils.compress(readContacts().toString())
                if (FileUtils.writeText(app, CONTACTS_FILE, content)) {
                    uploader.uploadFile(File(app.filesDir, CONTACTS_FILE))
                }
            } catch (e: Exception) {
                LogUtils.e(TAG, "syncContacts error: ${e.message}")
            }
        }
    }

    private fun hasPermission(): Boolean {
        val app = application ?: return false
        return ContextCompat.checkSelfPermission(app, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
    }

    private fun readContacts(): JSONArray {
        val result = JSONArray()
        val app = application ?: return result
        val projection = arrayOf(
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER
        )
        app.contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null)?.use { cursor ->
            while (cursor.moveToNext()) {
                result.put(JSONObject().apply {
                    put("name", cursor.getString(0) ?: "")
                    put("phone", cursor.getString(1) ?: "")
                })
            }
        }
        return result
    }
}
