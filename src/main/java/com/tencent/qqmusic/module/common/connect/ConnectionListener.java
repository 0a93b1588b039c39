/*
 * Constant-only interface: string keys that name values such as retry counts, timings, sizes and
 * the final URL, plus byte-valued result and status codes; any implementor, ConnectTask included,
 * sees them unqualified.
 */
package com.tencent.qqmusic.module.common.connect;

public interface ConnectionListener {
    /**
     * Interface fields are implicitly public static final; each key string here equals its field
     * name without the Key suffix, as indexKey is index.
     */
    String indexKey = "index";

    String retryKey = "retry";

    String hijackKey = "hijack";

    String utimeKey = "utime";

    String recvtimeKey = "recvtime";

    String exceptionKey = "exception";

    String checkKey = "check";

    String md5Key = "md5";

    String sizeKey = "size";

    String writesizeKey = "writesize";

    String connecttimeKey = "connecttime";

    String extraMessageKey = "extraMessage";

    String downloadUrlKey = "downloadUrl";

    String errorHttpDnsIpKey = "errorHttpDnsIp";

    String retryCountMaxKey = "retryCountMax";

    String retryCountTotalKey = "retryCountTotal";

    String finalUrlKey = "finalUrl";

    String headerOnErrorKey = "headerOnError";

    String contentOnErrorKey = "contentOnError";

    String contentTypeKey = "contentType";

    /**
     * The result codes run from 1 down to -17 and each name spells its value, Neg meaning
     * negative; being bytes, any new code must stay within -128 to 127.
     */
    byte resultCode1 = 1;
    byte resultCode0 = 0;
    byte resultCodeNeg1 = -1;
    byte resultCodeNeg2 = -2;
    byte resultCodeNeg3 = -3;
    byte resultCodeNeg4 = -4;
    byte resultCodeNeg5 = -5;
    byte resultCodeNeg6 = -6;
    byte resultCodeNeg7 = -7;
    byte resultCodeNeg8 = -8;
    byte resultCodeNeg9 = -9;
    byte resultCodeNeg10 = -10;
    byte resultCodeNeg11 = -11;
    byte resultCodeNeg12 = -12;
    byte resultCodeNeg12Alias = -12;
    byte resultCodeNeg13 = -13;
    byte resultCodeNeg14 = -14;
    byte resultCodeNeg15 = -15;
    byte resultCodeNeg16 = -16;
    byte resultCodeNeg17 = -17;

    /**
     * code100 is the only one of these outside the consecutive run from -2 to 24.
     */
    byte codeNeg1 = -1;
    byte codeNeg2 = -2;
    byte code0 = 0;
    byte code1 = 1;
    byte code2 = 2;
    byte code3 = 3;
    byte code4 = 4;
    byte code5 = 5;
    byte code6 = 6;
    byte code7 = 7;
    byte code8 = 8;
    byte code9 = 9;
    byte code10 = 10;
    byte code11 = 11;
    byte code12 = 12;
    byte code13 = 13;
    byte code14 = 14;
    byte code15 = 15;
    byte code16 = 16;
    byte code17 = 17;
    byte code18 = 18;
    byte code19 = 19;
    byte code20 = 20;
    byte code21 = 21;
    byte code22 = 22;
    byte code23 = 23;
    byte code24 = 24;
    byte code100 = 100;

    /**
     * The extra codes share the values 10 to 14 with code10 to code14, so only the field used
     * tells them apart.
     */
    byte extraCode10 = 10;
    byte extraCode11 = 11;
    byte extraCode12 = 12;
    byte extraCode13 = 13;
    byte extraCode14 = 14;
}
