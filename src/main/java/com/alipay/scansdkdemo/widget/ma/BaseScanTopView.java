/*
 * Base of the scan overlays: subclasses supply the scan region, result handling and lifecycle
 * hooks, while shared fields hold the activity, the callback and the last scan rect.
 * attachActivity sets the activity and detachActivity clears it, and while it is null
 * showAlertText uses the view's own context. showAlertText gathers the texts of single and
 * multi-code results and shows them in a dialog.
 */
package com.alipay.scansdkdemo.widget.ma;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.alipay.mobile.bqcscanservice.BQCScanResult;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MultiMaScanResult;
import com.alipay.scansdkdemo.as.tool.ToolsCaptureActivity;

/** Overlay of a scan screen: the scan rect, results and zoom/torch controls over the camera preview. */
public abstract class BaseScanTopView extends RelativeLayout {
    /**
     * Null outside attach and detach, so subclasses must test it before calling the activity.
     */
    protected Activity mActivity;
    /**
     * The callback type is declared in the subclass ToolScanTopView.
     */
    protected ToolScanTopView.TopViewCallback mTopViewCallback;
    /** The scan region in preview coordinates, once computed by getScanRect. */
    protected Rect mFinalRect;
    /** 0 none, then the last zoom request: 3 reverted, 4 set by the user. */
    protected int autoZoomState;

    public BaseScanTopView(Context context) {
        super(context);
    }

    public BaseScanTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseScanTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void attachActivity(ToolsCaptureActivity activity);

    public abstract void detachActivity();

    public abstract Rect getScanRect(Camera camera, int previewWidth, int previewHeight);

    /**
     * Maps a camera preview size to a rect; screen size, status bar height and rotation are
     * available to implementations that need them.
     */
    public abstract Rect getScanRect(int cameraPreviewWidth, int cameraPreviewHeight, int previewWidth, int previewHeight,
                                     int statusBarHeight, int cameraRotation);

    public abstract Rect getScanRegion();

    public abstract boolean onBackPressed();

    public abstract void onGetAvgGray(int gray);

    public abstract void onGetMaProportion(float proportion);

    public abstract void onGetMaProportionAndSource(float zoomValue, int source, boolean rapidZoom);

    public abstract void onResultMa(BQCScanResult[] results, boolean fromAlbum, Uri uri);

    public abstract void onStartScan();

    public abstract void setTopViewCallback(ToolScanTopView.TopViewCallback callback);

    /** Shows the texts of the codes found (or that none was) in a dialog. */
    public void showAlertText(BQCScanResult[] results) {
        StringBuilder sb = new StringBuilder();
        if (results != null) {
            for (BQCScanResult r : results) {
                if (r instanceof MaScanResult) {
                    // Each text ends in a newline; results of any other type add nothing.
                    sb.append(((MaScanResult) r).text).append('\n');
                } else if (r instanceof MultiMaScanResult && ((MultiMaScanResult) r).maScanResults != null) {
                    for (MaScanResult m : ((MultiMaScanResult) r).maScanResults) {
                        sb.append(m.text).append('\n');
                    }
                }
            }
        }
        Context context = mActivity != null ? mActivity : getContext();
        // Shows no dialog while the activity is finishing, since its window is going away.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // The trailing newline is trimmed; empty text, from null, empty or unrecognised results,
        // shows the fixed message instead.
        new AlertDialog.Builder(context)
                .setMessage(sb.length() == 0 ? "No code recognized" : sb.toString().trim())
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
