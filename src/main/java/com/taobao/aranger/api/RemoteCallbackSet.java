/*
 * A copy-on-write set of callbacks kept in step with a ClientBinderHolder, so callbacks whose
 * remote binder dies are removed through removeAll.
 */
package com.taobao.aranger.api;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.function.Predicate;

public class RemoteCallbackSet<E> extends CopyOnWriteArraySet<E> {

  /**
   * Must precede clientBinderHolder, which receives it during field initialization.
   */
  private final ClientBinderHolder.BinderDiedListener<E> binderDiedListener = this::removeAll;
  private final ClientBinderHolder<E> clientBinderHolder = new ClientBinderHolder<>(binderDiedListener);

  @Override
  public boolean add(E callback) {
    boolean success = super.add(callback);
    // Called even when the set already held the callback; the holder stores each callback once.
    clientBinderHolder.register(callback);
    return success;
  }

  @Override
  public boolean addAll(@NonNull Collection<? extends E> c) {
    boolean addAll = super.addAll(c);
    for (E element : c) {
      clientBinderHolder.register(element);
    }
    return addAll;
  }

  @Override
  public void clear() {
    // Unlinks every binder before emptying the set; no handler is cleaned on this path.
    clientBinderHolder.unlinkAll();
    super.clear();
  }

  @Override
  public boolean remove(Object o) {
    boolean remove = super.remove(o);
    if (remove) {
      @SuppressWarnings("unchecked")
      E callback = (E) o;
      clientBinderHolder.unregister(callback);
    }
    return remove;
  }

  @Override
  public boolean removeAll(Collection<?> c) {
    boolean removeAll = super.removeAll(c);
    for (Object element : c) {
      @SuppressWarnings("unchecked")
      E callback = (E) element;
      clientBinderHolder.unregister(callback);
    }
    return removeAll;
  }

  @SuppressLint("NewApi")
  @Override
  public boolean removeIf(@NonNull Predicate<? super E> filter) {
    // Unregisters each matching element of the current snapshot, then lets the set remove them.
    for (E element : this) {
      if (filter.test(element)) {
        clientBinderHolder.unregister(element);
      }
    }
    return super.removeIf(filter);
  }
}
