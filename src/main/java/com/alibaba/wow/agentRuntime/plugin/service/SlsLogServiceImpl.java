/*
 * Reports remote log events, registered under the ARouter path "/service/remote_log". Every send
 * variant builds one fastjson payload string with formatContextInfo, which holds fixed app and
 * device context plus whichever of kv, status, message and traceId the caller supplied. The same
 * string is then sent through AiLabsCore.sendTrace with source "wowapp" and also written locally
 * through TLog.logd under the same category and name. The four public methods differ only in which
 * optional fields they pass as null.
 */
package com.alibaba.wow.agentRuntime.plugin.service;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.ailabs.geniesdk.AiLabsCore;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.security.aopsdk.replace.android.os.Build;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.commonservice.RemoteLogService;
import com.taobao.tao.log.TLog;

import java.util.Map;
import java.util.Optional;

/**
 * 远程日志服务
 *
 * 通过 AiLabsCore 上报日志，并同时记录到 TLog
 */
@Route(path = "/service/remote_log")
public class SlsLogServiceImpl implements RemoteLogService {

    /**
     * Sent as the source argument of every sendTrace call.
     */
    private static final String SOURCE = "wowapp";
    /**
     * The model and OS release are read once when the class loads and reused for every payload.
     */
    private static final String model = Build.getMODEL();
    private static final String osVersion = Build.VERSION.getRELEASE();

    @Override
    public void init(Context context) {

    }

    /**
     * The plain variant: the payload carries no errorCode, errorMsg or traceId.
     */
    @Override
    public void send(@NonNull String category, @NonNull String name, Map<String, Object> kv) {
        String result = formatContextInfo(kv, null, null, null);
        safeAiCoreInstance().ifPresent(core -> core.sendTrace(category, name, SOURCE, result, ""));
        recordEventLog(category, name, result);
    }

    @Override
    public void sendTrace(@NonNull String category, @NonNull String name, @NonNull String traceId, @Nullable Map<String, Object> kv) {
        String result = formatContextInfo(kv, null, null, traceId);
        safeAiCoreInstance().ifPresent(core -> core.sendTrace(category, name, SOURCE, result, ""));
        recordEventLog(category, name, result);
    }

    /**
     * The int status is boxed into a non-null Integer, so these variants always include errorCode,
     * even for 0.
     */
    @Override
    public void send(@NonNull String category, @NonNull String name, int status, String message, Map<String, Object> kv) {
        String result = formatContextInfo(kv, status, message, null);
        safeAiCoreInstance().ifPresent(core -> core.sendTrace(category, name, SOURCE, result, ""));
        recordEventLog(category, name, result);
    }

    @Override
    public void sendTrace(@NonNull String category, @NonNull String name, @NonNull String traceId, int status, @Nullable String message, @Nullable Map<String, Object> kv) {
        String result = formatContextInfo(kv, status, message, traceId);
        safeAiCoreInstance().ifPresent(core -> core.sendTrace(category, name, SOURCE, result, ""));
        recordEventLog(category, name, result);
    }

    /**
     * A null argument leaves its key out and kv is nested as an object under "result"; for example
     * status 0, message null and trace "t1" add errorCode 0 and traceId "t1" but no errorMsg.
     */
    private String formatContextInfo(Map<String, Object> kv, Integer status, String message, String trace) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("utdid", WowApp.getUtdid());
        jsonObject.put("os", "Android");
        jsonObject.put("osVer", osVersion);
        jsonObject.put("deviceModel", model);
        jsonObject.put("buildCode", WowApp.getAppInfo().getBuildId());
        jsonObject.put("versionName", WowApp.getVersionName());
        jsonObject.put("isDebug", WowApp.isDebug());
        jsonObject.put("appName", "示例应用");

        if (kv != null) {
            jsonObject.put("result", kv);
        }

        if (status != null) {
            jsonObject.put("errorCode", status);
        }

        if (message != null) {
            jsonObject.put("errorMsg", message);
        }

        if (trace != null) {
            jsonObject.put("traceId", trace);
        }

        return jsonObject.toJSONString();
    }

    /**
     * Keeps a local copy of every payload, whether or not the remote send ran.
     */
    private void recordEventLog(String category, String name, String result) {
        TLog.logd(category, name, result);
    }

    /**
     * Optional.of never produces an empty Optional, so the ifPresent calls above run sendTrace
     * whenever getInstance returns.
     */
    private Optional<AiLabsCore> safeAiCoreInstance() {
        return Optional.of(AiLabsCore.getInstance(WowApp.getApplication()));
    }
}
