// Stand-in helper of the security guard SDK: digests and a keystream derived from the caller's
// inputs (key name, data). The stand-in holds no keys of its own.
package com.alibaba.wireless.security.open;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public final class SecurityCrypto {
    private SecurityCrypto() {
    }

    public static byte[] sha256(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String hex(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) sb.append(String.format("%02x", b & 0xff));
        return sb.toString();
    }

    /** XOR with a SHA-256 keystream of the key name; applying it twice gives the data back. */
    public static byte[] xorStream(String keyName, byte[] data) {
        byte[] out = new byte[data.length];
        byte[] seed = String.valueOf(keyName).getBytes(StandardCharsets.UTF_8);
        byte[] block = null;
        for (int i = 0; i < data.length; i++) {
            if (i % 32 == 0) {
                byte[] in = new byte[seed.length + 4];
                System.arraycopy(seed, 0, in, 0, seed.length);
                int n = i / 32;
                in[seed.length] = (byte) (n >>> 24);
                in[seed.length + 1] = (byte) (n >>> 16);
                in[seed.length + 2] = (byte) (n >>> 8);
                in[seed.length + 3] = (byte) n;
                block = sha256(in);
            }
            out[i] = (byte) (data[i] ^ block[i % 32]);
        }
        return out;
    }

    /** xorStream that marks what it made: four check bytes of the key name go ahead of the data. */
    public static byte[] seal(String keyName, byte[] data) {
        byte[] in = new byte[data.length + 4];
        System.arraycopy(sha256(String.valueOf(keyName).getBytes(StandardCharsets.UTF_8)), 0, in, 0, 4);
        System.arraycopy(data, 0, in, 4, data.length);
        return xorStream(keyName, in);
    }

    /** The data that seal made under this key name; null for data sealed under no key held here. */
    public static byte[] unseal(String keyName, byte[] data) {
        byte[] out = xorStream(keyName, data);
        byte[] check = sha256(String.valueOf(keyName).getBytes(StandardCharsets.UTF_8));
        if (out.length < 4 || !Arrays.equals(Arrays.copyOf(out, 4), Arrays.copyOf(check, 4))) {
            return null;
        }
        return Arrays.copyOfRange(out, 4, out.length);
    }
}
