package com.alipay.glass.audio;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Framing of audio packets on the raw device channel:
 * <pre>
 * byte 0      flags: bit 0 = wake-up (arouse) audio, bit 1 = a slice tag follows
 * byte 1      codec: 0 = pcm, 1 = opus
 * bytes 2..3  sample rate in Hz, unsigned big-endian
 * byte 4      channel count
 * [byte 5     slice tag length n, then n bytes of UTF-8 slice tag]   when flag bit 1 is set
 * rest        encoded audio
 * </pre>
 */
public class RawDataProtocol {
    private static final int HEADER = 5;
    private static final int FLAG_AROUSE = 1;
    private static final int FLAG_SLICE = 2;
    private static final String[] CODECS = {"pcm", "opus"};

    /** Parses one packet; null when it is shorter than its header says. */
    public static AudioEncodeEntity parsePacket(byte[] data) {
        if (data == null || data.length < HEADER) {
            return null;
        }
        int flags = data[0] & 0xff;
        int codec = data[1] & 0xff;
        AudioEncodeEntity entity = new AudioEncodeEntity();
        entity.arouse = (flags & FLAG_AROUSE) != 0;
        entity.codec = codec < CODECS.length ? CODECS[codec] : String.valueOf(codec);
        entity.sampleRate = ((data[2] & 0xff) << 8) | (data[3] & 0xff);
        entity.channel = data[4] & 0xff;
        int offset = HEADER;
        if ((flags & FLAG_SLICE) != 0) {
            if (data.length < offset + 1) {
                return null;
            }
            int len = data[offset] & 0xff;
            offset++;
            if (data.length < offset + len) {
                return null;
            }
            entity.slice = new String[]{new String(data, offset, len, StandardCharsets.UTF_8)};
            offset += len;
        }
        entity.encodeData = Arrays.copyOfRange(data, offset, data.length);
        return entity;
    }

    /** Frames one packet (the inverse of parsePacket). */
    public static byte[] buildPacket(AudioEncodeEntity entity) {
        byte[] audio = entity.encodeData == null ? new byte[0] : entity.encodeData;
        byte[] slice = entity.slice != null && entity.slice.length > 0 && entity.slice[0] != null
                ? entity.slice[0].getBytes(StandardCharsets.UTF_8) : null;
        if (slice != null && slice.length > 255) {
            slice = Arrays.copyOf(slice, 255);
        }
        int codec = Arrays.asList(CODECS).indexOf(entity.codec);
        int header = HEADER + (slice == null ? 0 : 1 + slice.length);
        byte[] out = new byte[header + audio.length];
        out[0] = (byte) ((entity.arouse ? FLAG_AROUSE : 0) | (slice == null ? 0 : FLAG_SLICE));
        out[1] = (byte) (codec < 0 ? 0 : codec);
        out[2] = (byte) (entity.sampleRate >> 8);
        out[3] = (byte) entity.sampleRate;
        out[4] = (byte) entity.channel;
        if (slice != null) {
            out[HEADER] = (byte) slice.length;
            System.arraycopy(slice, 0, out, HEADER + 1, slice.length);
        }
        System.arraycopy(audio, 0, out, header, audio.length);
        return out;
    }
}
