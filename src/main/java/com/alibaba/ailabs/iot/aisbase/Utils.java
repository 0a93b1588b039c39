package com.alibaba.ailabs.iot.aisbase;

/**
 * Byte helpers of the AIS protocol. Multi-byte integers on the link are little-endian.
 */
public class Utils {

    /** Little-endian bytes (up to 4) to an int; 0 for null or empty. */
    public static int bytesToInt(byte[] bytes) {
        if (bytes == null) {
            return 0;
        }
        int value = 0;
        int n = Math.min(bytes.length, 4);
        for (int i = 0; i < n; i++) {
            value |= (bytes[i] & 0xFF) << (8 * i);
        }
        return value;
    }

    /** Product id bytes to their int value. */
    public static int toInt(byte[] bytes) {
        return bytesToInt(bytes);
    }

    /** Product id bytes to their int value, as the stored BLE key names use it. */
    public static int parseProductId(byte[] bytes) {
        return bytesToInt(bytes);
    }

    /** Product id bytes to their int value (as printed in logs). */
    public static int f(byte[] bytes) {
        return bytesToInt(bytes);
    }

    /** One byte as two upper-case hex digits, with "0x" in front when prefixed. */
    public static String byteToHex(byte b, boolean prefixed) {
        return (prefixed ? "0x" : "") + String.format("%02X", b & 0xFF);
    }

    public static String byteToHexString(byte b, boolean prefixed) {
        return byteToHex(b, prefixed);
    }

    public static String formatByte(byte b, boolean prefixed) {
        return byteToHex(b, prefixed);
    }

    /** Six address bytes as "AA:BB:CC:DD:EE:FF"; null unless there are six. */
    public static String bytesToMacAddress(byte[] address) {
        if (address == null || address.length != 6) {
            return null;
        }
        return String.format(java.util.Locale.US, "%02X:%02X:%02X:%02X:%02X:%02X",
                address[0], address[1], address[2], address[3], address[4], address[5]);
    }

    /** "AA:BB:CC:DD:EE:FF" (colons optional) as six bytes in the same order; null if malformed. */
    public static byte[] parseMacAddress(String mac) {
        String hex = mac == null ? "" : mac.replace(":", "");
        if (hex.length() != 12) {
            return null;
        }
        byte[] bytes = new byte[6];
        for (int i = 0; i < 6; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /** HMAC-SHA256 of the UTF-8 text under the key. */
    public static byte[] digestWithKey(String text, byte[] key) {
        return hmacSha256(key, text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** HKDF with SHA-256 (RFC 5869): length bytes from the input key, salt and info. */
    public static byte[] hkdf(byte[] inputKey, byte[] salt, byte[] info, int length) {
        byte[] prk = hmacSha256(salt == null || salt.length == 0 ? new byte[32] : salt, inputKey);
        byte[] out = new byte[length];
        byte[] block = new byte[0];
        for (int done = 0, counter = 1; done < length; counter++) {
            byte[] input = new byte[block.length + info.length + 1];
            System.arraycopy(block, 0, input, 0, block.length);
            System.arraycopy(info, 0, input, block.length, info.length);
            input[input.length - 1] = (byte) counter;
            block = hmacSha256(prk, input);
            int n = Math.min(block.length, length - done);
            System.arraycopy(block, 0, out, done, n);
            done += n;
        }
        return out;
    }

    private static byte[] hmacSha256(byte[] key, byte[] data) {
        try {
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
            mac.init(new javax.crypto.spec.SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(data);
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An int as 4 little-endian bytes. */
    public static byte[] intToBytes(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
    }

    /** CRC-16/CCITT-FALSE (poly 0x1021, start 0xFFFF) of length bytes from offset. */
    public static int calculateCrc(byte[] data, int offset, int length) {
        int crc = 0xFFFF;
        for (int i = offset; i < offset + length; i++) {
            crc ^= (data[i] & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xFFFF;
    }
}
