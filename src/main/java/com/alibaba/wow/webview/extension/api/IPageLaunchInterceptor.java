package com.alibaba.wow.webview.extension.api;

import com.taobao.themis.container.app.TMSAppContainerHelper;
import com.taobao.themis.container.app.TMSBaseActivity;

/**
 * 页面级拦截器接口
 */
public interface IPageLaunchInterceptor {

    /**
     * 拦截器优先级，值越大越优先执行
     *
     * @return 优先级
     */
    int priority();

    /**
     * 是否拦截此页面的启动
     *
     * @param activity 目标页面 Activity
     * @param url      目标页面 URL
     */
    default boolean interceptLaunch(TMSBaseActivity activity, String url) {
        // By default the launch is not intercepted.
        return false;
    }

    /**
     * 准备页面启动参数
     * 通过 {@code activity.getIntent().putExtra()} 注入参数
     *
     * @param activity 目标页面 Activity
     * @param url      目标页面 URL
     */
    default boolean onPrepareLaunch(TMSBaseActivity activity, String url) {
        // Defaults to false. ContainerRenderInterceptor returns true only when the network is
        // unusable.
        return false;
    }

    /**
     * 页面已 render
     *
     * @param activity 页面 Activity
     * @param url      页面 URL
     */
    default void onPageRendered(TMSBaseActivity activity, String url, TMSAppContainerHelper appContainerHelper) {
    }

    /**
     * 应用进入转场动画
     *
     * @param activity 目标页面 Activity
     * @param url      目标页面 URL
     */
    default void applyEnterTransition(TMSBaseActivity activity, String url) {
    }

    /**
     * 页面关闭
     */
    default void onPageClosed(TMSBaseActivity activity, String url) {
    }
}
