/*
 * Keeps one process-wide session and refreshes it in the background through
 * startRequestSessionJob. Requests are started by init(), by the login callback, by
 * obtainSession() when the held session is invalid, and by network callbacks. A valid result
 * replaces the stored session and is passed to the first registered IFireEyeService as its uid. It
 * is then delivered on the IO dispatcher to every listener. Callers that read the session never
 * wait for a request; they get whatever is currently held.
 */
package com.tencent.qqmusic.openapisdk.business_common.session

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.module.common.network.NetworkChangeInterface
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.utils.Utils
import com.tencent.qqmusic.openapisdk.hologram.HologramManager
import com.tencent.qqmusic.openapisdk.hologram.service.IFireEyeService
import com.tencent.qqmusiccommon.util.ApnManager
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object SessionManager : CoroutineScope {

    private const val TAG = "QQSession"

    interface Listener {

        fun onSessionChanged(session: Session)

    }

    /**
     * SupervisorJob stops one failed child from cancelling the scope, so later requests can still
     * launch; the handler only logs uncaught errors.
     */
    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, e ->
        MLog.errorThrowable(TAG, "error", e)
    }

    private val listeners = mutableListOf<Listener>()

    private val listenerLock = ReentrantReadWriteLock()

    private var session: Session = Session.default

    private var requestJob: Job? = null

    init {
        try {
            // Runs on first access to the object; if subscribing throws, the error is logged and
            // the other triggers still start requests.
            Global.getLoginModuleApi().observeLoginState { isLogin ->
                MLog.debug(TAG, "login callback, is login: $isLogin")
                if (isLogin && ApnManager.isConnected()) {
                    startRequestSessionJob()
                }
            }
        } catch (e: Exception) {
            MLog.errorThrowable(TAG, "init error", e)
        }
    }

    private fun notifyListener(session: Session) {
        launch {
            // The read lock lets notifications run concurrently while add and remove wait. A
            // listener that throws is logged and does not stop the rest.
            listenerLock.read {
                listeners.forEach {
                    try {
                        it.onSessionChanged(session)
                    } catch (e: Exception) {
                        MLog.errorThrowable(TAG, "", e)
                    }
                }
            }
        }
    }

    private fun startRequestSessionJob() {
        // Returns early when Utils.isThrottled reports throttling for this tag over 2000 ms, or
        // when an earlier request is still running.
        if (Utils.isThrottled(TAG, 2000L)) return
        if (requestJob?.isActive == true) return
        requestJob = launch {
            MLog.info(TAG, "retry session async")
            val newSession = Global.getSessionApi().requestSession()
            // An invalid response leaves the previous session in place; only requestJob is
            // cleared, so a later trigger can retry.
            if (newSession.isValid()) {
                session = newSession
                HologramManager.services
                    .filterIsInstance<IFireEyeService>()
                    .firstOrNull()?.setUid(session.userId)
                notifyListener(session)
            }
            requestJob = null
        }
    }

    fun addListener(listener: Listener) {
        listenerLock.write {
            listeners += listener
        }
        // Taking a snapshot hands the new listener one consistent value even if a running request
        // replaces the session meanwhile.
        val currentSession = session
        if (currentSession.isValid()) {
            launch {
                try {
                    listener.onSessionChanged(currentSession)
                } catch (e: Exception) {
                    MLog.errorThrowable(TAG, "", e)
                }
            }
        }
    }

    fun removeListener(listener: Listener) {
        listenerLock.write {
            listeners.removeIf { it == listener }
        }
    }

    fun obtainSession(): Session {
        // The current session is returned at once, even when invalid; a refresh starts only when
        // the device is online.
        if (!session.isValid() && ApnManager.isConnected()) {
            startRequestSessionJob()
        }
        return session
    }

    fun init() {
        startRequestSessionJob()

        ApnManager.addNetworkChangeListener(object : NetworkChangeInterface {

            // Only retries while the held session is invalid, and startRequestSessionJob's guards
            // drop repeated triggers.
            override fun onNetworkConnected() {
                if (!session.isValid()) {
                    startRequestSessionJob()
                }
            }

            override fun onNetworkDisconnected() {
                if (!session.isValid()) {
                    startRequestSessionJob()
                }
            }

            override fun onNetworkChanged() {
            }

        })
    }

}
