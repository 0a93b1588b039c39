// Stand-in for the mPaaS scan SDK MA engine (com.alipay.mobile.mascanengine: native code decoder), not served by any registry; decoding is handed on to zxing.
package com.alipay.mobile.mascanengine;

/** Kinds of codes the MA engine reports. */
public enum MaScanType {
    PRODUCT, EXPRESS, MEDICINE, QR, TB_ANTI_FAKE, TB_4G, DM, PDF417, HM_CODE, GEN3, ARCODE, NO_MA
}
