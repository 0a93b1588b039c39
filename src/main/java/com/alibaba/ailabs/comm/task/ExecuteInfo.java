/*
 * Builds an Intent from action, an optional target package and the top-level entries of the JSON
 * data. It then sends it as a broadcast to this app's user when type is 0, or starts a service
 * with it when type is 1; any other type builds the intent and does nothing.
 */
package com.alibaba.ailabs.comm.task;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.UserHandle;
import android.text.TextUtils;
import android.util.Log;

import java.util.Iterator;

import org.json.JSONObject;

public class ExecuteInfo {
    public int type;
    public String packageName;
    public String action;
    public JSONObject data;

    private Intent buildIntent() {
        Intent intent = new Intent(action);
        if (!TextUtils.isEmpty(packageName)) {
            intent.setPackage(packageName);
        }
        if (data != null) {
            @SuppressWarnings("unchecked")
            Iterator<String> iterator = data.keys();
            while (iterator.hasNext()) {
                String name = iterator.next();
                // opt yields null for a missing name. JSONObject.NULL, booleans, nested objects
                // and arrays match none of the checks below and are skipped, so only String,
                // Integer, Long, Double and Float values become extras.
                Object obj = data.opt(name);
                if (obj == null) {
                    continue;
                }
                if (obj instanceof String) {
                    String value = (String) obj;
                    intent.putExtra(name, value);
                } else if (obj instanceof Integer) {
                    Integer value = (Integer) obj;
                    intent.putExtra(name, value.intValue());
                } else if (obj instanceof Long) {
                    Long value = (Long) obj;
                    intent.putExtra(name, value.longValue());
                } else if (obj instanceof Double) {
                    Double value = (Double) obj;
                    intent.putExtra(name, value.doubleValue());
                } else if (obj instanceof Float) {
                    Float value = (Float) obj;
                    intent.putExtra(name, value.floatValue());
                }
            }
        }
        return intent;
    }

    public void execute(Context context) {
        try {
            Intent intent = buildIntent();
            switch (type) {
                case 0:
                    // The target user is derived from this app's uid, so the broadcast reaches
                    // receivers of the user the app runs as.
                    context.sendBroadcastAsUser(intent,UserHandle.getUserHandleForUid(context.getApplicationInfo().uid));
                    Log.e(SceneExecutor.TAG, "start broadcast info = " + toString());
                    break;
                case 1:
                    // startService returns null when no service matches, which is logged as
                    // "null".
                    ComponentName cn = context.startService(intent);
                    Log.e(SceneExecutor.TAG, "start server name " + (cn == null ? "null" : cn.getClassName()) + ",info" + toString());
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(SceneExecutor.TAG, "opr error = " + toString());
        }
    }

    @Override
    public String toString() {
        return "ExecuteInfo{" +
                "type=" + type +
                ", action='" + action + '\'' +
                ", packageName='" + packageName + '\'' +
                ", data=" + data +
                '}';
    }
}
