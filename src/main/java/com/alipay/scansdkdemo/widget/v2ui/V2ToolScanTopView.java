/*
 * Lays a scanning overlay over the camera preview: it inflates its own child views, maps the
 * on-screen scan box into camera-preview coordinates, and reacts to scan-engine callbacks. The
 * six-argument getScanRect stores the preview sizes and rotation, which onResultMa later hands to
 * the multi-code guide, and sets mFinalRect, which getScanRegion returns only after a validity
 * check. Brightness callbacks show or hide the torch button on the UI thread, and zoom requests
 * from the finder view or the engine go to the host activity only when it is a
 * ToolsCaptureActivity. Several handlers return early or skip work while no activity is attached,
 * so attachActivity should come before scanning starts, and detachActivity clears it again.
 */
package com.alipay.scansdkdemo.widget.v2ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.PermissionChecker;

import com.alipay.android.glasspay.R;
import com.alipay.mobile.bqcscanservice.BQCScanResult;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.scansdkdemo.as.tool.ToolsCaptureActivity;
import com.alipay.scansdkdemo.util.ImageProcessor;
import com.alipay.scansdkdemo.util.ImageUtils;
import com.alipay.scansdkdemo.widget.ScaleFinderView;
import com.alipay.scansdkdemo.widget.TorchView;
import com.alipay.scansdkdemo.widget.ma.BaseScanTopView;
import com.alipay.scansdkdemo.widget.ma.ToolScanTopView;

public class V2ToolScanTopView extends BaseScanTopView  implements ScaleFinderView.OnZoomOperatedListener, TorchView.OnTorchClickListener{

    private static final String TAG = V2ToolScanTopView.class.getSimpleName();

    /**
     * 扫码框控件
     */
    private ScaleFinderView v2ScaleFinderView;
    /***
     * 图片预览镜像
     */
    private BgPreviewContainer bgPreviewContainer;
    /**
     * Pulsing scan animation: onStartScan starts it and any result stops it.
     */
    private V2ScanRayView v2ScanRayView;

    /**
     * Reminder text: hidden while the torch button is shown or a result is displayed, and shown
     * again by hideTorch.
     */
    private TextView v2ReminderView;

    private TorchView v2TorchView;
    /**
     * Draws guides over detected codes; initViews links it to this view and to the preview
     * background.
     */
    private MultiCodesGuideContainer v2MultiCodesContainer;

    /**
     * Created on first use in onGetAvgGray and then reused, so repeated brightness callbacks post
     * the same Runnable instead of allocating new ones.
     */
    private Runnable hideTorchRunnable;
    private Runnable showTorchRunnable;
    /**
     * Hint text written in red by updateHint.
     */
    private TextView mOutputHint;
    /**
     * Marker that updateFingerPos moves to the finger position.
     */
    private ImageView mRgbTwinkle;


    /**
     * Geometry saved by the last valid six-argument getScanRect call and read by onResultMa; all
     * stay 0 until that call succeeds.
     */
    private int cameraPreviewWidth;
    private int cameraPreviewHeight;
    private int previewWidth;
    private int previewHeight;
    private int cameraRotation;

    /**
     * Average-gray thresholds: below 50 shows the torch button and above 90 hides it, while 50 to
     * 90 inclusive leaves it unchanged, so a value near one threshold does not flip the button
     * each frame.
     */
    private int bigGrayValue = 90;
    private int smallGrayValue = 50;


    private TextView albumView;
    private ImageView closeView;



    /**
     * Stores the host; torch and zoom features that cast to ToolsCaptureActivity work only through
     * a host of that type.
     */
    @Override
    public void attachActivity(ToolsCaptureActivity context) {
        mActivity = context;
    }

    /**
     * Only logs and returns null; the six-argument overload is the one that computes a region.
     */
    @Override
    public Rect getScanRect(Camera camera, int previewWidth, int previewHeight) {
        Log.e(TAG, "getScanRect error called");
        return null;
    }

    /**
     * Accepts any Activity; code that casts to ToolsCaptureActivity then skips its work for other
     * activity types.
     */
    public void attachActivity(Activity context) {
        mActivity = context;
    }

