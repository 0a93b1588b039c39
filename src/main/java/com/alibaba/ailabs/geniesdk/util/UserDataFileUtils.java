/*
 * Lazily loaded singleton that builds a JSON string of user profile and activation fields from two
 * SharedPreferences files. readUserData first restores the activation file from a backup copy,
 * then reads the profile names and the activation names. getUserData caches that JSON and, on each
 * call, returns a copy where the token is replaced by a timestamped digest. updateUserData reloads
 * the cache and notifies listeners, and the QR code field is set from outside and read back here.
 */
package com.alibaba.ailabs.geniesdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.ailabs.geniesdk.AiLabsCore;
import com.alibaba.ailabs.geniesdk.account.UserInfoSvr;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.json.JSONObject;

public class UserDataFileUtils {

    private static final String TAG = "UserDataFileUtils";
    /**
     * Keys read from the UNAME preferences file, in the order the *_KEY indexes expect.
     */
    public static String[]      NAMES                               = { "nickname", "logintime", "mobile", "location",
                                                                            "avatar","tbUserId"};
    /**
     * Keys read from the SNAME preferences file. Index USER_TYPE is stored as an int; every other
     * key here is stored as a string.
     */
    public static String[]      ACTIVATENAMES               = { "userId", "uuid", "userType", "mtop_token",
                                                                    "accessToken", "refershToken", "accessTime",
                                                                    "refreshTime"};
    /**
     * Array indexes, not values. NICKNAME_KEY through AVATAR_KEY and TB_USER_ID_KEY index NAMES;
     * USERID_KEY through ACCESS_TOKEN index ACTIVATENAMES. Equal numbers, such as NICKNAME_KEY and
     * USERID_KEY, are therefore both 0.
     */
    public static int           NICKNAME_KEY        = 0, LOGINTIME_KEY = 1, MOBILE_KEY = 2, LOCATION_KEY = 3,
        AVATAR_KEY = 4, USERID_KEY = 0, UUID_KEY = 1, USER_TYPE = 2,
        MTOPTOKEN_KEY = 3, ACCESS_TOKEN = 4,TB_USER_ID_KEY = 5;
    private static final String SNAME                               = "user_data_pres";
    private static final String UNAME                               = "user_details_pres";
    /**
     * setQrcode turns this code into null, so the next getQrcode call asks for a new binding.
     */
    public static final String BLOCK_CODE =  "block";
    private static UserDataFileUtils instace;

    private String              mUserData;
    private String              mQrcode;

    /**
     * Creates the single instance on first use, checking again under the class lock so that two
     * racing threads build only one.
     */
    public static UserDataFileUtils getinstace(){
        if (instace == null){
            synchronized (UserDataFileUtils.class){
                if (instace == null){
                    instace = new UserDataFileUtils();
                }
            }
        }
        return instace;
    }

