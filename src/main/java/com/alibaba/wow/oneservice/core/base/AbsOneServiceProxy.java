package com.alibaba.wow.oneservice.core.base;

import com.alibaba.wow.oneservice.core.service.OneService;

/**
 *
 * 提供给api service提供层的公共部分
 *
 */
public abstract class AbsOneServiceProxy implements OneService {

    /**
     * 获取OneServicePlugin实例
     * @param <T> 插件类型，需继承 BaseOneServicePlugin
     */
    public abstract <T extends BaseOneServicePlugin> T getPlugin();
}
