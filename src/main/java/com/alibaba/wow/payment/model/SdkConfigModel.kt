package com.alibaba.wow.payment.model

/**
 * Only uuid may be null. brandModel and screenType are always required.
 */
data class SdkConfigModel(
    val brandModel: String,
    val screenType: String,
    val uuid: String?
)
