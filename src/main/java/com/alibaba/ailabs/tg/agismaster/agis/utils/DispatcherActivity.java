/*
 * An activity with no layout that reads a JSON "params" query parameter from its launch URI,
 * parses it into a JumpInfo with fastjson, starts the target described there and finishes. A
 * non-empty url takes priority and is opened with ACTION_VIEW or the given action. Otherwise the
 * named package and activity are started with the data entries as string extras, or the package's
 * launch intent is used when no activity is named. Launch errors are logged and reported as false,
 * but onCreate ignores that result.
 */
package com.alibaba.ailabs.tg.agismaster.agis.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wow.baseutil.utils.LogUtils;

import java.util.Map;

public class DispatcherActivity extends Activity {

    private static final String TAG = "DispatcherActivity";

    /**
     * Returns false only when a start call throws. An empty url with an empty package starts
     * nothing and still returns true.
     */
    private boolean redirect(JumpInfo jumpInfo) {
        LogUtils.d(TAG, "redirect:" + JSON.toJSONString(jumpInfo));

        if (TextUtils.isEmpty(jumpInfo.getUrl())) {
            if (!TextUtils.isEmpty(jumpInfo.getPackageName())) {
                if (!TextUtils.isEmpty(jumpInfo.getActivityName())) {
                    Intent intent = new Intent();
                    JSONObject data = jumpInfo.getData();
                    if (data != null) {
                        for (Map.Entry<String, Object> entry : data.entrySet()) {
                            if (entry != null) {
                                // Each value is sent in its toString form, so a nested object
                                // arrives as JSON text.
                                intent.putExtra(entry.getKey(), entry.getValue().toString());
                            }
                        }
                    }
                    intent.setPackage(getPackageName());
                    intent.setComponent(new ComponentName(jumpInfo.getPackageName(), jumpInfo.getActivityName()));
                    try {
                        startActivity(intent);
                    } catch (Throwable e) {
                        LogUtils.d(TAG, "redirect : startActivity " + e.getMessage());
                        return false;
                    }
                } else if (!TextUtils.isEmpty(jumpInfo.getPackageName())) {
                    try {
                        Intent intent = getPackageManager().getLaunchIntentForPackage(jumpInfo.getPackageName());
                        if (intent != null) {
                            intent.setPackage(getPackageName());
                            startActivity(intent);
                        } else {
                            LogUtils.d(TAG, "redirect : intent is null");
                        }
                    } catch (Throwable e) {
                        LogUtils.d(TAG, "redirect : startActivity " + e.getMessage());
                        return false;
                    }
                } else {
                    LogUtils.d(TAG, "redirect : activityName == null and packageName == null");
                    return false;
                }
            }
        } else {
            // getQueryParameter has already decoded the params once, and this second decode turns
            // a doubly encoded url into a plain one.
            String url = Uri.decode(jumpInfo.getUrl());
            String action = jumpInfo.getAction();
            Intent intent = new Intent();
            intent.setAction(TextUtils.isEmpty(action) ? Intent.ACTION_VIEW : action);
            intent.setData(Uri.parse(url));
            // The target starts in a new task, or its existing task is reset, because the launch
            // comes from a context that finishes at once.
            intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(intent);
            } catch (Throwable e) {
                LogUtils.d(TAG, "redirect : startActivity " + e.getMessage());
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            Uri uri = intent.getData();
            LogUtils.d(TAG, "onCreate uri :" + uri);
            if (uri != null) {

                // params holds JSON such as {"url":"..."} or
                // {"package":"...","activity":"...","data":{"k":"v"}}.
                String params = uri.getQueryParameter("params");
                LogUtils.d(TAG, "onCreate params" + params);

                if (!TextUtils.isEmpty(params)) {
                    JumpInfo jumpInfo = JSON.parseObject(params, JumpInfo.class);
                    if (jumpInfo != null) {
                        redirect(jumpInfo);
                    }
                }
            }
        }
        // finish runs on every path, including a missing URI, missing params or a failed parse.
        finish();
    }
}