    @SuppressLint({"NewApi", "WrongConstant"})
    private void readBackUpFile(Context context) {
        try {
            String pkg = context.getPackageName();
            String backupFile = "/data/misc/system/" + pkg + "/" + SNAME + ".xml";
            String prefFileName = "/data/data/" + pkg + "/shared_prefs/" + SNAME + ".xml";
            File systemBkp = new File(backupFile);
            if (systemBkp.length() > 10) {
                FileInputStream fis = new FileInputStream(systemBkp);
                byte[] buffer = new byte[fis.available()];
                fis.read(buffer);
                FileOutputStream fos = new FileOutputStream(systemBkp);
                fos.write(Context.MODE_PRIVATE);
                fis.close();
                fos.close();
                systemBkp.delete();
                File targetFile = new File(prefFileName);
                if (!targetFile.exists()) {
                    File dir = targetFile.getParentFile();
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    targetFile.createNewFile();
                    FileOutputStream outputStream = new FileOutputStream(targetFile);
                    outputStream.write(buffer);
                    outputStream.flush();
                    outputStream.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores the backup first so the activation file is in place before it is opened. Profile
     * strings are added only when present. userType is always added, as -1 when missing; other
     * activation strings are skipped when null or the text "null" in any case. Any exception stops
     * the loops and returns what has been collected so far.
     */
    private String readUserData(Context context) {
        JSONObject userDate = new JSONObject();
        readBackUpFile(context);
        synchronized (UserDataFileUtils.class) {
                try {
                    SharedPreferences sharedPreferences = context.getSharedPreferences(UNAME, Context.MODE_PRIVATE);
                    for (int i = 0; i < NAMES.length; i++) {
                        String value = sharedPreferences.getString(NAMES[i], null);
                        if (value != null) {
                            userDate.put(NAMES[i], value);
                        }

                    }
                    sharedPreferences = context.getSharedPreferences(SNAME, Context.MODE_PRIVATE);
                    for (int i = 0; i < ACTIVATENAMES.length; i++) {
                        if (i == USER_TYPE){
                            int value_type = sharedPreferences.getInt(ACTIVATENAMES[i], -1);
                            userDate.put(ACTIVATENAMES [i],value_type);
                        }else{
                            String value = sharedPreferences.getString(ACTIVATENAMES[i], null);
                            if (value != null && !"null".equalsIgnoreCase(value)) {
                                userDate.put(ACTIVATENAMES[i], value);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


        }
        return userDate.toString();
    }

    /**
     * The cache keeps the raw token. Each call with a non-empty token signs {timeStamp, authToken}
     * through the core digest and returns a new JSON string whose token field is {digest,
     * timestamp}, using the same millisecond value. An empty or failed digest blanks the token
     * instead. Without a token, or on a parse error, the cached string is returned unchanged.
     */
    public String getUserData(Context context) {
        if (mUserData == null) {
            mUserData = readUserData(context);
        }
        if (!TextUtils.isEmpty(mUserData)) {
            try {
                JSONObject dataJson = new JSONObject(mUserData);
                JSONObject mtop_tokenJson = new JSONObject();
                String mtop_token = dataJson.optString(ACTIVATENAMES[MTOPTOKEN_KEY]);
                if (!TextUtils.isEmpty(mtop_token)){
                    String tokenDigest = null;
                    JSONObject token_wpJson = new JSONObject();
                    String time = System.currentTimeMillis() + "";
                    token_wpJson.put("timeStamp", time);
                    token_wpJson.put("authToken", mtop_token);

                    try {
                        tokenDigest = AiLabsCore.getInstance().getDigest(token_wpJson.toString());
                    } catch (Exception e1) {
                        tokenDigest = null;
                        e1.printStackTrace();
                    }
                    new StringBuilder().append("tokenDigest xxxx = ").append(tokenDigest);
                    if (TextUtils.isEmpty(tokenDigest)) {
                        dataJson.put(ACTIVATENAMES[MTOPTOKEN_KEY], "");
                    } else {
                        mtop_tokenJson.put("digest", tokenDigest);
                        mtop_tokenJson.put("timestamp", time);
                        dataJson.put(ACTIVATENAMES[MTOPTOKEN_KEY], mtop_tokenJson.toString());
                    }
                    return dataJson.toString();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return mUserData;
    }



    /**
     * When no code is held, asks the core to bind a user, then returns the field's current value.
     */
    public String getQrcode() {
        if (TextUtils.isEmpty(mQrcode)) {
            AiLabsCore.getInstance().bindUser();
        }
        new StringBuilder().append("getQrcode:").append(mQrcode);
        return mQrcode;
    }

    /**
     * Rereads the preferences even when a cached value exists, then tells UserInfoSvr that the
     * account data changed.
     */
    public void updateUserData(Context context) {
        mUserData = readUserData(context);
        // 通知登录账号改变
        UserInfoSvr.getInstance(context).notifyDataChanger();
    }

    /**
     * Any value other than BLOCK_CODE, including null, is stored as given.
     */
    public void setQrcode(String code) {
        mQrcode = TextUtils.equals(BLOCK_CODE,code)?null:code;
    }

}
