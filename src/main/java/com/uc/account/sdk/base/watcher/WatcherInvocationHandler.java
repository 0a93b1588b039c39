/*
 * Runs each call made on a watcher proxy against every live watcher currently bound to one
 * interface, folding Boolean results together with OR.
 */
package com.uc.account.sdk.base.watcher;

import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.Set;

/**
 * 动态创建代理类，当通过代理类执行业务逻辑接口的时候触发业务动作，在此做拦截，相当于AOP
 */

class WatcherInvocationHandler implements InvocationHandler {

    private Class<?> mWatcherClazz;

    WatcherInvocationHandler(Class<?> watcherClazz) {
        super();
        mWatcherClazz = watcherClazz;
    }

    @Override
    public Object invoke(Object obj, Method method, Object[] args) throws Throwable {
        Set<AccountWatcherEntry> watchers = AccountWatchers.getWatchers(mWatcherClazz);
        // With no bound watchers, a boolean method answers false, a no-argument hashCode answers
        // the proxy's identity hash, and anything else answers null.
        if (watchers.isEmpty()) {
            Log.w(AccountWatchers.TAG, "invoke watchers == null");
            if (method.getReturnType() == boolean.class) {
                return false;
            }
            if ("hashCode".equals(method.getName()) && method.getParameterTypes().length == 0) {
                return System.identityHashCode(obj);
            }
            return null;
        }
        boolean result = false;
        // Iterates a snapshot in HashSet order, which is unspecified; entries whose watcher was
        // collected are skipped.
        for (AccountWatcherEntry entry : watchers) {
            Object watcher = entry.getWatcher();
            if (watcher != null) {
                try {
                    // A throwing watcher ends the loop, so watchers not yet reached are not called
                    // for this event.
                    Object ret = method.invoke(watcher, args);
                    if (ret instanceof Boolean) {
                        // 任一监听者返回true，则结果为true
                        if (result || (Boolean) ret) {
                            result = true;
                        }
                    }
                } catch (Throwable ex) {
                    throw ex;
                }
            }
        }
        // Non-Boolean return values are dropped, so the value returned here is always a Boolean.
        return result;
    }
}
