/*
 * JCE struct for one module's answer, writing code, msg, popup and data at tags 0 to 3 and reading
 * the same tags back. Every read is optional.
 */
package com.lordaren.cyclone.support.jce.musicw

import com.qq.taf.jce.JceInputStream
import com.qq.taf.jce.JceOutputStream
import com.qq.taf.jce.JceStruct

/**
 * One module's answer inside a musicw response: its code, message, popup text and encoded data.
 */
class Downstream : JceStruct() {
    @JvmField
    var code: Int = 0

    @JvmField
    var msg: String = ""

    @JvmField
    var popup: String = ""

    @JvmField
    var data: ByteArray = ByteArray(0)

    override fun writeTo(os: JceOutputStream) {
        os.write(code, 0)
        os.write(msg, 1)
        os.write(popup, 2)
        os.write(data, 3)
    }

    override fun readFrom(input: JceInputStream) {
        // A missing code keeps the current value, 0 for a fresh struct.
        code = input.read(code, 0, false)
        // A missing string or byte field becomes empty rather than null, so these fields stay
        // non-null after readFrom.
        msg = input.readString(1, false) ?: ""
        popup = input.readString(2, false) ?: ""
        data = input.read(data, 3, false) ?: ByteArray(0)
    }
}
