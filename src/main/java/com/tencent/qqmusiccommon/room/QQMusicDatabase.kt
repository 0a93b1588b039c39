/*
 * Defines the app's single Room database, at version 20, over seven entity tables, and hands out
 * one shared instance of it. Callers reach it through getInstance, which builds it lazily from the
 * application context, or through init with an explicit context; after the first build, both
 * return the cached object. Opening an older file runs the chained migrations one step at a time
 * from 5 up to 20, each adding columns or tables. A stored version with no migration path has its
 * tables dropped and recreated. List-typed columns go through the three registered converters.
 */
package com.tencent.qqmusiccommon.room

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusiccommon.room.dao.CacheDao
import com.tencent.qqmusiccommon.room.dao.DownloadDao
import com.tencent.qqmusiccommon.room.dao.EKeyDao
import com.tencent.qqmusiccommon.room.dao.QQMusicPlayerDao
import com.tencent.qqmusiccommon.room.dao.QQMusicSongDao
import com.tencent.qqmusiccommon.room.dao.RecentPlayDao
import com.tencent.qqmusiccommon.room.dao.TrafficDao
import com.tencent.qqmusiccommon.room.entity.CacheSongEntity
import com.tencent.qqmusiccommon.room.entity.DownloadEntity
import com.tencent.qqmusiccommon.room.entity.EKeyAndFilePathEntity
import com.tencent.qqmusiccommon.room.entity.PlayerStateEntity
import com.tencent.qqmusiccommon.room.entity.SingerEntity
import com.tencent.qqmusiccommon.room.entity.SongEntity
import com.tencent.qqmusiccommon.room.entity.TrafficEntity

/**
 * File-level tag; inside the companion object, the companion's own TAG of the same name shadows
 * it.
 */
private const val TAG = "QQMusicDatabase"

/**
 * Version 20 must equal the target of the last step in MIGRATIONS; raising it without adding a
 * matching step sends existing installs down the destructive fallback. exportSchema = false means
 * no schema JSON is written at build time.
 */
@Database(
    entities = [SongEntity::class, SingerEntity::class, PlayerStateEntity::class,
        DownloadEntity::class, EKeyAndFilePathEntity::class, CacheSongEntity::class,
        TrafficEntity::class],
    version = 20, exportSchema = false
)
/**
 * Room applies these converters across the whole database. ConverterData turns List<String> into a
 * comma-joined column, and the other two store singer and quality lists as JSON text.
 */
@TypeConverters(ConverterData::class, SongQualityEntityConverter::class, SingerTypeCover::class)
abstract class QQMusicDatabase : RoomDatabase() {
    /**
     * Room generates the implementation of each DAO accessor; call them on the instance returned
     * by getInstance.
     */
    abstract fun qqMusicPlayerDao(): QQMusicPlayerDao
    abstract fun qqMusicSongDao(): QQMusicSongDao
    abstract fun downloadDao(): DownloadDao
    abstract fun recentPlayDao(): RecentPlayDao
    abstract fun eKeyDao(): EKeyDao
    abstract fun cacheDao(): CacheDao
    abstract fun trafficDao(): TrafficDao

