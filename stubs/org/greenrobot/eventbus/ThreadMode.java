// Stand-in for org.greenrobot.eventbus.ThreadMode of the EventBus fork the app was built with
// (not served by any registry): the thread a subscriber method is called on.
package org.greenrobot.eventbus;

public enum ThreadMode {
    /** On the posting thread. */
    POSTING,
    /** On the main thread; at once when posted from it, else queued to it. */
    MAIN,
    /** Always queued to the main thread. */
    MAIN_ORDERED,
    /** Off the main thread; at once when posted from a background thread. */
    BACKGROUND,
    /** Always on a pool thread. */
    ASYNC
}
