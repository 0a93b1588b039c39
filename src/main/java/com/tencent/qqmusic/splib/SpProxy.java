/*
 * Implements the SharedPreferences interface on top of an IKeyValueFile, so callers see the
 * platform API while storage may go through IPC. Getters pass a numeric value-type code and the
 * default to file.get and cast the result. Each edit() returns a new Editor that collects put,
 * remove and clear operations as OpUnits and hands them over as one Transaction on commit or
 * apply, reporting the result to the optional monitor. One internal listener is registered on the
 * file while listeners are present; it replays the key of every committed op to them on the main
 * thread.
 */
package com.tencent.qqmusic.splib;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.splib.logging.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * 实现与原生 sp 机制完全一致的对外接口。同 {@link IKeyValueFile} 一样作为非单进程的 sp 对外接口
 */
class SpProxy implements SharedPreferences {

    private static final String TAG = Logger.buildTag("SpProxy");

    @NonNull
    private final IKeyValueFile file;

    @Nullable
    private final ISpMonitor monitor;

    // mode used in system context.SharedPreference
    private final int mode;

    @NonNull
    private final List<OnSharedPreferenceChangeListener> listeners;
    /**
     * Bound to the main looper, so posted change callbacks run on the main thread.
     */
    private final Handler handler;

    SpProxy(@NonNull IKeyValueFile file, @Nullable ISpMonitor thisSpMonitor, int mode) {
        this.file = file;
        this.monitor = thisSpMonitor;
        this.mode = mode;
        this.listeners = new ArrayList<>();
        this.handler = new Handler(Looper.getMainLooper());
    }

    @SuppressLint("ApplySharedPref")
    private static class Editor implements SharedPreferences.Editor {

        /**
         * Pending operations in call order; the list is synchronized so puts from several threads
         * do not corrupt it.
         */
        @NonNull private final List<OpUnit> ops;

        @NonNull private final IKeyValueFile file;

        @Nullable private final ISpMonitor monitor;
        private final int mode;

        private Editor(@NonNull IKeyValueFile file, @Nullable ISpMonitor thisSpMonitor, int mode) {
            this.file = file;
            this.monitor = thisSpMonitor;
            this.mode = mode;
            this.ops = Collections.synchronizedList(new ArrayList<>(5));
        }

        // take the pending ops as a transaction and reset the list
        @NonNull
        private synchronized Transaction takeTransaction() {
            // Copied then cleared so the editor can be reused: a second commit sends only ops
            // added since the first, and a commit with nothing queued sends an empty transaction.
            List<OpUnit> ops = new ArrayList<>(this.ops);
            this.ops.clear();
            return new Transaction(ops);
        }

        @Override
        public void apply() {
            // apply passes true for isAsync and hides the result from the caller; the call to
            // file.commit itself still runs on this thread.
            boolean ret = file.commit(takeTransaction(), true);
            if (monitor != null) {
                monitor.onCommit(mode, true, ret);
            }
            if (!ret) {
                Logger.error(TAG, "[apply] return false! op: %s", ops);
            }
        }

        @Override
        public SharedPreferences.Editor clear() {
            // Ops queued before clear() are dropped from this editor, while puts made after it
            // still apply: clear().putInt("a", 1) leaves one clear op and one put.
            ops.clear();
            // Operation code 3 is the one SpRemoteServer.transact treats as a clear; the empty key
            // is what change listeners receive for it.
            OpUnit op = OpUnitPool.obtain(3, "", null, 0);
            ops.add(op);
            return this;
        }

        @Override
        public boolean commit() {
            boolean ret = file.commit(takeTransaction(), false);
            if (monitor != null) {
                monitor.onCommit(mode, false, ret);
            }
            if (!ret) {
                Logger.error(TAG, "[commit] return false! op: %s", ops);
            }
            return ret;
        }

        @Override
        public SharedPreferences.Editor putBoolean(String key, boolean value) {
            // Operation 1 with value type 2 pairs with getBoolean, which reads with type 2; the
            // other putters pair the same way (int 1, float 3, long 4, String 5, string set 6).
            OpUnit op = OpUnitPool.obtain(1, key, value, 2);
            ops.add(op);
            return this;
        }

        @Override
        public SharedPreferences.Editor putFloat(String key, float value) {
            OpUnit op = OpUnitPool.obtain(1, key, value, 3);
            ops.add(op);
            return this;
        }

