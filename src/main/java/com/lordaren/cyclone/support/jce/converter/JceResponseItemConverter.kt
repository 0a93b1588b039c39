/*
 * Builds a new instance of the requested JceStruct subclass from a byte array. It returns null for
 * input that is not bytes, for empty input, for a target that is not a JceStruct and for any
 * failed parse.
 */
package com.lordaren.cyclone.support.jce.converter

import com.qq.taf.jce.JceInputStream
import com.qq.taf.jce.JceStruct
import com.tencent.qqmusiccommon.cgi.converter.base.AnyItemConverter
import com.lordaren.cyclone.CycloneLog

class JceResponseItemConverter : AnyItemConverter {

    override fun <R> convert(data: Any, classOfR: Class<R>): R? {
        if (data !is ByteArray) {
            return null
        }
        if (data.isEmpty()) return null
        if (!JceStruct::class.java.isAssignableFrom(classOfR)) return null
        try {
            // Needs a public no-argument constructor; a failure here is caught below.
            val item = classOfR.newInstance()
            if (item !is JceStruct) return null
            val jis = JceInputStream(data)
            // Strings in the payload are decoded as UTF-8.
            jis.setServerEncoding("UTF-8")
            item.readFrom(jis)
            return item
        } catch (e: Exception) {
            // Parse errors are logged and turned into a null result.
            CycloneLog.converter.error(TAG, "[parse] err", e)
        }
        return null
    }

    companion object {
        private const val TAG = "JceResponseItemConverter"
    }
}
