package com.alipay.glass.ui.impl.genie;

import com.alipay.api.GlassSceneData;

/**
 *
 * ft ui描述实体类
 *
 */
public class GenieUIModel {

    /**
     * ft 界面类型
     */
    public String pageType;

    /**
     * ft 支付信息
     */
    public GlassSceneData.GlassScene scene;

    /**
     * Payload for the page; its type is not fixed here.
     */
    public Object data;


}
