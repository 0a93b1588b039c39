/*
 * Encodes string keys into compact byte entries, replacing repeated keys with an index into one
 * dictionary shared by the whole class. encodeKey and encodeHeadKey both go through encodeEntry,
 * which asks canAddToDict whether the key may use the dictionary. It then writes a type-1 header
 * holding a known index, a type-2 header plus bytes for a key seen for the first time (recorded by
 * addToDict), or a type-3 header plus raw bytes. Indices follow the order in which keys are first
 * encoded since the last reset(), so a reader must see entries in that same order.
 */
package com.alibaba.analytics.utils;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class ZipDictUtils {
    private static HashMap<String, String> dict = new HashMap<String, String>();

    private static int dictSize = 0;
    private static int entryCount = 0;
    private final static int HEAD_KEY_MAX_LENGTH = 1024;
    private final static int KEY_MAX_LENGTH = 256;
    private final static int DICT_MAX_SIZE = 32 * 1024;

    /**
     * Rejects empty keys, keys over 1024 chars in head mode or over 256 chars otherwise, and any
     * key that would push dictSize past 32768; the size check also runs for keys already stored,
     * so once the dictionary is nearly full even known keys are written raw.
     */
    private synchronized static boolean canAddToDict(String key, boolean isHead) {
        boolean canAdd = true;
        if (TextUtils.isEmpty(key)) {
            canAdd = false;
        } else if (isHead && key.length() > HEAD_KEY_MAX_LENGTH) {
            canAdd = false;
        } else if (!isHead && key.length() > KEY_MAX_LENGTH) {
            canAdd = false;
        } else if (dictSize + key.length() > DICT_MAX_SIZE) {
            canAdd = false;
        }
        return canAdd;
    }

    public synchronized static void reset() {
        dict.clear();
        dictSize = 0;
        entryCount = 0;
    }

    public synchronized static byte[] encodeKey(String key) throws IOException {
        return encodeEntry(key, false);
    }

    private synchronized static byte[] encodeEntry(String key, boolean headMode) throws IOException {
        final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        if (canAddToDict(key, headMode)) {
            String dictKey = dict.get(key);
            int dictKey_int = -1;
            try {
                // An unknown key gives null, which parseInt rejects, so dictKey_int stays -1 and
                // the key is treated as new.
                dictKey_int = Integer.parseInt(dictKey);
            } catch (Exception e) {/*ignore*/}
            if (dictKey_int >= 0) {
                outputStream.write(encodeHeader(1, dictKey_int)); //dict string
            } else {
                // write and save len as key
                addToDict(key);
                // This length is in bytes of the default charset, while dictSize counts chars.
                outputStream.write(encodeHeader(2, key.getBytes().length));
                outputStream.write(key.getBytes());
            }
        } else {
            if (TextUtils.isEmpty(key)) {
                outputStream.write(encodeHeader(3, 0)); //null
            } else {
                // write raw string without saving to dict
                outputStream.write(encodeHeader(3, key.getBytes().length));
                outputStream.write(key.getBytes());
            }
        }
        byte[] ret = outputStream.toByteArray();
        try {
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public synchronized static byte[] encodeHeadKey(String key) throws IOException {
        return encodeEntry(key, true);
    }

    public static byte[] encodeLength(int entryHeader) {
        return encodeHeader(0, entryHeader);
    }

    /**
     * varint style header
     * little endian
     */
    public static byte[] encodeHeader(int intType, int value) {
        // Shift binds looser than minus, so this is 1 << (8 - intType): type 0 gives 256 (prefix
        // byte 0, mask 255), type 1 gives 128, type 2 gives 64 and type 3 gives 32, with mask
        // covering the bits below the type flag.
        int prefix = 1 << 8 - intType;
        byte prefixByte = (byte) prefix;
        int mask = prefix - 1;
        int tmp;
        if (value < mask) {
            return ByteUtils.intToOneByte(value | prefixByte);
        } else {
            final byte[] buf = new byte[5];
            // Example with type 2 and value 100: mask is 63, so this byte is 0x7F, value drops to
            // 37 and a single byte 37 follows.
            buf[0] = (byte) ((prefixByte | mask) & 0xff);
            value -= mask;
            int offset = 1;
            // Each following byte holds seven bits, lowest first, with 0x80 set when another byte
            // follows.
            while (value >= 128) {
                tmp = value % 128 | 0x80;
                buf[offset] = (byte) (tmp & 0xff);
                value = value / 128;
                offset++;
            }
            tmp = value & 0x7f;
            buf[offset] = (byte) tmp;
            return ByteUtils.subBytes(buf, 0, offset + 1);
        }
    }

    /**
     * Indices start at 0 and go up by one for each new key until reset().
     */
    private synchronized static void addToDict(String key) {
        dict.put(key, String.valueOf(entryCount));
        dictSize += key.length();
        entryCount++;
    }

}
