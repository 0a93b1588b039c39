// Stand-in for the mPaaS scan SDK (com.alipay.mobile.bqcscanservice: camera service and native decode engines), not served by any registry.
package com.alipay.mobile.bqcscanservice.business;

/** An engine that receives the preview frames beside the code engine (e.g. a light algorithm). */
public class BQCParallelBusinessEngine {
    public interface EngineCallback {
        void onEngineInit();

        void onEngineDestroy();

        void onEngineProcessNV21Frame(byte[] nv21, int width, int height, int stride, int rotationDegrees, BQCBusinessEngineContext context);

        void onEngineError(int code, String msg);
    }

    private final String businessEngineType;
    private final EngineCallback engineCallback;
    private volatile boolean engineRunning;

    public BQCParallelBusinessEngine(String businessEngineType, EngineCallback engineCallback) {
        this.businessEngineType = businessEngineType;
        this.engineCallback = engineCallback;
    }

    public String getBusinessEngineType() {
        return businessEngineType;
    }

    public EngineCallback getEngineCallback() {
        return engineCallback;
    }

    public boolean isEngineRunning() {
        return engineRunning;
    }

    /** Called when the scan service registers the engine. */
    public void start() {
        if (engineCallback != null) {
            engineCallback.onEngineInit();
        }
    }

    /** Called when the scan service releases the engine. */
    public void stop() {
        engineRunning = false;
        if (engineCallback != null) {
            engineCallback.onEngineDestroy();
        }
    }

    public void startEngineWork() {
        engineRunning = true;
    }

    public void stopEngineWork() {
        engineRunning = false;
    }
}
