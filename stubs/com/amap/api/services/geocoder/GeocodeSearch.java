// Stand-in for the AMap SDK (com.amap.api.services.geocoder): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** No geocoding server is reachable: every reverse-geocode request answers "not available". */
public class GeocodeSearch {
    public static final String AMAP = "autonavi";
    public static final String GPS = "gps";
    /** Error code the SDK reports when the service cannot be reached. */
    public static final int CODE_NOT_AVAILABLE = 1804;

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);
        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private OnGeocodeSearchListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public GeocodeSearch(Context context) throws com.amap.api.services.core.AMapException { }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) { this.listener = listener; }

    public RegeocodeAddress getFromLocation(RegeocodeQuery query) throws com.amap.api.services.core.AMapException {
        throw new com.amap.api.services.core.AMapException("geocoding not available");
    }

    public void getFromLocationAsyn(RegeocodeQuery query) {
        handler.post(() -> {
            OnGeocodeSearchListener l = listener;
            if (l != null) l.onRegeocodeSearched(new RegeocodeResult(query, null), CODE_NOT_AVAILABLE);
        });
    }
}