    /**
     * 求扫码区表位置
     * @param cameraPreviewWidth  camera 预览的width
     * @param cameraPreviewHeight camera 预览的height
     * @param previewWidth         view 的可见宽
     * @param previewHeight         view 的可见区
     * @param statusBarHeight     顶部安全区
     * @param cameraRotation      相机硬件方向
     * @return
     */
    @Override
    public Rect getScanRect(int cameraPreviewWidth,int cameraPreviewHeight, int previewWidth, int previewHeight, int statusBarHeight, int cameraRotation) {
        // calculateDefaultFocusAreaForUI declares Throwable, so anything thrown is rethrown
        // unchecked through sneakyThrow rather than wrapped.
        try {
            // Returns before any field is written, so geometry stored by an earlier valid call
            // stays in place.
            if (cameraPreviewWidth <= 0 || cameraPreviewHeight <= 0) {
                Log.e(TAG, "cameraPreviewSize is invalid");
                return null;
            }

            // Kept for onResultMa, which maps code positions back onto the screen.
            this.cameraPreviewWidth = cameraPreviewWidth;
            this.cameraPreviewHeight = cameraPreviewHeight;
            this.previewWidth = previewWidth;
            this.previewHeight = previewHeight;
            this.cameraRotation = cameraRotation;


            /**
             * 自定义的View的 状态条
             * PS:
             * 如果要求系统的状态条 getGlobalVisibleRect
             */
            int[] location = new int[2];
            // Position of this view relative to its window, in pixels.
            getLocationInWindow(location);

            // 使用系统UI上原始的扫码框位置来估算摄像头预览范围内的扫码位置
            Rect originRect = new Rect(location[0], location[1], location[0] + getWidth(), getHeight());
            // 按比例算出每个边缩放的比例，用于计算相机扫码 
            double heightScale = 1.0 * cameraPreviewHeight / previewWidth;
            double widthScale = 1.0 * cameraPreviewWidth / previewHeight;
            // 使用实际扫码框的长度、宽度来作为计算出来的扫码框的长度、宽度
            int SupportedPreviewHeight = com.alibaba.wireless.security.aopsdk.replace.android.graphics.Rect.width(originRect);
            int SupportedPreviewWidth = com.alibaba.wireless.security.aopsdk.replace.android.graphics.Rect.height(originRect);

            // 設置扫码框偏移量，使扫码框的中心位置从界面原始位置通过缩放后映射到摄像头预览范围内，当然这个前提是界面上有顶满屏幕
            int SupportedPreviewTop = (int) (originRect.top * widthScale);
            int SupportedPreviewLeft = (int) (originRect.left * heightScale);
            // Rect takes (left, top, right, bottom), so the scaled view top lands in left and the
            // scaled view left in top, while right and bottom receive the scaled extents as they
            // are.
            Rect rect = new Rect(SupportedPreviewTop, SupportedPreviewLeft, (int) (SupportedPreviewWidth * widthScale), (int) (SupportedPreviewHeight * heightScale));
            // 为防止扫码框扫码区域长宽超出预览数据的范围，导致扫码区域的元组不能生成
            int left = rect.left < 0 ? 0 : rect.left;
            int top = rect.top < 0 ? 0 : rect.top;
            int right = rect.right > cameraPreviewWidth ? cameraPreviewWidth : rect.right;
            int bottom = rect.bottom > cameraPreviewHeight ? cameraPreviewHeight : rect.bottom;

            rect = new Rect(left, top, right, bottom);
            // Integer division truncates, so each edge drops to a multiple of 4. Example: 1022
            // becomes 1020 and 7 becomes 4.
            int maskRectX = rect.left / 4 * 4;
            int maskRectY = rect.top / 4 * 4;
            int maskRectW = rect.right / 4 * 4;
            int maskRectH = rect.bottom / 4 * 4;
            rect = new Rect(maskRectX, maskRectY, maskRectW, maskRectH);


            // A centred square focus area, built separately from the rect returned below; this
            // square is what becomes mFinalRect.
            Rect defaultFocusAreaForUI  = calculateDefaultFocusAreaForUI(originRect);
            if (defaultFocusAreaForUI != null) {
                // Crossed again: the Rect is built as (top-named, left-named, right-named,
                // bottom-named), so preview x spans the scaled UI top..bottom (times widthScale)
                // and preview y spans the scaled UI left..right (times heightScale).
                int defaultFocusAreaLeft = (int) (defaultFocusAreaForUI.left * heightScale);
                int defaultFocusAreaTop = (int) (defaultFocusAreaForUI.top * widthScale);
                int defaultFocusAreaRight = (int) (defaultFocusAreaForUI.bottom * widthScale);
                int defaultFocusAreaBottom = (int) (defaultFocusAreaForUI.right * heightScale);

                Rect defaultFocusAreaRect = new Rect(defaultFocusAreaTop, defaultFocusAreaLeft, defaultFocusAreaRight, defaultFocusAreaBottom);
                // 为防止扫码框扫码区域长宽超出预览数据的范围，导致扫码区域的元组不能生成
                int defaultFocusAreaRectLeft = defaultFocusAreaRect.left < 0 ? 0 : defaultFocusAreaRect.left;
                int defaultFocusAreaRectTop = defaultFocusAreaRect.top < 0 ? 0 : defaultFocusAreaRect.top;
                int defaultFocusAreaRectRight = defaultFocusAreaRect.right > cameraPreviewWidth ? cameraPreviewWidth : defaultFocusAreaRect.right;
                int defaultFocusAreaRectBottom = defaultFocusAreaRect.bottom > cameraPreviewHeight ? cameraPreviewHeight : defaultFocusAreaRect.bottom;

                defaultFocusAreaRect = new Rect(defaultFocusAreaRectLeft, defaultFocusAreaRectTop, defaultFocusAreaRectRight, defaultFocusAreaRectBottom);
                // originRect is never null here and the helper either returns a Rect or throws, so
                // every call that gets past the size check replaces mFinalRect.
                mFinalRect = defaultFocusAreaRect;
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("ScanRectCalculate Final ScanRegion(left:").append(mFinalRect.left);
                stringBuilder.append(", top:").append(mFinalRect.top);
                stringBuilder.append(", right:").append(mFinalRect.right);
                stringBuilder.append(", bottom:").append(mFinalRect.bottom);
            }

            // Callers get the 4-aligned box, while getScanRegion reports the separate square in
            // mFinalRect.
            return rect;
        } catch (Throwable th) {
            // The sneakyThrow call always throws; the throw keyword only tells the compiler that
            // control ends here.
            throw sneakyThrow(th);
        }
    }

