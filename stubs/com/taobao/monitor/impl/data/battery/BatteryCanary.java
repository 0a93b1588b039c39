// Stand-in for the APM monitor's battery watcher: a(app) starts it, reading the battery level the
// framework reports (sticky ACTION_BATTERY_CHANGED); no monitor server is reachable.
package com.taobao.monitor.impl.data.battery;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class BatteryCanary {
    private static volatile int startLevel = -1;
    private static volatile boolean started;

    public static synchronized void a(Application application) {
        if (started || application == null) return;
        started = true;
        Intent battery = application.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery != null) startLevel = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
    }

    public static int getStartLevel() {
        return startLevel;
    }
}
