// Stand-in for the security SDK's AOP call record: the proxied method, its receiver and arguments,
// and what a bridge decides (block the call, give this result).
package com.alibaba.wireless.security.aopsdk;

public class Invocation {
    public final String proxyName;
    public final Object thiz;
    public final Object[] args;
    private boolean shouldBlock;
    private Object result;

    public Invocation(String proxyName, Object thiz, Object... args) {
        this.proxyName = proxyName;
        this.thiz = thiz;
        this.args = args;
    }

    public void setShouldBlock(boolean shouldBlock) { this.shouldBlock = shouldBlock; }
    public boolean isShouldBlock() { return shouldBlock; }
    public void setResult(Object result) { this.result = result; }
    public Object getResult() { return result; }
}
