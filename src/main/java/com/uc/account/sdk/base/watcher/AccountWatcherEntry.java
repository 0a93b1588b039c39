/*
 * Holds a registered watcher through a weak reference, so registration does not keep it alive. Its
 * hash is fixed at construction, so the entry stays in the same HashSet bucket after the watcher
 * is collected.
 */
package com.uc.account.sdk.base.watcher;

import java.lang.ref.WeakReference;

class AccountWatcherEntry {

    private int mHash;
    private WeakReference<Object> mWatcherWeakReference;

    AccountWatcherEntry(Object watcher) {
        mHash = watcher.hashCode();
        mWatcherWeakReference = new WeakReference<>(watcher);
    }

    public Object getWatcher() {
        if (mWatcherWeakReference != null) {
            return mWatcherWeakReference.get();
        }
        return null;
    }

    @Override
    public int hashCode() {
        // 唯一性，可以确保用户在注册一个相同的listener的时候不会重复加入。至于Listener在这一个List里面的顺序无所谓。
        return mHash;
    }

    @Override
    public boolean equals(Object object) {
        boolean result = false;
        if (object instanceof AccountWatcherEntry) {
            AccountWatcherEntry entry = (AccountWatcherEntry) object;
            int hash = entry.mHash;
            if (mHash == hash) {
                Object listener1 = getWatcher();
                Object listener2 = entry.getWatcher();
                // Two entries whose watchers have both been cleared are not equal, so a dead entry
                // matches nothing. Live entries match only the identical object, not one that is
                // merely equals-equal.
                if (null != listener1 || null != listener2) {
                    if (listener1 == listener2) {
                        result = true;
                    }
                }
            }
        }
        return result;
    }
}
