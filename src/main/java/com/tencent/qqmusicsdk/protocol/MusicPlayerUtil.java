/*
 * Reads and replaces the player service's play list from the client side. getPlayList pulls the
 * list through the shared service handle, in slices when it is very long. initPlayList builds a
 * PlayListInfo on the caller's thread, records it in initPlayListTemp, then hands it to the
 * service on a background thread with retries. initPlayListAndPlayUsePos forwards to the service
 * on the play-support scope. Every path checks that the player service is open, and otherwise does
 * nothing or returns an empty list.
 */
package com.tencent.qqmusicsdk.protocol;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusicplayerprocess.service.QQMusicServiceHelper;
import com.tencent.qqmusicsdk.player.playlist.PlayListInfo;
import com.tencent.qqmusicsdk.sdklog.SDKLogEx;
import com.tencent.qqmusicsdk.threadcache.PlayerScope;

import java.util.ArrayList;
import java.util.List;

public class MusicPlayerUtil {
    /**
     * Most recent list requested by initPlayList. A background retry loop continues only while its
     * own list still equals this one, so a newer call stops older retries. The static block sets
     * it, so it is never null.
     */
    private static PlayListInfo initPlayListTemp;
    private static final String TAG = "MusicPlayerUtil";
    /**
     * Largest list read in one call. Longer lists are read in slices of this many entries.
     */
    public static final int MAX_SONG_NUM = 1000000;

    static {
        initPlayListTemp = new PlayListInfo();
    }

    public static List<SongInfomation> getPlayList() {
        int start;
        ArrayList<SongInfomation> result = new ArrayList<>();
        if (QQMusicServiceHelper.isPlayerServiceOpen()) {
            int listSize = QQMusicServiceHelper.sService.getPlayListSize();
            if (listSize <= MAX_SONG_NUM) {
                PlayListInfo playListInfo = QQMusicServiceHelper.sService.getPlayList();
                if (playListInfo != null) {
                    result.addAll(playListInfo.getPlayList());
                }
            } else {
                // Example: 2,500,000 songs are read as 0–1,000,000, then 1,000,000–2,000,000, then
                // 2,000,000–2,500,000. Each slice starts at the previous end, and the last one is
                // clamped to listSize.
                int startIndex = 0;
                while (startIndex < listSize) {

                    start = startIndex;
                    int endIndex = start + MAX_SONG_NUM;
                    if (endIndex > listSize) {
                        endIndex = listSize;
                    }
                    MLog.info("MusicPlayerUtil", "getPlayList start = " + start + ", end = " + endIndex + ", listSize = " + listSize);
                    result.addAll(QQMusicServiceHelper.sService.getPlayListPartially(start, endIndex));
                    startIndex = endIndex;
                }
            }
        }
        return result;
    }

    public static void initPlayList(List<SongInfomation> playSongs,
                                    SongInfomation startTrack,
                                    List<Integer> playIndexList, int playMode,
                                    int listType, long listId) {
        SDKLogEx.getInstance().error(TAG, "initPlayList playSongs: " + (playSongs == null ? "null" : playSongs.size()));
        // After the size is logged, a null song list or a closed service makes the call return
        // silently.
        if (QQMusicServiceHelper.isPlayerServiceOpen() && playSongs != null) {
            PlayListInfo playListInfo = new PlayListInfo();
            playListInfo.setPlayListTypeAndId(listType, listId);
            // The caller's shuffle order is applied only for plain LIST_SHUFFLE, not for the
            // shuffle-repeat modes, and only when the list is non-empty.
            if (playMode == PlayDefine.PlayMode.PLAY_MODE_LIST_SHUFFLE && playIndexList != null && !playIndexList.isEmpty()) {
                playListInfo.setInitShufflePlayList(playIndexList);
            }
            // Assigned before the background task is posted, so it already holds the newest list
            // when any earlier task checks its loop condition.
            initPlayListTemp = playListInfo;
            PlayerScope.runOnBackground(() -> {
                playListInfo.setPlayList(playSongs);
                // Checked again because the service may close between posting the task and running
                // it.
                if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                    // At most 10 attempts, since tryNum drops by one per pass from 10 to 0. Any
                    // result other than the safe-anchor failure ends the loop. A thrown error is
                    // logged and retried without the 50 ms pause.
                    int tryNum = 10;
                    // retry while the safe anchor check fails and no newer list has been requested
                    do {
                        try {
                            int ret = QQMusicServiceHelper.sService.initPlayList(playListInfo, startTrack, playMode);
                            if (ret != PlayDefine.PlayError.PLAY_ERR_SAFE_ANCHOR_CHECK_FAIL) {
                                break;
                            } else {
                                SDKLogEx.getInstance().debug(TAG, "[initPlayList] initPlayList failed for safeAnchor为false");
                                Thread.sleep(50);
                            }
                        } catch (Throwable e) {
                            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/protocol/MusicPlayerUtil",
                                    "lambda$initPlayList$0");
                            MLog.error(TAG, e.toString());
                        }
                    } while (--tryNum > 0 && playListInfo.equals(initPlayListTemp));
                }
            });
        }
    }

    public static void initPlayListAndPlayUsePos(final PlayListInfo playListInfo, final int pos, final int playMode, final int from) {
        SDKLogEx.getInstance().error(TAG, "initPlayListAndPlayUsePos playListInfo = " + playListInfo + ", pos = " + pos + ", playMode = " + playMode);
        PlayerScope.runOnPlaySupport(new Runnable() {
            @Override
            public void run() {
                // The open check runs when the task executes, not at call time. If the service is
                // closed, the request is dropped with only a debug log.
                if (QQMusicServiceHelper.isPlayerServiceOpen()) {
                    SDKLogEx.getInstance().debug(TAG, "initPlayListAndPlayUsePos enter");
                    QQMusicServiceHelper.sService.initPlayListAndPlayUsePos(playListInfo, pos, playMode, from);
                } else {
                    SDKLogEx.getInstance().debug(TAG, "initPlayListAndPlayUsePos error isPlayerServiceOpen is false");
                }
            }
        });
    }
}
