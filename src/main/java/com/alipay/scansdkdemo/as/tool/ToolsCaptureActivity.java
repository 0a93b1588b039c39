/*
 * Builds the scan screen in code, a full-size preview surface with the tool overlay stacked above
 * it, and connects both to the scan service. The activity keeps an integer zoom level beside the
 * service's ratio, where ratio = 1 + level × 0.1, so level 20 means 3.0x. After attachActivity,
 * the overlay calls back into the zoom and torch methods, and onDestroy undoes both the attach and
 * the scan enable.
 */
package com.alipay.scansdkdemo.as.tool;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alipay.mobile.bqcscanservice.BQCCameraParam;
import com.alipay.mobile.bqcscanservice.MPaasScanService;
import com.alipay.scansdkdemo.camera.MPaasScanServiceFactory;
import com.alipay.scansdkdemo.widget.APTextureView;
import com.alipay.scansdkdemo.widget.v2ui.V2ToolScanTopView;

/**
 * The demo's scan screen: a preview surface under the V2 tool overlay, with the zoom and torch requests of the
 * overlay applied to the scan service. Zoom levels run from 0 (1.0x) to 60 (7.0x), one level being 0.1x.
 */
public class ToolsCaptureActivity extends Activity {
    private static final float ZOOM_STEP = 0.1f;

    private MPaasScanService scanService;
    private V2ToolScanTopView topView;
    private int zoom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout root = new RelativeLayout(this);
        APTextureView textureView = new APTextureView(this);
        // Added first, so the overlay added next draws over the preview.
        root.addView(textureView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        topView = new V2ToolScanTopView(this);
        root.addView(topView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
        scanService = MPaasScanServiceFactory.getInstance(getApplicationContext());
        // The display is set before scanning is enabled below.
        scanService.setDisplay(textureView);
        topView.attachActivity(this);
        topView.onStartScan();
        scanService.setScanEnable(true);
    }

    @Override
    protected void onDestroy() {
        if (topView != null) {
            topView.detachActivity();
        }
        if (scanService != null) {
            scanService.setScanEnable(false);
        }
        super.onDestroy();
    }

    public boolean isTorchOn() {
        return scanService != null && scanService.isTorchOn();
    }

    public void setActualZoomRatio(float ratio, boolean smooth) {
        if (scanService != null) {
            scanService.setActualZoomRatio(ratio, smooth, true);
            // Turns the ratio back into a level so later level-based calls start from it: ratio
            // 2.5 gives round(1.5 / 0.1) = 15, and rounding absorbs the float error of the
            // division.
            zoom = Math.round((ratio - 1f) / ZOOM_STEP);
        }
    }

    public void setZoom(int zoom) {
        // Negative levels clamp to 0, i.e. 1.0x, and the ratio jumps without smoothing, unlike
        // startContinueZoom.
        this.zoom = Math.max(0, zoom);
        if (scanService != null) {
            scanService.setActualZoomRatio(1f + this.zoom * ZOOM_STEP, false, true);
        }
    }

    public void startContinueZoom(int zoom) {
        this.zoom = Math.max(0, zoom);
        if (scanService != null) {
            scanService.setActualZoomRatio(1f + this.zoom * ZOOM_STEP, true, true);
        }
    }

    public void revertZoom() {
        setZoom(0);
    }

    public float getZoomRatio() {
        // Reads the service's current ratio rather than the stored level; it is 1.0 when there is
        // no service.
        return scanService == null ? 1f : (float) scanService.getCameraParam(BQCCameraParam.CAMERA_ZOOM_RATIO);
    }
}
