/*
 * Provider contract for the location module. It covers one-shot location requests, either plainly
 * or while asking for location permission, and register and unregister pairs for navigation-state
 * and taxi-info listeners. It also opens the vehicle's screen for a given activity type and checks
 * map authorization. The TYPE constants give the codes used for the openAction type argument and
 * for describing the current module activity.
 */
package com.alibaba.wow.commonservice.location;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 实现组件：位置模块
 */
public interface NavigateService extends IProvider {

    // 没有导航
    int TYPE_DEFAULT = 0;
    // 导航中
    int TYPE_NAVI = 1;
    // 打车中
    int TYPE_TAXI = 2;
    // 其他状态
    int TYPE_OTHER = 3;


    /**
     * 获取单次位置定位
     */
    void getLocation(@NonNull OnLocationChangedListener liscener);

    /**
     * 获取单次位置定位
     * <p> 申请位置权限
     */
    void getLocationWithLocationPermission(@NonNull OnLocationChangedListener liscener);

    /**
     * 注册车机端位置订阅
     */
    void registerNaviState(@NonNull OnNaviStateListener naviStateListener);

    /**
     * 解除车机端位置订阅
     */
    void unregisterNaviState(@NonNull OnNaviStateListener naviStateListener);

    /**
     * 注册车机端位置消息
     */
    void registerTaxiState(@NonNull OnTaxiInfoListener taxiInfoListener);

    /**
     * 解除车机端位置消息
     */
    void unregisterTaxiState(@NonNull OnTaxiInfoListener taxiInfoListener);


    /**
     * 调用车机的拉起界面方法
     *
     * @param context 上下文
     * @param type    类型
     *                0 表示默认不用导航
     *                1 表示正在使用导航功能
     *                2 表示正在使用打车功能
     */
    void openAction(Context context, int type);

    /**
     * 检验授权
     */
    void startAMapAuth(@NonNull AMapAuthCallback callback);

    /**
     * 检查授权
     */
    boolean isAMapAuth();

    /**
     * Returns the module state as the same holder type that is delivered to navigation-state
     * listeners.
     */
    NaviModuleState getNaviState();

}
