/*
 * Groups callbacks by the binder behind their callback proxy and links one shared death recipient
 * to each binder, so that when a remote process dies its callbacks are handed to a
 * BinderDiedListener. register files a callback under its binder and links on the first one;
 * unregister removes it and unlinks once the binder has none left. Every access to the map is
 * synchronized on it, and the listener may call back into unregister on the same thread, which the
 * reentrant lock permits.
 */
package com.taobao.aranger.api;

import android.os.IBinder;
import android.os.RemoteException;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.taobao.aranger.core.handler.CallbackInvocationHandler;
import com.taobao.aranger.log.IPCLog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tracks callbacks per remote binder and reports them when that binder dies.
 */
class ClientBinderHolder<E> {
  private static final String TAG = "ClientBinderHolder";

  /**
   * Maps each binder to its death recipient and the callbacks registered under it; the recipient
   * in every pair is the shared deathRecipient field.
   */
  private final HashMap<IBinder, Pair<IBinder.DeathRecipient, List<E>>> binderRecipients = new HashMap<>();

  interface BinderDiedListener<E> {
    void onBinderDied(List<E> binderRecipients);
  }

  private final BinderDiedListener<E> binderDiedListener;

  public ClientBinderHolder(BinderDiedListener<E> binderDiedListener) {
    this.binderDiedListener = binderDiedListener;
  }

  private final IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {
    @Override
    public void binderDied() {
      // the dead binder is not named here, so report every tracked binder that is no longer alive
      List<IBinder> deadBinders = new ArrayList<>();
      synchronized (binderRecipients) {
        for (IBinder binder : binderRecipients.keySet()) {
          if (!binder.isBinderAlive()) {
            deadBinders.add(binder);
          }
        }
      }
      for (IBinder binder : deadBinders) {
        binderDied(binder);
      }
    }

    @Override
    public void binderDied(@NonNull IBinder who) {
      // The map entry is not removed here; it goes away only when the listener unregisters the
      // callbacks and the list becomes empty.
      who.unlinkToDeath(this, 0);
      synchronized (binderRecipients) {
        Pair<IBinder.DeathRecipient, List<E>> recipientListPair = binderRecipients.get(who);
        if (recipientListPair != null && recipientListPair.second != null) {
          // pass a copy, the listener removes entries from this list while iterating
          binderDiedListener.onBinderDied(new ArrayList<>(recipientListPair.second));
        }
      }
    }
  };

  /**
   * A callback qualifies when it is, or wraps through IGetRemoteCallback, a dynamic proxy handled
   * by CallbackInvocationHandler; anything else, including null, is ignored by register and
   * unregister.
   */
  private boolean isCallbackCandidate(E callback) {
    return isCallbackProxy(callback) || (callback instanceof IGetRemoteCallback && isCallbackProxy(((IGetRemoteCallback<?>) callback).getRemoteCallback()));
  }

  private boolean isCallbackProxy(Object callback) {
    return callback != null && Proxy.isProxyClass(callback.getClass()) && Proxy.getInvocationHandler(callback) instanceof CallbackInvocationHandler;
  }

  /**
   * Unlinks every binder and forgets all callbacks without calling the listener or cleaning any
   * handler.
   */
  void unlinkAll() {
    synchronized (binderRecipients) {
      for (Map.Entry<IBinder, Pair<IBinder.DeathRecipient, List<E>>> entry : binderRecipients.entrySet()) {
        entry.getKey().unlinkToDeath(entry.getValue().first, 0);
      }
      binderRecipients.clear();
    }
  }

  void register(E callback) {
    if (!isCallbackCandidate(callback)) {
      return;
    }

    synchronized (binderRecipients) {
      // The binder comes from the proxy's handler, unwrapping an IGetRemoteCallback first, so a
      // wrapper and its proxy map to the same binder.
      IBinder binder = ((CallbackInvocationHandler) Proxy.getInvocationHandler(
        callback instanceof IGetRemoteCallback ? ((IGetRemoteCallback<?>) callback).getRemoteCallback() : callback)
      ).getBinder();

      Pair<IBinder.DeathRecipient, List<E>> recipientListPair = binderRecipients.get(binder);
      if (recipientListPair == null) {
        List<E> recipientList = new ArrayList<>();
        // A failed link is only logged; the entry is still stored, so the callback stays tracked
        // but no death report will arrive for it.
        try {
          binder.linkToDeath(deathRecipient, 0);
        } catch (RemoteException e) {
          IPCLog.e(TAG, "[linkToDeath]", "exception", e);
        }
        recipientListPair = new Pair<>(deathRecipient, recipientList);
        binderRecipients.put(binder, recipientListPair);
      }

      // Registering the same callback twice keeps it once, so callers may register after a
      // duplicate add.
      if (!recipientListPair.second.contains(callback)) {
        recipientListPair.second.add(callback);
      }
    }
  }

  void unregister(E callback) {
    if (!isCallbackCandidate(callback)) {
      return;
    }

    synchronized (binderRecipients) {
      CallbackInvocationHandler invocationHandler = (CallbackInvocationHandler) Proxy.getInvocationHandler(
        callback instanceof IGetRemoteCallback ? ((IGetRemoteCallback<?>) callback).getRemoteCallback() : callback
      );
      // only clean while the remote binder is still alive
      if (invocationHandler.getBinder().isBinderAlive()) {
        invocationHandler.clean();
      }

      Pair<IBinder.DeathRecipient, List<E>> recipientListPair = binderRecipients.get(invocationHandler.getBinder());
      if (recipientListPair == null || recipientListPair.second == null) {
        return;
      }

      recipientListPair.second.remove(callback);
      // When the last callback for a binder is gone, both the death link and the map entry are
      // dropped; a later register links again.
      if (recipientListPair.second.isEmpty()) {
        invocationHandler.getBinder().unlinkToDeath(recipientListPair.first, 0);
        binderRecipients.remove(invocationHandler.getBinder());
      }
    }
  }
}
