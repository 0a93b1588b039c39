/*
 * Places tappable marker views over the center of each detected code, either on a live camera
 * preview or on a still image drawn by an attached BgPreviewContainer. The camera path maps frame
 * coordinates with transformYuvCoordinates and, on a tap, shows the code in the top view and looks
 * it up on a background thread, opening any returned scheme on the UI thread. The image path sizes
 * the picture, works out where it sits in the preview, and hands that rectangle to
 * showMultiCodesGuideV2, which maps and offsets each center. Both paths share mBreatheViews, so
 * each call first removes the markers left by the previous one.
 */
package com.alipay.scansdkdemo.widget.v2ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alipay.android.glasspay.R;
import com.alipay.mobile.bqcscanservice.BQCScanResult;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.scansdk.ScanSdkService;
import com.alipay.scansdk.comm.AlipayScanSdkLogger;
import com.alipay.scansdk.consult.CodeConsultRequest;
import com.alipay.scansdk.consult.CodeConsultResult;
import com.alipay.scansdk.consult.CodeConsultService;
import com.alipay.scansdkdemo.util.ImageUtils;
import com.alipay.scansdkdemo.widget.ma.BaseScanTopView;

import java.util.ArrayList;
import java.util.List;

public class MultiCodesGuideContainer extends RelativeLayout {

    /**
     * Looked up in the inflated layout, so it can be null if that layout lacks the id;
     * showMaskLayer checks for this.
     */
    private View maskView;
    /**
     * Must be attached before setBgPreviewBitmap is called, because that method uses it without a
     * null check; the image path checks it before going on.
     */
    private BgPreviewContainer bgPreviewContainer;
    /**
     * Optional target for the tap alert; it stays null until setToolScanTopView is called.
     */
    private BaseScanTopView mTopView;


    public MultiCodesGuideContainer(Context context) {
        this(context, null);
    }

