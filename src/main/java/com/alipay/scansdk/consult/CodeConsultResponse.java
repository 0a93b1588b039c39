package com.alipay.scansdk.consult;

import android.text.TextUtils;

/** The consult service's answer as sent, with the cache rules it hands out. */
public class CodeConsultResponse {
    public boolean success;
    public int resultCode;
    public String alipayRouteScheme;
    /** Regular expression of codes the client may answer itself. */
    public String cache;
    public long cacheExpireTime;

    public static CodeConsultResult createCodeConsultResult(CodeConsultResponse response) {
        CodeConsultResult.ConsultStatus status = response.success && !TextUtils.isEmpty(response.alipayRouteScheme)
                ? CodeConsultResult.ConsultStatus.ALIPAY_SUPPORT : CodeConsultResult.ConsultStatus.ALIPAY_NOT_SUPPORT;
        return new CodeConsultResult(response.alipayRouteScheme, status, response.resultCode);
    }
}
