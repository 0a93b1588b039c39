/*
 * Serves stored user account data to callers as a cursor whose extras bundle holds the fields.
 * query reads the saved user JSON through UserDataFileUtils, copies selected fields into a Bundle
 * under this class's own key names, and attaches that bundle to a single reused CacheCursor.
 * notifyUserStatusChanged is a separate static path: it broadcasts a login-status change URI
 * through the ContentResolver so that observers can query again.
 */
package com.alibaba.ailabs.geniesdk.database;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.ailabs.geniesdk.util.UserDataFileUtils;

import org.json.JSONObject;

public class UserTable {

    /**
     * The same cursor instance is returned by every query, so each call replaces the extras that
     * an earlier caller received.
     */
    private CacheCursor mCursor = new CacheCursor();
    public static final String TABLE_NAME = "user_data";
    /**
     * These are the keys under which values appear in the returned bundle. They differ from the
     * JSON field names in UserDataFileUtils.NAMES and ACTIVATENAMES, and query maps those names
     * onto these keys.
     */
    private static final String UUID_KEY = "uuid_key";
    private static final String TOKEN_KEY = "token_key";
    private static final String USERID_KEY = "userid_key";
    private static final String QRCODE_TYPE = "qrcode";
    private static final String USER_TYPE = "userType";
    private Context mContext;
    private static final String NICKNAME_KEY = "nick_name_key";
    private static final String AVATAR_KEY = "avatar_key";
    private static final String MOBILE_KEY = "mobile_key";
    private static final String LOCATION_KEY = "location_key";
    private static final String LOGINTIME_KEY = "login_time_key";
    private static final String TB_USER_ID_KEY = "tb_user_id_key";

    public UserTable(Context context) {
        mContext = context;
    }


    public static void notifyUserStatusChanged(Context context, boolean isLogin) {
        // The path ends in /user_data/userStatus and carries the flag as a query parameter, for
        // example ?isLogin=true. Observers of this URI, or of a parent URI registered for
        // descendants, get the flag from the URI itself.
        String mReturnUri = "content://" + "com.alibaba.ailabs.genie.assistant.wow.provider" + "/" + UserTable.TABLE_NAME + "/userStatus" + "?isLogin=" + isLogin;
        try {
            Uri uri = Uri.parse(mReturnUri);
            context.getContentResolver().notifyChange(uri, null);
            new StringBuilder().append("notifyChange:").append(uri.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A null path returns the full profile, and "qrcode" (matched without regard to case) returns
     * only the QR code. Any other path returns an empty bundle. Every case returns the same shared
     * cursor.
     */
    public CacheCursor query(String path) {
        String info = UserDataFileUtils.getinstace().getUserData(mContext);
        Bundle bundle = new Bundle();
        if (path == null) {
            // When nothing is stored (null or empty text), the bundle stays empty and no error is
            // raised.
            if (!TextUtils.isEmpty(info)) {
                try {
                    JSONObject jsonObject = new JSONObject(info);
                    // optString gives "" for a missing field and optInt gives 0, so absent fields
                    // show up as empty strings or 0 instead of missing keys.
                    bundle.putString(USERID_KEY, jsonObject.optString(UserDataFileUtils.ACTIVATENAMES[UserDataFileUtils.USERID_KEY]));
                    bundle.putString(UUID_KEY, jsonObject.optString(UserDataFileUtils.ACTIVATENAMES[UserDataFileUtils.UUID_KEY]));
                    bundle.putString(TOKEN_KEY, jsonObject.optString(UserDataFileUtils.ACTIVATENAMES[UserDataFileUtils.MTOPTOKEN_KEY]));
                    bundle.putInt(USER_TYPE, jsonObject.optInt(UserDataFileUtils.ACTIVATENAMES[UserDataFileUtils.USER_TYPE]));
                    bundle.putString(LOCATION_KEY, jsonObject.optString(UserDataFileUtils.NAMES[UserDataFileUtils.LOCATION_KEY]));
                    bundle.putString(AVATAR_KEY, jsonObject.optString(UserDataFileUtils.NAMES[UserDataFileUtils.AVATAR_KEY]));
                    bundle.putString(LOGINTIME_KEY, jsonObject.optString(UserDataFileUtils.NAMES[UserDataFileUtils.LOGINTIME_KEY]));
                    bundle.putString(MOBILE_KEY, jsonObject.optString(UserDataFileUtils.NAMES[UserDataFileUtils.MOBILE_KEY]));
                    bundle.putString(NICKNAME_KEY, jsonObject.optString(UserDataFileUtils.NAMES[UserDataFileUtils.NICKNAME_KEY]));
                    bundle.putString(TB_USER_ID_KEY, jsonObject.optString(UserDataFileUtils.NAMES[UserDataFileUtils.TB_USER_ID_KEY]));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else if (path.equalsIgnoreCase(QRCODE_TYPE)) {
            bundle.putString(QRCODE_TYPE, UserDataFileUtils.getinstace().getQrcode());
        }
        // The extras are set even when the bundle is empty, which clears data left on the shared
        // cursor by an earlier query.
        mCursor.setExtras(bundle);
        return mCursor;
    }
}
