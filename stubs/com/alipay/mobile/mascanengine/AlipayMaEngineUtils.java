// Stand-in for the mPaaS scan SDK MA engine (com.alipay.mobile.mascanengine: native code decoder), not served by any registry; decoding is handed on to zxing.
package com.alipay.mobile.mascanengine;

import com.alipay.ma.MaLogger;

/** Helpers of the MA engine. */
public class AlipayMaEngineUtils {
    /** The wallet's scan log is not here: the line goes to the engine log. */
    public static void recordScanLogToWallet(String log, String tag) {
        MaLogger.i(tag, log);
    }
}
