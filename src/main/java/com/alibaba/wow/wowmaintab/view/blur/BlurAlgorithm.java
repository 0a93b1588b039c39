package com.alibaba.wow.wowmaintab.view.blur;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import androidx.annotation.NonNull;

/**
 * Implementations decide whether blur happens on the bitmap itself or only when render draws it.
 */
public interface BlurAlgorithm {
    // blur 是否直接在输入的 bitmap 上处理并返回同一个 bitmap
    // 返回 false 时，blurController 会把画布重新绑定到 blur 返回的 bitmap 上
    boolean canModifyBitmap();

    // 返回默认的 blur 半径，用于计算 bitmap 的缩放尺寸
    float getBlurRadius();

    // 对 bitmap 做 blur 处理，返回处理过的图片
    Bitmap blur(@NonNull Bitmap bitmap, float blurRadius);

    // 将 blur 后的 bitmap 渲染到 canvas 中，供 BlurView 渲染到页面上
    void render(@NonNull Canvas canvas, @NonNull Bitmap overlay);

    // 销毁 blur 算法实现
    void destroy();

    // blur 操作需要的 bitmap 配置
    @NonNull
    Bitmap.Config getConfig();
}
