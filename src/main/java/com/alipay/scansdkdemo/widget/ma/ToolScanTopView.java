/*
 * Overlay whose scan region is a centred square sized from the camera preview, cached in
 * mFinalRect and returned by getScanRegion. Zoom proportions reported by the engine go to
 * ToolsCaptureActivity as actual ratios, and decoded results appear as a dialog on the UI thread.
 * Back presses are not consumed, and the gray level, plain proportion and scan start are ignored.
 */
package com.alipay.scansdkdemo.widget.ma;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.util.AttributeSet;

import com.alipay.mobile.bqcscanservice.BQCScanResult;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.scansdkdemo.as.tool.ToolsCaptureActivity;

/** The first tool overlay: a centred square scan region and result dialogs. */
public class ToolScanTopView extends BaseScanTopView {
    /** What the overlay asks of its screen. */
    public interface TopViewCallback {
        void setOnAlbumRecognized(boolean value);

        void onAlbumResult(MaScanResult[] result, Uri uri);

        void scanSuccess();

        void stopPreview(boolean release);

        void startPreview();

        void turnEnvDetection(boolean flag);

        boolean turnTorch();

        void selectPic();

        void clearSurface();
    }

    public ToolScanTopView(Context context) {
        super(context);
    }

    public ToolScanTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void attachActivity(ToolsCaptureActivity activity) {
        mActivity = activity;
    }

    @Override
    public void detachActivity() {
        mActivity = null;
    }

    @Override
    public Rect getScanRect(Camera camera, int previewWidth, int previewHeight) {
        if (camera == null) {
            return null;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Only the preview size affects the six-argument form; 0 and 90 fill the status bar and
        // rotation slots.
        return getScanRect(size.width, size.height, previewWidth, previewHeight, 0, 90);
    }

    /** The centred square of two thirds of the preview's short side, in camera preview coordinates. */
    @Override
    public Rect getScanRect(int cameraPreviewWidth, int cameraPreviewHeight, int previewWidth, int previewHeight,
                            int statusBarHeight, int cameraRotation) {
        // Returns null for an unknown preview size and leaves any earlier rect in place.
        if (cameraPreviewWidth <= 0 || cameraPreviewHeight <= 0) {
            return null;
        }
        // A 1920×1080 preview gives side 720, left 600 and top 180, so the rect is (600, 180,
        // 1320, 900).
        int side = Math.min(cameraPreviewWidth, cameraPreviewHeight) * 2 / 3;
        int left = (cameraPreviewWidth - side) / 2;
        int top = (cameraPreviewHeight - side) / 2;
        mFinalRect = new Rect(left, top, left + side, top + side);
        return mFinalRect;
    }

    @Override
    public Rect getScanRegion() {
        // Null until getScanRect has succeeded once.
        return mFinalRect;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onGetAvgGray(int gray) {
    }

    @Override
    public void onGetMaProportion(float proportion) {
    }

    @Override
    public void onGetMaProportionAndSource(float zoomValue, int source, boolean rapidZoom) {
        // The instanceof test also covers a null activity after detach; zoomValue is passed as the
        // ratio and rapidZoom as the smooth flag.
        if (mActivity instanceof ToolsCaptureActivity) {
            ((ToolsCaptureActivity) mActivity).setActualZoomRatio(zoomValue, rapidZoom);
        }
    }

    @Override
    public void onResultMa(final BQCScanResult[] results, boolean fromAlbum, Uri uri) {
        // post runs the dialog on the view's UI thread, so the engine may call this method from
        // any thread.
        post(new Runnable() {
            @Override
            public void run() {
                showAlertText(results);
            }
        });
    }

    @Override
    public void onStartScan() {
    }

    @Override
    public void setTopViewCallback(TopViewCallback callback) {
        mTopViewCallback = callback;
    }
}
