/*
 * Holds the protocol list for a business type; adding an entry returns a new copy and leaves the
 * original unchanged.
 */
package com.alibaba.wow.login.protocol

import androidx.annotation.Keep

@Keep
data class ProtocolConfig(
    val contractBizzTypeId: String,
    val bizzType: String,
    val contractDataList: List<ProtocolBean>?
) {
    fun addContractData(protocolBean: ProtocolBean): ProtocolConfig {
        // A null list starts out empty, so the first add yields a one-item list.
        val list = contractDataList?.toMutableList() ?: ArrayList<ProtocolBean>()
        list.add(protocolBean)
        return copy(contractDataList = list)
    }
}
