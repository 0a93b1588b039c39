/*
 * Reads an asset file fully into a byte array by copying it through a 4096-byte buffer borrowed
 * from MemoryPool. The buffer is always handed back to the pool. getAssetsData turns open and read
 * failures into a null result instead of an exception.
 */
package com.alipay.zoloz.common.utils;

import android.content.res.Resources;

import com.alipay.zoloz.common.log.ComLog;
import com.alipay.zoloz.common.pool.MemoryPool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetsUtil {

    /**
     * Returns null when the asset can't be opened or read; the stream is closed in the finally
     * block either way.
     */
    public static byte[] getAssetsData(Resources resources, String fileName) {
        byte[] assetData = null;
        InputStream fis = null;
        try {
            fis = resources.getAssets().open(fileName);
            assetData = input2byte(fis);
        } catch (IOException e) {
            ComLog.e(e);
        } finally {
            FileUtils.close(fis);
        }

        return assetData;
    }

    public static byte[] input2byte(InputStream inStream) throws IOException {
        byte[] in2b = null;
        byte[] buff = null;
        ByteArrayOutputStream swapStream = null;
        try {
            swapStream = new ByteArrayOutputStream();
            buff = MemoryPool.obtainByteArray(4096);
            int rc = 0;
            // The loop ends as soon as read returns 0 or -1, so every byte before that point is
            // copied.
            while ((rc = inStream.read(buff, 0, buff.length)) > 0) {
                swapStream.write(buff, 0, rc);
            }

            in2b = swapStream.toByteArray();
            swapStream.close();
        } catch (OutOfMemoryError e) {
            ComLog.w(e);
            MemoryPool.free();
        } finally {
            // return the read buffer to the pool
            MemoryPool.recycleByteArray(buff);
        }

        return in2b;
    }
}
