// Stand-in for AndroidX Media3 (androidx.media3, not served by the registry here): only the members the
// media editor calls.
package androidx.media3.transformer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The Media3 video pipeline is not part of this build: start() reports, on the transformer's
 * looper, an export error to the listeners, so callers take their fallback path.
 */
public final class Transformer {

    public interface Listener {
        default void onCompleted(Composition composition, ExportResult exportResult) {
        }

        default void onError(Composition composition, ExportResult exportResult, ExportException exportException) {
        }
    }

    private final CopyOnWriteArrayList<Listener> listeners;
    private final Looper looper;
    private volatile boolean cancelled;

    private Transformer(Builder b) {
        listeners = new CopyOnWriteArrayList<>(b.listeners);
        looper = b.looper != null ? b.looper : Looper.getMainLooper();
    }

    public void start(Composition composition, String path) {
        cancelled = false;
        new Handler(looper).post(() -> {
            if (cancelled) {
                return;
            }
            ExportException error = new ExportException("media3 transformer is not available in this build", null,
                    ExportException.ERROR_CODE_FAILED_RUNTIME_CHECK);
            for (Listener listener : listeners) {
                listener.onError(composition, new ExportResult(0), error);
            }
        });
    }

    public void cancel() {
        cancelled = true;
    }

    public void removeAllListeners() {
        listeners.clear();
    }

    public static final class Builder {
        private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
        private Looper looper;

        public Builder(Context context) {
        }

        public Builder addListener(Listener listener) {
            listeners.add(listener);
            return this;
        }

        public Builder setEncoderFactory(DefaultEncoderFactory encoderFactory) {
            return this;
        }

        public Builder setLooper(Looper looper) {
            this.looper = looper;
            return this;
        }

        public Transformer build() {
            return new Transformer(this);
        }
    }
}
