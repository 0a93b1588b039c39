/*
 * Forwards player commands and queries to the player service object exposed by
 * QQMusicServiceHelper, and almost every call goes through invokeOnService. That guard runs a
 * lambda only while the service reports itself open, and it catches and logs any Throwable. Query
 * methods seed a local default, let the lambda overwrite it, and return the default when the
 * service is closed or the call throws. Progress ticks reach every registered
 * IProgressChangeListener through one shared ProgressInterface handed to the service. Each
 * play-event listener is wrapped once in a PlayEventListenerImpl kept in a map, so the same
 * wrapper can later be unregistered.
 */
package com.tencent.qqmusic.qplayer.core.player.proxy

import android.content.Context
import android.content.ServiceConnection
import android.support.v4.media.session.MediaSessionCompat
import com.tencent.qqmusic.openapisdk.core.NoImplFoundException
import com.tencent.qqmusic.openapisdk.core.player.IProgressChangeListener
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusicplayerprocess.service.IQQPlayerServiceNew
import com.tencent.qqmusicplayerprocess.service.NotificationParams
import com.tencent.qqmusicplayerprocess.service.ProgressInterface
import com.tencent.qqmusicplayerprocess.service.QQMusicServiceHelper
import com.tencent.qqmusicsdk.player.listener.AudioFocusListener
import com.tencent.qqmusicsdk.player.listener.ProxyMediaButtonListener
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.jvm.JvmStatic

object QQMusicServiceProxyHelper {

    private const val TAG = "QQMusicServiceProxyHelper"

    /**
     * A CopyOnWriteArrayList lets progressChanged iterate while listeners are added or removed,
     * without a ConcurrentModificationException.
     */
    private val progressListeners: MutableList<IProgressChangeListener> = CopyOnWriteArrayList<IProgressChangeListener>()

    /**
     * This is the only progress object ever given to the service; adding or removing listeners
     * changes who it notifies, not what the service holds.
     */
    private val progressInterface: ProgressInterface =
        object : ProgressInterface {
            @Throws(NoImplFoundException::class)
            override fun progressChanged(
                curPlayTime: Long,
                totalTime: Long,
                bufferLength: Long,
                totalLength: Long
            ) {
                // Listeners are called in list order with no catch, so an exception from one
                // listener leaves the later ones uncalled for that tick.
                for (listener in progressListeners) {
                    listener.progressChanged(curPlayTime, totalTime, bufferLength, totalLength)
                }
            }
        }

    /**
     * Keyed by the caller's listener, so registering it twice reuses the same wrapper, and
     * unRegisterCallback can hand the service back the exact object it registered.
     */
    private val listenerImpls: HashMap<PlayEventProxyListener, PlayEventListenerImpl> = hashMapOf()

    @JvmStatic
    fun getPlayMode() : Int{
        // The value 103 is what callers get when the service is closed or the call throws.
        var result = 103
        invokeOnService("playMode") {
            result = it.getPlayMode()
        }
        return result
    }

    @JvmStatic
    fun playPos(pos: Int, from: Int) {
        invokeOnService("playPos") {
            // The third argument is always false from this entry point.
            it.playPos(pos, from ,false)
        }
    }

    @JvmStatic
    fun prev(from: Int) {
        invokeOnService("prev") {
            it.prev(from)
        }
    }

    @JvmStatic
    fun startService(context: Context) {
        QQMusicServiceHelper.startService(context)
    }

    @JvmStatic
    fun registerCallback(context: Context, listener: PlayEventProxyListener) {
        invokeOnService("registerCallback") {
            // The wrapper is created and stored only when the service is open, because this runs
            // inside the guarded lambda.
            val playEvent = listenerImpls.getOrPut(listener) {
                PlayEventListenerImpl(listener)
            }
            QLog.logDebug(TAG, "registerCallback listener = $listener, playEvent = $playEvent")
            it.registerCallback(playEvent)
        }
    }

    @JvmStatic
    fun registerProgressChangedInterface(changeInterface: IProgressChangeListener) {
        invokeOnService("registerProgressChangedInterface") {
            // The contains check (equals-based) keeps one listener from being notified twice per
            // tick.
            if (!progressListeners.contains(changeInterface)) {
                progressListeners.add(changeInterface)
            }
            // The same shared dispatcher is set on every registration, so repeated calls hand the
            // service an identical object.
            val tempProgressInterface = progressInterface
            it.setProgressInterface(tempProgressInterface)
        }
    }

    @JvmStatic
    fun unbindService(callback: ServiceConnection) {
        QQMusicServiceHelper.unbindService(callback)
    }

