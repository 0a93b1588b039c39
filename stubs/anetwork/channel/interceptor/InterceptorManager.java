// Stand-in for the network SDK's interceptor registry; Chains runs a request through them in order.
package anetwork.channel.interceptor;

import anet.channel.request.Request;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;

public class InterceptorManager {
    private static final List<Interceptor> INTERCEPTORS = new CopyOnWriteArrayList<>();

    /** Adds an interceptor (once). */
    public static void a(Interceptor interceptor) {
        if (interceptor != null && !INTERCEPTORS.contains(interceptor)) {
            INTERCEPTORS.add(interceptor);
        }
    }

    public static void remove(Interceptor interceptor) {
        INTERCEPTORS.remove(interceptor);
    }

    public static List<Interceptor> getInterceptors() {
        return INTERCEPTORS;
    }

    /** Runs the request through the interceptors; the last hands it to the sender. */
    public static Future process(Request request, Callback callback, Interceptor.Chain sender) {
        return new Step(0, request, callback, sender).a(request, callback);
    }

    private static final class Step implements Interceptor.Chain {
        private final int index;
        private final Request request;
        private final Callback callback;
        private final Interceptor.Chain sender;

        Step(int index, Request request, Callback callback, Interceptor.Chain sender) {
            this.index = index;
            this.request = request;
            this.callback = callback;
            this.sender = sender;
        }

        @Override
        public Request D() {
            return request;
        }

        @Override
        public Callback callback() {
            return callback;
        }

        @Override
        public Future a(Request req, Callback cb) {
            if (index < INTERCEPTORS.size()) {
                return INTERCEPTORS.get(index).intercept(new Step(index + 1, req, cb, sender));
            }
            return sender.a(req, cb);
        }
    }
}
