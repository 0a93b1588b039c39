/*
 * A concurrent map whose values are callbacks mirrored into a ClientBinderHolder: values put or
 * replaced in are registered, values removed or replaced out are unregistered. When a remote
 * binder dies, the listener built in the constructor removes every key mapped to one of its
 * callbacks.
 */
package com.taobao.aranger.api;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;

public class RemoteCallbackMap<K, V> extends ConcurrentHashMap<K, V> {
  private final ClientBinderHolder.BinderDiedListener<V> binderDiedListener;
  private final ClientBinderHolder<V> clientBinderHolder;

  @Nullable
  @Override
  public V remove(@NonNull Object key) {
    V value = super.remove(key);
    if (value != null) {
      clientBinderHolder.unregister(value);
    }
    return value;
  }

  @Override
  public boolean replace(@NonNull K key, @NonNull V oldValue, @NonNull V newValue) {
    boolean replace = super.replace(key, oldValue, newValue);
    if (replace) {
      clientBinderHolder.unregister(oldValue);
      clientBinderHolder.register(newValue);
    }
    return replace;
  }

  @Override
  public boolean remove(@NonNull Object key, @Nullable Object value) {
    boolean remove = super.remove(key, value);
    if (remove) {
      @SuppressWarnings({"unchecked", "SuspiciousMethodCalls"})
      V unhandledValue = (V) value;
      clientBinderHolder.unregister(unhandledValue);
    }
    return remove;
  }

  @Nullable
  @Override
  public V replace(@NonNull K key, @NonNull V value) {
    V oldValue = super.replace(key, value);
    if (oldValue != null) {
      clientBinderHolder.unregister(oldValue);
      clientBinderHolder.register(value);
    }
    return oldValue;
  }

  public RemoteCallbackMap() {
    // Scans all entries for each dead callback and removes matching keys through remove(key),
    // which also unregisters the value; a callback stored under two keys loses both.
    binderDiedListener = binderRecipients -> {
      for (V callback : binderRecipients) {
        for (Map.Entry<K, V> entry : entrySet()) {
          if (entry.getValue().equals(callback)) {
            remove(entry.getKey());
          }
        }
      }
    };
    // Must come after the listener is assigned, or the holder would receive null.
    clientBinderHolder = new ClientBinderHolder<>(binderDiedListener);
  }

  @Override
  public void clear() {
    super.clear();
    clientBinderHolder.unlinkAll();
  }

  @Nullable
  @Override
  public V put(@NonNull K key, @NonNull V value) {
    V oldValue = super.put(key, value);
    // Unregistering is skipped when the same value is put again, since unregister would clean the
    // handler of a callback that is still mapped; register keeps it only once.
    if (oldValue != null && !oldValue.equals(value)) {
      clientBinderHolder.unregister(oldValue);
    }
    clientBinderHolder.register(value);
    return oldValue;
  }

  @Override
  public void putAll(@NonNull Map<? extends K, ? extends V> m) {
    // each entry goes through put, which also unregisters a callback it replaces
    for (Map.Entry<? extends K, ? extends V> entry : m.entrySet()) {
      put(entry.getKey(), entry.getValue());
    }
  }

  @Nullable
  @Override
  public V putIfAbsent(@NonNull K key, @NonNull V value) {
    V oldValue = super.putIfAbsent(key, value);
    // Only a value that was actually inserted is registered; if the key was taken, the given value
    // is left untracked.
    if (oldValue == null) {
      clientBinderHolder.register(value);
    }
    return oldValue;
  }

  @SuppressLint("NewApi")
  @Override
  public void replaceAll(@NonNull BiFunction<? super K, ? super V, ? extends V> function) {
    for (Map.Entry<K, V> entry : entrySet()) {
      // The function runs twice per entry, here to track registrations and again inside
      // super.replaceAll; a null result leaves that entry's registration unchanged.
      V value = function.apply(entry.getKey(), entry.getValue());
      if (value != null) {
        clientBinderHolder.unregister(entry.getValue());
        clientBinderHolder.register(value);
      }
    }
    super.replaceAll(function);
  }
}
