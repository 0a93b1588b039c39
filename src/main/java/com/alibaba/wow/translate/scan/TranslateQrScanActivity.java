/*
 * Runs the QR scanning page opened by the scan route. From the screen size it computes a centred
 * focus region, places corner marks, a region overlay and an animated scan line, and stores the
 * crop geometry in a shared holder. The camera opens only once the preview surface exists and
 * camera permission is granted: onResume rebuilds the camera manager and onPause stops the decode
 * handler and closes the camera. Decoded text goes to the waiting callback if one is stored;
 * otherwise http or https text is routed as a link. The page then finishes.
 */
package com.alibaba.wow.translate.scan;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.wow.baselibrary.base.BaseActivity;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.baseutil.utils.ToastUtils;
import com.alibaba.wow.router.ORouter;
import com.alibaba.wow.translate.R;
import com.alibaba.wow.translate.constant.Constants;
import com.alibaba.wow.translate.scan.camera.CameraManagerTools;
import com.alibaba.wow.translate.scan.decode.CaptureActivityHandler;
import com.alibaba.wow.translate.scan.dialog.CommonDialog;
import com.alibaba.wow.translate.scan.dialog.DialogConfiguration;
import com.alibaba.wow.translate.scan.params.CropRectInfoHolder;
import com.alibaba.wow.translate.scan.view.ScanRegionView;
import com.alibaba.wow.translate.utils.ScreenUtils;
import com.alibaba.wow.translate.utils.SettingUtils;
import com.google.zxing.Result;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * 二维码扫描
 */
