/*
 * Classifies audio as DSD or unsupported. It checks either the first four bytes of a header that
 * has already been read or, without reading anything, the text of the file path.
 */
package com.tencent.qqmusic.mediaplayer.codec.dsd;

import android.text.TextUtils;

import com.tencent.qqmusic.mediaplayer.AudioFormat;
import com.tencent.qqmusic.mediaplayer.codec.IAudioRecognition;

public class DsdRecognition implements IAudioRecognition {

    @Override
    public AudioFormat.AudioType recognize(String filePath, byte[] header) {
        // A null header means nothing was read, so the file is reported unsupported instead of
        // being probed.
        if (header == null) {
            return AudioFormat.AudioType.UNSUPPORT;
        }
        // "DSD " (DSF) or "FRM8" (DFF) magic
        if ((header[0] == (byte) 68 && header[1] == (byte) 83 && header[2] == (byte) 68 && header[3] == (byte) 32) || (header[0] == (byte) 70 && header[1] == (byte) 82 && header[2] == (byte) 77 && header[3] == (byte) 56)) {
            return AudioFormat.AudioType.DSD;
        }
        return AudioFormat.AudioType.UNSUPPORT;
    }

    @Override
    public AudioFormat.AudioType guessAudioType(String filePath) {
        // The lowercased path only has to contain ".dsf" or ".dff" somewhere, not end with it, so
        // "a.dff.tmp" also counts as DSD. An empty or null path is unsupported.
        return (TextUtils.isEmpty(filePath) || !(filePath.toLowerCase().contains(".dsf") || filePath.toLowerCase().contains(".dff"))) ? AudioFormat.AudioType.UNSUPPORT : AudioFormat.AudioType.DSD;
    }
}
