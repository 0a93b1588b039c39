/*
 * Record of one history entry with every field nullable and defaulting to null, so partial
 * payloads still construct.
 */
package com.alibaba.wow.navigate.model

data class HistoryModel(
    val id: String? = null,
    val userId: String? = null,
    val type: String? = null,
    val gmtCreate: String? = null,
    val gmtModified: String? = null,
    val name: String? = null,
    val poi: PoiModel? = null,
    val extent: HistoryExtentModel? = null,
    val origin: String? = null,
    val destination: String? = null,
    val allLength: Int? = null,
    val allTime: Int? = null
) {

    /**
     * True only for a non-null poi whose tag equals "RegularSearch" exactly; a null poi or tag
     * gives false.
     */
    fun isOftenSearch(): Boolean {
        return poi?.tag == "RegularSearch"
    }
}
