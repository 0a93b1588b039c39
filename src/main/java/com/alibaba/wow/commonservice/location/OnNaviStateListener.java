package com.alibaba.wow.commonservice.location;

/**
 * 实现组件：位置模块
 *
 * @description: NaviModuleState:
 * <br/> 0 表示进入模块
 * <br/> 1 表示正在使用导航功能
 * <br/> 2 表示正在使用打车功能
 * <br/> 3 离开模块
 */
public interface OnNaviStateListener {

    /*
     * 0 表示进入模块
     * 1 表示正在使用导航功能
     * 2 表示正在使用打车功能
     * 3 表示离开模块
     */
    void onStateChanged(NaviModuleState state);
}
