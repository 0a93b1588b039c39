/*
 * Holds one parsed boot entry and fires it: buildIntent turns the action, the optional target
 * package and the flat JSON data object into an Intent, and launch sends that Intent as a
 * broadcast or as a service start, depending on type. BootMgr fills the public fields when it
 * parses its config and calls launch once the entry is due. toString supplies the text for every
 * log line about the entry.
 */
package com.alibaba.ailabs.comm.boot;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.Log;

import java.util.Iterator;

import org.json.JSONObject;

public class BootInfo
{
    /**
     * Target time in seconds, which BootMgr compares against seconds of uptime since device boot;
     * the parser keeps only values above zero.
     */
    public int delay;
    /**
     * 0 sends a broadcast and 1 starts a service; launch returns false for any other value.
     */
    public int type;
    public String action;
    public String packageName;
    /**
     * Flat map whose entries are copied into Intent extras; may be null, in which case no extras
     * are added.
     */
    public JSONObject data;

    private Intent buildIntent()
    {
        Intent intent = new Intent(action);
        if(!TextUtils.isEmpty(packageName))
        {
            intent.setPackage(packageName);
        }
        if(data!=null)
        {
            Iterator<String> keys = data.keys();
            while (keys.hasNext())
            {
                String key = keys.next();
                Object value = data.opt(key);
                // opt returns null only for an absent key, so this skip covers a key that is
                // missing rather than one holding JSON null.
                if(value==null)
                {
                    continue;
                }
                // Only String, Integer, Long, Double and Float values become extras; booleans,
                // nested objects, arrays and JSON null match no branch and are dropped.
                if(value instanceof String)
                {
                    intent.putExtra(key,(String)value);
                }
                else if(value instanceof Integer)
                {
                    intent.putExtra(key,((Integer)value).intValue());
                }
                else if(value instanceof Long)
                {
                    intent.putExtra(key,((Long)value).longValue());
                }
                else if(value instanceof Double)
                {
                    intent.putExtra(key,((Double)value).doubleValue());
                }
                else if(value instanceof Float)
                {
                    intent.putExtra(key,((Float)value).floatValue());
                }
            }
        }
        return  intent;
    }
    /**
     * Returns true once the Intent has been handed to the system; an unknown type or any exception
     * thrown while sending gives false.
     */
    public boolean launch(Context context)
    {
        try
        {
            Intent intent = buildIntent();
            if(type == 0)
            {
                // Sends to the user that owns this app's uid, taken from the application info,
                // rather than to whatever user is current.
                context.sendBroadcastAsUser(intent, UserHandle.getUserHandleForUid(context.getApplicationInfo().uid));
                Log.e(BootMgr.TAG, "start broadcast info = " + toString());
            }
            else if(type == 1)
            {
                // startService returns null when no matching service is found, so the log prints
                // "null" in that case while launch still returns true.
                ComponentName componentName = context.startService(intent);
                Log.e(BootMgr.TAG, "start server name " + (componentName != null ? componentName.getClassName() : "null") + ",info"+toString());
            }
            else
            {
                return false;
            }
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.e(BootMgr.TAG, "opr error = " + toString());
        }
        return false;
    }

    @Override
    public String toString()
    {
        return "BootInfo{" +
                "delay=" + delay +
                ", type=" + type +
                ", action='" + action + '\'' +
                ", packageName='" + packageName + '\'' +
                ", data=" + data +
                '}';
    }
}
