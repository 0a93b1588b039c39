/*
 * Joins a ReportApi and a ReportApiInner into one object, delegating each interface's calls to the
 * matching instance.
 */
package com.tencent.qqmusic.openapisdk.business_common.report

import com.tencent.qqmusic.openapisdk.core.report.ReportApi

class ReportModuleApi(
    private val api: ReportApi,
    private val apiInner: ReportApiInner
) : ReportApi by api, ReportApiInner by apiInner
