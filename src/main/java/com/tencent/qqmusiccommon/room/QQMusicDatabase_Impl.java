// Room's annotation processor output for QQMusicDatabase (androidx.room:room-compiler 2.4.2, run through kapt).
package com.tencent.qqmusiccommon.room;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.RoomOpenHelper.Delegate;
import androidx.room.RoomOpenHelper.ValidationResult;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.room.util.TableInfo.Column;
import androidx.room.util.TableInfo.ForeignKey;
import androidx.room.util.TableInfo.Index;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteOpenHelper.Callback;
import androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration;
import com.tencent.qqmusiccommon.room.dao.CacheDao;
import com.tencent.qqmusiccommon.room.dao.CacheDao_Impl;
import com.tencent.qqmusiccommon.room.dao.DownloadDao;
import com.tencent.qqmusiccommon.room.dao.DownloadDao_Impl;
import com.tencent.qqmusiccommon.room.dao.EKeyDao;
import com.tencent.qqmusiccommon.room.dao.EKeyDao_Impl;
import com.tencent.qqmusiccommon.room.dao.QQMusicPlayerDao;
import com.tencent.qqmusiccommon.room.dao.QQMusicPlayerDao_Impl;
import com.tencent.qqmusiccommon.room.dao.QQMusicSongDao;
import com.tencent.qqmusiccommon.room.dao.QQMusicSongDao_Impl;
import com.tencent.qqmusiccommon.room.dao.RecentPlayDao;
import com.tencent.qqmusiccommon.room.dao.RecentPlayDao_Impl;
import com.tencent.qqmusiccommon.room.dao.TrafficDao;
import com.tencent.qqmusiccommon.room.dao.TrafficDao_Impl;
import java.lang.Class;
import java.lang.Override;
import java.lang.String;
import java.lang.SuppressWarnings;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.annotation.processing.Generated;

@Generated("androidx.room.RoomProcessor")
@SuppressWarnings({"unchecked", "deprecation"})
public final class QQMusicDatabase_Impl extends QQMusicDatabase {
  private volatile QQMusicPlayerDao _qQMusicPlayerDao;

  private volatile QQMusicSongDao _qQMusicSongDao;

  private volatile DownloadDao _downloadDao;

  private volatile RecentPlayDao _recentPlayDao;

  private volatile EKeyDao _eKeyDao;

  private volatile CacheDao _cacheDao;

