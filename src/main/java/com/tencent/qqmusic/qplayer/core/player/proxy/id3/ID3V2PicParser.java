/*
 * Pulls the cover picture out of an ID3v2 tag at the start of a stream and writes its image bytes
 * to filePath plus an extension. It returns that path, or an empty string. parsePic checks the
 * header, skips any extended header, then walks the frames by size. It skips non-picture frames
 * until one picture frame is written. The helpers decode sync-safe sizes, map MIME types to
 * extensions and find text terminators.
 */
package com.tencent.qqmusic.qplayer.core.player.proxy.id3;

import android.text.TextUtils;

import com.tencent.qqmusic.component.id3parser.LogUtil;
import com.tencent.qqmusic.component.id3parser.sourcereader.IStream;
import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusiccommon.storage.Util4File;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class ID3V2PicParser implements IAudioInnerPicParser {

    private static final String ID3_TAG_ID = "ID3";

    private static final int HEADER_SIZE = 10;
    /**
     * Four bytes of id, four of size and two of flags, added to the running offset for each frame.
     */
    private static final int FRAME_HEADER_SIZE = 10;
    /**
     * Serves as the smallest frame size accepted and as the index where the APIC MIME text starts,
     * right after the encoding byte.
     */
    private static final int DEFAULT_OFFSET = 1;
    private static final String TAG = "ID3V2PicParser";

    private static String apicFrameId = "APIC";
    private static String picFrameId = "PIC";

    /**
     * Keeps seven bits per byte: 00 00 02 01 gives 2 << 7 | 1 = 257.
     */
    private int decodeSyncSafeInt(byte[] syncsafe) {
        return (syncsafe[0] & 0x7f) << 21 | (syncsafe[1] & 0x7f) << 14 |
                (syncsafe[2] & 0x7f) << 7 | syncsafe[3] & 0x7f;
    }

    /**
     * Unlisted types yield the text after the first slash, so "image/webp" gives "webp". No slash,
     * or nothing after it, gives an empty string, and the caller then keeps the hex picture-type
     * code.
     */
    private String mimeToExtension(String mime) {
        switch (mime.toLowerCase()) {
            case "image/jpeg":
            case "image/jpg":
                return "jpg";
            case "image/png":
                return "png";
            case "image/gif":
                return "gif";
            case "image/bmp":
                return "bmp";
            default:
                int slashIndex = mime.indexOf('/');
                if (slashIndex != -1 && slashIndex + 1 < mime.length()) {
                    return mime.substring(slashIndex + 1);
                }
                return "";
        }
    }

    private int indexOfNull(byte[] data, int startOffset) {
        for (int i = startOffset; i < data.length; i++) {
            if (data[i] == 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the index of the first two zero bytes at an even distance from startOffset, or -1.
     */
    private int indexOfUtf16Null(byte[] data, int startOffset) {
        // For bytes 41 00 00 00 from startOffset, the pair 41 00 is passed over and startOffset +
        // 2 is returned.
        for (int i = startOffset; i + 1 < data.length; i += 2) {
            if (data[i] == 0 && data[i + 1] == 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns an empty string when there is no tag, no usable picture frame, or an error; the
     * stream is read from its start whatever its position.
     */
    @Override
    public String parsePic(IStream stream, String filePath) {
        String result = "";
        try {
            stream.seek(0);
            long fileSize = stream.getSize();
            byte[] idTag = new byte[3];
            stream.readFully(idTag, 0, 3);

            String id = new String(idTag);
            if (!id.equals(ID3_TAG_ID)) {
                LogUtil.Companion.info(TAG, "[parseID3v2] no ID3 tag");
                return "";
            }

            // Version 3 stores frame sizes as plain big-endian numbers; any other version is read
            // as sync-safe.
            int majorVersion = stream.read();
            stream.skip(1); // Skip revision
            byte flag = (byte) stream.read();
            // Bit 0x40 of the flags byte marks an extended header before the first frame.
            boolean hasExtHeader = (flag & 0x40) != 0;

            byte[] sizeBytes = new byte[4];
            stream.readFully(sizeBytes, 0, 4);
            // Sync-safe size excluding the 10-byte header: 00 00 10 00 gives 2048, so the tag ends
            // at byte 2058, which the stream must reach.
            int mSize = (sizeBytes[0] & 0x7f) << 21
                    | (sizeBytes[1] & 0x7f) << 14
                    | (sizeBytes[2] & 0x7f) << 7
                    | (sizeBytes[3] & 0x7f);

            if (mSize + 10 > fileSize) {
                return "";
            }

            if (hasExtHeader) {
                byte[] extHeaderSizeBytes = new byte[4];
                stream.readFully(extHeaderSizeBytes, 0, 4);
                int exthSize = (extHeaderSizeBytes[0] << 24) +
                        (extHeaderSizeBytes[1] << 16) +
                        (extHeaderSizeBytes[2] << 8) +
                        extHeaderSizeBytes[3];
                if (exthSize >= 0) {
                    stream.skip(exthSize);
                }
            }

            // offset grows by header plus payload for each frame; a bad size or a written file
            // also ends the walk.
            for (int offset = 0; offset < mSize; ) {
                byte[] frameIdBytes = new byte[4];
                stream.readFully(frameIdBytes, 0, 4);
                String mFrameId = new String(frameIdBytes);

                byte[] frameSizeBytes = new byte[4];
                stream.readFully(frameSizeBytes, 0, 4);
                int mFrameSize = majorVersion == 3
                        ? ((frameSizeBytes[0] & 0xff) << 24 | (frameSizeBytes[1] & 0xff) << 16
                        | (frameSizeBytes[2] & 0xff) << 8 | (frameSizeBytes[3] & 0xff))
                        : decodeSyncSafeInt(frameSizeBytes);

                stream.skip(2);
                // Zero-size frames, such as padding, and frames running past the tag end stop the
                // walk: with mSize 2048 and offset 2000, a 60-byte frame needs 2070 and breaks.
                if (mFrameSize < DEFAULT_OFFSET || mFrameSize + offset + FRAME_HEADER_SIZE > mSize) {
                    break;
                }

                if (mFrameId.equals(apicFrameId) || mFrameId.equals(picFrameId)) {
                    byte[] framePayload = new byte[mFrameSize];
                    stream.readFully(framePayload, 0, mFrameSize);
                    String mimeType = null;
                    String picType = null;
                    int dataOffset = 0;

                    if (mFrameId.equals(apicFrameId)) {
                        // APIC layout: encoding byte, zero-terminated MIME text, picture-type
                        // byte, a description in that encoding, then the image bytes.
                        byte encoding = framePayload[0];
                        int mimeEnd = indexOfNull(framePayload, DEFAULT_OFFSET);
                        if (mimeEnd == -1) return result;

                        mimeType = new String(framePayload, DEFAULT_OFFSET, mimeEnd - DEFAULT_OFFSET);
                        String mimeExtension = mimeToExtension(mimeType);
                        // Picture type as two hex digits, e.g. 3 gives "03"; it names the
                        // extension only when the MIME type yields none.
                        picType = String.format("%02X", framePayload[mimeEnd + 1] & 0xFF);

                        // UTF-16 text (encoding 1 or 2) ends with two zero bytes.
                        boolean utf16 = encoding == 1 || encoding == 2;
                        // For "image/jpeg" at bytes 1 to 10, the terminator is at 11 and the type
                        // at 12. An empty one-byte description ends at 13, so the image starts at
                        // 14.
                        int descEnd = utf16 ? indexOfUtf16Null(framePayload, mimeEnd + 2) : indexOfNull(framePayload, mimeEnd + 2);
                        if (descEnd == -1) return result;
                        dataOffset = descEnd + (utf16 ? 2 : 1);

                        picType = mimeExtension.isEmpty() ? picType : mimeExtension;
                    } else if (mFrameId.equals(picFrameId)) {
                        // PIC layout: encoding byte, three format characters, picture type, then a
                        // zero-terminated description from byte 5; the extension here stays the
                        // hex type.
                        mimeType = new String(framePayload, 1, 3);
                        picType = String.format("%02X", framePayload[4] & 0xFF);

                        int descEnd = indexOfNull(framePayload, 5);
                        if (descEnd == -1) return result;
                        dataOffset = descEnd + 1;
                    }

                    // Output starts at dataOffset. length covers bytes j through the end of the
                    // payload.
                    for (int j = dataOffset; j < framePayload.length; j++) {
                        // Only the first pass acts, then breaks, so this checks that an image byte
                        // follows dataOffset. With none, nothing is written and the frame walk
                        // goes on.
                        if (j == dataOffset) {
                            result = filePath + "." + picType;
                            // A 5000-byte payload with the image at 20 writes 4980 bytes.
                            int length = mFrameSize - j;
                            File file = new File(result);
                            if (Util4File.isFileExist(result)) {
                                file.delete();
                            }
                            MLog.info(TAG, "filePath : " + result + ", size: " + length);
                            file.createNewFile();
                            OutputStream fs = new BufferedOutputStream(new FileOutputStream(file));
                            try {
                                fs.write(framePayload, j, length);
                            } catch (Exception e) {
                                MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/player/proxy/id3/ID3V2PicParser", "parsePic");
                                MLog.exception(TAG, e);
                            } finally {
                                fs.close();
                            }
                            break;
                        }
                    }
                } else {
                    stream.skip(mFrameSize);
                }

                if (!TextUtils.isEmpty(result)) {
                    break;
                }
                offset += FRAME_HEADER_SIZE + mFrameSize;
            }
        } catch (Throwable e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/player/proxy/id3/ID3V2PicParser", "parsePic");
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/player/proxy/id3/ID3V2PicParser", "parsePic");
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/player/proxy/id3/ID3V2PicParser", "parsePic");
            LogUtil.Companion.error(TAG, e);
        }
        return result;
    }
}
