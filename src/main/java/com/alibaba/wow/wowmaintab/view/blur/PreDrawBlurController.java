/*
 * Keeps a downscaled, blurred copy of whatever rootView draws behind blurView and paints it into
 * blurView's canvas. updateBitmapSize allocates the bitmap and its BlurViewCanvas and sets ready.
 * renderContent runs on each pre-draw and once after each allocation: it draws rootView into that
 * canvas, offset and shrunk to blurView's area, then blurs it. draw scales the result back up to
 * blurView's size and adds the overlay color. scheduleUpdate debounces size refreshes on the main
 * thread, and destroy detaches the listeners and recycles the bitmap.
 */
package com.alibaba.wow.wowmaintab.view.blur;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class PreDrawBlurController implements BlurController {

    @ColorInt
    public static final int TRANSPARENT_COLOR = 0;
    /**
     * Repeated scheduleUpdate calls within this window collapse into one refresh.
     */
    private static final long UPDATE_DELAY_MS = 16L;

    @Nullable
    private Drawable backgroundDrawable;
    /**
     * This radius goes to blurAlgorithm.blur, while the bitmap's downscale uses
     * blurAlgorithm.getBlurRadius instead.
     */
    private float blurRadius = MAX_BLUR_RADIUS;

    final View blurView;

    private int overlayColor;
    private final ViewTreeObserver.OnPreDrawListener preDrawListener = () -> {
        renderContent();
        return true;
    };

    private Bitmap blurBitmap;
    private BlurViewCanvas blurCanvas;
    private int lastWidth = 0;
    private int lastHeight = 0;
    private boolean enabled = true;
    private final ViewGroup rootView;
    private boolean ready;
    private final BlurAlgorithm blurAlgorithm;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            refreshBufferSize();
        }
    };


    public PreDrawBlurController(
            @NonNull View blurView,
            @NonNull ViewGroup rootView,
            @ColorInt int overlayColor,
            BlurAlgorithm blurAlgorithm
    ) {
        this.rootView = rootView;
        this.blurView = blurView;
        this.overlayColor = overlayColor;

        this.blurAlgorithm = blurAlgorithm;
        if (blurAlgorithm instanceof RenderEffectBlur) {
            ((RenderEffectBlur) blurAlgorithm).setContext(blurView.getContext());
        }

        // Before the first layout the measured size is zero. This call then only marks blurView as
        // not drawing and leaves ready false until a later updateBitmapSize call.
        updateBitmapSize(blurView.getMeasuredWidth(), blurView.getMeasuredHeight());
    }

    private void renderBlur() {
        blurBitmap = blurAlgorithm.blur(blurBitmap, blurRadius);

        // When the algorithm returns a different bitmap, the canvas is rebound to it, so the next
        // renderContent draws into the bitmap that draw reads.
        if (!blurAlgorithm.canModifyBitmap()) {
            blurCanvas.setBitmap(blurBitmap);
        }
    }

    private void refreshBufferSize() {
        updateBitmapSize(blurView.getMeasuredWidth(), blurView.getMeasuredHeight());
    }

    private final int[] parentLocation = new int[2];
    private final int[] viewLocation = new int[2];
    /**
     * Maps rootView coordinates into the small bitmap so that blurView's top-left lands at its
     * origin. Example: blurView 400 px wide over a 100 px bitmap gives scaleFactorH 4. With dx 80
     * the translate is -20 and the scale 0.25, so root x 80 maps to -20 + 80 × 0.25 = 0.
     */
    private void translateCanvas() {
        rootView.getLocationOnScreen(parentLocation);
        blurView.getLocationOnScreen(viewLocation);
        int dx = viewLocation[0] - parentLocation[0];
        int dy = viewLocation[1] - parentLocation[1];

        float scaleFactorV = (float) blurView.getHeight() / (float) blurBitmap.getHeight();
        float scaleFactorH = (float) blurView.getWidth() / (float) blurBitmap.getWidth();

        float scaledTranslationX = -dx / scaleFactorH;

        float scaledTranslationY = -dy / scaleFactorV;

        blurCanvas.translate(scaledTranslationX, scaledTranslationY);
        blurCanvas.scale(1 / scaleFactorH, 1 / scaleFactorV);
    }

    @Override
    public BlurViewFacade setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Turning blur off also detaches the pre-draw listeners. invalidate then lets draw return
        // early with no blurred content.
        setAutoUpdate(enabled);
        blurView.invalidate();
        return this;
    }

    @Override
    public void scheduleUpdate() {
        // Removing first means only the latest request runs, UPDATE_DELAY_MS after the last call.
        handler.removeCallbacks(updateRunnable);
        handler.postDelayed(updateRunnable, UPDATE_DELAY_MS);
    }

    @Override
    public BlurViewFacade setBlurRadius(float radius) {
        this.blurRadius = radius;
        return this;
    }

    @Override
    public BlurViewFacade setOverlayColor(int overlayColor) {
        // Invalidates only on an actual change; a new blur radius, by contrast, waits for the next
        // renderContent.
        if (this.overlayColor != overlayColor) {
            this.overlayColor = overlayColor;
            blurView.invalidate();
        }
        return this;
    }

    @Override
    public void destroy() {
        setAutoUpdate(false);
        handler.removeCallbacks(updateRunnable);
        if (blurBitmap != null && !blurBitmap.isRecycled()) {
            blurBitmap.recycle();
        }

        blurAlgorithm.destroy();
        // With ready false, draw and renderContent both return early, so the recycled bitmap is
        // not touched afterwards.
        ready = false;
    }

    @Override
    public boolean draw(Canvas canvas) {
        if (!enabled || !ready) {
            return true;
        }

        // renderContent's rootView.draw(blurCanvas) reaches blurView itself. Seeing a
        // BlurViewCanvas here returns false, so blurView's content is not drawn into its own blur
        // source.
        if (canvas instanceof BlurViewCanvas) {
            return false;
        }

        float scaleFactorV = (float) blurView.getHeight() / (float) blurBitmap.getHeight();
        float scaleFactorH = (float) blurView.getWidth() / (float) blurBitmap.getWidth();

        canvas.save();
        // Scaling up by the inverse of translateCanvas's shrink stretches the bitmap over
        // blurView's full size. The overlay is drawn after restore, in unscaled view coordinates.
        canvas.scale(scaleFactorH, scaleFactorV);

        blurAlgorithm.render(canvas, blurBitmap);
        canvas.restore();
        if (overlayColor != TRANSPARENT_COLOR) {
            canvas.drawColor(overlayColor);
        }
        return true;
    }

    @Override
    public BlurViewFacade setAutoUpdate(boolean enabled) {
        // Both observers drop the listener before any add, so repeated calls never register it
        // twice.
        rootView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        blurView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);

        if (enabled) {
            rootView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
            if (rootView.getWindowId() != blurView.getWindowId()) {
                // We need to know when the BlurView moves within the window to repeat the blur.
                blurView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
            }
        }

        return this;
    }

    @Override
    public BlurViewFacade setBackgroundDrawable(@Nullable Drawable backgroundDrawable) {
        this.backgroundDrawable = backgroundDrawable;
        return this;
    }

    /**
     * Updates blurView size and creates all required bitmaps for it.
     */
    void updateBitmapSize(int width, int height) {
        // Auto update is switched on at every call, including the early returns below.
        setAutoUpdate(true);
        SizeScaler sizeScaler = new SizeScaler(blurAlgorithm.getBlurRadius());
        // doesn't make sense to blur something with 0 sizes. It's an invisible View.
        if (sizeScaler.hasZeroDimension(width, height)) {
            blurView.setWillNotDraw(true);
            return;
        }
        // An unchanged size with a live bitmap keeps the current buffers; only the draw flag is
        // reset.
        if (ready && lastWidth == width && lastHeight == height) {
            blurView.setWillNotDraw(false);
            return;
        }
        lastWidth = width;
        lastHeight = height;
        final int measuredWidth = width;
        final int measuredHeight = height;
        blurView.setWillNotDraw(false);
        // Normalizing input sizes to reduce memory usage.
        SizeScaler.Size scaledSize = sizeScaler.computeSize(measuredWidth, measuredHeight);
        int nonRoundedScaledWidth = scaledSize.width;
        int nonRoundedScaledHeight = scaledSize.height;
        Bitmap bitmapToBlur = Bitmap.createBitmap(nonRoundedScaledWidth, nonRoundedScaledHeight, blurAlgorithm.getConfig());
        BlurViewCanvas blurCanvas = new BlurViewCanvas(bitmapToBlur);

        Bitmap prevBitmap = blurBitmap;

        blurBitmap = bitmapToBlur;
        this.blurCanvas = blurCanvas;
        ready = true;

        // 新的 bitmap 赋值之后再回收旧的 bitmap
        if (prevBitmap != null && !prevBitmap.isRecycled()) {
            prevBitmap.recycle();
        }

        // Render the first frame right away, without waiting for a pre-draw pass.
        blurView.post(this::renderContent);
    }

    /**
     * Renders the root view's current content onto the blur bitmap and blurs it.
     */
    void renderContent() {
        if (!enabled || !ready) {
            return;
        }

        // The bitmap is reused across frames. Without this clear, areas that rootView leaves
        // transparent would keep the previous frame's pixels.
        if (backgroundDrawable == null) {
            blurBitmap.eraseColor(Color.TRANSPARENT);
        } else {
            backgroundDrawable.draw(blurCanvas);
        }
        // Save and restore stop translateCanvas's translate and scale from piling up across calls.
        blurCanvas.save();
        translateCanvas();
        rootView.draw(blurCanvas);
        blurCanvas.restore();
        renderBlur();
    }
}
