/*
 * Static helper that binds to QQMusicMediaControlService and, once connected, hands it
 * playerProcessInterface so the service can query and drive the player through QQPlayerServiceNew.
 * bindService goes through bindToService, which blocks repeat binds with a flag that a background
 * task clears five seconds later. onServiceConnected stores the binder in service and then
 * registers the player interface. unbindFromService disables the helper and removes the callback
 * for that Context; when no contexts remain, it clears service and stops the service. setContext
 * and isMediaButtonServiceOpen let a caller start a bind later from the stored context.
 */
package com.tencent.qqmusiccar.mediacontrol;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusicplayerprocess.service.IMediaControlService;
import com.tencent.qqmusicplayerprocess.service.IPlayerProcessInterface;
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew;
import com.tencent.qqmusicsdk.protocol.PlayStateHelper;
import com.tencent.qqmusicsdk.threadcache.PlayerScope;

import java.util.HashMap;

public class MediaControlServiceHelper {
    private static final String TAG = "MediaControlServiceHelper";
    /**
     * Set only through setContext, which the service calls in onCreate; until then
     * isMediaButtonServiceOpen returns false and has no context to rebind with.
     */
    private static Context appContext;

    /**
     * Window in milliseconds after a bind attempt during which further bindToService calls return
     * true without binding.
     */
    private static final int BIND_RESET_DELAY_MS = 5000;
    private static boolean isBinding = false;
    /**
     * Cleared by unbindFromService and set again by bindToService or setContext; while it is
     * false, isServiceConnected reports false even if service is non-null.
     */
    private static boolean serviceEnabled = true;

