/*
 * Restarts registered app processes after their binders die. Clients send a package, process name,
 * start type and action through the CommuSvr channel: op 1 registers the entry with a binder, and
 * op 2 drops it. Each stored StartupInfo is linked to its binder's death, and onDied then
 * schedules tryKeepAlive after a random delay under 10 seconds. tryKeepAlive restarts the target
 * by starting a service, sending a broadcast or querying a binder. On failure it reschedules
 * itself through the handler with a backoff delay and gives up after 10 attempts. The list is
 * guarded by the instance monitor, and all delayed work runs on the Router handler's looper.
 */
package com.alibaba.ailabs.comm.alive;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.alibaba.ailabs.ipc.Router;
import com.alibaba.ailabs.ipc.bean.BinderDeath;
import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuSvr;
import com.alibaba.ailabs.ipc.utils.Consts;
import com.alibaba.ailabs.ipc.utils.Log;
import com.alibaba.ailabs.ipc.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class KeepAliveSvr extends CommuSvr implements Handler.Callback, BinderDeath.BinderDeathListener {
    private static final String TAG = "KeepAliveSvr";

    private static final int MSG_CHECK = 1;
    private static final int MSG_RETRY = 1;
    private static final int OP_REMOVE = 2;

    /**
     * Single instance, created lazily by getInstance.
     */
    private static KeepAliveSvr instance;

    public static String getServerName() {
        return "com.ailabas.alibaba.genie.alive";
    }

    /**
     * Entries are matched with StartupInfo.equals (type, package, process, action) and not by
     * binder, so a new registration of the same target replaces the older entry.
     */
    private final List<StartupInfo> startupInfos = new ArrayList<>();
    /**
     * Written by tryKeepAlive with the time of each restart attempt, keyed by package name.
     */
    private HashMap<String, Long> lastKeepAliveTimes = new HashMap<>();
    private HashMap<String, Integer> retryCounts = new HashMap<>();
    /**
     * Uses the Router handler's looper with this class as callback, so retry messages reach
     * handleMessage on that thread.
     */
    private Handler handler = new Handler(Router.getHandler().getLooper(), this);

    private KeepAliveSvr(Context context) {
        super(context);
    }

    /**
     * Replaces any equal entry: the old entry's queued messages are cancelled and its death link
     * is dropped before the new entry is appended and linked. If linking throws (for example
     * because the binder has already died), a retry is queued after 5 seconds, so a restart is
     * still attempted. A null info or a null binder is only logged.
     */
    private synchronized void addInfo(StartupInfo info) {
        if (info != null && info.getBinder() != null) {
            int index = startupInfos.indexOf(info);
            if (index >= 0) {
                StartupInfo startupInfo = startupInfos.remove(index);
                if (startupInfo != null) {
                    // Handler matches the message object by identity, so only messages carrying
                    // this exact stored instance are cancelled.
                    handler.removeMessages(MSG_CHECK, startupInfo);
                    try {
                        startupInfo.getBinder().unlinkToDeath(startupInfo, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            startupInfos.add(info);
            try {
                info.setDeathListener(this);
                info.getBinder().linkToDeath(info, 0);
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendMessageDelayed(Message.obtain(handler, MSG_RETRY, 0, 0, info), 5000L);
            }
            Log.error(TAG, "add info = " + info.toString());
        } else {
            Log.error(TAG, "binder is null");
        }
    }

    /**
     * The first caller's context is kept; contexts passed later are ignored.
     */
    public static KeepAliveSvr getInstance(Context context) {
        if (instance == null) {
            synchronized (KeepAliveSvr.class) {
                if (instance == null) {
                    instance = new KeepAliveSvr(context);
                }
            }
        }
        return instance;
    }

    /**
     * The argument is usually a freshly built entry with no binder, so the matching stored entry
     * is looked up. That stored entry's queued messages are cancelled and its binder is unlinked.
     * Entries that are not stored are ignored.
     */
    private synchronized void removeInfo(StartupInfo start) {
        if (start == null) {
            return;
        }

        int index = startupInfos.indexOf(start);
        if (index >= 0) {
            StartupInfo startupInfo = startupInfos.remove(index);
            if (startupInfo != null) {
                handler.removeMessages(MSG_CHECK, startupInfo);
                try {
                    startupInfo.getBinder().unlinkToDeath(startupInfo, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.error(TAG, "remove info = " + startupInfo.toString());
            }
        }
    }

    /**
     * Acts only on a stored entry equal to the argument. It returns early without a restart if the
     * entry is gone, if its binder is alive again, or if the package already runs in the named
     * process; only the last case removes the entry.
     */
    private synchronized void tryKeepAlive(StartupInfo start) {
        if (start == null) {
            Log.error(TAG, "info is null");
            return;
        }

        int index = startupInfos.indexOf(start);
        if (index < 0) {
            Log.error(TAG, "no find, info = " + start.toString());
            return;
        }

        StartupInfo info = startupInfos.get(index);
        if (null == info || info.isBinderAlive()) {
            Log.error(TAG, "is binder alive, info = " + (null == info ? "" : info.toString()));
            return;
        }

        if (Utils.isPackageInProcess(mContext, info.getPackageName(), info.getProcessName())) {
            Log.error(TAG, "remove, has process, info =" + info.toString());
            startupInfos.remove(info);
            return;
        }

        // The count starts at 0, so the attempts use retry values 1 through 10. When the stored
        // count reaches 10, retry becomes 11 and the entry is dropped.
        int retry = info.getRetryCount() + 1;
        if (retry > 10) {
            Log.error(TAG, "remove, retry count too many, info =" + info.toString());
            startupInfos.remove(info);
            return;
        }

        lastKeepAliveTimes.put(info.getPackageName(), System.currentTimeMillis());
        boolean success = false;
        try {
            int type = info.getType();
            // Once a known type is dispatched, the attempt counts as done unless the start call throws
            success = true;
            switch (type) {
                case StartupInfo.TYPE_SERVICE: {
                    Intent intent = new Intent(info.getAction());
                    intent.setPackage(info.getPackageName());
                    mContext.startService(intent);
                }
                break;
                case StartupInfo.TYPE_BROADCAST: {
                    Intent intent = new Intent(info.getAction());
                    intent.setPackage(info.getPackageName());
                    mContext.sendBroadcast(intent);
                }
                break;
                // For the activity type, the restart is a binder query on the action rather than
                // an intent.
                case StartupInfo.TYPE_ACTIVITY: {
                    Utils.queryBinder(getContext(), info.getAction());
                }
                break;
                // An unknown type takes the failure path and is retried until the attempt limit
                // drops it.
                default:
                    success = false;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        } finally {
            // A successful attempt removes the entry, so the target is watched again only after it
            // registers again with a new binder.
            if (success) {
                startupInfos.remove(info);
                Log.error(TAG, "keep alive success, remove info =" + info.toString());
            } else {
                Log.error(TAG, "keep alive error, retry =" + info.toString());
                info.setRetryCount(retry);
                // Cancelling any queued retry for this object first keeps at most one pending
                // retry per entry.
                handler.removeMessages(MSG_RETRY, info);
                handler.sendMessageDelayed(Message.obtain(handler, MSG_RETRY, 0, 0, info), Consts.randomBackoffDelay(retry));
            }
        }
    }

    /**
     * Only MSG_RETRY messages trigger work; returning true marks every message as handled.
     */
    @Override
    public synchronized boolean handleMessage(Message msg) {
        if (msg.what == MSG_RETRY) {
            StartupInfo info = (StartupInfo) msg.obj;
            tryKeepAlive(info);
        }

        return true;
    }

    @Override
    protected Bundle onCommu(int op, Bundle out) {
        // Bundle keys: "pn" for package, "prn" for process, "a" for action and "t" for type. A
        // missing type defaults to -1, which fails isValid.
        String packageName = out.getString("pn");
        String processName = out.getString("prn");
        String action = out.getString("a");
        int type = out.getInt("t", -1);
        StartupInfo info = new StartupInfo(packageName, processName, type, action);

        if (!info.isValid()) {
            Log.error(TAG, "invalid info = " + info.toString());
            return null;
        }
        // op 1 registers the info together with its binder
        if (op == 1) {
            // The binder travels in the same bundle as the entry fields.
            IBinder binder = AbstractCommu.getBinder(out);
            if (binder == null) {
                Log.error(TAG, "binder is null, info = " + info.toString());
                return null;
            }
            info.setBinder(binder);
            addInfo(info);
        } else if (op == OP_REMOVE) {
            removeInfo(info);
        } else {
            return null;
        }

        // A success bundle is returned only after a registration or removal; invalid input, a
        // missing binder or an unknown op all return null.
        return AbstractCommu.getBundle(true);
    }

    /**
     * Reached from StartupInfo.binderDied with the entry as extra; pid is not read. The random
     * 0–9999 ms delay spreads out restarts for entries whose binders die together.
     */
    @Override
    public synchronized void onDied(int pid, Object extra) {
        final StartupInfo info = (StartupInfo) extra;
        Log.error(TAG, "onDied, info =" + info.toString());

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.error(TAG, "onDied, check whether is keep alive, info =" + info.toString());
                tryKeepAlive(info);
            }
        }, new Random().nextInt(10000));
    }
}
