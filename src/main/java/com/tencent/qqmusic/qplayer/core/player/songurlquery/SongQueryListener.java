/*
 * Callbacks for a song URL query: the matched online info, the URL result with error codes and
 * trial-preview flag, progress percentages, and failure.
 */
package com.tencent.qqmusic.qplayer.core.player.songurlquery;

import com.tencent.qqmusic.openapisdk.model.SongInfo;
import com.tencent.qqmusic.qplayer.core.player.OnlineMusicInfo;

public interface SongQueryListener {
    void onSongMatched(SongInfo songInfo, OnlineMusicInfo musicInfo);

    void onUrlResult(SongInfo songInfo, String songUrl, int errorCode, int errorCodeHijackPercentage, boolean pubIsTrialPreview);

    void onQueryProgress(int percentage);

    void onQueryFailed();
}