    /**
     * Maps each binding Context to the callback it used, so unbindFromService can unbind with the
     * same ServiceConnection; binding again with the same Context replaces that entry.
     */
    private static final HashMap<Context, ServiceConnection> connections = new HashMap();
    /**
     * Public, and also assigned directly by QQMusicMediaControlService.onCreate, so it can be
     * non-null before onServiceConnected runs.
     */
    public static IMediaControlService service = null;
    private static ServiceConnection serviceConnection =
            new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentname, IBinder ibinder) {

            MLog.record(TAG, "onServiceConnected");
            // The cast relies on onBind returning the service's local IMediaControlServiceBinder
            // object.
            service = (IMediaControlService) ibinder;
            // Registering right after connecting gives the service the player interface without a
            // separate call from the caller.
            registerPlayerProcessForMedia();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentname) {
            MLog.record(TAG, "onServiceDisconnected");
            service = null;
        }
    };

    /**
     * Bind to the service
     */
    public static boolean bindService(Context context) {
        return bindToService(context, serviceConnection);
    }

    /**
     * Returns true without binding if a bind began within the last five seconds or context is
     * null. Otherwise it returns the result of Context.bindService, or false if that call throws.
     */
    private static synchronized boolean bindToService(Context context, ServiceConnection callback) {
        if (isBinding || context == null) {
            MLog.i(TAG, "bindToService isBinding:" + isBinding);
            return true;
        }
        // Re-enables the helper in case unbindFromService disabled it.
        serviceEnabled = true;
        isBinding = true;

        // The flag is cleared on a timer, not in onServiceConnected. For example, calls at 0 s and
        // 3 s bind once, and a call at 6 s binds again whether or not the first bind connected.
        PlayerScope.postDelayedOnBackground(new Runnable() {
            @Override
            public void run() {
                isBinding = false;
            }
        }, BIND_RESET_DELAY_MS);

        try {
            if (callback != null) {
                // Recorded before binding so unbindFromService can find the callback later; the
                // entry stays even if bindService throws.
                connections.put(context, callback);
            }
            MLog.record(TAG, "bind Service");
            // BIND_AUTO_CREATE creates the service if it is not running; the Intent names the
            // service class explicitly.
            return context.bindService(new Intent(context, QQMusicMediaControlService.class),
                    callback, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusiccar/mediacontrol/MediaControlServiceHelper",
                    "bindToService");
            MLog.errorException(TAG, e);
        }
        // Reached only after an exception, so the next call can retry at once instead of waiting
        // for the timer.
        isBinding = false;
        return false;
    }

    public static boolean isServiceConnected() {
        if (!serviceEnabled) {
            return false;
        }
        return service != null;
    }

    /**
     * Returns true only when a context is set, the helper is enabled and the binder is present.
     * When the helper is enabled but the binder is missing, it starts a bind and still returns
     * false, so only a later call can see true.
     */
    public static boolean isMediaButtonServiceOpen() {
        if (appContext == null) {
            return false;
        }

        if (serviceEnabled) {
            if (service != null) {
                return true;
            } else {
                MLog.record(TAG, "isMediaButtonServiceOpen sMediaService == null");
                bindToService(appContext, serviceConnection);
            }
        }

        return false;
    }

    public static void setContext(Context context) {
        appContext = context;
        serviceEnabled = true;
    }

    /**
     * 媒体透传
     */
    public static void registerPlayerProcessForMedia() {

        // The check and the remote call sit inside the try, so a failure is logged and does not
        // propagate into onServiceConnected.
        try {
            if (!isServiceConnected()) {
                return;
            }
            service.registerPlayerProcessInterface(playerProcessInterface);
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusiccar/mediacontrol/MediaControlServiceHelper",
                    "registerPlayerProcessForMedia");
            MLog.errorException(TAG, e);
        }

    }

    /**
     * The service does not compare the interface passed in; it clears whatever is registered.
     */
    public static void unregisterPlayerProcessForMedia() {
        try {
            if (!isServiceConnected()) {
                return;
            }
            service.unregisterPlayerProcessInterface(playerProcessInterface);

        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusiccar/mediacontrol/MediaControlServiceHelper",
                    "unregisterPlayerProcessForMedia");
            MLog.errorException(TAG, e);
        }
    }

    public static void unbindFromService(Context context) {
        if (context == null) {
            return;
        }
        try {
            // Set before the lookup, so even an unknown context disables isServiceConnected and
            // isMediaButtonServiceOpen until the next bindToService or setContext.
            serviceEnabled = false;
            final ServiceConnection callback = connections.remove(context);
            if (callback == null) {
                MLog.i(TAG, "Trying to unbind for unknown Context");
                return;
            }
            context.unbindService(callback);
            // Only the last unbinding context clears service and stops QQMusicMediaControlService;
            // with two contexts bound, the first unbind drops only its own connection.
            if (connections.isEmpty()) {
                service = null;
                context.stopService(new Intent(context, QQMusicMediaControlService.class));
                MLog.record(TAG, "unbind QQMusicControlService");
            }
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusiccar/mediacontrol/MediaControlServiceHelper",
                    "unbindFromService");
            MethodCallLogger.logException(e, "com/tencent/qqmusiccar/mediacontrol/MediaControlServiceHelper",
                    "unbindFromService");
            MLog.errorException(TAG, e);
        }

    }


    /**
     * Interface handed to the service. Each call fetches QQPlayerServiceNew.getService() again,
     * and when that returns null the method does nothing or returns 0.
     */
    public static final IPlayerProcessInterface playerProcessInterface = new IPlayerProcessInterface() {

        @Override
        public void seekTo(long time, int flag) {
            if (QQPlayerServiceNew.getService() == null) {
                return;
            }
            QQPlayerServiceNew.getService().seek(time, false, flag);
        }

        @Override
        public void setAutoPlay(boolean resetPlayer) {
            if (QQPlayerServiceNew.getService() == null) {
                return;
            }
            // Resumes playback, passing resetPlayer through and 0 as the second argument.
            QQPlayerServiceNew.getService().resume(resetPlayer, 0);
        }

        @Override
        public int getCurPlayPos() {
            if (QQPlayerServiceNew.getService() == null) {
                return 0;
            }
            return QQPlayerServiceNew.getService().getCurPlayPos();
        }

        @Override
        public long getCurrTime() {
            if (QQPlayerServiceNew.getService() == null) {
                return 0;
            }
            return QQPlayerServiceNew.getService().getCurrTime();
        }

        @Override
        public long getDuration() {
            if (QQPlayerServiceNew.getService() == null) {
                return 0;
            }
            return QQPlayerServiceNew.getService().getDuration();
        }

        @Override
        public int getPlayListSize() {
            if (QQPlayerServiceNew.getService() == null) {
                return 0;
            }
            return QQPlayerServiceNew.getService().getPlayListSize();
        }

        @Override
        public int getPlayState() {
            if (QQPlayerServiceNew.getService() == null) {
                return 0;
            }
            return QQPlayerServiceNew.getService().getPlayState();
        }


        // Answers from PlayStateHelper.isPlayingForUI rather than from the player service.
        @Override
        public boolean isPlaying() {
            return PlayStateHelper.isPlayingForUI();
        }

        // Returns the same value as isPlaying; the focus listener uses it to decide whether to
        // pause, duck or resume.
        @Override
        public boolean isPreparing() {
            return PlayStateHelper.isPlayingForUI();
        }

        @Override
        public void pause(boolean releaseplayer, int flag) {
            if (QQPlayerServiceNew.getService() == null) {
                return;
            }
            QQPlayerServiceNew.getService().pause(releaseplayer, flag);
        }


        @Override
        public void setVolume(float volume) {
            if (QQPlayerServiceNew.getService() == null) {
                return;
            }
            QQPlayerServiceNew.getService().setVolume(volume);
        }

    };

}
