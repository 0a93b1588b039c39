/*
 * Lets the app learn of user-info changes and ask the assistant server to refresh account data.
 * registerObserver wraps each IUserInfoUpdate in a ContentObserver bound to a main-looper handler,
 * registers it on the provider URI, and keeps the pair in a map so unregisterObserver can find the
 * same wrapper later. updateAccountInfo calls the server found by USERINFO_SERVICE_NAME through
 * the inherited client and reads its result from the reply bundle.
 */
package com.alibaba.ailabs.genie.assistant.sdk.account;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.alibaba.ailabs.ipc.Router;
import com.alibaba.ailabs.ipc.remote.CommuClient;

import java.util.HashMap;

public class UserInfoManager extends CommuClient {

    private static UserInfoManager mInstance;
    public static final String USERINFO_SERVICE_NAME = "com.alibaba.ailabs.genie.assistant.userinfo";
    private static final String TAG = "AccountManager";

    private static final int COMMAND_REGISTER_OBSERVER = 0;
    private static final int COMMAND_UPDATE_ACCOUNT = 1;

    private static final String USERINFO_PROVIDER_PATH = "com.alibaba.ailabs.genie.assistant.provider/userinfo";


    /**
     * Keyed by listener object; registering the same listener again replaces the stored wrapper,
     * so the earlier one can no longer be looked up here.
     */
    private HashMap<IUserInfoUpdate, UserInfoObserver> observers = new HashMap<>();

    private final Handler handler;

    private UserInfoManager(Context context){
        super(context);
        // The main-looper handler makes every observer callback run on the main thread.
        handler = new Handler(Looper.getMainLooper());
    }

    public static UserInfoManager getInstance(Context context){
        if(mInstance == null){
            synchronized (AccountManager.class){
                if(mInstance == null){
                    mInstance = new UserInfoManager(context);
                }
            }
        }
        return mInstance;
    }


    public static String getServerName(){
        return USERINFO_SERVICE_NAME;
    }

    /**
     * The wrapper is stored before registration, so it stays in the map even when registration
     * throws and false is returned.
     */
    public boolean registerObserver(Context context,IUserInfoUpdate observer){
        UserInfoObserver userInfoObserver = new UserInfoObserver(handler,observer);
        observers.put(observer,userInfoObserver);
        String id = "register observer id = "+userInfoObserver.hashCode();
        try {
            ContentResolver resolver=  context.getContentResolver();
            Uri uri = Uri.parse("content://"+USERINFO_PROVIDER_PATH);
            String uriStr = "register observer url = "+"content://"+USERINFO_PROVIDER_PATH;
            // notifyForDescendants is false, so only changes to this exact URI are reported, not
            // to paths below it.
            resolver.registerContentObserver(uri,false,userInfoObserver);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public boolean unregisterObserver(Context context,IUserInfoUpdate observer){
        try {
            // An unknown listener yields null here; the hashCode call then throws and the method
            // returns false.
            UserInfoObserver userInfoObserver = observers.get(observer);
            String id = "unregisterListener observer id = "+userInfoObserver.hashCode();
            ContentResolver resolver=  context.getContentResolver();
            resolver.unregisterContentObserver(userInfoObserver);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * A null reply and a reply without "v" both give false; otherwise the value of "v" is
     * returned.
     */
    public boolean updateAccountInfo(){
        Bundle bundle = new Bundle();
        bundle = callMethod(COMMAND_UPDATE_ACCOUNT,bundle);
        if(bundle == null){
            return false;
        }
        Log.e(TAG,"updateAccountInfo isSuccess = "+bundle.getBoolean("v",false));
        return bundle.getBoolean("v",false);
    }

    @Override
    protected IBinder onGetCommu(Context context) {
        Router router = Router.getRouter(context, "com.alibaba.ailabs.genie.assistant.server");
        return (IBinder) router.getServer(USERINFO_SERVICE_NAME);
    }

    private class UserInfoObserver extends ContentObserver{

        IUserInfoUpdate updateListener;

        public UserInfoObserver(Handler handler,IUserInfoUpdate updateListener) {
            super(handler);
            this.updateListener = updateListener;
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            String change = "onChange selfChange = "+selfChange+", uri = "+uri.toString();
            IUserInfoUpdate updateListener = this.updateListener;
            // Exceptions from the listener are caught and printed, so a failing listener does not
            // propagate into the handler's dispatch.
            if(updateListener == null){
                return;
            }
            try {
                updateListener.onUserInfoChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
