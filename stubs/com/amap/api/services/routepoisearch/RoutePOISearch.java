// Stand-in for the AMap SDK (com.amap.api.services.routepoisearch): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.services.routepoisearch;

import android.content.Context;

/** No search server is reachable: every search answers "not available" with no items. */
public class RoutePOISearch {
    /** Error code the SDK reports when the search service cannot be reached. */
    public static final int CODE_NOT_AVAILABLE = 1804;
    private final android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());

    public enum RoutePOISearchType { TypeGasStation, TypeMaintenanceStation, TypeATM, TypeToilet, TypeFillingStation, TypeServiceArea, TypeChargeStation, TypeFood, TypeHotel }

    public interface OnRoutePOISearchListener {
        void onRoutePoiSearched(RoutePOISearchResult result, int rCode);
    }

    private RoutePOISearchQuery query;
    private OnRoutePOISearchListener listener;

    public RoutePOISearch(Context context, RoutePOISearchQuery query) throws com.amap.api.services.core.AMapException { this.query = query; }

    public void setQuery(RoutePOISearchQuery query) { this.query = query; }

    public void setPoiSearchListener(OnRoutePOISearchListener listener) { this.listener = listener; }

    public void searchRoutePOIAsyn() {
        handler.post(() -> {
            OnRoutePOISearchListener l = listener;
            if (l == null) return;
            RoutePOISearchResult result = new RoutePOISearchResult();
            result.setQuery(query);
            result.setRoutePois(new java.util.ArrayList<>());
            l.onRoutePoiSearched(result, CODE_NOT_AVAILABLE);
        });
    }
}
