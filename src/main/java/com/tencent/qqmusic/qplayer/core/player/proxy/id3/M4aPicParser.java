/*
 * Scans box-structured data for a cover picture and writes its bytes to filePath plus ".png",
 * returning that path or an empty string. Each box starts with an 8-byte header of size then type,
 * and reading starts at the stream's current position. parsePic flattens the tree. It enters
 * container boxes by reading their first child next and skips unrelated boxes by size. It copies a
 * picture box's data child to the file.
 */
package com.tencent.qqmusic.qplayer.core.player.proxy.id3;

import com.tencent.qqmusic.component.id3parser.LogUtil;
import com.tencent.qqmusic.component.id3parser.sourcereader.IStream;
import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusiccommon.storage.Util4File;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class M4aPicParser implements IAudioInnerPicParser {

    private static final String TAG = "M4aPicParser";
    private static final int NO_PIC_TYPE = 0;
    /**
     * The only value that leads to a file being written; NO_PIC_TYPE means the box holds nothing
     * to extract.
     */
    private static final int PNG_PIC_TYPE = 5;

    /**
     * 00 00 01 00 gives 256; a first byte of 0x80 or more gives a negative value.
     */
    private int readBigEndianInt(byte[] bytes) {
        return ((bytes[0] & 0xFF) << 24) |
                ((bytes[1] & 0xFF) << 16) |
                ((bytes[2] & 0xFF) << 8) |
                (bytes[3] & 0xFF);
    }
    
    /**
     * Returns an empty string unless the first box has the expected type and a picture is found;
     * errors are logged, not thrown.
     */
    @Override
    public String parsePic(IStream stream, String filePath) {
        String result = "";
        try {
            long fileSize = stream.getSize();
            byte[] sizeBytes = new byte[4];
            stream.readFully(sizeBytes, 0, 4);
            // Size of the first box including its 8-byte header, so skipping size - 8 lands on the
            // next box.
            int size = readBigEndianInt(sizeBytes);

            stream.readFully(sizeBytes, 0, 4);
            if (sizeBytes[0] == 0x66 && sizeBytes[1] == 0x74 && sizeBytes[2] == 0x79 && sizeBytes[3] == 0x70) {
                stream.skip(size - 8);

                byte[] chunkSizeBytes = new byte[8];
                byte[] entrySizeBytes = new byte[8];
                // Each pass reads one header: size in bytes 0 to 3, type in bytes 4 to 7.
                while (stream.read(chunkSizeBytes) != -1) {
                    int picType = NO_PIC_TYPE;

                    // Container chunks: go on with their children
                    if ((chunkSizeBytes[4] == 0x6d && chunkSizeBytes[5] == 0x6f && chunkSizeBytes[6] == 0x6f && chunkSizeBytes[7] == 0x76) || // moov
                            (chunkSizeBytes[4] == 0x74 && chunkSizeBytes[5] == 0x72 && chunkSizeBytes[6] == 0x61 && chunkSizeBytes[7] == 0x6b) || // trak
                            (chunkSizeBytes[4] == 0x6d && chunkSizeBytes[5] == 0x64 && chunkSizeBytes[6] == 0x69 && chunkSizeBytes[7] == 0x61) || // mdia
                            (chunkSizeBytes[4] == 0x6d && chunkSizeBytes[5] == 0x69 && chunkSizeBytes[6] == 0x6e && chunkSizeBytes[7] == 0x66) || // minf
                            (chunkSizeBytes[4] == 0x73 && chunkSizeBytes[5] == 0x74 && chunkSizeBytes[6] == 0x62 && chunkSizeBytes[7] == 0x6c) || // stbl
                            (chunkSizeBytes[4] == 0x75 && chunkSizeBytes[5] == 0x64 && chunkSizeBytes[6] == 0x74 && chunkSizeBytes[7] == 0x61) || // udta
                            (chunkSizeBytes[4] == 0x69 && chunkSizeBytes[5] == 0x6c && chunkSizeBytes[6] == 0x73 && chunkSizeBytes[7] == 0x74) || // ilst
                            (chunkSizeBytes[4] == 0x6d && chunkSizeBytes[5] == 0x6f && chunkSizeBytes[6] == 0x6f && chunkSizeBytes[7] == 0x76)) { // moov (duplicate)
                        // Not skipping a container's body makes the next header read its first
                        // child.
                        continue;
                    }

                    // Check specific chunks for metadata
                    if (chunkSizeBytes[4] == 0x6d && chunkSizeBytes[5] == 0x65 && chunkSizeBytes[6] == 0x74 && chunkSizeBytes[7] == 0x61) { // meta
                        picType = NO_PIC_TYPE;
                        // Four bytes after the meta header are passed over before its children.
                        // picType stays NO_PIC_TYPE, so the next pass reads the first child.
                        stream.skip(4);
                    } else if (chunkSizeBytes[4] == 0x63 && chunkSizeBytes[5] == 0x6f && chunkSizeBytes[6] == 0x76 && chunkSizeBytes[7] == 0x72) {
                        // This type marks the picture box; its child header is read next.
                        picType = PNG_PIC_TYPE;
                    } else if (chunkSizeBytes[4] == 0x63 && chunkSizeBytes[5] == 0x6f && chunkSizeBytes[6] == 0x76 && chunkSizeBytes[7] == 0x72) {
                        stream.skip(readBigEndianInt(chunkSizeBytes) - 8);
                        continue;
                    } else {
                        // The rest of any other box is skipped by its size minus the header: a
                        // 24-byte box skips 16 bytes.
                        stream.skip(readBigEndianInt(chunkSizeBytes) - 8);
                        continue;
                    }

                    // Process picture chunk
                    if (picType != NO_PIC_TYPE) {
                        stream.readFully(entrySizeBytes, 0, 8);
                        int picSize = readBigEndianInt(entrySizeBytes);

                        // Check for "data" in entrySizeBytes
                        if (entrySizeBytes[4] == 0x64 && entrySizeBytes[5] == 0x61 && entrySizeBytes[6] == 0x74 && entrySizeBytes[7] == 0x61) {
                            // Eight more bytes are skipped, so the image starts 16 bytes into the
                            // data box; a 10016-byte box leaves 10000 image bytes.
                            stream.skip(8);
                            if (picSize > 16) {
                                picSize -= 16;
                                // A size beyond the stream's length ends the walk before the
                                // buffer is allocated.
                                if (picSize > fileSize) {
                                    break;
                                }
                                byte[] jpgBytes = new byte[picSize];
                                stream.readFully(jpgBytes, 0, picSize);
                                if (picType == PNG_PIC_TYPE) {
                                    // The extension is always .png, whatever format the bytes
                                    // hold.
                                    result = filePath + ".png";
                                    File file = new File(result);
                                    if (Util4File.isFileExist(result)) {
                                        file.delete();
                                    }
                                    file.createNewFile();
                                    MLog.info(TAG, "filePath : " + result + ", size: " + picSize);
                                    OutputStream fs = new BufferedOutputStream(new FileOutputStream(file));
                                    try {
                                        fs.write(jpgBytes, 0, picSize);
                                    } catch (Exception e) {
                                        MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/player/proxy/id3/M4aPicParser", "parsePic");
                                        MLog.exception(TAG, e);
                                    } finally {
                                        fs.close();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/player/proxy/id3/M4aPicParser", "parsePic");
            LogUtil.Companion.error(TAG, e);
        }
        return result;
    }

    /**
     * Returns the first index from startIndex where pattern matches, or -1. The bound also
     * subtracts startIndex: with 20 bytes, startIndex 5 and a 4-byte pattern, only starts below 11
     * are tested.
     */
    public int indexOfPattern(byte[] data, int startIndex, byte[] pattern) {
        for (int i = startIndex; i < data.length - startIndex - pattern.length; i++) {
            boolean found = true;
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    found = false;
                    break;
                }
            }
            if (found) {
                return i;
            }
        }
        return -1;
    }
}
