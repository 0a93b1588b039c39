/*
 * Moves 16-bit PCM samples between layouts, mostly arrays indexed [frame][channel]. parseWav reads
 * WAV bytes into frames and writeWavFile writes them back. toPackedDto squeezes four channels into
 * two shorts by 8-bit quantization, which unpackSamples reverses to within a step of 8. The other
 * public methods reshape or Base64-encode frames, and concatChannels alone takes
 * [channel][samples]. getInstance hands out one shared instance.
 */
package com.renneto.helper;

import com.renneto.model.AudioDTO;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.Base64;
import java.util.concurrent.ConcurrentLinkedQueue;

public class AudioUtils {
    private static AudioUtils instance;
    private final ConcurrentLinkedQueue<Short>[] queues = new ConcurrentLinkedQueue[CHANNEL_COUNT];
    /**
     * Also the source column offset in toAudioDto and, squared, the four output columns of
     * unpackSamples.
     */
    private static final int CHANNEL_COUNT = 2;

    /**
     * Masking b stops its sign extension from overwriting the high byte: a=1, b=(byte)0xFF gives
     * 0x01FF = 511.
     */
    private short combineBytes(byte a, byte b) {
        return (short) ((a << 8) | (b & 0xFF)); // 合并高低字节
    }

    public static synchronized AudioUtils getInstance() {
        if (instance == null) {
            instance = new AudioUtils();
        }
        return instance;
    }

    /**
     * Clamps to [-bitDepth/2, bitDepth/2 - 1], then scales to 0..255; with 2048 this is (value +
     * 1024) / 8, so 0 gives 128, which the byte cast turns into -128.
     */
    private byte quantize(short value, int bitDepth) {
        // 限制范围（防止越界）
        int min = -(bitDepth / 2);
        int max = (bitDepth / 2) - 1;
        value = (short) Math.max(min, Math.min(max, value));

        // 量化为 8-bit (0-255)
        return (byte) ((value + (bitDepth / 2)) * 256 / bitDepth);
    }

    private byte[] shortToBytes(short value) {
        byte high = (byte) ((value >> 8) & 0xFF); // 高 8 位
        byte low = (byte) (value & 0xFF);        // 低 8 位
        return new byte[]{high, low};
    }

    /**
     * The fixed step 8 equals 2048/256, so this undoes quantize only for bitDepth 2048: 128 gives
     * 0 and 255 gives 1016.
     */
    private short byteToShort(byte value, int bitDepth) {
        // 量化步长为 8
        return (short) ((value & 0xFF) * 8 - (bitDepth / 2));
    }

    /**
     * Each frame must hold exactly channels values, since the data buffer is sized from channels;
     * 1000 stereo frames give a data size of 4000 and a RIFF size of 4036.
     */
    private void writeWavFile(String filePath, short[][] samples, int sampleRate, int channels) throws IOException {
        // 1. 创建 WAV 文件头
        ByteArrayOutputStream headerStream = new ByteArrayOutputStream();
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);

        // RIFF 标志
        header.put("RIFF".getBytes());
        header.putInt(36 + samples.length * channels * 2); // 文件大小 - 8（总大小）
        header.put("WAVE".getBytes());

        // fmt 子块
        header.put("fmt ".getBytes());
        header.putInt(16); // 子块大小（PCM 为 16）
        header.putShort((short) 1); // PCM 类型（1 = 无压缩）
        header.putShort((short) channels); // 声道数
        header.putInt(sampleRate); // 采样率
        header.putInt(sampleRate * channels * 2); // 字节率
        header.putShort((short) (channels * 2)); // 块对齐
        header.putShort((short) 16); // 每采样位数

        // data 子块
        header.put("data".getBytes());
        header.putInt(samples.length * channels * 2); // PCM 数据大小

        // 2. 创建音频数据流
        ByteBuffer audioBuffer = ByteBuffer.allocate(samples.length * channels * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (short[] sample : samples) {
            for (short value : sample) {
                audioBuffer.putShort(value);
            }
        }

        // 3. 写入文件
        FileOutputStream fos = new FileOutputStream(filePath);
        fos.write(header.array());      // 写入头部
        fos.write(audioBuffer.array()); // 写入数据
        fos.close();
    }

    /**
     * Keeps columns 2 to 5 of each frame, so every row needs at least six values; the sample rate
     * is left unset.
     */
    public AudioDTO toAudioDto(short[][] data) {
        AudioDTO audioDTO = new AudioDTO();
        short[][] newData = new short[data.length][4];
        for (int i = 0; i < data.length; i++) {
            System.arraycopy(data[i], CHANNEL_COUNT, newData[i], 0, 4);
        }
        audioDTO.setChannels(4);
        audioDTO.setAudioData(newData);
        return audioDTO;
    }

