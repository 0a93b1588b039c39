// Stand-in for org.greenrobot.eventbus.MessageEvent of the EventBus fork the app was built with
// (not served by any registry): a payload posted under a tag (EventBus.p(tag, data)).
package org.greenrobot.eventbus;

public class MessageEvent<T> {
    final String tag;
    private final T data;

    public MessageEvent(T data) {
        this(null, data);
    }

    public MessageEvent(String tag, T data) {
        this.tag = tag;
        this.data = data;
    }

    /** The payload. */
    public T a() {
        return data;
    }

    @Override
    public String toString() {
        return "MessageEvent{tag=" + tag + ", data=" + data + "}";
    }
}
