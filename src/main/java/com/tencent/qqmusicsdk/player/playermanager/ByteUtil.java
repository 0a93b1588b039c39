/*
 * Static helpers that convert between hex text, byte arrays and integers in either byte order.
 */
package com.tencent.qqmusicsdk.player.playermanager;

import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;

public class ByteUtil {
	/**
	 * Reads two hex digits per byte, and a trailing odd character is ignored, so "0aF" gives the
	 * single byte 0x0A. A pair that fails to parse is logged and ends the loop, which leaves the
	 * remaining bytes 0.
	 */
	public static byte[] hexToBytes(String hex) {
		byte[] baKeyword = new byte[hex.length() / 2];
		for (int i = 0; i < baKeyword.length; i++) {
			try {
				baKeyword[i] = (byte) (0xff & Integer.parseInt(hex.substring(i * 2,
						i * 2 + 2), 16));
			} catch (Exception e) {
				MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/playermanager/ByteUtil", "String2Byte");
				break;
			}
		}
		return baKeyword;
	}

	/**
	 * Uppercase two-digit hex for the first pos bytes, joined by spaces: {0x0A, 0xFF} with pos 2
	 * gives "0A FF". pos must not exceed the array length.
	 */
	public static String bytesToHexWithSpaces(byte[] bytes, final int pos) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < pos; i++) {
			String hex = Integer.toHexString(bytes[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			builder.append(hex).append(" ");
		}
		return builder.toString().toUpperCase().trim();
	}

	public static String bytesToHex(byte[] bytes, final int pos) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < pos; i++) {
			String hex = Integer.toHexString(bytes[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			builder.append(hex);
		}
		return builder.toString().toUpperCase().trim();
	}

	/**
	 * Walks from pos - 1 down to 0, so {0x0A, 0xFF} gives "FF:0A".
	 */
	public static String bytesToColonHex(byte[] bytes, final int pos) {
		StringBuilder builder = new StringBuilder();
		for (int i = pos - 1; i >= 0; i--) {
			String hex = Integer.toHexString(bytes[i] & 0xFF);
			if (hex.length() == 1) {
				hex = '0' + hex;
			}
			builder.append(hex);
			if (i > 0) {
				builder.append(":");
			}
		}
		return builder.toString().toUpperCase().trim();
	}

	/**
	 * bs[0] is the lowest byte, so {1, 0, 0, 0} gives 1; the 0xff mask keeps a byte such as 0x80
	 * from sign-extending ones into the higher bits.
	 */
	public static int bytesToIntLE(byte[] bs) {
		int target = 0;
		for (int i = 3; i >= 0; i--) {
			int move_index = i;
			target = target << 8;
			target = target | (bs[move_index] & 0xff);
		}
		return target;
	}

	/**
	 * bs[0] is the highest byte, so {0, 0, 0, 1} gives 1; the array needs at least four bytes.
	 */
	public static int bytesToIntBE(byte[] bs) {
		int target = 0;
		for (int i = 0; i < 4; i++) {
			int move_index = i;
			target = target << 8;
			target = target | (bs[move_index] & 0xff);
		}
		return target;
	}


	public static long bytesToLongBE(byte[] bs) {
		long target = 0;
		for (int i = 0; i < 8; i++) {
			int move_index = i;
			target = target << 8;
			target = target | (bs[move_index] & 0xffL);
		}
		return target;
	}


	/**
	 * Keeps only the low 16 bits, so 0x1234 gives {0x34, 0x12}.
	 */
	public static byte[] shortToBytesLE(int num) {
		byte[] byteNum = new byte[2];
		for (int ix = 0; ix < 2; ++ix) {
			//　低字节在前、高字节在后
			byteNum[ix] = (byte) (num & 0xff);
			num >>= 8;
		}
		return byteNum;
	}

	public static byte[] intToBytesLE(int num) {
		byte[] byteNum = new byte[4];
		for (int ix = 0; ix < 4; ++ix) {
			//　低字节在前、高字节在后
			byteNum[ix] = (byte) (num & 0xff);
			num >>= 8;
		}
		return byteNum;
	}

	public static byte[] intToBytesBigEndian(int num) {
		byte[] byteNum = new byte[4];
		for (int ix = 3; ix >= 0; --ix) {
			byteNum[ix] = (byte) (num & 0xff);
			num >>= 8;
		}
		return byteNum;
	}


	/**
	 * Keeps only the low 32 bits of the long, so 0x100000001L gives {1, 0, 0, 0}.
	 */
	public static byte[] longToBytesLE4(long num) {
		byte[] byteNum = new byte[4];
		for (int ix = 0; ix < 4; ++ix) {
			//　低字节在前、高字节在后
			byteNum[ix] = (byte) (num & 0xff);
			num >>= 8;
		}
		return byteNum;
	}


	public static byte[] longToBytesBE(long num) {
		byte[] byteNum = new byte[8];
		for (int ix = 7; ix >= 0; --ix) {
			byteNum[ix] = (byte) (num & 0xff);
			num >>= 8;
		}
		return byteNum;
	}

	/**
	 * Same layout as intToBytesBigEndian, built with explicit shifts: 0x12345678 gives {0x12,
	 * 0x34, 0x56, 0x78}.
	 */
	public static byte[] intToBytesBE(int num) {
		byte[] byteNum = new byte[4];
		byteNum[3] = (byte) (num & 0xff);
		byteNum[2] = (byte) (num >> 8 & 0xff);
		byteNum[1] = (byte) (num >> 16 & 0xff);
		byteNum[0] = (byte) (num >> 24 & 0xff);
		return byteNum;
	}

}
