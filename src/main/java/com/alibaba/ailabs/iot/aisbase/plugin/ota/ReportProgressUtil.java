/*
 * Builds a JSON record of one OTA upgrade step and sends it through RequestManage's requestSecret,
 * keyed by product key and MAC. Each call stands alone, with no shared state.
 */
package com.alibaba.ailabs.iot.aisbase.plugin.ota;

import com.alibaba.ailabs.iot.aisbase.RequestManage;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wow.baseutil.utils.LogUtils;

import datasource.NetworkCallback;

/**
 * OTA打点上报
 */

public class ReportProgressUtil {



    public static final String STATUS_OK = "OK";
    public static final String STATUS_ERR = "ERR";
    public static final String STATUS_START = "START";
    public static final String STATUS_FINISH = "FINISH";

    /**
     * 上报升级进度
     */
    public static void reportProgress(String currentVersion, String toVersion
            , String productKey, String mac, String reportType, String successOrFailed, String reason) {
        // Keys differ from parameter names: toVersion is sent as targetVersion, reportType as tag,
        // successOrFailed as code and reason as message.
        JSONObject dataObject = new JSONObject();
        dataObject.put("currentVersion", currentVersion);
        dataObject.put("targetVersion", toVersion);
        dataObject.put("tag", reportType);
        dataObject.put("code",  successOrFailed);
        dataObject.put("message", reason);

        // The outcome only reaches the log under the GMA tag; the caller gets no result.
        RequestManage.getInstance().requestSecret(productKey, mac, dataObject.toJSONString(), new NetworkCallback<String>() {
            @Override
            public void onSuccess(String incoming) {
                LogUtils.d("GMA", "Report ota progress successful");
            }

            @Override
            public void onFailure(String error, String desc) {
                LogUtils.e("GMA", "Failed to report ota progress");
            }
        });
    }
}