    public V2ToolScanTopView(Context context) {
        this(context, null);
    }

    public V2ToolScanTopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflating in the constructor means every child field is set as soon as construction returns.
     */
    public V2ToolScanTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Last mapped focus square; null until the six-argument getScanRect succeeds.
     */
    private Rect mFinalRect;

    /**
     * Builds a square whose side is 70% of the shorter side, centred in a box starting at (0,0),
     * since rect.left and rect.top are ignored. Example: 1080x1920 gives side 756, left
     * (1080-756)/2 = 162, top (1920-756)/2 = 582, right 918, bottom 1338.
     */
    private Rect calculateDefaultFocusAreaForUI(Rect rect) throws Throwable {
        if (rect == null) {
            return null;
        }
        int min;
        int rectWidth = com.alibaba.wireless.security.aopsdk.replace.android.graphics.Rect.width(rect);
        int rectHeight = com.alibaba.wireless.security.aopsdk.replace.android.graphics.Rect.height(rect);
        // Swaps through min so that rectWidth holds the shorter side and rectHeight the longer
        // one.
        if (rectWidth > rectHeight) {
            min = rectWidth;
            rectWidth = rectHeight;
            rectHeight = min;
        }



        int areaWidth = (int) (rectWidth * 0.7);
        int rect_left = (rectWidth - areaWidth) / 2;
        // With non-negative sizes these offsets cannot go negative; the checks keep them at 0
        // otherwise.
        if (rect_left <= 0) {
            rect_left = 0;
        }
        int rect_top = (rectHeight - areaWidth) / 2;
        if (rect_top <= 0) {
            rect_top = 0;
        }

        int rect_right = rect_left + areaWidth;
        int rect_bottom = rect_top + areaWidth;

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("calculateDefaultFocusAreaForUI  Rect(left:").append(rect_left);
        stringBuilder.append(", top:").append(rect_top);
        stringBuilder.append(", right:").append(rect_right);
        stringBuilder.append(", bottom:").append(rect_bottom);
        stringBuilder.append(",areaWidth=").append(areaWidth);
        return new Rect(rect_left, rect_top, rect_right, rect_bottom);
    }