    /**
     * Used when the view is inflated from XML; both constructors end in init, so the child layout
     * is always present.
     */
    public MultiCodesGuideContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // attachToRoot is true, so the layout's children become children of this container and the
        // markers added later sit beside them.
        LayoutInflater.from(getContext()).inflate(R.layout.multi_codes_layout, this, true);
        maskView = findViewById(R.id.maskView);
    }

    private void showMaskLayer() {
        if (maskView != null) {
            // setBackgroundColor installs a color drawable, and the next line then sets its alpha
            // to 160 of 255, about 63 percent opaque black.
            maskView.setBackgroundColor(getResources().getColor(android.R.color.black));
            maskView.getBackground().setAlpha(160);
            maskView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Created on the first added marker and kept across calls; it lists the markers currently in
     * the layout so the next call can remove them.
     */
    private List<BreatheView> mBreatheViews;


    public void attachPreviewBg(BgPreviewContainer container) {
        bgPreviewContainer = container;
    }

    /**
     * Returns the size the container chose for the picture; the image path treats it as the
     * displayed width and height.
     */
    public Point setBgPreviewBitmap(Bitmap bitmap, int previewViewWidth, int previewViewHeight) {
        return bgPreviewContainer.setBgImageBitmap(bitmap, previewViewWidth, previewViewHeight);
    }

    public void setToolScanTopView(BaseScanTopView topView) {
        mTopView = topView;
    }


    /**
     * 显示多个码的光晕，并绑定点击事件
     */
    public void showMultiCodesGuide(MaScanResult[] maScanResults,
                                    int imageRawHeight,
                                    int imageRawWidth,
                                    int imageRotation,
                                    int previewViewHeight,
                                    int previewViewWidth) {
        try {
            // Any missing result or non-positive size means nothing can be mapped, so the call
            // does nothing.
            if (maScanResults == null || maScanResults.length < 1
                    || imageRawWidth <= 0 || imageRawHeight <= 0
                    || previewViewWidth <= 0 || previewViewHeight <= 0) {
                return;
            }
            final int mCodeRotation =
                    imageRotation == -1 ? 90 : imageRotation; //如果码图获取获取的图片角度是-1，需要给予默认角度90进行预览拉伸填充

            // The list is reused across calls and created lazily on first add, so it may still be
            // null here. The markers of the last call leave the layout with it.
            if (mBreatheViews != null) {
                for (BreatheView breatheView : mBreatheViews) {
                    removeView(breatheView);
                }
                mBreatheViews.clear();
            }

            // Collects every result into one log entry, separated by "@@@@", so all codes appear
            // together.
            StringBuilder temp = new StringBuilder();
            for (int i = 0; i < maScanResults.length; i++) {
                MaScanResult result = maScanResults[i];
                temp.append("第" + i + "码Info: text=" + result.text
                        + ",type=" + result.type
                        + ",typename=" + result.typeName + "@@@@");
            }
            AlipayScanSdkLogger.d("所有码值打印", temp.toString());

            // The container is made visible even if no marker ends up being placed.
            setVisibility(VISIBLE);

            //点击码的事件
            View.OnClickListener codeClickListener = new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The listener is given only to BreatheView instances built below, so the view
                    // can be cast to read its result.
                    final MaScanResult maScanResult = ((BreatheView) v).getMaScanResult();
                    if (mTopView != null) {
                        mTopView.showAlertText(new BQCScanResult[] {maScanResult});
                    }

                    // Fields are read on the UI thread and copied into finals, so the worker
                    // thread touches no view state.
                    final String text = maScanResult.text;
                    final String maType = maScanResult.type.toString();
                    final String typeName = maScanResult.typeName;
                    // execute() returns its result directly, so the lookup runs on this new thread
                    // to keep the UI thread free.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            CodeConsultResult result = null;
                            try {
                                result = CodeConsultService.newCall(
                                        new CodeConsultRequest.Builder()
                                                .setMaText(text).setMaType(maType).setTypeName(typeName).build()
                                ).execute();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // A jump happens only when the lookup returns a non-empty scheme.
                            if (result != null && !TextUtils.isEmpty(result.alipayScheme)) {
                                final String schemeStr = result.alipayScheme;
                                AlipayScanSdkLogger.d("MultiCodesGuideContainer", "CodeConsultResult result= " + result.toString());

                                // Posting brings the jump back to the UI thread; the top view's
                                // context must be an Activity for the cast below.
                                mTopView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        String scheme = schemeStr;
                                        ScanSdkService.getInstance().openAlipayScheme(
                                                (Activity) mTopView.getContext(), scheme);

                                        AlipayScanSdkLogger.d("MultiCodesGuideContainer", "jump alipay page: " + scheme);
                                    }
                                });
                            }
                        }
                    }).start();

                }
            };

            for (MaScanResult maScanResult : maScanResults) {
                Rect rect = maScanResult.rect;
                if (rect != null) {
                    int centerX = rect.centerX();
                    int centerY = maScanResult.rect.centerY();

                    // A center on or above the top or left edge is skipped; for example, rect
                    // (-10,-10,10,10) has center (0,0) and gets no marker.
                    if (centerX <= 0 || centerY <= 0) {
                        continue;
                    }

                    // Maps the center from raw frame coordinates into preview view coordinates,
                    // taking the rotation into account.
                    Point codePoint = ImageUtils.transformYuvCoordinates(
                            centerX,
                            centerY,
                            imageRawWidth,
                            imageRawHeight,
                            mCodeRotation,
                            previewViewWidth,
                            previewViewHeight
                    );

                    BreatheView breatheView = new BreatheView(getContext(), maScanResult, codeClickListener);
                    // Each marker is a square whose side is the ma_pos_width dimension.
                    addView(breatheView, new ViewGroup.LayoutParams(
                            getResources().getDimensionPixelSize(R.dimen.ma_pos_width),
                            getResources().getDimensionPixelSize(R.dimen.ma_pos_width)));

                    // Only records the position; the marker is placed when showAtPos runs in the
                    // posted task.
                    breatheView.attachPos(com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.getx(codePoint), com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.gety(codePoint));

                    if (mBreatheViews == null) {
                        mBreatheViews = new ArrayList<>();
                    }
                    mBreatheViews.add(breatheView);
                }
            }

            // When every result had a null rect or a non-positive center, no mask is shown.
            if (mBreatheViews == null || mBreatheViews.size() < 1) {
                return;
            }

            showMaskLayer();
            setVisibility(View.VISIBLE);

            // Deferred through the message queue so that showAtPos runs after this call returns
            // and the new children have been added.
            post(new Runnable() {
                @Override
                public void run() {
                    if (mBreatheViews != null) {
                        for (final BreatheView breatheView : mBreatheViews) {
                            breatheView.showAtPos();
                        }
                    }
                }
            });
        } catch (Throwable t) {
            // sneakyThrow itself throws t unchanged; the outer throw only tells the compiler that
            // this path ends.
            throw sneakyThrow(t);
        }
    }

    public boolean showMultiCodesGuideForImage(final MaScanResult[] maScanResults,
                                               final ImageUtils.BitmapInfo bitmapInfo,
                                               final int bottomMargin,
                                               int previewViewWidth,
                                               int previewViewHeight,
                                               final String imagePath) {
        try {
            // Without positive sizes or an attached container the image cannot be laid out, so the
            // method returns false.
            if(previewViewWidth > 0 && previewViewHeight > 0 && bgPreviewContainer != null) {
                if(bottomMargin > 0) { //底部有按钮，需要处理布局
                    // The cast expects the container's params to be RelativeLayout.LayoutParams,
                    // since LayoutParams here resolves to that class.
                    LayoutParams relParam = (LayoutParams) bgPreviewContainer.getLayoutParams();
                    if(relParam != null) {
                        relParam.setMargins(0, 0, 0, bottomMargin);
                    }

                    // The usable height shrinks by the margin; for example, 1920 with a 200 margin
                    // leaves 1720.
                    previewViewHeight = previewViewHeight - bottomMargin;
                }

                bgPreviewContainer.setVisibility(VISIBLE);
                //图片的宽高
                int imgWidth = bitmapInfo.beforeWidth;
                int imgHeight = bitmapInfo.beforeHeight;
                //图片旋转角度
                int imgRotation =  bitmapInfo.exifRotation;

                //预览刷宽高，需要能够完整显示码图
                Point bgSize = setBgPreviewBitmap(bitmapInfo.bitmap, previewViewWidth, previewViewHeight);

                int newViewWidth = previewViewWidth;
                int newViewHeight = previewViewHeight;

                // With no size returned, the picture is assumed to fill the whole preview area.
                if(bgSize != null) {
                    newViewWidth = com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.getx(bgSize);
                    newViewHeight = com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.gety(bgSize);
                }
                //预览图视图外边框坐标
                int sourceLeft = (previewViewWidth - newViewWidth) / 2;
                int sourceTop = (previewViewHeight - newViewHeight) / 2;

                // Height is passed before width to match the order of V2's parameters.
                return  showMultiCodesGuideV2(maScanResults, imgHeight, imgWidth,
                        imgRotation, newViewHeight, newViewWidth,
                        new Rect(sourceLeft, sourceTop,
                                sourceLeft + newViewWidth,
                                sourceTop + newViewHeight),
                        imagePath);

            }

            return false;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }


    /**
     * 显示多个码的光晕，并绑定点击事件
     */
    public boolean showMultiCodesGuideV2(MaScanResult[] maScanResults,
                                         int imageRawHeight,
                                         int imageRawWidth,
                                         int imageRotation,
                                         int previewViewHeight,
                                         int previewViewWidth,
                                         Rect sourceRect,
                                         final String imagePath) throws Throwable {

        // Same guard as the camera path, but it reports failure with false.
        if (maScanResults == null || maScanResults.length < 1
                || imageRawWidth <= 0 || imageRawHeight <= 0
                || previewViewWidth <= 0 || previewViewHeight <= 0) {
            return false;
        }
        // A non-empty path means the codes come from a still image and not from a camera frame.
        boolean isFromImg = !TextUtils.isEmpty(imagePath);
        // For images -1 is passed through unchanged; only camera frames get the default 90.
        final int mCodeRotation =
                imageRotation == -1 && !isFromImg ? 90 : imageRotation; //如果码图获取获取的图片角度是-1，需要给予默认角度90进行预览拉伸填充

        if (mBreatheViews != null) {
            for (BreatheView breatheView : mBreatheViews) {
                removeView(breatheView);
            }
            mBreatheViews.clear();
        }

        //点击码的事件
        View.OnClickListener codeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final MaScanResult maScanResult = ((BreatheView) v).getMaScanResult();
                if (mTopView != null) {
                    mTopView.showAlertText(new BQCScanResult[] {maScanResult});
                }
            }
        };

        for (MaScanResult maScanResult : maScanResults) {
            Rect rect = maScanResult.rect;
            if (rect != null) {
                int centerX = rect.centerX();
                int centerY = maScanResult.rect.centerY();

                if (centerX <= 0 || centerY <= 0) {
                    continue;
                }

                //有可能是某张照片，则使用矫正过的
                Point codePoint;
                // Gives a point relative to the top-left corner of the displayed image.
                codePoint = ImageUtils
                        .transformImageCoordinatesForRotation(centerX, centerY, imageRawWidth, imageRawHeight,
                                mCodeRotation, previewViewWidth, previewViewHeight);
                // Shifting by the rect's left and top moves the point into container coordinates;
                // for example, (540,405) with top 455 becomes (540,860). With no rect the point
                // stays relative to the image.
                if(codePoint != null && sourceRect != null) {

                    codePoint.x = com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.getx(codePoint) + sourceRect.left;
                    codePoint.y = com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.gety(codePoint) + sourceRect.top;
                }


                BreatheView breatheView = new BreatheView(getContext(), maScanResult, codeClickListener);
                addView(breatheView, new ViewGroup.LayoutParams(
                        getResources().getDimensionPixelSize(R.dimen.ma_pos_width),
                        getResources().getDimensionPixelSize(R.dimen.ma_pos_width)));

                breatheView.attachPos(com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.getx(codePoint), com.alibaba.wireless.security.aopsdk.replace.android.graphics.Point.gety(codePoint));

                if (mBreatheViews == null) {
                    mBreatheViews = new ArrayList<>();
                }
                mBreatheViews.add(breatheView);
            }
        }

        // False tells the caller that no marker was placed.
        if (mBreatheViews == null || mBreatheViews.size() < 1) {
            return false;
        }

        showMaskLayer();
        setVisibility(View.VISIBLE);

        post(new Runnable() {
            @Override
            public void run() {
                if (mBreatheViews != null) {
                    for (final BreatheView breatheView : mBreatheViews) {
                        breatheView.showAtPos();
                    }
                }
            }
        });

        // Reached only when at least one marker was added and scheduled to show.
        return true;
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the erased type T does no check, and callers infer an unchecked T, so a
        // checked Throwable leaves without a throws clause.
        throw (T) thrown;
    }
}
