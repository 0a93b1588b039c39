/*
 * Holds one user setting record that has a string type and an optional POI; every field is
 * nullable and defaults to null.
 */
package com.alibaba.wow.navigate.model

data class UsualInfoModel(
    val userId: String? = null,
    val id: String? = null,
    val type: String? = null,
    val settingName: String? = null,
    val alias: String? = null,
    val poi: PoiModel? = null,
    val newEnergy: Boolean? = null
)
