/*
 * Big-endian read and write helpers for packet fields, plus a hex dump. The read and write methods
 * do not check bounds, so an offset too close to the array end throws
 * ArrayIndexOutOfBoundsException.
 */
package com.alibaba.ailabs.gma.rtp;

/**
 * 字节处理工具类
 */
public final class ByteUtils {
    
    private ByteUtils() {}

    /**
     * 写入16位无符号整数（网络字节序）
     */
    public static void write16(byte[] a, int off, int val) {
        // Only the low 16 bits of val are written: 0x12345 stores 0x23 then 0x45.
        a[off] = (byte)((val >> 8) & 0xFF);
        a[off + 1] = (byte)(val & 0xFF);
    }

    /**
     * 写入32位无符号整数（网络字节序）
     */
    public static void write32(byte[] a, int off, long val) {
        // java没有uint32，用long兼容
        a[off]     = (byte)((val >> 24) & 0xFF);
        a[off + 1] = (byte)((val >> 16) & 0xFF);
        a[off + 2] = (byte)((val >> 8) & 0xFF);
        a[off + 3] = (byte)(val & 0xFF);
    }

    /**
     * 读取16位无符号整数（网络字节序）
     */
    public static int readUInt16(byte[] buf, int off) {
        return ((buf[off] & 0xFF) << 8) |
               (buf[off + 1] & 0xFF);
    }

    /**
     * 读取32位无符号整数（网络字节序），返回long以避免符号问题
     * 也可返回int, int能放下uint32的范围了, uint32范围是 0 ~ 2^32-1(0xffffffff)
     * 从java的角度来看,int的范围是 -2^31 ~ 2^31-1, 但不影响uint32的范围的表达, 因此会有重复范围的数字, 比如0x8000_0000表示2^31也表示-2^31等
     * 为了避免这些细节, 直接返回long
     */
    public static long readUInt32(byte[] buf, int off) {
        // Each byte is masked before widening, so negative bytes do not spread sign bits: FF FF FF
        // FF reads as 4294967295, not -1.
        return ((long)(buf[off] & 0xFF) << 24) |
               ((long)(buf[off + 1] & 0xFF) << 16) |
               ((long)(buf[off + 2] & 0xFF) << 8) |
               ((long)(buf[off + 3] & 0xFF));
    }

    /**
     * 读取8位无符号整数
     */
    public static int readUInt8(byte[] buf, int off) {
        return buf[off] & 0xFF;
    }

    /**
     * 读取24位有符号整数（大端序），返回int(4 byte)
     */
    public static int read24BitInt(byte[] buf, int off) {
        // 0xff -> 1111 1111
        int value = ((buf[off] & 0xFF) << 16) |
                    ((buf[off + 1] & 0xFF) << 8) |
                    (buf[off + 2] & 0xFF);

        // 0x800000 -> 1000 0000 0000 0000 0000 0000
        if ((value & 0x00800000) != 0) {
            // Sign extension from bit 23: bytes FF FF FE give 0xFFFFFE, which becomes -2.
            value |= 0xFF000000;
        }
        return value;
    }

    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // A space goes before every fourth byte after the first, so bytes 01 02 03 04 05 print
            // as "01020304 05".
            if (i > 0 && i % 4 == 0) {
                sb.append(" ");
            }
            sb.append(String.format("%02X", bytes[i] & 0xFF));
        }
        return sb.toString();
    }
}
