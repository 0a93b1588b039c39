/*
 * Gives script callers two task operations, a start-permission check and an exit, by calling
 * RuntimeAPI and turning the outcome into a JSON reply on the OneServiceCallback. Errors are not
 * thrown: any Throwable is logged and reported through failed with code "-1" and the exception
 * message.
 */
package com.alibaba.wow.agentRuntime.plugin;

import androidx.annotation.NonNull;

import com.alibaba.wow.agentRuntime.api.RuntimeAPI;
import com.alibaba.wow.agentRuntime.interaction.InteractionInfo;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.oneservice.annotation.OneServiceMethod;
import com.alibaba.wow.oneservice.annotation.OneServicePlugin;
import com.alibaba.wow.oneservice.core.base.BaseOneServicePlugin;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;
import com.alibaba.wow.service.agentruntime.ITaskActionPlatformService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 任务管理能力
 * 包括：任务能否启动查询、退出任务
 */
@OneServicePlugin(name = "TaskAction", group = "GlobalTask")
public class WowTaskActionPlatformService extends BaseOneServicePlugin implements ITaskActionPlatformService {

    /**
     * Asks the runtime whether taskCode may start; exceptions from the query or from building the
     * JSON both end in failed("-1", ...).
     */
    @Override
    @OneServiceMethod
    public void canStartTask(String taskCode, OneServiceCallback oneServiceCallback) {
        try {
            InteractionInfo canStartTaskResult = RuntimeAPI.catStartTask(taskCode);
            JSONObject jsonObject = getJsonObject(canStartTaskResult);
            oneServiceCallback.success(jsonObject);
        } catch (Throwable e) {
            LogUtils.e(TAG, "canStartTask: " + e.getMessage());
            oneServiceCallback.failed("-1", e.getMessage(), "");
        }
    }

    /**
     * Turns the runtime's answer into the reply object, so the runtime's recommendation text goes
     * out under the key "advisedFeedbackText"; put can throw JSONException, which canStartTask
     * catches.
     */
    @NonNull
    private static JSONObject getJsonObject(InteractionInfo canStartTaskResult) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("canStart", canStartTaskResult.isCanStart());
        jsonObject.put("targetTaskName", canStartTaskResult.getTargetTaskName());
        jsonObject.put("comparedTaskName", canStartTaskResult.getComparedTaskName());
        jsonObject.put("advisedFeedbackText", canStartTaskResult.getRecommandDesc());
        return jsonObject;
    }

    /**
     * Replies {"success": true|false} with the runtime's exit result; when the callback is null
     * the method returns at once and RuntimeAPI.exitTask is never called.
     */
    @OneServiceMethod
    @Override
    public void exitTask(String taskCode, OneServiceCallback oneServiceCallback) {
        if(null != oneServiceCallback) {
            try{
                boolean success = RuntimeAPI.exitTask(taskCode);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("success",success);
                oneServiceCallback.success(jsonObject);

            } catch (Throwable e) {
                LogUtils.e(TAG, "exitTask: " + e.getMessage());
                oneServiceCallback.failed("-1", e.getMessage(), "");
            }
        }
    }

    @OneServiceMethod
    @Override
    public void exitTask(String taskCode, String payload, OneServiceCallback oneServiceCallback) {

    }


}
