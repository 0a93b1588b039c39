package com.taobao.android.abilitykit.ability.pop;

import com.alibaba.fastjson.JSONObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Start and end notifications of a standard pop animation; only the start reports the animation
 * type.
 */
public interface IStdPopAnimateListener {
    /**
     * 动画开始事件
     *
     * @param animateType 动画的类型
     *
     * @param animateExtra 动画的附带的数据
     */
    public void onAnimateStart(@NotNull String animateType,@Nullable JSONObject animateExtra);

    /**
     * 动画结束事件
     *
     * @param animateExtra 动画的附带的数据
     */
    public void onAnimateEnd(@Nullable JSONObject animateExtra);
}
