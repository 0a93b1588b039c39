/*
 * Packs module requests into one MusicwReq JCE packet, and turns such a packet back into JSON for
 * inspection. encodeRequest copies the common parameters into comm and wraps each JceStruct
 * request in an Upstream under its module key. decodeSource reverses this, using the request
 * classes from the same ModuleRequestArgs as decode targets, so both methods need the same keys.
 */
package com.lordaren.cyclone.support.jce.converter

import com.google.gson.annotations.SerializedName
import com.qq.taf.jce.JceInputStream
import com.qq.taf.jce.JceStruct
import com.tencent.qqmusiccommon.cgi.converter.base.MRequestConverter
import com.tencent.qqmusiccommon.cgi.request.ModuleRequestArgs
import com.tencent.qqmusiccommon.util.parser.GsonHelper
import com.lordaren.cyclone.support.jce.musicw.Upstream
import com.lordaren.cyclone.support.jce.tools.WupTool

class JceRequestConverter : MRequestConverter {
    override fun encodeRequest(moduleRequestArgs: ModuleRequestArgs, commonParams: Map<String, String>): ByteArray {
        // 构造Comm
        val data = com.lordaren.cyclone.support.jce.musicw.MusicwReq()
        data.comm = HashMap()
        commonParams.forEach { data.comm[it.key] = it.value }

        val upStream = HashMap<String, Upstream>()
        moduleRequestArgs.map().forEach map@{
            val request = it.value
            // Requests that are not JceStruct are skipped and never reach the packet.
            val param = request.request as? JceStruct ?: return@map
            upStream[it.key] = Upstream().apply {
                service = request.module
                method = request.method
                // param holds the struct's own JCE bytes, nested inside the outer packet.
                this.param = WupTool.encode(param)
            }
        }
        data.upstreams = upStream
        return data.toByteArray()
    }

    override fun decodeSource(moduleRequestArgs: ModuleRequestArgs, source: ByteArray): String? {
        val data = com.lordaren.cyclone.support.jce.musicw.MusicwReq()
        val inputStream = JceInputStream(source)
        data.readFrom(inputStream)
        val comm = data.comm
        // 解析请求包里的Upstream参数
        val downStream = HashMap<String, JceStruct?>()
        moduleRequestArgs.map().forEach {
            val request = it.value
            // The runtime class of the original request object is the decode target; entries with
            // a null request are left out of the output.
            val listType = request.request?.javaClass as? Class<JceStruct> ?: return@forEach
            val rsp = data.upstreams[it.key]?.param
            downStream[it.key] = WupTool.decode(listType, rsp)
        }
        // The JSON holds the common parameters plus each decoded struct under its module key.
        return GsonHelper.toJson(JceRequestDataClass(comm, downStream))
    }

    data class JceRequestDataClass(
            @SerializedName("comm")
            var comm: Map<String, String>? = null, // 公共参数
            @SerializedName("upStream")
            var upStream: HashMap<String, JceStruct?>? = null, // UpStream
    )
}
