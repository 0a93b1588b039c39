package com.alipay.scansdk.consult;

/** What the consult service says of a code: the Alipay scheme that opens it, if any. */
public class CodeConsultResult {
    public enum ConsultStatus {
        ALIPAY_SUPPORT, ALIPAY_NOT_SUPPORT, ALIPAY_RPC_ERROR
    }

    public final String alipayScheme;
    public final ConsultStatus status;
    public final int resultCode;

    public CodeConsultResult(String alipayScheme, ConsultStatus status, int resultCode) {
        this.alipayScheme = alipayScheme;
        this.status = status;
        this.resultCode = resultCode;
    }

    @Override
    public String toString() {
        return "CodeConsultResult{alipayScheme=" + alipayScheme + ", status=" + status + ", resultCode=" + resultCode + "}";
    }
}
