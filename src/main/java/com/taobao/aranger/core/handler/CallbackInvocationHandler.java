/*
 * Implements a callback proxy. Methods declared by Object are answered locally. Every other call
 * is packed into a Callback, with a MethodWrapper of name, return type and oneway and a
 * ParameterWrapper per argument. It is sent through ChannelManager's client channel for the stored
 * binder, and a returned IPCException is rethrown. clean() drops the local CallbackCache entry and
 * asks the other side to recycle the object.
 */
package com.taobao.aranger.core.handler;

import android.os.IBinder;

import com.taobao.aranger.annotation.method.oneway;
import com.taobao.aranger.cache.CallbackCache;
import com.taobao.aranger.core.channel.ChannelManager;
import com.taobao.aranger.core.entity.Callback;
import com.taobao.aranger.core.entity.Reply;
import com.taobao.aranger.core.entity.wrapper.MethodWrapper;
import com.taobao.aranger.core.entity.wrapper.ParameterWrapper;
import com.taobao.aranger.exception.IPCException;
import com.taobao.aranger.log.IPCLog;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Behind the proxy of a callback object that lives in another process: each call is sent there as
 * a Callback through the client channel of that process's binder, and its reply is returned.
 */
public class CallbackInvocationHandler implements InvocationHandler {
    private static final String TAG = "CallbackInvocationHandler";

    private final String processName;
    private final long timeStamp;
    /**
     * Given at construction and returned from hashCode(), so the proxy hashes without a remote
     * call.
     */
    private final int hashCode;
    private final IBinder binder;

    public CallbackInvocationHandler(String processName, long timeStamp, int hashCode, IBinder binder) {
        this.processName = processName;
        this.timeStamp = timeStamp;
        this.hashCode = hashCode;
        this.binder = binder;
    }

    public IBinder getBinder() {
        return binder;
    }

    /** Tells the other process this proxy is no longer used, so it can let its object go. */
    public void clean() {
        // The cache entry goes first, so it is removed even if the recycle below fails; that
        // failure is only logged.
        CallbackCache.getInstance().remove(processName, timeStamp);
        try {
            ChannelManager.getClientChannel(binder).recycle(new Long[]{timeStamp});
        } catch (IPCException e) {
            IPCLog.w(TAG, "[clean]", "exception", e);
        }
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // A proxy passes only equals, hashCode and toString from Object to its handler, so the
        // default branch serves toString.
        if (method.getDeclaringClass() == Object.class) {
            switch (method.getName()) {
                case "equals":
                    // Equal only to another such proxy whose handler has the same time stamp and
                    // the very same binder object; any other argument, null included, gives false.
                    return args[0] != null && java.lang.reflect.Proxy.isProxyClass(args[0].getClass())
                            && java.lang.reflect.Proxy.getInvocationHandler(args[0]) instanceof CallbackInvocationHandler
                            && ((CallbackInvocationHandler) java.lang.reflect.Proxy.getInvocationHandler(args[0])).timeStamp == timeStamp
                            && ((CallbackInvocationHandler) java.lang.reflect.Proxy.getInvocationHandler(args[0])).binder == binder;
                case "hashCode":
                    return hashCode;
                default:
                    return "CallbackProxy{" + processName + "@" + timeStamp + "}";
            }
        }
        Class<?> returnType = method.getReturnType();
        boolean isVoid = returnType == void.class;
        MethodWrapper methodWrapper = MethodWrapper.obtain().setMethodName(method.getName())
                .setReturnType(returnType.getName()).setVoid(isVoid)
                .setOneway(isVoid && method.isAnnotationPresent(oneway.class));
        Class<?>[] types = method.getParameterTypes();
        ParameterWrapper[] wrappers = new ParameterWrapper[types.length];
        for (int i = 0; i < types.length; i++) {
            // args is null for a method without parameters, but then the loop does not run.
            wrappers[i] = ParameterWrapper.obtain().setData(args[i]);
            // The declared parameter type is sent, not the runtime class of the argument.
            wrappers[i].setName(types[i].getName());
        }
        Callback callback = Callback.obtain().setTimeStamp(timeStamp).setMethodWrapper(methodWrapper)
                .setParameterWrappers(wrappers).setOneway(methodWrapper.isOneway());
        Reply reply = ChannelManager.getClientChannel(binder).performCallback(callback);
        if (reply.getIPCException() != null) {
            throw reply.getIPCException();
        }
        return reply.getResult();
    }
}
