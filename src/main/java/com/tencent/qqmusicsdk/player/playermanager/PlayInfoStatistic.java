/*
 * Holds the statistics of one song play. The public constructor fixes the song, path, report and
 * version values, and setters fill the rest as the play goes on. Some setters work out their value
 * from a path or uri: the file extension, the vkey query parameter, or the cdn host and ip.
 * writeToParcel and the Parcel constructor carry every field in one fixed order. copy() runs that
 * round trip to produce a separate object, and toString() prints every field.
 */
package com.tencent.qqmusicsdk.player.playermanager;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.qqmusiccommon.storage.FileNameUtil;

/**
 * The play-info report of one song play: who played what (song, source, list), how it played
 * (quality code, device, decoder, buffering, retries, errors) and how long. It is saved as a
 * Parcel while the song plays and reported when the play ends.
 */
public class PlayInfoStatistic implements Parcelable {

    /** Play action types of the report. */
    public interface PlayActionType {
        /**
         * actionType starts at 0, which equals NORMAL, until setKey_ACTION_TYPE assigns another
         * value.
         */
        int NORMAL = 0;
        int TRY_PLAY = 1;
    }

    /**
     * None of the seven fields from here to version has a setter, so only the public constructor
     * or a parcel can give them values.
     */
    private long songId;
    private String songMid;
    private int songType;
    private int playType;
    private String playPath;
    private String tjReport;
    private int version;
    /**
     * A numeric field that is never set stays 0 and a string stays null; both are parceled and
     * printed that way.
     */
    private long playTime;
    private long bufferTime;
    private int firstBuffer;
    private int secondBufferTime;
    private String cdn;
    private String cdnIp;
    private int hijackFlag;
    private int err;
    private String errCode;
    private int retry;
    private int playerRetry;
    private int playDevice;
    /**
     * fileType, softDecode, from, vkey, cdn, cdnIp and vocalAccompanyEnable have no plain setters;
     * the derived setters further down fill them.
     */
    private String fileType;
    private int softDecode;
    private String errUrl;
    private int url;
    private int clippedNum;
    private long audioTime;
    private int superSound;
    private String audioEffect;
    private String from;
    private String vkey;
    private int playListType;
    private long playListId;
    private String fromApiPackage;
    private String ext;
    private String fromId;
    private int fromType;
    private int vocalAccompanyEnable;
    private int playerType;
    private String trace;
    private String songExtra;
    private String reportTime;
    private int actionType;
    private String sbTimes;
    private String sbDurations;

    public PlayInfoStatistic(long songId, String songMid, int songType, int playType, String playPath, String tjReport, int version) {
        this.songId = songId;
        this.songMid = songMid;
        this.songType = songType;
        this.playType = playType;
        this.playPath = playPath;
        this.tjReport = tjReport;
        this.version = version;
    }

    /**
     * Reads values back in exactly the order writeToParcel writes them, and each read has the same
     * type as its write. A field added to only one side, or at a different position, shifts every
     * value read after it.
     */
    protected PlayInfoStatistic(Parcel in) {
        songId = in.readLong();
        songMid = in.readString();
        songType = in.readInt();
        playType = in.readInt();
        playPath = in.readString();
        tjReport = in.readString();
        version = in.readInt();
        playTime = in.readLong();
        bufferTime = in.readLong();
        firstBuffer = in.readInt();
        secondBufferTime = in.readInt();
        cdn = in.readString();
        cdnIp = in.readString();
        hijackFlag = in.readInt();
        err = in.readInt();
        errCode = in.readString();
        retry = in.readInt();
        playerRetry = in.readInt();
        playDevice = in.readInt();
        fileType = in.readString();
        softDecode = in.readInt();
        errUrl = in.readString();
        url = in.readInt();
        clippedNum = in.readInt();
        audioTime = in.readLong();
        superSound = in.readInt();
        audioEffect = in.readString();
        from = in.readString();
        vkey = in.readString();
        playListType = in.readInt();
        playListId = in.readLong();
        fromApiPackage = in.readString();
        ext = in.readString();
        fromId = in.readString();
        fromType = in.readInt();
        vocalAccompanyEnable = in.readInt();
        playerType = in.readInt();
        trace = in.readString();
        songExtra = in.readString();
        reportTime = in.readString();
        actionType = in.readInt();
        sbTimes = in.readString();
        sbDurations = in.readString();
    }

