// Stand-in for the security SDK's AOP bridge base: called before (may block) and after a proxied call.
package com.alibaba.wireless.security.aopsdk;

public class AopBridge {
    public boolean callBeforeBridge(Invocation invocation) {
        return invocation != null && invocation.isShouldBlock();
    }

    public void callAfterBridge(Invocation invocation) {
    }
}
