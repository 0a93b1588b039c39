// Stand-in for the Flutter engine's image decoder hook (io.flutter.embedding.engine.extend_image_decoder):
// the engine hands encoded images to a platform decoder of this type and reads what it supports.
package io.flutter.embedding.engine.extend_image_decoder;

import java.nio.ByteBuffer;

import io.flutter.embedding.engine.FlutterEngine;

public abstract class ExtendImageDecoder {
    public abstract void decode(ByteBuffer byteBuffer, String debugUrl, int activeRegionWidth, int activeRegionHeight,
                                int targetWidth, int targetHeight, FlutterEngine.ExtendImageDecoderResponser responser,
                                boolean imageDecodeDebugEnabled);

    public abstract void decodeHeader(ByteBuffer byteBuffer, String debugUrl, int activeRegionWidth, int activeRegionHeight,
                                      int targetWidth, int targetHeight, FlutterEngine.ExtendImageDecoderResponser responser,
                                      boolean imageDecodeDebugEnabled);

    public boolean supportsPartialDecode() {
        return false;
    }

    public boolean supportsScaling() {
        return false;
    }

    public boolean supportsRegionDecode() {
        return false;
    }

    public boolean supportsRotation() {
        return false;
    }

    public boolean requiresSrgb() {
        return false;
    }

    public boolean supportsMutableOutput() {
        return false;
    }
}
