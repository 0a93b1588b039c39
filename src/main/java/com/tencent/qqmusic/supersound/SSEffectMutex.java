/*
 * Keeps a separate effect chain per scene id and merges them into one shared chain. accept
 * replaces one scene's units, clears disabledEffects in optimize, then flush rebuilds the shared
 * chain by concatenating the scene chains in map order and skipping disabled units. remove drops a
 * scene and rebuilds the same way. Merge order is the LinkedHashMap insertion order, so it is
 * fixed by the constructor.
 */
package com.tencent.qqmusic.supersound;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.innovation.common.logging.MLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SSEffectMutex {
  private static final String TAG = SSLog.tag("SSEffectMutex");
  private final SSEffectChain chain;
  private final Set<SSEffect> disabledEffects;
  private final Map<Integer, SSEffectChain> chains;

  /**
   * Creating these scenes up front fixes the merge order: scene 12's effects come first and scene
   * 13's last. A scene not listed here is appended after 13 when it is first accepted.
   */
  @SuppressLint("UseSparseArrays") SSEffectMutex(SSEffectChain chain) {
    this.chain = chain;
    this.disabledEffects = new HashSet<>();
    chains = new LinkedHashMap<>(7);
    getChain(12);
    getChain(9);
    getChain(7);
    getChain(14);
    getChain(8);
    getChain(2);
    getChain(3);
    getChain(1);
    getChain(4);
    getChain(5);
    getChain(10);
    getChain(11);
    getChain(13);
  }

  private static boolean contains(@Nullable SSEffectChain chain, @NonNull SSEffectUnit effect) {
    return chain != null && chain.contains(effect);
  }

  private void flush() {
    List<SSEffectUnit> list = new ArrayList<>();
    for (Iterator<Map.Entry<Integer, SSEffectChain>> iterator = chains.entrySet().iterator(); iterator.hasNext(); ) {
      final Map.Entry<Integer, SSEffectChain> entry = iterator.next();
      final SSEffectChain chain = entry.getValue();
      List<SSEffectUnit> effects = chain.dissemble();
      for (SSEffectUnit effect : effects) {
        if (disabledEffects.contains(effect)) {
          continue;
        }
        list.add(effect);
      }
    }
    // Units present in two scenes appear twice because replace does not remove duplicates; this
    // throws IllegalStateException if the shared chain still holds a native reference.
    chain.replace(list);
  }

  /**
   * Creates and registers an empty chain on first use, so any scene id gets a slot at the end of
   * the current order.
   */
  private SSEffectChain getChain(int scene) {
    synchronized (chains) {
      final SSEffectChain ssEffectChain = chains.get(scene);
      if (ssEffectChain == null) {
        SSEffectChain chain = new SSEffectChain();
        chains.put(scene, chain);
        return chain;
      }
      return ssEffectChain;
    }
  }

  private static boolean isEmpty(@Nullable SSEffectChain chain) {
    return chain == null || chain.isEmpty();
  }

  private void optimize() {
    synchronized (chains) {
      this.disabledEffects.clear();
    }
  }

  public void accept(List<SSEffectUnit> effects, int scene) {
    SSEffectChain chain = getChain(scene);
    chain.replace(effects);
    MLog.r(TAG, "[accept] before optimize: " + this.chains);
    optimize();
    flush();
  }

  public void remove(int scene) {
    // After removal the scene's slot is gone, so a later accept for it recreates the slot at the
    // end. For example, remove(12) then accept(list, 12) merges scene 12 after scene 13.
    this.chains.remove(scene);
    flush();
  }
}
