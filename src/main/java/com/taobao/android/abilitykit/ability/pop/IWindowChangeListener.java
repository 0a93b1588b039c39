/*
 * Callback that receives a named window change, such as a position or size change, with optional
 * JSON data.
 */
package com.taobao.android.abilitykit.ability.pop;

import com.alibaba.fastjson.JSONObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IWindowChangeListener {
    /**
     * 窗口发生变化时，数据的回传，包含位置，尺寸的变化
     * */
    void onWindowChanged(@NotNull String name, @Nullable JSONObject data);
}
