/*
 * Request body whose fields are all nullable and default to null; it is turned into a map through
 * BaseRequestModel.convertToMap.
 */
package com.alibaba.wow.navigate.model

data class AddUsualInfoModel(
    val userId: String? = null,
    val id: String? = null,
    val type: String? = null,
    val settingName: String? = null,
    val alias: String? = null,
    val poi: PoiModel? = null,
    val newEnergy: Boolean? = null,
) : BaseRequestModel()
