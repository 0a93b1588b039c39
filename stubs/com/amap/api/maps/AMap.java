// Stand-in for the AMap SDK (com.amap.api.maps): a plain stand-in with no map/navigation engine behind it.
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.location.Location;
import android.view.MotionEvent;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of a map view. No renderer is present: it keeps the camera, markers and settings it is
 * given and draws nothing; no location fix exists, so myLocation stays null.
 */
public class AMap {
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
        void onCameraChangeFinish(CameraPosition position);
    }
    public interface OnMapTouchListener { void onTouch(MotionEvent event); }
    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }
    public interface OnPolylineClickListener { void onPolylineClick(Polyline polyline); }
    public interface OnMapLoadedListener { void onMapLoaded(); }
    public interface OnMyLocationChangeListener { void onMyLocationChange(Location location); }
    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);
        void onMapScreenShot(Bitmap bitmap, int status);
    }

    private final UiSettings uiSettings = new UiSettings();
    private final List<OnMyLocationChangeListener> locationListeners = new ArrayList<>();
    private final List<Marker> markers = new ArrayList<>();
    private OnCameraChangeListener cameraChangeListener;
    private CameraPosition cameraPosition;
    private MyLocationStyle myLocationStyle;
    private boolean myLocationEnabled;
    private int width;
    private int height;

    public void setSize(int width, int height) { this.width = width; this.height = height; }

    public UiSettings getUiSettings() { return uiSettings; }

    public CameraPosition getCameraPosition() { return cameraPosition; }

    public void moveCamera(CameraUpdate update) {
        if (update == null) return;
        if (update.position != null) {
            cameraPosition = update.position;
        } else if (update.tilt != null && cameraPosition != null) {
            cameraPosition = new CameraPosition(cameraPosition.target, cameraPosition.zoom, update.tilt, cameraPosition.bearing);
        }
        if (cameraChangeListener != null && cameraPosition != null) {
            cameraChangeListener.onCameraChange(cameraPosition);
            cameraChangeListener.onCameraChangeFinish(cameraPosition);
        }
    }

    /**
     * Jumps straight to the new camera through moveCamera, unlike the SDK, which animates the
     * camera over time.
     */
    public void animateCamera(CameraUpdate update) { moveCamera(update); }

    public void setOnCameraChangeListener(OnCameraChangeListener l) { cameraChangeListener = l; }
    /**
     * This listener and the next two are dropped here, so touches, marker clicks and polyline
     * clicks never reach the app, unlike the SDK, which delivers them.
     */
    public void setOnMapTouchListener(OnMapTouchListener l) { }
    public void setOnMarkerClickListener(OnMarkerClickListener l) { }
    public void setOnPolylineClickListener(OnPolylineClickListener l) { }

    /** Nothing has to load, so the listener hears at once that the map is ready. */
    public void setOnMapLoadedListener(OnMapLoadedListener l) { if (l != null) l.onMapLoaded(); }

    public void addOnMyLocationChangeListener(OnMyLocationChangeListener l) { if (l != null) locationListeners.add(l); }
    public void removeOnMyLocationChangeListener(OnMyLocationChangeListener l) { locationListeners.remove(l); }

    public boolean isMyLocationEnabled() { return myLocationEnabled; }
    public void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; }
    public MyLocationStyle getMyLocationStyle() { return myLocationStyle; }
    public void setMyLocationStyle(MyLocationStyle style) { myLocationStyle = style; }
    public Location getMyLocation() { return null; }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void clear() { markers.clear(); }

    /** Hands back a blank picture of the map's size, since nothing is drawn. */
    public void getMapScreenShot(OnMapScreenShotListener l) {
        if (l == null) return;
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        l.onMapScreenShot(bitmap);
        l.onMapScreenShot(bitmap, 0);
    }
    private boolean trafficEnabled;
    public boolean isTrafficEnabled() { return trafficEnabled; }
    public void setTrafficEnabled(boolean enabled) { trafficEnabled = enabled; }
}
