// Stand-in for the Flutter engine (io.flutter.embedding.engine.FlutterEngine). No Flutter engine
// runs here: the engine has its messenger (DartExecutor), where plugins' channels are served, and its
// plugin registry, which attaches each plugin with the application context and that messenger.
package io.flutter.embedding.engine;

import android.content.Context;
import android.graphics.Bitmap;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.PluginRegistry;

import java.util.LinkedHashMap;
import java.util.Map;

public class FlutterEngine {
    /** Answer channel of an image decode request from the engine. */
    public interface ExtendImageDecoderResponser {
        void respondHeader(int width, int height, int bytesPerPixel, int extra);

        void respondBitmap(Bitmap bitmap, boolean keepAlpha, boolean keepPixels);

        void respondError(int errorCode, String errorMessage);

        void respondDelayed(long delayMS);
    }

    private final DartExecutor dartExecutor = new DartExecutor();
    private final Map<Class<? extends FlutterPlugin>, FlutterPlugin> plugins = new LinkedHashMap<>();
    private final PluginRegistry registry;

    public FlutterEngine(Context context) {
        FlutterPlugin.FlutterPluginBinding binding =
                new FlutterPlugin.FlutterPluginBinding(context.getApplicationContext(), dartExecutor);
        registry = plugin -> {
            if (!plugins.containsKey(plugin.getClass())) {
                plugins.put(plugin.getClass(), plugin);
                plugin.onAttachedToEngine(binding);
            }
        };
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PluginRegistry getPlugins() {
        return registry;
    }
}
