/*
 * Shared constants with no logic: log markers and event names, Bluetooth UUIDs, a frame prefix and
 * default frame size, and byte command codes and int error codes grouped in nested interfaces.
 * Callers read the fields directly, and DEFAULT_FRAME_SIZE is the only field that is not final, so
 * it is the one value that can be reassigned at run time.
 */
package com.alibaba.ailabs.iot.aisbase;

import java.util.UUID;

public class Constants {
    public static final String SEND_COMMAND_TAG = "【发送指令】";            //发送指令标记
    public static final String SEND_DATA_TAG = "【发送数据】";               //发送数据包标记
    public static final String ACTUAL_SCHEDULE_SEND_TAG = "【实际调度发送】";           //调度中蓝牙实际发送数据标记
    public static final String RECEIVE_DATA_TAG = "【接收数据】";            //接收数据包标记
    public static final String TAG_GMA = "GMA";
    public static final String TAG_WOW_APP = "WowApp";
    /**
     * Each EVENT_ value is its constant name with the EVENT_ prefix dropped, e.g.
     * EVENT_PAIR_RESULT holds "PAIR_RESULT".
     */
    public static final String EVENT_GMA_INIT = "GMA_INIT";
    public static final String EVENT_START_CONNECT = "START_CONNECT";
    public static final String EVENT_CONNECTING = "CONNECTING";
    public static final String EVENT_CONNECTED = "CONNECTED";
    public static final String EVENT_AUTH = "AUTH";
    public static final String EVENT_ATTACH = "ATTACH"; //绑定设备
    public static final String EVENT_DISCONNECT = "DISCONNECT";
    public static final String EVENT_PAIR_RESULT = "PAIR_RESULT";
    public static final String EVENT_RUNTIME_DISCONNECT = "RUNTIME_DISCONNECT";
    public static final String EVENT_TFTP_TRANSFER = "TFTP_TRANSFER";
    public static final String EVENT_RTP_EVENT = "RTP_EVENT";
    public static final String EVENT_RTP_TRANSFER = "RTP_TRANSFER";


    /*
     **********************************************
     *               Bluetooth Service ID         *
     **********************************************
     */
    public static final UUID SERVICE_FED7_UUID = UUID.fromString("0000FED7-0000-1000-8000-00805F9B34FB");
    /**
     * These follow the Bluetooth base UUID form 0000xxxx-0000-1000-8000-00805F9B34FB, where xxxx
     * is the 16-bit short ID, so FED8 and FEB3 here expand to full 128-bit UUIDs.
     */
    public static final UUID SERVICE_FED8_UUID = UUID.fromString("0000FED8-0000-1000-8000-00805F9B34FB");
    public static final UUID SERVICE_FEB3_UUID = UUID.fromString("0000FEB3-0000-1000-8000-00805F9B34FB");

    /**
     * Same text as CUSTOM_UUID_STRING_A, parsed; UUID.toString returns lowercase hex, so compare
     * it with the string form case-insensitively or parse the string first.
     */
    public static final UUID CUSTOM_UUID_A = UUID.fromString("EB3E0AF3-57F4-4789-AB55-86508580296A");
    public static final String CUSTOM_UUID_STRING_A      = "EB3E0AF3-57F4-4789-AB55-86508580296A";

    /**
     * Has no parsed UUID counterpart here, so callers needing a UUID must run it through
     * UUID.fromString.
     */
    public static final String CUSTOM_UUID_STRING_B      = "EB3E0AF3-57F4-4789-AB55-86508580296B";


    /**
     * Service and characteristic whose read needs an encrypted link, so reading it starts bonding;
     * the same pair MultiGattClientManager bonds through.
     */
    public static final UUID GMA_THIRD_SERVICE_SECURITY = SERVICE_FEB3_UUID;
    /**
     * Holds the FED7 value, so this equals SERVICE_FED7_UUID and the service constant above equals
     * SERVICE_FEB3_UUID; editing either base constant changes these too.
     */
    public static final UUID GMA_THIRD_SERVICE_SECURITY_CHARACTERISTIC = SERVICE_FED7_UUID;

