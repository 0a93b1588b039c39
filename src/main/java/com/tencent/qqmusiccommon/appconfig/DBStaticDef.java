/*
 * Shared names for the local database: the database name, three table names, column keys, and
 * padded AND/OR/NOT fragments used to assemble selection clauses. Because this is an interface,
 * every field is implicitly public, static and final, so code can read the names through the
 * interface or by implementing it. The strings must match the stored schema exactly. Changing a
 * value changes the column that queries name, while databases already on a device keep the old
 * column names.
 */
package com.tencent.qqmusiccommon.appconfig;

public interface DBStaticDef {
    /**
     * These numeric codes are plain constants here; nothing in this code reads them.
     */
    static final int DB_CODE_1000 = 1000;

    static final int DB_CODE_1001 = 1001;
    static final int DB_CODE_1002 = 1002;
    static final int DB_CODE_1003 = 1003;
    static final int DB_CODE_1004 = 1004;
    static final int DB_CODE_1005 = 1005;
    static final int DB_CODE_1006 = 1006;
    static final int DB_CODE_1007 = 1007;
    static final int DB_CODE_1008 = 1008;
    static final int DB_CODE_1009 = 1009;

    static final String DATABASE_NAME = "QQMusic";

    /**
     * Table names used in SQL statements. Renaming one here does not rename an existing table on
     * disk.
     */
    static final String TABLE_SONG = "Song_table";
    static final String TABLE_USER_FOLDER = "User_Folder_table";
    static final String TABLE_USER_FOLDER_SONG = "User_Folder_Song_table";

    static final String DOWNLOADS = "downloads";
    static final String KEY_FID = "fid";

    /**
     * Column keys carry no table binding in this interface, so one name such as "id" or "type" can
     * serve several tables.
     */
    static final String KEY_ID = "id";
    static final String KEY_TYPE = "type";
    static final String KEY_NAME = "name";
    static final String KEY_WAP_DOWNLOAD_URL = "wapdownloadurl";
    static final String KEY_WAP_LIVE_URL = "wapliveurl";
    static final String KEY_DOWNLOAD_URL = "downloadurl";
    static final String KEY_LIVE_URL = "liveurl";
    static final String KEY_INTERVAL = "interval";

    static final String KEY_FILE = "file";
    static final String KEY_SINGER_NAME = "singername";
    static final String KEY_ALBUM_NAME = "albumname";
    static final String KEY_ALBUM_URL = "albumUrl";
    static final String KEY_ERR = "err";
    static final String KEY_PARENT_PATH = "parentPath";

    /**
     * Families with numeric suffixes (songint, exten, longadd, stringadd, songstring, folderint,
     * folderlong, foldertext) are separate column names. The suffix is part of the name and
     * implies no ordering.
     */
    static final String KEY_SONG_INT1 = "songint1";
    static final String KEY_SONG_INT2 = "songint2";

    static final String KEY_UIN = "uin";

    static final String KEY_FOLDER_NAME = "foldername";

    static final String KEY_FOLDER_TIME_TAG = "foldertimetag";
    static final String KEY_FOLDER_ID = "folderid";
    static final String KEY_POSITION = "position";
    static final String KEY_CRTV = "crtv";
    static final String KEY_COUNT = "count";
    static final String KEY_FOLDER_UPDATE = "folderupdate";
    static final String KEY_FOLDER_TYPE = "foldertype";
    static final String KEY_USER_INT1 = "userint1";
    static final String KEY_ADD_SONG_FLAG = "addsongflag";
    static final String KEY_ADD_FOLDER_FLAG = "addfolderflag";
    static final String KEY_EXTEN0 = "exten0";
    static final String KEY_EXTEN1 = "exten1";
    static final String KEY_EXTEN2 = "exten2";
    static final String KEY_EXTEN3 = "exten3";
    static final String KEY_EXTEN4 = "exten4";

    static final String KEY_IS_SHOW = "isshow";

    static final String KEY_FOLDER_INT1 = "folderint1";
    static final String KEY_FOLDER_INT2 = "folderint2";

    static final String KEY_FOLDER_LONG1 = "folderlong1";
    static final String KEY_FOLDER_LONG2 = "folderlong2";
    static final String KEY_FOLDER_TEXT1 = "foldertext1";
    static final String KEY_FOLDER_TEXT2 = "foldertext2";

    static final String KEY_FOLDER_STATE = "folderstate";

