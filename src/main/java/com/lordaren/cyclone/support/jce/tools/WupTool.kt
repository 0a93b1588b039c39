package com.lordaren.cyclone.support.jce.tools

import com.qq.taf.jce.JceInputStream
import com.qq.taf.jce.JceStruct
import com.lordaren.cyclone.CycloneLog

/**
 * Encodes JCE structs to bytes and decodes bytes into a new struct of a given class.
 */
object WupTool {
    private const val TAG = "WupTool"

    @JvmStatic
    fun encode(struct: JceStruct): ByteArray = struct.toByteArray("UTF-8")

    /**
     * Returns null for null or empty data, or when the class cannot be made or the bytes do not
     * decode.
     */
    @JvmStatic
    fun <T : JceStruct> decode(clazz: Class<T>, data: ByteArray?): T? {
        if (data == null || data.isEmpty()) return null
        return try {
            val item = clazz.newInstance()
            val input = JceInputStream(data)
            input.setServerEncoding("UTF-8")
            item.readFrom(input)
            item
        } catch (e: Exception) {
            CycloneLog.converter.error(TAG, "[decode] ${clazz.name}", e)
            null
        }
    }
}
