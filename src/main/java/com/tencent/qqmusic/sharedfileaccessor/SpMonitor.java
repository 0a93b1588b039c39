/*
 * Monitor handed to SpManager through ISpMonitor. It keeps call and total counters and, acting as
 * a Handler callback, clears both on each MSG_RESET message and then schedules the next reset one
 * hour later.
 */
package com.tencent.qqmusic.sharedfileaccessor;

import android.os.Handler;
import android.os.Message;

import com.tencent.qqmusic.splib.ISpMonitor;

import java.util.concurrent.atomic.AtomicLong;

public class SpMonitor implements ISpMonitor, Handler.Callback {

  private static final String TAG = "SpMonitor";
  private static final long CHECK_LIMIT = 9223372036854765567L;
  private static final int RESET_INTERVAL_MS = 1000 * 60 * 60;
  private static final int MSG_RESET = 1;
  private AtomicLong callCount;
  private AtomicLong totalCount;
  private Handler handler;

  private void resetCounters() {
    callCount.getAndSet(0L);
    totalCount.getAndSet(0L);
  }

  public void stop() {

  }

  @Override
  public void onCommit(int type, boolean fromLocal, boolean fromAsync) {

  }

  public void start() {

  }

  @Override
  public boolean handleMessage(Message msg) {
    if (msg.what == MSG_RESET) {
      resetCounters();
      // Removing any pending reset before posting the next one keeps only a single reset queued.
      handler.removeMessages(MSG_RESET);
      handler.sendEmptyMessageDelayed(MSG_RESET, RESET_INTERVAL_MS);
    }
    return false;
  }
}
