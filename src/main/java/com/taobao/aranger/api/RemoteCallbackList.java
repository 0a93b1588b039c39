/*
 * A copy-on-write list of callbacks that passes each added element to a ClientBinderHolder and
 * each removed one back out of it, so callbacks whose remote binder dies are dropped from the list
 * through removeAll. Elements that are not callback proxies are stored as usual and ignored by the
 * holder.
 */
package com.taobao.aranger.api;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

public class RemoteCallbackList<E> extends CopyOnWriteArrayList<E> {
  /**
   * removeAll also unregisters each dead callback, which unlinks the binder once none remain under
   * it.
   */
  private final ClientBinderHolder.BinderDiedListener<E> binderDiedListener = this::removeAll;
  /**
   * Must stay below binderDiedListener: field initializers run top to bottom, so moving it up
   * would hand the holder a null listener.
   */
  private final ClientBinderHolder<E> clientBinderHolder = new ClientBinderHolder<>(binderDiedListener);

  @Override
  public boolean add(E callback) {
    boolean success = super.add(callback);
    clientBinderHolder.register(callback);
    return success;
  }

  @Override
  public E remove(int index) {
    E callback = super.remove(index);
    clientBinderHolder.unregister(callback);
    return callback;
  }

  @Override
  public void add(int index, E element) {
    super.add(index, element);
    clientBinderHolder.register(element);
  }

  @Override
  public boolean remove(@Nullable Object o) {
    boolean remove = super.remove(o);
    if (remove) {
      @SuppressWarnings({"unchecked", "SuspiciousMethodCalls"})
      E element = (E) o;
      clientBinderHolder.unregister(element);
    }
    return remove;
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
  public int addAllAbsent(@NonNull Collection<? extends E> c) {
    int oldSize = size();
    int addAllAbsent = super.addAllAbsent(c);
    // New elements are appended at the end, at indexes oldSize through oldSize plus the count
    // minus one; with 3 elements and 2 added, indexes 3 and 4 are registered.
    for (int index = oldSize; index < (addAllAbsent + oldSize); index++) {
      clientBinderHolder.register(get(index));
    }
    return addAllAbsent;
  }

  @Override
  public boolean addIfAbsent(E element) {
    boolean addIfAbsent = super.addIfAbsent(element);
    // Registers even when the element was already present; the holder keeps each callback once.
    clientBinderHolder.register(element);
    return addIfAbsent;
  }

  @Override
  public void clear() {
    super.clear();
    clientBinderHolder.unlinkAll();
  }

  @Override
  public boolean removeAll(@NonNull Collection<?> c) {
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
    // Unregisters matching elements from the current snapshot before the list removes them.
    for (E element : this) {
      if (filter.test(element)) {
        clientBinderHolder.unregister(element);
      }
    }
    return super.removeIf(filter);
  }

  @Override
  public E set(int index, E element) {
    E prevElement = super.set(index, element);
    clientBinderHolder.register(element);
    return prevElement;
  }
}
