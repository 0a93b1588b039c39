package com.alibaba.wow.wowmaintab.xbone.view_holder.banner

/**
 * <p>
 *   banner data model
 */
data class BannerItem(val imageUrl: String, val text: String)
