/*
 * Protocol update details plus an upgrade summary; every field may be null.
 */
package com.alibaba.wow.login.protocol

data class UpdateProtocolBean(
    val bizzType: String?,
    val upgradeSummary: String?,
    val protocolId: String?,
    val protocolName: String?,
    val protocolVersion: String?,
    val protocolURL: String?
)
