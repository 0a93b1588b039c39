/*
 * Stores the signed-in user's data in two SharedPreferences files. Profile fields named in NAMES
 * go to one file, and activation and token fields named in ACTIVATENAMES go to the other. Both
 * write methods parse a JSON string, store the listed keys and then rebuild the cached JSON
 * returned by getUserData, which merges both files into one object. File reads and writes are
 * serialized on the class lock.
 */
package com.alibaba.ailabs.tg.agismaster.agis;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONObject;

//本地写用户信息的工具类

public class UserDataFileUtils {
    private static final String TAG = "UserDataFileUtils";
    private static UserDataFileUtils instace = null;

    private static final String SNAME = "user_data_pres";
    private static final String UNAME = "user_details_pres";
    public static String [] NAMES = new String[]{
            "nickname",
            "logintime",
            "mobile",
            "location",
            "avatar",
            "tbUserId"
    };
    public static String [] ACTIVATENAMES = new String[]{
            "userId",
            "uuid",
            "userType",
            "mtop_token",
            "accessToken",
            "refershToken",
            "accessTime",
            "refreshTime"
    };
    /**
     * These index into NAMES, while the activation indexes below index into ACTIVATENAMES.
     * USER_TYPE must stay equal to the position of "userType", since both the reader and the
     * activation writer use it to pick out the int-typed key.
     */
    public static int NICKNAME_KEY = 0;
    public static int LOGINTIME_KEY = 1;
    public static int MOBILE_KEY = 2;
    public static int LOCATION_KEY = 3;
    public static int AVATAR_KEY = 4;
    public static int USERID_KEY = 0;
    public static int UUID_KEY = 1;
    public static int USER_TYPE = 2;
    public static int MTOPTOKEN_KEY = 3;
    public static int ACCESS_TOKEN = 4;

    private String mQrcode;
    /**
     * Cached merged JSON, filled on the first getUserData call and refreshed only by the two write
     * methods.
     */
    private String mUserData;
    /**
     * Lazily creates the single instance, using a double-checked lock on the class.
     */
    public static UserDataFileUtils getinstace(){
        if(instace == null){
            synchronized (UserDataFileUtils.class){
                if(instace == null){
                    instace = new UserDataFileUtils();
                }
            }
        }
        return instace;
    }
    private String readUserData(Context context){
        String msg;
        synchronized (UserDataFileUtils.class) {
            JSONObject json = new JSONObject();
            try {
                SharedPreferences preferences = context.getSharedPreferences(UNAME, Context.MODE_PRIVATE);
                for (int i = 0; i < NAMES.length; i++) {
                    String value = preferences.getString(NAMES[i], null);
                    if(value != null) {
                        json.put(NAMES[i],value);
                    }
                }
                preferences = context.getSharedPreferences(SNAME, Context.MODE_PRIVATE);
                for(int i=0; i<ACTIVATENAMES.length; i++){
                    if(i == UserDataFileUtils.USER_TYPE){
                        // userType is stored as an int and always appears in the result, as -1
                        // when it is missing. String keys are left out when they are absent or
                        // equal to "null".
                        int userType = preferences.getInt(ACTIVATENAMES[i],-1);
                        json.put(ACTIVATENAMES[i],userType);
                    }else{
                        String value = preferences.getString(ACTIVATENAMES[i], null);
                        if(value!= null &&!"null".equalsIgnoreCase(value)) {
                            json.put(ACTIVATENAMES[i],value);
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            msg = json.toString();
        }
        return msg;
    }

    private void updateUserData(Context context){
        mUserData = readUserData(context);
    }

    public String getUserData(Context context){
        if(mUserData == null){
            updateUserData(context);
        }
        return mUserData;
    }

    public void setQrcode(String qrcodeUrl){
        mQrcode = qrcodeUrl;
    }
    @SuppressLint({"NewApi", "WrongConstant"})
    public void writeActivateData(Context context, String activateData) {
        synchronized (UserDataFileUtils.class) {
            try{
                SharedPreferences preferences = context.getSharedPreferences(SNAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = preferences.edit();
                JSONObject json = new JSONObject(activateData);
                for (int i = 0; i < ACTIVATENAMES.length; i++) {
                    if(i == UserDataFileUtils.USER_TYPE){
                        // -2 marks a missing or non-numeric userType, which leaves the stored
                        // value untouched.
                        int userType = json.optInt(ACTIVATENAMES[i],-2);
                        if(userType != -2) {
                            edit.putInt(ACTIVATENAMES[i], userType);
                        }
                    }else{
                        // Other activation keys are always written. optString gives "" for a
                        // missing key, so an absent field replaces the stored value with an empty
                        // string, which readUserData then includes.
                        String value = json.optString(ACTIVATENAMES[i]);
                        edit.putString(ACTIVATENAMES[i], value);
                    }
                }
                // apply updates the in-memory preferences at once and writes to disk later, so the
                // updateUserData call after the lock already sees the new values.
                edit.apply();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        updateUserData(context);
    }
    public void writeUserData(Context context, String userData) {
        synchronized (UserDataFileUtils.class) {
            try {
                SharedPreferences preferences = context.getSharedPreferences(UNAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = preferences.edit();
                JSONObject json = new JSONObject(userData);
                for (int i = 0; i < NAMES.length; i++) {
                    String value = json.optString(NAMES[i]);
                    // Unlike activation data, profile fields that are missing, empty or "null"
                    // keep their stored values.
                    if (!TextUtils.isEmpty(value) && !"null".equalsIgnoreCase(value)) {
                        edit.putString(NAMES[i], value);
                    }
                }
                edit.apply();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        updateUserData(context);
    }
}
