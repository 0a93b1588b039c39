package com.taobao.android.abilitykit.ability.pop;

import android.content.res.Configuration;

import org.jetbrains.annotations.NotNull;

/**
 * Notified when the screen configuration changes; newConfig is never null.
 */
public interface IScreenChangeStrategy {

    /**
     * 屏幕旋转变化通知接口
     *
     * @param screenChange 屏幕的变化事件
     *
     * @param newConfig 屏幕旋转后的新的Configuration
     */
    void onScreenChanged(int screenChange,@NotNull Configuration newConfig);
}