        @Override
        public SharedPreferences.Editor putInt(String key, int value) {
            OpUnit op = OpUnitPool.obtain(1, key, value, 1);
            ops.add(op);
            return this;
        }

        @Override
        public SharedPreferences.Editor putLong(String key, long value) {
            OpUnit op = OpUnitPool.obtain(1, key, value, 4);
            ops.add(op);
            return this;
        }

        @Override
        public SharedPreferences.Editor putString(String key, @Nullable String value) {
            OpUnit op = OpUnitPool.obtain(1, key, value, 5);
            ops.add(op);
            return this;
        }

        @Override
        public SharedPreferences.Editor putStringSet(String key, @Nullable Set<String> value) {
            OpUnit op = OpUnitPool.obtain(1, key, value, 6);
            ops.add(op);
            return this;
        }

        @Override
        public SharedPreferences.Editor remove(String key) {
            // Operation 2 carries no value and type 0.
            OpUnit op = OpUnitPool.obtain(2, key, null, 0);
            ops.add(op);
            return this;
        }

    }

    @NonNull
    private final IKeyValueFile.Listener changeListener = new IKeyValueFile.Listener() {
        @Override
        public void onTransactCommitted(@NonNull String s, @NonNull Transaction trans, boolean isAsync) {
            // The file name is not checked; every event from the file this proxy registered on is
            // passed on.
            notifyChanged(trans);
        }
    };

    private void notifyChanged(@NonNull final Transaction transaction) {
        final java.util.List<OnSharedPreferenceChangeListener> snapshot;
        synchronized (listeners) {
            snapshot = new java.util.ArrayList<>(listeners); // copy for concurrent safety
        }

        if (snapshot.isEmpty()) {
            return;
        }

        // On the main thread listeners run at once; elsewhere the work is posted. Either way each
        // listener gets one call per op in op order, so a transaction with a putInt and a remove
        // yields two calls per listener.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            for (OnSharedPreferenceChangeListener listener : snapshot) {
                for (OpUnit op : transaction.opUnits) {
                    listener.onSharedPreferenceChanged(this, op.key);
                }
            }
        } else {
            // The snapshot is used, so a listener removed after this point may still receive this
            // event.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (OnSharedPreferenceChangeListener listener : snapshot) {
                        for (OpUnit op : transaction.opUnits) {
                            listener.onSharedPreferenceChanged(SpProxy.this, op.key);
                        }
                    }
                }
            });
        }
    }


    // ----------------------------------------
    //  implements SharedPreferences ...
    // ----------------------------------------

    @Override
    public boolean contains(String key) {
        return file.contains(key);
    }

    @Override
    public SharedPreferences.Editor edit() {
        return new Editor(file, monitor, mode);
    }

    @Override
    public java.util.Map<String, ?> getAll() {
        return file.getAll();
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        // The cast unboxes the result; a stored value of another type throws ClassCastException.
        return (boolean) file.get(key, 2, defValue);
    }

    @Override
    public float getFloat(String key, float defValue) {
        return (float) file.get(key, 3, defValue);
    }

    @Override
    public int getInt(String key, int defValue) {
        return (int) file.get(key, 1, defValue);
    }

    @Override
    public long getLong(String key, long defValue) {
        return (long) file.get(key, 4, defValue);
    }

    @Nullable
    @Override
    public String getString(String key, @Nullable String defValue) {
        return (String) file.get(key, 5, defValue);
    }

    @Nullable
    @Override
    public java.util.Set<String> getStringSet(String key, @Nullable java.util.Set<String> defValue) {
        return (java.util.Set<String>) file.get(key, 6, defValue);
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        // 注意即使多次注册，也只会调用一遍底层 sp file 的注册
        synchronized (listeners) {
            if (listeners.contains(listener)) {
                return;
            }
            listeners.add(listener);
        }

        // Called for every newly added listener; SpCompositeImpl ignores repeats, so on that file
        // the change listener sits in its list once.
        file.registerListener(changeListener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
            // keep the underlying registration while other listeners remain
            if (!listeners.isEmpty()) {
                return;
            }
        }
        // Reached only when the list is empty, including when the removed listener was never
        // registered.
        file.unregisterListener(changeListener);
    }

}
