/*
 * Models one message on the message channel: a request type, a namespace, a command id, the
 * response command id expected back, an optional message id and a byte payload. Constructors
 * choose the payload encoding from the argument type: a Serializable object is encoded to CBOR
 * through a shared Jackson mapper, a String becomes UTF-8 bytes tagged JSON, and a byte array is
 * stored as given and tagged raw. The nested enums map each header field to its one-byte wire
 * value, and each from method maps a byte back, throwing on unknown values.
 */
package com.alibaba.wow.commonservice.gma;

import android.text.TextUtils;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.cbor.CBORFactory;

import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class GMAMessageData implements Serializable {

    /**
     * Built once when the class loads and reused by every CBOR constructor call, rather than
     * creating a mapper per message.
     */
    private static final ObjectMapper cborMapper = new ObjectMapper(new CBORFactory());

    /**
     * Defaults to the MESSAGE channel of GMARawData; no constructor changes it, only setChannelId
     * does.
     */
    public GMARawData.GMAPDUChannelId channelId = GMARawData.GMAPDUChannelId.MESSAGE;
    public GMAPDURequestType requestType;
    public GMAPDUNameSpace nameSpace;
    public byte commandId;
    public byte expectResponseCommandId;
    /**
     * Payload bytes; this stays null when a constructor gets a null object or an empty string, or
     * when CBOR encoding fails.
     */
    public byte[] commandData;
    /**
     * Encoding tag for commandData; each constructor assigns it and there is no setter, so it is
     * fixed after construction.
     */
    private GMACommandDataType commandDataType = GMACommandDataType.RAW_DATA;
    /**
     * Stays -1 unless the full constructor supplies a value; there is no setter.
     */
    public byte msgId = -1;

    /**
     * CBOR constructor: the expected response uses the same command id. Encoding errors are
     * printed and swallowed, which leaves commandData null while the type is still tagged CBOR.
     */
    public <T extends Serializable> GMAMessageData(GMAPDURequestType requestType, GMAPDUNameSpace nameSpace, byte commandId, T commandData) {
        this.requestType = requestType;
        this.nameSpace = nameSpace;
        this.commandId = commandId;
        this.expectResponseCommandId = commandId;
        this.commandDataType = GMACommandDataType.CBOR;
        if (commandData != null) {
            try {
                this.commandData = cborMapper.writeValueAsBytes(commandData);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * Same as the CBOR constructor above, but with an explicit expected response command id, for a
     * reply that arrives under a different id.
     */
    public <T extends Serializable> GMAMessageData(GMAPDURequestType requestType, GMAPDUNameSpace nameSpace, byte commandId, byte expectResponseCommandId, T commandData) {
        this.requestType = requestType;
        this.nameSpace = nameSpace;
        this.commandId = commandId;
        this.expectResponseCommandId = expectResponseCommandId;
        this.commandDataType = GMACommandDataType.CBOR;
        if (commandData != null) {
            try {
                this.commandData = cborMapper.writeValueAsBytes(commandData);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * JSON constructor: the string is not parsed or validated, only converted to UTF-8 bytes; for
     * example "{}" yields the two bytes 0x7B 0x7D. A null or empty string leaves commandData null.
     */
    public GMAMessageData(GMAPDURequestType requestType, GMAPDUNameSpace nameSpace, byte commandId, String commandData) {
        this.requestType = requestType;
        this.nameSpace = nameSpace;
        this.commandId = commandId;
        this.expectResponseCommandId = commandId;
        this.commandDataType = GMACommandDataType.JSON;
        if (!TextUtils.isEmpty(commandData)) {
            try {
                this.commandData = commandData.getBytes(StandardCharsets.UTF_8);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * Raw constructor: it keeps a reference to the caller's array without copying it, so later
     * changes to that array show up in this message.
     */
    public GMAMessageData(GMAPDURequestType requestType, GMAPDUNameSpace nameSpace, byte commandId, byte[] commandData) {
        this.requestType = requestType;
        this.nameSpace = nameSpace;
        this.commandId = commandId;
        this.expectResponseCommandId = commandId;
        this.commandDataType = GMACommandDataType.RAW_DATA;
        this.commandData = commandData;
    }

    /**
     * Full constructor: takes msgId and the data type directly and does no encoding; it does not
     * set expectResponseCommandId, so that stays 0.
     */
    public GMAMessageData(GMAPDURequestType requestType, byte msgId, GMAPDUNameSpace nameSpace, byte commandId, GMACommandDataType commandDataType, byte[] commandData) {
        this.requestType = requestType;
        this.msgId = msgId;
        this.nameSpace = nameSpace;
        this.commandId = commandId;
        this.commandDataType = commandDataType;
        this.commandData = commandData;
    }

    public GMARawData.GMAPDUChannelId getChannelId() {
        return channelId;
    }

    public GMAMessageData.GMACommandDataType getCommandDataType() {
        return this.commandDataType;
    }

    public byte getCommandId() {
        return commandId;
    }

    public byte getExpectResponseCommandId() {
        return expectResponseCommandId;
    }

    public GMAMessageData.GMAPDUNameSpace getNameSpace() {
        return nameSpace;
    }

    public GMAMessageData.GMAPDURequestType getRequestType() {
        return requestType;
    }

    public void setChannelId(GMARawData.GMAPDUChannelId channelId) {
        this.channelId = channelId;
    }

    public void setCommandId(byte commandId) {
        this.commandId = commandId;
    }

    public void setExpectResponseCommandId(byte expectResponseCommandId) {
        this.expectResponseCommandId = expectResponseCommandId;
    }

    public void setNameSpace(GMAMessageData.GMAPDUNameSpace nameSpace) {
        this.nameSpace = nameSpace;
    }

    public void setRequestType(GMAMessageData.GMAPDURequestType requestType) {
        this.requestType = requestType;
    }

    /**
     * Prints the payload with Arrays.toString, which shows signed decimal values, or "null" when
     * commandData is null; large payloads make a long string.
     */
    @Override
    public String toString() {
        return "GMAMessageData{" +
                "channelId=" + channelId +
                ", requestType=" + requestType +
                ", nameSpace=" + nameSpace +
                ", commandId=" + commandId +
                ", expectResponseCommandId=" + expectResponseCommandId +
                ", commandData=" + Arrays.toString(commandData) +
                ", commandDataType=" + commandDataType +
                ", msgId=" + msgId +
                '}';
    }

    /**
     * Namespace byte carried in the header; the values run contiguously from 0x00 to 0x31, and
     * 0x2A to 0x2F have names that only repeat their value.
     */
    public enum GMAPDUNameSpace {
        GMA_NAMESPACE((byte) 0x0),
        VOICE_NAMESPACE((byte) 0x01),
        WIFI_NAMESPACE((byte) 0x02),
        MUSIC_NAMESPACE((byte) 0x03),
        NAVI_NAMESPACE((byte) 0x04),
        TEL_NAMESPACE((byte) 0x05),
        SET_WIFI_NAMESPACE((byte) 0x06),
        CAMERA_NAMESPACE((byte) 0x07),
        SETTINGS_NAMESPACE((byte) 0x08),
        TRANS_NAMESPACE((byte) 0x09),
        LISTEN_RECORD_NAMESPACE((byte) 0x0A),
        GET_WORD_NAMESPACE((byte) 0x0B),
        QUICK_RE_NAMESPACE((byte) 0x0C),
        AGDS_TRANS_NAMESPACE((byte) 0x0D),
        EXTEND_NL_NAMESPACE((byte) 0x0E),
        CY_APP_MANAGE_NAMESPACE((byte) 0x0F),
        GW_REQ_RES_NAMESPACE((byte) 0x10),
        NOTIFACTION_NAMESPACE((byte) 0x11),
        OTA_NAMESPACE((byte) 0x12),
        PAY_NAMESPACE((byte) 0x13),
        LOW_POWER_NAMESPACE((byte) 0x14),
        SHUTDOWN_NAMESPACE((byte) 0x15),
        LONG_RECORD_NAMESPACE((byte) 0x16),
        SYS_UT_NAMESPACE((byte) 0x17),
        SENSOR_NAMESPACE((byte) 0x18),
        GALLERY_NAMESPACE((byte) 0x19),
        LOG_REPORT_NAMESPACE((byte) 0x1A),
        XS_TEACH_NAMESPACE((byte) 0x1B),
        FACTORY_TEST_NAMESPACE((byte) 0x1C),
        LOCAL_TIPS_NAMESPACE((byte) 0x1D),
        WAFT_NAMESPACE((byte) 0x1E),
        BLUETOOTH_PROXY_NAMESPACE((byte) 0x1F),
        ANT_AI_NAMESPACE((byte) 0x20),
        LIVE_STREAMING_NAMESPACE((byte) 0x21),
        SCREENSHOT_NAMESPACE((byte) 0x22),
        TIMER_NAMESPACE((byte) 0x23),
        GMA_COMMON_NAMESPACE((byte) 0x24),
        CUSTOM_DESKTOP_ICON_NAMESPACE((byte) 0x25),
        TRACK_BETWEEN_2800_AND_AR1_NAMESPACE((byte) 0x26),
        LIVE_TALK_NAMESPACE((byte) 0x27),
        BLUTOOTH_MULTI_CONNECT_NAMESPACE((byte) 0x28),
        SENSOR_COMMAND_NAMESPACE((byte) 0x29),
        NAMESPACE_0x2A((byte) 0x2A),
        NAMESPACE_0x2B((byte) 0x2B),
        NAMESPACE_0x2C((byte) 0x2C),
        NAMESPACE_0x2D((byte) 0x2D),
        NAMESPACE_0x2E((byte) 0x2E),
        NAMESPACE_0x2F((byte) 0x2F),
        SPORT_AND_HEALTH_NAMESPACE((byte) 0x30),
        OPEN_SDK_NAMESPACE((byte) 0x31),
        ;

        private byte value;

        private GMAPDUNameSpace(byte value) {
            this.value = value;
        }

        /**
         * Linear scan over values(), which clones the constant array on each call; any byte
         * without a constant, such as 0x32, throws IllegalArgumentException instead of returning
         * null.
         */
        public static GMAPDUNameSpace from(byte reqType) {
            for (GMAPDUNameSpace type : GMAPDUNameSpace.values()) {
                if (type.value == reqType) {
                    return type;
                }
            }
            throw new IllegalArgumentException("未知nameSpace: " + reqType);
        }

        public byte value() {
            return value;
        }
    }

    /**
     * Header request kind: 0 is request, 1 is response, 2 is notify.
     */
    public enum GMAPDURequestType {
        REQUEST((byte) 0x0),
        RESPONSE((byte) 0x01),
        NOTIFY((byte) 0x02),
        ;

        private byte value;

        private GMAPDURequestType(byte value) {
            this.value = value;
        }

        /**
         * Same lookup rule as the namespace: for example 0x01 returns RESPONSE, while 0x03 throws.
         */
        public static GMAPDURequestType from(byte reqType) {
            for (GMAPDURequestType type : GMAPDURequestType.values()) {
                if (type.value == reqType) {
                    return type;
                }
            }
            throw new IllegalArgumentException("未知reqType: " + reqType);
        }

        public byte value() {
            return value;
        }
    }

    /**
     * Tag for how commandData is encoded, matching the three constructor families: raw bytes,
     * UTF-8 JSON text, or CBOR.
     */
    public enum GMACommandDataType {
        RAW_DATA((byte) 0x0),
        JSON((byte) 0x01),
        CBOR((byte) 0x02),
        ;

        private byte value;

        private GMACommandDataType(byte value) {
            this.value = value;
        }

        /**
         * Reverse lookup: 0x02 gives CBOR, and an unmapped byte throws IllegalArgumentException.
         */
        public static GMAMessageData.GMACommandDataType from(byte reqType) {
            for (GMAMessageData.GMACommandDataType type : GMAMessageData.GMACommandDataType.values()) {
                if (type.value == reqType) {
                    return type;
                }
            }
            throw new IllegalArgumentException("未知reqType: " + reqType);
        }

        public byte value() {
            return value;
        }
    }
}
