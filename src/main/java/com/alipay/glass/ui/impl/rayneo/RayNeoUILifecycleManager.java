/*
 * Tracks the RayNeo target activities through Android lifecycle callbacks and turns their
 * visibility into enter and exit notifications on the RayNeoGlassUI held by GlassUIHolder. Three
 * sets share the state. uiActivities holds targets from creation to destruction, visibleActivities
 * holds those between start and stop, and pendingExitActivities holds the last one stopped while
 * its exit awaits confirmation. Enter is sent when the visible set goes from empty to non-empty.
 * Exit is sent only after EXIT_CONFIRM_DELAY_MS passes with the set still empty and the activity
 * still pending, so a switch between target activities produces no exit. exitUI closes every
 * tracked activity on the main thread.
 */
package com.alipay.glass.ui.impl.rayneo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.alipay.glass.log.Log;
import com.alipay.glass.ui.GlassUIHolder;
import com.alipay.glass.ui.GlassUIUpdateEvent;
import com.alipay.glass.ui.IGlassUI;
import com.alipay.glass.ui.impl.rayneo.luckin.RayNeoLuckinActivity;
import com.alipay.glass.ui.impl.rayneo.topup.RayNeoTopUpActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 *
 * ui生命周期管理
 *
 */
public class RayNeoUILifecycleManager implements Application.ActivityLifecycleCallbacks {

    /**
     * The handler is bound to the main looper, so exitUI work and the delayed exit checks run on
     * the main thread, where lifecycle callbacks are also delivered.
     */
    public RayNeoUILifecycleManager(Context context) {
        mContext = context;
        uiHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * The window, in milliseconds, in which a stopped last-visible activity can come back before
     * its exit is treated as real.
     */
    public static final long EXIT_CONFIRM_DELAY_MS = 300;
    private static final String TAG = "RayNeoUILifecycleManager";
    private final Context mContext;
    private Handler uiHandler;

    /**
     * These classes are matched by exact class in isTargetActivity.
     */
    private static final Class<?> [] TARGET_ACTIVITIES = new Class<?>[]{
            RayNeoGlassActivity.class,
            RayNeoTopUpActivity.class,
            RayNeoLuckinActivity.class
    };
    //活动的界面
    private Set<Activity> uiActivities = new HashSet<>();

    //当前可见界面
    private final Set<Activity> visibleActivities = new HashSet<>();

    //暂停待退出的界面
    private final Set<Activity> pendingExitActivities = new HashSet<>();

    /**
     * Compares the runtime class with equals, so a subclass of a listed activity is not a target;
     * the tracking callbacks ignore any non-target activity.
     */
    private boolean isTargetActivity(@NonNull Activity activity){
        for (Class<?> cls : TARGET_ACTIVITIES) {
            if (activity.getClass().equals(cls)) {
                return true;
            }
        }
        return false;
    }

    // 退出所有界面：不可见的直接finish，可见且未自动结束的发送退出指令
    public void exitUI(String src) {
        //ui需要主线程执行
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Iterates over a copy of uiActivities, so the loop is unaffected by later changes
                // to the set.
                ArrayList<Activity> uiList = new ArrayList<>(uiActivities);
                Log.d(TAG, "exitUI: Exiting UI activities called with " + uiList.size() + " activities");
                for (Activity activity : uiList) {
                    // A visible activity is never finished directly: one already auto-finishing is
                    // left alone, and otherwise it is sent a COMMAND_EXIT intent with src as data;
                    // a hidden one is finished at once.
                    if(visibleActivities.contains(activity)){
                        if (activity instanceof RayNeoGlassActivity) {
                            if(((RayNeoGlassActivity)activity).isAutoFinishing()){
                                Log.d(TAG, "exitUI: visible Activity auto finishing, ignore " + activity);
                            }else{
                                Log.d(TAG, "exitUI: visible Activity not auto finishing, finish " + activity);
                                Intent intent = new Intent(mContext, RayNeoGlassActivity.class);
                                // NEW_TASK allows starting from a non-activity context, and
                                // REORDER_TO_FRONT brings an existing instance of the class to the
                                // front of its task instead of stacking a new one.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                intent.putExtra("type", GlassUIUpdateEvent.Type.COMMAND_EXIT.value);
                                intent.putExtra("data", src);
                                mContext.startActivity(intent);
                            }
                        }else if (activity instanceof RayNeoTopUpActivity){
                            if(((RayNeoTopUpActivity)activity).isAutoFinishing()){
                                Log.d(TAG, "exitUI: visible Activity auto finishing, ignore " + activity);
                            }else{
                                Log.d(TAG, "exitUI: visible Activity not auto finishing, finish " + activity);
                                Intent intent = new Intent(mContext, RayNeoTopUpActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                intent.putExtra("type", GlassUIUpdateEvent.Type.COMMAND_EXIT.value);
                                intent.putExtra("data", src);
                                mContext.startActivity(intent);
                            }
                        } else if (activity instanceof RayNeoLuckinActivity){
                            if(((RayNeoLuckinActivity)activity).isAutoFinishing()){
                                Log.d(TAG, "exitUI: visible Activity auto finishing, ignore " + activity);
                            }else{
                                Log.d(TAG, "exitUI: visible Activity not auto finishing, finish " + activity);
                                Intent intent = new Intent(mContext, RayNeoLuckinActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                intent.putExtra("type", GlassUIUpdateEvent.Type.COMMAND_EXIT.value);
                                intent.putExtra("data", src);
                                mContext.startActivity(intent);
                            }
                        }
                    }else {
                        Log.d(TAG, "exitUI: invisible Activity finishing " + activity);
                        activity.finish();
                    }

                }
            }
        });
    }

