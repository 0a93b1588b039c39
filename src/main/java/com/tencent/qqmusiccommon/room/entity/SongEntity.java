/*
 * Describes one song row for Room: the class maps to a table named after it, and each private
 * field becomes a column of the same name, reached through the getter and setter pairs below. key
 * is the only primary key and is generated on insert, so songId and the other ids can repeat
 * across rows. Objects are built in one of two ways: empty and then filled by setters, or in one
 * call to the long constructor, which sets every field except key. The three List fields can only
 * be stored through Room type converters, and getSingerList hands out the same list as
 * getOtherSingerList.
 */
package com.tencent.qqmusiccommon.room.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.List;

/**
 * A song as the player stores it (play list, recent plays, downloads). key is the row id; the
 * other columns follow the song's data. Constructor order is the column read order of the DAOs.
 */
@Entity
public class SongEntity {

    /**
     * With autoGenerate, Room treats a key of 0 as unset and lets SQLite choose the row id on
     * insert; the column is created with AUTOINCREMENT, so ids are not reused. For example, if
     * rows 1, 2 and 3 are inserted and row 3 is then deleted, the next insert gets 4, not 3.
     */
    @PrimaryKey(autoGenerate = true)
    private long key;
    /**
     * A primitive long, so Room makes this a NOT NULL column that reads 0 when never set; it has
     * no unique index, so the same songId may appear in several rows that differ only by key.
     */
    private long songId;
    /**
     * String fields map to nullable TEXT columns, so every String getter here may return null; an
     * empty string and null are stored as different values.
     */
    private String songMid;
    private String songName;
    private String subTitle;
    /**
     * Boxed Integer fields like this one map to nullable columns and come back as null when never
     * set; assigning a getter's result to an int, as in int a = getAlbumId(), throws
     * NullPointerException in that case.
     */
    private Integer albumId;
    private String albumMid;
    private String albumName;
    private String albumPic;
    private String albumPic150x150;
    private String albumPic300x300;
    private String albumPic500x500;
    private String albumTitle;
    private String author;
    private Integer copyright;
    private String genre;
    private Integer hot;
    private Integer digitalAlbum;
    private Integer only;
    private Integer kSongId;
    private String kSongMid;
    private String language;
    private String matchLyric;
    private Integer mvId;
    private String mvVid;
    private Integer origin;
    /**
     * Room cannot store a List column by itself, so saving or loading this field needs a type
     * converter for List<SingerEntity> registered with the database, which turns the whole list
     * into one column value of this row.
     */
    private List<SingerEntity> otherSingerList;
    private Integer playable;
    /**
     * Stored as text with no parsing in this class, so SQL ordering on this column or on
     * updateTime compares characters: "9" sorts after "10".
     */
    private String publicTime;
    /**
     * singerId, singerMid, singerName and the singer picture fields describe one singer in plain
     * columns, separate from the singer lists; setting otherSingerList does not fill them.
     */
    private Integer singerId;
    private String singerMid;
    private String singerName;
    private String singerPic;
    private String singerPic150x150;
    private String singerPic300x300;
    private String singerPic500x500;
    private String singerTitle;
    private String songH5Url;
    private Integer songPlayTime;
    private String songPlayUrl;
    private String songPlayUrlHq;
    private String songPlayUrlDolby;
    private String songPlayUrlHiRes;
    private String songPlayUrlSq;
    private String songPlayUrlStandard;
    /**
     * The size columns are Integer, so each holds at most 2,147,483,647 or null; a long value has
     * to be narrowed to int before it can be passed in.
     */
    private Integer songSize;
    private Integer songSizeHq;
    private Integer songSizeSq;
    private Integer songSizeDolby;
    private Integer songSizeHiRes;
    private Integer songSizeStandard;
    private Integer songSizeAccom;
    /**
     * tryBegin, tryEnd, chorusBegin and chorusEnd are independent nullable columns; each setter
     * stores its value as given, so one end of a pair may be null while the other is set.
     */
    private Integer tryBegin;
    private Integer tryEnd;
    private Integer chorusBegin;
    private Integer chorusEnd;
    private Integer tryFileSize;
    private Integer tryPlayable;
    private Integer unplayableCode;
    private String unplayableMsg;
    private Integer userOwnRule;
    private Integer vip;
    private Integer longAudioVip;
    private Integer musicFlag;
    private Integer opiPlayFlag;
    private Integer songType;
    private String updateTime;
    /**
     * Long, unlike most counts here, so it can go past the Integer limit; it is still nullable and
     * unboxes to long only when non-null.
     */
    private Long listenCount;
    /**
     * A second singer field, a List<String>, which also needs a type converter; nothing in this
     * class keeps it in step with otherSingerList or singerName, so each must be set on its own.
     */
    private List<String> singer;
    private Integer size320mp3;
    private Integer sizeFlac;
    private Integer filterOffsetForSearch;
    private Integer songVersion;
    private String songTypeDolby;
    private Integer bpm;
    private String songToken;
    private String action;
    private String extra;
    private Integer shouldPay;
    private Integer payPrice;
    /**
     * Double maps to a nullable REAL column; volumePeak below is stored the same way.
     */
    private Double volumeGain;
    private Double volumePeak;
    private String songTypeGalaxy;
    private String songPlayUrlGalaxy;
    private String songPlayUrlAccom;
    private Integer songSizeGalaxy;
    private Long vkeyLeftSec;
    private Integer supportGalaxy;
    private Integer supportExcellent;
    private String filePath;
    private Integer downloadQuality;
    /**
     * Needs a type converter for List<SongQualityEntity>, like the other list fields; the list
     * passed in is stored as is, so later changes to it show through getQualityList.
     */
    private List<SongQualityEntity> qualityList;
    private String tmpPlayKey;
    private Integer alert;
    private Integer entityType;
    private Long entityId;
    private String desc;
    private Long songKey;
    private String songMediaMid;
    private String albumPMId;
    private Integer version;
    private Integer downloadBitRate;
    private String trace;
    private String tjReport;
    private String playPath;
    private String ext;
    /**
     * Boolean, so it has three states: true, false and null; Room stores it as an integer 0 or 1,
     * or as NULL, and a test like if (getNeedEncrypt()) throws NullPointerException when it was
     * never set.
     */
    private Boolean needEncrypt;
    private String url;
    private String sourceId;
    private Integer sourceType;
    /**
     * songTypeInner, fakeSongId and fakeSongTypeInner are primitives, so unlike the boxed fields
     * above their columns are NOT NULL and read 0 when unset; a row cannot record that these are
     * absent.
     */
    private int songTypeInner;
    private long fakeSongId;
    private int fakeSongTypeInner;

