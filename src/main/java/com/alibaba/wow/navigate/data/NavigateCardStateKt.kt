/*
 * Top-level constants for the navigate card's business id and app icon image.
 */
@file:JvmName("NavigateCardStateKt")

package com.alibaba.wow.navigate.data

const val NAVIGATE_CARD_BUSINESS_ID = 1
const val GAODE_APP_ICON = "https://gw.alicdn.com/imgextra/i4/O1CN01N1wz4a1mJMrZ0EWX9_!!6000000004933-2-tps-108-108.png"
