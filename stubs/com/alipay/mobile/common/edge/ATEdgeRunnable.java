// Stand-in for the mPaaS edge-computing SDK (com.alipay.mobile.common.edge), not served by any registry.
package com.alipay.mobile.common.edge;

/** An edge call to run: its method, the data to send and the callback. */
public abstract class ATEdgeRunnable implements Runnable {
    protected ATEdgeMethod method;
    protected byte[] dataset;
    protected ATEdgeCallback callback;
}
