/*
 * Defines the Bundle keys shared by the image and video processors, plus a Builder that fills a
 * Bundle with some of them. A processor's process method reads DIR, OUT_PATH or OUT_PATHS, and
 * TOKEN from the Bundle for itself and forwards the whole Bundle to the service.
 */
package com.sytara.algoprocessor.core.processor;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片视频处理参数 keys
 */
public class ProcessParams {

    public static final String TOKEN = "token";
    public static final String DIR = "dir";
    public static final String OUT_PATH = "outPath";
    public static final String OUT_PATHS = "outPaths";

    public static final String DELAY_NUM = "delayNum";

    public static final String OUTPUT_WIDTH = "outputWidth";
    public static final String OUTPUT_HEIGHT = "outputHeight";
    public static final String OUTPUT_IMAGE_TYPE = "outputImageType";
    public static final String WATERMARK_TYPE = "watermarkType";
    // 输出图片类型
    public static final int OUTPUT_IMAGE_TYPE_JPEG = 0;
    public static final int OUTPUT_IMAGE_TYPE_HEIC = 1;

    public static final String LDC_PATH = "ldcPath";
    public static final String OUT_UNREVISED_PATH = "outUnrevisedPath";

    /**
     * Wraps one Bundle, and build returns that same instance rather than a copy, so setters called
     * after build still change it. Keys without a setter here, such as WATERMARK_TYPE or
     * OUTPUT_WIDTH, have to be put on the returned Bundle directly.
     */
    public static class Builder {
        Bundle mBundle;
        public Builder() {
            mBundle = new Bundle();
        }

        /**
         * 提供构建完毕的 Bundle 参数
         * @return Bundle
         */
        public Bundle build() {
            return mBundle;
        }

        /**
         * 设置延时帧数
         * @param delay 延时帧数
         */
        public Builder setDelayNum(int delay) {
            mBundle.putInt(DELAY_NUM, delay);
            return this;
        }

        /**
         * 设置待处理图片所在目录
         * @param dir 目录
         */
        public Builder setInputPath(String dir) {
            mBundle.putString(DIR, dir);
            return this;
        }

        /**
         * 设置输出文件路径
         * @param out 路径
         */
        public Builder setOutputPath(String out) {
            mBundle.putString(OUT_PATH, out);
            return this;
        }

        /**
         * 设置多个输出文件路径
         * @param outs 路径列表
         */
        public Builder setOutputPaths(List<String> outs) {
            // The list is copied into an ArrayList because putStringArrayList takes that type;
            // passing null removes any earlier paths instead of storing null.
            if(null != outs) {
                mBundle.putStringArrayList(OUT_PATHS, new ArrayList<String>(outs));
            } else {
                mBundle.remove(OUT_PATHS);
            }
            return this;
        }

        /**
         * 设置任务 id
         * @param token 任务id
         */
        public Builder setToken(String token) {
            mBundle.putString(TOKEN, token);
            return this;
        }
    }
}