    /**
     * Makes a separate copy through a pooled Parcel. Setter calls on the copy leave this object
     * unchanged, and setter calls on this object leave the copy unchanged.
     */
    public PlayInfoStatistic copy() {
        Parcel parcel = Parcel.obtain();
        try {
            writeToParcel(parcel, 0);
            // Rewinds to the start before reading. Without this, reading would begin where the
            // writing ended.
            parcel.setDataPosition(0);
            return new PlayInfoStatistic(parcel);
        } finally {
            // The parcel goes back to the pool even when writing or reading throws.
            parcel.recycle();
        }
    }

    public long getKey_SongId() {
        return songId;
    }

    public String getKey_SongMid() {
        return songMid;
    }

    public int getKey_songtype() {
        return songType;
    }

    public int getKey_playtype() {
        return playType;
    }

    public String getKey_PlayPath() {
        return playPath;
    }

    public String getKey_TjReport() {
        return tjReport;
    }

    public int getKey_Version() {
        return version;
    }

    public long getKey_time() {
        return playTime;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }

    public long getKey_time2() {
        return bufferTime;
    }

    public void setBufferTime(long bufferTime) {
        this.bufferTime = bufferTime;
    }

    public int getKey_hasbuffer() {
        return firstBuffer;
    }

    public void setFirstBuffer(int firstBuffer) {
        this.firstBuffer = firstBuffer;
    }

    public int getKey_secondCacheCount() {
        return secondBufferTime;
    }

    public void setSecondBufferTime(int secondBufferTime) {
        this.secondBufferTime = secondBufferTime;
    }

    public String getKey_cdn() {
        return cdn;
    }

    public String getKey_cdnip() {
        return cdnIp;
    }

    public int getKey_Hijackflag() {
        return hijackFlag;
    }

    public void setHijackFlag(int hijackFlag) {
        this.hijackFlag = hijackFlag;
    }

    public int getKey_Err() {
        return err;
    }

    public void setErr(int err) {
        this.err = err;
    }

    public String getKey_ErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public int getKey_Retry() {
        return retry;
    }

    public void setRetry(int retry) {
        this.retry = retry;
    }

    public int getKey_Player_Retry() {
        return playerRetry;
    }

    public void setPlayerRetry(int playerRetry) {
        this.playerRetry = playerRetry;
    }

    public int getKey_PlayDevice() {
        return playDevice;
    }

    public void setPlayDevice(int playDevice) {
        this.playDevice = playDevice;
    }

    public String getKey_FileType() {
        return fileType;
    }

    public int getKey_SoftDecode() {
        return softDecode;
    }

    public String getKey_ErrUrl() {
        return errUrl;
    }

    public void setErrUrl(String errUrl) {
        this.errUrl = errUrl;
    }

    public int getKey_url() {
        return url;
    }

    public void setUrl(int url) {
        this.url = url;
    }

    public int getKey_ClippedNum() {
        return clippedNum;
    }

    public void setClippedNum(int clippedNum) {
        this.clippedNum = clippedNum;
    }

    public long getKey_audiotime() {
        return audioTime;
    }

    public void setAudiotime(long audioTime) {
        this.audioTime = audioTime;
    }

    public int getKey_SuperSound() {
        return superSound;
    }

    public void setSuperSoundType(int superSound) {
        this.superSound = superSound;
    }

    public String getKey_AudioEffect() {
        return audioEffect;
    }

    public void setAudioEffect(String audioEffect) {
        this.audioEffect = audioEffect;
    }

    public String getKey_From() {
        return from;
    }

    public String getKey_Vkey() {
        return vkey;
    }

    public int getPlayListType() {
        return playListType;
    }

    public void setPlayListType(int playListType) {
        this.playListType = playListType;
    }

    public long getPlayListId() {
        return playListId;
    }

    public void setPlayListId(long playListId) {
        this.playListId = playListId;
    }

    public String getKey_FromApiPackage() {
        return fromApiPackage;
    }

