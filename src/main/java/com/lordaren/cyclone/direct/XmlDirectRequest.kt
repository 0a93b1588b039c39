/*
 * Merges the common and content parameters into one XML body built by XmlParamPacker and posts it
 * through DirectRequest. It returns the response text, or null on a non-2xx status or an absent
 * body.
 */
package com.lordaren.cyclone.direct

import com.tencent.qqmusicplayerprocess.network.param.XmlParamPacker

class XmlDirectRequest {

    class ProtocolArgs(
        val common: Map<String, String>,
        val content: Map<String, String>,
        val custom: String? = null
    )

    @Throws(Exception::class)
    fun requestXml(
        args: DirectRequest.DrArgs,
        protocolArgs: ProtocolArgs
    ): String? {
        val content = HashMap<String, String>()
        /**
         * content is added after common, so a key present in both takes the content value.
         */
        content.putAll(protocolArgs.common)
        content.putAll(protocolArgs.content)
        val xml = XmlParamPacker.buildXml(protocolArgs.custom, content)
        val httpURLConnection = DirectRequest.openConnection(args)
        DirectRequest.writeBody(httpURLConnection, args, xml)
        /**
         * Reading responseCode sends the XML and waits for the status line.
         */
        val responseCode = httpURLConnection.responseCode
        if (!DirectRequest.isSuccessCode(responseCode)) {
            return null
        }
        return DirectRequest.readResponse(httpURLConnection, args) ?: return null
    }
}
