/*
 * Exposes the state of the home Activity to other modules: callers can poll its lifecycle stage
 * and current tab, or register listeners for lifecycle changes and tab switches, each with a
 * matching remove call.
 */
package com.alibaba.wow.commonservice;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 首页对象说明：<br>
 * 首页指承载核心功能开发和入口的Activity
 */
public interface HomeStatusService extends IProvider {
    enum HomeStatus {
        CREATE,
        RESUME,
        PAUSE,
        STOP,
        DESTROY
    }

    enum HomeTab {
        HOME,
        ALBUM,
        CHAT,
        MINE
    }

    /**
     * Every method has an empty default body, so an implementer overrides only the lifecycle
     * stages it cares about.
     */
    interface HomeStatusListener {
        default void onHomeCreate(Activity activity) {
        }

        default void onHomeResume(Activity activity) {
        }

        default void onHomePause(Activity activity) {
        }

        default void onHomeStop(Activity activity) {
        }

        default void onHomeDestroy(Activity activity) {
        }
    }

    /**
     * 获取首页当前状态
     */
    HomeStatus getHomeStatus();

    /**
     * 添加首页生命周期监听器
     */
    void addHomeStatusListener(HomeStatusListener listener);

    /**
     * Counterpart of addHomeStatusListener; pass the same instance that was added.
     */
    void removeHomeStatusListener(HomeStatusListener listener);

    /**
     * 获取首页当前处于哪个tab
     */
    HomeTab getCurrentTab();

    interface HomeTabListener {
        void onTabChanged(HomeTab tab);
    }

    /**
     * 添加首页 Tab 切换监听
     */
    void addHomeTabListener(HomeTabListener listener);

    /**
     * 移除首页 Tab 切换监听
     */
    void removeHomeTabListener(HomeTabListener listener);
}