    public void setFromApiPackage(String fromApiPackage) {
        this.fromApiPackage = fromApiPackage;
    }

    public String getKey_Ext() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getKey_FromId() {
        return fromId;
    }

    public void setKey_FromId(String fromId) {
        this.fromId = fromId;
    }

    public int getKey_FromType() {
        return fromType;
    }

    public void setKey_FromType(int fromType) {
        this.fromType = fromType;
    }

    public int getKey_VocalAccompany_Enable() {
        return vocalAccompanyEnable;
    }

    public int getKey_PlayerType() {
        return playerType;
    }

    public void setKey_PlayerType(int playerType) {
        this.playerType = playerType;
    }

    public String getKey_Trace() {
        return trace;
    }

    public void setKey_Trace(String trace) {
        this.trace = trace;
    }

    public String getKey_SongExtra() {
        return songExtra;
    }

    public void setKey_SongExtra(String songExtra) {
        this.songExtra = songExtra;
    }

    public String getKey_ReportTime() {
        return reportTime;
    }

    public void setKey_ReportTime(String reportTime) {
        this.reportTime = reportTime;
    }

    public int getKey_ACTION_TYPE() {
        return actionType;
    }

    public void setKey_ACTION_TYPE(int actionType) {
        this.actionType = actionType;
    }

    public String getSbTimes() {
        return sbTimes;
    }

    public void setSbTimes(String sbTimes) {
        this.sbTimes = sbTimes;
    }

    public String getSbDurations() {
        return sbDurations;
    }

    public void setSbDurations(String sbDurations) {
        this.sbDurations = sbDurations;
    }

    /** Soft decode flag: 1 when the song was decoded by the player's own decoder. */
    public void setIsQQMediaPlayer(boolean isQQMediaPlayer) {
        // Stored as 1 or 0 so the flag is parceled with writeInt like the other int fields.
        softDecode = isQQMediaPlayer ? 1 : 0;
    }

    public void setVocalAccompanyEnable(boolean enabled) {
        // 1 when enabled and 0 otherwise; getKey_VocalAccompany_Enable returns this int.
        vocalAccompanyEnable = enabled ? 1 : 0;
    }

    /** The play source (play-from code) of the song. */
    public void setKey_FromInfo(int playFrom) {
        // Kept as a decimal string, so a playFrom of 42 becomes "42" in getKey_From.
        from = String.valueOf(playFrom);
    }

    /** The file type is the extension of the path or uri played, e.g. "flac". */
    public void setAudioFormat(String uriOrPath) {
        // A null or empty argument leaves any earlier fileType unchanged.
        if (TextUtils.isEmpty(uriOrPath)) {
            return;
        }
        String path = uriOrPath;
        if (uriOrPath.contains("://")) {
            String p = Uri.parse(uriOrPath).getPath();
            // Uri.getPath can return null; an empty path is looked up in that case.
            path = p == null ? "" : p;
        }
        fileType = FileNameUtil.getExtension(path);
    }

    /** The vkey is the "vkey" parameter of the uri played, when it has one. */
    public void setVkey(String uri) {
        // Local paths without "://" leave vkey unchanged. So does a uri that has no vkey
        // parameter.
        if (TextUtils.isEmpty(uri) || !uri.contains("://")) {
            return;
        }
        try {
            // Uri.getQueryParameter throws for a uri that is not hierarchical; the catch treats
            // that case as having no vkey.
            String v = Uri.parse(uri).getQueryParameter("vkey");
            if (v != null) {
                vkey = v;
            }
        } catch (Exception ignored) {
            // not a hierarchical uri: no vkey
        }
    }

    /** The cdn is the host of the url played; the ip when the host is one. */
    public void setCdn(String cdnUrl) {
        if (TextUtils.isEmpty(cdnUrl)) {
            return;
        }
        String host = cdnUrl.contains("://") ? Uri.parse(cdnUrl).getHost() : cdnUrl;
        // cdn becomes null when the parsed uri has no host.
        cdn = host;
        if (host != null && host.matches("[0-9.]+|\\[?[0-9a-fA-F:]+\\]?")) {
            cdnIp = host;
        }
    }

