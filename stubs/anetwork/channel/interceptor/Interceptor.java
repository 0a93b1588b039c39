// Stand-in for the network SDK's request interceptor (anetwork.channel.interceptor.Interceptor).
// Chain: D() = the request, callback() = the callback, a(request, callback) = hand on to the next.
package anetwork.channel.interceptor;

import anet.channel.request.Request;

import java.util.concurrent.Future;

public interface Interceptor {
    Future intercept(Chain chain);

    interface Chain {
        Request D();

        Callback callback();

        Future a(Request request, Callback callback);
    }
}
