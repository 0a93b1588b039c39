/*
 * Blur algorithm built on RenderNode and RenderEffect. blur leaves the pixels unchanged: it
 * records the bitmap into renderNode, attaches a mirror-tiled blur effect and returns the same
 * bitmap, hence canModifyBitmap is true. render draws the node on hardware-accelerated canvases,
 * where the effect takes hold. On a software canvas it uses a lazily created RenderScriptBlur
 * built from the context that PreDrawBlurController sets.
 */
package com.alibaba.wow.wowmaintab.view.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RenderEffect;
import android.graphics.RenderNode;
import android.graphics.Shader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

public class RenderEffectBlur implements BlurAlgorithm {

    @Nullable
    public BlurAlgorithm fallbackBlur;
    private Context context;
    private final RenderNode renderNode = new RenderNode("BlurViewNode");

    private int cachedWidth;
    private int cachedHeight;
    /**
     * Remembered from the last blur call so that the software fallback in render applies the same
     * radius.
     */
    private float radius = 1f;

    @RequiresApi(api = 31)
    @Override
    public Bitmap blur(@NonNull Bitmap bitmap, float radius) {
        this.radius = radius;
        // The node's bounds are reset only when the bitmap size differs from the previous call.
        if (bitmap.getHeight() != cachedHeight || bitmap.getWidth() != cachedWidth) {
            this.cachedHeight = bitmap.getHeight();
            this.cachedWidth = bitmap.getWidth();
            renderNode.setPosition(0, 0, cachedWidth, cachedHeight);
        }

        // 给 RenderNode 添加一个录制任务，将原始的 bitmap 投置在上边
        Canvas canvas = renderNode.beginRecording();
        canvas.drawBitmap(bitmap, 0, 0, null);
        renderNode.endRecording();

        // 添加模糊滤镜，由于上边已经绑定了 bitmap，所以这里只需要最终在渲染到 canvas 时会展示出效果
        RenderEffect blurEffect = RenderEffect.createBlurEffect(radius, radius, Shader.TileMode.MIRROR);
        renderNode.setRenderEffect(blurEffect);
        return bitmap;
    }

    @Override
    public void render(@NonNull Canvas canvas, @NonNull Bitmap bitmap) {
        if (canvas.isHardwareAccelerated()) {
            canvas.drawRenderNode(renderNode);
        } else {
            if (fallbackBlur == null) {
                fallbackBlur = new RenderScriptBlur(context);
            }
            fallbackBlur.blur(bitmap, radius);
            fallbackBlur.render(canvas, bitmap);
        }
    }

    @NonNull
    @Override
    public Bitmap.Config getConfig() {
        return Bitmap.Config.ARGB_8888;
    }

    @Override
    public boolean canModifyBitmap() {
        return true;
    }

    @Override
    public float getBlurRadius() {
        // This value sizes the controller's downscaled bitmap; the radius actually applied is the
        // one passed to blur.
        return BlurController.DEFAULT_BLUR_RADIUS;
    }

    @Override
    public void destroy() {
        // 释放 renderNode 缓存的 display list
        renderNode.discardDisplayList();
        if (fallbackBlur != null) {
            fallbackBlur.destroy();
        }
    }

    void setContext(@NonNull Context context) {
        this.context = context;
    }
}
