package com.alibaba.wow.router.inner.pretreat;

import com.alibaba.android.arouter.facade.Postcard;

/**
 * Postcard 预处理接口
 * 在跳转之前对 Postcard 进行预处理，跳转行为拦截
 */
public interface IPostcardPretreatment {

    /**
     * 预处理 postcard
     */
    Postcard pretreat(Postcard postcard);

    /**
     * 是否需要预处理
     */
    boolean matches(Postcard postcard);

    /**
     * 预处理类的优先级
     */
    int priority();

}
