/*
 * Base ARouter provider for services. The default init is empty, so overriding it is optional.
 */
package com.alibaba.wow.oneservice.protocol;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 基础服务接口
 */
public interface OneServiceProtocol extends IProvider {

    @Override
    default void init(Context context) {

    }
}
