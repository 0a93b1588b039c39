package com.tencent.qqmusic.mediaplayer.codec;

/**
 * Stand-in: the software decoder's native libraries are not part of this build, so this decoder
 * decodes through the system codecs of MediaCodecDecoder.
 */
public class NativeDecoder extends MediaCodecDecoder {
}
