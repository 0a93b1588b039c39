/*
 * Sends the device's physical rotation to the audio system as a rotation parameter, but only on
 * devices whose vendor property reports a stereo speaker. enable creates an
 * OrientationEventListener whose callback snaps sensor angles to 0, 90, 180 or 270 degrees and,
 * through updateOrientation, calls applyOrientation on each change, which passes "rotation=N" to
 * AudioManager.setParameters. The user switch is stored under PREF_AUTO_ORIENTATION and gates
 * enable unless forced, and postRefreshOrientation re-sends the last stored angle on a background
 * thread. Without a stereo speaker audioManager stays null and applyOrientation does nothing,
 * though the listener can still run.
 */
package com.tencent.qqmusicsdk.player.listener;

import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.OrientationEventListener;

import com.tencent.qqmusic.innovation.common.logging.MLog;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusiccommon.ConfigPreferences;
import com.tencent.qqmusiccommon.util.SystemUtilKt;
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew;
import com.tencent.qqmusicsdk.threadcache.PlayerScope;

/**
 * 自动横竖屏辅助类
 * 根据屏幕方向设置音频的 rotation 参数，仅在设备支持立体声扬声器时生效
 */
public class AutoOrientationHelper {
    private static final String TAG = "AutoOrientationHelper";
    private static AutoOrientationHelper instance;
    //自动横竖屏监听
    private OrientationEventListener orientationListener;

    /**
     * Wraps applyOrientation so refreshOrientation can run it; it executes on whatever thread
     * calls run.
     */
    private Runnable orientationRunnable = new Runnable() {
        @Override
        public void run() {
            applyOrientation();
        }
    };

    /**
     * 当前方向
     */
    private int orientation = OrientationEventListener.ORIENTATION_UNKNOWN;

    /**
     * Loaded from PREF_AUTO_ORIENTATION with a default of false and changed by
     * switchAutoOrientation; enable ignores calls while it is false unless forced.
     */
    private boolean autoOrientationEnabled;
    private AudioManager audioManager;

    /**
     * Creates the singleton on first call, so the constructor reads the preference and the stereo
     * property only once.
     */
    public static AutoOrientationHelper getInstance() {
        if (instance == null) {
            instance = new AutoOrientationHelper();
        }
        return instance;
    }

    private AutoOrientationHelper() {
        autoOrientationEnabled = ConfigPreferences.getInstance()
                .getBoolean("PREF_AUTO_ORIENTATION", false);

        // Without a stereo speaker audioManager is left null, which makes applyOrientation a no-op
        // for the life of the singleton.
        if (!hasStereoSpeaker()) {
            return;
        }
        Context context = QQPlayerServiceNew.getContext();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    private void createOrientationListener() {
        Context context = QQPlayerServiceNew.getContext();
        orientationListener = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int orientation) {
                MLog.info(TAG, "onOrientationChanged : " + orientation);
                // Flat or unreadable positions are ignored and the last angle is kept.
                if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
                    MLog.error(TAG, "orientation == OrientationEventListener.ORIENTATION_UNKNOWN");
                    return;
                }
                // If the system auto-rotate setting is off, or missing and so read as 0, sensor
                // changes are not applied.
                boolean autoRotateOn = (Settings.System.getInt(context.getContentResolver(),
                        Settings.System.ACCELEROMETER_ROTATION, 0) == 1);
                if (!autoRotateOn) {
                    MLog.error(TAG, "OrientationChanged locked");
                    return;
                }
                // 接近0度视为竖屏，其余方向只在接近90/180/270度时更新
                if ((orientation <= 350) && orientation >= 10) {
                    // Sensor angles map to audio rotation with dead zones: 81..99 gives 270,
                    // 171..189 gives 180, 261..279 gives 90, and 0..9 or 351..359 gives 0;
                    // anything else, for example 45, 10 or 350, leaves the current value
                    // unchanged.
                    if ((orientation > 80) && orientation < 100) {
                        updateOrientation(270);
                    } else if ((orientation > 170) && orientation < 190) {
                        updateOrientation(180);
                    } else if ((orientation > 260) && orientation < 280) {
                        updateOrientation(90);
                    }
                } else {
                    updateOrientation(0);
                }
            }

        };
    }


    /**
     * A missing property reads as the empty default and counts as no stereo speaker; only the
     * exact string true enables the feature.
     */
    private boolean hasStereoSpeaker() {
        final String KEY_SUPPORT_STEREO = "ro.vendor.audio.spk.stereo";
        String value = SystemUtilKt.getSystemProperty(KEY_SUPPORT_STEREO, "");
        return TextUtils.equals(value, "true");
    }

    public boolean getAutoOrientationEnabled() {
        return autoOrientationEnabled;
    }

    /**
     * 关闭自动横竖屏监听
     */
    public synchronized void disable() {
        // The listener is only stopped, not discarded, so a later enable reuses it.
        if (orientationListener == null) {
            return;
        }
        try {
            MLog.info(TAG, "disable");
            orientationListener.disable();
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/AutoOrientationHelper", "disable");
        }

    }

    /**
     * 开启自动横竖屏监听
     * 未打开自动横竖屏开关且未强制开启时不做处理
     */
    public synchronized void enable(boolean force) {

        // force bypasses the stored switch, which switchAutoOrientation relies on after it has set
        // the field.
        if (!autoOrientationEnabled && !force) {
            return;
        }

        if (orientationListener == null) {
            createOrientationListener();
        }

        if (orientationListener == null) {
            return;
        }

        try {
            MLog.info(TAG, "enable");
            orientationListener.enable();
        } catch (Exception e) {
            MethodCallLogger.logException(e, "com/tencent/qqmusicsdk/player/listener/AutoOrientationHelper", "enable");
        }
    }

    private void refreshOrientation() {
        MLog.info(TAG, "refreshOrientation");
        orientationRunnable.run();
    }


    /**
     * Synchronized so calls from the sensor callback and the background refresh do not interleave
     * their setParameters calls.
     */
    private synchronized void applyOrientation() {
        if (audioManager == null) {
            return;
        }
        // Nothing is sent before the first sensor reading stores an angle.
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        }
        MLog.info(TAG, "setOrientation:" + orientation);
        // For example, a stored angle of 270 sends rotation=270.
        String paras = String.format("rotation=%d", orientation);
        audioManager.setParameters(paras);
    }

    private void updateOrientation(int orientation) {
        // Only a changed angle is sent, so repeated readings in the same band cause a single
        // setParameters call.
        if (orientation != this.orientation) {
            this.orientation = orientation;
            applyOrientation();
        }
    }

    /**
     * Does nothing until enable has created the listener at least once, or while the switch is
     * off; the refresh then runs on the player's background scope.
     */
    public void postRefreshOrientation() {
        if (orientationListener == null) {
            return;
        }
        if (!autoOrientationEnabled) {
            return;
        }
        PlayerScope.runOnBackground(this::refreshOrientation);
    }

    /**
     * 开启关闭自动横竖屏
     */
    public void switchAutoOrientation(boolean enable) {
        MLog.info(TAG, "switchAutoOrientation : " + enable);
        // The field is set before enable(true) so postRefreshOrientation sees the new value, and
        // the preference write makes the choice survive into the next constructor run.
        autoOrientationEnabled = enable;
        ConfigPreferences.getInstance().setBoolean("PREF_AUTO_ORIENTATION", enable, false);
        if (enable) {
            enable(true);
        } else {
            disable();
        }
    }
}
