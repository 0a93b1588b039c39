/*
 * Turns a JSON request into a remote log event. slsLog reads domain, event, code and message,
 * flattens the nested "args" object into a map through parseArgs, and sends them through the
 * routed RemoteLogService. Any exception becomes a "500" failure on the callback.
 */
package com.alibaba.wow.oneservice.core.plugins.log;

import com.alibaba.wow.commonservice.RemoteLogService;
import com.alibaba.wow.oneservice.annotation.OneServiceMethod;
import com.alibaba.wow.oneservice.annotation.OneServicePlugin;
import com.alibaba.wow.oneservice.core.base.BaseOneServicePlugin;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;
import com.alibaba.wow.router.OService;
import com.taobao.tao.log.TLog;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

@OneServicePlugin(group = "OneService", name = "sls")
public class SlsOneServicePlugin extends BaseOneServicePlugin {
    private static final String TAG = "SlsOneServicePlugin";

    /**
     * Copies only top-level entries, so nested objects stay JSON values inside the map. A key
     * whose get throws is skipped and left out of the map.
     */
    private Map<String, Object> parseArgs(JSONObject aObject) {
        Map<String, Object> map = new HashMap<String, Object>();
        Iterator<String> iterator = aObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            try {
                map.put(key, aObject.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    @OneServiceMethod
    public void slsLog(JSONObject params, OneServiceCallback callback) {
        // Null params end the call with no callback at all, so the caller is never answered.
        if (params == null) {
            return;
        }
        try {
            TLog.logi(TAG, "slsLog >> " + params.toString());
            String domain = params.optString("domain");
            String event = params.optString("event");
            // A missing or non-numeric "code" becomes 0. The text fields default to empty strings.
            int code = params.optInt("code", 0);
            String message = params.optString("message");
            // requireNonNull throws when "args" is missing or not an object. The catch below turns
            // that into a "500" failure before anything is sent.
            Map<String, Object> args = parseArgs(Objects.requireNonNull(params.optJSONObject("args")));
            TLog.logi(TAG, "slsLog >> args： " + args);
            OService.getService(RemoteLogService.class).send(domain, event, code, message, args);
            callback.success();
        } catch (Exception e) {
            TLog.loge(TAG, "slsLog >> " + e.getMessage());
            // The same text is used as both the message and the third callback argument.
            callback.failed("500", "slsLog >> " + e.getMessage(), "slsLog >> " + e.getMessage());
        }
    }
}
