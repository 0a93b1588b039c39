/*
 * Builds the request URL from a Cgi and host type, defaulting to CgiUtil.buildCgiUrl.
 */
package com.lordaren.cyclone.builder.controller

import com.tencent.qqmusiccommon.appconfig.Cgi
import com.tencent.qqmusiccommon.appconfig.CgiUtil

interface UrlConvertController {


    /**
     * 对http和https进行处理，或者处理部分服务的url
     */
    fun convertUrl(cgi: Cgi, hostType: Int): String? {
        return CgiUtil.buildCgiUrl(cgi, hostType)
    }
}
