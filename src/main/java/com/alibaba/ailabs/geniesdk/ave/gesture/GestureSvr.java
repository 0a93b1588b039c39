/*
 * Runs one shared gesture server that takes start and stop requests over IPC, keeps one pending
 * client and one active client, and forwards recognized gestures to the active one. onCommu parses
 * requests on the calling thread and only posts messages, as do onDied, stopGesture and
 * enableGesture. Pending and active clients therefore change only inside handleMessage on the
 * handler's looper. After each change handleMessage calls check. check makes the pending client
 * active, or closes the gesture UI, based on the enable flag, the provider's isopen value and
 * listen mode. Content observers registered in isOpened post a recheck whenever those settings
 * change.
 */
package com.alibaba.ailabs.geniesdk.ave.gesture;

import android.content.ContentProviderClient;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

import com.alibaba.ailabs.geniesdk.AguiCtx;
import com.alibaba.ailabs.geniesdk.ui.NativeUIManager;
import com.alibaba.ailabs.geniesdk.util.SdkUtil;
import com.alibaba.ailabs.ipc.Router;
import com.alibaba.ailabs.ipc.remote.AbstractCommu;
import com.alibaba.ailabs.ipc.remote.CommuSvr;
import com.alibaba.wow.baseutil.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
public class GestureSvr extends CommuSvr implements AbstractCommu.BinderDeathListener, Handler.Callback {
    /**
     * Created lazily by getInstance and shared by all callers.
     */
    private static GestureSvr sGestureSvr;
    public static final String CHILDMODE_AUTHORITY = "com.alibaba.ailabs.childmode.provider";
    public static final String LISTEN_MODE_CONTENT = "listenMode";

    private static final String GESTURE_SERVER = "com.alibaba.ailabs.genie.assistant.gestures";
    private static final String GESTURE_URI = "content://com.alibaba.ailabs.genie.datacenter.DataCenterProvider/gesturerecognize";
    private static final String GESTURE_STATE_KEY = "isopen";

    private static final int GESTURE_START = 0;
    private static final int GESTURE_STOP = 1;
    private static final int GESTURE_DIED = 2;
    private static final int GESTURE_RESULT = 3;
    private static final int GESTURE_RECHECK = 4;

    private static final int EVENT_CODE_GESTURE_RESULT = 70100;
    private static final int PREVIOUS = 1;
    private static final int NEXT = 2;
    private static final int PLAY = 4;
    private static final int PAUSE = 8;
    private static final int BACK = 16;
    private static final String TAG = "_AGUI_ GestureSvr";

    /**
     * Set by enableGesture; when false, isOpened reports closed without querying the provider, so
     * check closes any active gesture.
     */
    private boolean mIsEnabled = true;

    /**
     * Latest client that asked to start; check promotes it to mCur while gestures are open.
     */
    private GestureInfo mReadyTriggerInfo = null;
    /**
     * Client currently receiving gestures; cleared by closeGesture.
     */
    private GestureInfo mCur;
    private Handler mHandler;
    private ContentObserver mContentObserver = null;
    private ContentObserver mListenModeObserver = null;

    /**
     * Taken from the active client's type; bit n allows gesture n+1 in handleMessage.
     */
    private int mGestureMode = 0;

    /**
     * Stays null until check first reaches its try block, so UI calls made before that point are
     * skipped.
     */
    private NativeUIManager manager = null;

    /**
     * Tip texts cached by getGestureAnimationText; handleMessage only logs them.
     */
    private String pre = null;
    private String next = null;
    private String ok = null;
    private String no = null;
    private String back = null;

    /**
     * Time the start animation was last shown, used to show it at most once per second.
     */
    private long mLastStartTimestamp = 0L;

    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    public static GestureSvr getInstance(Context context) {
        if (sGestureSvr == null) {
            synchronized (GestureSvr.class) {
                if (sGestureSvr == null) {
                    sGestureSvr = new GestureSvr(context);
                }
            }
        }
        return sGestureSvr;
    }

    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    private GestureSvr(Context context) {
        super(context);
        // Messages are handled on the Router handler's looper, with this class as the callback.
        mHandler = new Handler(Router.getHandler().getLooper(), this);
    }