    /**
     * Leaves every reference and boxed field null, and key, songId, songTypeInner, fakeSongId and
     * fakeSongTypeInner at 0; callers fill in values through the setters.
     */
    public SongEntity() {
    }

    /**
     * Sets every field except key, taking arguments in field declaration order, so the result
     * keeps key 0 and an insert gets a newly generated row id. Many neighbouring parameters share
     * a type, so swapping two String or Integer arguments still compiles but writes each value
     * into the other column. Adding a field means adding a parameter here and updating every call.
     */
    public SongEntity(long songId, String songMid, String songName, String subTitle, Integer albumId, String albumMid, String albumName, String albumPic, String albumPic150x150, String albumPic300x300, String albumPic500x500, String albumTitle, String author, Integer copyright, String genre, Integer hot, Integer digitalAlbum, Integer only, Integer kSongId, String kSongMid, String language, String matchLyric, Integer mvId, String mvVid, Integer origin, List<SingerEntity> otherSingerList, Integer playable, String publicTime, Integer singerId, String singerMid, String singerName, String singerPic, String singerPic150x150, String singerPic300x300, String singerPic500x500, String singerTitle, String songH5Url, Integer songPlayTime, String songPlayUrl, String songPlayUrlHq, String songPlayUrlDolby, String songPlayUrlHiRes, String songPlayUrlSq, String songPlayUrlStandard, Integer songSize, Integer songSizeHq, Integer songSizeSq, Integer songSizeDolby, Integer songSizeHiRes, Integer songSizeStandard, Integer songSizeAccom, Integer tryBegin, Integer tryEnd, Integer chorusBegin, Integer chorusEnd, Integer tryFileSize, Integer tryPlayable, Integer unplayableCode, String unplayableMsg, Integer userOwnRule, Integer vip, Integer longAudioVip, Integer musicFlag, Integer opiPlayFlag, Integer songType, String updateTime, Long listenCount, List<String> singer, Integer size320mp3, Integer sizeFlac, Integer filterOffsetForSearch, Integer songVersion, String songTypeDolby, Integer bpm, String songToken, String action, String extra, Integer shouldPay, Integer payPrice, Double volumeGain, Double volumePeak, String songTypeGalaxy, String songPlayUrlGalaxy, String songPlayUrlAccom, Integer songSizeGalaxy, Long vkeyLeftSec, Integer supportGalaxy, Integer supportExcellent, String filePath, Integer downloadQuality, List<SongQualityEntity> qualityList, String tmpPlayKey, Integer alert, Integer entityType, Long entityId, String desc, Long songKey, String songMediaMid, String albumPMId, Integer version, Integer downloadBitRate, String trace, String tjReport, String playPath, String ext, Boolean needEncrypt, String url, String sourceId, Integer sourceType, int songTypeInner, long fakeSongId, int fakeSongTypeInner) {
        // Each parameter is assigned to the field of the same name, in the same order as the field
        // declarations, so a dropped or misplaced assignment shows up when the two lists are
        // compared.
        this.songId = songId;
        this.songMid = songMid;
        this.songName = songName;
        this.subTitle = subTitle;
        this.albumId = albumId;
        this.albumMid = albumMid;
        this.albumName = albumName;
        this.albumPic = albumPic;
        this.albumPic150x150 = albumPic150x150;
        this.albumPic300x300 = albumPic300x300;
        this.albumPic500x500 = albumPic500x500;
        this.albumTitle = albumTitle;
        this.author = author;
        this.copyright = copyright;
        this.genre = genre;
        this.hot = hot;
        this.digitalAlbum = digitalAlbum;
        this.only = only;
        this.kSongId = kSongId;
        this.kSongMid = kSongMid;
        this.language = language;
        this.matchLyric = matchLyric;
        this.mvId = mvId;
        this.mvVid = mvVid;
        this.origin = origin;
        // The list is kept by reference, so the caller and this entity share it; the same holds
        // for singer and qualityList below.
        this.otherSingerList = otherSingerList;
        this.playable = playable;
        this.publicTime = publicTime;
        this.singerId = singerId;
        this.singerMid = singerMid;
        this.singerName = singerName;
        this.singerPic = singerPic;
        this.singerPic150x150 = singerPic150x150;
        this.singerPic300x300 = singerPic300x300;
        this.singerPic500x500 = singerPic500x500;
        this.singerTitle = singerTitle;
        this.songH5Url = songH5Url;
        this.songPlayTime = songPlayTime;
        this.songPlayUrl = songPlayUrl;
        this.songPlayUrlHq = songPlayUrlHq;
        this.songPlayUrlDolby = songPlayUrlDolby;
        this.songPlayUrlHiRes = songPlayUrlHiRes;
        this.songPlayUrlSq = songPlayUrlSq;
        this.songPlayUrlStandard = songPlayUrlStandard;
        this.songSize = songSize;
        this.songSizeHq = songSizeHq;
        this.songSizeSq = songSizeSq;
        this.songSizeDolby = songSizeDolby;
        this.songSizeHiRes = songSizeHiRes;
        this.songSizeStandard = songSizeStandard;
        this.songSizeAccom = songSizeAccom;
        this.tryBegin = tryBegin;
        this.tryEnd = tryEnd;
        this.chorusBegin = chorusBegin;
        this.chorusEnd = chorusEnd;
        this.tryFileSize = tryFileSize;
        this.tryPlayable = tryPlayable;
        this.unplayableCode = unplayableCode;
        this.unplayableMsg = unplayableMsg;
        this.userOwnRule = userOwnRule;
        this.vip = vip;
        this.longAudioVip = longAudioVip;
        this.musicFlag = musicFlag;
        this.opiPlayFlag = opiPlayFlag;
        this.songType = songType;
        this.updateTime = updateTime;
        this.listenCount = listenCount;
        this.singer = singer;
        this.size320mp3 = size320mp3;
        this.sizeFlac = sizeFlac;
        this.filterOffsetForSearch = filterOffsetForSearch;
        this.songVersion = songVersion;
        this.songTypeDolby = songTypeDolby;
        this.bpm = bpm;
        this.songToken = songToken;
        this.action = action;
        this.extra = extra;
        this.shouldPay = shouldPay;
        this.payPrice = payPrice;
        this.volumeGain = volumeGain;
        this.volumePeak = volumePeak;
        this.songTypeGalaxy = songTypeGalaxy;
        this.songPlayUrlGalaxy = songPlayUrlGalaxy;
        this.songPlayUrlAccom = songPlayUrlAccom;
        this.songSizeGalaxy = songSizeGalaxy;
        this.vkeyLeftSec = vkeyLeftSec;
        this.supportGalaxy = supportGalaxy;
        this.supportExcellent = supportExcellent;
        this.filePath = filePath;
        this.downloadQuality = downloadQuality;
        this.qualityList = qualityList;
        this.tmpPlayKey = tmpPlayKey;
        this.alert = alert;
        this.entityType = entityType;
        this.entityId = entityId;
        this.desc = desc;
        this.songKey = songKey;
        this.songMediaMid = songMediaMid;
        this.albumPMId = albumPMId;
        this.version = version;
        this.downloadBitRate = downloadBitRate;
        this.trace = trace;
        this.tjReport = tjReport;
        this.playPath = playPath;
        this.ext = ext;
        this.needEncrypt = needEncrypt;
        this.url = url;
        this.sourceId = sourceId;
        this.sourceType = sourceType;
        // These last three parameters are primitives and cannot take null; a caller that unboxes a
        // null Integer or Long to fill them throws before this constructor runs.
        this.songTypeInner = songTypeInner;
        this.fakeSongId = fakeSongId;
        this.fakeSongTypeInner = fakeSongTypeInner;
    }

