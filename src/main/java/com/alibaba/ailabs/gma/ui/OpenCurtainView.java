/*
 * Reveals what lies behind this view by drawing a cover bitmap, then erasing a growing rounded
 * rectangle centred at a given height, frame by frame, until the cover is gone. setCurtainParams
 * fixes the centre and the per-frame steps, and must be called before setCoverBitmap, which resets
 * the state and starts a handler tick of about 17 ms. Each tick invalidates the view; onDraw
 * redraws the cover, cuts the larger hole and widens it sideways. The tick stops once the hole
 * height reaches twice the centre. The callback is told once when the hole reaches the bottom
 * edge, and once at the end.
 */
package com.alibaba.ailabs.gma.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.ailabs.gma.handler.NoLeakHandler;
import com.alibaba.ailabs.gma.handler.NoLeakHandlerInterface;
import com.alibaba.ailabs.gma.utils.GmaUtils;
import com.alibaba.wireless.security.aopsdk.replace.android.util.DisplayMetrics;
import com.alibaba.wow.baseutil.utils.LogUtils;

/**
 * 先画封面，再逐帧用圆角矩形从中间向外擦除封面
 */
public class OpenCurtainView extends View implements NoLeakHandlerInterface {
    private static final String TAG = "GMA.OpenCurtainView";
    private Paint paint;
    private Bitmap coverBitmap = null;
    private Handler handler = new NoLeakHandler(Looper.myLooper(), this).getHandler();
    /**
     * Total animation time in milliseconds, used to derive the per-frame steps.
     */
    private long refreshDuration = 750;
    private int viewHeight;
    private int viewWidth;
    private float heightPerFrame = 0;
    private static final int MSG_REFRESH = 1001;
    /**
     * About 60 frames per second.
     */
    private static final long REFRESH_INTERVAL = 17;
    /**
     * Hole height from the last drawn frame; only onDraw advances it.
     */
    private int rectHeight = 0;
    private int centerY = 0;
    private boolean drawCallbackFired = false;
    private IDrawCallback drawCallback;
    private int displayWidth = 0;
    private int offsetX = 0;
    /**
     * Captured by setCurtainParams so each setCoverBitmap restarts from the same inset.
     */
    private int startOffsetX = 0;
    private float offsetPerFrame = 0;
    private boolean coverDrawn = false;
    private float cornerRadius = 0;
    private PorterDuffXfermode clearXfermode;
    private RectF curtainRect;

    public OpenCurtainView(Context context) throws Throwable {
        super(context);

        init();
    }

    public OpenCurtainView(Context context, @Nullable AttributeSet attrs) throws Throwable {
        super(context, attrs);

        init();
    }