@Route(path = Constants.SCAN_URL)
public class TranslateQrScanActivity extends BaseActivity implements SurfaceHolder.Callback,
        ValueAnimator.AnimatorUpdateListener, View.OnClickListener {

    /**
     * 相机权限请求码
     */
    private static final int CAMERA_PERMISSION_REQUEST_CODE = 100;
    private static final String TAG = "TranslateQrScanActivity";

    /**
     * SurfaceView用于预览相机
     */
    private SurfaceView previewSurface = null;

    /**
     * 是否标记 SurfaceView 对应的 Surface 对象已创建
     */
    private boolean surfaceCreated = false;
    /**
     * Torch state as last confirmed by setTorch; it flips only when setTorch reports success.
     */
    boolean isFlashOn = false;
    /**
     * Created in initView and notified on decode, pause, resume and destroy.
     */
    private InactivityTimer inactivityTimer;

    /**
     * 扫描框提示的TextView
     */
    private TextView scanTipsView;

    /**
     * 显示裁剪区域的RelativeLayout
     */
    private RelativeLayout cropContainer;

    /**
     * 二维码扫描区域动画容器
     */
    private RelativeLayout scanAnimContainer;

    /**
     * 扫描线
     */
    private ImageView scanLine;

    /**
     * 用于显示扫描区域的自定义View
     */
    private ScanRegionView scanRegionView;

    /**
     * 裁剪区四周的4个角显示用的ImageView
     */
    private ImageView cornerBottomLeft, cornerBottomRight, cornerTopLeft, cornerTopRight;

    /**
     * 裁剪区四周的4个角的边长
     */
    private int cornerSize = 50;

    /**
     * 聚焦框左侧坐标
     */
    private int focusLeft = 0;

    /**
     * 聚焦框顶端坐标
     */
    private int focusTop = 0;

    /**
     * 聚焦框宽度
     */
    private int focusWidth = 500;

    /**
     * 聚焦框高度
     */
    private int focusHeight = 500;

    /**
     * 裁剪区域宽度
     */
    private int cropWidth = 500;

    /**
     * 裁剪区域高度
     */
    private int cropHeight = 500;

    /**
     * 状态条高度
     */
    private int statusBarHeight = 38;

    /**
     * 屏幕宽度(px)
     */
    private int screenWidth = 0;

    /**
     * 屏幕高度(px)
     */
    private int screenHeight = 0;

    /**
     * 弹窗
     */
    private CommonDialog dialog;

    /**
     * 是否是全屏扫描
     */
    private boolean isFullScreen = false;

    /**
     * 自定义聚焦管理类
     */
    private CameraManagerTools cameraManager;

    /**
     * 二维码扫描处理类
     */
    private CaptureActivityHandler captureHandler;

    /**
     * 关闭按钮
     */
    private ImageView backButton;

    /**
     * 闪关灯切换按钮
     */
    private ImageView flashButton;

    /**
     * 扫描动画
     */
    private ObjectAnimator scanAnimator;

    /**
     * 是否属于扫描向下
     */
    private boolean isScanLineDown = false;

    /**
     * Scan-line images for each direction. startScanAnimation decodes them at a quarter of their
     * resource size, and onAnimationUpdate swaps them in.
     */
    private Bitmap scanDownBitmap, scanUpBitmap;

    /**
     * Previous animated translation, compared with the next one to tell whether the line is moving
     * down or up.
     */
    private float lastAnimValue = 0f;

    /** The caller this scan serves; a scan started from its callback stores another one. */
    private final QrScanResultCallback scanCallback = QrScanResultCallbackContext.pendingCallback;

    /**
     * Both overloads set the tip text, either directly or from a string resource; scanTipsView
     * must already be bound by initView.
     */
    public void showScanTips(String text) {
        scanTipsView.setText(text);
    }

    public void showScanTips(int resId) {
        scanTipsView.setText(resId);
    }

    /**
     * 检测摄像头权限是否可用
     *
     * @param activity 上下文
     * @return true-有权限 false-无权限
     */
    public static boolean checkCameraPermission(Activity activity) {
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 动态更新聚焦框的大小
     *
     * @param widthRatioNumerator   宽度比例,分子
     * @param widthRatioDenominator 宽度比例,分母
     */
    private Rect calculateFocusRect(int widthRatioNumerator, int widthRatioDenominator,
                                    int heightRatioNumerator, int heightRatioDenominator) {

        // Both sides come from the sum of preview width and height times a ratio, then are clamped
        // to the preview and made even. Example: a 1080x2340 screen with an 80 px status bar gives
        // a 1080x2260 preview. With 1/4 ratios each side is 3340 / 4 = 835, stays 835 after
        // clamping, then becomes 836; cornerSize is 3340 / 40 = 83.
        int pixelWidth = screenWidth;
        int pixelHeight = screenHeight;

        // The status bar height is refreshed here and read again by updateCropRect, so this method
        // must run before it.
        statusBarHeight = ScreenUtils.getStatusBarHeight(this);
        if (!isFullScreen) {
            pixelHeight -= statusBarHeight;
        }

        // 预览视图
        int previewWidth = pixelWidth;
        int previewHeight = pixelHeight;

        cornerSize = (previewHeight + previewWidth) / 40;
        // 宽高都按预览宽高之和计算
        this.focusWidth = widthRatioNumerator * (previewWidth + previewHeight) / widthRatioDenominator;
        this.focusHeight = (previewWidth + previewHeight) * heightRatioNumerator / heightRatioDenominator;

        // Clamping keeps a large ratio from producing a region wider or taller than the preview,
        // which would make the centring margins in addCornerViews negative.
        if (this.focusWidth > previewWidth) {
            this.focusWidth = previewWidth;
        }

        if (this.focusHeight > previewHeight) {
            this.focusHeight = previewHeight;
        }

        // 强制宽高为偶数
        if (this.focusWidth % 2 != 0) {
            // Odd sizes are bumped up by one, so a side clamped to an odd preview dimension ends
            // one pixel larger than that dimension, e.g. 1079 becomes 1080.
            this.focusWidth += 1;
        }

        if (this.focusHeight % 2 != 0) {
            this.focusHeight += 1;
        }

        LogUtils.d(TAG, "update FocusRegion " + ", focusRegionWidth="
                + this.focusWidth + ", pixelWidth " + previewWidth);
        // addCornerViews centres the region, places the corner marks and returns the region's
        // rectangle in preview coordinates.
        return addCornerViews(previewWidth, previewHeight, this.focusWidth, this.focusHeight,
                cornerSize);
    }

    /**
     * A new animator is built on each call. The line moves from start to end and back without
     * stopping, taking 2160 ms each way, and onAnimationUpdate swaps its image whenever the
     * direction changes.
     */
    private void startScanAnimation(int start, int end) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 4 decodes each image at a quarter of its width and height, one
        // sixteenth of the pixels.
        options.inSampleSize = 4;
        scanDownBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.translate_scan_down, options);
        scanUpBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.translate_scan_up, options);

        scanAnimator = ObjectAnimator.ofFloat(scanLine, "translationY", start, end);
        scanAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        scanAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        // Seeding with the start value makes the first update read as downward movement, so the
        // first frame sets the down image.
        lastAnimValue = start;
        scanAnimator.addUpdateListener(this);
        scanAnimator.setDuration(2160);
        scanAnimator.start();
    }

    /**
     * 初始化扫码相关的View
     *
     * @param surfaceHolder 画布
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        // 相机权限检查
        if (!checkCameraPermission(this)) {
            // Without permission the rationale dialog is shown instead. If the user grants the
            // permission, onRequestPermissionsResult opens the camera later.
            LogUtils.e(TAG, "initCamera() request camera permission");
            showPermissionRationaleDialog();
            return;
        }

        if (surfaceHolder == null) {
            LogUtils.e(TAG, "No SurfaceHolder provided");
            return;
        }

        // Returns early if this manager already holds an open camera, so a second trigger from the
        // resume, surface or permission path does not reopen it.
        if (cameraManager.isOpen()) {
            LogUtils.w(TAG, "initCamera() while already open -- late SurfaceView callback?");
            return;
        }

        // If opening fails, a toast is shown and captureHandler stays null, so no decode handler
        // exists until the next resume.
        try {
            // 打开相机，初始化相关参数配置
            cameraManager.openDriver(surfaceHolder);

            if (captureHandler == null) {
                // The handler is bound to the current thread's looper, which is the main thread
                // for these lifecycle and surface callbacks.
                captureHandler = new CaptureActivityHandler(Looper.myLooper(), this, cameraManager,
                        768);
            }
        } catch (IOException | RuntimeException e) {
            LogUtils.e(TAG, "Unexpected error initializing camera:" + e.getMessage());
            ToastUtils.show(getString(R.string.translate_open_camera_error));
        }
    }

    /**
     * Quarter ratios for both sides give width and height the same value before clamping. The
     * returned rectangle positions the scan-line container.
     */
    private void initFocusRect() {
        //宽度为1/4
        int widthRatioNumerator  = 1;
        int widthRatioDenominator = 4;
        int heightRatioNumerator = 1;
        int heightRatioDenominator = 4;
        Rect rect = calculateFocusRect(widthRatioNumerator, widthRatioDenominator,
                heightRatioNumerator, heightRatioDenominator);
        updateScanLayout(rect);
    }

    /**
     * 画裁剪区域
     */
    private void updateCropRect() {
        // Reads focusWidth, focusHeight and statusBarHeight as set by calculateFocusRect, so it
        // must run after initFocusRect. The region is centred in the preview area; with a
        // 1080x2260 preview and an 836 square, scopeLeft is 122 and scopeTop is 712.
        int pixelWidth = screenWidth;
        int pixelHeight = screenHeight;

        if (!isFullScreen) {
            pixelHeight -= statusBarHeight;
        }

        cropWidth = focusWidth;
        cropHeight = focusHeight;

        // 取中间的矩形作为取景区确定扫描范围
        int scopeLeft = (pixelWidth - cropWidth) / 2;
        int scopeTop = (pixelHeight - cropHeight) / 2;

        // The tips sit above the region. With scopeTop 712 and cornerSize 83, the top margin is
        // 712 - 83 - 27 = 602.
        updateTipsPosition(scopeTop, cornerSize);

        // Both branches store the same crop rectangle; only the reported container height differs,
        // either the full screen height or that height minus the status bar.
        if (isFullScreen) {
            CropRectInfoHolder.setParams(scopeLeft, scopeTop, cropWidth, cropHeight,
                    screenWidth, screenHeight);
        } else {
            CropRectInfoHolder.setParams(scopeLeft, scopeTop, cropWidth, cropHeight,
                    screenWidth, screenHeight - statusBarHeight);
        }
    }

    /**
     * 初始化屏幕宽高
     */
    private void initScreenSize() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    /**
     * 检查Activity窗口是否处于有效状态
     *
     * @param activity 上下文
     * @return true 有效 false 无效
     */
    public static boolean isWindowEffective(Activity activity) {
        // Off the main thread the window counts as unusable. On the main thread a null activity
        // counts as usable, and only a finishing one is rejected.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return false;
        }

        //当前所属的activity是否已经被销毁了
        return activity == null || !activity.isFinishing();
    }

    /**
     * This is the last dialog after a refusal. Either button closes the page; the positive one
     * first calls SettingUtils.openAppSettings and shows a toast.
     */
    private void showPermissionDeniedDialog() {
        DialogConfiguration dialogConfiguration = new DialogConfiguration.Builder(this)
                .setTitle(getString(R.string.translate_notification))
                .setSubtitle(getString(R.string.translate_need_camera_permission_tips,
                        SettingUtils.getAppName(this)))
                .setBackgroundResId(R.drawable.shape_translate_bg_r12_ffffff)
                .setPositiveButton(getString(R.string.translate_to_set), R.color.color0076ff, null)
                .setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SettingUtils.openAppSettings(TranslateQrScanActivity.this);
                        ToastUtils.show(getString(R.string.translate_permission_inactive));
                        // Dismissing and finishing are wrapped, so an exception while closing is
                        // only printed.
                        try {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(getString(R.string.translate_cancel), R.color.color0076ff, null)
                .setNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            finish();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .build();

        showAlterDialog(dialogConfiguration, true);
    }

    /**
     * 权限使用说明
     */
    private void showPermissionRationaleDialog() {
        // Explains the camera need before the system prompt. Agreeing dismisses this dialog and
        // requests the permission, whose answer arrives in onRequestPermissionsResult. Refusing
        // goes straight to the denied dialog.
        DialogConfiguration dialogConfiguration = new DialogConfiguration.Builder(this)
                .setTitle(getString(R.string.translate_need_camera_permission, SettingUtils.getAppName(this)))
                .setSubtitle(getString(R.string.translate_reason_need_camera_permission,
                        SettingUtils.getAppName(this)))
                .setBackgroundResId(R.drawable.shape_translate_bg_r12_ffffff)
                .setPositiveButton(getString(R.string.translate_agree), R.color.color0076ff, null)
                .setPositiveListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        requestCameraPermission(TranslateQrScanActivity.this);
                    }
                })
                .setNegativeButton(getString(R.string.translate_deny), R.color.color0076ff, null)
                .setNegativeListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        showPermissionDeniedDialog();
                    }
                })
                .build();

        showAlterDialog(dialogConfiguration, true);
    }

    /**
     * 添加四周角的view
     *
     * @param pixelWidth   屏幕宽度
     * @param pixelHeight  屏幕高度
     * @param regionWidth  区域宽度
     * @param regionHeight 区域高度
     * @param cornerSize   角大小
     */
    private Rect addCornerViews(int pixelWidth, int pixelHeight, int regionWidth, int regionHeight,
                                int cornerSize) {
        // Centres the region in the given area and adds four corner images of cornerSize at its
        // corners. Each call adds new views to cropContainer and does not remove earlier ones.
        int top;
        int left;

        // 聚焦区左边与右边之间的间隔
        int widthSpace = pixelWidth - regionWidth;
        // 聚焦区顶部与底部之间的间隔
        int heightSpace = pixelHeight - regionHeight;

        left = widthSpace / 2;
        top = heightSpace / 2;

        this.focusLeft = left;
        this.focusTop = top;

        cornerTopLeft = new ImageView(this);
        cornerTopLeft.setImageDrawable(getResources().getDrawable(R.drawable.translate_con1));
        RelativeLayout.LayoutParams layoutParamsTopLeft = new RelativeLayout.LayoutParams(cornerSize,
                cornerSize);
        layoutParamsTopLeft.leftMargin = left;
        layoutParamsTopLeft.topMargin = top;
        cropContainer.addView(cornerTopLeft, layoutParamsTopLeft);

        cornerTopRight = new ImageView(this);
        cornerTopRight.setImageDrawable(getResources().getDrawable(R.drawable.translate_con2));
        RelativeLayout.LayoutParams layoutParamsTopRight = new RelativeLayout.LayoutParams(cornerSize, cornerSize);
        // The right-hand corners are inset by their own size so they end at the region's right
        // edge. With width 1080, region 836 and corner 83, the left margin is (1080 + 836) / 2 -
        // 83 = 875.
        layoutParamsTopRight.leftMargin = (pixelWidth + regionWidth) / 2 - cornerSize;
        layoutParamsTopRight.topMargin = top;
        cropContainer.addView(cornerTopRight, layoutParamsTopRight);

        cornerBottomLeft = new ImageView(this);
        cornerBottomLeft.setImageDrawable(getResources().getDrawable(R.drawable.translate_con3));
        RelativeLayout.LayoutParams layoutParamsBottomLeft = new RelativeLayout.LayoutParams(cornerSize, cornerSize);
        layoutParamsBottomLeft.leftMargin = left;
        // The bottom corners follow the same rule vertically. With height 2260 and region 836, the
        // top margin is (2260 + 836) / 2 - 83 = 1465.
        layoutParamsBottomLeft.topMargin = (pixelHeight + regionHeight) / 2 - cornerSize;
        cropContainer.addView(cornerBottomLeft, layoutParamsBottomLeft);

        cornerBottomRight = new ImageView(this);
        cornerBottomRight.setImageDrawable(getResources().getDrawable(R.drawable.translate_con4));
        RelativeLayout.LayoutParams layoutParamsBottomRight = new RelativeLayout.LayoutParams(cornerSize, cornerSize);
        layoutParamsBottomRight.leftMargin = (pixelWidth + regionWidth) / 2 - cornerSize;
        layoutParamsBottomRight.topMargin = (pixelHeight + regionHeight) / 2 - cornerSize;
        cropContainer.addView(cornerBottomRight, layoutParamsBottomRight);

        // Recomputes the same origin as left and top; right and bottom are the origin plus the
        // region size, so the Rect's width and height equal the region.
        int scopeLeft = (pixelWidth - regionWidth) / 2;
        int scopeTop = (pixelHeight - regionHeight) / 2;
        int scopeRight = scopeLeft + regionWidth;
        int scopeBottom = scopeTop + regionHeight;

        // The region overlay is updated before the rectangle is returned.
        updateScanRegion(scopeLeft, scopeTop, scopeRight, scopeBottom);

        return new Rect(scopeLeft, scopeTop, scopeRight, scopeBottom);
    }

    /**
     * Fits the animation container to the region's vertical span and the line to its horizontal
     * span. The animation then runs from minus the line's layout height down to the region's
     * height, so a fixed-height line starts one line height above the container top.
     */
    private void updateScanLayout(Rect rect) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scanAnimContainer.getLayoutParams();
        params.topMargin = rect.top;
        params.height = rect.height();
        scanAnimContainer.setLayoutParams(params);

        RelativeLayout.LayoutParams lineParams = (RelativeLayout.LayoutParams) scanLine.getLayoutParams();
        lineParams.leftMargin = rect.left;
        lineParams.width = rect.width();
        scanLine.setLayoutParams(lineParams);

        int start = -lineParams.height;
        int end = rect.height();
        startScanAnimation(start, end);
    }

    /**
     * 必须由绘制者触发重绘 更布局
     */
    private void updateScanRegion(int scopeLeft, int scopeTop, int scopeRight, int scopeBottom) {
        Rect region = new Rect(scopeLeft, scopeTop, scopeRight, scopeBottom);
        scanRegionView.setRegion(region);
        scanRegionView.invalidate();
    }

    private void updateTipsPosition(int scopeTop, int cornerSize) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) scanTipsView.getLayoutParams();
        // When the view has no layout params yet, wrap-content params are created so the rule and
        // margin can still be applied.
        if (layoutParams == null) {
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.topMargin = scopeTop - cornerSize - (cornerSize / 3);
        scanTipsView.setLayoutParams(layoutParams);
    }

    /**
     * 请求相机权限
     *
     * @param activity 上下文
     */
    public static void requestCameraPermission(Activity activity) {
        // Request code 100 lets onRequestPermissionsResult pick out the answer to this request.
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.CAMERA},
                CAMERA_PERMISSION_REQUEST_CODE);
    }

    /**
     * 获取相机管理
     *
     * @return 相机管理
     */
    public CameraManagerTools getCameraManager() {
        // Null before the first onResume; each resume replaces it with a new instance.
        return cameraManager;
    }

    /**
     * 获取相机管理 Handler
     *
     * @return 相机管理 Handler
     */
    public Handler getHandler() {
        // Null before the camera opens, after onPause and after a failed open.
        return captureHandler;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_translate_qr_scan;
    }

    /**
     * Every path ends in finish(), so the page closes after one decode even if parsing or routing
     * throws.
     */
    public void handleDecode(Result result, Bundle bundle) {

        inactivityTimer.onActivity();

        try {
            String resultStr = result.getText();
            LogUtils.d(TAG, "handleDecode Result: " + resultStr);

            // A waiting callback takes precedence; the singleton clears the slot and forwards the
            // text. Without one, only text whose URI scheme is exactly lowercase http or https is
            // routed, and any other text is dropped.
            if (QrScanResultCallbackContext.pendingCallback != null) {
                QrScanResultCallbackContext.getInstance().onResult(resultStr);
            } else {
                Uri uri = Uri.parse(resultStr);
                if (uri.getScheme() != null && (uri.getScheme().equals("http")
                        || uri.getScheme().equals("https"))) {
                    ORouter.with(this).navigate(resultStr);
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "handleDecode error: " + e.getMessage());
            e.printStackTrace();
        }
        finish();
    }

    @Override
    protected void initImmersionBar() {

    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        // Keeping the screen on stops it from dimming or locking while the camera is aimed.
        Window window = getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        inactivityTimer = new InactivityTimer(this);

        previewSurface = (SurfaceView) findViewById(R.id.capture_preview);

        scanTipsView = (TextView) findViewById(R.id.scan_text_tips);

        cropContainer = (RelativeLayout) findViewById(R.id.showCons);

        scanAnimContainer = (RelativeLayout) findViewById(R.id.scan_ani_container);
        scanLine = (ImageView) findViewById(R.id.scan_line);

        scanRegionView = (ScanRegionView) findViewById(R.id.scan_region_view);

        backButton = (ImageView) findViewById(R.id.ar_nav_bar_back);
        flashButton = (ImageView) findViewById(R.id.ar_nav_bar_flash);

        backButton.setOnClickListener(this);
        flashButton.setOnClickListener(this);

        // Order matters. The screen size feeds calculateFocusRect, which also sets statusBarHeight
        // and the focus size that updateCropRect reads.
        initScreenSize();
        initFocusRect();
        updateCropRect();
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Direction is inferred from the previous value, and the image changes only when the
        // direction flips. For example, values 10 then 12 read as down; at the reversal, 12 then
        // 11 reads as up.
        float animatedValue = (float) animation.getAnimatedValue();
        boolean down = animatedValue > lastAnimValue;
        lastAnimValue = animatedValue;
        if (down != isScanLineDown) {
            isScanLineDown = down;
            scanLine.setImageBitmap(isScanLineDown ? scanDownBitmap : scanUpBitmap);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.ar_nav_bar_back) {
            finish();
        } else if (id == R.id.ar_nav_bar_flash) {
            // Devices that report no flash feature get a toast, and the torch is left alone.
            if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                ToastUtils.show(getString(R.string.translate_toast_no_flash));
            } else {
                // cameraManager is null only before the first onResume.
                if (cameraManager != null) {
                    // The stored state and icon flip only when setTorch reports success, so a
                    // failed call leaves both unchanged.
                    boolean flash = cameraManager.setTorch(!isFlashOn);
                    if (flash) {
                        isFlashOn = !isFlashOn;
                        flashButton.setImageResource(isFlashOn ? R.drawable.translate_ar_light_on
                                : R.drawable.translate_ar_light_off);
                    } else {
                        ToastUtils.show(getString(R.string.translate_toast_flash_failed));
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // inactivityTimer and scanAnimator are used without null checks, so initView and the
        // animation setup must have run.
        inactivityTimer.shutdown();
        scanAnimator.cancel();
        scanAnimator = null;
        super.onDestroy();
        // The shared slot is cleared only if it still holds the callback captured when this page
        // was created. A newer scan's callback stored in the meantime is kept, and a delivered
        // result has already cleared the slot.
        if (QrScanResultCallbackContext.pendingCallback == scanCallback) {
            QrScanResultCallbackContext.pendingCallback = null;
        }
    }

    @Override
    protected void onPause() {

        // 关闭二维码扫描处理器
        if (captureHandler != null) {
            // The handler is stopped and dropped before the camera closes; onResume rebuilds both.
            captureHandler.quitSynchronously();
            captureHandler = null;
        }

        // 关闭计时
        inactivityTimer.onPause();

        // 关闭相机
        cameraManager.closeDriver();

        //若没有此步骤, 当相机连接后活动会暂停, 然后SurfaceHolder会调用surfaceCreated()回调, 这里会再次初始相机
        previewSurface.getHolder().removeCallback(this);

        // 扫描动画
        scanAnimator.pause();
        super.onPause();
    }

    /**
     * 申请权限结果回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            // An empty result array, which arrives when the request is interrupted, counts as a
            // refusal and leads to the denied dialog.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                initCamera(previewSurface.getHolder());
            } else {
                // 权限申请失败
                showPermissionDeniedDialog();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Any previous handler and camera are shut down, and a new CameraManagerTools is created
        // on every resume, so nothing from before a pause is reused.
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
        }
        if (cameraManager != null) {
            cameraManager.closeDriver();
        }
        cameraManager = new CameraManagerTools(this);
        captureHandler = null;

        // 若activity重新被恢复的同时SurfaceView已初始化好, 这时相机需重新初始化.(如果SurfaceView已初始好化, surfaceCreated 不会调用到)
        SurfaceView surfaceView = previewSurface;
        if (surfaceView != null) {
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            // The callback is added again on each resume because onPause removes it.
            surfaceHolder.addCallback(this);
            // Permission is checked first because initCamera would otherwise open the rationale
            // dialog on every resume. Without permission, the camera simply stays closed on this
            // path.
            if (surfaceCreated) {
                if (checkCameraPermission(this)) {
                    initCamera(surfaceHolder);
                }
            }
        }

        // 开始动画
        scanAnimator.resume();
        inactivityTimer.onResume();
    }

    public void showAlterDialog(DialogConfiguration dialogConfiguration, boolean flag) {
        // Dialogs are skipped off the main thread or while the page is finishing.
        if (!isWindowEffective(this)) {
            LogUtils.d(TAG, "the Window is invalid, cannot show dialog !!!");
            return;
        }

        // With flag true a new dialog is built every time and replaces the stored reference. With
        // flag false an existing dialog is reused and the new configuration is ignored.
        if (null == dialog || flag) {
            dialog = new CommonDialog(new WeakReference(this),
                    R.style.translateCommonDialog, dialogConfiguration);
        }

        // show() is skipped when the dialog is already visible, and any failure while showing is
        // only printed.
        if (!dialog.isShowing()) {
            try {
                dialog.show();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * surface 改变时的回调
     *
     * @param holder 回调，支持Canvas相关的操作
     * @param format numeric representation of the PixelFormat corresponding to the preview format
     * @param width  绘图的宽
     * @param height 绘图的高
     */
    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
        // Size changes are only logged; the focus region is not recomputed.
        LogUtils.d(TAG, "surfaceChanged width: " + width + ", height: " + height);
    }

    /**
     * surface 创建成功后，此Surface可以被绘制
     *
     * @param holder 回调，支持Canvas相关的操作
     */
    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        // 除非SurfaceHolder.Callback被调用, 否则 surface 没有被创建, 这样只有第一次会加载相机
        if (!surfaceCreated) {
            // The flag is set before initCamera so onResume knows the surface is ready. If
            // permission is missing at this point, the rationale dialog appears instead.
            surfaceCreated = true;
            initCamera(holder);
        }
        LogUtils.d(TAG, "surfaceCreated");
    }

    /**
     * surface 销毁时的回调
     *
     * @param holder 回调，支持Canvas相关的操作
     */
    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        // Cleared so the next surfaceCreated opens the camera again and onResume does not try to
        // open it on a destroyed surface.
        surfaceCreated = false;
        LogUtils.d(TAG, "surfaceDestroyed");
    }
}
