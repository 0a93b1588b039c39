package com.lordaren.cyclone.support.jce.musicw

import com.qq.taf.jce.JceInputStream
import com.qq.taf.jce.JceOutputStream
import com.qq.taf.jce.JceStruct

/**
 * A musicw response packet: overall code, server time, message and popup, and each module's
 * answer by the key of its request.
 */
class MusicwRsp : JceStruct() {
    @JvmField
    var code: Int = 0

    @JvmField
    var ts: Long = 0

    @JvmField
    var msg: String = ""

    @JvmField
    var popup: String = ""

    @JvmField
    var downstreams: MutableMap<String, Downstream>? = null

    override fun writeTo(os: JceOutputStream) {
        os.write(code, 0)
        os.write(ts, 1)
        os.write(msg, 2)
        os.write(popup, 3)
        downstreams?.let { os.write(it, 4) }
    }

    override fun readFrom(input: JceInputStream) {
        code = input.read(code, 0, false)
        ts = input.read(ts, 1, false)
        msg = input.readString(2, false) ?: ""
        popup = input.readString(3, false) ?: ""
        downstreams = input.readMap(mapOf("" to Downstream()), 4, false)
    }
}
