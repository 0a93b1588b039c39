/*
 * Builds a navigation environment by copying every listed field from an existing one. Only
 * references are copied, so objects such as the navigator and its view stay shared with the source
 * environment.
 */
package com.alibaba.wow.navigate.agent.config;

import com.amap.llm.agent.api.AMapNaviEnv;

public class CurrentAMapNaviEnv extends AMapNaviEnv {

    /**
     * 当前环境，从{@link AMapNaviEnv}拷贝数据
     */
    public CurrentAMapNaviEnv(AMapNaviEnv env) {
        this.homeLocation = env.homeLocation;
        this.workLocation = env.workLocation;
        this.amapNavi = env.amapNavi;
        this.amapNaviView = env.amapNaviView;
        this.transportType = env.transportType;
        this.amapCarInfo = env.amapCarInfo;
        this.avoidCongestion = env.avoidCongestion;
        this.avoidHighway = env.avoidHighway;
        this.avoidCost = env.avoidCost;
        this.prioritiseHighway = env.prioritiseHighway;
    }

}
