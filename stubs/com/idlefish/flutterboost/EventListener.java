// Stand-in for FlutterBoost's listener of events sent from Dart.
package com.idlefish.flutterboost;

import java.util.Map;

public interface EventListener {
    void onEvent(String key, Map<String, Object> args);
}
