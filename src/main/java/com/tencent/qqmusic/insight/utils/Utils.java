/*
 * Static helpers that delete a single file and gzip-compress or decompress whole byte arrays in
 * memory. gzip and gunzip pass exceptions on to the caller. zipData and unzipData catch them, log
 * through MLog and return null, and they also return null for a null argument. A null result
 * therefore does not show which of these cases happened.
 */
package com.tencent.qqmusic.insight.utils;

import com.tencent.qqmusic.innovation.common.logging.MLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class Utils {

  private static final String TAG = "Utils";

  /**仅删除文件*/
  public static void deleteFile(String fileName){
    if(fileName == null){
      return;
    }
    try{
      File file = new File(fileName);
      // Returns silently for directories and for missing or non-writable files; the delete result
      // is ignored and any Throwable is swallowed, so the caller gets no failure signal.
      if (!file.isFile() || !file.exists() || !file.canWrite()) {
        return;
      }
      file.delete();
    }catch(Throwable ignored){}
  }

  /** 解压数据
   * @param data 传入的需要解压的数据
   * @return byte[] 返回的解压完成的数据
   * @throws Exception 抛出异常信息
   */
  public static byte[] gunzip(byte[] data) throws Exception {
    ByteArrayInputStream bis = new ByteArrayInputStream(data);
    GZIPInputStream zis = new GZIPInputStream(bis);
    byte[] buf = new byte[1024];
    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
    int num;
    // read returns -1 at the end of the stream; each pass copies up to 1024 decompressed bytes.
    while ((num = zis.read(buf, 0, buf.length)) != -1) {
      byteArrayOutputStream.write(buf, 0, num);
    }
    byte[] result = byteArrayOutputStream.toByteArray();
    byteArrayOutputStream.flush();
    byteArrayOutputStream.close();
    zis.close();
    bis.close();
    return result;
  }


  /** 解压数据，失败时返回 null
   * @param data 传入的需要解压的数据
   * @return byte[] 返回的解压完成的数据
   */
  public static byte[] unzipData(byte[] data) {
    if (data == null) {
      return data;
    }

    MLog.debug(TAG, "[unzipData] Unzip " + data.length);
    try {
      return gunzip(data);
    } catch (Throwable err) {
      MLog.errorThrowable(TAG, "[zipData] err=", err);
    }
    return null;
  }

  /** 压缩数据
   * @param data 传入的需要压缩的数据
   * @return byte[] 返回的压缩完数据
   * @throws Exception 抛出异常信息
   */
  public static byte[] gzip(byte[] data) throws Exception {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    GZIPOutputStream zos;
    zos = new GZIPOutputStream(bos);
    zos.write(data);
    zos.finish();
    zos.close();
    // bos is read only after finish and close have flushed the deflater and written the gzip
    // trailer; reading it earlier would give incomplete data.
    byte[] result = bos.toByteArray();
    bos.close();
    return result;

  }

  /** 压缩数据，失败时返回 null
   * @param data 传入的需要压缩的数据
   * @return byte[] 返回的压缩完数据
   */
  public static byte[] zipData(byte[] data) {
    if (data == null) {
      return data;
    }

    MLog.debug(TAG, "[zipData] Zip " + data.length);
    try {
      return gzip(data);
    } catch (Throwable err) {
      MLog.errorThrowable(TAG, "[zipData] err=", err);
    }
    return null;
  }
}
