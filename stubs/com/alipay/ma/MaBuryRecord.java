// Stand-in for the MA code SDK (com.alipay.ma: native code decoder/generator), not served by any registry; decoding and generating are handed on to zxing.
package com.alipay.ma;

import java.util.Map;

/** Where the decoder reports its tracking records. */
public class MaBuryRecord {
    public interface EngineBuryRecord {
        void recodeDecodeFailedMaInfo(String maType);

        void recordRecognizedPerformance(Object performance);

        void recordBigPixelsImageScan(double width, double height);

        void reportEightSecondsNotRecognize(long errorCode, String errorMsg);

        void reportUnusualScanCase(int code, String msg);

        void reportSoLoadResult(int code, String source, long duration);

        void recordScanDecodeTrack(String seed, String ucId, Map params);
    }

    private static volatile EngineBuryRecord sRecord;

    public static void registerEngineBuryRecord(EngineBuryRecord record) {
        sRecord = record;
    }

    public static void unRegisterEngineBuryRecord() {
        sRecord = null;
    }

    /** The registered record, or null. */
    public static EngineBuryRecord getEngineBuryRecord() {
        return sRecord;
    }
}
