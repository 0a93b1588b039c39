/*
 * Schedules the entries of a "boot.cfg" JSON file on the shared Router handler and launches each
 * one when device uptime reaches its delay. The first run comes 5000 ms after construction and
 * loads the config once, but only if the uptime and wall-clock time saved earlier in the "boot"
 * preferences still line up. processBoots then launches the due entries, reposts itself for the
 * nearest pending one, and records fresh times once nothing is pending. cpuTime, localTime,
 * bootInfos, loaded and saved are shared by these steps and, after construction, are used only
 * from the runnable.
 */
package com.alibaba.ailabs.comm.boot;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.ailabs.comm.utils.Utils;
import com.alibaba.ailabs.ipc.Router;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BootMgr
{
    private Context context;
    /**
     * Entries still waiting to launch; null until a config is loaded and again after every entry
     * has run.
     */
    private List<BootInfo> bootInfos;

    /**
     * Uptime and wall-clock time in seconds, read from and written to preferences as a pair.
     */
    private long cpuTime;
    private long localTime;
    public static final String TAG = "BootMgr";
    private static final String NAME = "boot";
    private static final String CPU_TIME = "cpuTime";
    private static final String LOCAL_TIME = "localTime";
    /**
     * Makes loadConfig read the file at most once per instance, even when the time check fails.
     */
    private boolean loaded = false;
    /**
     * Stays false until the first save, so the first processBoots call that finds nothing pending
     * always stores the times.
     */
    private boolean saved ;
    public BootMgr(Context context)
    {
        this.context = context.getApplicationContext();

        // The first pass runs later on the Router handler, not on the thread that builds the
        // manager.
        Router.getHandler().postDelayed(timeoutTask,5000L);
    }


    private static BootMgr instance;
    /**
     * Double-checked lock, so concurrent first callers build a single instance; the context passed
     * by later callers is ignored.
     */
    public static BootMgr getInstance(Context context)
    {
        if(instance==null)
        {
            synchronized (BootMgr.class)
            {
                if(instance==null)
                {
                    instance = new BootMgr(context);
                }
            }
        }
        return instance;
    }
    // true when elapsed time and wall-clock time advanced equally since the saved times
    private boolean isTimeSynced()
    {
        long currentTime  = (System.currentTimeMillis()/1000);
        long realTime    = SystemClock.elapsedRealtime()/1000;
        // Example: saved cpuTime 100 and localTime 1,600,000,000 with uptime now 400 give bootTime
        // 1,600,000,300, and a clock reading of 1,600,000,305 is 5 s off, so the check passes.
        // With nothing saved, both fields are 0 and bootTime is just the uptime, so the check
        // fails. After a reboot uptime restarts, which raises the gap by at least the saved
        // uptime.
        long bootTime     = (realTime-cpuTime)+localTime;
        long diff= Math.abs(bootTime-currentTime);
        return diff<=10;
    }
    private Runnable timeoutTask = new Runnable()
    {
        @Override
        public void run()
        {
            try
            {
                // loadConfig acts only on the first run; later runs just walk the entries that
                // remain.
                loadConfig();
                processBoots(SystemClock.elapsedRealtime());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };
    private void loadConfig()
    {
        if(!loaded)
        {
            loadTimes();
            // When the check fails, bootInfos stays null, so processBoots finds nothing to launch
            // and goes straight to recording new times.
            if(isTimeSynced())
            {
                // A copy in the app cache path takes priority over the bundled asset.
                String path = Utils.getCachePath(context,"boot.cfg");
                if(Utils.fileExists(path))
                {
                    bootInfos = parseBootInfos(Utils.readFileToString(path));
                }
                else
                {
                    String text = Utils.readAssetFile(context, "boot.cfg");
                    bootInfos = parseBootInfos(text);
                }
            }
            loaded = true;
        }
    }
    /**
     * Expects {"boot_service":[...]}; returns null for null text, unparseable JSON, a missing
     * array or no valid entry, so callers never receive an empty list.
     */
    private List<BootInfo> parseBootInfos(String jsonStr)
    {
        if(jsonStr==null)
        {
            return null;
        }
        try
        {
            JSONObject json = new JSONObject(jsonStr);
            JSONArray boots = json.optJSONArray("boot_service");
            List<BootInfo> list = null;
            if(boots != null)
            {
                int count = boots.length();
                JSONObject jb;
                BootInfo bi;
                for (int i = 0; i < count; i++)
                {
                    jb = boots.optJSONObject(i);
                    if(jb != null)
                    {
                        bi = new BootInfo();
                        bi.delay = jb.optInt("delay",0);
                        bi.action = jb.optString("action");
                        // An entry needs a non-empty action and a positive delay; otherwise it is
                        // logged and skipped.
                        if(TextUtils.isEmpty(bi.action)||bi.delay<=0)
                        {
                            Log.e(TAG,"parser boot error = "+ bi.toString());
                            continue;
                        }
                        bi.packageName = jb.optString("pkg");
                        bi.data = jb.optJSONObject("data");

                        // launchMode must be exactly "broadcast" or "service"; any other value,
                        // including an absent one, skips the entry.
                        String type = jb.optString("launchMode");
                        if(TextUtils.equals(type, "broadcast"))
                        {
                            bi.type = 0;
                        }
                        else if(TextUtils.equals(type,"service"))
                        {
                            bi.type = 1;
                        }
                        else
                        {
                            Log.e(TAG,"parser boot error = "+ bi.toString());
                            continue;
                        }
                        if(list == null)
                        {
                            // The list is created lazily, so an array with no valid entries still
                            // yields null.
                            list = new ArrayList<>(count);
                        }
                        Log.e(TAG,"parser boot info = "+ bi.toString());
                        list.add(bi);
                    }
                }
            }
            return list;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Takes uptime in milliseconds and works in whole seconds.
     */
    private void processBoots(long curTime)
    {
        long diff = 0;
        if(bootInfos != null)
        {
            BootInfo info;
            long next;
            long nextTime=0;
            curTime = curTime /1000;
            // Walking backwards lets remove(i) drop launched entries without shifting the indices
            // still to be visited.
            for (int i = bootInfos.size()-1; i >=0 ; i--)
            {
                info = bootInfos.get(i);
                // Example: delay 60 at uptime 45 leaves next at 15, so the entry waits; at uptime
                // 60 or later next is at most 0, and the entry is launched and removed whatever
                // launch returns.
                next = info.delay - curTime;
                if(next<=0)
                {
                    Log.e(TAG,"ret= "+ info.launch(context)+",info"+info.toString());
                    bootInfos.remove(i);
                }
                else
                {
                    // nextTime keeps the smallest positive gap among the waiting entries; it stays
                    // 0 when none remain.
                    if(nextTime<=0||next<nextTime)
                    {
                        nextTime = next;
                    }
                }
            }
            diff = nextTime;
        }
        // Reached when no entries were loaded or when all of them have now launched.
        if(diff<=0)
        {
            bootInfos = null;
            cpuTime = (SystemClock.elapsedRealtime()/1000);
            localTime = (System.currentTimeMillis()/1000);
            Log.e(TAG, "has boot process, cpuTime = " + cpuTime + ",localTime=" + localTime);
            // until the wall clock passes this epoch second, retry later
            if(localTime>1583462687)
            {
                Log.e(TAG, " boot process finish, cpuTime = " + cpuTime + ",localTime = " + localTime);

            }
            else
            {
                // Before that point in time, the runnable reposts every 30000 ms and records the
                // times again on each run.
                diff = 30000L;
            }
            // Times are saved on the first pass and, once past the threshold, on every pass;
            // before it, later passes update the fields without saving them.
            if(!saved || localTime>1583462687)
            {
                saveTimes();
                Log.e(TAG, " boot process save, cpuTime = " + cpuTime + ",localTime = " + localTime);
            }
            saved = true;
        }
        if(diff>0)
        {
            Handler handler = Router.getHandler();
            // Removing any pending copy first keeps exactly one scheduled run.
            handler.removeCallbacks(timeoutTask);
            handler.postDelayed(timeoutTask,diff);
        }
        Log.e(TAG, " boot process, timeout = " + diff);
    }
    private void loadTimes()
    {
        try
        {
            // Missing keys read as 0, which isTimeSynced then rejects.
            SharedPreferences pref = context.getSharedPreferences(NAME,Context.MODE_PRIVATE);
            cpuTime = pref.getLong(CPU_TIME,0);
            localTime = pref.getLong(LOCAL_TIME,0);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void saveTimes()
    {
        try
        {
            SharedPreferences.Editor editor =   context.getSharedPreferences(NAME,Context.MODE_PRIVATE).edit();
            editor.putLong(CPU_TIME,cpuTime);
            editor.putLong(LOCAL_TIME,localTime);
            // commit writes synchronously on the handler thread; failures are only printed.
            editor.commit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
