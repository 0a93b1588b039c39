/*
 * Converts between bytes or longs and lowercase hexadecimal text using lookup tables built once
 * when the class loads. Encoding writes two characters per byte into a caller-supplied char array
 * at a given offset, high nibble first. Decoding reads character pairs and throws
 * IllegalArgumentException for anything outside 0-9 and a-f. Longs are handled big-endian as 16
 * characters, built from the per-byte helpers.
 */
package com.tencent.qqmusic.insight.utils;

import java.util.Arrays;

/**
 * 十六进制编码与解码工具类。
 */
public final class OtelEncodingUtils {
  static final int BYTES_PER_LONG = 8;
  static final int CHARS_PER_BYTE = 2;
  static final int HEX_RADIX = 16;
  private static final String HEX_DIGITS = "0123456789abcdef";
  private static final int ASCII_LIMIT = 128;
  private static final char[] ENCODE_TABLE = createEncodeTable();
  /**
   * Maps an ASCII code to its nibble value, or -1 if it is not a digit; only lowercase letters are
   * filled in, so 'A' decodes as invalid.
   */
  private static final byte[] DECODE_TABLE = createDecodeTable();
  private static final boolean[] IS_HEX_TABLE = createIsHexTable();

  private OtelEncodingUtils() {
  }

  private static byte[] createDecodeTable() {
    byte[] table = new byte[ASCII_LIMIT];
    Arrays.fill(table, (byte) -1);
    for (int i = 0; i < HEX_RADIX; ++i) {
      // 十六进制解码表
      table[HEX_DIGITS.charAt(i)] = (byte) i;
    }
    return table;
  }

  private static char[] createEncodeTable() {
    char[] table = new char[256 * CHARS_PER_BYTE];
    for (int i = 0; i < 256; ++i) {
      // 十六进制编码查询表：前 256 项为高位字符，后 256 项为低位字符。
      table[i] = HEX_DIGITS.charAt(i >>> 4);
      table[i | 0x100] = HEX_DIGITS.charAt(i & 0xf);
    }
    return table;
  }

  // 创建一个判断字符是否为十六进制的数组
  private static boolean[] createIsHexTable() {
    boolean[] table = new boolean[Character.MAX_VALUE];
    for (int i = 0; i < Character.MAX_VALUE; ++i) {
      table[i] = ('0' <= i && i <= '9') || ('a' <= i && i <= 'f');
    }
    return table;
  }

  public static byte decodeByte(char high, char low) {
    // The range check runs before the table lookup, because a char of 128 or more would index past
    // the 128-entry table.
    if (high >= ASCII_LIMIT || DECODE_TABLE[high] == -1) {
      throw new IllegalArgumentException("invalid character " + high);
    }
    if (low < ASCII_LIMIT && DECODE_TABLE[low] != -1) {
      // For "a7" this gives 10 << 4 | 7 = 0xA7, which the byte cast turns into -89.
      return (byte) (DECODE_TABLE[high] << 4 | DECODE_TABLE[low]);
    }
    throw new IllegalArgumentException("invalid character " + low);
  }

  public static void encodeByte(byte input, char[] tmp, int index) {
    // Masking turns negative bytes into 0..255 so they index the table correctly, e.g. (byte) -1
    // becomes 255 and encodes as "ff".
    int b = input & 0xFF;
    // 将给定的字节编码为两个字符。
    tmp[index] = ENCODE_TABLE[b];
    tmp[index + 1] = ENCODE_TABLE[b | 0x100];
  }

  public static void decodeHex(CharSequence encoded, int strLen, byte[] out) {
    // Reads characters in pairs, so out needs strLen / 2 slots.
    for(int i = 0;i< strLen;i +=2){
      out[i/2] = decodeByte(encoded.charAt(i), encoded.charAt(i + 1));
    }
  }

  public static byte[] hexToBytes(CharSequence encoded, int strLen) {
    // One byte per two characters, e.g. strLen 8 gives 4 bytes.
    byte[] decode = new byte[strLen /2];
    decodeHex(encoded, strLen, decode);
    return decode;
  }

  public static void encodeHex(byte[] bytes, char[] tmp, int length) {
    // tmp must hold at least 2 * length chars.
    for(int i = 0; i<length;i++){
      encodeByte(bytes[i], tmp,i*2);
    }

  }

  public static boolean isHexDigit(char c) {
    // 判断字符是否为十六进制字符（0-9a-f。注意不包括A-F）
    return IS_HEX_TABLE[c];
  }

  public static boolean isHexString(CharSequence charSequence) {
    // 判断字符序列是否是十六进制字符串
    for(int i = 0, length =   charSequence.length(); i< length; i++){
      if(!isHexDigit(charSequence.charAt(i))){
        return false;
      }
    }
    return true;
  }

  public static long decodeLong(CharSequence encoded, int offset) {
    // The mask stops sign extension: "ff" decodes to -1, which without & 0xFF would set all 64
    // bits.
    long decoded = decodeByte(encoded.charAt(offset), encoded.charAt(offset + 1)) & 0xFF;
    int i = 1;
    // Seven more bytes, each shifted in after the earlier ones move up 8 bits, so 16 characters
    // are read from offset.
    while (i < BYTES_PER_LONG) {
      decoded <<= 8;
      decoded |=
          decodeByte(encoded.charAt(offset + CHARS_PER_BYTE * i), encoded.charAt(offset + CHARS_PER_BYTE * i + 1)) & 0xFF;
      ++i;
    }

    return decoded;
  }

  public static void encodeLong(long input, char[] tmp, int offset) {
    int b;
    // The most significant byte comes first, so 0x0102030405060708L becomes "0102030405060708";
    // tmp needs offset + 16 chars.
    b = (int) ((input >> 56) & 0xFF);
    encodeByte((byte) b, tmp, offset);
    b = (int) ((input >> 48) & 0xFF);
    encodeByte((byte) b, tmp, offset + CHARS_PER_BYTE);
    b = (int) ((input >> 40) & 0xFF);
    encodeByte((byte) b, tmp, offset + CHARS_PER_BYTE * 2);
    b = (int) ((input >> 32) & 0xFF);
    encodeByte((byte) b, tmp, offset + CHARS_PER_BYTE * 3);
    b = (int) ((input >> 24) & 0xFF);
    encodeByte((byte) b, tmp, offset + CHARS_PER_BYTE * 4);
    b = (int) ((input >> 16) & 0xFF);
    encodeByte((byte) b, tmp, offset + CHARS_PER_BYTE * 5);
    b = (int) (((input >> 8) & 0xFF));
    encodeByte((byte) b, tmp, offset + CHARS_PER_BYTE * 6);
    b = (int) (((input) & 0xFF));
    encodeByte((byte) b, tmp, offset + CHARS_PER_BYTE * 7);
  }
}
