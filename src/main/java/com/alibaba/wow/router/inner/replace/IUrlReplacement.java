package com.alibaba.wow.router.inner.replace;

/**
 * 地址替换接口
 * 地址在跳转之前，进行地址替换
 */
public interface IUrlReplacement {

    /**
     * 这个替换对原始地址的执行动作逻辑
     */
    String replace(String url);

    /**
     * 是否需要替换
     */
    boolean matches(String url);

    /**
     * 替换类的优先级
     */
    int priority();

}
