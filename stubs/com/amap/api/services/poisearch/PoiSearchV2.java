// Stand-in for the AMap SDK (com.amap.api.services.poisearch): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItemV2;

/** No search server is reachable: every search answers "not available" with no items. */
public class PoiSearchV2 {
    /** Error code the SDK reports when the search service cannot be reached. */
    public static final int CODE_NOT_AVAILABLE = 1804;
    private final android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResultV2 result, int rCode);
        void onPoiItemSearched(PoiItemV2 item, int rCode);
    }

    public static class ShowFields {
        private final int fields;
        public ShowFields(int fields) { this.fields = fields; }
        public int getShowFields() { return fields; }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radiusInMeters;
        private final boolean distanceSort;
        public SearchBound(LatLonPoint center, int radiusInMeters, boolean distanceSort) {
            this.center = center;
            this.radiusInMeters = radiusInMeters;
            this.distanceSort = distanceSort;
        }
        public LatLonPoint getCenter() { return center; }
        public int getRange() { return radiusInMeters; }
        public boolean isDistanceSort() { return distanceSort; }
    }

    public static class Query {
        private final String queryString;
        private final String category;
        private final String city;
        private int pageSize = 20;
        private int pageNum = 1;
        private LatLonPoint location;
        private boolean distanceSort = true;
        private boolean cityLimit;
        private ShowFields showFields;

        public Query(String queryString, String category, String city) {
            this.queryString = queryString;
            this.category = category;
            this.city = city;
        }
        public String getQueryString() { return queryString; }
        public String getCategory() { return category; }
        public String getCity() { return city; }
        public int getPageSize() { return pageSize; }
        public void setPageSize(int v) { pageSize = v; }
        public int getPageNum() { return pageNum; }
        public void setPageNum(int v) { pageNum = v; }
        public LatLonPoint getLocation() { return location; }
        public void setLocation(LatLonPoint v) { location = v; }
        public boolean isDistanceSort() { return distanceSort; }
        public void setDistanceSort(boolean v) { distanceSort = v; }
        public boolean isCityLimit() { return cityLimit; }
        public void setCityLimit(boolean v) { cityLimit = v; }
        public ShowFields getShowFields() { return showFields; }
        public void setShowFields(ShowFields v) { showFields = v; }
    }

    private Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    /**
     * The context is ignored and nothing is ever thrown, though the real SDK's constructor can
     * throw AMapException.
     */
    public PoiSearchV2(Context context, Query query) throws com.amap.api.services.core.AMapException { this.query = query; }

    public void setQuery(Query query) { this.query = query; }

    public void setBound(SearchBound bound) { this.bound = bound; }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) { this.listener = listener; }

    /**
     * Unlike the real SDK, nothing is sent: an empty result with the query and CODE_NOT_AVAILABLE
     * is posted to the main thread, and the bound is never read.
     */
    public void searchPOIAsyn() {
        handler.post(() -> {
            OnPoiSearchListener l = listener;
            if (l == null) return;
            PoiResultV2 result = new PoiResultV2();
            result.setQuery(query);
            result.setPois(new java.util.ArrayList<>());
            l.onPoiSearched(result, CODE_NOT_AVAILABLE);
        });
    }

    /**
     * The real SDK looks the id up; here the listener always gets a null item.
     */
    public void searchPOIIdAsyn(String poiId) {
        handler.post(() -> {
            OnPoiSearchListener l = listener;
            if (l != null) l.onPoiItemSearched(null, CODE_NOT_AVAILABLE);
        });
    }
}
