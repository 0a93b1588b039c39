package com.alibaba.wow.payment.model

/**
 * Only uuid may be null. brandModel and screenType are always required.
 */
data class SdkConfigModel(
    val brandModel: String,
    val screenType: String,
    val uuid: String?
) {
    /**
     * The values as the SDK init maps take them: strings, with a missing uuid sent as "".
     */
    val brandModelValue: String get() = brandModel
    val screenTypeValue: String get() = screenType
    val uuidValue: String get() = uuid ?: ""
}
