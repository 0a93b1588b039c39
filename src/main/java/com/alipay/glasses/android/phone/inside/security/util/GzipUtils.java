/*
 * Compresses a byte array into gzip format and expands gzip data back, entirely in memory. Both
 * methods copy through a 4096-byte buffer between byte-array streams and rethrow stream errors to
 * the caller. They close every stream in finally, logging close failures instead of throwing them.
 */
package com.alipay.glasses.android.phone.inside.security.util;

import com.alipay.watch.common.log.WatchLogUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipUtils {

    /**
     * 委托Gzip函数进行压缩
     */
    public static byte[] toGzip(byte[] sourceBytes) throws IOException {
        ByteArrayOutputStream baos = null;
        ByteArrayInputStream bais = null;
        GZIPOutputStream gzos = null;
        try {
            // A null array throws NullPointerException here, before any stream exists, so finally
            // has nothing to close.
            bais = new ByteArrayInputStream(sourceBytes);
            baos = new ByteArrayOutputStream();
            gzos = new GZIPOutputStream(baos);
            byte[] buff = new byte[4096];
            int len = 0;
            // Empty input skips the loop but still yields a gzip stream holding only a header and
            // trailer.
            while ((len = bais.read(buff)) != -1) {
                gzos.write(buff, 0, len);
            }
            // finish() flushes the remaining compressed data and the gzip trailer into baos;
            // calling toByteArray before it would return a truncated stream.
            gzos.finish();
            return baos.toByteArray();
        } catch (IOException e) {
            throw e;
        } finally {
            // Each close has its own try, so one failing close does not skip the others.
            try {
                if (bais != null) {
                    bais.close();
                }
            } catch (Throwable e) {
                WatchLogUtil.print("inside", e);
            }
            try {
                if (baos != null) {
                    baos.close();
                }
            } catch (Throwable e) {
                WatchLogUtil.print("inside", e);
            }
            try {
                if (gzos != null) {
                    gzos.close();
                }
            } catch (Throwable e) {
                WatchLogUtil.print("inside", e);
            }
        }
    }

    /**
     * 委托Gzip函数进行解压缩
     */
    public static byte[] unGZip(byte[] sourceBytes) throws IOException {
        GZIPInputStream gzipInputStream = null;
        ByteArrayOutputStream infOut = null;
        ByteArrayInputStream bis = null;
        try {
            bis = new ByteArrayInputStream(sourceBytes);
            // The constructor reads the gzip header at once, so input without the gzip magic bytes
            // throws a ZipException here.
            gzipInputStream = new GZIPInputStream(bis);
            byte[] buf = new byte[4096];
            int num = -1;
            infOut = new ByteArrayOutputStream();
            // Reads until the end of the compressed stream; truncated data throws an EOFException
            // inside the loop.
            while ((num = gzipInputStream.read(buf, 0, buf.length)) != -1) {
                infOut.write(buf, 0, num);
            }
            byte[] decompressedLog = infOut.toByteArray();
            infOut.flush();
            return decompressedLog;
        } catch (IOException e) {
            throw e;
        } finally {
            try {
                if (infOut != null) {
                    infOut.close();
                }
            } catch (Throwable e) {
                WatchLogUtil.print("inside", e);
            }
            try {
                if (gzipInputStream != null) {

                    gzipInputStream.close();
                }
            } catch (Throwable e) {
                WatchLogUtil.print("inside", e);
            }
            try {
                if (bis != null) {
                    bis.close();
                }
            } catch (Throwable e) {
                WatchLogUtil.print("inside", e);
            }
        }
    }

}