    public OpenCurtainView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) throws Throwable {
        super(context, attrs, defStyleAttr);

        init();
    }

    public OpenCurtainView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) throws Throwable {
        super(context, attrs, defStyleAttr, defStyleRes);

        init();
    }

    /**
     * Rounds to the nearest pixel: 24 dp at density 2.75 gives 66 plus 0.5, which is 66.5, and the
     * cast yields 66.
     */
    private int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    private void init() throws Throwable {
        // A software layer makes the CLEAR mode in onDraw erase this view's pixels to transparent.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setColor(0xffff0000);
        clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
        // The hole is sized against the display width in pixels, not the view width.
        displayWidth = DisplayMetrics.getwidthPixels(getResources().getDisplayMetrics());
        curtainRect = new RectF(0, displayWidth, displayWidth, displayWidth);
        cornerRadius = GmaUtils.dpToPx(getContext(), 24);
        LogUtils.d(TAG, "mDisplayWidth:" + displayWidth + ", mCornerRadius:" + cornerRadius);
    }

    public void setCurtainParams(int centerY, int curtainWidth) {
        this.centerY = centerY;
        // Example: centerY 600 gives 1200 divided by 750, times 17, which is 27.2 px of height per
        // frame.
        this.heightPerFrame = ((float) centerY * 2) / refreshDuration * REFRESH_INTERVAL;
        // Example: display 1080 and curtain 880 give an inset of 100. offsetPerFrame is then 100
        // divided by 750, times 17, or about 2.27 px.
        offsetX = (displayWidth - curtainWidth) / 2;
        startOffsetX = offsetX;
        offsetPerFrame = ((float) offsetX) / refreshDuration * REFRESH_INTERVAL;
        LogUtils.d(TAG, "mMarginHor:" + offsetX + ", refreshDuration:" + refreshDuration + ", offsetHor:" + offsetPerFrame);
    }

    @Override
    public void handleMessage(Message msg) {
        // rectHeight here comes from the last finished onDraw, since invalidate only schedules a
        // redraw.
        if (msg.what == MSG_REFRESH) {
            invalidate();
            LogUtils.d(TAG, "mRectHeight:" + rectHeight + ", max_height:" + (centerY * 2));
            if (rectHeight < centerY * 2) {
                handler.sendEmptyMessageDelayed(MSG_REFRESH, REFRESH_INTERVAL);
            } else {
                //结束
                if (drawCallback != null) {
                    drawCallback.onAnimationEnd();
                }
            }
        }
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);

        LogUtils.d(TAG, "onDraw");
        try {
            // The software layer starts cleared on every frame, so the cover is drawn again each
            // frame and the hole is cut at its full current size.
            coverDrawn = false;
            if (!coverDrawn) {
                if (coverBitmap != null && !coverBitmap.isRecycled()) {
                    paint.setXfermode(null);
                    paint.setStyle(Paint.Style.STROKE);
                    canvas.drawBitmap(coverBitmap, 0, 0, paint); //先画封面
                    coverDrawn = true;
                }
            }

            // rectHeight is an int, so the cast drops the fraction each frame. At 27.2 per frame
            // the hole grows by 27 px and reaches 1200 after 45 frames, about 765 ms.
            int height = (int) (rectHeight + heightPerFrame);
            LogUtils.d(TAG, "onDraw " + ("width:" + displayWidth + ", rectHeight:" + height + ", offsetHor:" + offsetPerFrame));

            paint.setXfermode(clearXfermode);
            paint.setStyle(Paint.Style.FILL);

            float top = centerY - height / 2f;
            float bottom = top + height;
            curtainRect.set(offsetX, top, displayWidth - offsetX, bottom);
            canvas.drawRoundRect(curtainRect, cornerRadius, cornerRadius, paint);
            // The truncating cast makes the step larger: 100 minus 2.27 gives 97, so the inset
            // shrinks 3 px per frame.
            offsetX = (int) (offsetX - offsetPerFrame);
            rectHeight = height;
            // Fires once when the lower edge, centerY plus half the height, reaches the view's
            // bottom: with viewHeight 1000 and centerY 600, that happens at height 800.
            if (rectHeight >= (viewHeight - centerY) * 2 && !drawCallbackFired) {
                drawCallbackFired = true;
                if (drawCallback != null) {
                    drawCallback.onCurtainHalfOpen();
                }
            }
        } catch (Exception e) {
            LogUtils.d(TAG, "onDraw error:" + e.getMessage());
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = right - left;
        viewHeight = bottom - top;
        LogUtils.d(TAG, "onLayout mWidth:" + viewWidth + ", mHeight:" + viewHeight);
        LogUtils.d(TAG, "offset:" + this.heightPerFrame);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        LogUtils.d(TAG, "onSizeChanged");
    }

    public void setCoverBitmap(Bitmap bitmap) {
        //重置回调开关并开始刷新
        coverBitmap = bitmap;
        // Restarts from a closed hole. Removing queued ticks first leaves a single chain running.
        drawCallbackFired = false;
        rectHeight = 0;
        coverDrawn = false;
        offsetX = startOffsetX;
        handler.removeMessages(MSG_REFRESH);
        handler.sendEmptyMessage(MSG_REFRESH);
    }

    public void setDrawCallback(IDrawCallback drawCallback) {
        this.drawCallback = drawCallback;
    }

    public interface IDrawCallback {
        void onAnimationEnd();

        void onCurtainHalfOpen();
    }
}
