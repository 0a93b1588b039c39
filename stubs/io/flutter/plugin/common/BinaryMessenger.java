// Stand-in for the Flutter engine's message channel transport. No Flutter engine runs here.
package io.flutter.plugin.common;

import java.nio.ByteBuffer;

public interface BinaryMessenger {
    void send(String channel, ByteBuffer message);

    /** Where the engine hands a channel's calls from Dart (no codec here: calls arrive decoded). */
    default void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
    }
}
