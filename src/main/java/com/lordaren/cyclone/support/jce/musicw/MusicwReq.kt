/*
 * JCE struct for a request packet: comm at tag 0 and upstreams at tag 1, both string-keyed maps,
 * read back from the same tags.
 */
package com.lordaren.cyclone.support.jce.musicw

import com.qq.taf.jce.JceInputStream
import com.qq.taf.jce.JceOutputStream
import com.qq.taf.jce.JceStruct

/**
 * A musicw request packet: the common parameters and the module requests by key.
 */
class MusicwReq : JceStruct() {
    @JvmField
    var comm: MutableMap<String, String> = HashMap()

    @JvmField
    var upstreams: MutableMap<String, Upstream> = HashMap()

    override fun writeTo(os: JceOutputStream) {
        os.write(comm, 0)
        os.write(upstreams, 1)
    }

    override fun readFrom(input: JceInputStream) {
        // The sample map's one entry only gives readMap the key and value types; a missing field
        // falls back to a new empty HashMap.
        comm = input.readMap(mapOf("" to ""), 0, false) ?: HashMap()
        upstreams = input.readMap(mapOf("" to Upstream()), 1, false) ?: HashMap()
    }
}
