// Stand-in for the Alipay security SDK (com.alipay.alipaysecuritysdk): device facts read with plain Android APIs.
package com.alipay.alipaysecuritysdk.modules.common;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;

/** Device facts. */
public class DeviceInfo2 {
    /** Milliseconds since boot. */
    public static long getBootTimeLength() {
        return SystemClock.elapsedRealtime();
    }

    /** "level:status" of the battery, e.g. "80:2" while charging; "" when unknown. */
    public static String getBatteryStatus(Context context) {
        Intent i = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (i == null) {
            return "";
        }
        int level = i.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = i.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        int status = i.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        return (scale > 0 && level >= 0 ? level * 100 / scale : -1) + ":" + status;
    }

    /** Total RAM in bytes (0 when unknown). */
    public static long getRamSize() {
        try {
            java.io.BufferedReader r = new java.io.BufferedReader(new java.io.FileReader("/proc/meminfo"));
            String line = r.readLine();
            r.close();
            if (line != null) {
                return Long.parseLong(line.replaceAll("\\D+", "")) * 1024;
            }
        } catch (Exception ignored) {
            // unknown
        }
        return 0;
    }

    public static long getRomSize() {
        StatFs fs = new StatFs(Environment.getDataDirectory().getPath());
        return fs.getBlockCountLong() * fs.getBlockSizeLong();
    }

    public static long getSdCardSize() {
        try {
            StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            return fs.getBlockCountLong() * fs.getBlockSizeLong();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** "1" when airplane mode is on, else "0". */
    public static String getAirplaneMode(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) == 1 ? "1" : "0";
    }
}
