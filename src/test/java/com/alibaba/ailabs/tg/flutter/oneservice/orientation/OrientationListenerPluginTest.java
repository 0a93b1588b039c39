/*
 * Feeds fake accelerometer readings to the orientation plugin and collects what its event sink
 * receives. Listening starts while an activity is on screen. An orientation string is sent only
 * when a reading lands on an orientation different from the last one sent. Repeated readings and
 * readings between orientations send nothing, and after onCancel readings are ignored. Only WowApp
 * is initialised here, unlike in the other plugin tests.
 */
package com.alibaba.ailabs.tg.flutter.oneservice.orientation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.alibaba.wow.baseutil.app.DefaultAppInfo;
import com.alibaba.wow.baseutil.app.WowApp;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.EventChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** wow_orientationEvent: Flutter listens and is told each change of the phone's orientation, once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OrientationListenerPluginTest {

    /**
     * Builds one accelerometer event with the given x and y and a z of zero. Gravity along y (0,
     * 9.8) reads as portrait up, and along x (9.8, 0) as landscape left.
     */
    private static void tilt(ShadowSensorManager sensors, float x, float y) {
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[] {x, y, 0f}).build());
    }

    @Test
    public void orientationChangesAreSentUntilCancelled() {
        Application app = RuntimeEnvironment.getApplication();
        WowApp.init(app, new DefaultAppInfo(app));
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
        // Registers an accelerometer with the shadow sensor manager so that one is there to be
        // listened to.
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        OrientationListenerPlugin plugin = new OrientationListenerPlugin();
        plugin.onAttachedToEngine(new FlutterPlugin.FlutterPluginBinding(app, (c, m) -> {}));
        List<Object> events = new ArrayList<>();
        EventChannel.EventSink sink = new EventChannel.EventSink() {
            public void success(Object event) { events.add(event); }
            public void error(String code, String msg, Object details) {}
            public void endOfStream() {}
        };
        // An activity is on screen before listening starts.
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        plugin.onListen(null, sink);
        tilt(sensors, 0f, 9.8f);
        // The same orientation again sends no second event.
        tilt(sensors, 0f, 9.8f);
        tilt(sensors, 9.8f, 0f);
        tilt(sensors, 6.9f, 6.9f); // 45 degrees: between orientations, nothing sent
        plugin.onCancel(null);
        // After the cancel, this portrait reading sends nothing.
        tilt(sensors, 0f, 9.8f);
        // Exactly two events, in order: the first portrait reading and the change to landscape.
        assertEquals(Arrays.asList("DeviceOrientation.portraitUp", "DeviceOrientation.landscapeLeft"), events);
        screen.pause().stop().destroy();
    }
}