    companion object {

        private const val TAG = "QQMusicDatabase"

        @Volatile
        private var instance: QQMusicDatabase? = null

        /**
         * Lazy entry point; if init has not stored an instance yet, it builds one with the
         * application context from UtilContext.
         */
        fun getInstance(): QQMusicDatabase {
            return instance ?: init(UtilContext.getApp())
        }

        /**
         * Returns the cached database if one exists; otherwise it builds the database and caches
         * it. A context passed after the first build is ignored.
         */
        fun init(context: Context): QQMusicDatabase {
            // Room tries the explicit migrations first. fallbackToDestructiveMigration drops and
            // recreates all tables, losing their data, when no chain leads from the stored version
            // to 20, for example from version 4. MIGRATIONS is already set here, because companion
            // properties are initialised when the companion object loads, before any of its
            // functions can run. The builder does not allow main-thread queries, so the
            // non-suspend DAO methods must be called off the main thread.
            return instance ?: Room.databaseBuilder(
                context, QQMusicDatabase::class.java, "qq-music-data"
            ).addMigrations(*MIGRATIONS).fallbackToDestructiveMigration().build().also {
                // Cached only after build() returns; Room opens and migrates the file on first
                // access, not here.
                instance = it
            }
        }

        /**
         * 数据库从版本5到版本20的逐级升级迁移
         */
        private val MIGRATIONS = arrayOf(object : Migration(5, 6) {
            // Each migration runs its statements inside one try block. The first failing statement
            // skips the rest, and the error is only logged, not rethrown, so Room carries on as if
            // the step had completed.
            override fun migrate(database: SupportSQLiteDatabase) {
                try {
                    // ALTER TABLE ADD COLUMN with no default leaves the new column NULL in every
                    // existing row.
                    database.execSQL("ALTER TABLE SongEntity ADD COLUMN volumeGain REAL")
                    database.execSQL("ALTER TABLE SongEntity ADD COLUMN volumePeak REAL")
                    database.execSQL("ALTER TABLE SongEntity ADD COLUMN songTypeGalaxy TEXT")
                    database.execSQL("ALTER TABLE SongEntity ADD COLUMN songPlayUrlGalaxy TEXT")
                    database.execSQL("ALTER TABLE SongEntity ADD COLUMN songSizeGalaxy INTEGER")
                    // Reached only when all five ALTERs succeeded; a duplicate-column error from
                    // any of them jumps to the catch instead.
                    MLog.i(TAG, "MIGRATION_5_6 update suc")
                } catch (e: java.lang.Exception) {
                    // Catches Exception, not Throwable; the message and stack trace go to MLog
                    // under the companion TAG, and migrate returns normally.
                    MLog.e(TAG, "MIGRATION_5_6", e)
                }
            }
        },
            object : Migration(6, 7) {
                override fun migrate(database: SupportSQLiteDatabase) {
                    try {
                        // Both chorus bounds are nullable INTEGER columns; rows written before
                        // this step keep NULL for both.
                        database.execSQL("ALTER TABLE SongEntity ADD COLUMN chorusBegin INTEGER")
                        database.execSQL("ALTER TABLE SongEntity ADD COLUMN chorusEnd INTEGER")
                        MLog.i(TAG, "MIGRATION_6_7 update suc")
                    } catch (e: java.lang.Exception) {
                        MLog.e(TAG, "MIGRATION_6_7", e)
                    }
                }
            },
            object : Migration(7, 8) {
                override fun migrate(database: SupportSQLiteDatabase) {
                    try {
                        // download_song_table does not exist until the next step, so only
                        // SongEntity gains this column here. The download table's CREATE statement
                        // already includes longAudioVip.
                        database.execSQL("ALTER TABLE SongEntity ADD COLUMN longAudioVip INTEGER")
                        MLog.i(TAG, "MIGRATION_7_8 update suc")
                    } catch (e: java.lang.Exception) {
                        MLog.e(TAG, "MIGRATION_7_8", e)
                    }
                }
            },
            object : Migration(8, 9) {
                override fun migrate(database: SupportSQLiteDatabase) {
                    try {
                        // filePath and downloadQuality are added to SongEntity before the download
                        // table is created, and the CREATE below repeats them, so both tables
                        // start with the same song columns.
                        database.execSQL("ALTER TABLE SongEntity ADD COLUMN filePath TEXT")
                        database.execSQL("ALTER TABLE SongEntity ADD COLUMN downloadQuality INTEGER")
                        // Creates the download table with every SongEntity column known at version
                        // 9, plus download-state columns, keyed by songIdKey. `action` and `key`
                        // are backquoted because both are SQL keywords. `key` is NOT NULL with
                        // DEFAULT 0, while the other song columns are nullable. IF NOT EXISTS lets
                        // the step run against a file that already has the table.
                        database.execSQL("CREATE TABLE IF NOT EXISTS download_song_table (songIdKey INTEGER NOT NULL PRIMARY KEY, downloadStatus INTEGER NOT NULL, quality INTEGER NOT NULL, errCode INTEGER, downloadUrl TEXT NOT NULL, ekey TEXT, fileDir TEXT, fileName TEXT, totalFileSize INTEGER, createTime INTEGER, songId INTEGER NOT NULL, songMid TEXT, songName TEXT NOT NULL, subTitle TEXT, albumId INTEGER, albumMid TEXT, albumName TEXT, albumPic TEXT, albumPic150x150 TEXT, albumPic300x300 TEXT, albumPic500x500 TEXT, albumTitle TEXT, author TEXT, copyright INTEGER, genre TEXT, hot INTEGER, digitalAlbum INTEGER, only INTEGER, kSongId INTEGER, kSongMid TEXT, language TEXT, matchLyric TEXT, mvId INTEGER, mvVid TEXT, origin INTEGER, playable INTEGER, publicTime TEXT, singerId INTEGER, singerMid TEXT, singerName TEXT, singerPic TEXT, singerPic150x150 TEXT, singerPic300x300 TEXT, singerPic500x500 TEXT, singerTitle TEXT, songH5Url TEXT, songPlayTime INTEGER, songPlayUrl TEXT, songPlayUrlHq TEXT, songPlayUrlDolby TEXT, songPlayUrlHiRes TEXT, songPlayUrlSq TEXT, songPlayUrlStandard TEXT, songSize INTEGER, songSizeHq INTEGER, songSizeSq INTEGER, songSizeDolby INTEGER, songSizeHiRes INTEGER, songSizeStandard INTEGER, tryBegin INTEGER, tryEnd INTEGER, chorusBegin INTEGER, chorusEnd INTEGER, tryFileSize INTEGER, tryPlayable INTEGER, unplayableCode INTEGER, unplayableMsg TEXT, userOwnRule INTEGER, vip INTEGER, longAudioVip INTEGER, musicFlag INTEGER, opiPlayFlag INTEGER, songType INTEGER, updateTime TEXT, listenCount INTEGER, singer TEXT, size320mp3 INTEGER, sizeFlac INTEGER, filterOffsetForSearch INTEGER, songVersion INTEGER, songTypeDolby TEXT, bpm INTEGER, songToken TEXT, `action` TEXT, shouldPay INTEGER, payPrice INTEGER, volumeGain REAL, volumePeak REAL, songTypeGalaxy TEXT, songPlayUrlGalaxy TEXT, songSizeGalaxy INTEGER, filePath TEXT, downloadQuality INTEGER, `key` INTEGER NOT NULL DEFAULT 0)")
                        // One row per audio file path mapping it to its ekey. filePath is the
                        // primary key, which EKeyDao's REPLACE insert and by-path lookup and
                        // delete rely on.
                        database.execSQL("CREATE TABLE IF NOT EXISTS audio_file_ekey_table (filePath TEXT NOT NULL PRIMARY KEY, ekey TEXT NOT NULL)")
                        MLog.i(TAG, "MIGRATION_8_9 update suc")
                    } catch (e: java.lang.Exception) {
                        MLog.e(TAG, "MIGRATION_8_9", e)
                    }
                }
            },
            object : Migration(9, 10) {
                override fun migrate(database: SupportSQLiteDatabase) {
                    try {
                        // From here on, each new song column is added to SongEntity and
                        // download_song_table alike, keeping the two tables in step.
                        database.execSQL("ALTER TABLE SongEntity ADD COLUMN vkeyLeftSec INTEGER")
                        database.execSQL("ALTER TABLE SongEntity ADD COLUMN supportGalaxy INTEGER")
                        database.execSQL("ALTER TABLE SongEntity ADD COLUMN supportExcellent INTEGER")

                        // The same three columns go on the download table, which exists from
                        // version 9.
                        database.execSQL("ALTER TABLE download_song_table ADD COLUMN vkeyLeftSec INTEGER")
                        database.execSQL("ALTER TABLE download_song_table ADD COLUMN supportGalaxy INTEGER")
                        database.execSQL("ALTER TABLE download_song_table ADD COLUMN supportExcellent INTEGER")
                        MLog.i(TAG, "MIGRATION_9_10 update suc")
                    } catch (e: java.lang.Exception) {
                        MLog.e(TAG, "MIGRATION_9_10", e)
                    }
                }
            },
            object : Migration(10, 11) {
                override fun migrate(database: SupportSQLiteDatabase) {
                    try {
                        // Existing rows get NULL; all three registered converters turn a NULL
                        // column into a null list.
                        database.execSQL("ALTER TABLE SongEntity ADD COLUMN qualityList TEXT")
                        database.execSQL("ALTER TABLE download_song_table ADD COLUMN qualityList TEXT")
                        MLog.i(TAG, "MIGRATION_10_11 update suc")
                    } catch (e: java.lang.Exception) {
                        MLog.e(TAG, "MIGRATION_10_11", e)
                    }
                }
            },
            object : Migration(11, 12) {
                override fun migrate(database: SupportSQLiteDatabase) {
                    try {
                        // otherSingerList is added as nullable TEXT to both song tables that exist
                        // at this version.
                        database.execSQL("ALTER TABLE SongEntity ADD COLUMN otherSingerList TEXT")
                        database.execSQL("ALTER TABLE download_song_table ADD COLUMN otherSingerList TEXT")
                        MLog.i(TAG, "MIGRATION_11_12 update suc")
                    } catch (e: java.lang.Exception) {
                        MLog.e(TAG, "MIGRATION_11_12", e)
                    }
                }
            },
            object : Migration(12, 13) {
                override fun migrate(database: SupportSQLiteDatabase) {
                    try {
                        // extra and tmpPlayKey are nullable TEXT in both tables, and no data is
                        // backfilled.
                        database.execSQL("ALTER TABLE SongEntity ADD COLUMN extra TEXT")
                        database.execSQL("ALTER TABLE SongEntity ADD COLUMN tmpPlayKey TEXT")
                        database.execSQL("ALTER TABLE download_song_table ADD COLUMN extra TEXT")
                        database.execSQL("ALTER TABLE download_song_table ADD COLUMN tmpPlayKey TEXT")
                        MLog.i(TAG, "MIGRATION_12_13 update suc")
                    } catch (e: java.lang.Exception) {
                        MLog.e(TAG, "MIGRATION_12_13", e)
                    }
                }
            },
            object : Migration(13, 14) {
                override fun migrate(database: SupportSQLiteDatabase) {
                    try {
                        // CacheSongEntity is created already holding every song column added
                        // through version 13, plus songIdKey and cacheInfoJson, so later steps
                        // alter three song tables. Unlike download_song_table, `key` here is NOT
                        // NULL with no default, so every insert into this table has to supply it.
                        database.execSQL(
                            "CREATE TABLE IF NOT EXISTS `CacheSongEntity` " +
                                    "(`songIdKey` INTEGER NOT NULL, `cacheInfoJson` TEXT, `songId` INTEGER NOT NULL, " +
                                    "`songMid` TEXT, `songName` TEXT NOT NULL, `subTitle` TEXT, `albumId` INTEGER, " +
                                    "`albumMid` TEXT, `albumName` TEXT, `albumPic` TEXT, `albumPic150x150` TEXT, " +
                                    "`albumPic300x300` TEXT, `albumPic500x500` TEXT, `albumTitle` TEXT, `author` TEXT, " +
                                    "`copyright` INTEGER, `genre` TEXT, `hot` INTEGER, `digitalAlbum` INTEGER, " +
                                    "`only` INTEGER, `kSongId` INTEGER, `kSongMid` TEXT, `language` TEXT, " +
                                    "`matchLyric` TEXT, `mvId` INTEGER, `mvVid` TEXT, `origin` INTEGER, " +
                                    "`otherSingerList` TEXT, `playable` INTEGER, `publicTime` TEXT, " +
                                    "`singerId` INTEGER, `singerMid` TEXT, `singerName` TEXT, `singerPic` TEXT, " +
                                    "`singerPic150x150` TEXT, `singerPic300x300` TEXT, `singerPic500x500` TEXT, " +
                                    "`singerTitle` TEXT, `songH5Url` TEXT, `songPlayTime` INTEGER, " +
                                    "`songPlayUrl` TEXT, `songPlayUrlHq` TEXT, `songPlayUrlDolby` TEXT, " +
                                    "`songPlayUrlHiRes` TEXT, `songPlayUrlSq` TEXT, `songPlayUrlStandard` TEXT, " +
                                    "`songSize` INTEGER, `songSizeHq` INTEGER, `songSizeSq` INTEGER, " +
                                    "`songSizeDolby` INTEGER, `songSizeHiRes` INTEGER, `songSizeStandard` INTEGER, " +
                                    "`tryBegin` INTEGER, `tryEnd` INTEGER, `chorusBegin` INTEGER, `chorusEnd` INTEGER, " +
                                    "`tryFileSize` INTEGER, `tryPlayable` INTEGER, `unplayableCode` INTEGER, " +
                                    "`unplayableMsg` TEXT, `userOwnRule` INTEGER, `vip` INTEGER, `longAudioVip` INTEGER, " +
                                    "`musicFlag` INTEGER, `opiPlayFlag` INTEGER, `songType` INTEGER, `updateTime` TEXT, " +
                                    "`listenCount` INTEGER, `singer` TEXT, `size320mp3` INTEGER, `sizeFlac` INTEGER, " +
                                    "`filterOffsetForSearch` INTEGER, `songVersion` INTEGER, `songTypeDolby` TEXT, " +
                                    "`bpm` INTEGER, `songToken` TEXT, `action` TEXT, `extra` TEXT, " +
                                    "`shouldPay` INTEGER, `payPrice` INTEGER, `volumeGain` REAL, " +
                                    "`volumePeak` REAL, `songTypeGalaxy` TEXT, `songPlayUrlGalaxy` TEXT, " +
                                    "`songSizeGalaxy` INTEGER, `vkeyLeftSec` INTEGER, `supportGalaxy` INTEGER, " +
                                    "`supportExcellent` INTEGER, `filePath` TEXT, `downloadQuality` INTEGER, " +
                                    "`qualityList` TEXT, `tmpPlayKey` TEXT, `key` INTEGER NOT NULL, PRIMARY KEY(`songIdKey`))"
                        )
                        // Traffic log table. AUTOINCREMENT keeps ids from being reused after rows
                        // are removed, for example by deleteTrafficBefore. The NOT NULL defaults
                        // of -1 and 0 fill any column a raw insert leaves out. It runs after the
                        // cache table in the same try block, so if this statement throws,
                        // CacheSongEntity stays created.
                        database.execSQL(
                            "CREATE TABLE TrafficEntity (\n" +
                                    "    id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,\n" +
                                    "    fileType INTEGER NOT NULL DEFAULT -1,\n" +
                                    "    trafficSource INTEGER NOT NULL DEFAULT -1,\n" +
                                    "    flowByte INTEGER NOT NULL DEFAULT 0,\n" +
                                    "    timestamp INTEGER NOT NULL DEFAULT 0\n" +
                                    ")"
                        )
                        MLog.i(TAG, "MIGRATION_13_14 update suc")
                    } catch (e: java.lang.Exception) {
                        MLog.e(TAG, "MIGRATION_13_14", e)
                    }
                }
            },
            object : Migration(14, 15) {
                override fun migrate(database: SupportSQLiteDatabase) {
                    try {
                        // Accompaniment size and URL go into all three song tables; the three
                        // ALTERs for each column belong together so the tables keep identical song
                        // columns.
                        database.execSQL("ALTER TABLE SongEntity ADD COLUMN songSizeAccom INTEGER")
                        database.execSQL("ALTER TABLE download_song_table ADD COLUMN songSizeAccom INTEGER")
                        // CacheSongEntity exists from version 14, so this is the first step to
                        // alter it.
                        database.execSQL("ALTER TABLE CacheSongEntity ADD COLUMN songSizeAccom INTEGER")

                        database.execSQL("ALTER TABLE SongEntity ADD COLUMN songPlayUrlAccom TEXT")
                        database.execSQL("ALTER TABLE download_song_table ADD COLUMN songPlayUrlAccom TEXT")
                        database.execSQL("ALTER TABLE CacheSongEntity ADD COLUMN songPlayUrlAccom TEXT")
                        MLog.i(TAG, "MIGRATION_14_15 update suc")
                    } catch (e: java.lang.Exception) {
                        MLog.e(TAG, "MIGRATION_14_15", e)
                    }
                }
            },
            object : Migration(15, 16) {
                override fun migrate(database: SupportSQLiteDatabase) {
                    try {
                        // shuffleList is nullable TEXT; PlayerStateEntity is the only table this
                        // step touches.
                        database.execSQL("ALTER TABLE PlayerStateEntity ADD COLUMN shuffleList TEXT")
                        MLog.i(TAG, "MIGRATION_15_16 update suc")
                    } catch (e: java.lang.Exception) {
                        MLog.e(TAG, "MIGRATION_15_16", e)
                    }
                }
            },
            object : Migration(16, 17) {
                override fun migrate(database: SupportSQLiteDatabase) {
                    try {
                        database.execSQL("ALTER TABLE SongEntity ADD COLUMN alert INTEGER")
                        database.execSQL("ALTER TABLE download_song_table ADD COLUMN alert INTEGER")
                        database.execSQL("ALTER TABLE CacheSongEntity ADD COLUMN alert INTEGER")

                        database.execSQL("ALTER TABLE SongEntity ADD COLUMN entityType INTEGER")
                        database.execSQL("ALTER TABLE download_song_table ADD COLUMN entityType INTEGER")
                        database.execSQL("ALTER TABLE CacheSongEntity ADD COLUMN entityType INTEGER")

                        database.execSQL("ALTER TABLE SongEntity ADD COLUMN entityId INTEGER")
                        database.execSQL("ALTER TABLE download_song_table ADD COLUMN entityId INTEGER")
                        database.execSQL("ALTER TABLE CacheSongEntity ADD COLUMN entityId INTEGER")

                        MLog.i(TAG, "MIGRATION_16_17 update suc")
                    } catch (e: java.lang.Exception) {
                        MLog.e(TAG, "MIGRATION_16_17", e)
                    }
                }
            },
            object : Migration(17, 18) {
                override fun migrate(database: SupportSQLiteDatabase) {
                    try {
                        // Fourteen new nullable columns, each added to SongEntity,
                        // download_song_table and CacheSongEntity in the same order. A column
                        // added to one table but not the others would leave the three song tables
                        // out of step.
                        database.execSQL("ALTER TABLE SongEntity ADD COLUMN desc TEXT")
                        database.execSQL("ALTER TABLE SongEntity ADD COLUMN songKey INTEGER")
                        database.execSQL("ALTER TABLE SongEntity ADD COLUMN songMediaMid TEXT")
                        database.execSQL("ALTER TABLE SongEntity ADD COLUMN albumPMId TEXT")
                        database.execSQL("ALTER TABLE SongEntity ADD COLUMN version INTEGER")
                        database.execSQL("ALTER TABLE SongEntity ADD COLUMN downloadBitRate INTEGER")
                        database.execSQL("ALTER TABLE SongEntity ADD COLUMN trace TEXT")
                        database.execSQL("ALTER TABLE SongEntity ADD COLUMN tjReport TEXT")
                        database.execSQL("ALTER TABLE SongEntity ADD COLUMN playPath TEXT")
                        database.execSQL("ALTER TABLE SongEntity ADD COLUMN ext TEXT")
                        database.execSQL("ALTER TABLE SongEntity ADD COLUMN needEncrypt INTEGER")
                        database.execSQL("ALTER TABLE SongEntity ADD COLUMN url TEXT")
                        database.execSQL("ALTER TABLE SongEntity ADD COLUMN sourceId TEXT")
                        database.execSQL("ALTER TABLE SongEntity ADD COLUMN sourceType INTEGER")

                        // The same fourteen columns, in the same order, on the download table.
                        database.execSQL("ALTER TABLE download_song_table ADD COLUMN desc TEXT")
                        database.execSQL("ALTER TABLE download_song_table ADD COLUMN songKey INTEGER")
                        database.execSQL("ALTER TABLE download_song_table ADD COLUMN songMediaMid TEXT")
                        database.execSQL("ALTER TABLE download_song_table ADD COLUMN albumPMId TEXT")
                        database.execSQL("ALTER TABLE download_song_table ADD COLUMN version INTEGER")
                        database.execSQL("ALTER TABLE download_song_table ADD COLUMN downloadBitRate INTEGER")
                        database.execSQL("ALTER TABLE download_song_table ADD COLUMN trace TEXT")
                        database.execSQL("ALTER TABLE download_song_table ADD COLUMN tjReport TEXT")
                        database.execSQL("ALTER TABLE download_song_table ADD COLUMN playPath TEXT")
                        database.execSQL("ALTER TABLE download_song_table ADD COLUMN ext TEXT")
                        database.execSQL("ALTER TABLE download_song_table ADD COLUMN needEncrypt INTEGER")
                        database.execSQL("ALTER TABLE download_song_table ADD COLUMN url TEXT")
                        database.execSQL("ALTER TABLE download_song_table ADD COLUMN sourceId TEXT")
                        database.execSQL("ALTER TABLE download_song_table ADD COLUMN sourceType INTEGER")

                        // And again on the cache table.
                        database.execSQL("ALTER TABLE CacheSongEntity ADD COLUMN desc TEXT")
                        database.execSQL("ALTER TABLE CacheSongEntity ADD COLUMN songKey INTEGER")
                        database.execSQL("ALTER TABLE CacheSongEntity ADD COLUMN songMediaMid TEXT")
                        database.execSQL("ALTER TABLE CacheSongEntity ADD COLUMN albumPMId TEXT")
                        database.execSQL("ALTER TABLE CacheSongEntity ADD COLUMN version INTEGER")
                        database.execSQL("ALTER TABLE CacheSongEntity ADD COLUMN downloadBitRate INTEGER")
                        database.execSQL("ALTER TABLE CacheSongEntity ADD COLUMN trace TEXT")
                        database.execSQL("ALTER TABLE CacheSongEntity ADD COLUMN tjReport TEXT")
                        database.execSQL("ALTER TABLE CacheSongEntity ADD COLUMN playPath TEXT")
                        database.execSQL("ALTER TABLE CacheSongEntity ADD COLUMN ext TEXT")
                        database.execSQL("ALTER TABLE CacheSongEntity ADD COLUMN needEncrypt INTEGER")
                        database.execSQL("ALTER TABLE CacheSongEntity ADD COLUMN url TEXT")
                        database.execSQL("ALTER TABLE CacheSongEntity ADD COLUMN sourceId TEXT")
                        database.execSQL("ALTER TABLE CacheSongEntity ADD COLUMN sourceType INTEGER")

                        MLog.i(TAG, "MIGRATION_17_18 update suc")
                    } catch (e: java.lang.Exception) {
                        MLog.e(TAG, "MIGRATION_17_18", e)
                    }
                }
            },
            object : Migration(18, 19) {
                override fun migrate(database: SupportSQLiteDatabase) {
                    try {
                        // SQLite requires a non-null DEFAULT when adding a NOT NULL column;
                        // existing player-state rows get 0 for both playListType and
                        // playListTypeId.
                        database.execSQL("ALTER TABLE PlayerStateEntity ADD COLUMN playListType INTEGER NOT NULL DEFAULT 0")
                        database.execSQL("ALTER TABLE PlayerStateEntity ADD COLUMN playListTypeId INTEGER NOT NULL DEFAULT 0")
                        MLog.i(TAG, "MIGRATION_18_19 update suc")
                    } catch (e: java.lang.Exception) {
                        MLog.e(TAG, "MIGRATION_18_19", e)
                    }
                }
            },
            object : Migration(19, 20) {
                override fun migrate(database: SupportSQLiteDatabase) {
                    try {
                        // Existing rows get songTypeInner = 2 and 0 for both fake fields; the same
                        // defaults apply in all three song tables.
                        database.execSQL("ALTER TABLE SongEntity ADD COLUMN songTypeInner INTEGER NOT NULL DEFAULT 2")
                        database.execSQL("ALTER TABLE SongEntity ADD COLUMN fakeSongId INTEGER NOT NULL DEFAULT 0")
                        database.execSQL("ALTER TABLE SongEntity ADD COLUMN fakeSongTypeInner INTEGER NOT NULL DEFAULT 0")

                        database.execSQL("ALTER TABLE download_song_table ADD COLUMN songTypeInner INTEGER NOT NULL DEFAULT 2")
                        database.execSQL("ALTER TABLE download_song_table ADD COLUMN fakeSongId INTEGER NOT NULL DEFAULT 0")
                        database.execSQL("ALTER TABLE download_song_table ADD COLUMN fakeSongTypeInner INTEGER NOT NULL DEFAULT 0")

                        // The cache table gets the same three columns and defaults as the other
                        // two tables.
                        database.execSQL("ALTER TABLE CacheSongEntity ADD COLUMN songTypeInner INTEGER NOT NULL DEFAULT 2")
                        database.execSQL("ALTER TABLE CacheSongEntity ADD COLUMN fakeSongId INTEGER NOT NULL DEFAULT 0")
                        database.execSQL("ALTER TABLE CacheSongEntity ADD COLUMN fakeSongTypeInner INTEGER NOT NULL DEFAULT 0")

                        MLog.i(TAG, "MIGRATION_19_20 update suc")
                    } catch (e: java.lang.Exception) {
                        MLog.e(TAG, "MIGRATION_19_20", e)
                    }
                }
            })

    }
}
