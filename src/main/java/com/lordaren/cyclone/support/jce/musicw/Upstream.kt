package com.lordaren.cyclone.support.jce.musicw

import com.qq.taf.jce.JceInputStream
import com.qq.taf.jce.JceOutputStream
import com.qq.taf.jce.JceStruct

/**
 * One module request inside a musicw packet: the service and method it calls and its encoded
 * parameter struct.
 */
class Upstream : JceStruct() {
    @JvmField
    var service: String = ""

    @JvmField
    var method: String = ""

    @JvmField
    var param: ByteArray = ByteArray(0)

    override fun writeTo(os: JceOutputStream) {
        os.write(service, 0)
        os.write(method, 1)
        os.write(param, 2)
    }

    override fun readFrom(input: JceInputStream) {
        service = input.readString(0, false) ?: ""
        method = input.readString(1, false) ?: ""
        param = input.read(param, 2, false) ?: ByteArray(0)
    }
}