    @JvmStatic
    fun requestAudioFocus(context: Context) : Boolean{
        var ret = false
        invokeOnService("requestFocus") {
            // Returns false when the service is closed, indistinguishable from a refused request.
            ret = it.requestFocus()
        }
        return ret
    }

    @JvmStatic
    fun resume(needFade: Boolean) {
        invokeOnService("resume") {
            it.resume(needFade, 0)
        }
    }

    @JvmStatic
    fun seek(currTime: Long, from: Int) {
        invokeOnService("seek") {
            it.seek(currTime, false, from)
        }
    }

    @JvmStatic
    fun setNotificationFlag(flag: Int) {
        // Writes the static field directly, so it works even before the service is open.
        NotificationParams.sNotificationFlag = flag
    }

    @JvmStatic
    fun getSongIdList() : ArrayList<Long>{
        val result = ArrayList<Long>()
        invokeOnService("playList") {
            // A null play list, or null inner list, yields an empty result; the caller always gets
            // a non-null ArrayList, filled only on success.
            result.addAll(it.getPlayList()?.getPlayList()?.map {
                it.songId
            } ?: listOf<Long>())
        }
        return result
    }

    @JvmStatic
    fun stop() {
        invokeOnService("stop") {
            it.stop(false)
        }
    }

    @JvmStatic
    fun unRegisterCallback(listener: PlayEventProxyListener) {
        invokeOnService("unRegisterCallback") {
            // The mapping is removed before the service call, so if the call throws, the wrapper
            // is already gone from the map.
            val playEvent = listenerImpls.remove(listener)
            QLog.logDebug(TAG, "unRegisterCallback listener = $listener, playEvent = $playEvent")
            if (playEvent != null) {
                // Nothing is sent to the service for a listener that was never registered here.
                it.unRegisterCallback(playEvent)
            }
        }
    }

    @JvmStatic
    fun unregisterProgressChangedInterface(changeInterface: IProgressChangeListener) {
        invokeOnService("unregisterProgressChangedInterface") {
            // Only the local list shrinks; the service keeps the shared progressInterface, which
            // then dispatches to fewer listeners.
            removeProgressListener(changeInterface)
        }
    }

    @JvmStatic
    fun updateAppID(appID: String, packageName: String) {
        invokeOnService("updateAppID") {
            it.updateAppID(appID, packageName)
        }
    }

    @JvmStatic
    fun updateCdnList(cdnList: List<String>) {
        invokeOnService("updateCdnList") {
            // The service receives a mutable copy, so the caller's list is not passed through.
            it.updateCdnList(cdnList.toMutableList())
        }
    }

    @JvmStatic
    fun updateRemoteConfig(config: String, from: Int) {
        invokeOnService("updateRemoteConfig") {
            it.updateRemoteConfig(config, from)
        }
    }

    @JvmStatic
    fun updateThridAppAuthTime(packageName: String, timeStamp: Long) {
        invokeOnService("updateThridAppAuthTime") {
            it.updateThridAppAuthTime(packageName, timeStamp)
        }
    }

    @JvmStatic
    fun bindService(context: Context, callback: ServiceConnection) {
        QQMusicServiceHelper.bindService(context, callback)
    }

    @JvmStatic
    fun checkThirdAppAuth(packageName: String): Boolean {
        var result = false
        invokeOnService("checkThirdAppAuth") {
            result = it.checkThirdAppAuth(packageName)
        }
        return result
    }

    @JvmStatic
    fun flushLog() {
        invokeOnService("flushLog") {
            it.flushLog()
        }
    }

    @JvmStatic
    fun getCurrTime() :Long{
        // A closed service or failed call returns 0, the same as a real position of zero.
        var result: Long = 0
        invokeOnService("getCurrTime") {
            result = it.getCurrTime()
        }
        return result
    }


    @JvmStatic
    fun getDuration():Long{
        var result: Long = 0
        invokeOnService("getDuration") {
            result = it.getDuration()
        }
        return result
    }


    @JvmStatic
    fun getFilePath(index: Int): String? {
        var result: String? = null
        // Null both when the service is closed and when the service itself returns null for this
        // index.
        invokeOnService("getFilePath") {
            result = it.getFilePath(index)
        }
        return result
    }

    @JvmStatic
    fun getMediaSessionToken(): MediaSessionCompat.Token? {
        var result: MediaSessionCompat.Token? = null
        invokeOnService("getMediaSessionToken") {
            result = it.getMediaSessionToken()
        }
        return result
    }

    @JvmStatic
    fun getPlayListSize(): Int {
        var result: Int = 0
        invokeOnService("getPlayListSize") {
            result = it.getPlayListSize()
        }
        return result
    }

