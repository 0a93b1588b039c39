/*
 * Response envelope parsed from the credential endpoint; data holds the credentials.
 */
package com.alibaba.wow.transport.demo

data class DemoModel(
    var code: String? = null,
    var message: String? = null,
    var data: StsInfo? = null,
)
