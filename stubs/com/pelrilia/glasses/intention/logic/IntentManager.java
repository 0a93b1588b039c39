/*
 * A lazily created singleton: init keeps the application context, replaces the stored config with
 * a copy of the given map and looks up the LocationManager. sendLbs uses that manager's last GPS
 * fix, off the calling thread, when no supplier gives a location. Each send method skips null
 * input and passes the private send a short summary (sizes, coordinates or the text itself), which
 * it only logs. IntentDestroy clears the callbacks, polling flag and verify id but keeps the
 * context and LocationManager.
 */
package com.pelrilia.glasses.intention.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import com.pelrilia.glasses.intention.api.AudioIntentData;
import com.pelrilia.glasses.intention.api.CameraFrameData;
import com.pelrilia.glasses.intention.api.GazeCallback;
import com.pelrilia.glasses.intention.api.ImageIntentData;
import com.pelrilia.glasses.intention.api.LocationSupplier;
import com.pelrilia.glasses.intention.api.TextIntentData;
import com.pelrilia.glasses.intention.helper.Logger;
import com.pelrilia.glasses.intention.helper.ThreadPoolManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Core of the intention library: collects the audio, images, texts, camera frames and location that
 * the app hands in and sends them to the intention service. That service is a server that is not
 * part of this app: what is sent gets no answer (not connected), so no intent reaches the handlers
 * and no verify id is issued.
 */
public class IntentManager {
    private static final String TAG = "IntentManager";
    private static volatile IntentManager instance;

    /** Verify id issued by the intention service ("" until one arrives). */
    public static volatile String mVerifyId = "";

    public LocationManager mLocationManager;
    public LocationListener locationListener;
    public volatile boolean isLocationUpdatesActive;
    public volatile boolean isGpsSwitch;
    public volatile boolean isPollingEnabled;

    private Context context;
    private String appKey;
    private final Map<String, String> config = new HashMap<>();
    private LocationSupplier locationSupplier;
    private GazeCallback gazeCallback;

    public static IntentManager getInstance() {
        if (instance == null) {
            synchronized (IntentManager.class) {
                if (instance == null) {
                    instance = new IntentManager();
                }
            }
        }
        return instance;
    }

    public synchronized void init(Context context, String appKey, Map<String, String> config) {
        this.context = context == null ? null : context.getApplicationContext();
        this.appKey = appKey;
        this.config.clear();
        if (config != null) {
            this.config.putAll(config);
        }
        if (this.context != null) {
            mLocationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
        }
        Logger.log(TAG, "init appKey = " + appKey + ", config = " + this.config, true);
    }

    public void setLocationSupplier(LocationSupplier supplier) {
        this.locationSupplier = supplier;
    }

    public void registerGazeCallback(GazeCallback callback) {
        this.gazeCallback = callback;
    }

    /** Sends the current location when the GPS switch is on. */
    @SuppressLint("MissingPermission")
    public void sendLbs() {
        if (!isGpsSwitch) {
            return;
        }
        ThreadPoolManager.getInstance().execute(() -> {
            Location location = null;
            LocationSupplier supplier = locationSupplier;
            if (supplier != null) {
                location = supplier.getLocation(new HashMap<>());
            }
            if (location == null && mLocationManager != null) {
                try {
                    location = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                } catch (SecurityException | IllegalArgumentException e) {
                    Logger.e(TAG, "sendLbs no location: " + e.getMessage(), false);
                }
            }
            if (location != null) {
                send("lbs", location.getLatitude() + "," + location.getLongitude());
            }
        });
    }

    public void receiveAonFrame(CameraFrameData frame) {
        if (frame != null && frame.data != null) {
            send("aonFrame", frame.width + "x" + frame.height + "@" + frame.timestamp);
        }
    }

    public void sendData(AudioIntentData data) {
        if (data != null && data.data != null) {
            send("audio", data.codec + "/" + data.sampleRate + "/" + data.channels + ":" + data.data.length);
        }
    }

    public void sendData(ImageIntentData data) {
        if (data != null && data.data != null) {
            send("image", data.width + "x" + data.height + ":" + data.data.length);
        }
    }

    public void sendData(TextIntentData data) {
        if (data != null && data.text != null) {
            send("text", data.text);
        }
    }

    private void send(String kind, String summary) {
        Logger.log(TAG, "send " + kind + " (" + summary + "): intention service not connected", false);
    }

    public synchronized void IntentDestroy() {
        gazeCallback = null;
        locationSupplier = null;
        locationListener = null;
        isPollingEnabled = false;
        mVerifyId = "";
        Logger.log(TAG, "IntentDestroy", true);
    }
}
