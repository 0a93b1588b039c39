/*
 * Enum of three parameter kinds, each explained by its constant's comment.
 */
package com.alibaba.wow.network.mtop.api;

public enum ParamType {

    /**
     * 参数为简单参数，直接插入，无嵌套结构
     */
    PARAMS,

    /**
     * 参数为Map，无嵌套结构，直接全部插入
     */
    MAP,

    /**
     * 无参数，无需插入
     */
    NONE

}
