/*
 * Turns the inherited field map into a JSON trace record. addExtra renames keys and queues values
 * in pendingResources; toJsonString merges them into the "resources" field as key/value maps, then
 * serializes every field with org.json, and getContent returns those bytes. The merge writes into
 * the field map itself.
 */
package com.efs.sdk.qkop_platform_base.protocol.record;

import com.efs.sdk.qkop_platform_base.core.util.DebugBridge;
import com.efs.sdk.qkop_platform_base.core.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class TraceLog extends AbsRecordLog {

    public static final String TYPE_FLUTTER_TRACE = "flutrace";
    public static final String TYPE_ANDROID_TRACE = "androidtrace";
    public static final String TYPE_IOS_TRACE = "iostrace";
    public static final String TYPE_JS_TRACE = "jstrace";

    /**
     * Keyed by the adjusted key; a repeated key keeps only its latest value.
     */
    private Map<String, String> pendingResources = new HashMap<>();

    public TraceLog(String logName) {
        super(logName);
    }

    private static Map<String, String> makeResource(String k, String v) {
        Map<String, String> res = new HashMap<>(2);
        res.put("key", k);
        res.put("value", String.valueOf(v));
        return res;
    }

    @Override
    public byte[] getContent() {
        String json = toJsonString();
        if (DebugBridge.isDebug())
            Log.d("WPK.Log", json);
        // Encoded with the platform default charset.
        return json.getBytes();
    }

    @Override
    public String toJsonString() {
        // Without extras the fields map is serialized unchanged.
        if (pendingResources != null && pendingResources.size() > 0) {
            if (this.fields.containsKey("resources") && this.fields.get("resources") != null) {
                List<Map<String, String>> resources = (ArrayList<Map<String,String>>)this.fields.get("resources");
                // An empty list yields the shared empty set, which the identity check below uses
                // to skip the key scan.
                Set<Object> existedKeys = (resources != null && resources.size() > 0) ?
                        new HashSet<Object>() : Collections.emptySet();
                if (existedKeys != Collections.emptySet()) {
                    for (Map<String, String> r : resources) {
                        if (r.containsKey("key")) {
                            existedKeys.add(r.get("key"));
                        }
                    }
                }
                // Keys already listed, including ones merged by an earlier call, keep their
                // existing entry.
                for (Map.Entry<String, String> r : pendingResources.entrySet()) {
                    if (!existedKeys.contains(r.getKey())) {
                        resources.add(makeResource(r.getKey(), r.getValue()));
                    }
                }
            } else {
                List<Map<String, String>> resources = new ArrayList<>(pendingResources.size());
                for (Map.Entry<String, String> r : pendingResources.entrySet()) {
                    resources.add(makeResource(r.getKey(), r.getValue()));
                }
                // Example: pending {"_ver":"3"} gives [{key:"_ver", value:"3"}].
                this.fields.put("resources", resources);
            }
        }
        JSONObject jsonObject = new JSONObject(this.fields);
        return jsonObject.toString();
    }

    @Override
    public String getSubType() {
        return null;
    }

    @Override
    public void addExtra(String group, String key, Object value) {
        // In biz_param only utdid is prefixed, becoming _utdid.
        if ("biz_param".equals(group)) {
            if ("utdid".equals(key)) {
                key = "_".concat(String.valueOf(key));
            }
        } else {
            // Other groups, null included, prefix every key except app.launch_sessionid, so ver
            // becomes _ver.
            if (!"app.launch_sessionid".equals(key))
                key = "_".concat(String.valueOf(key));
        }
        // Values are stringified, so null becomes "null".
        pendingResources.put(key, String.valueOf(value));
    }

    @Override
    public String getFileSuffix() {
        return null;
    }
}
