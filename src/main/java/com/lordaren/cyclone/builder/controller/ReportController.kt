/*
 * Reporting hooks for three kinds of traffic (module batch requests, CGI requests and other
 * requests), each taking the finished CommonResponse. Matching build methods produce the report
 * text. Every default does nothing or returns an empty string, so implementers override only the
 * kinds they report.
 */
package com.lordaren.cyclone.builder.controller

import com.tencent.qqmusiccommon.cgi.request.ModuleRequestItem
import com.tencent.qqmusiccommon.cgi.response.ModuleResp
import com.tencent.qqmusicplayerprocess.network.CommonResponse
import com.tencent.qqmusicplayerprocess.network.base.Request
import com.tencent.qqmusicplayerprocess.network.business.CgiRequest
import com.tencent.qqmusicplayerprocess.network.business.ModuleCgiRequest

/**
 * 类描述: 报表构造处理器。
 */
interface ReportController {

    /**
     * 上报模块合批请求。
     */
    fun reportModule(
        moduleCgiRequest: ModuleCgiRequest,
        response: CommonResponse
    ) {}

    /**
     * 上报 CGI 请求。
     */
    fun reportCgi(
        cgiRequest: CgiRequest,
        response: CommonResponse
    ) {}

    /**
     * 上报非 CGI 请求。
     */
    fun reportRequest(
        request: Request,
        response: CommonResponse
    ) {}

    /**
     * 用于构造模块合批请求中单个项目上报所需要的数据。
     */
    fun buildModuleItemReport(
        request: ModuleCgiRequest,
        requestItem: ModuleRequestItem,
        itemResp: ModuleResp.ModuleItemResp?,
        response: CommonResponse
    ): String {
        // itemResp may be null, so an implementation has to build a report for an item that has no
        // response of its own.
        return ""
    }

    /**
     * 用于构造 CGI 上报所需要的数据。
     */
    fun buildCgiReport(
        cgiRequest: CgiRequest,
        response: CommonResponse
    ): String {
        return ""
    }

    /**
     * 用于构造请求上报所需要的数据。
     */
    fun buildRequestReport(
        request: Request,
        response: CommonResponse
    ): String {
        return ""
    }

}
