// Stand-in for a Flutter event channel. No Flutter engine runs here: it keeps its stream handler.
package io.flutter.plugin.common;

/**
 * Only stores the stream handler: unlike Flutter, setStreamHandler registers nothing on the
 * messenger.
 */
public final class EventChannel {
    public interface EventSink {
        void success(Object event);

        void error(String errorCode, String errorMessage, Object errorDetails);

        void endOfStream();
    }

    public interface StreamHandler {
        void onListen(Object arguments, EventSink events);

        void onCancel(Object arguments);
    }

    private final BinaryMessenger messenger;
    private final String name;
    private StreamHandler handler;

    public EventChannel(BinaryMessenger messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setStreamHandler(StreamHandler handler) {
        this.handler = handler;
    }

    public StreamHandler getStreamHandler() {
        return handler;
    }
}
