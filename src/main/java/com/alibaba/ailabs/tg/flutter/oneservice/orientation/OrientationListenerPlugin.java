/*
 * Streams device orientation changes to Flutter over the event channel named by
 * orientationEventChannelName. onAttachedToEngine creates the channel and installs this object as
 * its stream handler. When Dart starts listening, onListen wraps the current activity in a
 * WowOrientationEventListener, which turns sensor angles into DeviceOrientation names and pushes
 * each change to the event sink. onCancel and onDetachedFromEngine stop and drop that listener.
 * The only state shared between calls is orientationListener, which is null whenever nothing is
 * being watched.
 */
package com.alibaba.ailabs.tg.flutter.oneservice.orientation;

import android.app.Activity;
import android.view.OrientationEventListener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.baseutil.utils.LogUtils;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.EventChannel;

public class OrientationListenerPlugin implements EventChannel.StreamHandler {
    private static final String TAG = "OrientationListenerPlugin";
    /**
     * Channel name the Dart side must use to receive orientation events.
     */
    public static final String orientationEventChannelName = "wow_orientationEvent";

    private EventChannel channel;
    private FlutterPlugin.FlutterPluginBinding flutterPluginBinding;

    /**
     * Set only while listening; it is null after cancel or detach, or when the sensor cannot
     * report orientation.
     */
    @Nullable
    private WowOrientationEventListener orientationListener;

    public void onAttachedToEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        flutterPluginBinding = binding;
        channel = new EventChannel(binding.getBinaryMessenger(), orientationEventChannelName);
        channel.setStreamHandler(this);
    }

    public void onDetachedFromEngine(@NonNull FlutterPlugin.FlutterPluginBinding binding) {
        flutterPluginBinding = null;
        // onCancel runs before the handler is removed, so the sensor listener is disabled and its
        // sink released even if Dart never cancelled.
        onCancel(null);
        channel.setStreamHandler(null);
    }

    @Override
    public void onCancel(Object arguments) {
        // Does nothing when no listener is active, so repeated or early cancels have no effect.
        if (orientationListener != null) {
            LogUtils.d(TAG, "onCancel >> 取消监听横竖屏变化 Activity = " + orientationListener.activityName + ", Object =" + arguments);
            orientationListener.disable();
            orientationListener = null;
        }
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        Activity topActivity = WowApp.getCurrentActivity();
        // With no current activity the stream stays open but never emits anything.
        if (topActivity == null) {
            LogUtils.w(TAG, "onListen >> topActivity = NULL");
            return;
        }

        orientationListener = new WowOrientationEventListener(topActivity, events);
        // If the device cannot report orientation, the listener is disabled to clear its fields
        // and then dropped, so this stream sends no event.
        if (orientationListener.canDetectOrientation()) {
            LogUtils.d(TAG, "onListen >> 开始监听横竖屏变化 Activity = " + orientationListener.activityName + ", Object =" + arguments + ", eventSink = " + events);
            orientationListener.enable();
        } else {
            orientationListener.disable();
            orientationListener = null;
            LogUtils.w(TAG, "onListen >> Cannot detect sensors. Not enabled");
        }
    }

    private static class WowOrientationEventListener extends OrientationEventListener {
        String activityName;
        String lastOrientation;
        EventChannel.EventSink eventSink;

        public WowOrientationEventListener(@NonNull Activity activity, EventChannel.EventSink eventSink) {
            super(activity);
            activityName = activity.toString();
            this.eventSink = eventSink;
        }

        /**
         * Angles within 10 degrees of 0 (below 10 or above 350) give 1, 81 to 99 give 0, 171 to
         * 189 give 9, and 261 to 279 give 8. Every other angle, including 10 and 350 themselves
         * and ORIENTATION_UNKNOWN, gives -1; for example 95 gives 0, 5 gives 1 and 45 gives -1.
         */
        private int mapAngleToRotation(int angle) {
            int rotation = -1;

            if (angle == OrientationEventListener.ORIENTATION_UNKNOWN) {
                return rotation;
            } else if (angle <= 350 && angle >= 10) {
                if (angle > 80 && angle < 100) {
                    rotation = 0;
                } else if (angle > 170 && angle < 190) {
                    rotation = 9;
                } else if (angle > 260 && angle < 280) {
                    rotation = 8;
                }
            } else {
                rotation = 1;
            }
            return rotation;
        }

        /**
         * Turns the codes from mapAngleToRotation into DeviceOrientation names; -1 or any other
         * code yields null.
         */
        private String orientationName(int rotation) {
            String orientation = null;
            if (rotation == 1) {
                orientation = "DeviceOrientation.portraitUp";
            } else if (rotation == 9) {
                orientation = "DeviceOrientation.portraitDown";
            } else if (rotation == 0) {
                orientation = "DeviceOrientation.landscapeRight";
            } else if (rotation == 8) {
                orientation = "DeviceOrientation.landscapeLeft";
            }

            return orientation;
        }

        @Override
        public void disable() {
            super.disable();
            // Clearing eventSink after stopping means a callback delivered afterwards cannot reach
            // Flutter, because onOrientationChanged checks it for null.
            activityName = null;
            eventSink = null;
            lastOrientation = null;
        }

        @Override
        public void onOrientationChanged(int orientation) {
            String currentOrientation = orientationName(mapAngleToRotation(orientation));
            // Angles between the bands give null and are skipped, so the last reported value
            // stands until another band is entered.
            if (currentOrientation == null) return;
            // Only a change from lastOrientation is sent: readings of 95, then 45, then 92 send
            // landscapeRight once.
            if (!currentOrientation.equals(lastOrientation) && eventSink != null) {
                lastOrientation = currentOrientation;
                LogUtils.d(TAG, "onOrientationChanged >> 横竖屏变化 Activity = " + activityName + ", value = " + currentOrientation);
                eventSink.success(currentOrientation);
            }
        }
    }
}