  private volatile TrafficDao _trafficDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(20) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SongEntity` (`key` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `songId` INTEGER NOT NULL, `songMid` TEXT, `songName` TEXT, `subTitle` TEXT, `albumId` INTEGER, `albumMid` TEXT, `albumName` TEXT, `albumPic` TEXT, `albumPic150x150` TEXT, `albumPic300x300` TEXT, `albumPic500x500` TEXT, `albumTitle` TEXT, `author` TEXT, `copyright` INTEGER, `genre` TEXT, `hot` INTEGER, `digitalAlbum` INTEGER, `only` INTEGER, `kSongId` INTEGER, `kSongMid` TEXT, `language` TEXT, `matchLyric` TEXT, `mvId` INTEGER, `mvVid` TEXT, `origin` INTEGER, `otherSingerList` TEXT, `playable` INTEGER, `publicTime` TEXT, `singerId` INTEGER, `singerMid` TEXT, `singerName` TEXT, `singerPic` TEXT, `singerPic150x150` TEXT, `singerPic300x300` TEXT, `singerPic500x500` TEXT, `singerTitle` TEXT, `songH5Url` TEXT, `songPlayTime` INTEGER, `songPlayUrl` TEXT, `songPlayUrlHq` TEXT, `songPlayUrlDolby` TEXT, `songPlayUrlHiRes` TEXT, `songPlayUrlSq` TEXT, `songPlayUrlStandard` TEXT, `songSize` INTEGER, `songSizeHq` INTEGER, `songSizeSq` INTEGER, `songSizeDolby` INTEGER, `songSizeHiRes` INTEGER, `songSizeStandard` INTEGER, `songSizeAccom` INTEGER, `tryBegin` INTEGER, `tryEnd` INTEGER, `chorusBegin` INTEGER, `chorusEnd` INTEGER, `tryFileSize` INTEGER, `tryPlayable` INTEGER, `unplayableCode` INTEGER, `unplayableMsg` TEXT, `userOwnRule` INTEGER, `vip` INTEGER, `longAudioVip` INTEGER, `musicFlag` INTEGER, `opiPlayFlag` INTEGER, `songType` INTEGER, `updateTime` TEXT, `listenCount` INTEGER, `singer` TEXT, `size320mp3` INTEGER, `sizeFlac` INTEGER, `filterOffsetForSearch` INTEGER, `songVersion` INTEGER, `songTypeDolby` TEXT, `bpm` INTEGER, `songToken` TEXT, `action` TEXT, `extra` TEXT, `shouldPay` INTEGER, `payPrice` INTEGER, `volumeGain` REAL, `volumePeak` REAL, `songTypeGalaxy` TEXT, `songPlayUrlGalaxy` TEXT, `songPlayUrlAccom` TEXT, `songSizeGalaxy` INTEGER, `vkeyLeftSec` INTEGER, `supportGalaxy` INTEGER, `supportExcellent` INTEGER, `filePath` TEXT, `downloadQuality` INTEGER, `qualityList` TEXT, `tmpPlayKey` TEXT, `alert` INTEGER, `entityType` INTEGER, `entityId` INTEGER, `desc` TEXT, `songKey` INTEGER, `songMediaMid` TEXT, `albumPMId` TEXT, `version` INTEGER, `downloadBitRate` INTEGER, `trace` TEXT, `tjReport` TEXT, `playPath` TEXT, `ext` TEXT, `needEncrypt` INTEGER, `url` TEXT, `sourceId` TEXT, `sourceType` INTEGER, `songTypeInner` INTEGER NOT NULL, `fakeSongId` INTEGER NOT NULL, `fakeSongTypeInner` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SingerEntity` (`id` INTEGER NOT NULL, `mid` TEXT, `name` TEXT, `title` TEXT, `pic` TEXT, `songId` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PlayerStateEntity` (`playSongId` INTEGER NOT NULL, `playMode` INTEGER NOT NULL, `shuffleList` TEXT, `playListType` INTEGER NOT NULL DEFAULT 0, `playListTypeId` INTEGER NOT NULL DEFAULT 0, `rowId` INTEGER PRIMARY KEY AUTOINCREMENT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `download_song_table` (`songIdKey` INTEGER NOT NULL, `downloadStatus` INTEGER NOT NULL, `quality` INTEGER NOT NULL, `errCode` INTEGER, `downloadUrl` TEXT NOT NULL, `ekey` TEXT, `fileDir` TEXT, `fileName` TEXT, `totalFileSize` INTEGER, `createTime` INTEGER, `key` INTEGER NOT NULL, `songId` INTEGER NOT NULL, `songMid` TEXT, `songName` TEXT, `subTitle` TEXT, `albumId` INTEGER, `albumMid` TEXT, `albumName` TEXT, `albumPic` TEXT, `albumPic150x150` TEXT, `albumPic300x300` TEXT, `albumPic500x500` TEXT, `albumTitle` TEXT, `author` TEXT, `copyright` INTEGER, `genre` TEXT, `hot` INTEGER, `digitalAlbum` INTEGER, `only` INTEGER, `kSongId` INTEGER, `kSongMid` TEXT, `language` TEXT, `matchLyric` TEXT, `mvId` INTEGER, `mvVid` TEXT, `origin` INTEGER, `otherSingerList` TEXT, `playable` INTEGER, `publicTime` TEXT, `singerId` INTEGER, `singerMid` TEXT, `singerName` TEXT, `singerPic` TEXT, `singerPic150x150` TEXT, `singerPic300x300` TEXT, `singerPic500x500` TEXT, `singerTitle` TEXT, `songH5Url` TEXT, `songPlayTime` INTEGER, `songPlayUrl` TEXT, `songPlayUrlHq` TEXT, `songPlayUrlDolby` TEXT, `songPlayUrlHiRes` TEXT, `songPlayUrlSq` TEXT, `songPlayUrlStandard` TEXT, `songSize` INTEGER, `songSizeHq` INTEGER, `songSizeSq` INTEGER, `songSizeDolby` INTEGER, `songSizeHiRes` INTEGER, `songSizeStandard` INTEGER, `songSizeAccom` INTEGER, `tryBegin` INTEGER, `tryEnd` INTEGER, `chorusBegin` INTEGER, `chorusEnd` INTEGER, `tryFileSize` INTEGER, `tryPlayable` INTEGER, `unplayableCode` INTEGER, `unplayableMsg` TEXT, `userOwnRule` INTEGER, `vip` INTEGER, `longAudioVip` INTEGER, `musicFlag` INTEGER, `opiPlayFlag` INTEGER, `songType` INTEGER, `updateTime` TEXT, `listenCount` INTEGER, `singer` TEXT, `size320mp3` INTEGER, `sizeFlac` INTEGER, `filterOffsetForSearch` INTEGER, `songVersion` INTEGER, `songTypeDolby` TEXT, `bpm` INTEGER, `songToken` TEXT, `action` TEXT, `extra` TEXT, `shouldPay` INTEGER, `payPrice` INTEGER, `volumeGain` REAL, `volumePeak` REAL, `songTypeGalaxy` TEXT, `songPlayUrlGalaxy` TEXT, `songPlayUrlAccom` TEXT, `songSizeGalaxy` INTEGER, `vkeyLeftSec` INTEGER, `supportGalaxy` INTEGER, `supportExcellent` INTEGER, `filePath` TEXT, `downloadQuality` INTEGER, `qualityList` TEXT, `tmpPlayKey` TEXT, `alert` INTEGER, `entityType` INTEGER, `entityId` INTEGER, `desc` TEXT, `songKey` INTEGER, `songMediaMid` TEXT, `albumPMId` TEXT, `version` INTEGER, `downloadBitRate` INTEGER, `trace` TEXT, `tjReport` TEXT, `playPath` TEXT, `ext` TEXT, `needEncrypt` INTEGER, `url` TEXT, `sourceId` TEXT, `sourceType` INTEGER, `songTypeInner` INTEGER NOT NULL, `fakeSongId` INTEGER NOT NULL, `fakeSongTypeInner` INTEGER NOT NULL, PRIMARY KEY(`songIdKey`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `audio_file_ekey_table` (`filePath` TEXT NOT NULL, `ekey` TEXT NOT NULL, PRIMARY KEY(`filePath`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `CacheSongEntity` (`songIdKey` INTEGER NOT NULL, `cacheInfoJson` TEXT, `key` INTEGER NOT NULL, `songId` INTEGER NOT NULL, `songMid` TEXT, `songName` TEXT, `subTitle` TEXT, `albumId` INTEGER, `albumMid` TEXT, `albumName` TEXT, `albumPic` TEXT, `albumPic150x150` TEXT, `albumPic300x300` TEXT, `albumPic500x500` TEXT, `albumTitle` TEXT, `author` TEXT, `copyright` INTEGER, `genre` TEXT, `hot` INTEGER, `digitalAlbum` INTEGER, `only` INTEGER, `kSongId` INTEGER, `kSongMid` TEXT, `language` TEXT, `matchLyric` TEXT, `mvId` INTEGER, `mvVid` TEXT, `origin` INTEGER, `otherSingerList` TEXT, `playable` INTEGER, `publicTime` TEXT, `singerId` INTEGER, `singerMid` TEXT, `singerName` TEXT, `singerPic` TEXT, `singerPic150x150` TEXT, `singerPic300x300` TEXT, `singerPic500x500` TEXT, `singerTitle` TEXT, `songH5Url` TEXT, `songPlayTime` INTEGER, `songPlayUrl` TEXT, `songPlayUrlHq` TEXT, `songPlayUrlDolby` TEXT, `songPlayUrlHiRes` TEXT, `songPlayUrlSq` TEXT, `songPlayUrlStandard` TEXT, `songSize` INTEGER, `songSizeHq` INTEGER, `songSizeSq` INTEGER, `songSizeDolby` INTEGER, `songSizeHiRes` INTEGER, `songSizeStandard` INTEGER, `songSizeAccom` INTEGER, `tryBegin` INTEGER, `tryEnd` INTEGER, `chorusBegin` INTEGER, `chorusEnd` INTEGER, `tryFileSize` INTEGER, `tryPlayable` INTEGER, `unplayableCode` INTEGER, `unplayableMsg` TEXT, `userOwnRule` INTEGER, `vip` INTEGER, `longAudioVip` INTEGER, `musicFlag` INTEGER, `opiPlayFlag` INTEGER, `songType` INTEGER, `updateTime` TEXT, `listenCount` INTEGER, `singer` TEXT, `size320mp3` INTEGER, `sizeFlac` INTEGER, `filterOffsetForSearch` INTEGER, `songVersion` INTEGER, `songTypeDolby` TEXT, `bpm` INTEGER, `songToken` TEXT, `action` TEXT, `extra` TEXT, `shouldPay` INTEGER, `payPrice` INTEGER, `volumeGain` REAL, `volumePeak` REAL, `songTypeGalaxy` TEXT, `songPlayUrlGalaxy` TEXT, `songPlayUrlAccom` TEXT, `songSizeGalaxy` INTEGER, `vkeyLeftSec` INTEGER, `supportGalaxy` INTEGER, `supportExcellent` INTEGER, `filePath` TEXT, `downloadQuality` INTEGER, `qualityList` TEXT, `tmpPlayKey` TEXT, `alert` INTEGER, `entityType` INTEGER, `entityId` INTEGER, `desc` TEXT, `songKey` INTEGER, `songMediaMid` TEXT, `albumPMId` TEXT, `version` INTEGER, `downloadBitRate` INTEGER, `trace` TEXT, `tjReport` TEXT, `playPath` TEXT, `ext` TEXT, `needEncrypt` INTEGER, `url` TEXT, `sourceId` TEXT, `sourceType` INTEGER, `songTypeInner` INTEGER NOT NULL, `fakeSongId` INTEGER NOT NULL, `fakeSongTypeInner` INTEGER NOT NULL, PRIMARY KEY(`songIdKey`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `TrafficEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `fileType` INTEGER NOT NULL, `trafficSource` INTEGER NOT NULL, `flowByte` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '41259416518e363210287baecf06df9d')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `SongEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `SingerEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `PlayerStateEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `download_song_table`");
        _db.execSQL("DROP TABLE IF EXISTS `audio_file_ekey_table`");
        _db.execSQL("DROP TABLE IF EXISTS `CacheSongEntity`");
        _db.execSQL("DROP TABLE IF EXISTS `TrafficEntity`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsSongEntity = new HashMap<String, TableInfo.Column>(113);
        _columnsSongEntity.put("key", new TableInfo.Column("key", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("songId", new TableInfo.Column("songId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("songMid", new TableInfo.Column("songMid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("songName", new TableInfo.Column("songName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("subTitle", new TableInfo.Column("subTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("albumId", new TableInfo.Column("albumId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("albumMid", new TableInfo.Column("albumMid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("albumName", new TableInfo.Column("albumName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("albumPic", new TableInfo.Column("albumPic", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("albumPic150x150", new TableInfo.Column("albumPic150x150", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("albumPic300x300", new TableInfo.Column("albumPic300x300", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("albumPic500x500", new TableInfo.Column("albumPic500x500", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("albumTitle", new TableInfo.Column("albumTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("author", new TableInfo.Column("author", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("copyright", new TableInfo.Column("copyright", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("genre", new TableInfo.Column("genre", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("hot", new TableInfo.Column("hot", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("digitalAlbum", new TableInfo.Column("digitalAlbum", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("only", new TableInfo.Column("only", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("kSongId", new TableInfo.Column("kSongId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("kSongMid", new TableInfo.Column("kSongMid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("language", new TableInfo.Column("language", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("matchLyric", new TableInfo.Column("matchLyric", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("mvId", new TableInfo.Column("mvId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("mvVid", new TableInfo.Column("mvVid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("origin", new TableInfo.Column("origin", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("otherSingerList", new TableInfo.Column("otherSingerList", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("playable", new TableInfo.Column("playable", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("publicTime", new TableInfo.Column("publicTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("singerId", new TableInfo.Column("singerId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("singerMid", new TableInfo.Column("singerMid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("singerName", new TableInfo.Column("singerName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("singerPic", new TableInfo.Column("singerPic", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("singerPic150x150", new TableInfo.Column("singerPic150x150", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("singerPic300x300", new TableInfo.Column("singerPic300x300", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("singerPic500x500", new TableInfo.Column("singerPic500x500", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("singerTitle", new TableInfo.Column("singerTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("songH5Url", new TableInfo.Column("songH5Url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("songPlayTime", new TableInfo.Column("songPlayTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("songPlayUrl", new TableInfo.Column("songPlayUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("songPlayUrlHq", new TableInfo.Column("songPlayUrlHq", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("songPlayUrlDolby", new TableInfo.Column("songPlayUrlDolby", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("songPlayUrlHiRes", new TableInfo.Column("songPlayUrlHiRes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("songPlayUrlSq", new TableInfo.Column("songPlayUrlSq", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("songPlayUrlStandard", new TableInfo.Column("songPlayUrlStandard", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("songSize", new TableInfo.Column("songSize", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("songSizeHq", new TableInfo.Column("songSizeHq", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("songSizeSq", new TableInfo.Column("songSizeSq", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("songSizeDolby", new TableInfo.Column("songSizeDolby", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("songSizeHiRes", new TableInfo.Column("songSizeHiRes", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("songSizeStandard", new TableInfo.Column("songSizeStandard", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("songSizeAccom", new TableInfo.Column("songSizeAccom", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("tryBegin", new TableInfo.Column("tryBegin", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("tryEnd", new TableInfo.Column("tryEnd", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("chorusBegin", new TableInfo.Column("chorusBegin", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("chorusEnd", new TableInfo.Column("chorusEnd", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("tryFileSize", new TableInfo.Column("tryFileSize", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("tryPlayable", new TableInfo.Column("tryPlayable", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("unplayableCode", new TableInfo.Column("unplayableCode", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("unplayableMsg", new TableInfo.Column("unplayableMsg", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("userOwnRule", new TableInfo.Column("userOwnRule", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("vip", new TableInfo.Column("vip", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("longAudioVip", new TableInfo.Column("longAudioVip", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("musicFlag", new TableInfo.Column("musicFlag", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("opiPlayFlag", new TableInfo.Column("opiPlayFlag", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("songType", new TableInfo.Column("songType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("updateTime", new TableInfo.Column("updateTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("listenCount", new TableInfo.Column("listenCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("singer", new TableInfo.Column("singer", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("size320mp3", new TableInfo.Column("size320mp3", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("sizeFlac", new TableInfo.Column("sizeFlac", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("filterOffsetForSearch", new TableInfo.Column("filterOffsetForSearch", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("songVersion", new TableInfo.Column("songVersion", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("songTypeDolby", new TableInfo.Column("songTypeDolby", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("bpm", new TableInfo.Column("bpm", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("songToken", new TableInfo.Column("songToken", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("action", new TableInfo.Column("action", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("extra", new TableInfo.Column("extra", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("shouldPay", new TableInfo.Column("shouldPay", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("payPrice", new TableInfo.Column("payPrice", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("volumeGain", new TableInfo.Column("volumeGain", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("volumePeak", new TableInfo.Column("volumePeak", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("songTypeGalaxy", new TableInfo.Column("songTypeGalaxy", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("songPlayUrlGalaxy", new TableInfo.Column("songPlayUrlGalaxy", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("songPlayUrlAccom", new TableInfo.Column("songPlayUrlAccom", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("songSizeGalaxy", new TableInfo.Column("songSizeGalaxy", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("vkeyLeftSec", new TableInfo.Column("vkeyLeftSec", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("supportGalaxy", new TableInfo.Column("supportGalaxy", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("supportExcellent", new TableInfo.Column("supportExcellent", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("filePath", new TableInfo.Column("filePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("downloadQuality", new TableInfo.Column("downloadQuality", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("qualityList", new TableInfo.Column("qualityList", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("tmpPlayKey", new TableInfo.Column("tmpPlayKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("alert", new TableInfo.Column("alert", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("entityType", new TableInfo.Column("entityType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("entityId", new TableInfo.Column("entityId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("desc", new TableInfo.Column("desc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("songKey", new TableInfo.Column("songKey", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("songMediaMid", new TableInfo.Column("songMediaMid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("albumPMId", new TableInfo.Column("albumPMId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("version", new TableInfo.Column("version", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("downloadBitRate", new TableInfo.Column("downloadBitRate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("trace", new TableInfo.Column("trace", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("tjReport", new TableInfo.Column("tjReport", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("playPath", new TableInfo.Column("playPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("ext", new TableInfo.Column("ext", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("needEncrypt", new TableInfo.Column("needEncrypt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("sourceId", new TableInfo.Column("sourceId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("sourceType", new TableInfo.Column("sourceType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("songTypeInner", new TableInfo.Column("songTypeInner", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("fakeSongId", new TableInfo.Column("fakeSongId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSongEntity.put("fakeSongTypeInner", new TableInfo.Column("fakeSongTypeInner", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSongEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSongEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSongEntity = new TableInfo("SongEntity", _columnsSongEntity, _foreignKeysSongEntity, _indicesSongEntity);
        final TableInfo _existingSongEntity = TableInfo.read(_db, "SongEntity");
        if (! _infoSongEntity.equals(_existingSongEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "SongEntity(com.tencent.qqmusiccommon.room.entity.SongEntity).\n"
                  + " Expected:\n" + _infoSongEntity + "\n"
                  + " Found:\n" + _existingSongEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsSingerEntity = new HashMap<String, TableInfo.Column>(6);
        _columnsSingerEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSingerEntity.put("mid", new TableInfo.Column("mid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSingerEntity.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSingerEntity.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSingerEntity.put("pic", new TableInfo.Column("pic", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSingerEntity.put("songId", new TableInfo.Column("songId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSingerEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSingerEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSingerEntity = new TableInfo("SingerEntity", _columnsSingerEntity, _foreignKeysSingerEntity, _indicesSingerEntity);
        final TableInfo _existingSingerEntity = TableInfo.read(_db, "SingerEntity");
        if (! _infoSingerEntity.equals(_existingSingerEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "SingerEntity(com.tencent.qqmusiccommon.room.entity.SingerEntity).\n"
                  + " Expected:\n" + _infoSingerEntity + "\n"
                  + " Found:\n" + _existingSingerEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsPlayerStateEntity = new HashMap<String, TableInfo.Column>(6);
        _columnsPlayerStateEntity.put("playSongId", new TableInfo.Column("playSongId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlayerStateEntity.put("playMode", new TableInfo.Column("playMode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlayerStateEntity.put("shuffleList", new TableInfo.Column("shuffleList", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPlayerStateEntity.put("playListType", new TableInfo.Column("playListType", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsPlayerStateEntity.put("playListTypeId", new TableInfo.Column("playListTypeId", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsPlayerStateEntity.put("rowId", new TableInfo.Column("rowId", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPlayerStateEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPlayerStateEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPlayerStateEntity = new TableInfo("PlayerStateEntity", _columnsPlayerStateEntity, _foreignKeysPlayerStateEntity, _indicesPlayerStateEntity);
        final TableInfo _existingPlayerStateEntity = TableInfo.read(_db, "PlayerStateEntity");
        if (! _infoPlayerStateEntity.equals(_existingPlayerStateEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "PlayerStateEntity(com.tencent.qqmusiccommon.room.entity.PlayerStateEntity).\n"
                  + " Expected:\n" + _infoPlayerStateEntity + "\n"
                  + " Found:\n" + _existingPlayerStateEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsDownloadSongTable = new HashMap<String, TableInfo.Column>(123);
        _columnsDownloadSongTable.put("songIdKey", new TableInfo.Column("songIdKey", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("downloadStatus", new TableInfo.Column("downloadStatus", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("quality", new TableInfo.Column("quality", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("errCode", new TableInfo.Column("errCode", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("downloadUrl", new TableInfo.Column("downloadUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("ekey", new TableInfo.Column("ekey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("fileDir", new TableInfo.Column("fileDir", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("fileName", new TableInfo.Column("fileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("totalFileSize", new TableInfo.Column("totalFileSize", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("createTime", new TableInfo.Column("createTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("key", new TableInfo.Column("key", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("songId", new TableInfo.Column("songId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("songMid", new TableInfo.Column("songMid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("songName", new TableInfo.Column("songName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("subTitle", new TableInfo.Column("subTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("albumId", new TableInfo.Column("albumId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("albumMid", new TableInfo.Column("albumMid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("albumName", new TableInfo.Column("albumName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("albumPic", new TableInfo.Column("albumPic", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("albumPic150x150", new TableInfo.Column("albumPic150x150", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("albumPic300x300", new TableInfo.Column("albumPic300x300", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("albumPic500x500", new TableInfo.Column("albumPic500x500", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("albumTitle", new TableInfo.Column("albumTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("author", new TableInfo.Column("author", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("copyright", new TableInfo.Column("copyright", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("genre", new TableInfo.Column("genre", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("hot", new TableInfo.Column("hot", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("digitalAlbum", new TableInfo.Column("digitalAlbum", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("only", new TableInfo.Column("only", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("kSongId", new TableInfo.Column("kSongId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("kSongMid", new TableInfo.Column("kSongMid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("language", new TableInfo.Column("language", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("matchLyric", new TableInfo.Column("matchLyric", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("mvId", new TableInfo.Column("mvId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("mvVid", new TableInfo.Column("mvVid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("origin", new TableInfo.Column("origin", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("otherSingerList", new TableInfo.Column("otherSingerList", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("playable", new TableInfo.Column("playable", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("publicTime", new TableInfo.Column("publicTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("singerId", new TableInfo.Column("singerId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("singerMid", new TableInfo.Column("singerMid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("singerName", new TableInfo.Column("singerName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("singerPic", new TableInfo.Column("singerPic", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("singerPic150x150", new TableInfo.Column("singerPic150x150", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("singerPic300x300", new TableInfo.Column("singerPic300x300", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("singerPic500x500", new TableInfo.Column("singerPic500x500", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("singerTitle", new TableInfo.Column("singerTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("songH5Url", new TableInfo.Column("songH5Url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("songPlayTime", new TableInfo.Column("songPlayTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("songPlayUrl", new TableInfo.Column("songPlayUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("songPlayUrlHq", new TableInfo.Column("songPlayUrlHq", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("songPlayUrlDolby", new TableInfo.Column("songPlayUrlDolby", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("songPlayUrlHiRes", new TableInfo.Column("songPlayUrlHiRes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("songPlayUrlSq", new TableInfo.Column("songPlayUrlSq", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("songPlayUrlStandard", new TableInfo.Column("songPlayUrlStandard", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("songSize", new TableInfo.Column("songSize", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("songSizeHq", new TableInfo.Column("songSizeHq", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("songSizeSq", new TableInfo.Column("songSizeSq", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("songSizeDolby", new TableInfo.Column("songSizeDolby", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("songSizeHiRes", new TableInfo.Column("songSizeHiRes", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("songSizeStandard", new TableInfo.Column("songSizeStandard", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("songSizeAccom", new TableInfo.Column("songSizeAccom", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("tryBegin", new TableInfo.Column("tryBegin", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("tryEnd", new TableInfo.Column("tryEnd", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("chorusBegin", new TableInfo.Column("chorusBegin", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("chorusEnd", new TableInfo.Column("chorusEnd", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("tryFileSize", new TableInfo.Column("tryFileSize", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("tryPlayable", new TableInfo.Column("tryPlayable", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("unplayableCode", new TableInfo.Column("unplayableCode", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("unplayableMsg", new TableInfo.Column("unplayableMsg", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("userOwnRule", new TableInfo.Column("userOwnRule", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("vip", new TableInfo.Column("vip", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("longAudioVip", new TableInfo.Column("longAudioVip", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("musicFlag", new TableInfo.Column("musicFlag", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("opiPlayFlag", new TableInfo.Column("opiPlayFlag", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("songType", new TableInfo.Column("songType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("updateTime", new TableInfo.Column("updateTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("listenCount", new TableInfo.Column("listenCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("singer", new TableInfo.Column("singer", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("size320mp3", new TableInfo.Column("size320mp3", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("sizeFlac", new TableInfo.Column("sizeFlac", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("filterOffsetForSearch", new TableInfo.Column("filterOffsetForSearch", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("songVersion", new TableInfo.Column("songVersion", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("songTypeDolby", new TableInfo.Column("songTypeDolby", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("bpm", new TableInfo.Column("bpm", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("songToken", new TableInfo.Column("songToken", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("action", new TableInfo.Column("action", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("extra", new TableInfo.Column("extra", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("shouldPay", new TableInfo.Column("shouldPay", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("payPrice", new TableInfo.Column("payPrice", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("volumeGain", new TableInfo.Column("volumeGain", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("volumePeak", new TableInfo.Column("volumePeak", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("songTypeGalaxy", new TableInfo.Column("songTypeGalaxy", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("songPlayUrlGalaxy", new TableInfo.Column("songPlayUrlGalaxy", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("songPlayUrlAccom", new TableInfo.Column("songPlayUrlAccom", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("songSizeGalaxy", new TableInfo.Column("songSizeGalaxy", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("vkeyLeftSec", new TableInfo.Column("vkeyLeftSec", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("supportGalaxy", new TableInfo.Column("supportGalaxy", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("supportExcellent", new TableInfo.Column("supportExcellent", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("filePath", new TableInfo.Column("filePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("downloadQuality", new TableInfo.Column("downloadQuality", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("qualityList", new TableInfo.Column("qualityList", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("tmpPlayKey", new TableInfo.Column("tmpPlayKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("alert", new TableInfo.Column("alert", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("entityType", new TableInfo.Column("entityType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("entityId", new TableInfo.Column("entityId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("desc", new TableInfo.Column("desc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("songKey", new TableInfo.Column("songKey", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("songMediaMid", new TableInfo.Column("songMediaMid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("albumPMId", new TableInfo.Column("albumPMId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("version", new TableInfo.Column("version", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("downloadBitRate", new TableInfo.Column("downloadBitRate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("trace", new TableInfo.Column("trace", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("tjReport", new TableInfo.Column("tjReport", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("playPath", new TableInfo.Column("playPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("ext", new TableInfo.Column("ext", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("needEncrypt", new TableInfo.Column("needEncrypt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("sourceId", new TableInfo.Column("sourceId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("sourceType", new TableInfo.Column("sourceType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("songTypeInner", new TableInfo.Column("songTypeInner", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("fakeSongId", new TableInfo.Column("fakeSongId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDownloadSongTable.put("fakeSongTypeInner", new TableInfo.Column("fakeSongTypeInner", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDownloadSongTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDownloadSongTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDownloadSongTable = new TableInfo("download_song_table", _columnsDownloadSongTable, _foreignKeysDownloadSongTable, _indicesDownloadSongTable);
        final TableInfo _existingDownloadSongTable = TableInfo.read(_db, "download_song_table");
        if (! _infoDownloadSongTable.equals(_existingDownloadSongTable)) {
          return new RoomOpenHelper.ValidationResult(false, "download_song_table(com.tencent.qqmusiccommon.room.entity.DownloadEntity).\n"
                  + " Expected:\n" + _infoDownloadSongTable + "\n"
                  + " Found:\n" + _existingDownloadSongTable);
        }
        final HashMap<String, TableInfo.Column> _columnsAudioFileEkeyTable = new HashMap<String, TableInfo.Column>(2);
        _columnsAudioFileEkeyTable.put("filePath", new TableInfo.Column("filePath", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAudioFileEkeyTable.put("ekey", new TableInfo.Column("ekey", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAudioFileEkeyTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAudioFileEkeyTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAudioFileEkeyTable = new TableInfo("audio_file_ekey_table", _columnsAudioFileEkeyTable, _foreignKeysAudioFileEkeyTable, _indicesAudioFileEkeyTable);
        final TableInfo _existingAudioFileEkeyTable = TableInfo.read(_db, "audio_file_ekey_table");
        if (! _infoAudioFileEkeyTable.equals(_existingAudioFileEkeyTable)) {
          return new RoomOpenHelper.ValidationResult(false, "audio_file_ekey_table(com.tencent.qqmusiccommon.room.entity.EKeyAndFilePathEntity).\n"
                  + " Expected:\n" + _infoAudioFileEkeyTable + "\n"
                  + " Found:\n" + _existingAudioFileEkeyTable);
        }
        final HashMap<String, TableInfo.Column> _columnsCacheSongEntity = new HashMap<String, TableInfo.Column>(115);
        _columnsCacheSongEntity.put("songIdKey", new TableInfo.Column("songIdKey", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("cacheInfoJson", new TableInfo.Column("cacheInfoJson", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("key", new TableInfo.Column("key", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("songId", new TableInfo.Column("songId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("songMid", new TableInfo.Column("songMid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("songName", new TableInfo.Column("songName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("subTitle", new TableInfo.Column("subTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("albumId", new TableInfo.Column("albumId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("albumMid", new TableInfo.Column("albumMid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("albumName", new TableInfo.Column("albumName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("albumPic", new TableInfo.Column("albumPic", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("albumPic150x150", new TableInfo.Column("albumPic150x150", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("albumPic300x300", new TableInfo.Column("albumPic300x300", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("albumPic500x500", new TableInfo.Column("albumPic500x500", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("albumTitle", new TableInfo.Column("albumTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("author", new TableInfo.Column("author", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("copyright", new TableInfo.Column("copyright", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("genre", new TableInfo.Column("genre", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("hot", new TableInfo.Column("hot", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("digitalAlbum", new TableInfo.Column("digitalAlbum", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("only", new TableInfo.Column("only", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("kSongId", new TableInfo.Column("kSongId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("kSongMid", new TableInfo.Column("kSongMid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("language", new TableInfo.Column("language", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("matchLyric", new TableInfo.Column("matchLyric", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("mvId", new TableInfo.Column("mvId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("mvVid", new TableInfo.Column("mvVid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("origin", new TableInfo.Column("origin", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("otherSingerList", new TableInfo.Column("otherSingerList", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("playable", new TableInfo.Column("playable", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("publicTime", new TableInfo.Column("publicTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("singerId", new TableInfo.Column("singerId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("singerMid", new TableInfo.Column("singerMid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("singerName", new TableInfo.Column("singerName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("singerPic", new TableInfo.Column("singerPic", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("singerPic150x150", new TableInfo.Column("singerPic150x150", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("singerPic300x300", new TableInfo.Column("singerPic300x300", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("singerPic500x500", new TableInfo.Column("singerPic500x500", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("singerTitle", new TableInfo.Column("singerTitle", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("songH5Url", new TableInfo.Column("songH5Url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("songPlayTime", new TableInfo.Column("songPlayTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("songPlayUrl", new TableInfo.Column("songPlayUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("songPlayUrlHq", new TableInfo.Column("songPlayUrlHq", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("songPlayUrlDolby", new TableInfo.Column("songPlayUrlDolby", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("songPlayUrlHiRes", new TableInfo.Column("songPlayUrlHiRes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("songPlayUrlSq", new TableInfo.Column("songPlayUrlSq", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("songPlayUrlStandard", new TableInfo.Column("songPlayUrlStandard", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("songSize", new TableInfo.Column("songSize", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("songSizeHq", new TableInfo.Column("songSizeHq", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("songSizeSq", new TableInfo.Column("songSizeSq", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("songSizeDolby", new TableInfo.Column("songSizeDolby", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("songSizeHiRes", new TableInfo.Column("songSizeHiRes", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("songSizeStandard", new TableInfo.Column("songSizeStandard", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("songSizeAccom", new TableInfo.Column("songSizeAccom", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("tryBegin", new TableInfo.Column("tryBegin", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("tryEnd", new TableInfo.Column("tryEnd", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("chorusBegin", new TableInfo.Column("chorusBegin", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("chorusEnd", new TableInfo.Column("chorusEnd", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("tryFileSize", new TableInfo.Column("tryFileSize", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("tryPlayable", new TableInfo.Column("tryPlayable", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("unplayableCode", new TableInfo.Column("unplayableCode", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("unplayableMsg", new TableInfo.Column("unplayableMsg", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("userOwnRule", new TableInfo.Column("userOwnRule", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("vip", new TableInfo.Column("vip", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("longAudioVip", new TableInfo.Column("longAudioVip", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("musicFlag", new TableInfo.Column("musicFlag", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("opiPlayFlag", new TableInfo.Column("opiPlayFlag", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("songType", new TableInfo.Column("songType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("updateTime", new TableInfo.Column("updateTime", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("listenCount", new TableInfo.Column("listenCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("singer", new TableInfo.Column("singer", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("size320mp3", new TableInfo.Column("size320mp3", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("sizeFlac", new TableInfo.Column("sizeFlac", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("filterOffsetForSearch", new TableInfo.Column("filterOffsetForSearch", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("songVersion", new TableInfo.Column("songVersion", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("songTypeDolby", new TableInfo.Column("songTypeDolby", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("bpm", new TableInfo.Column("bpm", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("songToken", new TableInfo.Column("songToken", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("action", new TableInfo.Column("action", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("extra", new TableInfo.Column("extra", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("shouldPay", new TableInfo.Column("shouldPay", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("payPrice", new TableInfo.Column("payPrice", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("volumeGain", new TableInfo.Column("volumeGain", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("volumePeak", new TableInfo.Column("volumePeak", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("songTypeGalaxy", new TableInfo.Column("songTypeGalaxy", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("songPlayUrlGalaxy", new TableInfo.Column("songPlayUrlGalaxy", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("songPlayUrlAccom", new TableInfo.Column("songPlayUrlAccom", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("songSizeGalaxy", new TableInfo.Column("songSizeGalaxy", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("vkeyLeftSec", new TableInfo.Column("vkeyLeftSec", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("supportGalaxy", new TableInfo.Column("supportGalaxy", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("supportExcellent", new TableInfo.Column("supportExcellent", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("filePath", new TableInfo.Column("filePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("downloadQuality", new TableInfo.Column("downloadQuality", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("qualityList", new TableInfo.Column("qualityList", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("tmpPlayKey", new TableInfo.Column("tmpPlayKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("alert", new TableInfo.Column("alert", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("entityType", new TableInfo.Column("entityType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("entityId", new TableInfo.Column("entityId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("desc", new TableInfo.Column("desc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("songKey", new TableInfo.Column("songKey", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("songMediaMid", new TableInfo.Column("songMediaMid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("albumPMId", new TableInfo.Column("albumPMId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("version", new TableInfo.Column("version", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("downloadBitRate", new TableInfo.Column("downloadBitRate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("trace", new TableInfo.Column("trace", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("tjReport", new TableInfo.Column("tjReport", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("playPath", new TableInfo.Column("playPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("ext", new TableInfo.Column("ext", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("needEncrypt", new TableInfo.Column("needEncrypt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("sourceId", new TableInfo.Column("sourceId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("sourceType", new TableInfo.Column("sourceType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("songTypeInner", new TableInfo.Column("songTypeInner", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("fakeSongId", new TableInfo.Column("fakeSongId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCacheSongEntity.put("fakeSongTypeInner", new TableInfo.Column("fakeSongTypeInner", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCacheSongEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCacheSongEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCacheSongEntity = new TableInfo("CacheSongEntity", _columnsCacheSongEntity, _foreignKeysCacheSongEntity, _indicesCacheSongEntity);
        final TableInfo _existingCacheSongEntity = TableInfo.read(_db, "CacheSongEntity");
        if (! _infoCacheSongEntity.equals(_existingCacheSongEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "CacheSongEntity(com.tencent.qqmusiccommon.room.entity.CacheSongEntity).\n"
                  + " Expected:\n" + _infoCacheSongEntity + "\n"
                  + " Found:\n" + _existingCacheSongEntity);
        }
        final HashMap<String, TableInfo.Column> _columnsTrafficEntity = new HashMap<String, TableInfo.Column>(5);
        _columnsTrafficEntity.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrafficEntity.put("fileType", new TableInfo.Column("fileType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrafficEntity.put("trafficSource", new TableInfo.Column("trafficSource", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrafficEntity.put("flowByte", new TableInfo.Column("flowByte", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTrafficEntity.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTrafficEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTrafficEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTrafficEntity = new TableInfo("TrafficEntity", _columnsTrafficEntity, _foreignKeysTrafficEntity, _indicesTrafficEntity);
        final TableInfo _existingTrafficEntity = TableInfo.read(_db, "TrafficEntity");
        if (! _infoTrafficEntity.equals(_existingTrafficEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "TrafficEntity(com.tencent.qqmusiccommon.room.entity.TrafficEntity).\n"
                  + " Expected:\n" + _infoTrafficEntity + "\n"
                  + " Found:\n" + _existingTrafficEntity);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "41259416518e363210287baecf06df9d", "2c9c7daba002cebc98ed2525357a7e94");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "SongEntity","SingerEntity","PlayerStateEntity","download_song_table","audio_file_ekey_table","CacheSongEntity","TrafficEntity");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `SongEntity`");
      _db.execSQL("DELETE FROM `SingerEntity`");
      _db.execSQL("DELETE FROM `PlayerStateEntity`");
      _db.execSQL("DELETE FROM `download_song_table`");
      _db.execSQL("DELETE FROM `audio_file_ekey_table`");
      _db.execSQL("DELETE FROM `CacheSongEntity`");
      _db.execSQL("DELETE FROM `TrafficEntity`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(QQMusicPlayerDao.class, QQMusicPlayerDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(QQMusicSongDao.class, QQMusicSongDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DownloadDao.class, DownloadDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(RecentPlayDao.class, RecentPlayDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(EKeyDao.class, EKeyDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(CacheDao.class, CacheDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(TrafficDao.class, TrafficDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList();
  }

  @Override
  public QQMusicPlayerDao qqMusicPlayerDao() {
    if (_qQMusicPlayerDao != null) {
      return _qQMusicPlayerDao;
    } else {
      synchronized(this) {
        if(_qQMusicPlayerDao == null) {
          _qQMusicPlayerDao = new QQMusicPlayerDao_Impl(this);
        }
        return _qQMusicPlayerDao;
      }
    }
  }

  @Override
  public QQMusicSongDao qqMusicSongDao() {
    if (_qQMusicSongDao != null) {
      return _qQMusicSongDao;
    } else {
      synchronized(this) {
        if(_qQMusicSongDao == null) {
          _qQMusicSongDao = new QQMusicSongDao_Impl(this);
        }
        return _qQMusicSongDao;
      }
    }
  }

  @Override
  public DownloadDao downloadDao() {
    if (_downloadDao != null) {
      return _downloadDao;
    } else {
      synchronized(this) {
        if(_downloadDao == null) {
          _downloadDao = new DownloadDao_Impl(this);
        }
        return _downloadDao;
      }
    }
  }

  @Override
  public RecentPlayDao recentPlayDao() {
    if (_recentPlayDao != null) {
      return _recentPlayDao;
    } else {
      synchronized(this) {
        if(_recentPlayDao == null) {
          _recentPlayDao = new RecentPlayDao_Impl(this);
        }
        return _recentPlayDao;
      }
    }
  }

  @Override
  public EKeyDao eKeyDao() {
    if (_eKeyDao != null) {
      return _eKeyDao;
    } else {
      synchronized(this) {
        if(_eKeyDao == null) {
          _eKeyDao = new EKeyDao_Impl(this);
        }
        return _eKeyDao;
      }
    }
  }

  @Override
  public CacheDao cacheDao() {
    if (_cacheDao != null) {
      return _cacheDao;
    } else {
      synchronized(this) {
        if(_cacheDao == null) {
          _cacheDao = new CacheDao_Impl(this);
        }
        return _cacheDao;
      }
    }
  }

  @Override
  public TrafficDao trafficDao() {
    if (_trafficDao != null) {
      return _trafficDao;
    } else {
      synchronized(this) {
        if(_trafficDao == null) {
          _trafficDao = new TrafficDao_Impl(this);
        }
        return _trafficDao;
      }
    }
  }
}
