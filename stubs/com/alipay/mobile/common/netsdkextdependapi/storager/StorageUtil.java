// Stand-in for the mPaaS network SDK (com.alipay.mobile.common), not served by any registry.
package com.alipay.mobile.common.netsdkextdependapi.storager;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

/** Storage helpers of the network SDK. */
public class StorageUtil {
    /** Gzips len bytes of data from off; null when that fails. */
    public static byte[] gzipDataByBytes(byte[] data, int off, int len) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
                gzip.write(data, off, len);
            }
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }
}