    private void initViews() {
        // attachToRoot is true, so the layout's children are added to this view and findViewById
        // below finds them.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.ma_tool_top_v2, this, true);
        v2ScaleFinderView = view.findViewById(R.id.scale_finder_view_v2);

        bgPreviewContainer = view.findViewById(R.id.bgPreviewContainer);
        v2ScaleFinderView.setOnZoomOperatedListener(this);
        // The finder view draws no scan rectangle here; it is used for its zoom callbacks.
        v2ScaleFinderView.setShowScanRect(false);
        v2ScanRayView = view.findViewById(R.id.scan_ray_view_v2);

        v2ReminderView = view.findViewById(R.id.v2_reminder_txt);
        v2TorchView = view.findViewById(R.id.torch_view_v2);
        v2TorchView.setOnTorchClickListener(this);

        v2MultiCodesContainer = view.findViewById(R.id.v2_multi_codes_container);
        v2MultiCodesContainer.setToolScanTopView(this);
        // The multi-code container needs both links before onResultMa can ask it to draw guides.
        v2MultiCodesContainer.attachPreviewBg(bgPreviewContainer);

        albumView = (TextView) findViewById(R.id.v2_album);
        albumView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clickAlbum();
            }
        });
        closeView = (ImageView) findViewById(R.id.v2_close);
        // Close hands off to the activity's back handling, and does nothing when no activity is
        // attached.
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //close

                if (mActivity != null) {
                    mActivity.onBackPressed();
                }
            }
        });

        mOutputHint = (TextView) findViewById(R.id.output_hint);
        mRgbTwinkle = (ImageView) findViewById(R.id.rgb_twinkle);
        // FIT_XY stretches the marker image to fill the view's bounds.
        mRgbTwinkle.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    /**
     * Mirrors the torch state reported by the callback onto the button.
     */
    private void onTorchState(boolean on) {
        if (v2TorchView != null) {
            v2TorchView.showTorchState(on);
        }
    }

    /**
     * Only checks the read-storage permission and never requests it: when the permission is
     * missing a short toast appears and selectPic is not called.
     */
    public void clickAlbum() {
        if (PermissionChecker.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            if (mTopViewCallback != null) {
                mTopViewCallback.selectPic();
            }
        } else {
            Toast.makeText(mActivity, "未赋予权限", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void detachActivity() {
        mActivity = null;
    }

    @Override
    public Rect getScanRegion() {
        // Null when nothing has been computed yet, when the rect is empty, or when left or top is
        // 0 or less, so a square clamped against the preview's top or left edge is reported as no
        // region.
        if(mFinalRect == null){
            return null;
        }
        if(mFinalRect.left <=0 || mFinalRect.top<=0 || mFinalRect.right <= mFinalRect.left || mFinalRect.bottom<= mFinalRect.top){
            return null;
        }
        return mFinalRect;
    }

    /**
     * While a ToolsCaptureActivity reports the torch on, the button and the reminder are left
     * unchanged.
     */
    public void hideTorch() {
        if (mActivity != null && mActivity instanceof ToolsCaptureActivity) {
            if (((ToolsCaptureActivity) mActivity).isTorchOn()) {
                return;
            }
        }

        if (v2TorchView != null) {
            v2TorchView.resetState();
        }
        if (v2ReminderView != null) {
            v2ReminderView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns false, so back presses are never consumed here.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Reads the thresholds, then posts through runOnUiThread, which runs the Runnable at once when
     * already on the main thread. Example: gray 30 shows the torch button, 120 hides it, and 70
     * does nothing.
     */
    @Override
    public void onGetAvgGray(int gray) {
        int smallValue = smallGrayValue;
        int bigValue = bigGrayValue;
        final Activity activity = mActivity;
        if (activity == null) {
            return;
        }

        if (gray < smallValue) {
            if (showTorchRunnable == null) {
                showTorchRunnable = new Runnable() {
                    @Override
                    public void run() {
                        showTorch();
                    }
                };

            }
            activity.runOnUiThread(showTorchRunnable);
        } else if (gray > bigValue) {
            if (hideTorchRunnable == null) {
                hideTorchRunnable = new Runnable() {
                    @Override
                    public void run() {
                        hideTorch();
                    }
                };
            }
            activity.runOnUiThread(hideTorchRunnable);
        }
    }

    /**
     * Plain proportion updates are ignored; only the variant with a source acts.
     */
    @Override
    public void onGetMaProportion(float proportion) {

    }

    /**
     * Does nothing when the activity is missing or finishing, or when the zoom value is 1.0 or
     * less.
     */
    @Override
    public void onGetMaProportionAndSource(final float zoomValue, int source, boolean rapidZoom) {
        if (mActivity != null && !mActivity.isFinishing()) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("onGetMaProportionAndSource source=").append(source);
            stringBuilder.append(",rapidZoom=").append(rapidZoom);
            if (zoomValue <= 1.0f) {
                // 不大于1倍时不处理
                return;
            }
            // Rapid zoom passes the exact ratio; otherwise the ratio is reduced to two steps, so
            // values of 2.0 or more send 20 and lower ones send 10. Example: 1.5 gives 10 and 2.3
            // gives 20.
            if (rapidZoom) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // mActivity is checked again when the Runnable runs, because
                        // detachActivity may have cleared it after posting.
                        if (mActivity != null && mActivity instanceof ToolsCaptureActivity) {
                            ((ToolsCaptureActivity) mActivity).setActualZoomRatio(zoomValue, true);
                        }
                    }
                });
            } else {
                final int zoom = zoomValue >= 2.0f ? 20 : 10;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mActivity != null && mActivity instanceof ToolsCaptureActivity) {
                            StringBuilder zoomLog = new StringBuilder();
                            zoomLog.append("onGetMaProportionAndSource setZoom zoom=").append(zoom);
                            zoomLog.append(",v=").append(zoomValue);
                            ((ToolsCaptureActivity) mActivity).setZoom(zoom);
                        }
                    }
                });
            }
        }
    }

    /**
     * 图片/相机扫码结果
     *
     * @param maScanResult
     */
    @Override
    public void onResultMa(final BQCScanResult[] maScanResult, boolean fromAlbum, Uri uri) {
        // view.post，runnable的执行是在主线程，是一个异步执行的过程
        // runOnUiThread，如果当前线程就是主线程的话，runnable会立即执行，而不是异步；否则的话，是运行在主线程，底层调用了handler的post
        //runOnUiThread方法能够帮助你很好的区分当前的线程特性，简化了开发。
        if (!fromAlbum) {
            // Camera path: hides the scanning UI and then draws guides or an alert.
            post(new Runnable() {
                @Override
                public void run() {
                    if (v2ScanRayView != null) {
                        v2ScanRayView.stopScaleAnimation();
                    }
                    if (v2ReminderView != null) {
                        v2ReminderView.setVisibility(View.GONE);
                    }
                    if (albumView != null) {
                        albumView.setVisibility(View.GONE);
                    }
                    if (v2TorchView != null) {
                        v2TorchView.setVisibility(View.GONE);
                    }
                    MaScanResult[] results = null;
                    if (maScanResult != null) {
                        // Array casts check the runtime array type, so this works only if the
                        // engine passed an actual MaScanResult[]; a plain BQCScanResult[] throws
                        // ClassCastException.
                        results = (MaScanResult[]) maScanResult;
                    }
                    boolean result = results != null && results.length >= 1;
                    if (result) {
                        // Sizes are passed height before width for both the preview and the view,
                        // using the values stored by getScanRect.
                        v2MultiCodesContainer.showMultiCodesGuide(results, cameraPreviewHeight, cameraPreviewWidth, cameraRotation, previewHeight, previewWidth);
                    } else {
                        if (mActivity != null) {
                            // A second post: the alert is shown on a later main-thread pass, and
                            // only while an activity is attached.
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    showAlertText(maScanResult);
                                }
                            });
                        }
                    }
                }
            });
        } else {
            // Album path: without an attached activity nothing happens at all, not even stopping
            // the animation.
            if (mActivity != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (v2ScanRayView != null) {
                            v2ScanRayView.stopScaleAnimation();
                        }
                        MaScanResult[] results = null;
                        if (maScanResult != null) {
                            results = (MaScanResult[]) maScanResult;
                        }
                        boolean result = results != null && results.length >= 1;
                        if (result) {
                            ImageProcessor imageProcessor = new ImageProcessor();
                            // uri is dereferenced whenever there are results, so album results
                            // must arrive with a non-null uri.
                            String imagePath = uri.toString();
                            ImageUtils.BitmapInfo bitmapInfo =
                                    imageProcessor.processImage(getContext(), imagePath);
                            if (bitmapInfo != null && bitmapInfo.bitmap != null) {
                                // Guides are drawn only when the image decodes to a bitmap, with
                                // rotation 0 and the stored view size.
                                v2MultiCodesContainer.showMultiCodesGuideForImage(results, bitmapInfo, 0, previewWidth, previewHeight, imagePath);
                            }
                            // stopScaleAnimation
                            if (v2ScanRayView != null) {
                                v2ScanRayView.stopScaleAnimation();
                            }
                            // The scanning UI is hidden even if decoding failed, as long as
                            // results exist.
                            if (v2ReminderView != null) {
                                v2ReminderView.setVisibility(View.GONE);
                            }
                            if (albumView != null) {
                                albumView.setVisibility(View.GONE);
                            }
                            if (v2TorchView != null) {
                                v2TorchView.setVisibility(View.GONE);
                            }
                        } else {
                            // No codes in the picture, so an alert is shown instead of guides.
                            showAlertText(maScanResult);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onStartScan() {
        if (v2ScanRayView != null) {
            v2ScanRayView.startScaleAnimation();
        }
    }

    @Override
    public void onTorchStateSwitch() {
        // turnTorch returns the new torch state, which is copied onto the button.
        if (mTopViewCallback != null) {
            onTorchState(mTopViewCallback.turnTorch());
        }
    }

    @Override
    public void onZoomReverted() {
        // A state of zero stays zero; any other state becomes 3 before the zoom is reverted.
        if (autoZoomState != 0) {
            autoZoomState = 3;
        }
        if (mActivity != null && mActivity instanceof ToolsCaptureActivity) {
            ((ToolsCaptureActivity) mActivity).revertZoom();
        }
    }

    @Override
    public void setTopViewCallback(ToolScanTopView.TopViewCallback callback) {
        mTopViewCallback = callback;
    }

    @Override
    public void setZoom(float ratio) {
        // A nonzero state becomes 4, and the float ratio is truncated to int. Example: 2.9 becomes
        // 2.
        if (autoZoomState != 0) {
            autoZoomState = 4;
        }
        if (mActivity != null && mActivity instanceof ToolsCaptureActivity) {
            ((ToolsCaptureActivity) mActivity).setZoom((int) ratio);
        }
    }

    /**
     * Showing the torch button hides the reminder, the reverse of hideTorch.
     */
    public void showTorch() {
        if (v2TorchView != null) {
            v2TorchView.showTorch();
        }
        if (v2ReminderView != null) {
            v2ReminderView.setVisibility(View.GONE);
        }
    }

    @Override
    public void startContinuousZoom(float ratio) {
        // The float ratio is truncated to int before the activity's continuous zoom is started.
        if (mActivity != null && mActivity instanceof ToolsCaptureActivity) {
            ((ToolsCaptureActivity) mActivity).startContinueZoom((int) ratio);
        }
    }

    /**
     * 手指点
     *
     * @param fingerPtf
     */
    public void updateFingerPos(PointF fingerPtf) {

        // Coordinates are fractions of this view's size; null or x of 0 or less hides the marker.
        if (fingerPtf == null || fingerPtf.x <= 0) {
            mRgbTwinkle.setVisibility(View.INVISIBLE);
            return;
        }
        mRgbTwinkle.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRgbTwinkle.getLayoutParams();

        // Centres the marker on the point. Example: view 1000x2000, marker width 40, point (0.5,
        // 0.25) gives offsets 480 and 480, applied as translations.
        int offset = mRgbTwinkle.getWidth() / 2;
        params.leftMargin = (int) (getWidth() * fingerPtf.x) - offset;
        params.topMargin = (int) (getHeight() * fingerPtf.y) - offset;
        mRgbTwinkle.setTranslationX(params.leftMargin);
        mRgbTwinkle.setTranslationY(params.topMargin);
    }


    /**
     * 文字提示
     *
     * @param hint
     */
    public void updateHint(String hint) {
        // Null or empty hints are ignored, so the previous text stays visible.
        if (TextUtils.isEmpty(hint)) {
            return;
        }
        mOutputHint.setTextColor(Color.parseColor("#FF0000"));
        mOutputHint.setText(hint);
    }

    // 不经包装地重新抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Type erasure makes this cast unchecked, so a checked Throwable escapes without being
        // declared; the RuntimeException return type lets callers write throw in front of the
        // call.
        throw (T) thrown;
    }

}