    /**
     * Writes big-endian shorts through DataOutputStream, unlike the little-endian WAV paths: row
     * {1, -1} becomes bytes 00 01 FF FF and Base64 "AAH//w==", and an array with no rows gives an
     * empty string.
     */
    public String encodeToBase64(short[][] data) {
        if (data == null) {
            throw new IllegalArgumentException("Input data cannot be null");
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try (DataOutputStream dos = new DataOutputStream(bos)) {
            for (short[] row : data) {
                if (row.length != 2) {
                    throw new IllegalArgumentException("All rows must contain exactly 2 elements");
                }
                dos.writeShort(row[0]);
                dos.writeShort(row[1]);
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Serialization failed: " + e.getMessage(), e);
        }

        byte[] bytes = bos.toByteArray();
        return Base64.getEncoder().encodeToString(bytes);
    }

    /**
     * For channels 0 and 1 only, appends array2's samples after array1's; row lengths 3 and 2 give
     * a 5-sample row.
     */
    public short[][] concatChannels(short[][] array1, short[][] array2) {
        short[][] result = new short[CHANNEL_COUNT][];
        for (int i = 0; i < CHANNEL_COUNT; i++) {
            int length1 = array1[i].length;
            int length2 = array2[i].length;
            result[i] = new short[length1 + length2];
            System.arraycopy(array1[i], 0, result[i], 0, length1);
            System.arraycopy(array2[i], 0, result[i], length1, length2);
        }
        return result;
    }

    //编码+封包
    public AudioDTO toPackedDto(short[][] data) {
        // Columns 0 and 1 become the high and low byte of output column 0, and columns 2 and 3
        // those of column 1; samples outside [-1024, 1023] saturate.
        AudioDTO audioDTO = new AudioDTO();
        short[][] pcmUnique = new short[data.length][2];
        for (int i = 0; i < data.length; i++) {
            byte c1l = quantize(data[i][0], 2048);
            byte c1r = quantize(data[i][1], 2048);
            pcmUnique[i][0] = combineBytes(c1l, c1r); // 使用 combineBytes 合并
            // 对 Channel 2 量化
            byte c2l = quantize(data[i][2], 2048);
            byte c2r = quantize(data[i][3], 2048);
            pcmUnique[i][1] = combineBytes(c2l, c2r); // 使用 combineBytes 合并
        }
        audioDTO.setChannels(2);
        audioDTO.setAudioData(pcmUnique);
        return audioDTO;
    }

    //解码+解包
    public short[][] unpackSamples(short[][] packedData) throws IOException {
        // A sample of 100 packed by toPackedDto is stored as byte 140 and returns as 140 * 8 -
        // 1024 = 96.
        short[][] samples = new short[packedData.length][CHANNEL_COUNT * CHANNEL_COUNT];
        for (int i = 0; i < packedData.length; i++) {
            // 解码第 1 个 short
            byte[] bytes1 = shortToBytes(packedData[i][0]);
            samples[i][0] = byteToShort(bytes1[0], 2048);
            samples[i][1] = byteToShort(bytes1[1], 2048);

            // 解码第 2 个 short
            byte[] bytes2 = shortToBytes(packedData[i][1]);
            samples[i][2] = byteToShort(bytes2[0], 2048);
            samples[i][3] = byteToShort(bytes2[1], 2048);
        }
        return samples;
    }

    /**
     * Assumes a 16-byte fmt chunk at offset 12, so channels sit at byte 22 and the rate at byte
     * 24; bits per sample is never read, and data is always taken as 16-bit.
     */
    public AudioDTO parseWav(byte[] wavBytes) throws IOException {
        if (wavBytes.length < 44) {
            throw new IOException("Invalid WAV file: header too short");
        }
        String riffHeader = new String(wavBytes, 0, 4);
        if (!"RIFF".equals(riffHeader)) {
            throw new IOException("Not a valid RIFF file");
        }

        AudioDTO audioDTO = new AudioDTO();
        ByteBuffer buffer = ByteBuffer.wrap(wavBytes, 22, 2);
        short channels = buffer.order(ByteOrder.LITTLE_ENDIAN).getShort();
        ByteBuffer sampleRateBuffer = ByteBuffer.wrap(wavBytes, 24, 4);
        int sampleRate = sampleRateBuffer.order(ByteOrder.LITTLE_ENDIAN).getInt();
        // 设置 AudioDTO 属性
        audioDTO.setChannels(channels);
        audioDTO.setSampleRate(sampleRate);
        // 解析音频数据
        int dataOffset = 44;
        // A LIST chunk at byte 36 is skipped along with its own 8-byte header and the data chunk
        // header after it, so data starts at 52 + listSize; otherwise bytes 36-43 are taken as the
        // data header.
        String listHeader = new String(wavBytes, 36, 4);
        if ("LIST".equals(listHeader)) {
            // 存在 LIST 块，解析 LIST 块的大小
            ByteBuffer listSizeBuffer = ByteBuffer.wrap(wavBytes, 40, 4);
            int listSize = listSizeBuffer.order(ByteOrder.LITTLE_ENDIAN).getInt();
            // 调整数据偏移量
            dataOffset += listSize + 8;
        }
        // All bytes to the end of the array are read as samples, ignoring the data chunk's
        // declared size; a partial last frame is dropped, and 0 channels divides by zero.
        ByteBuffer dataBuffer = ByteBuffer.wrap(wavBytes, dataOffset, wavBytes.length - dataOffset);
        ShortBuffer audioBuffer = dataBuffer.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
        short[][] audioData = new short[audioBuffer.remaining() / channels][channels];
        for (int i = 0; i < audioData.length; i++) {
            for (int ch = 0; ch < channels; ch++) {
                audioData[i][ch] = audioBuffer.get();
            }
        }
        audioDTO.setAudioData(audioData);
        return audioDTO;
    }

    /**
     * System.arraycopy copies row references, so the result shares its rows with both inputs and
     * its preallocated rows are discarded.
     */
    public short[][] stackRows(short[][] array1, short[][] array2) {
        short[][] result = new short[array1.length + array2.length][CHANNEL_COUNT];
        System.arraycopy(array1, 0, result, 0, array1.length);
        System.arraycopy(array2, 0, result, array1.length, array2.length);
        return result;
    }
}
