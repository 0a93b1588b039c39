/*
 * Tracks a single song so it is added to the recent-play list at most once, after playback passes
 * a shared threshold. reachesThreshold compares a position with the static recentCount.
 * addToRecentList then hands the song to the player service and records that it did so, which
 * makes later threshold checks return false.
 */
package com.tencent.qqmusicsdk.player.playermanager;

import android.os.DeadObjectException;

import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew;
import com.tencent.qqmusicsdk.protocol.SongInfomation;
import com.tencent.qqmusicsdk.sdklog.SDKLog;

/**
 * 用于记录最近播放列表相关信息
 */
public class RecentPlayInfo {
    /**
     * Shared by every instance, so setRecentCount changes the threshold for songs already being
     * tracked. Default 30.
     */
    private static int recentCount = 30;
    private SongInfomation songInfo;
    private boolean added = false;

    public RecentPlayInfo(SongInfomation songInfomation) {
        songInfo = songInfomation;
    }

    public static int getRecentCount() {
        return recentCount;
    }

    public static void setRecentCount(int recentCount) {
        RecentPlayInfo.recentCount = recentCount;
    }

    /**
     * added is set before the remote call, so a call that throws still counts as done and is not
     * retried. A null song does nothing and leaves added false. If the remote side has died
     * (DeadObjectException), the main service is restarted.
     */
    public void addToRecentList() {
        if (songInfo != null) {
            added = true;
            try {
                QQPlayerServiceNew.getSpecialNeedInterface().addRecentPlaySong(songInfo);
            } catch(Exception e) {
                MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/RecentPlayInfo",
                        "addRecentPlayList");
                SDKLog.error("RecentPlayInfo", "addRecentPlayList error =" + e.getMessage());
                if (e instanceof DeadObjectException) {
                    QQPlayerServiceNew.restartMainService(false);
                }
            }
        }
    }

    public boolean isAdded() {
        return added;
    }

    /**
     * With recentCount 30, a position of 29.5 gives false and 30 gives true. Once addToRecentList
     * has run, the result is false whatever the position.
     */
    public boolean reachesThreshold(double position) {
        return position >= recentCount && !added;
    }
}