    static final String KEY_LONG_ADD1 = "longadd1";
    static final String KEY_LONG_ADD2 = "longadd2";
    static final String KEY_LONG_ADD3 = "longadd3";
    static final String KEY_LONG_ADD4 = "longadd4";
    static final String KEY_LONG_ADD5 = "longadd5";

    static final String KEY_STRING_ADD1 = "stringadd1";
    static final String KEY_STRING_ADD2 = "stringadd2";
    static final String KEY_STRING_ADD3 = "stringadd3";
    static final String KEY_STRING_ADD4 = "stringadd4";
    static final String KEY_STRING_ADD5 = "stringadd5";

    static final String KEY_FAKE_SONG_ID = "fakesongid";

    static final String KEY_KSONG_ID = "ksongid";
    static final String KEY_SEARCH_ID = "searchid";
    static final String KEY_FAKE_TYPE = "faketype";
    static final String KEY_SHOUFA = "shoufa";

    static final String KEY_SONG_STRING8 = "songstring8";
    static final String KEY_SONG_STRING9 = "songstring9";
    static final String KEY_SONG_STRING10 = "songstring10";
    static final String KEY_SONG_STRING11 = "songstring11";
    static final String KEY_KSONG_MID = "ksongmid";
    /**
     * Spaces on both sides let these fragments go straight between clauses. For example, KEY_ID +
     * "=?" + AND + KEY_TYPE + "=?" yields "id=? and type=?".
     */
    static final String AND = " and ";
    static final String OR = " or ";
    static final String NOT = " not ";
    /**
     * "_id" is the row-id column name that Android cursor adapters expect.
     */
    static final String KEY_ROW_ID = "_id";
    static final String KEY_ORDER_NAME = "ordername";
    static final String KEY_CD_COUNT = "cdcount";
    static final String KEY_PUBLISH_TIME = "publishtime";
    static final String KEY_SINGER_ID = "singerid";
    static final String KEY_SINGER_VIP = "singervip";
    static final String KEY_FOLDER_TEXT3 = "foldertext3";

    static final String KEY_FOLDER_TEXT4 = "foldertext4";
    static final String KEY_BELONG_CD = "belongcd";
    static final String KEY_CD_INDEX = "cdindex";
    static final String KEY_SONG_STRING12 = "songstring12";
    static final String KEY_SONG_STRING13 = "songstring13";

    static final String KEY_SWITCH = "switch";
    /**
     * Pay and trial keys use snake_case, unlike the older lowercase keys above, so they must be
     * spelled exactly as written.
     */
    static final String KEY_PAY_MONTH = "pay_month";
    static final String KEY_PAY_PRICE = "pay_price";
    static final String KEY_PAY_ALBUM = "pay_album";
    static final String KEY_PAY_ALBUM_PRICE = "pay_album_price"; // 专辑价格
    static final String KEY_TRY_SIZE = "try_size";

    static final String KEY_TRY_BEGIN = "try_begin";

    static final String KEY_TRY_END = "try_end";
    static final String KEY_ALERT = "alert";
    static final String KEY_QUALITY = "quality";

    static final String KEY_PAY_PLAY = "pay_play";
    static final String KEY_PAY_DOWNLOAD = "pay_download";
    static final String KEY_PAY_STATUS = "pay_status";

    /**
     * These three hold the same strings as KEY_PAY_PLAY, KEY_PAY_DOWNLOAD and KEY_PAY_STATUS, so
     * either name addresses the same column.
     */
    static final String KEY_PAY_PLAY_2 = "pay_play";
    static final String KEY_PAY_DOWNLOAD_2 = "pay_download";
    static final String KEY_PAY_STATUS_2 = "pay_status";
    static final String KEY_GYL_REASON_ID = "gyl_reason_id";
    static final String KEY_GYL_REASON = "gyl_reason";

    static final String KEY_GYL_PINGPONG = "gyl_pingpong";
    static final String KEY_SIZE48 = "size48";
    static final String KEY_RC_REASON = "rc_reason";

    static final String KEY_SONG_TRAN = "song_tran"; // 歌名翻译
    static final String KEY_SINGER_TRAN = "singer_tran"; // 歌手翻译
    static final String KEY_ALBUM_TRAN = "album_tran"; // 专辑翻译

    static final String KEY_BUY_URL = "buy_url";

    static final String KEY_HAS_PAID = "has_paid"; // 是否已支付

    static final String KEY_PRICE = "price"; // 价格
    /**
     * Same string as KEY_ALBUM_TRAN, so both names refer to one column.
     */
    static final String KEY_ALBUM_TRAN_2 = "album_tran";
}
