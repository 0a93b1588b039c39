package com.alibaba.ailabs.genie.assistant.sdk.asr;

import android.annotation.SuppressLint;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.BaseBundle;

import com.alibaba.ailabs.genie.assistant.sdk.util.ContentProviderUtils;

/**
 * 读取用户数据
 */
@SuppressLint("NewApi")
public class UserDataProvider {
    private static final String TAG = "UserDataProvider";

    // 存放用户数据的Provider
    public static final String AUTHORITY = "com.alibaba.ailabs.genie.assistant.provider";
    public static final String USER_DATA_PATH = "user_data";

    /**
     * Extras keys read by the getters; a key absent from the bundle reads as null, 0 or false
     * depending on the getter used.
     */
    private static final String KEY_UUID = "uuid_key";
    private static final String KEY_USER_ID = "userid_key";
    private static final String KEY_LOCATION = "location_key";
    private static final String KEY_NICK_NAME = "nick_name_key";
    private static final String KEY_AVATAR = "avatar_key";
    private static final String KEY_LOGIN_TIME = "login_time_key";
    private static final String KEY_MOBILE = "mobile_key";
    private static final String KEY_TOKEN = "token_key";
    private static final String KEY_TB_USER_ID = "tb_user_id_key";
    private static final String KEY_USER_TYPE = "userType";
    private static final String KEY_QRCODE = "qrcode";
    private static final String KEY_IS_VIP = "isVip";

    /**
     * Always returns a non-null UserInfo; uuid, userId and token stay null if the query or the
     * extras lookup fails.
     */
    public static UserInfo getUserInfo(Context context) {
        UserInfo info = new UserInfo();
        Cursor cursor = null;
        ContentProviderClient client = null;
        try {
            final ContentResolver contentResolver = context.getContentResolver();
            Uri uri = Uri.parse("content://" + AUTHORITY + "/" + USER_DATA_PATH);
            client = contentResolver.acquireUnstableContentProviderClient(uri);
            // Queries all columns with no selection; only the extras are used, never the rows.
            cursor = client.query(uri, null, null, null, null);
            BaseBundle extras = cursor.getExtras();
            info.uuid = extras.getString(KEY_UUID);
            info.userId = extras.getString(KEY_USER_ID);
            info.token = extras.getString(KEY_TOKEN);
        } catch (Exception e) {
        } finally {
            ContentProviderUtils.closeCursor(cursor);
            ContentProviderUtils.releaseClient(client);
        }
        return info;
    }

    public static String getToken(Context context) {
        UserInfo info = getUserInfo(context);
        return info.token;
    }

    /**
     * Passes KEY_QRCODE as the query's selection argument, then reads the same key from the
     * extras; returns null on any failure.
     */
    public static String getQrcode(Context context) {
        String qrcode_key = null;
        final ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        ContentProviderClient client = null;
        try {
            Uri uri = Uri.parse("content://" + AUTHORITY + "/" + USER_DATA_PATH);
            client = contentResolver.acquireUnstableContentProviderClient(uri);
            cursor = client.query(uri, null, KEY_QRCODE, null, null);
            BaseBundle extras = cursor.getExtras();
            qrcode_key = extras.getString(KEY_QRCODE);
        } catch (Exception e) {
        } finally {
            ContentProviderUtils.closeCursor(cursor);
            ContentProviderUtils.releaseClient(client);
        }
        return qrcode_key;
    }

    /**
     * Fills a fresh TBUserData from one query. Fields set before an exception keep their values
     * and the rest stay at defaults, so a partly filled object can come back.
     */
    public static TBUserData getTbUserData(Context context) {
        TBUserData tbUserData = new TBUserData();
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        ContentProviderClient client = null;
        try {
            Uri uri = Uri.parse("content://" + AUTHORITY + "/" + USER_DATA_PATH);
            client = contentResolver.acquireUnstableContentProviderClient(uri);
            cursor = client.query(uri, null, null, null, null);
            BaseBundle extras = cursor.getExtras();

            tbUserData.avatar = extras.getString(KEY_AVATAR);
            tbUserData.location = extras.getString(KEY_LOCATION);
            tbUserData.loginTime = extras.getString(KEY_LOGIN_TIME);
            tbUserData.mobile = extras.getString(KEY_MOBILE);
            tbUserData.nickName = extras.getString(KEY_NICK_NAME);
            tbUserData.tbUserId = extras.getString(KEY_TB_USER_ID);
            // getBoolean returns false for a missing key, so a response without isVip reads as
            // non-VIP.
            tbUserData.isVip = extras.getBoolean(KEY_IS_VIP);
        } catch (Exception e) {
        } finally {
            ContentProviderUtils.closeCursor(cursor);
            ContentProviderUtils.releaseClient(client);
        }
        return tbUserData;
    }

    public static String getUuid(Context context) {
        UserInfo userInfo = getUserInfo(context);
        return userInfo.uuid;
    }

    public static String getUserId(Context context) {
        UserInfo userInfo = getUserInfo(context);
        return userInfo.userId;
    }

    /**
     * Holder for the three values getUserInfo reads; any of them can be null.
     */
    public static class UserInfo {
        public String uuid;
        public String token;
        public String userId;
    }

    /**
     * Derives VIP status from the integer userType extra rather than the isVip extra that
     * getTbUserData reads, so the two results can differ.
     */
    public static boolean isVip(Context context) {
        boolean isVip = false;
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = null;
        ContentProviderClient client = null;
        try {
            Uri uri = Uri.parse("content://" + AUTHORITY + "/" + USER_DATA_PATH);
            client = contentResolver.acquireUnstableContentProviderClient(uri);
            cursor = client.query(uri, null, null, null, null);
            BaseBundle extras = cursor.getExtras();

            // getInt returns 0 for a missing key, so only an explicit 1 gives true; any other
            // value, and any failure, gives false.
            int type = extras.getInt(KEY_USER_TYPE);
            if (type == 1) {
                isVip = true;
            } else {
                isVip = false;
            }
        } catch (Exception e) {
        } finally {
            ContentProviderUtils.closeCursor(cursor);
            ContentProviderUtils.releaseClient(client);
        }
        return isVip;
    }
}
