/*
 * Callback contract through which a pop reports tracking data: when it is shown, when a named
 * event happens, and when a named state changes, each with optional JSON data.
 */
package com.taobao.android.abilitykit.ability.pop;

import com.alibaba.fastjson.JSONObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IInsidePopLifeCycleListener {
    /**
     * 弹框展示时打点
     * */
    void onPopShown(@Nullable JSONObject eventData);

    /**
     * 弹框事件打点
     * */
    void onPopEvent(@NotNull String eventName,@Nullable JSONObject eventData);

    /**
     * 弹框状态变化的打点
     * */
    void onPopStateChanged(@NotNull String statName,@Nullable JSONObject statData);
}
