/*
 * Protocol name strings, "jce" and "json", for identifying converters.
 */
package com.tencent.qqmusiccommon.cgi.converter

object ConverterProtocol {
    const val jceProtocol = "jce"
    const val jsonProtocol = "json"
}
