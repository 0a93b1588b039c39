/*
 * Holds an ordered list of effect units, guarded by synchronizing on the list itself, and can act
 * as a single SSEffect. Every mutator first calls ensureReleased, which refuses changes while
 * nativeEffectListRef is non-zero. Native work runs in a session tied to one thread:
 * beginNativeSession records the calling thread and rejects nesting. setParamDenorm and
 * endNativeSession must run on that same thread. endNativeSession clears the thread, empties the
 * per-unit reference map and resets the list reference to 0. equals and hashCode compare only the
 * unit list, so two chains with the same units in the same order are equal.
 */
package com.tencent.qqmusic.supersound;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.supersound.exception.AccessFromWrongThreadException;
import com.tencent.qqmusic.supersound.exception.EffectParamNotFoundException;
import com.tencent.qqmusic.supersound.exception.FailedToCreateNativeRefException;
import com.tencent.qqmusic.supersound.exception.NativeRetErrorException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class SSEffectChain implements Iterable<SSEffectUnit>, SSEffect {

  private static final String TAG = SSLog.tag("SSEffectChain");

  /**
   * Passed as the capacity argument when a native session begins.
   */
  private static final int DEFAULT_CHAIN_SIZE = 512;
  @NonNull
  private final List<SSEffectUnit> effectList;

  /**
   * Written only through updateChainNative; 0 marks the chain as released and modifiable.
   */
  private long nativeEffectListRef;

  @Nullable
  private Thread nativeSessionThread;

  @NonNull
  private final Map<SSEffectUnit, Long> effectNativeRefs;

  /**
   * Swaps in the whole list as given, with no duplicate check, so a unit repeated in units stays
   * repeated.
   */
  public void replace(@NonNull List<SSEffectUnit> units) {
    ensureReleased();
    synchronized (effectList) {
      effectList.clear();
      effectList.addAll(units);
    }
  }

  /**
   * Returns the position where removed was found (by equals) and replaced, or -1 when it is
   * absent; added is not checked for duplicates.
   */
  public int replace(@NonNull SSEffectUnit removed, @NonNull SSEffectUnit added) {
    ensureReleased();
    synchronized (effectList) {
      final int index = effectList.indexOf(removed);
      if (index >= 0) {
        effectList.set(index, added);
      } else {
        return -1;
      }
      return index;
    }
  }

  protected SSEffectChain() {
    this.effectList = new ArrayList<>();
    this.effectNativeRefs = new HashMap<>();
  }

  /**
   * Duplicates are dropped silently because add returns false for them, so create(a, b, a) yields
   * [a, b].
   */
  public static SSEffectChain create(SSEffectUnit... units) {
    SSEffectChain chain = new SSEffectChain();
    for (SSEffectUnit unit : units) {
      chain.add(unit);
    }
    return chain;
  }

  private void ensureReleased() {
    if (nativeEffectListRef != 0L) {
      throw new IllegalStateException("you must release this chain before modifying!");
    }
  }

  private void ensureThread() {
    // Outside a session nativeSessionThread is null, so every caller fails this check.
    if (Thread.currentThread() != this.nativeSessionThread) {
      throw new AccessFromWrongThreadException("this method can only by called in the same thread calling beginNativeSession");
    }
  }

  /**
   * Records the native list reference; 0 means released.
   */
  private void updateChainNative(long ref, int offset, int capacity) {
    this.nativeEffectListRef = ref;
  }

  public boolean add(@NonNull SSEffectUnit unit) {
    ensureReleased();
    synchronized (effectList) {
      if (effectList.contains(unit)) {
        return false;
      }
      this.effectList.add(unit);
    }
    return true;
  }

  synchronized void beginNativeSession() throws FailedToCreateNativeRefException {
    if (this.nativeSessionThread != null) {
      throw new IllegalStateException("nested session is not supported! " + "You must end this session before begin it.");
    }
    this.nativeSessionThread = Thread.currentThread();
    // Passes the existing reference back in, so beginning a session does not itself change
    // nativeEffectListRef.
    updateChainNative(this.nativeEffectListRef, 0, DEFAULT_CHAIN_SIZE);
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  public boolean contains(@NonNull SSEffectUnit unit) {
    synchronized (effectList) {
      return effectList.contains(unit);
    }
  }

  @NonNull
  @Override
  public List<SSEffectUnit> dissemble() {
    synchronized (effectList) {
      // Returns a copy, so the caller can iterate it while the chain keeps changing.
      return new ArrayList<>(effectList);
    }
  }

  void endNativeSession(boolean release) {
    // Unlike beginNativeSession this is not synchronized; the thread check alone restricts who may
    // call it.
    ensureThread();
    this.nativeSessionThread = null;
    this.effectNativeRefs.clear();
    updateChainNative(0L, 0, 0);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    SSEffectChain that = (SSEffectChain) o;
    return effectList.equals(that.effectList);
  }

  @Nullable
  @Override
  public SSEffectType getType() {
    return null;
  }

  @Override
  public int hashCode() {
    return effectList.hashCode();
  }

  public boolean insert(int index, @NonNull SSEffectUnit unit) {
    ensureReleased();
    synchronized (effectList) {
      // The duplicate check runs before the index is used, so inserting an existing unit returns
      // false even with an out-of-range index.
      if (effectList.contains(unit)) {
        return false;
      }
      // index must be between 0 and size, or List.add throws IndexOutOfBoundsException.
      this.effectList.add(index, unit);
    }
    return true;
  }

  public boolean isEmpty() {
    synchronized (effectList) {
      return effectList.isEmpty();
    }
  }

  @NonNull
  @Override
  public Iterator<SSEffectUnit> iterator() {
    final Iterator<SSEffectUnit> inner;
    synchronized (effectList) {
      inner = effectList.iterator();
    }

    // The wrapper exists so that remove through the iterator is subject to ensureReleased like the
    // chain's own mutators.
    return new Iterator<SSEffectUnit>() {
      @Override
      public SSEffectUnit next() {
        return inner.next();
      }

      @Override
      public void forEachRemaining(Consumer<? super SSEffectUnit> consumer) {
        inner.forEachRemaining(consumer);
      }

      @Override
      public boolean hasNext() {
        return inner.hasNext();
      }

      @Override
      public void remove() {
        ensureReleased();
        inner.remove();
      }
    };
  }

  public boolean remove(@NonNull SSEffectUnit unit) {
    ensureReleased();
    synchronized (effectList) {
      // Returns false when the unit is not in the list.
      return effectList.remove(unit);
    }
  }

  public void removeAll(Collection<SSEffectUnit> retainedItems) {
    ensureReleased();
    synchronized (effectList) {
      // Removes every unit equal to any element of the given collection.
      effectList.removeAll(retainedItems);
    }
  }

  @Nullable
  @Override
  public Pair<Boolean, Boolean> setParamDenorm(@NonNull SSContext context) throws EffectParamNotFoundException, FailedToCreateNativeRefException, NativeRetErrorException {
    // Each element is asked in list order. changed becomes true if any element reports a change,
    // and complete becomes false if any reports incomplete. For example, element results (true,
    // true) and (false, false) combine to (true, false). An empty chain returns (false, true).
    ensureThread();
    boolean thisChainChanged = false;
    boolean thisChainComplete = true;
    synchronized (effectList) {
      for (SSEffect effect : this.effectList) {
        final Pair<Boolean, Boolean> result = effect.setParamDenorm(context);
        if (result.first) {
          thisChainChanged = true;
        }
        if (!result.second) {
          thisChainComplete = false;
        }
      }
    }
    return new Pair<>(thisChainChanged, thisChainComplete);
  }

  @Override
  public String toString() {
    return "SSEffectChain{" +
        "effectList=" + effectList +
        ", nativeEffectListRef=" + nativeEffectListRef +
        '}';
  }
}
