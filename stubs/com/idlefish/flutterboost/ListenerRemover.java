// Stand-in for FlutterBoost's handle that removes an event listener.
package com.idlefish.flutterboost;

public interface ListenerRemover {
    void remove();
}
