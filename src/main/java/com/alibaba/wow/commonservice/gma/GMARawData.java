/*
 * Carries one raw PDU for sending or receiving: the channel it belongs to, a flag for whether it
 * is encrypted, and the payload bytes. The nested GMAPDUChannelId enum maps each channel to its
 * one-byte wire code. Its from method turns a received byte back into a constant, and value gives
 * the byte to send. The two-argument constructor marks the data as unencrypted. All fields are
 * public and mutable, so code can change them directly as well as through the setters.
 */
package com.alibaba.wow.commonservice.gma;

import java.io.Serializable;
import java.util.Arrays;

public class GMARawData implements Serializable {

    public GMAPDUChannelId channelId;
    public boolean isEncrypted;
    /**
     * The array is stored as given, not copied, so changes made by the caller afterwards show up
     * here.
     */
    public byte[] pduRawData;

    public GMARawData(GMAPDUChannelId channelId, byte[] pduRawData) {
        this.channelId = channelId;
        this.isEncrypted = false;
        this.pduRawData = pduRawData;
    }

    public GMARawData(GMAPDUChannelId channelId, boolean isEncrypted, byte[] pduRawData) {
        this.channelId = channelId;
        this.isEncrypted = isEncrypted;
        this.pduRawData = pduRawData;
    }

    public GMAPDUChannelId getChannelId() {
        return channelId;
    }

    public byte[] getPduRawData() {
        return pduRawData;
    }

    public boolean isEncrypted() {
        return isEncrypted;
    }

    public void setChannelId(GMAPDUChannelId channelId) {
        this.channelId = channelId;
    }

    public void setEncrypted(boolean encrypted) {
        isEncrypted = encrypted;
    }

    public void setPduRawData(byte[] pduRawData) {
        this.pduRawData = pduRawData;
    }

    @Override
    public String toString() {
        // Arrays.toString prints each byte as a signed decimal, so 0xFF appears as -1, and a null
        // array prints as "null".
        return "GMARawData{" +
                "channelId=" + channelId +
                ", isEncrypted=" + isEncrypted +
                ", pduRawData=" + Arrays.toString(pduRawData) +
                '}';
    }

    // PDU传输通道
    public enum GMAPDUChannelId {
        INNER((byte) 0x00),        // 内部使用
        MESSAGE((byte) 0x01),      // 普通请求传输通道
        MESSAGE_TELAY((byte) 0x02),// 普通请求中继传输通道
        AI_PIC((byte) 0x03),       // 端侧传图传输并识别通道
        VOICE_RTP((byte) 0x04),    // 端侧音频传输通道
        OFFLINE_VOICE_RTP((byte) 0x05),// 端侧离线听通道
        TRANS_RTP((byte) 0x06),           // 端侧离线听通道
        LISTEN_RECORD_RTP((byte) 0x07),   // 录音通道
        GET_WORD_RTP((byte) 0x08),
        QUICK_RE_RTP((byte) 0x09),
        PIC_RE_TRANS((byte) 0x0A),        // 端侧传图传输通道
        OTA_TRANS((byte) 0x0B),           // 端侧固件更新通道
        HTTP_TRANS((byte) 0x0C),          // HTTP通道
        COMMON_TFTP((byte) 0x0D),         // 普通TFTP文件传输通道
        AITALK_SMALL((byte) 0x0E),        // AiTalk小包传输
        AITALK_LARGE((byte) 0x0F),        // AiTalk非小包传输
        NAV_TRANS((byte) 0x10),           // 导航分段传输通道
        SNAPSHOT_PIC_TRANS((byte) 0x11),  // 拍照传输通道
        COMMON_FILE_DOWNLOAD((byte) 0x12),// 普通文件下载通道
        LOG_REPORT_BES2800_APP((byte) 0x13),// BES2800 LOG 经由APP上传
        LOG_REPORT_AR1_APP((byte) 0x14),// AR1 LOG 经由APP上传
        LOG_REPORT_BES2800_AR1((byte) 0x15),// BES2800 LOG 上传到AR1
        AR1_GALLERY_TO_APP((byte) 0x16),// AR1 图库传输通道
        NAV_NEW_TRANS((byte) 0x17),         // 新的导航分段传输通道
        VOICE_PRINT_ENROLLMENT((byte) 0x18),// 声纹注册通道
        VOICE_PRINT_FILE_TRANSFER((byte) 0x19),// 声纹文件传输通道
        // reserved 0x1A ..  0x1C
        TRACK_BETWEEN_2800_AND_APP((byte) 0x1D),
        TRACK_BETWEEN_AR1_AND_APP((byte) 0x1E),
        LIVETALK_AUDIO((byte) 0x1F), // LIVETALK AUDIO
        LIVETALK_VIDEO((byte) 0x20), // LIVETALK VIDEO
        // reserved 0x21 ..  0x3B
        TFTP_TEST((byte) 0x3C),       // 供测试使用的TFTP传输通道
        TTS_SOUND_TEST((byte) 0x3F);  // 供测试使用的TTS播报通道

        /**
         * The one-byte code that identifies the channel in the PDU.
         */
        private byte value;
        GMAPDUChannelId(byte value) {
            this.value = value;
        }

        /**
         * Scans values() in declaration order and returns the first constant whose code matches.
         * For example, from((byte) 0x0A) returns PIC_RE_TRANS. Codes in the reserved gaps, such as
         * 0x1A or 0x21, match nothing and end in the IllegalArgumentException.
         */
        public static GMAPDUChannelId from(byte value) {
            for (GMAPDUChannelId channelId : GMAPDUChannelId.values()) {
                if (channelId.value == value) {
                    return channelId;
                }
            }
            // The message shows the byte as a signed decimal.
            throw new IllegalArgumentException("未知通道编码: " + value);
        }

        /**
         * Gives the code to write into an outgoing PDU, the reverse of from.
         */
        public byte value() {
            return value;
        }

    }
}
