package com.taobao.android.abilitykit.ability.pop;

/**
 * Pop的交互状态获取器
 */
public interface IGestureState {

    /**
     * 是否处于手势拖拽状态
     * */
    boolean isDragging();

    /**
     * 是否处于自动持续动画中
     * */
    boolean isAnimating();
}