    /**
     * 判断是否开启了
     */
    private boolean isOpened() {
        if (!mIsEnabled) {
            LogUtils.e(TAG, "enable  = " + mIsEnabled);
            return false;
        }
        Context context = getContext();

        if (mContentObserver == null) {
            try {
                mContentObserver = new ContentObserver(mHandler) {
                    @Override
                    public void onChange(boolean selfChange, Uri uri) {
                        // Removing before sending leaves at most one recheck queued, however many
                        // changes arrive.
                        mHandler.removeMessages(GESTURE_RECHECK);
                        mHandler.sendEmptyMessage(GESTURE_RECHECK);
                    }
                };
                context.getContentResolver().registerContentObserver(Uri.parse(GESTURE_URI), false, mContentObserver);
            } catch (Exception e) {
                e.printStackTrace();
                mContentObserver = null;
            }
        }

        if (mListenModeObserver == null) {
            try {
                mListenModeObserver = new ContentObserver(mHandler) {
                    @Override
                    public void onChange(boolean selfChange, Uri uri) {
                        mHandler.removeMessages(GESTURE_RECHECK);
                        mHandler.sendEmptyMessage(GESTURE_RECHECK);
                    }
                };
                context.getContentResolver().registerContentObserver(Uri.parse("content://" + CHILDMODE_AUTHORITY + "/" + LISTEN_MODE_CONTENT), false, mListenModeObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return (1 == getGestureAvailable(getContext())) && !SdkUtil.isListenMode();
    }

    /**
     * Sends UI code 433 when a manager exists, and clears mCur in finally even if that call
     * throws.
     */
    private void closeGesture() {
        try {
            GestureInfo clientInfo = this.mCur;
            if (manager != null) {
                manager.showGestureAnimation(433, null);
            }
        } catch (Exception e) {
        } finally {
            this.mCur = null;
        }
    }


    /**
     * Reads the isopen column of the first row through an unstable provider client. Returns -1 if
     * the provider is absent, has no rows, or any step throws. The cursor and client are closed in
     * finally on every path.
     */
    public static int getGestureAvailable(Context context) {
        Cursor cursor = null;
        int value = -1;
        ContentProviderClient client = null;

        try {
            Uri uri = Uri.parse(GESTURE_URI);
            client = context.getContentResolver().acquireUnstableContentProviderClient(uri);
            if (client != null) {
                cursor = client.query(uri, null, null, null, null);
                if (cursor != null && cursor.moveToNext()) {
                    value = cursor.getInt(cursor.getColumnIndex(GESTURE_STATE_KEY));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            SdkUtil.closeQuietly(cursor);
            SdkUtil.releaseQuietly(client);
        }
        return value;
    }


    //提示用户手势使用变更
    private String getGestureAnimationText(GestureInfo clientInfo) {
        Map<Integer, String> tips = clientInfo.getTips();
        if (tips != null) {
            this.pre = tips.get(PREVIOUS);
            this.next = tips.get(NEXT);
            this.ok = tips.get(PLAY);
            this.no = tips.get(PAUSE);
            this.back = tips.get(BACK);
        } else {
            this.pre = null;
            this.next = null;
            this.ok = null;
            this.no = null;
            this.back = null;
        }
        String pre = this.pre;
        if (pre == null) {
            pre = "";
        }
        String next = this.next;
        if (next == null) {
            next = "";
        }
        String ok = this.ok;
        if (ok == null) {
            ok = "";
        }
        String no = this.no;
        if (no == null) {
            no = "";
        }
        String back = this.back;
        if (back == null) {
            back = "";
        }

        try {
            JSONObject config = new JSONObject();
            config.put("pre", pre);
            config.put("next", next);
            config.put("ok", ok);
            config.put("no", no);
            config.put("back", back);
            if (manager != null) {
                LogUtils.w(TAG, "config = " + config.toString());
                manager.showGestureAnimation(333, config.toString());
            }
            return config.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getServerName() {
        return GESTURE_SERVER;
    }

    public void stopGesture() {
        // Posts a stop carrying the pending client's id, so a local stop follows the same handler
        // path as a remote one.
        GestureInfo clientInfo = mReadyTriggerInfo;
        if (clientInfo == null) {
            LogUtils.w(TAG, "clientInfo is NULL");
            return;
        }
        mHandler.sendMessage(Message.obtain(mHandler, GESTURE_STOP, clientInfo.getClientId()));
    }

    /**
     * 核心逻辑
     *
     * @param isForced 是否强制打开手势，针对不同句柄，同一个手势任务。
     */
    private void check(boolean isForced) {
        // isOpened runs first, so the observers get registered even when no client is pending.
        boolean isOpened = isOpened();
        GestureInfo clientInfo = mReadyTriggerInfo;
        boolean isSvrAlive = clientInfo != null && clientInfo.isBinderAlive();
        if (isSvrAlive && isOpened) {
            GestureInfo cur = mCur;
            // Without force, a pending client equal to the active one only takes over the mCur
            // reference and leaves the UI untouched.
            if (!isForced && ((clientInfo == cur) || (clientInfo.isSame(cur)))) {
                mCur = clientInfo;
                LogUtils.e(TAG, " had started gesture = " + cur.toString());
                return;
            }
            closeGesture();
            // Throttled by mLastStartTimestamp, so two starts 600 ms apart show the start
            // animation once. This uses the manager from an earlier activation, since manager is
            // refetched just below.
            if (manager != null && System.currentTimeMillis() - mLastStartTimestamp > 1000) {
                manager.showGestureAnimation(233, null);
                mLastStartTimestamp = System.currentTimeMillis();
            }
            try {
                AguiCtx instance = AguiCtx.getInstance();
                manager = (NativeUIManager) instance.getNativeUiManager();
                mGestureMode = clientInfo.getType();
                LogUtils.w("_AGUI_ GestureSvr", "mGestureMode = " + mGestureMode);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // In finally, so the client becomes active even if fetching the manager throws.
                mCur = clientInfo;
            }
            LogUtils.e(TAG, " had started gesture = " + clientInfo.toString());
            return;
        }

        // When the pending client is not alive or gestures are not open, any active gesture is
        // closed. The pending client is dropped only if its binder is dead, so a live client is
        // reactivated by a later recheck.
        boolean isStarted = mCur != null;
        closeGesture();
        if (!isSvrAlive) {
            mReadyTriggerInfo = null;
        }

        LogUtils.e(TAG, "no need gesture, " +
                "has connected = " + isStarted + ", isAlive =" + isSvrAlive + ", isOpened =" + isOpened);

    }


    @Override
    public boolean handleMessage(Message msg) {
        // Only GESTURE_START can set isForced.
        boolean isForced = false;
        boolean isNeedCheck = false;
        switch (msg.what) {
            case GESTURE_START: {
                GestureInfo clientInfo = (GestureInfo) msg.obj;
                GestureInfo cur = mCur;
                GestureInfo old = mReadyTriggerInfo;
                if (old != null) {
                    // The replaced client is unlinked so its later death no longer posts
                    // GESTURE_DIED here.
                    old.unlinkToDeath();
                    LogUtils.e(TAG, "trigger inner start, remove old = " + old.toString());
                }
                mReadyTriggerInfo = clientInfo;
                if (clientInfo != null) {
                    clientInfo.linkToDeath();

                    // Forces a restart when nothing is active or the new client differs from the
                    // active one; a repeated identical request is not forced.
                    isForced = !((cur != null) && cur.isSame(clientInfo));
                    LogUtils.e(TAG, "isForced = " + isForced + "trigger inner start = " + clientInfo.toString());
                }
                isNeedCheck = true;
                break;
            }
            case GESTURE_STOP:
            case GESTURE_DIED: {
                String senderKey = (String) msg.obj;
                GestureInfo old = mReadyTriggerInfo;
                // Only the pending client with a matching id is affected; a stop or death for any
                // other id is logged and ignored.
                if (old != null && TextUtils.equals(senderKey, old.getClientId())) {
                    // A death notice clears the client only when its binder is confirmed dead; an
                    // explicit stop unlinks and clears it unconditionally.
                    if (msg.what == GESTURE_DIED) {
                        if (!old.isBinderAlive()) {
                            mReadyTriggerInfo = null;
                        }
                    } else {
                        old.unlinkToDeath();
                        mReadyTriggerInfo = null;
                    }
                    LogUtils.e(TAG, "trigger inner stop, type " + " = " + msg.what + ", info = " + old.toString());
                    isNeedCheck = true;
                } else {
                    String oldInfo = "";
                    if (old != null) {
                        oldInfo = old.toString();
                    }
                    LogUtils.e(TAG, "trigger inner stop , but no execute, = clientId " + senderKey + ", clientInfo = " + oldInfo);
                }
                break;
            }
            case GESTURE_RESULT:
                LogUtils.w(TAG, "gesture = " + msg.arg1 + pre + next + ok + no + back);
                // A disallowed gesture returns early, with no mute, forwarding or recheck.
                // Example: mode 5 (bits 0 and 2) passes gestures 1 and 3 but drops 2. Codes
                // outside 1..6, such as 10, are never filtered.
                int gesture = msg.arg1;

                // each gesture 1..6 is allowed only if its bit (0..5) is set in the mode; 4096 allows all
                if (mGestureMode != 4096) {
                    if (gesture == 1) {
                        if (((mGestureMode >> 0) & 1) == 0) {
                            return true;
                        }
                    } else if (gesture == 2) {
                        if (((mGestureMode >> 1) & 1) == 0) {
                            return true;
                        }
                    } else if (gesture == 3) {
                        if (((mGestureMode >> 2) & 1) == 0) {
                            return true;
                        }
                    } else if (gesture == 4) {
                        if (((mGestureMode >> 3) & 1) == 0) {
                            return true;
                        }
                    } else if (gesture == 5) {
                        if (((mGestureMode >> 4) & 1) == 0) {
                            return true;
                        }
                    } else if (gesture == 6) {
                        if (((mGestureMode >> 5) & 1) == 0) {
                            return true;
                        }
                    }
                }
                //手势十禁声
                if (gesture == 10) {
                    AguiCtx instance = AguiCtx.getInstance();
                    if (instance != null && instance.getRomInterface() != null) {
                        instance.getRomInterface().setMute(true);
                    }
                }
                LogUtils.w(TAG, "gesture after = " + msg.arg1 + pre + next + ok + no + back);
                // onGesture is false when the active client accepted the gesture, which ends
                // handling without a recheck. With no active client, or one that declined, a
                // recheck follows.
                boolean ret = onGesture(msg.arg1);
                if (!ret) {
                    return true;
                }
                isNeedCheck = true;
                break;
            case GESTURE_RECHECK:
                isNeedCheck = true;
                break;
            default:
                break;
        }
        // Every case that changes client state funnels into this single check call.
        if (isNeedCheck) {
            check(isForced);
        }
        return true;
    }

    /**
     * Returns the negation of the client's answer, and true when no client is active.
     */
    private boolean onGesture(int type) {
        GestureInfo clientInfo = mCur;
        boolean ret = false;

        if (clientInfo != null) {

            LogUtils.e(TAG, "gesture result, type = " + type + ", clientInfo = " + clientInfo.toString());

            ret = clientInfo.onGesture(type);
        }
        return !ret;
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)
    protected Bundle onCommu(int code, Bundle data) {

        // Replies "r" true for a start that parsed and for a stop. Unknown codes and parse
        // failures reply false. A missing or dead binder returns null instead of a bundle.
        Bundle bundle = new Bundle();
        boolean ret = true;
        switch (code) {
            case GESTURE_START:
                // Start payload: binder under "b", and JSON under "e" with required "t" type and
                // "c" client id, optional "id" key, and optional "d" holding an array of {"t":
                // code, "d": text} tips.
                IBinder binder = data.getBinder("b");
                if (binder == null || !binder.isBinderAlive()) {
                    LogUtils.e(TAG, "gesture client binder is null or alive = " + binder);
                    return null;
                }
                GestureInfo clientInfo;
                try {
                    clientInfo = new GestureInfo(getContext(), binder, this);
                    String infoJson = data.getString("e");
                    JSONObject js = new JSONObject(infoJson);
                    clientInfo.setType(js.getInt("t"));
                    clientInfo.setClientId(js.getString("c"));
                    clientInfo.setClientKey(js.optString("id", null));
                    Map<Integer, String> tips = new HashMap<Integer, String>();
                    String datas = js.optString("d");
                    if (!TextUtils.isEmpty(datas)) {
                        JSONArray array = new JSONArray(datas);
                        int length = array.length();
                        for (int i = 0; i < length; i++) {
                            // A later entry with the same code overwrites an earlier one; a
                            // non-object entry throws and fails the whole start.
                            JSONObject each = (JSONObject) array.get(i);
                            tips.put(each.getInt("t"), each.getString("d"));
                        }
                    }
                    clientInfo.setTips(tips);
                } catch (Exception e) {
                    e.printStackTrace();
                    ret = false;
                    break;
                }
                try {
                    LogUtils.e(TAG, "trigger start = " + clientInfo.toString());
                    // Only the parsed record crosses to the handler thread; no shared state is
                    // touched here.
                    mHandler.sendMessage(Message.obtain(mHandler, GESTURE_START, clientInfo));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case GESTURE_STOP:
                // Stop payload carries the client id under "e".
                String senderKey = data.getString("e");
                LogUtils.e(TAG, "trigger stop = " + senderKey);
                mHandler.sendMessage(Message.obtain(mHandler, GESTURE_STOP, senderKey));
                break;
            default:
                ret = false;
                break;
        }
        bundle.putBoolean("r", ret);
        return bundle;
    }

    @Override
    public void onDied(AbstractCommu commu) {
        GestureInfo clientInfo = (GestureInfo) commu;
        LogUtils.e(TAG, "onDied" + "  clientInfo = " + clientInfo.toString());
        mHandler.sendMessage(Message.obtain(mHandler, GESTURE_DIED, clientInfo.getClientId()));
    }


    /**
     * The flag changes at once, and one queued recheck then closes or reopens the gesture for the
     * pending client.
     */
    public void enableGesture(boolean isEnable) {
        LogUtils.e(TAG, "enableGesture enable  = " + isEnable + ", prev = " + mIsEnabled);
        mIsEnabled = isEnable;
        mHandler.removeMessages(GESTURE_RECHECK);
        mHandler.sendEmptyMessage(GESTURE_RECHECK);
    }

}
