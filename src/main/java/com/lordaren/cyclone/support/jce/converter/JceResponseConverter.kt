/*
 * Turns a MusicwRsp packet into a ModuleResp. It first copies the top-level code, timestamp,
 * message and popup. Then, for each downstream entry, it builds an item response that uses the
 * converter from the request arguments. The item keeps the raw data and, when the matching request
 * item names a response class, also the struct decoded from that data.
 */
package com.lordaren.cyclone.support.jce.converter

import com.qq.taf.jce.JceStruct
import com.tencent.qqmusiccommon.cgi.converter.base.MResponseConverter
import com.tencent.qqmusiccommon.cgi.request.ModuleRequestArgs
import com.tencent.qqmusiccommon.cgi.request.ModuleRequestItem
import com.tencent.qqmusiccommon.cgi.response.ModuleResp
import com.lordaren.cyclone.support.jce.musicw.MusicwRsp
import com.lordaren.cyclone.support.jce.tools.WupTool

class JceResponseConverter : MResponseConverter {

    override fun decodeResponse(byteData: ByteArray, requestArgs: ModuleRequestArgs): ModuleResp? {
        // A packet that cannot be decoded yields null rather than an empty response.
        val musicwRepData = WupTool.decode(MusicwRsp::class.java, byteData) ?: return null
        val commonRsp = ModuleResp.generate()
        commonRsp.code = musicwRepData.code
        commonRsp.timestamp = musicwRepData.ts
        commonRsp.msg = musicwRepData.msg
        commonRsp.popup = musicwRepData.popup
        // With no downstreams, the caller gets only the top-level fields.
        val downStream = musicwRepData.downstreams ?: return commonRsp
        downStream.forEach {
            // Null entries are dropped and get no item response.
            val down = it.value ?: return@forEach
            val itemResp = ModuleResp.ModuleItemResp.generate(requestArgs.converter().respItemParcelable)
                .setItemConverter(requestArgs.converter().respItemConverter)
                .apply {
                code = down.code
                msg = down.msg
                popup = down.popup
                setData(down.data)
                // 解析data
                val requestItem = requestArgs.map()[it.key] as? ModuleRequestItem
                // If no request item matches the key or it has no respClass, the item keeps only
                // its raw data.
                requestItem?.respClass.let {data->
                    (data as? Class<JceStruct>)?.apply {
                        setParsedData(WupTool.decode(this, down.data))
                    }
                }
            }
            commonRsp.put(it.key, itemResp)
        }
        return commonRsp
    }
}
