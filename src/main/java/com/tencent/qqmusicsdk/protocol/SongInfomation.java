/*
 * Holds one song's data for playback and carries it between processes through a Parcel. Identity
 * rests only on id and tmpPlayKey: equals and hashCode read just those two, so other fields can
 * change without altering equality. writeToParcel and the Parcel constructor must list the same
 * fields in the same order with the same types, and copyFrom lists them too, so a new field goes
 * into all three. The predicates near the end derive the kind of song from type, bitRate, songId,
 * filePath and the volume values, and isLocalMusic may read the file system.
 */
package com.tencent.qqmusicsdk.protocol;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;


import java.io.File;

/**
 * A song as the player process sees it: identity (key and tmp play key), where it plays from
 * (file path, url, ekey), its quality and the values reported with each play. It crosses the
 * process boundary as a Parcelable.
 */
public class SongInfomation implements Parcelable {

    /**
     * Play key of the song; two entries are the same song when key and tmp play key match.
     */
    private long id;

    /** Quality codes that tell 360RA and surround (galaxy) songs. */
    private static final int BIT_RATE_360RA = 3000;
    private static final int BIT_RATE_GALAXY = 4500;
    private static final int BIT_RATE_GALAXY51 = 5000;
    private static final int BIT_RATE_GALAXY714 = 5100;

    /** Song type codes: local, download, radio and podcast songs. */
    private static final int TYPE_LOCAL = 1;
    private static final int TYPE_DOWNLOAD = 5;
    private static final int TYPE_RADIO = 21;
    private static final int TYPE_PODCAST = 20000;
    /**
     * isQQSong needs this above zero, so the default 0 or a negative value makes that check false.
     */
    private long songId;
    private String songMid;
    private String name;
    /**
     * Matched against the TYPE_ codes by isLocalType and isLongAudioRadio; any other value makes
     * both of them false.
     */
    private int type;
    private String fromId;
    private int fromType;
    /**
     * Starts as an empty string, not null; it becomes null only through the setter or a Parcel
     * that carried null. equals compares it with TextUtils.equals, which accepts null on either
     * side.
     */
    private String tmpPlayKey = "";
    private int tryPlayStart;
    private int tryPlayEnd;
    private long duration;
    private long timeStamp;
    private String albumName;
    private String singerName;
    private String singerPMid;
    private String songMediaMid;
    private long albumId;
    private String albumMid;
    private String albumPMId;
    private int version;
    /**
     * isLocalMusic looks for this path on disk when the type alone doesn't mark the song as local.
     */
    private String filePath;
    private int downloadBitRate;
    /**
     * Tested by is360RA and isSurroundSound; downloadBitRate is not read by those checks.
     */
    private int bitRate;
    private String trace;
    private String tjReport;
    private String playPath;
    private String ext;
    private boolean needEncrypt;
    private String ekey;
    private String url;
    /**
     * volumeGain and volumePeak both start at 0.0, and isEnableLoudnessEffect treats either one
     * being nonzero as loudness data being present.
     */
    private double volumeGain;
    private double volumePeak;
    private String songExtra;
    /**
     * Starts true, so a song built from an id alone is playable until something sets it otherwise.
     */
    private boolean canPlay = true;
    private boolean isDownload;
    private boolean forbidVocalAccomPureAccom;
    private boolean forbidVocalAccomPureVocal;
    private int errCode;
    private int level360RA;
    private boolean nextSong;
    private boolean preferMediaCodecDecode;
    private long startPos;

