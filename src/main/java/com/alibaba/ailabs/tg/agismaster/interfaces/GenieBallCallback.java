package com.alibaba.ailabs.tg.agismaster.interfaces;

/**
 * @brief   小精灵按钮状态的回调
 */
public interface GenieBallCallback {
    /**
     * @brief 小精灵按钮展示回调函数
     */
    void onShow();

    /**
     * @brief 小精灵按钮隐藏回调函数
     */
    void onHide();

    /**
     * @brief 小精灵退出回调函数
     */
    void onDismiss();
}