    /**
     * Reads 0 for an object that has not been given a key; in this class only setKey and Room's
     * own loading change the field, so a newly inserted object keeps 0 here unless the new row id
     * is passed to setKey.
     */
    public long getKey() {
        return key;
    }

    /**
     * A nonzero key makes Room use that value as the row id instead of generating one, so two
     * objects given the same key refer to the same row.
     */
    public void setKey(long key) {
        this.key = key;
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

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public Integer getAlbumId() {
        return albumId;
    }

    public void setAlbumId(Integer albumId) {
        this.albumId = albumId;
    }

    public String getAlbumMid() {
        return albumMid;
    }

    public void setAlbumMid(String albumMid) {
        this.albumMid = albumMid;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public String getAlbumPic() {
        return albumPic;
    }

    public void setAlbumPic(String albumPic) {
        this.albumPic = albumPic;
    }

    public String getAlbumPic150x150() {
        return albumPic150x150;
    }

    public void setAlbumPic150x150(String albumPic150x150) {
        this.albumPic150x150 = albumPic150x150;
    }

    public String getAlbumPic300x300() {
        return albumPic300x300;
    }

    public void setAlbumPic300x300(String albumPic300x300) {
        this.albumPic300x300 = albumPic300x300;
    }

    public String getAlbumPic500x500() {
        return albumPic500x500;
    }

    public void setAlbumPic500x500(String albumPic500x500) {
        this.albumPic500x500 = albumPic500x500;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public void setAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public Integer getCopyright() {
        return copyright;
    }

    public void setCopyright(Integer copyright) {
        this.copyright = copyright;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public Integer getHot() {
        return hot;
    }

    public void setHot(Integer hot) {
        this.hot = hot;
    }

    public Integer getDigitalAlbum() {
        return digitalAlbum;
    }

    public void setDigitalAlbum(Integer digitalAlbum) {
        this.digitalAlbum = digitalAlbum;
    }

    public Integer getOnly() {
        return only;
    }

    public void setOnly(Integer only) {
        this.only = only;
    }

    /**
     * The column is named after the field kSongId, with a lower-case k, even though the accessors
     * write it with a capital K.
     */
    public Integer getKSongId() {
        return kSongId;
    }

    public void setKSongId(Integer kSongId) {
        this.kSongId = kSongId;
    }

    public String getKSongMid() {
        return kSongMid;
    }

    public void setKSongMid(String kSongMid) {
        this.kSongMid = kSongMid;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getMatchLyric() {
        return matchLyric;
    }

    public void setMatchLyric(String matchLyric) {
        this.matchLyric = matchLyric;
    }

    public Integer getMvId() {
        return mvId;
    }

    public void setMvId(Integer mvId) {
        this.mvId = mvId;
    }

    public String getMvVid() {
        return mvVid;
    }

    public void setMvVid(String mvVid) {
        this.mvVid = mvVid;
    }

    public Integer getOrigin() {
        return origin;
    }

    public void setOrigin(Integer origin) {
        this.origin = origin;
    }

    /**
     * Returns the stored list itself, the same object that getSingerList returns, so adding to it
     * changes this entity's singers without any setter call.
     */
    public List<SingerEntity> getOtherSingerList() {
        return otherSingerList;
    }

    /**
     * Replacing this list also changes what getSingerList returns, because both read the one
     * field.
     */
    public void setOtherSingerList(List<SingerEntity> otherSingerList) {
        this.otherSingerList = otherSingerList;
    }

    public Integer getPlayable() {
        return playable;
    }

    public void setPlayable(Integer playable) {
        this.playable = playable;
    }

    public String getPublicTime() {
        return publicTime;
    }

    public void setPublicTime(String publicTime) {
        this.publicTime = publicTime;
    }

    public Integer getSingerId() {
        return singerId;
    }

    public void setSingerId(Integer singerId) {
        this.singerId = singerId;
    }

    public String getSingerMid() {
        return singerMid;
    }

    public void setSingerMid(String singerMid) {
        this.singerMid = singerMid;
    }

    public String getSingerName() {
        return singerName;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public String getSingerPic() {
        return singerPic;
    }

    public void setSingerPic(String singerPic) {
        this.singerPic = singerPic;
    }

    public String getSingerPic150x150() {
        return singerPic150x150;
    }

    public void setSingerPic150x150(String singerPic150x150) {
        this.singerPic150x150 = singerPic150x150;
    }

    public String getSingerPic300x300() {
        return singerPic300x300;
    }

    public void setSingerPic300x300(String singerPic300x300) {
        this.singerPic300x300 = singerPic300x300;
    }

    public String getSingerPic500x500() {
        return singerPic500x500;
    }

    public void setSingerPic500x500(String singerPic500x500) {
        this.singerPic500x500 = singerPic500x500;
    }

    public String getSingerTitle() {
        return singerTitle;
    }

    public void setSingerTitle(String singerTitle) {
        this.singerTitle = singerTitle;
    }

    public String getSongH5Url() {
        return songH5Url;
    }

    public void setSongH5Url(String songH5Url) {
        this.songH5Url = songH5Url;
    }

    public Integer getSongPlayTime() {
        return songPlayTime;
    }

    public void setSongPlayTime(Integer songPlayTime) {
        this.songPlayTime = songPlayTime;
    }

    public String getSongPlayUrl() {
        return songPlayUrl;
    }

    public void setSongPlayUrl(String songPlayUrl) {
        this.songPlayUrl = songPlayUrl;
    }

    public String getSongPlayUrlHq() {
        return songPlayUrlHq;
    }

    public void setSongPlayUrlHq(String songPlayUrlHq) {
        this.songPlayUrlHq = songPlayUrlHq;
    }

    public String getSongPlayUrlDolby() {
        return songPlayUrlDolby;
    }

    public void setSongPlayUrlDolby(String songPlayUrlDolby) {
        this.songPlayUrlDolby = songPlayUrlDolby;
    }

    public String getSongPlayUrlHiRes() {
        return songPlayUrlHiRes;
    }

    public void setSongPlayUrlHiRes(String songPlayUrlHiRes) {
        this.songPlayUrlHiRes = songPlayUrlHiRes;
    }

    public String getSongPlayUrlSq() {
        return songPlayUrlSq;
    }

    public void setSongPlayUrlSq(String songPlayUrlSq) {
        this.songPlayUrlSq = songPlayUrlSq;
    }

    public String getSongPlayUrlStandard() {
        return songPlayUrlStandard;
    }

    public void setSongPlayUrlStandard(String songPlayUrlStandard) {
        this.songPlayUrlStandard = songPlayUrlStandard;
    }

    public Integer getSongSize() {
        return songSize;
    }

    public void setSongSize(Integer songSize) {
        this.songSize = songSize;
    }

    public Integer getSongSizeHq() {
        return songSizeHq;
    }

    public void setSongSizeHq(Integer songSizeHq) {
        this.songSizeHq = songSizeHq;
    }

    public Integer getSongSizeSq() {
        return songSizeSq;
    }

    public void setSongSizeSq(Integer songSizeSq) {
        this.songSizeSq = songSizeSq;
    }

    public Integer getSongSizeDolby() {
        return songSizeDolby;
    }

    public void setSongSizeDolby(Integer songSizeDolby) {
        this.songSizeDolby = songSizeDolby;
    }

    public Integer getSongSizeHiRes() {
        return songSizeHiRes;
    }

    public void setSongSizeHiRes(Integer songSizeHiRes) {
        this.songSizeHiRes = songSizeHiRes;
    }

    public Integer getSongSizeStandard() {
        return songSizeStandard;
    }

    public void setSongSizeStandard(Integer songSizeStandard) {
        this.songSizeStandard = songSizeStandard;
    }

    public Integer getSongSizeAccom() {
        return songSizeAccom;
    }

    public void setSongSizeAccom(Integer songSizeAccom) {
        this.songSizeAccom = songSizeAccom;
    }

    public Integer getTryBegin() {
        return tryBegin;
    }

    public void setTryBegin(Integer tryBegin) {
        this.tryBegin = tryBegin;
    }

    public Integer getTryEnd() {
        return tryEnd;
    }

    public void setTryEnd(Integer tryEnd) {
        this.tryEnd = tryEnd;
    }

    public Integer getChorusBegin() {
        return chorusBegin;
    }

    public void setChorusBegin(Integer chorusBegin) {
        this.chorusBegin = chorusBegin;
    }

    public Integer getChorusEnd() {
        return chorusEnd;
    }

    public void setChorusEnd(Integer chorusEnd) {
        this.chorusEnd = chorusEnd;
    }

    public Integer getTryFileSize() {
        return tryFileSize;
    }

    public void setTryFileSize(Integer tryFileSize) {
        this.tryFileSize = tryFileSize;
    }

    public Integer getTryPlayable() {
        return tryPlayable;
    }

    public void setTryPlayable(Integer tryPlayable) {
        this.tryPlayable = tryPlayable;
    }

    public Integer getUnplayableCode() {
        return unplayableCode;
    }

    public void setUnplayableCode(Integer unplayableCode) {
        this.unplayableCode = unplayableCode;
    }

    public String getUnplayableMsg() {
        return unplayableMsg;
    }

    public void setUnplayableMsg(String unplayableMsg) {
        this.unplayableMsg = unplayableMsg;
    }

    public Integer getUserOwnRule() {
        return userOwnRule;
    }

    public void setUserOwnRule(Integer userOwnRule) {
        this.userOwnRule = userOwnRule;
    }

    public Integer getVip() {
        return vip;
    }

    public void setVip(Integer vip) {
        this.vip = vip;
    }

    public Integer getLongAudioVip() {
        return longAudioVip;
    }

    public void setLongAudioVip(Integer longAudioVip) {
        this.longAudioVip = longAudioVip;
    }

    public Integer getMusicFlag() {
        return musicFlag;
    }

    public void setMusicFlag(Integer musicFlag) {
        this.musicFlag = musicFlag;
    }

    public Integer getOpiPlayFlag() {
        return opiPlayFlag;
    }

    public void setOpiPlayFlag(Integer opiPlayFlag) {
        this.opiPlayFlag = opiPlayFlag;
    }

    public Integer getSongType() {
        return songType;
    }

    public void setSongType(Integer songType) {
        this.songType = songType;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public Long getListenCount() {
        return listenCount;
    }

    public void setListenCount(Long listenCount) {
        this.listenCount = listenCount;
    }

    /**
     * Returns the stored List<String> reference, or null when none was given; it is independent of
     * getOtherSingerList.
     */
    public List<String> getSinger() {
        return singer;
    }

    public void setSinger(List<String> singer) {
        this.singer = singer;
    }

    public Integer getSize320mp3() {
        return size320mp3;
    }

    public void setSize320mp3(Integer size320mp3) {
        this.size320mp3 = size320mp3;
    }

    public Integer getSizeFlac() {
        return sizeFlac;
    }

    public void setSizeFlac(Integer sizeFlac) {
        this.sizeFlac = sizeFlac;
    }

    public Integer getFilterOffsetForSearch() {
        return filterOffsetForSearch;
    }

    public void setFilterOffsetForSearch(Integer filterOffsetForSearch) {
        this.filterOffsetForSearch = filterOffsetForSearch;
    }

    public Integer getSongVersion() {
        return songVersion;
    }

    public void setSongVersion(Integer songVersion) {
        this.songVersion = songVersion;
    }

    public String getSongTypeDolby() {
        return songTypeDolby;
    }

    public void setSongTypeDolby(String songTypeDolby) {
        this.songTypeDolby = songTypeDolby;
    }

    public Integer getBpm() {
        return bpm;
    }

    public void setBpm(Integer bpm) {
        this.bpm = bpm;
    }

    public String getSongToken() {
        return songToken;
    }

    public void setSongToken(String songToken) {
        this.songToken = songToken;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public Integer getShouldPay() {
        return shouldPay;
    }

    public void setShouldPay(Integer shouldPay) {
        this.shouldPay = shouldPay;
    }

    public Integer getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(Integer payPrice) {
        this.payPrice = payPrice;
    }

    public Double getVolumeGain() {
        return volumeGain;
    }

    public void setVolumeGain(Double volumeGain) {
        this.volumeGain = volumeGain;
    }

    public Double getVolumePeak() {
        return volumePeak;
    }

    public void setVolumePeak(Double volumePeak) {
        this.volumePeak = volumePeak;
    }

    public String getSongTypeGalaxy() {
        return songTypeGalaxy;
    }

    public void setSongTypeGalaxy(String songTypeGalaxy) {
        this.songTypeGalaxy = songTypeGalaxy;
    }

    public String getSongPlayUrlGalaxy() {
        return songPlayUrlGalaxy;
    }

    public void setSongPlayUrlGalaxy(String songPlayUrlGalaxy) {
        this.songPlayUrlGalaxy = songPlayUrlGalaxy;
    }

    public String getSongPlayUrlAccom() {
        return songPlayUrlAccom;
    }

    public void setSongPlayUrlAccom(String songPlayUrlAccom) {
        this.songPlayUrlAccom = songPlayUrlAccom;
    }

    public Integer getSongSizeGalaxy() {
        return songSizeGalaxy;
    }

    public void setSongSizeGalaxy(Integer songSizeGalaxy) {
        this.songSizeGalaxy = songSizeGalaxy;
    }

    public Long getVkeyLeftSec() {
        return vkeyLeftSec;
    }

    public void setVkeyLeftSec(Long vkeyLeftSec) {
        this.vkeyLeftSec = vkeyLeftSec;
    }

    public Integer getSupportGalaxy() {
        return supportGalaxy;
    }

    public void setSupportGalaxy(Integer supportGalaxy) {
        this.supportGalaxy = supportGalaxy;
    }

    public Integer getSupportExcellent() {
        return supportExcellent;
    }

    public void setSupportExcellent(Integer supportExcellent) {
        this.supportExcellent = supportExcellent;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public Integer getDownloadQuality() {
        return downloadQuality;
    }

    public void setDownloadQuality(Integer downloadQuality) {
        this.downloadQuality = downloadQuality;
    }

    /**
     * Returns the stored reference, or null when neither the constructor nor setQualityList
     * supplied one, so callers check for null before iterating.
     */
    public List<SongQualityEntity> getQualityList() {
        return qualityList;
    }

    public void setQualityList(List<SongQualityEntity> qualityList) {
        this.qualityList = qualityList;
    }

    public String getTmpPlayKey() {
        return tmpPlayKey;
    }

    public void setTmpPlayKey(String tmpPlayKey) {
        this.tmpPlayKey = tmpPlayKey;
    }

    public Integer getAlert() {
        return alert;
    }

    public void setAlert(Integer alert) {
        this.alert = alert;
    }

    public Integer getEntityType() {
        return entityType;
    }

    public void setEntityType(Integer entityType) {
        this.entityType = entityType;
    }

    public Long getEntityId() {
        return entityId;
    }

    public void setEntityId(Long entityId) {
        this.entityId = entityId;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * songKey is a nullable Long column of its own and is distinct from key, the generated primary
     * key; setting one never changes the other.
     */
    public Long getSongKey() {
        return songKey;
    }

    public void setSongKey(Long songKey) {
        this.songKey = songKey;
    }

    public String getSongMediaMid() {
        return songMediaMid;
    }

    public void setSongMediaMid(String songMediaMid) {
        this.songMediaMid = songMediaMid;
    }

    public String getAlbumPMId() {
        return albumPMId;
    }

    public void setAlbumPMId(String albumPMId) {
        this.albumPMId = albumPMId;
    }

    /**
     * version and songVersion are two separate nullable columns; nothing in this class relates
     * them.
     */
    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public Integer getDownloadBitRate() {
        return downloadBitRate;
    }

    public void setDownloadBitRate(Integer downloadBitRate) {
        this.downloadBitRate = downloadBitRate;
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
     * Returns the boxed value; Boolean.TRUE.equals(getNeedEncrypt()) treats null as false without
     * unboxing.
     */
    public Boolean getNeedEncrypt() {
        return needEncrypt;
    }

    public void setNeedEncrypt(Boolean needEncrypt) {
        this.needEncrypt = needEncrypt;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public Integer getSourceType() {
        return sourceType;
    }

    public void setSourceType(Integer sourceType) {
        this.sourceType = sourceType;
    }

    /**
     * Never null, because the field is a primitive; an unset value reads 0, which the caller
     * cannot tell apart from a stored 0.
     */
    public int getSongTypeInner() {
        return songTypeInner;
    }

    public void setSongTypeInner(int songTypeInner) {
        this.songTypeInner = songTypeInner;
    }

    /**
     * fakeSongId and songId are separate columns, and nothing here derives one from the other, so
     * each must be set on its own.
     */
    public long getFakeSongId() {
        return fakeSongId;
    }

    public void setFakeSongId(long fakeSongId) {
        this.fakeSongId = fakeSongId;
    }

    public int getFakeSongTypeInner() {
        return fakeSongTypeInner;
    }

    public void setFakeSongTypeInner(int fakeSongTypeInner) {
        this.fakeSongTypeInner = fakeSongTypeInner;
    }

    /**
     * The singers stored with this song in the SingerEntity table.
     */
    public List<SingerEntity> getSingerList() {
        // Has no field of its own: it returns otherSingerList, so its result is always the same
        // reference as getOtherSingerList's and reflects both setOtherSingerList and the
        // constructor's otherSingerList argument.
        return otherSingerList;
    }
}
