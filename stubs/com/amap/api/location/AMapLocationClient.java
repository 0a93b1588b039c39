// Stand-in for the AMap SDK (com.amap.api.location): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** No location engine is present: every request answers with a failed fix (no position). */
public class AMapLocationClient {
    private static boolean privacyAgreed;
    private final Context context;
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AMapLocationClient(Context context) throws Exception {
        this.context = context;
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) { }

    public static void updatePrivacyAgree(Context context, boolean isAgree) { privacyAgreed = isAgree; }

    public void setLocationListener(AMapLocationListener listener) { this.listener = listener; }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) this.listener = null;
    }

    public void setLocationOption(AMapLocationClientOption option) { this.option = option; }

    public boolean isStarted() { return started; }

    /** Reports one "no fix" result to the listener, as the engine would on failure. */
    public void startLocation() {
        started = true;
        handler.post(() -> {
            AMapLocationListener l = listener;
            if (l != null && started) l.onLocationChanged(noFix());
            if (option.isOnceLocation()) started = false;
        });
    }

    public void stopLocation() { started = false; }

    public void onDestroy() { started = false; listener = null; }

    public AMapLocation getLastKnownLocation() { return null; }

    private static AMapLocation noFix() {
        AMapLocation location = new AMapLocation("lbs");
        location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
        location.setErrorInfo(privacyAgreed ? "location not available" : "privacy not agreed");
        return location;
    }
}