    /**
     * True while at least one target activity has been created and not yet destroyed, whether or
     * not it is visible.
     */
    public boolean isUIActive() {
        return !uiActivities.isEmpty();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Log.d(TAG, "onActivityCreated: Activity created="+activity);
        if(isTargetActivity(activity)) {
            Log.d(TAG, "onActivityCreated: Activity instance added " + activity + ", size " + uiActivities.size());
            uiActivities.add(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if(isTargetActivity(activity)) {
            Log.d(TAG, "onActivityDestroyed: Activity instance removed" + activity + ", size " + uiActivities.size());
            uiActivities.remove(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.d(TAG, "onActivityPaused: Activity paused="+activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.d(TAG, "onActivityResumed: Activity resumed="+activity);


        // Resume never sends notifyUIEnter; only onActivityStarted does that.
        if(!isTargetActivity(activity)) return;
        // 只负责从暂停集合中“移除”，仅仅标记该Activity已恢复，
        // 不再直接决定“要不要notifyUIExit()”，notifyUIExit 的最终判断放在 onActivityStopped() 的超时逻辑里
        visibleActivities.add(activity);
        pendingExitActivities.remove(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        Log.d(TAG, "onActivityStarted: Activity started= "+activity);

        if(isTargetActivity(activity)) {
            // wasEmpty is read before the add, so only the change from zero visible targets fires
            // notifyUIEnter. Example: the top-up activity starting while the glass activity is
            // still visible sees wasEmpty false and sends nothing.
            boolean wasEmpty = visibleActivities.isEmpty();
            visibleActivities.add(activity);
            // A restart within the confirmation window removes the activity from pending, which
            // makes the delayed check skip the exit.
            pendingExitActivities.remove(activity);
            // 如果之前“可见Activity列表”为空，说明是“从无到有”，需要通知进入UI
            if (wasEmpty) {
                IGlassUI ui = GlassUIHolder.getGlassUI();
                // The notification is sent only when the held UI is a RayNeoGlassUI; a null or
                // other value is ignored.
                if(ui instanceof RayNeoGlassUI){
                    ((RayNeoGlassUI) ui).notifyUIEnter();
                }
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Log.d(TAG, "onActivityStopped: Activity stopped="+activity);
        if(!isTargetActivity(activity)) return;

        // When one target replaces another, the new one starts and resumes before the old one
        // stops. The set then still holds the new one, so the method returns without scheduling a
        // check.
        visibleActivities.remove(activity);
        Log.d(TAG, "onActivityStopped: visibleActivities size="+visibleActivities.size());
        if(!visibleActivities.isEmpty()) {
            return;
        }
        // 如果还剩0个可见的目标界面, 则开始延时检查
        // 延迟300ms后，如果还没被下一个Activity恢复，则视为真的“退出”
        pendingExitActivities.add(activity);

        // The lambda captures this activity, so each stop that empties the visible set schedules
        // its own independent check.
        uiHandler.postDelayed(() -> {
            // 先检查：延迟期间是否被重新Resume了
            // 如果已经把 activity 从暂停集合中删除了，就说明它又回来了，不需要退出
            if (!pendingExitActivities.contains(activity)) {
                Log.d(TAG, "skip notifyUIExit: activity already resumed=" + activity);
                return;
            }
            // 如果 visibleActivities 不为空，说明还有其它目标界面可见，同样无需退出
            if (!visibleActivities.isEmpty()) {
                // 这里可以把 activity 从暂停集合中移除，防止误判后续的再次stop
                pendingExitActivities.remove(activity);
                Log.d(TAG, "skip notifyUIExit: visibleActivities not empty, size=" + visibleActivities.size());
                return;
            }

            // 否则确认“真的彻底离开”——视为退出
            IGlassUI glassUI = GlassUIHolder.getGlassUI();
            // Only a RayNeoGlassUI receives notifyUIExit; otherwise a warning is logged. In both
            // cases the activity then leaves the pending set.
            if (glassUI instanceof RayNeoGlassUI) {
                Log.d(TAG, "notifyUIExit: confirmed real exit, activity=" + activity);
                ((RayNeoGlassUI) glassUI).notifyUIExit();
            } else {
                Log.w(TAG, "notifyUIExit: glassUI is null or not RayNeoGlassUI, glassUI=" + glassUI);
            }
            // 事件处理完毕，可移除
            pendingExitActivities.remove(activity);
        }, EXIT_CONFIRM_DELAY_MS);
    }



}
