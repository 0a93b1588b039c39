// Stand-in for the security SDK's AOP bridge base: called before (may block) and after a proxied call.
// The app registers its bridge (register); the proxies of aopsdk.replace run each call through it (call).
package com.alibaba.wireless.security.aopsdk;

public class AopBridge {
    private static volatile AopBridge registered;

    /** The real call that a proxy stands for. */
    public interface Call<T, E extends Exception> {
        T run() throws E;
    }

    /** The bridge that every proxied call goes through from now on (null: none, calls go straight on). */
    public static void register(AopBridge bridge) {
        registered = bridge;
    }

    /**
     * Runs a proxied call: the bridge may block it (its result is then the answer), else the real call
     * runs and the bridge sees its result after.
     */
    @SuppressWarnings("unchecked")
    public static <T, E extends Exception> T call(String proxyName, Object thiz, Object[] args, Call<T, E> real) throws E {
        AopBridge bridge = registered;
        if (bridge == null) {
            return real.run();
        }
        Invocation invocation = new Invocation(proxyName, thiz, args);
        if (bridge.callBeforeBridge(invocation)) {
            return (T) invocation.getResult();
        }
        invocation.setResult(real.run());
        bridge.callAfterBridge(invocation);
        return (T) invocation.getResult();
    }

    public boolean callBeforeBridge(Invocation invocation) {
        return invocation != null && invocation.isShouldBlock();
    }

    public void callAfterBridge(Invocation invocation) {
    }
}