    public String getStringBuffer() {
        // Lists every field in declaration order as name=value on one line; null strings print as
        // "null".
        return "PlayInfoStatistic{" + "songId=" + songId + ", " + "songMid=" + songMid + ", " + "songType=" + songType + ", " + "playType=" + playType + ", " + "playPath=" + playPath + ", " + "tjReport=" + tjReport + ", " + "version=" + version + ", " + "playTime=" + playTime + ", " + "bufferTime=" + bufferTime + ", " + "firstBuffer=" + firstBuffer + ", " + "secondBufferTime=" + secondBufferTime + ", " + "cdn=" + cdn + ", " + "cdnIp=" + cdnIp + ", " + "hijackFlag=" + hijackFlag + ", " + "err=" + err + ", " + "errCode=" + errCode + ", " + "retry=" + retry + ", " + "playerRetry=" + playerRetry + ", " + "playDevice=" + playDevice + ", " + "fileType=" + fileType + ", " + "softDecode=" + softDecode + ", " + "errUrl=" + errUrl + ", " + "url=" + url + ", " + "clippedNum=" + clippedNum + ", " + "audioTime=" + audioTime + ", " + "superSound=" + superSound + ", " + "audioEffect=" + audioEffect + ", " + "from=" + from + ", " + "vkey=" + vkey + ", " + "playListType=" + playListType + ", " + "playListId=" + playListId + ", " + "fromApiPackage=" + fromApiPackage + ", " + "ext=" + ext + ", " + "fromId=" + fromId + ", " + "fromType=" + fromType + ", " + "vocalAccompanyEnable=" + vocalAccompanyEnable + ", " + "playerType=" + playerType + ", " + "trace=" + trace + ", " + "songExtra=" + songExtra + ", " + "reportTime=" + reportTime + ", " + "actionType=" + actionType + ", " + "sbTimes=" + sbTimes + ", " + "sbDurations=" + sbDurations + "}";
    }

    @Override
    public String toString() {
        // Logging the object prints the same text as getStringBuffer.
        return getStringBuffer();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are returned.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly. copy() and CREATOR both
        // depend on the two staying in step.
        dest.writeLong(songId);
        dest.writeString(songMid);
        dest.writeInt(songType);
        dest.writeInt(playType);
        dest.writeString(playPath);
        dest.writeString(tjReport);
        dest.writeInt(version);
        dest.writeLong(playTime);
        dest.writeLong(bufferTime);
        dest.writeInt(firstBuffer);
        dest.writeInt(secondBufferTime);
        dest.writeString(cdn);
        dest.writeString(cdnIp);
        dest.writeInt(hijackFlag);
        dest.writeInt(err);
        dest.writeString(errCode);
        dest.writeInt(retry);
        dest.writeInt(playerRetry);
        dest.writeInt(playDevice);
        dest.writeString(fileType);
        dest.writeInt(softDecode);
        dest.writeString(errUrl);
        dest.writeInt(url);
        dest.writeInt(clippedNum);
        dest.writeLong(audioTime);
        dest.writeInt(superSound);
        dest.writeString(audioEffect);
        dest.writeString(from);
        dest.writeString(vkey);
        dest.writeInt(playListType);
        dest.writeLong(playListId);
        dest.writeString(fromApiPackage);
        dest.writeString(ext);
        dest.writeString(fromId);
        dest.writeInt(fromType);
        dest.writeInt(vocalAccompanyEnable);
        dest.writeInt(playerType);
        dest.writeString(trace);
        dest.writeString(songExtra);
        dest.writeString(reportTime);
        dest.writeInt(actionType);
        dest.writeString(sbTimes);
        dest.writeString(sbDurations);
    }

    /**
     * Parcelable needs this static CREATOR to rebuild objects, for example when one is read back
     * from a Bundle.
     */
    public static final Creator<PlayInfoStatistic> CREATOR = new Creator<PlayInfoStatistic>() {
        @Override
        public PlayInfoStatistic createFromParcel(Parcel in) {
            return new PlayInfoStatistic(in);
        }

        @Override
        public PlayInfoStatistic[] newArray(int size) {
            // Returns an array whose elements are all null.
            return new PlayInfoStatistic[size];
        }
    };
}