    /** PSM of the glasses' L2CAP channel, as BleL2capClientManager uses. */
    public static final int L2CAP_PSM = 0x0082;

    public static final byte[] PREFIX_BYTES = {0x01,(byte)0xA8};
    /**
     * Computed once at class load from the prefix length: 128 + 2 = 130. As a mutable static, any
     * reassignment is seen by every later reader in the process.
     */
    public static int DEFAULT_FRAME_SIZE = 128 + PREFIX_BYTES.length;


    /**
     * Each CMD_n holds n as a byte, e.g. CMD_60 is 0x3C and CMD_85 is 0x55; every value is below
     * 0x80, so the byte cast keeps it positive.
     */
    public interface GMA_CMD_TYPE {
        byte CMD_15 = (byte)0x0F;
        byte CMD_48 = (byte)0x30;
        byte CMD_49 = (byte)0x31;
        byte CMD_50 = (byte)0x32;
        byte CMD_51 = (byte)0x33;
        byte CMD_52 = (byte)0x34;
        byte CMD_53 = (byte)0x35;
        byte CMD_54 = (byte)0x36;
        byte CMD_55 = (byte)0x37;

        byte CMD_60 = (byte)0x3C;
        byte CMD_61 = (byte)0x3D;
        byte CMD_64 = (byte)0x40;
        byte CMD_80 = (byte)0x50;
        byte CMD_81 = (byte)0x51;
        byte CMD_82 = (byte)0x52;
        byte CMD_83 = (byte)0x53;
        byte CMD_84 = (byte)0x54;
        byte CMD_85 = (byte)0x55;

        byte CMD_1 = (byte)0x01;
        byte CMD_2 = (byte)0x02;
        byte CMD_3 = (byte)0x03;
        byte CMD_7 = (byte)0x07;
        byte CMD_8 = (byte)0x08;
        byte CMD_16 = (byte)0x10;
        byte CMD_17 = (byte)0x11;
        byte CMD_18 = (byte)0x12;
        byte CMD_19 = (byte)0x13;
        byte CMD_20 = (byte)0x14;
        byte CMD_21 = (byte)0x15;
        byte CMD_22 = (byte)0x16;
        byte CMD_23 = (byte)0x17;
        byte CMD_24 = (byte)0x18;
        byte CMD_25 = (byte)0x19;
        byte CMD_32 = (byte)0x20;
        byte CMD_33 = (byte)0x21;
        byte CMD_42 = (byte)0x2A;
        byte CMD_34 = (byte)0x22;
        byte CMD_35 = (byte)0x23;
        byte CMD_47 = (byte)0x2F;

        byte CMD_36 = (byte)0x24;
        byte CMD_37 = (byte)0x25;
        byte CMD_38 = (byte)0x26;
        byte CMD_13 = (byte)0x0D;
        byte CMD_14 = (byte)0x0E;


    }

    /**
     * Each COMMAND_ERROR_CODE_n equals n; these are ints, unlike the byte command codes.
     */
    public interface CommandErrorCode {
        int COMMAND_ERROR_CODE_0 = 0x00;
        int COMMAND_ERROR_CODE_1            =0x01;
        int COMMAND_ERROR_CODE_2       = 0x02;
        int COMMAND_ERROR_CODE_3            =0x03;
    }

    /**
     * Each OTA_ERROR_n equals n, from 0 through 8.
     */
    public interface OTAErrorCode {
        int OTA_ERROR_0 = 0x00;
        int OTA_ERROR_1 = 0x01;
        int OTA_ERROR_2 = 0x02;
        int OTA_ERROR_3 = 0x03;
        int OTA_ERROR_4 = 0x04;
        int OTA_ERROR_5 = 0x05;
        int OTA_ERROR_6 = 0x06;
        int OTA_ERROR_7 = 0x07;
        int OTA_ERROR_8 = 0x08;
    }

}
