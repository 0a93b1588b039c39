// Stand-in for the Mtop business layer (com.taobao.tao.remotebusiness.MtopBusiness). No gateway
// is reachable here: a started request answers on the main thread with a system error
// "ANDROID_SYS_NETWORK_ERROR" (not connected); a cancelled one answers nothing.
package com.taobao.tao.remotebusiness;

import android.os.Handler;
import android.os.Looper;

import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.domain.ProtocolEnum;
import mtopsdk.mtop.intf.Mtop;
import mtopsdk.mtop.intf.MtopPrefetch;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class MtopBusiness {
    public static final String ERR_NETWORK = "ANDROID_SYS_NETWORK_ERROR";
    public static final String ERR_NETWORK_MSG = "network not connected";

    private static final AtomicInteger SEQ = new AtomicInteger();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public final Mtop mtopInstance;
    public MtopRequest request;
    private final String seqNo;
    private IRemoteListener listener;
    private ProtocolEnum protocol = ProtocolEnum.HTTPSECURE;
    private MethodEnum method = MethodEnum.GET;
    private boolean allowSwitchToPost;
    private long prefetchTimeout;
    private MtopPrefetch.IPrefetchCallback prefetchCallback;
    private volatile boolean canceled;

    protected MtopBusiness(Mtop mtop, MtopRequest request) {
        this.mtopInstance = mtop;
        this.request = request;
        this.seqNo = "MB" + SEQ.incrementAndGet();
    }

    public static MtopBusiness build(Mtop mtop, MtopRequest request) {
        return new MtopBusiness(mtop, request);
    }

    public MtopBusiness protocol(ProtocolEnum protocol) {
        if (protocol != null) this.protocol = protocol;
        return this;
    }

    public MtopBusiness reqMethod(MethodEnum method) {
        if (method != null) this.method = method;
        return this;
    }

    public MtopBusiness allowSwitchToPOST(boolean allow) {
        this.allowSwitchToPost = allow;
        return this;
    }

    public MtopBusiness registerListener(IRemoteListener listener) {
        this.listener = listener;
        return this;
    }

    public MtopBusiness prefetch(long timeout, MtopPrefetch.IPrefetchCallback callback) {
        this.prefetchTimeout = timeout;
        this.prefetchCallback = callback;
        return this;
    }

    public String getSeqNo() {
        return seqNo;
    }

    public ProtocolEnum getProtocol() { return protocol; }
    public MethodEnum getMethod() { return method; }
    public boolean isAllowSwitchToPost() { return allowSwitchToPost; }

    public boolean isTaskCanceled() {
        return canceled;
    }

    public void cancelRequest() {
        canceled = true;
    }

    public void startRequest() {
        startRequest(0, null);
    }

    public void startRequest(Class<?> outputClass) {
        startRequest(0, outputClass);
    }

    /**
     * The listener and prefetch callback still get their failure, but outputClass, protocol,
     * method, the POST switch and the prefetch timeout change nothing in this stub because no
     * request is sent; the real MtopBusiness sends the call to the gateway and parses a successful
     * body into outputClass for onSuccess.
     */
    public void startRequest(final int requestType, Class<?> outputClass) {
        final IRemoteListener l = listener;
        final MtopPrefetch.IPrefetchCallback p = prefetchCallback;
        MAIN.post(() -> {
            if (canceled) return;
            MtopResponse response = new MtopResponse(request == null ? null : request.getApiName(),
                    request == null ? null : request.getVersion(), ERR_NETWORK, ERR_NETWORK_MSG);
            if (p != null) {
                HashMap<String, String> data = new HashMap<>();
                data.put("api", response.getApi());
                data.put("reason", ERR_NETWORK);
                p.onPrefetch(MtopPrefetch.TYPE_FAIL, data);
            }
            if (l instanceof IRemoteBaseListener) {
                ((IRemoteBaseListener) l).onSystemError(requestType, response, null);
            } else if (l != null) {
                l.onError(requestType, response, null);
            }
        });
    }
}
