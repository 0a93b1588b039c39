/*
 * Streams a source file to a destination path, either through the cipher entry points or by a
 * plain move or copy. encrypt and decrypt forward to payProcessor when one is installed, and
 * otherwise to the static PayProcessor routines. renameFileEncrypt calls encrypt chunk by chunk,
 * passing a running byte offset so that each chunk is ciphered according to its position in the
 * file. Whether the destination is ciphered depends only on FileConfig.isEncryptedQmcFile applied
 * to the destination name. getCryptoType and release keep no state.
 */
package com.tencent.mediaplayer.crypto;

import com.tencent.config.FileConfig;
import com.tencent.qqmusic.business.musicdownload.vipdownload.IPayProcessor;
import com.tencent.qqmusic.business.musicdownload.vipdownload.PayProcessor;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusiccommon.storage.QFile;
import com.tencent.qqmusiccommon.storage.Util4File;
import com.tencent.qqmusiccommon.util.FileUtils;
import com.tencent.qqmusicsdk.sdklog.SDKLog;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class MediaCrypto {
    private static final int BUFFER_SIZE = 8192;
    private static String TAG = "MediaCrypto";
    /**
     * This field is public and static, so any caller may swap the processor. decrypt and encrypt
     * copy it into a local first, so a concurrent reassignment cannot null it between the check
     * and the call.
     */
    public static IPayProcessor payProcessor;

    /**
     * Returns whatever the chosen processor returns. renameFileEncrypt treats a negative result
     * from encrypt as failure.
     */
    public static int decrypt(int offset, byte[] data, int length) {
        IPayProcessor processor = payProcessor;
        if (processor != null) {
            return processor.decrypt(offset, data, length);
        }
        // no processor installed: use the built-in one
        return PayProcessor.decrypt(offset, data, length);
    }

    public static int encrypt(int offset, byte[] data, int length) {
        IPayProcessor processor = payProcessor;
        if (processor != null) {
            return processor.encrypt(offset, data, length);
        }
        // no processor installed: use the built-in one
        return PayProcessor.encrypt(offset, data, length);
    }

    public int getCryptoType() {
        return 1;
    }

    /**
     * Shorthand for renameFileEncrypt that always asks for the source to be removed afterwards.
     */
    public static boolean renameFile(QFile scrFile, String desFile, boolean needEncrypt) {
        return renameFileEncrypt(scrFile, desFile, needEncrypt, true);
    }

    /**
     * Returns true only when the destination was produced. A null desFile or a missing source
     * gives false, and any exception caught by the outer try is logged and turned into false.
     */
    public static boolean renameFileEncrypt(QFile scrFile, String desFile, boolean needEncrypt, boolean deleteOriginalFile) {
        if (desFile != null) {
            QFile tempFile = new QFile(desFile);
            SDKLog.i(TAG, "renameFile scrFile: " + scrFile.getName() + ", desFile:" + desFile + ", needEncrypt:" + needEncrypt);
            try {
                QFile desParentFile = tempFile.getParentFile();
                if (desParentFile != null && !desParentFile.exists()) {
                    desParentFile.mkdirsWithFallback();
                }
                // The old destination is deleted before the source is checked, so a call whose
                // source is missing still removes an existing destination and then returns false.
                if (tempFile.exists()) {
                    tempFile.delete();
                }
                if (!scrFile.exists()) {
                    return false;
                }
                // The destination name alone decides ciphering. A name recognised as the encrypted
                // format forces needEncrypt on, and any other name forces it off, so the passed
                // flag only appears in the logs.
                if (FileConfig.isEncryptedQmcFile(desFile)) {
                    SDKLog.i(TAG, "renameFile needEncrypt:" + needEncrypt);
                    needEncrypt = true;
                } else if (needEncrypt) {
                    SDKLog.i(TAG, "renameFile needEncrypt 2 false");
                    needEncrypt = false;
                }
                if (needEncrypt) {
                    byte[] buffer = new byte[8192];
                    FileOutputStream fileOutputStream = null;
                    BufferedInputStream bufferedInputStream = null;
                    try {
                        fileOutputStream = new FileOutputStream(desFile);
                        bufferedInputStream = new BufferedInputStream(new FileInputStream(scrFile.getFile()));
                        // Holds the absolute byte position of the current chunk. For example,
                        // after reads of 8192 and then 500 bytes, the next chunk is ciphered with
                        // offset 8692.
                        int offset = 0;
                        while (true) {
                            int read = bufferedInputStream.read(buffer);
                            // BufferedInputStream.read returns -1 at end of stream and blocks
                            // until at least one byte is available for a non-empty buffer, so this
                            // test ends the loop at end of file.
                            if (read <= 0) {
                                break;
                            } else if (encrypt(offset, buffer, read) < 0) {
                                SDKLog.e(TAG, "cryptor encrypt false");
                                Util4File.safeClose(bufferedInputStream);
                                Util4File.safeClose(fileOutputStream);
                                return false;
                            } else {
                                fileOutputStream.write(buffer, 0, read);
                                offset += read;
                            }
                        }
                        fileOutputStream.flush();
                        Util4File.safeClose(bufferedInputStream);
                        Util4File.safeClose(fileOutputStream);
                    } catch (Exception e) {
                        try {
                            MethodCallLogger.logException(e, "com/tencent/mediaplayer/crypto/MediaCrypto", "renameFile");
                            MethodCallLogger.logException(e, "com/tencent/mediaplayer/crypto/MediaCrypto", "renameFile");
                            SDKLog.error(TAG, e);
                        } catch (Throwable th) {
                            Util4File.safeClose(bufferedInputStream);
                            Util4File.safeClose(fileOutputStream);
                            throw th;
                        }
                        Util4File.safeClose(bufferedInputStream);
                        Util4File.safeClose(fileOutputStream);
                        return false;
                    } catch (Throwable th) {
                        Util4File.safeClose(bufferedInputStream);
                        Util4File.safeClose(fileOutputStream);
                        throw th;
                    }
                    // The source is removed only after every chunk has been ciphered, written and
                    // flushed.
                    if (deleteOriginalFile) {
                        scrFile.delete();
                    }
                    return true;
                } else if (deleteOriginalFile) {
                    return FileUtils.moveFile(scrFile, tempFile);
                } else {
                    return FileUtils.copyFile(scrFile, tempFile);
                }
            } catch (Exception e) {
                MethodCallLogger.logException(e, "com/tencent/mediaplayer/crypto/MediaCrypto", "renameFile");
                MethodCallLogger.logException(e, "com/tencent/mediaplayer/crypto/MediaCrypto", "renameFile");
                SDKLog.error(TAG, e);
                return false;
            }
        }
        return false;
    }

    public void release() {
    }
}
