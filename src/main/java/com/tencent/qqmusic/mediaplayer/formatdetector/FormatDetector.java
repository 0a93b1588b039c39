/*
 * Names an audio container from at most the first 64 bytes of a data source or a file. Both
 * getAudioType overloads read that header and pass detect the count actually read; a null input or
 * a read failure gives UNSUPPORT. detect tests fixed byte signatures in a set order, returns the
 * first match and falls back to frame-sync bit patterns for raw streams.
 */
package com.tencent.qqmusic.mediaplayer.formatdetector;

import com.tencent.qqmusic.mediaplayer.AudioFormat;
import com.tencent.qqmusic.mediaplayer.upstream.IDataSource;

import java.io.IOException;
import java.io.RandomAccessFile;

/** Finds an audio file's container format from its leading bytes (magic numbers). */
public final class FormatDetector {
    private static final int HEADER_SIZE = 64;

    private FormatDetector() {
    }

    public static AudioFormat.AudioType getAudioType(IDataSource source) {
        if (source == null) {
            return AudioFormat.AudioType.UNSUPPORT;
        }
        byte[] header = new byte[HEADER_SIZE];
        try {
            int n = source.readAt(0, header, 0, header.length);
            // A short read gives a smaller len, so tests beyond the bytes read fail instead of
            // matching the zero-filled rest of the array.
            return detect(header, Math.max(n, 0));
        } catch (IOException e) {
            return AudioFormat.AudioType.UNSUPPORT;
        }
    }

    public static AudioFormat.AudioType getAudioType(String filePath) {
        if (filePath == null) {
            return AudioFormat.AudioType.UNSUPPORT;
        }
        byte[] header = new byte[HEADER_SIZE];
        try (RandomAccessFile file = new RandomAccessFile(filePath, "r")) {
            int n = file.read(header, 0, header.length);
            return detect(header, Math.max(n, 0));
        } catch (IOException e) {
            return AudioFormat.AudioType.UNSUPPORT;
        }
    }

    private static boolean at(byte[] header, int len, int offset, String magic) {
        // Example: with len 6, testing "WAVE" at offset 8 needs 12 bytes, so it fails at once.
        if (offset + magic.length() > len) {
            return false;
        }
        for (int i = 0; i < magic.length(); i++) {
            if (header[offset + i] != (byte) magic.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    static AudioFormat.AudioType detect(byte[] header, int len) {
        if (at(header, len, 0, "fLaC")) {
            return AudioFormat.AudioType.FLAC;
        }
        if (at(header, len, 0, "OggS")) {
            return AudioFormat.AudioType.OGG;
        }
        // The RIFF tag at 0 and WAVE at 8 are both needed, so other RIFF files are not taken as
        // WAV.
        if (at(header, len, 0, "RIFF") && at(header, len, 8, "WAVE")) {
            return AudioFormat.AudioType.WAV;
        }
        // With ftyp at offset 4, a brand starting M4A or M4B at offset 8 gives M4A and any other
        // brand gives MP4.
        if (at(header, len, 4, "ftyp")) {
            return at(header, len, 8, "M4A") || at(header, len, 8, "M4B") ? AudioFormat.AudioType.M4A : AudioFormat.AudioType.MP4;
        }
        if (at(header, len, 0, "DSD ") || at(header, len, 0, "FRM8")) {
            return AudioFormat.AudioType.DSD;
        }
        if (at(header, len, 0, "MAC ")) {
            return AudioFormat.AudioType.APE;
        }
        if (at(header, len, 0, "#!AMR")) {
            return AudioFormat.AudioType.AMR;
        }
        if (at(header, len, 0, "MThd")) {
            return AudioFormat.AudioType.MIDI;
        }
        if (len >= 4 && (header[0] & 0xFF) == 0x30 && (header[1] & 0xFF) == 0x26 && (header[2] & 0xFF) == 0xB2 && (header[3] & 0xFF) == 0x75) {
            return AudioFormat.AudioType.WMA;
        }
        if (at(header, len, 0, "ID3")) {
            return AudioFormat.AudioType.MP3;
        }
        if (len >= 2 && (header[0] & 0xFF) == 0xFF) {
            int b1 = header[1] & 0xFF;
            // Example: 0xFF 0xF1 gives 0xF1 & 0xF6 = 0xF0, so AAC; 0xFF 0xFB gives 0xF2 and fails,
            // and 0xFB & 0xE0 = 0xE0 makes it MP3. Every byte that passes the AAC test also passes
            // the MP3 one, so the AAC test must come first.
            if ((b1 & 0xF6) == 0xF0) {
                // ADTS sync word with layer 0
                return AudioFormat.AudioType.AAC;
            }
            if ((b1 & 0xE0) == 0xE0) {
                return AudioFormat.AudioType.MP3;
            }
        }
        return AudioFormat.AudioType.UNSUPPORT;
    }
}
