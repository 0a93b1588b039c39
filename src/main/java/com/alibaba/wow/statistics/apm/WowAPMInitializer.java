/*
 * Starts APM page monitoring at once and schedules the battery monitor through MainTaskHandler to
 * start 3000 ms later.
 */
package com.alibaba.wow.statistics.apm;

import android.app.Application;

import com.alibaba.wow.baseutil.utils.MainTaskHandler;
import com.taobao.monitor.impl.data.battery.BatteryCanary;

public class WowAPMInitializer {

    public static void init(Application app) {
        new WowAPMManager().initPage(app);

        MainTaskHandler.postDelayed(() -> startBatteryCanary(app), 3000);
    }

    private static void startBatteryCanary(Application app) {
        BatteryCanary.a(app);
    }

}
