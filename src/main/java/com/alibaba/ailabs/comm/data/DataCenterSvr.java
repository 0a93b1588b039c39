/*
 * Handles get and set commands passed to onCommu, reading the command code, key "k" and value "v"
 * from the request Bundle. Reads go through an in-memory cache and fall back to the attribute
 * table that DbMgr opens. Writes go to the table first and reach the cache only on success. A set
 * flagged "n" whose value actually changes posts a delayed message carrying the key to a Handler
 * on Router's looper. handleMessage then calls ContentResolver.notifyChange on a content URI that
 * ends in that key.
 */
package com.alibaba.ailabs.comm.data;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ailabs.ipc.Router;
import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuSvr;

import java.util.HashMap;
import java.util.Map;

public class DataCenterSvr extends CommuSvr implements Handler.Callback{

    private static final String TAG = "DataCenterSvr";
    private static final String SERVER_NAME = "com.alibaba.ailabs.genie.assistant.datacenter";

    private static final String PROVIDER_PATH = "com.alibaba.ailabs.genie.assistant.provider/datacenter";
    private static DataCenterSvr instance;
    private Handler handler;

    private static final int METHOD_SET = 1;
    private static final int METHOD_GET = 2;


    private static final int MSG_NOTIFY = 3;

    /**
     * Maps each key to the value last read from or saved to the table, including a null read
     * result. Once a key is cached, the table is not queried for it again until a save replaces
     * the entry.
     */
    private final Map<String,String> cache = new HashMap<>();

    private DataCenterSvr(Context context) {
        super(context);
        // Notification messages run on Router's looper with this object as the callback, not on
        // the thread that called onCommu.
        handler = new Handler(Router.getHandler().getLooper(),this);
    }

    private AttrTable openAttrTable() {
        return DbMgr.queryTable(getContext(),AttrTable.defaultTableName());
    }

    static public String getServerName(){
        return SERVER_NAME;
    }

    public static DataCenterSvr getInstance(Context context) {
        if (instance == null) {
            synchronized (DataCenterSvr.class) {
                if (instance == null) {
                    instance = new DataCenterSvr(context);
                }
            }
        }
        return instance;
    }

    /**
     * The lock is dropped during the table read. The second check means a value cached meanwhile
     * by a concurrent save or read is kept and returned instead of this read.
     */
    private String queryValue(String key){
        synchronized (cache){
            if(cache.containsKey(key)){
                return cache.get(key);
            }
        }
        String value = openAttrTable().getValue(key);
        synchronized (cache){
            if(cache.containsKey(key)){
                return cache.get(key);
            }else {
                cache.put(key,value);
            }
        }
        return value;
    }

    private boolean saveValue(String key,String value){
        boolean result = openAttrTable().setValue(key,value);
        if(result){
            synchronized (cache){
                cache.put(key,value);
            }
        }
        return result;
    }

    @Override
    protected Bundle onCommu(int cmd, Bundle data) {
        // A missing or empty key gets a null reply before any table access.
        String key = data.getString("k");
        if(TextUtils.isEmpty(key)){
            Log.e(TAG,"key is null");
            return null;
        }
        Log.e(TAG,"onCommu method = "+cmd+",key = "+key);
        if(cmd == METHOD_GET){
           String value = queryValue(key);
            Bundle bundle = new Bundle();
            bundle.putString("v",value);
            return bundle;
        }else if(cmd == METHOD_SET){
            String newValue = data.getString("v");
            String oldValue = null;
            boolean ret = false;
            boolean isNotify = data.getBoolean("n",false);
            if(isNotify){
                // The old value, read through the cache, is only needed to decide whether a
                // notification is due.
                oldValue = queryValue(key);
            }
            ret = saveValue(key,newValue);
            if(ret){
                //通知数据更新
                if(isNotify && !TextUtils.equals(oldValue,newValue)){
                    // Drops a still-queued notification whose obj is this same key reference, then
                    // posts a new one after 10 ms.
                    handler.removeMessages(MSG_NOTIFY,key);
                    handler.sendMessageDelayed(Message.obtain(handler,MSG_NOTIFY,0,0,key),10);
                }
            }
            Log.e(TAG,"set key = "+key+", value = "+newValue+", isNotify = "+isNotify+", ret= "+ret);
            return AbstractCommu.getBundle(ret);
        }
        return null;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if(msg.what == MSG_NOTIFY){
            String key = (String)msg.obj;
            try {
                Context context = getContext();
                ContentResolver contentResolver = context.getContentResolver();
                String url = "content://"+ PROVIDER_PATH + "/" +key;
                Uri uri = Uri.parse(url);
                Log.e(TAG,"notify url = "+url);
                contentResolver.notifyChange(uri,null);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return true;
    }
}