    @JvmStatic
    fun initDolbySupport(useEac3JocFormat: Boolean) {
        invokeOnService("initDolbySupport") {
            it.initDolbySupport(useEac3JocFormat)
        }
    }

    @JvmStatic
    fun hasAudioFocus(context: Context?): Boolean {
        context?.let {
            // Returns the singleton's isFocusStateDucked flag; false when the context is null or
            // getInstance gives null.
            return AudioFocusListener.getInstance(it)?.isFocusStateDucked ?: false
        }
        return false
    }

    @JvmStatic
    fun isMediaSessionActive(context: Context?): Boolean {
        context?.let {context_ ->
            var listener = AudioFocusListener.getInstance(context_)?.mediaButtonListener
            // unwrap the proxy to reach the real media button listener
            if (listener is ProxyMediaButtonListener) {
                listener = listener.origin
            }
            // True only when the unwrapped listener is a MediaSessionProxy that also reports
            // itself active; any other listener type yields false.
            return listener is MediaSessionProxy && listener.isProxyActive()
        }
        return false
    }

    @JvmStatic
    fun isServiceOpen():Boolean{
        // Not guarded, so this is the same open check invokeOnService uses and can be called to
        // decide before issuing commands.
        return QQMusicServiceHelper.isPlayerServiceOpen()
    }


    @JvmStatic
    fun isSuperSound3Enabled(): Boolean {
        var result: Boolean = false
        invokeOnService("isSuperSound3Enabled") {
            result = it.isSuperSound3Enabled()
        }
        return result
    }

    @JvmStatic
    fun next(from: Int) {
        invokeOnService("next") {
            it.next(from)
        }
    }

    @JvmStatic
    fun getNotificationTitle():String{
        // Read straight from the static field, with no service round trip.
        return NotificationParams.SNotificationTitle
    }


    @JvmStatic
    fun notifyLoginOut() {
        invokeOnService("notifyLoginOut") {
            it.notifyLoginOut()
        }
    }
    @JvmStatic
    fun onFavouriteStateChange(songInfo: SongInfo, isFav: Boolean) {
        invokeOnService("onFavouriteStateChange") {
            // The SongInfo is converted to the service's own song type before crossing over.
            it.onFavouriteStateChange(MusicPlayerHelper.toSongInfomation(songInfo), isFav)
        }
    }

    @JvmStatic
    fun onLoginStateChanged(uin: String) {
        invokeOnService("onLoginStateChanged") {
            it.onLoginStateChanged(uin)
        }
    }

    @JvmStatic
    fun pause(needFade: Boolean, from:Int) {
        invokeOnService("pause") {
            it.pause(needFade, from)
        }
    }

    @JvmStatic
    fun play(from:Int) {
        invokeOnService("play") {
            it.play(from)
        }
    }

    fun getPlayState(): Int {
        // A default of 0 is returned when the service is closed or the call throws.
        var result = 0
        invokeOnService("playState") {
            result = it.getPlayState()
        }
        return result
    }

    fun stopAndUnbindService() {
        QLog.logDebug(TAG, "stopAndUnBindService enter")
        invokeOnService("stopAndUnBindService") {
            // The helper's static stop-and-unbind runs only when the service reports open; the
            // lambda ignores the service argument.
            QQMusicServiceHelper.stopAndUnbindService()
        }
    }

    fun isPlayLocal() :Boolean{
        var result: Boolean = false
        invokeOnService("isPlayLocal") {
            result = it.isPlayLocal
        }
        return result;
    }

    private fun removeProgressListener(listener: IProgressChangeListener) {
        // CopyOnWriteArrayList iterators do not support remove()
        for (item in progressListeners) {
            // Matching is by identity, and the loop stops after the first hit, so at most one
            // entry is removed per call.
            if (item === listener) {
                progressListeners.remove(item)
                break
            }
        }
    }

    /**
     * The lambda runs synchronously on the caller's thread, so results written to captured locals
     * are visible once this returns.
     */
    private fun invokeOnService(methodName: String, function: (IQQPlayerServiceNew) -> Unit) {
        try {
            if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                // sService is used only after isPlayerServiceOpen returned true in the same call.
                function(QQMusicServiceHelper.sService)
            } else {
                QLog.logInfo(TAG, "invokeMethodWhenPlayerServiceIsOpen error methodName = $methodName")
            }
        } catch (t: Throwable) {
            MethodCallLogger.logException(t, "com/tencent/qqmusic/qplayer/core/player/proxy/QQMusicServiceProxyHelper", "invokeMethodWhenPlayerServiceIsOpen")
            QLog.logInfo(TAG, "invokeMethodWhenPlayerServiceIsOpen error methodName = $methodName, t = $t")
        }
    }

}
