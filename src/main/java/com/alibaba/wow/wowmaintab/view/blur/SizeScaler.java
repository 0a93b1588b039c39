/*
 * Shrinks a size by a scale factor, rounding the width up to a multiple of 64 and scaling the
 * height by the same ratio, so the aspect stays close to the original. computeSize returns the
 * result as an immutable Size that also carries the ratio actually used. hasZeroDimension tells
 * whether either side scales to zero.
 */
package com.alibaba.wow.wowmaintab.view.blur;

import androidx.annotation.NonNull;

/**
 * 特征：尺寸压缩
 */
public class SizeScaler {
    /**
     * 分辨率块
     */
    private static final int BLOCK_SIZE = 64;

    /**
     * 缩放系数
     */
    private final float scale;

    public SizeScaler(float scale) {
        this.scale = scale;
    }

    /**
     * 根据压缩系数缩小单个尺寸
     *
     * @param originalDimen 原尺寸
     */
    private int scaleDown(float originalDimen) {
        // Rounds up, so any positive size gives at least 1; 1080 at scale 8 gives 135, and 1081
        // gives 136.
        return (int) Math.ceil(originalDimen / scale);
    }

    /**
     * 尺寸对齐，使得每条边趋向于为64的整倍数
     *
     * @param dimen 尺寸
     * @return 对齐后的尺寸
     */
    private int alignUp(int dimen) {
        final int remainder = dimen % BLOCK_SIZE;
        if (remainder == 0) {
            return dimen;
        }
        // Rounds up to the next multiple of 64: 135 has remainder 7, so 135 - 7 + 64 = 192.
        return dimen - remainder + BLOCK_SIZE;
    }

    /**
     * 尺寸是否为空
     */
    boolean hasZeroDimension(int originalWidth, int originalHeight) {
        // A side scales to 0 when its original size is 0, since ceil keeps any positive size at 1
        // or more. Checking this first avoids computeSize dividing by an aligned width of 0.
        return scaleDown(originalHeight) == 0 || scaleDown(originalWidth) == 0;
    }

    /**
     * 按对齐后的宽度计算缩放比例，高度按同一比例缩放
     */
    Size computeSize(int originalWidth, int originalHeight) {
        // Worked example, 1080x1920 at scale 8: width 135 aligns to 192, ratio 1080/192 = 5.625,
        // height ceil(1920/5.625) = ceil(341.33) = 342, giving Size(192, 342, 5.625).
        int fixedWidth = alignUp(scaleDown(originalWidth));
        float widthRatio = originalWidth / (float) fixedWidth;
        int fixedHeight = (int) Math.ceil(originalHeight / widthRatio);
        return new Size(fixedWidth, fixedHeight, widthRatio);
    }

    /**
     * Immutable result of computeSize: the aligned width, the scaled height and the
     * original-to-scaled ratio.
     */
    static class Size {
        final int width;
        final int height;
        final float scaleFactor;

        Size(int width, int height, float scaleFactor) {
            this.width = width;
            this.height = height;
            this.scaleFactor = scaleFactor;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            Size size = (Size) o;

            if (width != size.width) {
                return false;
            }
            if (height != size.height) {
                return false;
            }
            // Float.compare here and floatToIntBits in hashCode both work from the float's bits,
            // so equal Sizes always hash alike; both zeros hash to 0.
            return Float.compare(size.scaleFactor, scaleFactor) == 0;
        }

        @Override
        public int hashCode() {
            int result = width;
            result = 31 * result + height;
            result = 31 * result + (scaleFactor != +0.0f ? Float.floatToIntBits(scaleFactor) : 0);
            return result;
        }

        @NonNull
        @Override
        public String toString() {
            return "Size{" +
                    "width=" + width +
                    ", height=" + height +
                    ", scaleFactor=" + scaleFactor +
                    '}';
        }
    }
}
