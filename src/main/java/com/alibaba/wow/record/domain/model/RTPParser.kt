package com.alibaba.wow.record.domain.model

import com.taobao.tao.log.TLog

private const val TAG = "AIRecord"

/**
 * 剥离 RTP 协议头部
 *
 * 此函数移除前 6 字节，返回实际的音频数据
 *
 * @param pduData 原始 PDU 数据
 * @return 剥离后的实际数据，如果输入无效则返回 null
 */
fun stripHeader(pduData: ByteArray?): ByteArray? {
    // Fewer than 6 bytes gives null; exactly 6 gives an empty array, and 10 bytes give 4.
    if (pduData == null || pduData.size < 6) {
        TLog.logw(TAG, "RTPParser", "Invalid pduData: null or size < 6")
        return null
    }
    return pduData.copyOfRange(6, pduData.size)
}
