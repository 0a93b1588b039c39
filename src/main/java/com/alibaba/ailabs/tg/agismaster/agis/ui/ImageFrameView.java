/*
 * Draws the bitmap handed to it by ImageFrameUtil. After each draw it schedules the loader's
 * next-frame message after duration milliseconds, unless the frame was marked last. The loader
 * thread calls setBitmap(), which asks for a redraw on the UI thread. A listener is told once,
 * when the first bitmap is drawn.
 */
package com.alibaba.ailabs.tg.agismaster.agis.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class ImageFrameView extends ImageView {

    private static final String TAG = "ImageFrameView";

    private boolean isFirst = true;

    private OnFirstDrawListener firstDrawListener;

    private Bitmap mCurBitmap;

    /**
     * A bitmap smaller than this size in either dimension is stretched to fill it.
     */
    private int mDefaultWidth = 1024;
    private int mDefaultHeight = 600;
    private boolean isLastImage;

    private ImageFrameUtil mHandleUtil;
    /**
     * Starts at 1024 by 600, because those fields are initialized before it.
     */
    private Rect mDefaultRect = new Rect(0, 0, mDefaultWidth, mDefaultHeight);

    /**
     * Delay in milliseconds between a draw and the request for the next frame.
     */
    private int duration = 50;

    public ImageFrameView(Context context) {
        super(context);
    }

    public ImageFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getDuration() {
        return duration;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Read into a local so a concurrent setBitmap() cannot swap it mid-draw.
        Bitmap bitmap = mCurBitmap;
        if (bitmap != null && !bitmap.isRecycled()) {
            try {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // An 800 by 480 bitmap is scaled into the 1024 by 600 rectangle; a 1280 by 720 one
                // is drawn unscaled at the origin.
                if (width < mDefaultWidth || height < mDefaultHeight) {
                    canvas.save();
                    canvas.drawBitmap(bitmap, null, mDefaultRect, null);
                    canvas.restore();
                } else {
                    canvas.drawBitmap(bitmap, 0, 0, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs only after a bitmap is drawn, and once until resetFirst().
            if (isFirst) {
                isFirst = false;
                if (firstDrawListener != null) {
                    firstDrawListener.afterFirstDraw();
                }
            }
        }


        // Posted on every draw, so each frame paces the next; isLastImage ends the chain.
        if (!isLastImage && mHandleUtil != null && mHandleUtil.getLoaderHandler() != null) {
            Message msg = Message.obtain();
            msg.what = ImageFrameUtil.SET_BITMAP_MESSAGE;
            msg.obj = bitmap;
            mHandleUtil.getLoaderHandler().sendMessageDelayed(msg, duration);
        }
    }

    public void resetFirst() {
        this.isFirst = true;
    }

    /**
     * Synchronized because the loader thread calls it. A null bitmap is ignored and keeps the
     * previous frame and flag, and the redraw comes 10 ms later on the UI thread.
     */
    public synchronized void setBitmap(Bitmap bitmap, boolean isLastImage) {
        if (bitmap != null) {
            mCurBitmap = bitmap;
            this.isLastImage = isLastImage;
            postInvalidateDelayed(10);
        }
    }

    public void setDefualtWidthAndHeight(int width, int height) {
        this.mDefaultWidth = width;
        this.mDefaultHeight = height;
        mDefaultRect.set(new Rect(0, 0, mDefaultWidth, mDefaultHeight));
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFirstDrawListener(OnFirstDrawListener firstDrawListener) {
        this.firstDrawListener = firstDrawListener;
    }

    public void setHandleUtil(ImageFrameUtil mHandleUtil) {
        this.mHandleUtil = mHandleUtil;
    }

    public interface OnFirstDrawListener {
        void afterFirstDraw();
    }
}
