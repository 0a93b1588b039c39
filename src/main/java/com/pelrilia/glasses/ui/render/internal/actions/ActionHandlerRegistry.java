/*
 * Keeps a map from string keys to ActionHandler callbacks and runs the matching one for
 * CALLBACK-type actions. register stores handlers under namespace, ':' and callbackId, while
 * dispatch looks up action.id as given.
 */
package com.pelrilia.glasses.ui.render.internal.actions;

import android.util.Log;

import com.pelrilia.glasses.ui.ral.card.Action;

import java.util.HashMap;
import java.util.Map;

/**
 * Action 处理器注册表
 * 管理业务方注册的 Action 回调处理器
 */
public class ActionHandlerRegistry {

    private static final String TAG = "ActionHandlerRegistry";
    
    // 用于构造 Key 的分隔符
    private static final String KEY_SEPARATOR = ":";

    private final Map<String, ActionHandler> callbackHandlers;

    public ActionHandlerRegistry() {
        this.callbackHandlers = new HashMap<>();
    }

    /**
     * 构造标准化的 Action Key
     * 格式：namespace:callbackId
     */
    private String buildKey(String namespace, String callbackId) {
        // For example, namespace "ui" and callbackId "ok" give "ui:ok".
        return namespace + KEY_SEPARATOR + callbackId;
    }

    /**
     * 注册 Action 处理器
     */
    public boolean register(String namespace, String callbackId, ActionHandler handler) {
        if (namespace == null || namespace.isEmpty() ||
            callbackId == null || callbackId.isEmpty() ||
            handler == null) {
            Log.w(TAG, "注册失败：参数不合法。");
            return false;
        }
        
        String key = buildKey(namespace, callbackId);
        // Registering the same key again replaces the earlier handler.
        callbackHandlers.put(key, handler);
        return true;
    }

    /**
     * 分发 CALLBACK 类型的 Action，按 Action ID 查找处理器
     */
    public void dispatch(Action action) {
        // Null actions and non-CALLBACK types are ignored without logging.
        if (action == null || action.type != Action.ActionType.CALLBACK) {
            return;
        }

        String actionId = action.id;

        if (actionId == null) {
            Log.e(TAG, "分发 CALLBACK 失败：上下文或 Action ID 未知。");
            return;
        }

        // 查找处理器
        ActionHandler handler = callbackHandlers.get(actionId);
        
        if (handler != null) {
            // 执行并提供 try...catch 异常保护
            try {
                // Handler exceptions are logged and not propagated to the caller.
                handler.handle(action);
            } catch (Exception e) {
                Log.e(TAG, "执行 Action 处理器时发生异常，Key: \"" + actionId + "\"", e);
            }
        } else {
            Log.w(TAG, "未找到 Action 处理器，Key: \"" + actionId + "\"，该事件被忽略。");
        }
    }

    /**
     * 清理当前绑定的处理器
     */
    public void clearCurrentBindings() {
        // Removes every handler, so getHandlerCount then returns 0.
        callbackHandlers.clear();
    }
    
    public int getHandlerCount() {
        return callbackHandlers.size();
    }
}
