/*
 * Exposes app monitoring to pages. Each method reads its fields from the argument object and hands
 * them to an AppMonitorService that is looked up on every call. commit reports a counter value,
 * commitFail an error with code and message, commitSuccess an event, and statCommit dimension and
 * measure maps. Success is signalled even when no service is found. Any exception is only logged,
 * and then no callback method is invoked.
 */
package com.alibaba.wow.oneservice.core.plugins;

import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.commonservice.AppMonitorService;
import com.alibaba.wow.oneservice.annotation.OneServiceMethod;
import com.alibaba.wow.oneservice.annotation.OneServicePlugin;
import com.alibaba.wow.oneservice.core.base.BaseOneServicePlugin;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;
import com.alibaba.wow.oneservice.core.utils.ConvertUtil;
import com.alibaba.wow.router.OService;

import java.util.Map;

import org.json.JSONObject;

@OneServicePlugin(name = "AppMonitor", group = "AppMonitorGroup")
public class AppMonitorPlugin extends BaseOneServicePlugin {

    @OneServiceMethod
    public void commit(JSONObject args, OneServiceCallback callback) {
        try {
            AppMonitorService service = OService.getService(AppMonitorService.class);
            // optString yields an empty string for a missing key, so absent fields are reported as
            // "" rather than null.
            String module = args.optString("module");
            String monitorPoint = args.optString("monitorPoint");
            // optDouble yields NaN when value is missing or not numeric;
            // {"module":"m","monitorPoint":"p","value":2} reports 2.0.
            Double value = args.optDouble("value");
            Map<String, Object> mapArgs = ConvertUtil.jsonObjectToMap(args.optJSONObject("args"));
            if (service != null) {
                service.reportCounter(module, monitorPoint, value, mapArgs);
            }
            // Called whether or not the service was found.
            callback.success();
        } catch (Exception e) {
            LogUtils.error("AppMonitorPlugin", "commit error: " + e.getMessage());
        }
    }

    @OneServiceMethod
    public void commitFail(JSONObject args, OneServiceCallback callback) {
        try {
            AppMonitorService service = OService.getService(AppMonitorService.class);
            String module = args.optString("module");
            String monitorPoint = args.optString("monitorPoint");
            // errorCode and errorMsg are read the same way, as empty strings when absent.
            String errorCode = args.optString("errorCode");
            String errorMsg = args.optString("errorMsg");
            Map<String, Object> mapArgs = ConvertUtil.jsonObjectToMap(args.optJSONObject("args"));
            if (service != null) {
                service.reportError(module, monitorPoint, errorCode, errorMsg, mapArgs);
            }
            callback.success();
        } catch (Exception e) {
            LogUtils.error("AppMonitorPlugin", "commitFail error: " + e.getMessage());
        }
    }

    @OneServiceMethod
    public void commitSuccess(JSONObject args, OneServiceCallback callback) {
        try {
            AppMonitorService service = OService.getService(AppMonitorService.class);
            String module = args.optString("module");
            String monitorPoint = args.optString("monitorPoint");
            // commitSuccess reports only the nested args map; no value or error field is read.
            Map<String, Object> mapArgs = ConvertUtil.jsonObjectToMap(args.optJSONObject("args"));
            if (service != null) {
                service.reportEvent(module, monitorPoint, mapArgs);
            }
            callback.success();
        } catch (Exception e) {
            LogUtils.error("AppMonitorPlugin", "commitSuccess error: " + e.getMessage());
        }
    }

    @OneServiceMethod
    public void statCommit(JSONObject args, OneServiceCallback callback) {
        try {
            AppMonitorService service = OService.getService(AppMonitorService.class);
            String module = args.optString("module");
            String monitorPoint = args.optString("monitorPoint");
            JSONObject dimensionSet = args.optJSONObject("dimensionSet");
            JSONObject measureSet = args.optJSONObject("measureSet");
            // dimensionSet becomes a string map and measureSet a double map for the measure
            // report.
            Map<String, String> stringStringMap = ConvertUtil.toStringMap(dimensionSet);
            Map<String, Double> stringDoubleMap = ConvertUtil.toDoubleMap(measureSet);
            if (service != null) {
                service.reportMeasure(module, monitorPoint, stringStringMap, stringDoubleMap);
            }
            callback.success();
        } catch (Exception e) {
            // Unlike the other methods, this logs at info level and passes no tag.
            LogUtils.i("statCommit error: " + e.getMessage());
        }
    }
}
