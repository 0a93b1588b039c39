/*
 * Backs a key-value file directly with an Android SharedPreferences instance from the configured
 * loader, using integer type codes (1 int, 2 boolean, 3 float, 4 long, 5 String, 6 string set) to
 * choose getters and putters. Reads go straight to prefs. commit replays one transaction's op
 * units onto a single editor, writes it with apply or commit, calls the registered listeners, and
 * only then hands the transaction to OpUnitPool.recycle. The listener list is shared across
 * threads under its own monitor, and reload swaps the prefs instance that every later call uses.
 */
package com.tencent.qqmusic.splib;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.splib.logging.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

class SpSystemImpl implements IKeyValueFile{
    private static final String TAG = Logger.buildTag("SpSystemImpl");

    @NonNull
    private final String       spName;
    @NonNull
    private final List<Listener> listeners;
    @NonNull
    private final Config config;
    /**
     * Not final because reload replaces it; get, commit, contains and getAll use whichever
     * instance is current at call time.
     */
    @NonNull
    private SharedPreferences prefs;
    
    SpSystemImpl(@NonNull Config config, @NonNull String spName, int mode) {
        this.config = config;
        this.spName = spName;
        prefs = config.spLoader.getPreferences(spName, mode);
        listeners = new ArrayList<>();
    }
    
    @NonNull
    public String getName() {
        return spName;
    }

    

    @Nullable
    @Override
    public Object get(@NonNull String key, int type, @Nullable Object defaultValue) throws IllegalArgumentException {
        // Code 0 stands for no value type, so there is no getter to pick for it.
        if (type == 0) {
            throw new IllegalArgumentException("ValueType.NONE is not allowed in get!");
        }
        Object value;
        // An absent key returns defaultValue unchanged and uncast, so the defaults passed to the
        // getters below only matter if the key disappears between this check and the read.
        if (!prefs.contains(key)) {
            return defaultValue;
        }

        // The code must match how the key was stored: SharedPreferences throws ClassCastException
        // when, say, a key written with putString is read with code 1, and a non-null default of
        // the wrong boxed type fails its cast the same way.
        switch (type) {
            case 1: // int
                value = prefs.getInt(key, defaultValue == null ? 0 : (int) defaultValue);
                break;
            case 2: // boolean
                value = prefs.getBoolean(key, defaultValue == null ? false : (boolean) defaultValue);
                break;
            case 3: // float
                value = prefs.getFloat(key, defaultValue == null ? 0F : (float) defaultValue);
                break;
            case 4: // long
                value = prefs.getLong(key, defaultValue == null ? 0L : (long) defaultValue);
                break;
            case 5: // String
                value = prefs.getString(key, defaultValue == null ? null : (String) defaultValue);
                break;
            case 6: // Set<String>
                value = prefs.getStringSet(key, defaultValue == null ? null : (Set<String>) defaultValue);
                break;
            default:
                throw new IllegalArgumentException("unknown valueType: " + type);
        }
        if (Logger.isLoggable(2)) {
            Logger.verbose(TAG, "[get] sp: %s, key: %s, valueType: %d, value: %s, default: %s", spName, key, type,
                    value, defaultValue);
        }

        return value;
    }

    @Override
    public boolean commit(@NonNull Transaction transaction, boolean async) {
        // Every op unit goes into this one editor, so the whole transaction is written together by
        // the single apply or commit below.
        SharedPreferences.Editor editor = prefs.edit();
        for (OpUnit op : transaction.opUnits) {
            // Abandoned units stay in the transaction but write nothing.
            if (op.isAbandoned()) {
                continue;
            }
            String key = op.key;
            Object data = op.data;
            int valueType = op.valueType;

            switch (op.operation) {
                case 1: // PUT
                    // A null value is never passed to a primitive putter, because unboxing null
                    // would throw. Codes 1 to 4 remove the key, and putString or putStringSet with
                    // null also remove it, so every null PUT ends as a removal; unknown codes
                    // write nothing.
                    if (data == null) {
                        switch (valueType) {
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                                // primitive types cannot hold null
                                if (Logger.isLoggable(2)) {
                                    Logger.verbose(TAG, "null data for PUT on primitive type! REMOVE instead! sp: %s, key: %s", spName, key);
                                }
                                editor.remove(key);
                                break;
                            case 5:
                                editor.putString(key, null);
                                break;
                            case 6:
                                editor.putStringSet(key, null);
                                break;
                            default:
                                break;
                        }
                        break;
                    }
                    
                    switch (valueType) {
                        case 1:
                            editor.putInt(key, (int) data);
                            break;
                        case 2:
                            editor.putBoolean(key, (boolean) data);
                            break;
                        case 3:
                            editor.putFloat(key, (float) data);
                            break;
                        case 4:
                            editor.putLong(key, (long) data);
                            break;
                        case 5:
                            editor.putString(key, (String) data);
                            break;
                        case 6:
                            editor.putStringSet(key, (Set<String>) data);
                            break;
                        default:
                            break;
                    }

                    break;
                case 2: // REMOVE
                    editor.remove(key);
                    break;
                // SharedPreferences.Editor runs clear before all puts and removes of the same
                // editor, whatever order they were added in, so a PUT placed before CLEAR in one
                // transaction still survives.
                case 3: // CLEAR
                    editor.clear();
                    break;
                default:
                    break;
            }
        }
        
        boolean success = true;
        // apply reports nothing, so an async commit always returns true; only the synchronous path
        // passes on the result of editor.commit.
        if (async) {
            editor.apply();
        } else {
            success = editor.commit();
        }

        // Listeners run on the committing thread while the list's monitor is held, whatever
        // success is, and before the transaction is recycled.
        synchronized (listeners) {
            for (Listener listener : listeners) {
                listener.onTransactCommitted(spName, transaction, async);
            }
        }

        OpUnitPool.recycle(transaction);

        if (Logger.isLoggable(2)) {
            Logger.verbose(TAG, "[transact] sp: %s, trans: %s, async: %b", spName, transaction, async);
        }

        return success;
    }

    @Override
    public boolean contains(@NonNull String key) {
        boolean contains = prefs.contains(key);
        if (Logger.isLoggable(2)) {
            Logger.verbose(TAG, "[contains] sp: %s, key: %s, contains: %b", spName, key, contains);
        }
        return contains;
    }

    @Override
    public void flush() {

    }

    // Reopens the preferences in multi-process mode
    void reload() {
        // The name and listener list carry over to the new instance.
        prefs = config.spLoader.getPreferences(spName, Context.MODE_MULTI_PROCESS);
    }

    @NonNull
    @Override
    public Map<String, ?> getAll() {
        Map<String, ?> map = prefs.getAll();

        if (Logger.isLoggable(2)) {
            Logger.verbose(TAG, "[getAll] sp: %s, map: %s", spName, map);
        }

        return map;
    }

    @Override
    public void registerListener(@NonNull Listener listener) {
        // Duplicates are ignored, so each listener is called once per commit.
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    @Override
    public void unregisterListener(@NonNull Listener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }
}
