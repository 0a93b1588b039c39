/*
 * Forwards only navigation map-mode changes to the listener list; the other view events return at
 * once without reaching any listener.
 */
package app.navi.agent;

import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ViewListenerFanout implements AMapNaviViewListener {
    public AMapNaviView naviView;
    public List<AMapNaviViewListener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void onLockMap(boolean isLock) {
    }

    @Override
    public void onMapTypeChanged(int mapType) {
    }

    @Override
    public boolean onNaviBackClick() {
        // Returns false without consulting any listener.
        return false;
    }

    @Override
    public void onNaviCancel() {
    }

    @Override
    public void onNaviMapMode(int naviMode) {
        for(AMapNaviViewListener listener : listeners){
            listener.onNaviMapMode(naviMode);
        }
    }

    @Override
    public void onNaviSetting() {
    }

    @Override
    public void onNaviTurnClick() {
    }

    @Override
    public void onNaviViewLoaded() {
    }

    @Override
    public void onNaviViewShowMode(int showMode) {
    }

    @Override
    public void onNextRoadClick() {
    }

    @Override
    public void onScanViewButtonClick() {
    }
}
