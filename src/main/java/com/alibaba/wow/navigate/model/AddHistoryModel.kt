package com.alibaba.wow.navigate.model

/**
 * 插入导航历史对象
 */
data class AddHistoryModel(
    val userId: String? = null,
    val uuid: String? = null,
    val type: String? = null,
    val name: String? = null,
    val poi: PoiModel? = null,
    val destination: String? = null,
    val origin: String? = null,
    val allLength: Int? = null,
    val allTime: Int? = null,
    val extendInfo: HistoryExtentModel? = null,
) : BaseRequestModel()
