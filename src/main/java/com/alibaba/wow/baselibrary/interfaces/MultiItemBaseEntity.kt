package com.alibaba.wow.baselibrary.interfaces

/**
 * 多类型适配器支持的实体对象
 */
interface MultiItemBaseEntity {

    /**
     * 获取该条目类型
     */
    fun getItemType(): Int
}
