/*
 * Answers state queries for scripts, each reply being a one-key JSON object sent on the callback.
 * GMA and network state are read synchronously from singleton managers. checkGlassIssues merges
 * the caller's issue bits, adds fixed bits and hands the mask to WowGlassStateManager, whose
 * listener delivers the reply. Every method reports errors as failed("-1", message, "") instead of
 * throwing.
 */
package com.alibaba.wow.agentRuntime.plugin.state;

import androidx.annotation.RequiresPermission;

import com.alibaba.wow.agentRuntime.plugin.state.glass.WowGlassState;
import com.alibaba.wow.agentRuntime.plugin.state.glass.WowGlassStateManager;
import com.alibaba.wow.agentRuntime.plugin.state.gma.WowGMAStateManager;
import com.alibaba.wow.agentRuntime.plugin.state.network.WowNetworkStateManager;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.oneservice.annotation.OneServiceMethod;
import com.alibaba.wow.oneservice.annotation.OneServicePlugin;
import com.alibaba.wow.oneservice.core.base.BaseOneServicePlugin;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;
import com.alibaba.wow.service.agentruntime.IWowStateMangerService;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * agentRuntime层的状态查询服务
 * 支持查询眼镜状态、GMA状态、网络状态
 */
@OneServicePlugin(name = "StateManager", group = "WowStateManager")
public class WowStateManagerPlugin extends BaseOneServicePlugin implements IWowStateMangerService {

    /**
     * 合并传入的 issues 状态位，查询眼镜当前的问题类型
     */
    @OneServiceMethod
    @Override
    public void checkGlassIssues(JSONObject params, OneServiceCallback oneServiceCallback) {
        // A null params object or a missing "issues" array both end in failure, the first through
        // the catch block and the second explicitly.
        try {
            if (params.optJSONArray("issues") != null) {
                JSONArray jsonArray = params.getJSONArray("issues");
                int combinedState = 0;
                // Entries are OR-ed into one mask, and non-integer entries count as 0 through
                // optInt; for example [1, 4] gives 5 and duplicates such as [4, 4] give 4.
                for (int i = 0; i < jsonArray.length(); i++) {
                    int value = jsonArray.optInt(i, 0);
                    combinedState |= value;
                }
                LogUtils.i(TAG, "checkGlassIssues: 解析原始的眼镜叠加状态 combinedState= " + WowGlassState.getStateDescription(combinedState));
                if (WowGlassState.isStateDetection(combinedState)) {  // 含检测状态时追加2800异常标志位
                    combinedState = combinedState | WowGlassState.WowGlassState2800Error.getValue();
                }
                // 始终检测强制升级与OTA状态
                combinedState = combinedState | WowGlassState.WowGlassStateNeedForceUpgrade.getValue();
                combinedState = combinedState | WowGlassState.WowGlassStateOTAInProgress.getValue();
                // The toast flag defaults to true when the key is absent; a value getBoolean
                // cannot read throws JSONException, which the outer catch reports.
                boolean showToast = params.opt("showToastIfIssueExist") != null ? params.getBoolean("showToastIfIssueExist") : true;
                // combinedState is reassigned above, so the lambda captures this separate,
                // never-reassigned copy.
                int finalCombinedState = combinedState;
                // The reply goes out only when the manager calls the listener; the listener type
                // needs a return value, so null is returned.
                WowGlassStateManager.INSTANCE.getGlassState(finalCombinedState, showToast, wowGlassState -> {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("issueType", wowGlassState.getValue());
                        oneServiceCallback.success(jsonObject);
                    } catch (Throwable e) {
                        LogUtils.e(TAG, "JSONException: " + e.getMessage());
                        oneServiceCallback.failed("-1", e.getMessage(), "");
                    }
                    return null;
                });
                // Runs right after the request is issued, so it can be logged before the listener
                // has replied.
                LogUtils.i(TAG, "checkGlassIssues: 解析合并位后的眼镜叠加状态 combinedState= " + WowGlassState.getStateDescription(finalCombinedState));
            } else {
                oneServiceCallback.failed("-1", "issues is null", "");
            }
            // Reached on both branches, after success has been requested or after the "issues is
            // null" failure has already been sent.
            LogUtils.i(TAG, "checkGlassIssues: 眼镜状态查询原始数据 params = " + params);
        } catch (Throwable e) {
            LogUtils.e(TAG, "checkGlassIssues: " + e.getMessage());
            oneServiceCallback.failed("-1", e.getMessage(), "");
        }
    }

    /**
     * Replies {"GMAState": value} with the current state value from the GMA manager singleton.
     */
    @OneServiceMethod
    @Override
    public void getGMAState(OneServiceCallback oneServiceCallback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("GMAState", WowGMAStateManager.INSTANCE.getGMAState().getValue());
            oneServiceCallback.success(jsonObject);
        } catch (Throwable e) {
            LogUtils.e(TAG, "getGMAState: " + e.getMessage());
            oneServiceCallback.failed("-1", e.getMessage(), "");
        }
    }

    /**
     * 当前网络状态查询
     */
    @RequiresPermission("android.permission.ACCESS_NETWORK_STATE")
    @OneServiceMethod
    @Override
    public void getNetworkState(OneServiceCallback oneServiceCallback) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("networkState", WowNetworkStateManager.INSTANCE.getNetworkState().getValue());
            oneServiceCallback.success(jsonObject);
        } catch (Throwable e) {
            LogUtils.e(TAG, "getNetworkState: " + e.getMessage());
            oneServiceCallback.failed("-1", e.getMessage(), "");
        }
    }
}
