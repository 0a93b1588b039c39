// Stand-in for the AMap core SDK's statistics record (com.amap.apis.utils.core.statistics.StatisticsEntity).
package com.amap.apis.utils.core.statistics;

import android.content.Context;

import com.amap.apis.utils.core.AMapCoreException;

public class StatisticsEntity {
    public final String sdk;
    public final String version;
    public final String logId;
    public String content = "";

    public StatisticsEntity(Context context, String sdk, String version, String logId) throws AMapCoreException {
        if (context == null || sdk == null || logId == null) {
            throw new AMapCoreException(AMapCoreException.ERROR_NULL_PARAMETER);
        }
        this.sdk = sdk;
        this.version = version;
        this.logId = logId;
    }

    /** Sets the record's JSON content. */
    public void f(String content) {
        this.content = content == null ? "" : content;
    }
}
