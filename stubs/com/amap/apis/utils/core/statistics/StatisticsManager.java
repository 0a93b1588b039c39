// Stand-in for the AMap core SDK's statistics uploader (com.amap.apis.utils.core.statistics.StatisticsManager):
// records are appended to a local file; no statistics server is reachable here.
package com.amap.apis.utils.core.statistics;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;

public class StatisticsManager {
    public static synchronized void c(StatisticsEntity entity, Context context) {
        if (entity == null || context == null) {
            return;
        }
        File file = new File(context.getFilesDir(), "amap_statistics.log");
        try (FileWriter w = new FileWriter(file, true)) {
            w.write(entity.sdk + "|" + entity.version + "|" + entity.logId + "|" + entity.content + "\n");
        } catch (Exception e) {
            android.util.Log.w("AMapCore", "statistics", e);
        }
    }
}
