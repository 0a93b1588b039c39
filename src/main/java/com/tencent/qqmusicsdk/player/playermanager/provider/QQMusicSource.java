/*
 * Turns play arguments into a StreamingRequest for one song. Backup CDN URLs are gathered for the
 * song's URL, the song's ekey is attached, and a numeric request type is picked. The source
 * accepts any PlayArgs. Each source object owns one cache strategy, and getCacheStrategy returns
 * that same instance every time.
 */
package com.tencent.qqmusicsdk.player.playermanager.provider;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusicsdk.player.playermanager.AudioStreamUrlInfo;
import com.tencent.qqmusicsdk.player.playermanager.PlayerCdnManager;
import com.tencent.qqmusicsdk.player.playermanager.cache.ICacheStrategy;
import com.tencent.qqmusicsdk.player.playermanager.cache.QQMusicCacheStrategy;
import com.tencent.qqmusicsdk.player.playermanager.exceptions.StreamSourceException;
import com.tencent.qqmusicsdk.player.playermanager.playback.PlayArgKeys;
import com.tencent.qqmusicsdk.player.playermanager.playback.PlayArgs;
import com.tencent.qqmusicsdk.player.playermanager.streaming.StreamingRequest;
import com.tencent.qqmusicsdk.protocol.SongInfomation;

import java.util.ArrayList;
import java.util.List;

public class QQMusicSource implements IPlaySource {
    public static final String TAG = "QQMusicSource";

    public static final String SOURCE_ID = "QQMusicSource";

    private final QQMusicCacheStrategy cacheStrategy = new QQMusicCacheStrategy();

    /**
     * Package-private, so other packages obtain instances through SourceProvider.
     */
    QQMusicSource() {
    }

    @NonNull
    @Override
    public StreamingRequest getStreamingRequest(@NonNull PlayArgs playArgs) throws StreamSourceException {
        int bitrate = playArgs.bundle.getInt(PlayArgKeys.BITRATE);
        // The bundle URI is only logged. The request is built from songInfo.getUrl(), so a missing
        // URI does not stop playback here.
        String uri = playArgs.bundle.getString(PlayArgKeys.URI);
        final SongInfomation songInfo = playArgs.songInfo;
        MLog.info(TAG, "[createStreamingRequest]: useEKeyEncrypt " + playArgs.bundle.getBoolean(PlayArgKeys.EKEY_ENCRYPT, false)
                + " p2pPlay " + playArgs.bundle.getBoolean(PlayArgKeys.P2P_PLAY, false)
                + " songInfo = " + songInfo);

        MLog.info(TAG, "defaultUri: " + uri + ", songInfo.getUrl(): " + songInfo.getUrl());
        // PlayerCdnManager expands the song URL into backup URLs. If the resulting first URL is
        // null or empty, the method throws StreamSourceException instead of returning an empty
        // request.
        AudioStreamUrlInfo audioStreamUrlInfo = new AudioStreamUrlInfo(
                PlayerCdnManager.INSTANCE.getBackUpPlayUrls(songInfo.getUrl()),
                songInfo.getEkey()
        );
        if (TextUtils.isEmpty(audioStreamUrlInfo.getFirstUrl())) {
            MLog.info(TAG, "[createStreamingRequest]: get audioStreamUrlInfo null");
            throw new StreamSourceException(TAG, "external link song error!!!");
        }

        // Type starts at 0. Song type 113 gives 2 even when an ekey is present, so a 113 song with
        // an ekey still gets 2. Otherwise a non-empty ekey gives 4.
        int type = 0;
        if (songInfo.getType() == 113) {
            type = 2;
        } else if (!TextUtils.isEmpty(audioStreamUrlInfo.getEKey())) {//使用ekey加密
            type = 4;
        }

        List<Uri> streamingUris = new ArrayList<>();
        List<String> urls = audioStreamUrlInfo.getUrls();
        // A null URL list leaves streamingUris empty. Each URL string is parsed as given, without
        // validation.
        if (urls != null) {
            for (String s : urls) {
                streamingUris.add(Uri.parse(s));
            }
        }
        // The second argument is passed as null. The ekey is passed even when empty.
        return new StreamingRequest(streamingUris, null, audioStreamUrlInfo.getEKey(), type);
    }

    @Override
    public boolean isSupported(@NonNull PlayArgs playArgs) {
        // Returns true for every argument set, so this source never declines a request here.
        return true;
    }

    @NonNull
    @Override
    public ICacheStrategy getCacheStrategy() {
        return cacheStrategy;
    }

    @NonNull
    @Override
    public String getId() {
        return SOURCE_ID;
    }

    @Override
    public String toString() {
        return getId();
    }
}