    /**
     * Every other field keeps its default: numbers are 0, booleans false except canPlay, and
     * strings null except tmpPlayKey.
     */
    public SongInfomation(long id) {
        this.id = id;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel holds no field names,
     * so a shift in either list misaligns every later value, for example reading a long where an
     * int was written.
     */
    protected SongInfomation(Parcel in) {
        id = in.readLong();
        songId = in.readLong();
        songMid = in.readString();
        name = in.readString();
        type = in.readInt();
        fromId = in.readString();
        fromType = in.readInt();
        tmpPlayKey = in.readString();
        tryPlayStart = in.readInt();
        tryPlayEnd = in.readInt();
        duration = in.readLong();
        timeStamp = in.readLong();
        albumName = in.readString();
        singerName = in.readString();
        singerPMid = in.readString();
        songMediaMid = in.readString();
        albumId = in.readLong();
        albumMid = in.readString();
        albumPMId = in.readString();
        version = in.readInt();
        filePath = in.readString();
        downloadBitRate = in.readInt();
        bitRate = in.readInt();
        trace = in.readString();
        tjReport = in.readString();
        playPath = in.readString();
        ext = in.readString();
        // Each boolean arrives as one byte, and any nonzero byte reads back as true.
        needEncrypt = in.readByte() != 0;
        ekey = in.readString();
        url = in.readString();
        volumeGain = in.readDouble();
        volumePeak = in.readDouble();
        songExtra = in.readString();
        canPlay = in.readByte() != 0;
        isDownload = in.readByte() != 0;
        forbidVocalAccomPureAccom = in.readByte() != 0;
        forbidVocalAccomPureVocal = in.readByte() != 0;
        errCode = in.readInt();
        level360RA = in.readInt();
        nextSong = in.readByte() != 0;
        preferMediaCodecDecode = in.readByte() != 0;
        startPos = in.readLong();
    }

    /**
     * Copies every value of other into this song, the key included.
     */
    public void copyFrom(SongInfomation other) {
        // A null source leaves this song unchanged instead of throwing.
        if (other == null) {
            return;
        }
        // Because id and tmpPlayKey are copied, this equals other afterwards. If this object sits
        // in a HashSet or is a HashMap key, its hashCode changes with these two fields, so take it
        // out before copying and put it back after.
        id = other.id;
        songId = other.songId;
        songMid = other.songMid;
        name = other.name;
        type = other.type;
        fromId = other.fromId;
        fromType = other.fromType;
        tmpPlayKey = other.tmpPlayKey;
        tryPlayStart = other.tryPlayStart;
        tryPlayEnd = other.tryPlayEnd;
        duration = other.duration;
        timeStamp = other.timeStamp;
        // Strings are shared by reference; since String is immutable, a later setter on either
        // object leaves the other untouched.
        albumName = other.albumName;
        singerName = other.singerName;
        singerPMid = other.singerPMid;
        songMediaMid = other.songMediaMid;
        albumId = other.albumId;
        albumMid = other.albumMid;
        albumPMId = other.albumPMId;
        version = other.version;
        filePath = other.filePath;
        downloadBitRate = other.downloadBitRate;
        bitRate = other.bitRate;
        trace = other.trace;
        tjReport = other.tjReport;
        playPath = other.playPath;
        ext = other.ext;
        needEncrypt = other.needEncrypt;
        ekey = other.ekey;
        url = other.url;
        volumeGain = other.volumeGain;
        volumePeak = other.volumePeak;
        songExtra = other.songExtra;
        canPlay = other.canPlay;
        isDownload = other.isDownload;
        forbidVocalAccomPureAccom = other.forbidVocalAccomPureAccom;
        forbidVocalAccomPureVocal = other.forbidVocalAccomPureVocal;
        errCode = other.errCode;
        level360RA = other.level360RA;
        nextSong = other.nextSong;
        preferMediaCodecDecode = other.preferMediaCodecDecode;
        startPos = other.startPos;
    }

    public long getId() {
        return id;
    }

    /**
     * Returns the same value as getId; both names give the play key.
     */
    public long getKey() {
        return id;
    }

    public long getSongId() {
        return songId;
    }

    public void setSongId(long songId) {
        this.songId = songId;
    }

    public String getSongMid() {
        return songMid;
    }

    public void setSongMid(String songMid) {
        this.songMid = songMid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public String getTmpPlayKey() {
        return tmpPlayKey;
    }

    public void setTmpPlayKey(String tmpPlayKey) {
        this.tmpPlayKey = tmpPlayKey;
    }

    public int getTryPlayStart() {
        return tryPlayStart;
    }

    public void setTryPlayStart(int tryPlayStart) {
        this.tryPlayStart = tryPlayStart;
    }

    public int getTryPlayEnd() {
        return tryPlayEnd;
    }

    public void setTryPlayEnd(int tryPlayEnd) {
        this.tryPlayEnd = tryPlayEnd;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getSingerName() {
        return singerName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public String getSingerPMid() {
        return singerPMid;
    }

    public void setSingerPMid(String singerPMid) {
        this.singerPMid = singerPMid;
    }

    public String getSongMediaMid() {
        return songMediaMid;
    }

    public void setSongMediaMid(String songMediaMid) {
        this.songMediaMid = songMediaMid;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public String getAlbumMid() {
        return albumMid;
    }

    public void setAlbumMid(String albumMid) {
        this.albumMid = albumMid;
    }

    public String getAlbumPMId() {
        return albumPMId;
    }

    public void setAlbumPMId(String albumPMId) {
        this.albumPMId = albumPMId;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getDownloadBitRate() {
        return downloadBitRate;
    }

    public void setDownloadBitRate(int downloadBitRate) {
        this.downloadBitRate = downloadBitRate;
    }

    public int getBitRate() {
        return bitRate;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public String getTrace() {
        return trace;
    }

    public void setTrace(String trace) {
        this.trace = trace;
    }

    public String getTjReport() {
        return tjReport;
    }

    public void setTjReport(String tjReport) {
        this.tjReport = tjReport;
    }

    public String getPlayPath() {
        return playPath;
    }

    public void setPlayPath(String playPath) {
        this.playPath = playPath;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    /**
     * Returns the same value as isNeedEncrypt; the field has two accessor names.
     */
    public boolean getNeedEncrypt() {
        return needEncrypt;
    }

    public boolean isNeedEncrypt() {
        return needEncrypt;
    }

    public void setNeedEncrypt(boolean needEncrypt) {
        this.needEncrypt = needEncrypt;
    }

    public String getEkey() {
        return ekey;
    }

    public void setEkey(String ekey) {
        this.ekey = ekey;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public double getVolumeGain() {
        return volumeGain;
    }

    public void setVolumeGain(double volumeGain) {
        this.volumeGain = volumeGain;
    }

    public double getVolumePeak() {
        return volumePeak;
    }

    public void setVolumePeak(double volumePeak) {
        this.volumePeak = volumePeak;
    }

    public String getSongExtra() {
        return songExtra;
    }

    public void setSongExtra(String songExtra) {
        this.songExtra = songExtra;
    }

    public boolean canPlay() {
        return canPlay;
    }

    public void setCanPlay(boolean canPlay) {
        this.canPlay = canPlay;
    }

    public boolean getIsDownload() {
        return isDownload;
    }

    public void setIsDownload(boolean isDownload) {
        this.isDownload = isDownload;
    }

    public boolean isForbidVocalAccomPureAccom() {
        return forbidVocalAccomPureAccom;
    }

    public void setForbidVocalAccomPureAccom(boolean forbidVocalAccomPureAccom) {
        this.forbidVocalAccomPureAccom = forbidVocalAccomPureAccom;
    }

    public boolean isForbidVocalAccomPureVocal() {
        return forbidVocalAccomPureVocal;
    }

    public void setForbidVocalAccomPureVocal(boolean forbidVocalAccomPureVocal) {
        this.forbidVocalAccomPureVocal = forbidVocalAccomPureVocal;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public int getLevel360RA() {
        return level360RA;
    }

    public void setLevel360RA(int level360RA) {
        this.level360RA = level360RA;
    }

    public boolean isNextSong() {
        return nextSong;
    }

    public void setNextSong(boolean nextSong) {
        this.nextSong = nextSong;
    }

    public boolean isPreferMediaCodecDecode() {
        return preferMediaCodecDecode;
    }

    public void setPreferMediaCodecDecode(boolean preferMediaCodecDecode) {
        this.preferMediaCodecDecode = preferMediaCodecDecode;
    }

    public long getStartPos() {
        return startPos;
    }

    public void setStartPos(long startPos) {
        this.startPos = startPos;
    }

    /**
     * The local (1) and download (5) types count as local; for example, type 21 (radio) does not.
     */
    public boolean isLocalType() {
        return type == TYPE_LOCAL || type == TYPE_DOWNLOAD;
    }

    /**
     * Local when the song is of a local type, or when its file is on this device.
     */
    public boolean isLocalMusic() {
        // isLocalType is checked first, so the File lookup, which touches the disk, runs only for
        // other types and only with a non-empty path. Example: type 21 with filePath naming an
        // existing file gives true, while the same type with a null path gives false.
        return isLocalType() || (!TextUtils.isEmpty(filePath) && new File(filePath).exists());
    }

    public boolean isQQSong() {
        // A song of local type is never a QQ song, even with a positive songId. For example, type
        // 5 with songId 1234 gives false, and type 21 with songId 1234 gives true.
        return !isLocalType() && songId > 0;
    }

    public boolean is360RA() {
        // Only an exact match counts; bitRate 3001 is neither 360RA nor surround.
        return bitRate == BIT_RATE_360RA;
    }

    public boolean isSurroundSound() {
        // Three codes count as surround: 4500, 5000 and 5100. Other values, including nearby ones,
        // give false.
        return bitRate == BIT_RATE_GALAXY || bitRate == BIT_RATE_GALAXY51 || bitRate == BIT_RATE_GALAXY714;
    }

    public boolean isLongAudioRadio() {
        // True for the podcast (20000) and radio (21) types only.
        return type == TYPE_PODCAST || type == TYPE_RADIO;
    }

    /**
     * The loudness effect applies to songs that carry loudness values (gain or peak).
     */
    public boolean isEnableLoudnessEffect() {
        // Compares exactly with 0.0. A negative gain such as -3.5 with peak 0.0 enables the
        // effect, while both values at 0.0 (or -0.0, which compares equal) disable it.
        return volumeGain != 0.0D || volumePeak != 0.0D;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof returns false for null, and it lets a subclass instance compare equal when id
        // and tmpPlayKey match.
        if (!(o instanceof SongInfomation)) {
            return false;
        }
        SongInfomation other = (SongInfomation) o;
        // Two null tmpPlayKeys match here, because TextUtils.equals accepts null on both sides.
        return id == other.id && TextUtils.equals(tmpPlayKey, other.tmpPlayKey);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal objects get equal hashes. Long.hashCode
        // folds the high and low 32 bits together; for example, id 5 with a null tmpPlayKey gives
        // 31 * 5 + 0 = 155.
        return 31 * Long.hashCode(id) + (tmpPlayKey == null ? 0 : tmpPlayKey.hashCode());
    }

    @Override
    public String toString() {
        // Prints only six fields; the file path, url, ekey and report values are left out of the
        // text.
        return "SongInfomation{id=" + id + ", songId=" + songId + ", name=" + name + ", type=" + type
                + ", tmpPlayKey=" + tmpPlayKey + ", bitRate=" + bitRate + "}";
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order and types here form the layout that the Parcel constructor reads back. Add,
        // remove or reorder a field in both places together, or every value after the change is
        // read into the wrong field.
        dest.writeLong(id);
        dest.writeLong(songId);
        dest.writeString(songMid);
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeString(fromId);
        dest.writeInt(fromType);
        dest.writeString(tmpPlayKey);
        dest.writeInt(tryPlayStart);
        dest.writeInt(tryPlayEnd);
        dest.writeLong(duration);
        dest.writeLong(timeStamp);
        dest.writeString(albumName);
        dest.writeString(singerName);
        dest.writeString(singerPMid);
        dest.writeString(songMediaMid);
        dest.writeLong(albumId);
        dest.writeString(albumMid);
        dest.writeString(albumPMId);
        dest.writeInt(version);
        dest.writeString(filePath);
        dest.writeInt(downloadBitRate);
        dest.writeInt(bitRate);
        dest.writeString(trace);
        dest.writeString(tjReport);
        dest.writeString(playPath);
        dest.writeString(ext);
        // Each boolean goes out as a byte of 1 or 0, to match the != 0 reads in the constructor.
        dest.writeByte((byte) (needEncrypt ? 1 : 0));
        dest.writeString(ekey);
        dest.writeString(url);
        dest.writeDouble(volumeGain);
        dest.writeDouble(volumePeak);
        dest.writeString(songExtra);
        dest.writeByte((byte) (canPlay ? 1 : 0));
        dest.writeByte((byte) (isDownload ? 1 : 0));
        dest.writeByte((byte) (forbidVocalAccomPureAccom ? 1 : 0));
        dest.writeByte((byte) (forbidVocalAccomPureVocal ? 1 : 0));
        dest.writeInt(errCode);
        dest.writeInt(level360RA);
        dest.writeByte((byte) (nextSong ? 1 : 0));
        dest.writeByte((byte) (preferMediaCodecDecode ? 1 : 0));
        dest.writeLong(startPos);
    }

    /**
     * Android's Parcelable machinery looks up this public static field by name to rebuild
     * instances; createFromParcel hands the Parcel to the protected constructor.
     */
    public static final Creator<SongInfomation> CREATOR = new Creator<SongInfomation>() {
        @Override
        public SongInfomation createFromParcel(Parcel in) {
            return new SongInfomation(in);
        }

        @Override
        public SongInfomation[] newArray(int size) {
            // The elements of the new array start out null.
            return new SongInfomation[size];
        }
    };
}

