package com.tencent.qqmusic.mediaplayer.codec;

import com.tencent.qqmusic.mediaplayer.AudioFormat;

/** Tells an audio format from a file's first bytes or from its name. */
public interface IAudioRecognition {
    AudioFormat.AudioType recognize(String filePath, byte[] header);

    AudioFormat.AudioType guessAudioType(String filePath);
}
