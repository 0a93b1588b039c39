package com.tencent.qqmusic.qplayer.core.player.controller

import android.app.PendingIntent
import android.content.Intent
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.openapisdk.core.player.IMediaMetaDataInterface
import com.tencent.qqmusic.openapisdk.model.SongInfo

/**
 * What the system media controls show: the activity a tap on the session opens, and the song's
 * metadata (from the app's meta-data interface plus custom values). Both are applied to the media
 * session once one is attached, and again whenever they change.
 */
class RemoteControlManager private constructor() {

    companion object {
        private const val TAG = "RemoteControlManager"

        @JvmField
        val instance = RemoteControlManager()

        @JvmStatic
        fun getInstance(): RemoteControlManager = instance
    }

    @Volatile
    private var activityName: String? = null

    @Volatile
    private var metadata: MediaMetadataCompat? = null

    @Volatile
    private var mediaSession: MediaSessionCompat? = null

    /** Attaches the session the controls are shown for (null detaches it). */
    fun attachSession(session: MediaSessionCompat?) {
        mediaSession = session
        applyActivity()
        metadata?.let { session?.setMetadata(it) }
    }

    fun setActivityName(activityName: String) {
        this.activityName = activityName
        applyActivity()
    }

    fun getMetadata(): MediaMetadataCompat? = metadata

    fun updateMetaData(songInfo: SongInfo?, metaDataInterface: IMediaMetaDataInterface?) =
        updateCustomMetaData(songInfo, metaDataInterface, emptyMap())

    /** Rebuilds the song's metadata with the custom values on top and shows it. */
    fun updateCustomMetaData(
        songInfo: SongInfo?,
        metaDataInterface: IMediaMetaDataInterface?,
        customMetaData: Map<String, String>
    ) {
        val values = LinkedHashMap<String, String>()
        if (songInfo != null && metaDataInterface != null && metaDataInterface.isSupported()) {
            values.putAll(metaDataInterface.getMetaData(songInfo))
        }
        values.putAll(customMetaData)
        val builder = MediaMetadataCompat.Builder()
        values.forEach { (key, value) ->
            if (key == MediaMetadataCompat.METADATA_KEY_DURATION) {
                builder.putLong(key, value.toLongOrNull() ?: 0L)
            } else {
                builder.putString(key, value)
            }
        }
        val built = builder.build()
        metadata = built
        mediaSession?.setMetadata(built)
        MLog.info(TAG, "updateCustomMetaData, keys: ${values.keys}")
    }

    private fun applyActivity() {
        val session = mediaSession ?: return
        val name = activityName ?: return
        val context = UtilContext.getApp()
        val intent = Intent().setClassName(context, name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        session.setSessionActivity(
            PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        )
    }
}
